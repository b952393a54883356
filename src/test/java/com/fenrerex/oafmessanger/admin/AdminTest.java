/*
 * Robolectric tests of the Admin screen's three sync buttons against a Backend that startBackend
 * starts from example.sql before each test and stopBackend stops afterwards. Each test stores a
 * user, opens Admin through the home screen's sixth tile, presses a button and uses sync to wait
 * for the toast the background job ends with. It then compares the app's SQLite tables, read
 * through Dbcluzz, with the rows the backend holds. remoteRow adds backend rows, and DS builds
 * backquoted table names for raw backend SQL. The last test cuts the network and expects a toast
 * at once instead.
 */
package com.fenrerex.oafmessanger.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.fenrerex.oafmessanger.R;
import com.fenrerex.oafmessanger.Testsupport;
import com.fenrerex.oafmessanger.dbess.Dbcluzz;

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
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import backendstub.Backend;

@RunWith(RobolectricTestRunner.class)
public class AdminTest {
    /**
     * Opens a backquoted backend table name; callers append the table and the closing backquote,
     * as in DS + "tpndishtbl`".
     */
    private static final String DS = "`your-project-id.oaftools.";
    private Backend backend;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        // Each test starts its own Backend, and the @After method stops it even when the test
        // fails.
        backend = Testsupport.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The admin screen as the home screen's sixth tile starts it. */
    private static Admin openFromHome() {
        return Testsupport.openFromHome(R.id.btnhmsrce, Admin.class);
    }

    private static String text(Admin screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Presses a sync button and returns the toast its background job ends with. */
    private static String sync(Admin screen, int button) {
        // The toast count is read before the press, and the wait lasts until it grows: with shown
        // at 1 it waits for a second toast, so a toast left from an earlier sync is never taken as
        // this one's result.
        int shown = ShadowToast.shownToastCount();
        screen.findViewById(button).performClick();
        Testsupport.idleUntil(() -> ShadowToast.shownToastCount() > shown, 20000);
        // By the time the job's toast shows, its progress dialog must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    /** The local table's rows, the given columns joined by "|", in insertion order. */
    private List<String> local(String table, String columns) {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = new Dbcluzz(app).getReadableDatabase();
        // "a,b" becomes a||'|'||b, so each row comes back as one "x|y" string; in SQLite a NULL in
        // any listed column makes the whole string NULL.
        try (Cursor c = db.rawQuery("SELECT " + columns.replace(",", "||'|'||") + " FROM " + table, null)) {
            while (c.moveToNext()) rows.add(c.getString(0));
        }
        return rows;
    }

    /** A stand-in row with every column "1" except the given column=value pairs. */
    private void remoteRow(String table, String... pairs) throws Exception {
        List<String> names = new ArrayList<>();
        for (List<String> col : backend.query("SELECT name FROM pragma_table_info(?)", "your-project-id.oaftools." + table)) {
            names.add(col.get(0));
        }
        Object[] values = new Object[names.size()];
        Arrays.fill(values, "1");
        // Pairs are read two at a time as name then value; a name the table lacks gives index -1
        // and throws.
        for (int i = 0; i < pairs.length; i += 2) values[names.indexOf(pairs[i])] = pairs[i + 1];
        // One placeholder per column: for three columns "?,".repeat(2) + "?" gives ?,?,?.
        backend.query("INSERT INTO " + DS + table + "` VALUES (" + "?,".repeat(names.size() - 1) + "?)", values);
    }

    @Test
    public void userDetailsRefreshReplacesStoredUserAndRestartsAdmin() {
        Testsupport.storeUser(app, "ADM001", "Admin");
        Admin screen = openFromHome();
        // The stored user's name shows before the sync.
        assertEquals("Jane Wanjiru", text(screen, R.id.admtoltxta));

        // The backend holds ADM001 under other details, and the sync replaces all eight stored
        // fields with them.
        assertEquals("User data synchronized successfully", sync(screen, R.id.admtolbtn));
        assertEquals(Arrays.asList("1", "Amina Otieno", "ADM001", "0712000001", "amina.otieno@example.org",
                "Admin", "ACT-ADM-4821", "Active"), new Dbcluzz(app).getUsrdetal());
        // After the refresh Admin closes itself and starts a fresh Admin, which is built here from
        // that intent to check that the new details show.
        assertTrue(screen.isFinishing());
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(Admin.class.getName(), restart.getComponent().getClassName());
        Admin again = Robolectric.buildActivity(Admin.class, restart).setup().get();
        assertEquals("Amina Otieno", text(again, R.id.admtoltxta));
        assertEquals("0712000001", text(again, R.id.admtoltxtc));
    }

    @Test
    public void deactivatedUserIsToldAndKeepsStoredDetails() throws Exception {
        // The backend marks WHM002 Inactive before the user is stored, so the refresh finds no
        // active user.
        backend.query("UPDATE " + DS + "oafwhsemanagers` SET whsemngstatus='Inactive' WHERE whsemnguniq='WHM002'");
        Testsupport.storeUser(app, "WHM002", "Manager");
        List<String> before = new Dbcluzz(app).getUsrdetal();
        Admin screen = openFromHome();

        assertEquals("The user is deactivated or does not exist", sync(screen, R.id.admtolbtn));
        // A failed refresh leaves the stored row as it was and keeps the screen open.
        assertEquals(before, new Dbcluzz(app).getUsrdetal());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void appDataRefreshReplacesDriversFuelCostsAndLocations() {
        Testsupport.storeUser(app, "ADM001", "Admin");
        SQLiteDatabase db = new Dbcluzz(app).getWritableDatabase();
        // One old row is seeded in each of the three tables; none of them may survive the sync,
        // which shows the tables are replaced and not added to.
        db.execSQL("INSERT INTO tpndrivers (tpnddriversname) VALUES ('Old Driver')");
        db.execSQL("INSERT INTO tpndfuelcost (tpndfuelcostmonth, tpndfuelcostamnt) VALUES ('Jan,1999', '1')");
        db.execSQL("INSERT INTO tpndlocations (tpndlocationsuniq, tpndlocationsname) VALUES ('LOC999', 'Old town')");

        assertEquals("App data synchronized successfully", sync(openFromHome(), R.id.admtolbtna));
        assertEquals(Arrays.asList(
                "Peter Mwangi|0722000011|DRV011|KCA 123A|Kakamega Warehouse|5|Leased|Western|Trans Logistics Ltd|Kakamega Warehouse",
                "Grace Wanjiru|0722000012|DRV012|KCB 456B|Bungoma Warehouse|10|Owned|Western|Swift Movers|Bungoma Warehouse"),
                local("tpndrivers", "tpnddriversname,tpnddriverspsphone,tpnddriversuniq,tpnddriversvhreg,tpnddriverslocat,"
                        + "tpnddriverstrsiz,tpnddriverslstyp,tpnddriversreggy,tpnddriverscompn,tpnddriverswhse"));
        List<String> fuel = local("tpndfuelcost", "tpndfuelcostmonth,tpndfuelcostamnt");
        assertEquals(12, fuel.size());
        // Twelve fuel rows come back, the first for Jan,2026 at 172.
        assertEquals("Jan,2026|172", fuel.get(0));
        assertEquals(Arrays.asList("LOC001|Kakamega", "LOC002|Bungoma"), local("tpndlocations", "tpndlocationsuniq,tpndlocationsname"));
    }

    @Test
    public void reportsReloadTakesThisYearsRowsAllForAdminOwnForOthers() throws Exception {
        // Dates use the current year so the rows fall inside this year's range.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        String[] submitters = {"ADM001", "WHM002", "WHM002"};
        for (int i = 0; i < 3; i++) {
            // For i = 0, 1, 2 the dates are the 15th of January, February and March, sent by
            // ADM001, WHM002 and WHM002 in turn.
            String date = year + "-0" + (i + 1) + "-15";
            remoteRow("mpesatracker", "mpesatrckdate", date, "mpesatrckdescript", "m" + i, "mpesatrckreptstate", "Active", "mpesatrcksbmt", submitters[i]);
            remoteRow("distracktable", "distrackdate", date, "distrackstate", "Active", "distracksbmt", submitters[i]);
            remoteRow("fuelreceiptable", "fuelrecpdate", date, "fuelrecpstate", "Active", "fuelrecpsbmt", submitters[i]);
            remoteRow("tpndishtbl", "tpndishdate", date, "tpndishstate", "Active", "tpndishsbmt", submitters[i]);
        }
        // Rows dated the last day of last year must not be loaded.
        String lastYear = (Integer.parseInt(year) - 1) + "-12-31";
        remoteRow("mpesatracker", "mpesatrckdate", lastYear, "mpesatrckdescript", "old", "mpesatrckreptstate", "Active", "mpesatrcksbmt", "WHM002");
        remoteRow("distracktable", "distrackdate", lastYear, "distrackstate", "Active", "distracksbmt", "WHM002");
        remoteRow("fuelreceiptable", "fuelrecpdate", lastYear, "fuelrecpstate", "Active", "fuelrecpsbmt", "WHM002");
        remoteRow("tpndishtbl", "tpndishdate", lastYear, "tpndishstate", "Active", "tpndishsbmt", "WHM002");
        // The old local mpesa row must be gone after the reload.
        new Dbcluzz(app).getWritableDatabase().execSQL("INSERT INTO mpesatrck (mpesatrckdate) VALUES ('2001-01-01')");

        Testsupport.storeUser(app, "ADM001", "Admin");
        assertEquals("Reports synchronized successfully", sync(openFromHome(), R.id.admtolbtnb));
        String m1 = year + "-01-15", m2 = year + "-02-15", m3 = year + "-03-15";
        // Rows come back newest first, so the March row is read first.
        assertEquals(Arrays.asList(m3 + "|m2", m2 + "|m1", m1 + "|m0"), local("mpesatrck", "mpesatrckdate,mpesatrckdescript"));
        List<String> all = Arrays.asList(m3 + "|WHM002", m2 + "|WHM002", m1 + "|ADM001");
        assertEquals(all, local("distracktbl", "distrackdate,distracksbmt"));
        assertEquals(all, local("fuelrecptbl", "fuelrecpdate,fuelrecpsbmt"));
        assertEquals(all, local("tpndishtbl", "tpndishdate,tpndishsbmt"));

        // The stored user is removed before WHM002 is stored, so the Manager is the only stored
        // user.
        new Dbcluzz(app).delall(new ArrayList<>(Arrays.asList("usrdetal")));
        Testsupport.storeUser(app, "WHM002", "Manager");
        assertEquals("Reports synchronized successfully", sync(openFromHome(), R.id.admtolbtnb));
        // All three mpesa rows still load for the Manager, ADM001's included, while the other
        // three tables keep only WHM002's two rows.
        assertEquals(3, local("mpesatrck", "mpesatrckdate").size());
        List<String> own = Arrays.asList(m3 + "|WHM002", m2 + "|WHM002");
        assertEquals(own, local("distracktbl", "distrackdate,distracksbmt"));
        assertEquals(own, local("fuelrecptbl", "fuelrecpdate,fuelrecpsbmt"));
        assertEquals(own, local("tpndishtbl", "tpndishdate,tpndishsbmt"));
    }

    @Test
    public void offlineSyncSaysNoConnectionAndClosesItsProgressDialog() {
        Testsupport.storeUser(app, "ADM001", "Admin");
        Admin screen = openFromHome();
        // With no active network, the app toasts at once on the press, so no waiting is needed,
        // and its progress dialog is already closed.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.admtolbtna).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
