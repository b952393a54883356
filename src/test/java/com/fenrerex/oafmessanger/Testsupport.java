package com.fenrerex.oafmessanger;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.fenrerex.oafmessanger.dbess.Dbcluzz;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Shared steps of the app's tests: a stored user, and waiting for background work. */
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
}
