package com.fenrerex.oafmessanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstRunShowsAssignmentFormAndNamesMissingFields() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.btnassn));
        activity.findViewById(R.id.btnassn).performClick();
        assertEquals("Enter:  your e-mail, your activation code", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edtxtasn)).setText("a@b.c");
        activity.findViewById(R.id.btnassn).performClick();
        assertEquals("Enter:  your activation code", ShadowToast.getTextOfLatestToast());
    }
}
