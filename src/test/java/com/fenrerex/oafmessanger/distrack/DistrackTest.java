/*
 * Tests the trip list Distrack and its record form Distracknew under Robolectric, with user U-7
 * stored before each test. Trips are written straight into distracktbl by storeTrip, and trucks,
 * locations and fuel cost through Dbmresoc. The list is opened with the extras the home screen's
 * second tile sends, then polled until its RecyclerView is attached and loading is over. The row
 * helpers measure and lay out that RecyclerView by hand so that its row views exist to be read.
 * The form tests cover drop cards, validation toasts, the odometer order rule, and a full post to
 * the Backend whose stored row, including derived figures, is queried back.
 */
package com.fenrerex.oafmessanger.distrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrerex.oafmessanger.R;
import com.fenrerex.oafmessanger.Testsupport;
import com.fenrerex.oafmessanger.dbess.Dbcluzz;
import com.fenrerex.oafmessanger.resources.Dbmresoc;

import backendstub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DistrackTest {
    /**
     * Paired by index with the head array in storeTrip: COLS[i] gets head[i], so both arrays must
     * keep the same length and order. distrackdestname gets the literal x.
     */
    static final String[] COLS = {"distrackdate", "distrackregnum", "distrackodotype", "distrackprjcode", "distrackweight",
            "distrackorigname", "distrackorigtmearrv", "distrackorigodo", "distrackorigtmlft", "distrackdestname"};
    /**
     * Prefixes for the seven drop slots. Each builds column names such as distrack + fs +
     * dropname, so the order here is the drop order.
     */
    static final String[] DROPS = {"fs", "s", "t", "ft", "fth", "sxth", "svnth"};

    Context context = RuntimeEnvironment.getApplication();
    /**
     * Same yyyy-MM-dd form as distrackdate and the list's date label, so stored trips and
     * assertions compare as plain text.
     */
    String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void user() {
        // Stores U-7 as a Staff user. storeTrip stamps U-7 as submitter, and the posted row is
        // expected to carry it.
        Testsupport.storeUser(context, "U-7", "Staff");
    }

    /** A stored MKT trip with the given drops (name, odo) from origin odo 1000 back at 1200. */
    void storeTrip(String date, String origin, String recode, String... drops) {
        ContentValues v = new ContentValues();
        String[] head = {date, "KCA 123A", "Kilometers", "MKT", "2500", origin, "8:00 AM", "1000", "8:30 AM", "x"};
        for (int i = 0; i < COLS.length; i++) v.put(COLS[i], head[i]);
        // All seven slots are always written, and an unused slot gets _ for text and 0 for its
        // odo. With drops {Duka A, 1100}, slot d = 0 is used since 0 < 2, and slot d = 1 is not
        // since 2 < 2 is false.
        for (int d = 0; d < 7; d++) {
            boolean used = d * 2 < drops.length;
            v.put("distrack" + DROPS[d] + "dropname", used ? drops[d * 2] : "_");
            v.put("distrack" + DROPS[d] + "dropodo", used ? drops[d * 2 + 1] : "0");
            v.put("distrack" + DROPS[d] + "droptmearv", used ? "9:00 AM" : "_");
            v.put("distrack" + DROPS[d] + "droptmelft", used ? "9:15 AM" : "_");
        }
        v.put("distrackretorigname", origin);
        v.put("distrackretorigodo", "1200");
        v.put("distrackretorigtmearv", "5:00 PM");
        v.put("distrackissues", "none");
        // The varargs are name, odo pairs, so four strings give a drop count of 2.
        v.put("distrackdropnums", String.valueOf(drops.length / 2));
        v.put("distracksbmt", "U-7");
        v.put("distrackstate", "Active");
        v.put("distrackrecode", recode);
        v.put("distracktype", "Duka delivery");
        new Dbcluzz(context).getWritableDatabase().insert("distracktbl", null, v);
    }

    /** Starts the list as the home screen's second tile does and waits for it. */
    static Distrack openList() {
        // These three extras are what the home tile sends.
        // startedWithNoExtrasOrNoModeListsTheDefaultRange starts the list without some of them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Distrack.class);
        intent.putExtra("determtabmng", "disTrecod");
        intent.putExtra("determstate", "Active");
        intent.putExtra("determstata", "Cool");
        Distrack list = Robolectric.buildActivity(Distrack.class, intent).setup().get();
        // Polls, up to a limit of 10000, until the scroll container holds a child and the progress
        // bar is no longer indeterminate. Checking only the child could return before the rows are
        // loaded.
        Testsupport.idleUntil(() -> list.distscroLayout.getChildCount() > 0 && !list.distprogbar.isIndeterminate(), 10000);
        return list;
    }

    /** The list's rows, laid out, as their date views. */
    static List<TextView> rows(Distrack list) {
        RecyclerView rv = (RecyclerView) list.distscroLayout.getChildAt(0);
        // Exact width 1080 and unbounded height let the RecyclerView lay out all of its rows.
        // Without a measure and layout pass it has no child views to read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        List<TextView> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i).findViewById(R.id.distrackdate));
        return out;
    }

    static String origins(Distrack list) {
        StringBuilder sb = new StringBuilder();
        // Joins the distrackreceipnt text of each row, in list order, ending each with a
        // semicolon. The expected values show the trip's origin there, so "Kisumu;" means one row
        // from Kisumu.
        for (TextView date : rows(list)) sb.append(((TextView) ((View) date.getParent()).findViewById(R.id.distrackreceipnt)).getText()).append(';');
        return sb.toString();
    }

    void pickDate(Distrack list, int buttonId, int year, int month, int day) {
        // Chooses the date through the button's dialog, then waits again, because a new date
        // reloads the list.
        Testsupport.pickDate(list.findViewById(buttonId), year, month, day);
        Testsupport.idleUntil(() -> list.distscroLayout.getChildCount() > 0 && !list.distprogbar.isIndeterminate(), 10000);
    }

    @Test
    public void listShowsTripsInRangeAndReloadsOnNewDates() {
        // Today's trip and one from 2021-06-15. The default range shows only today's, and the date
        // label starts at today.
        storeTrip(today, "Kisumu", "diStrack1", "Duka A", "1100");
        storeTrip("2021-06-15", "Eldoret", "diStrack2", "Duka B", "1050");
        Distrack list = openList();
        assertEquals(today, ((TextView) list.findViewById(R.id.distDateceta)).getText().toString());
        assertEquals("Kisumu;", origins(list));

        // Month is zero-based as in DatePickerDialog, so 0 is January. The from date is kept as
        // yyyy-MM-dd in distfrodta, while the button shows dd-MMM-yyyy. Both trips now show, the
        // older first.
        pickDate(list, R.id.distFrodta, 2020, 0, 1);
        assertEquals("2020-01-01", list.distfrodta.getText().toString());
        assertEquals("01-Jan-2020", ((Button) list.findViewById(R.id.distFrodta)).getText().toString());
        assertEquals("Eldoret;Kisumu;", origins(list));

        // 11 is December, so a to date of 2021-12-31 drops today's trip and keeps the 2021-06-15
        // one.
        pickDate(list, R.id.distTodta, 2021, 11, 31);
        assertEquals("Eldoret;", origins(list));
    }

    @Test
    @Config(qualifiers = "w900dp-h480dp-land")
    public void wideLandscapeListLoadsItsRowsUnderTheFourTitles() {
        storeTrip(today, "Kisumu", "diStrack1", "Duka A", "1100");
        Distrack list = openList();
        assertEquals("Kisumu;", origins(list));
        assertEquals(4, ((ViewGroup) ((ViewGroup) list.findViewById(R.id.disthedcont)).getChildAt(0)).getChildCount());
    }

    /** Opens the form for the list's first row, as tapping its date does. */
    static Distracknew openRow(Distrack list) {
        // Tapping the first row's date view starts Distracknew. The test builds the form from that
        // Intent and waits until its scroll view has content.
        rows(list).get(0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(Distracknew.class.getName(), next.getComponent().getClassName());
        Distracknew form = Robolectric.buildActivity(Distracknew.class, next).setup().get();
        Testsupport.idleUntil(() -> ((ScrollView) form.findViewById(R.id.newdistrackscroll)).getChildCount() > 0, 10000);
        return form;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingARowShowsTheTripWithItsDropsAndNoSave() {
        // The stored truck gives KCA 123A a capacity of 5, which the form shows as 5.0 in
        // distrckspinb.
        storeTruck();
        // Three drops at odos 1100, 1150 and 1180 give three drop cards when viewed.
        storeTrip(today, "Kisumu", "diStrack9", "Duka A", "1100", "Duka B", "1150", "Duka C", "1180");
        Distracknew form = openRow(openList());

        // A viewed record gets the title View record and an invisible save button. The date stored
        // as yyyy-MM-dd is shown as dd-MMMM-yyyy.
        assertEquals("View record", text(form, R.id.nwdistrackttle));
        assertEquals(View.INVISIBLE, form.findViewById(R.id.newdistracksavbtn).getVisibility());
        assertEquals(new SimpleDateFormat("dd-MMMM-yyyy").format(new Date()), text(form, R.id.distrcknewbtn));
        assertEquals("KCA 123A", text(form, R.id.distrcktxtvewb));
        assertEquals("Kisumu", text(form, R.id.distrcktxtvewg));
        // distrcknwedtxtc is the return odo, 1200 as storeTrip wrote it.
        assertEquals("1200", text(form, R.id.distrcknwedtxtc));
        LinearLayout drops = form.findViewById(R.id.dropscont);
        assertEquals(3, drops.getChildCount());
        // dropIdecs holds view ids by role, then by card. As fillTrip uses them, role 1 is the
        // drop name and role 2 the drop odo, so get(1).get(2) is the third card's name field.
        assertEquals("Duka C", text(form, form.dropIdecs.get(1).get(2)));
        assertEquals("1180", text(form, form.dropIdecs.get(2).get(2)));
        assertEquals("MKT", ((Spinner) form.findViewById(R.id.distrckspina)).getSelectedItem());
        assertEquals("5.0", ((Spinner) form.findViewById(R.id.distrckspinb)).getSelectedItem());
    }

    /** Opens the record form from the list's record button. */
    static Distracknew openNewForm() {
        Distrack list = openList();
        // The record button sends distrackdeterm = newDistrackrecod, which opens the form empty
        // for a new record.
        list.findViewById(R.id.distrecodbtn).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("newDistrackrecod", next.getStringExtra("distrackdeterm"));
        Distracknew form = Robolectric.buildActivity(Distracknew.class, next).setup().get();
        Testsupport.idleUntil(() -> ((ScrollView) form.findViewById(R.id.newdistrackscroll)).getChildCount() > 0, 10000);
        return form;
    }

    static void select(Activity a, int spinnerId, String item) {
        Spinner sp = a.findViewById(spinnerId);
        // Selects by the adapter's position for the item text. The looper is then idled, since the
        // spinner's selection callback is posted rather than run at once.
        sp.setSelection(((ArrayAdapter<String>) sp.getAdapter()).getPosition(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int rowsStored() {
        return (int) DatabaseUtils.queryNumEntries(new Dbcluzz(RuntimeEnvironment.getApplication()).getReadableDatabase(), "distracktbl");
    }

    @Test
    public void dropButtonAddsCardsUpToSevenThenRemovesThemAndTypeHidesThem() {
        // A new form starts with one drop card. Each fab click adds one, up to 7, and
        // fabdropstatus shows the count.
        Distracknew form = openNewForm();
        LinearLayout drops = form.findViewById(R.id.dropscont);
        View fab = form.findViewById(R.id.dropFab);
        assertEquals(1, drops.getChildCount());
        for (int i = 2; i <= 7; i++) {
            fab.performClick();
            assertEquals(i, drops.getChildCount());
            assertEquals(String.valueOf(i), text(form, R.id.fabdropstatus));
        }
        // At 7 cards the fab label turns to Subtract, and the seventh card's first label reads 7th
        // drop name.
        assertEquals("Subtract", text(form, R.id.fabstatus));
        assertEquals("7th drop name", ((TextView) ((ViewGroup) ((ViewGroup) drops.getChildAt(6)).getChildAt(0)).getChildAt(0)).getText().toString());
        // Clicks now remove cards down to 1. There the label turns back to Add, so the next click
        // adds a second card.
        for (int i = 6; i >= 1; i--) {
            fab.performClick();
            assertEquals(i, drops.getChildCount());
            assertEquals(String.valueOf(i), text(form, R.id.fabdropstatus));
        }
        assertEquals("Add", text(form, R.id.fabstatus));
        fab.performClick();
        assertEquals(2, drops.getChildCount());
        // All five role lists hold exactly 2 ids after the removals and the re-add, so removed
        // cards leave no stale ids behind.
        for (int role = 0; role < 5; role++) assertEquals(2, form.dropIdecs.get(role).size());

        // Fuel as project code hides the fab and the drop cards and shows distrckvewconti instead
        // of distrckvewcontd. Choosing MKT again restores them.
        select(form, R.id.distrckspina, "Fuel");
        assertEquals(View.GONE, fab.getVisibility());
        assertEquals(View.GONE, drops.getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.distrckvewconti).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.distrckvewcontd).getVisibility());
        select(form, R.id.distrckspina, "MKT");
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(View.VISIBLE, drops.getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.distrckvewconti).getVisibility());
    }

    @Test
    public void saveWithFieldsMissingNamesThemAndPostsNothing() {
        Distracknew form = openNewForm();
        // An empty form names every missing field in one toast, in form order, and then adds the
        // odo error. Save stays enabled and nothing is stored.
        form.findViewById(R.id.newdistracksavbtn).performClick();
        assertEquals("select date, select truck registration, select project code, enter weight, select origin name, "
                + "select origin arrival time, enter orogin odo, select origin time left, enter destinations, "
                + "enter 1st drop name, enter 1st drop odo, select 1st drop arrival time, select 1st drop time left, "
                + "enter return point name, enter return trip odo, select return point arrival time, "
                + "select truck capacity, select delivery type, You have an error in your odo entries",
                ShadowToast.getTextOfLatestToast());
        assertTrue(form.findViewById(R.id.newdistracksavbtn).isEnabled());
        assertEquals(0, rowsStored());
    }

    /** Fills every field of a delivery trip by hand, with the given odometer readings. */
    static void fillTrip(Distracknew form, String originOdo, String returnOdo, String... dropOdos) {
        // The form starts with one card, so n drop readings need n - 1 extra clicks. Fields are
        // set as text directly, without the pickers.
        for (int i = 1; i < dropOdos.length; i++) form.findViewById(R.id.dropFab).performClick();
        setText(form, R.id.distrcknewbtn, new SimpleDateFormat("dd-MMMM-yyyy").format(new Date()));
        setText(form, R.id.distrcktxtvewb, "KCA 123A");
        select(form, R.id.distrckspina, "MKT");
        select(form, R.id.distrckspinc, "Duka delivery");
        setText(form, R.id.distrcknwedtxt, "2500");
        setText(form, R.id.distrcktxtvewg, "Kisumu");
        setText(form, R.id.distrcknewbtna, "8:00 AM");
        setText(form, R.id.distrcknwedtxta, originOdo);
        setText(form, R.id.distrcknewbtnb, "8:30 AM");
        for (int i = 0; i < dropOdos.length; i++) {
            setText(form, form.dropIdecs.get(1).get(i), "Duka " + i);
            setText(form, form.dropIdecs.get(2).get(i), dropOdos[i]);
            setText(form, form.dropIdecs.get(3).get(i), "9:00 AM");
            setText(form, form.dropIdecs.get(4).get(i), "9:15 AM");
        }
        setText(form, R.id.distrcktxtvewm, "Kisumu");
        setText(form, R.id.distrcknwedtxtc, returnOdo);
        setText(form, R.id.distrcknewbtnc, "5:00 PM");
    }

    static void setText(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    void storeTruck() {
        // KCA 123A gets capacity 5 and lease type Leased. The form takes the capacity from this
        // row, and the posted row carries Leased as distrackleasemodel.
        new Dbmresoc(context).insrtGendata("tpndrivers", new ArrayList<>(Arrays.asList("tpnddriversname", "tpnddriversvhreg", "tpnddriverstrsiz", "tpnddriverslstyp")),
                new ArrayList<>(Arrays.asList("Peter Mwangi", "KCA 123A", "5", "Leased")));
    }

    @Test
    public void saveWithOdoReadingsOutOfOrderPostsNothing() {
        storeTruck();
        Distracknew form = openNewForm();
        // Origin 1000, drops 1050 then 1030, return 1080. The second drop reads lower than the
        // first, so only the odo check fails even though every field is filled.
        fillTrip(form, "1000", "1080", "1050", "1030");
        // Setting the truck text alone selected its stored capacity.
        assertEquals("5.0", ((Spinner) form.findViewById(R.id.distrckspinb)).getSelectedItem());
        form.findViewById(R.id.newdistracksavbtn).performClick();
        assertEquals("You have an error in your odo entries", ShadowToast.getTextOfLatestToast());
        assertTrue(form.findViewById(R.id.newdistracksavbtn).isEnabled());
        assertEquals(0, rowsStored());
    }

    static void pickTime(View button, int hour, int minute) {
        // Opens the button's TimePickerDialog, sets the time and confirms. Idling lets the button
        // show it, as 8:00 AM for 8, 0.
        button.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's cached lookups, as the admin sync stores the stand-in's example rows. */
    void storeLookups() {
        storeTruck();
        Dbmresoc db = new Dbmresoc(context);
        for (String place : new String[]{"Kakamega", "Bungoma"})
            db.insrtGendata("tpndlocations", new ArrayList<>(Arrays.asList("tpndlocationsname")), new ArrayList<>(Arrays.asList(place)));
        // The fuel cost row is keyed by the current month as MMM,yyyy, so a trip dated today finds
        // its price.
        db.insrtGendata("tpndfuelcost", new ArrayList<>(Arrays.asList("tpndfuelcostmonth", "tpndfuelcostamnt")),
                new ArrayList<>(Arrays.asList(new SimpleDateFormat("MMM,yyyy").format(new Date()), "183")));
    }

    @Test
    public void recordedTripIsPostedStoredAndListed() throws Exception {
        storeLookups();
        // Started inside this test rather than in a @Before, so only this test has a Backend. The
        // finally block stops it even when an assertion fails.
        Backend backend = Testsupport.startBackend();
        try {
            Distracknew form = openNewForm();
            // Confirming the date dialog without changes picks today, shown as dd-MMMM-yyyy.
            form.findViewById(R.id.distrcknewbtn).performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(new SimpleDateFormat("dd-MMMM-yyyy").format(new Date()), text(form, R.id.distrcknewbtn));
            // Testsupport.pick chooses a stored value from the truck view, and choosing it fills
            // the capacity spinner with 5.0.
            Testsupport.pick(form.findViewById(R.id.distrcktxtvewb), "KCA 123A");
            assertEquals("5.0", ((Spinner) form.findViewById(R.id.distrckspinb)).getSelectedItem());
            select(form, R.id.distrckspina, "MKT");
            select(form, R.id.distrckspinc, "Duka delivery");
            setText(form, R.id.distrcknwedtxt, "2500");
            Testsupport.pick(form.findViewById(R.id.distrcktxtvewg), "Kakamega");
            pickTime(form.findViewById(R.id.distrcknewbtna), 8, 0);
            assertEquals("8:00 AM", text(form, R.id.distrcknewbtna));
            setText(form, R.id.distrcknwedtxta, "1000");
            pickTime(form.findViewById(R.id.distrcknewbtnb), 8, 30);
            // One extra card for two drops: Bungoma at 1030 first, then Kakamega at 1050.
            form.findViewById(R.id.dropFab).performClick();
            String[][] drops = {{"Bungoma", "1030"}, {"Kakamega", "1050"}};
            for (int i = 0; i < 2; i++) {
                Testsupport.pick(form.findViewById(form.dropIdecs.get(1).get(i)), drops[i][0]);
                setText(form, form.dropIdecs.get(2).get(i), drops[i][1]);
                // Drop i arrives at 9 + i o'clock and leaves 15 minutes later.
                pickTime(form.findViewById(form.dropIdecs.get(3).get(i)), 9 + i, 0);
                pickTime(form.findViewById(form.dropIdecs.get(4).get(i)), 9 + i, 15);
            }
            Testsupport.pick(form.findViewById(R.id.distrcktxtvewm), "Kakamega");
            setText(form, R.id.distrcknwedtxtc, "1080");
            pickTime(form.findViewById(R.id.distrcknewbtnc), 17, 0);

            form.findViewById(R.id.newdistracksavbtn).performClick();
            // The post finishes later, so this polls for the first toast, up to a limit of 60000.
            Testsupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 60000);
            assertEquals("Data posted successfully", ShadowToast.getTextOfLatestToast());

            // Distances 50 (last drop), 80 (return) and 160 (each drop out and back); fuel at
            // 5 t (5 km/l) and 183 a litre; 3PL at the 3000 kg band's minimum; 2.5 t of 5 t.
            List<List<String>> posted = backend.query("SELECT distrackdate, distrackregnum, distrackdestname, distrackfsdroptmearv,"
                    + " distracksdropodo, distracktdropodo, distrackretorigodo, distrackdropnums, distrackcapacity, distrackdelytype,"
                    + " distrackmts, distrackddist, distracktodist, distracktudist, distracktofuel, distracktufuel, distrackthrpl,"
                    + " distrackcapacty, distrackcosavng, distracksbmt, distrackstate, distrackleasemodel"
                    + " FROM `your-project-id.oaftools.distracktable`");
            assertEquals(1, posted.size());
            // The date is posted as yyyy-MM-dd, and the drop names are joined by a semicolon and a
            // space in drop order. The second drop's odo is 1050, the unused third slot is 0, and
            // the weight of 2500 is posted as 2.5.
            assertEquals(Arrays.asList(today, "KCA 123A", "Bungoma; Kakamega", "9:00 AM", "1050", "0", "1080", "2", "5", "Duka delivery",
                    "2.5", "50", "80", "160", "2928", "5856", "11000", "50", "0.04", "U-7", "Active", "Leased"), posted.get(0));

            // Reads back the local copy with state Active. Its date is kept as the form showed it,
            // and its record code equals the one the backend stored.
            List<String> stored = new Distrackres(form).gtdistrckSingrecd("distrackSummary", "distracktbl", "distrackstate", "Active",
                    new ArrayList<>(Arrays.asList("distrackdate", "distrackdestname", "distrackdropnums", "distracktype", "distrackrecode")));
            assertEquals(5, stored.size());
            assertEquals(Arrays.asList(new SimpleDateFormat("dd-MMMM-yyyy").format(new Date()), "Bungoma; Kakamega", "2", "Duka delivery"), stored.subList(0, 4));
            assertEquals(backend.query("SELECT distrackrecode FROM `your-project-id.oaftools.distracktable`").get(0).get(0), stored.get(4));

            // After posting, the form finishes and starts Distrack. The rebuilt list shows the new
            // trip's origin, Kakamega.
            assertTrue(form.isFinishing());
            Intent back = shadowOf(form).getNextStartedActivity();
            assertEquals(Distrack.class.getName(), back.getComponent().getClassName());
            Distrack list = Robolectric.buildActivity(Distrack.class, back).setup().get();
            Testsupport.idleUntil(() -> list.distscroLayout.getChildCount() > 0 && !list.distprogbar.isIndeterminate(), 10000);
            assertEquals("Kakamega;", origins(list));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void startedWithNoExtrasOrNoModeListsTheDefaultRange() {
        storeTrip(today, "Kisumu", "diStrack1", "Duka A", "1100");
        Intent bare = new Intent(context, Distrack.class);
        Intent noMode = new Intent(context, Distrack.class).putExtra("determtabmng", "disTrecod");
        // Neither an Intent with no extras nor one with only determtabmng stops the list from
        // loading today's trip.
        for (Intent intent : new Intent[]{bare, noMode}) {
            Distrack list = Robolectric.buildActivity(Distrack.class, intent).setup().get();
            Testsupport.idleUntil(() -> list.distscroLayout.getChildCount() > 0 && !list.distprogbar.isIndeterminate(), 10000);
            assertEquals("Kisumu;", origins(list));
        }
    }

    @Test
    public void distanceOfAMilesTripIsGivenInKilometres() {
        storeTrip(today, "Kisumu", "diStrack1", "Duka A", "1100");
        // Changes the odo type to Miles after storing. Origin 1000 to return 1200 is 200 miles,
        // which comes back through distkms as 322 km, rounded to a whole number.
        new Dbcluzz(context).getWritableDatabase().execSQL("UPDATE distracktbl SET distrackodotype = ?", new Object[]{"Miles"});
        // Returns one list per requested column, filtered from today to today, so index 1 is the
        // distkms column.
        List<ArrayList<String>> columns = new Distrackres(context).gtAldistrckrecods("distrackSummary", "distracktbl", "distrackstate",
                new ArrayList<>(Arrays.asList("distrackorigname", "distkms")), "", today, today);
        assertEquals(Arrays.asList("322"), columns.get(1));
    }
}
