package com.fenrerex.oafmessanger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrerex.oafmessanger.dbess.Dbcluzz;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import backendstub.Backend;

/** Shared steps of the app's tests: the stand-in, a stored user, pickers, waiting for background work. */
public final class Testsupport {
    private Testsupport() {}

    /** Stores an assigned user, as the assignment does: usrdetal's eight fields in column order. */
    public static void storeUser(Context context, String usercode, String category) {
        new Dbcluzz(context).insertUsrprefsmod(new ArrayList<>(Arrays.asList(
                "1", "Jane Wanjiru", usercode, "0712345678", "jane@example.org", category, "ACT-1", "Active")));
    }

    /** Runs the main looper until the condition holds, letting AsyncTasks finish on their threads. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps a home-screen tile and starts the screen that its intent names, with its extras. */
    public static <T extends Activity> T openFromHome(int tile, Class<T> screen) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(tile).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /**
     * Waits until the activity starts another screen of the app, giving its intent, or a toast
     * shows, giving null. Intents with no component (the permission request) are passed over.
     */
    public static Intent awaitStartedOrToast(Activity activity) {
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null) next[0] = started;
            return next[0] != null || ShadowToast.getTextOfLatestToast() != null;
        }, 60000);
        return next[0];
    }

    /** Starts the backend stand-in where the app's settings point, with the example data. */
    public static Backend startBackend() throws Exception {
        return Backend.start(18086, Path.of("stubs/backend/example.sql"));
    }

    /** Taps the button and sets the date in the DatePickerDialog it opens. Month counts from 0. */
    public static void pickDate(View button, int year, int month, int day) {
        button.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Picks an entry in the search picker (Resocs) that a tap on the given view opens. */
    public static void pick(View target, String entry) {
        target.performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.cotactlay) != null, 10000);
        ViewGroup results = ShadowDialog.getLatestDialog().findViewById(R.id.cotactlay);
        for (int i = 0; i < results.getChildCount(); i++) {
            TextView row = (TextView) ((ViewGroup) results.getChildAt(i)).getChildAt(0);
            if (row.getText().toString().equals(entry)) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(entry + " not offered");
    }
}
