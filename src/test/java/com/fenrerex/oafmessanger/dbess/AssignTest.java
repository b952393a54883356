/*
 * Drives the assign form of MainActivity under Robolectric and checks the local database through
 * Dbcluzz afterwards. A Backend from Testsupport runs around every test. The submit helper fills
 * the email and activation code and taps assign, and awaitStartedOrToast then gives the restart
 * Intent, or null when only a toast came. The upgrade tests write a version 9 database file by
 * hand before any activity opens it, so Dbcluzz has to migrate it to version 10 on first use. The
 * last test calls Dbcluzz directly and builds no activity.
 */
package com.fenrerex.oafmessanger.dbess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrerex.oafmessanger.MainActivity;
import com.fenrerex.oafmessanger.R;
import com.fenrerex.oafmessanger.Testsupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.util.ArrayList;

import backendstub.Backend;

/** Assigning a user and upgrading the app, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AssignTest {
    /**
     * Started fresh for each test by startBackend and stopped by stopBackend, which JUnit runs
     * after the test whether it passed or failed.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Testsupport.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Opens a new Dbcluzz on the application context, so it reads the same database file the
     * activity wrote. An empty table counts as 0.
     */
    private static long rows(String table) {
        return DatabaseUtils.queryNumEntries(new Dbcluzz(RuntimeEnvironment.getApplication()).getReadableDatabase(), table);
    }

    /**
     * setup() creates, starts and resumes the activity before the fields are filled. The click
     * only starts the assignment, and the caller waits for its result.
     */
    private static MainActivity submit(String email, String code) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtxtasn)).setText(email);
        ((EditText) activity.findViewById(R.id.edtxtasna)).setText(code);
        activity.findViewById(R.id.btnassn).performClick();
        return activity;
    }

    @Test
    public void knownUserIsAssignedAndHomeShows() {
        // The progress dialog is read straight after the click, before awaitStartedOrToast lets
        // the work finish, while it is still the latest dialog.
        MainActivity activity = submit("amina.otieno@example.org", "ACT-ADM-4821");
        assertEquals("Assigning user....",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textDialog)).getText().toString());
        // On success the activity restarts itself: the returned Intent targets MainActivity again,
        // and the old instance is finishing.
        Intent restart = Testsupport.awaitStartedOrToast(activity);
        assertEquals("User assigned successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        Dbcluzz db = new Dbcluzz(RuntimeEnvironment.getApplication());
        // getUsrdetal returns the stored row as a list in usrdetal column order, as the upgrade
        // tests create it: index 2 is usercode and index 5 is usercategory.
        assertEquals("ADM001", db.getUsrdetal().get(2));
        assertEquals("Admin", db.getUsrdetal().get(5));
        // Assigning also fills the lookup tables from the backend: 2 drivers, 2 locations and 12
        // fuel cost rows.
        assertEquals(2, rows("tpndrivers"));
        assertEquals(2, rows("tpndlocations"));
        assertEquals(12, rows("tpndfuelcost"));
        // Building from the restart Intent shows the home layout, which holds btnhmsrce.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertNotNull(home.findViewById(R.id.btnhmsrce));
    }

    @Test
    public void unknownUserOrWrongCodeIsRefused() {
        // A wrong code gives no restart Intent, only the refusal toast. usrdetal and tpndrivers
        // stay empty, and the assign button is still on screen.
        MainActivity activity = submit("amina.otieno@example.org", "WRONG-CODE");
        assertNull(Testsupport.awaitStartedOrToast(activity));
        assertEquals("The user does not exist", ShadowToast.getTextOfLatestToast());
        assertTrue(new Dbcluzz(RuntimeEnvironment.getApplication()).getUsrdetal().isEmpty());
        assertEquals(0, rows("tpndrivers"));
        assertNotNull(activity.findViewById(R.id.btnassn));
    }

    @Test
    public void upgradeFromAnOlderVersionReassignsTheStoredUser() {
        Context context = RuntimeEnvironment.getApplication();
        // Writes the app's database file directly, before any Dbcluzz has opened it. It holds a
        // full usrdetal row with activation code ACT-WHM-7310 and one leftover tpndrivers row.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(Dbcluzz.BIZ_DBS), null);
        old.execSQL("CREATE TABLE usrdetal (userid INTEGER PRIMARY KEY, userfullnames TEXT, usercode TEXT,"
                + " userphone TEXT, usermail TEXT, usercategory TEXT, useractcode TEXT, userstate TEXT)");
        old.execSQL("INSERT INTO usrdetal VALUES (7, 'Brian Kiptoo', 'WHM002', '0712000002',"
                + " 'brian.kiptoo@example.org', 'Manager', 'ACT-WHM-7310', 'Active')");
        old.execSQL("CREATE TABLE tpndrivers (tpnddriversname TEXT)");
        old.execSQL("INSERT INTO tpndrivers VALUES ('Left over')");
        // Version 9 is below the 10 asserted later, so the next Dbcluzz open runs its upgrade.
        old.setVersion(9);
        old.close();

        // No form is filled here: opening MainActivity over the old file is enough to reassign the
        // stored user and show the upgrade toast.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent restart = Testsupport.awaitStartedOrToast(activity);
        assertEquals("App upgraded successfully", ShadowToast.getTextOfLatestToast());
        assertNotNull(restart);
        Dbcluzz db = new Dbcluzz(context);
        assertEquals("WHM002", db.getUsrdetal().get(2));
        assertEquals("Manager", db.getUsrdetal().get(5));
        // 2, not 3: the leftover driver row is not kept next to the 2 rows fetched again.
        assertEquals(2, rows("tpndrivers"));
        assertEquals(10, db.getReadableDatabase().getVersion());
    }

    @Test
    public void upgradeFromASchemaWithoutTheActivationCodeAsksTheServerAndRecreatesTheTables() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(Dbcluzz.BIZ_DBS), null);
        // This usrdetal has only an id and a user code, with no activation code column. The test
        // expects the server to refuse the user, tpndrivers to stay empty, and the version to be
        // 10 all the same.
        old.execSQL("CREATE TABLE usrdetal (userid INTEGER PRIMARY KEY, usercode TEXT)");
        old.execSQL("INSERT INTO usrdetal VALUES (7, 'WHM002')");
        old.setVersion(9);
        old.close();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(Testsupport.awaitStartedOrToast(activity));
        assertEquals("The user does not exist", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows("tpndrivers"));
        assertEquals(10, new Dbcluzz(context).getReadableDatabase().getVersion());
    }

    @Test
    public void anEmptyUserRowStoresNothing() {
        Dbcluzz db = new Dbcluzz(RuntimeEnvironment.getApplication());
        // An empty value list still returns true but stores no row.
        assertTrue(db.insertUsrprefsmod(new ArrayList<>()));
        assertTrue(db.getUsrdetal().isEmpty());
    }
}
