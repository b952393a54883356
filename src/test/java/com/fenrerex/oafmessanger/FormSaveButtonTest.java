/*
 * Opens each of the three new-record forms on a 360x640 dp portrait screen with native graphics
 * and checks where its Save button lands against the form's bottom guideline. The helper starts
 * the form with the same extra key and mode its list's button sends, lets the activity become
 * visible so layout has run, then measures in pixels inside the button's parent. It checks three
 * things: the button starts below the guideline, ends inside the parent, and is tall enough inside
 * its padding for its text.
 */
package com.fenrerex.oafmessanger;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenrerex.oafmessanger.fuelreceipt.Fuelreceiptnew;
import com.fenrerex.oafmessanger.isshtrack.Isshtrcknew;
import com.fenrerex.oafmessanger.mpesatrc.Mpesatrcnew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The new-record forms on a 360x640 dp phone: Save sits in the strip below the bottom guideline. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormSaveButtonTest {

    /** Starts the form as its list's new-record button does and checks that the whole word shows. */
    static void assertSaveShowsWhole(Class<? extends Activity> form, String key, String mode, int guide, int save) {
        // Each form picks its new-record mode from this one extra, so key and mode must be passed
        // together.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), form);
        intent.putExtra(key, mode);
        // visible() attaches the window so layout runs; without it every height read below would
        // be 0.
        Activity activity = Robolectric.buildActivity(form, intent).setup().visible().get();
        Button button = activity.findViewById(save);
        int height = ((View) button.getParent()).getHeight();
        // The guideline's y is its percent of the parent's height: with 0.9 and a 1000 px parent
        // the button's top must be at 900 or lower.
        float percent = ((ConstraintLayout.LayoutParams) activity.findViewById(guide).getLayoutParams()).guidePercent;
        String where = form.getSimpleName() + ": ";
        assertTrue(where + "below the guideline", button.getTop() >= (int) (percent * height));
        assertTrue(where + "on screen", button.getBottom() <= height);
        // The height left after top and bottom padding must hold the text's laid-out height, or
        // the word is cut.
        assertTrue(where + "room for the word", button.getHeight() - button.getPaddingTop() - button.getPaddingBottom()
                >= button.getLayout().getHeight());
    }

    @Test
    public void saveWordShowsWholeOnMpesaFuelAndIssueForms() {
        // The user is stored before any form is started.
        Testsupport.storeUser(RuntimeEnvironment.getApplication(), "USR-7", "Admin");
        assertSaveShowsWhole(Mpesatrcnew.class, "mpesadeterm", "newMpesarecod", R.id.newmpesaguidb, R.id.newmpesavbtn);
        assertSaveShowsWhole(Fuelreceiptnew.class, "fueldeterm", "newFuelrecod", R.id.newfuelguidb, R.id.newfuelsavbtn);
        assertSaveShowsWhole(Isshtrcknew.class, "truckisshdeterm", "issueRecod", R.id.newisshtrckguidb, R.id.newisshtrckvbtn);
    }
}
