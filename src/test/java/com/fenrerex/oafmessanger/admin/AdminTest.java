package com.fenrerex.oafmessanger.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.fenrerex.oafmessanger.MainActivity;
import com.fenrerex.oafmessanger.R;
import com.fenrerex.oafmessanger.Testsupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdminTest {

    /** The admin screen as the home screen's sixth tile starts it. */
    private static Admin openFromHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btnhmsrce).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Admin.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(Admin.class, started).setup().get();
    }

    private static String text(Admin screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void offlineSyncSaysNoConnectionAndClosesItsProgressDialog() {
        Context app = RuntimeEnvironment.getApplication();
        Testsupport.storeUser(app, "USR-1", "Admin");
        Admin screen = openFromHome();
        assertEquals("Jane Wanjiru", text(screen, R.id.admtoltxta));
        assertEquals("0712345678", text(screen, R.id.admtoltxtc));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.admtolbtna).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
