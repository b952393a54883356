/*
 * Robolectric tests of the home screen, each deciding before MainActivity is built whether a user
 * is stored. With no user the assignment form shows instead of the tiles, and pressing its button
 * with empty fields names the missing ones in a toast. With a user of category Admin all six tiles
 * are enabled, and each starts its own screen with a tab extra and two fixed state extras. A user
 * whose category is lower-case admin gets a disabled first tile and the other container.
 */
package com.fenrerex.oafmessanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.fenrerex.oafmessanger.admin.Admin;
import com.fenrerex.oafmessanger.analytics.Analytics;
import com.fenrerex.oafmessanger.distrack.Distrack;
import com.fenrerex.oafmessanger.fuelreceipt.Fuelreceipt;
import com.fenrerex.oafmessanger.isshtrack.Isshtrack;
import com.fenrerex.oafmessanger.mpesatrc.Mpesatrc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstRunShowsAssignmentFormAndNamesMissingFields() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No user is stored, so the first home tile is not in the view tree at all.
        assertNull(activity.findViewById(R.id.btnhmsrc));
        activity.findViewById(R.id.btnassn).performClick();
        // Both fields are empty, so both are named in form order after "Enter:" and two spaces.
        assertEquals("Enter:  your e-mail, your activation code", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edtxtasn)).setText("a@b.c");
        activity.findViewById(R.id.btnassn).performClick();
        // With the e-mail filled in, only the activation code is still named.
        assertEquals("Enter:  your activation code", ShadowToast.getTextOfLatestToast());
        // Neither press opens a dialog, since both stop at the missing fields.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void adminHomeTilesOpenTheirScreens() {
        Testsupport.storeUser(RuntimeEnvironment.getApplication(), "USR1", "Admin");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three parallel arrays: index i pairs a tile with the screen it must start and the tab
        // extra it must send.
        int[] tiles = {R.id.btnhmsrc, R.id.btnhmsrca, R.id.btnhmsrcb, R.id.btnhmsrcc, R.id.btnhmsrcd, R.id.btnhmsrce};
        Class<?>[] screens = {Mpesatrc.class, Distrack.class, Fuelreceipt.class, Isshtrack.class, Analytics.class, Admin.class};
        String[] tabs = {"mpeSarecod", "disTrecod", "Fuelrecod", "issHrecod", "litiCsrecod", "admiNrecod"};
        for (int i = 0; i < tiles.length; i++) {
            View tile = activity.findViewById(tiles[i]);
            assertTrue(tile.isEnabled());
            tile.performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass sees only the
            // tile it just clicked.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(tabs[i], started.getStringExtra("determtabmng"));
            // Every tile sends the same two state values.
            assertEquals("Active", started.getStringExtra("determstate"));
            assertEquals("Cool", started.getStringExtra("determstata"));
        }
    }

    @Test
    public void nonAdminLosesTheFirstTile() {
        // Category admin in lower case does not count as Admin here, so the first tile is
        // disabled.
        Testsupport.storeUser(RuntimeEnvironment.getApplication(), "USR2", "admin");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(activity.findViewById(R.id.btnhmsrc).isEnabled());
        // The first container is hidden and the second shown for this user.
        assertEquals(View.GONE, activity.findViewById(R.id.flecshmcont).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flecshmconta).getVisibility());
    }
}
