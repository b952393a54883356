/*
 * Robolectric tests of the M-Pesa tracking screens: the list screen Mpesatrc, which shows stored
 * records for a date range, and the record form Mpesatrcnew, which views, checks and posts a
 * record. Static helpers write straight into the app's local SQLite tables, records through
 * Dbmresoc and drivers through Dbcluzz. Other helpers open the screens by clicking through from
 * the home screen as an Admin, then read rows, dialogs and toasts back from the views. Robolectric
 * does not launch started activities by itself, so each test takes the next started intent and
 * builds that activity itself. Only completeRecordIsPostedStoredAndListed starts the local
 * backend, and postWithBackendDownWarnsAndEnablesSaveAgain runs without one.
 */
package com.fenrerex.oafmessanger.mpesatrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrerex.oafmessanger.R;
import com.fenrerex.oafmessanger.Testsupport;
import com.fenrerex.oafmessanger.dbess.Dbcluzz;
import com.fenrerex.oafmessanger.resources.Dbmresoc;

import backendstub.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MpesatrcTest {
    /**
     * Column names for the local mpesatrck table, matched by position to the fifteen values
     * storeRecord passes, so both lists must keep the same order and length.
     */
    private static final List<String> COLUMNS = Arrays.asList("mpesatrckdate", "mpesatrcktransact", "mpesatrckactiv",
            "mpesatrcktrfcode", "mpesatrckdescript", "mpesatrckdriver", "mpesatrckphonum", "mpesatrckreggy",
            "mpesatrckprovid", "mpesatrckdestn", "mpesatrckamnt", "mpesatrckdist", "mpesatrckrecipnt",
            "mpesatrckstate", "mpesatrckrecode");

    /** yyyy-MM-dd for today plus the given number of days. */
    static String day(int offset) {
        // Calendar.add carries over month and year ends, so offsets such as -120 or 5 give valid
        // dates across month boundaries.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    static String shortDate(String iso) throws Exception {
        // Turns a yyyy-MM-dd date into the dd-MMM-yyyy form the list rows show. The month
        // abbreviation comes from the default locale.
        return new SimpleDateFormat("dd-MMM-yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(iso));
    }

    static void storeRecord(String date, String driver, String amount, String code) {
        // Bypasses the form and writes one row straight to the local table. Only the date, driver,
        // amount and last code vary, and every other field is fixed.
        new Dbmresoc(RuntimeEnvironment.getApplication()).insrtGendata("mpesatrck", new ArrayList<>(COLUMNS),
                new ArrayList<>(Arrays.asList(date, "Cash outflow", "Night outs", "QX12AB", "Night out Kisumu", driver,
                        "0722000111", "KBX 123A", "Trans Co", "Kisumu", amount, "120", "Service provider(Individual)",
                        "Pending", code)));
    }

    /** Opens the M-Pesa screen from the home screen's first tile, as an Admin user. */
    static Mpesatrc openFromHome() {
        // The user is stored before the home screen opens, so the screens see an Admin with user
        // code USR-7, which the posting test later expects as submitter.
        Testsupport.storeUser(RuntimeEnvironment.getApplication(), "USR-7", "Admin");
        return Testsupport.openFromHome(R.id.btnhmsrc, Mpesatrc.class);
    }

    /** The list's rows as "date|recipient|amount", once the loader has attached them. */
    static List<String> rows(Activity screen, int expected) {
        ViewGroup scroll = screen.findViewById(R.id.mpesascrollview);
        List<String> out = new ArrayList<>();
        // The predicate is polled until it holds, and out is cleared on each attempt so retries do
        // not pile up rows from earlier passes.
        Testsupport.idleUntil(() -> {
            out.clear();
            if (scroll.getChildCount() == 0) return false;
            RecyclerView list = (RecyclerView) scroll.getChildAt(0);
            // A RecyclerView only attaches item views during layout, so it is measured and laid
            // out by hand at 1080 by 4000 pixels. Rows below that height would not be read.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                out.add(text(row, R.id.mpsdate) + "|" + text(row, R.id.mpsreceipnt) + "|" + text(row, R.id.mpsamnt));
            }
            // The predicate is met only when the attached row count equals expected, so a partly
            // loaded list keeps the wait going.
            return out.size() == expected;
        }, 10000);
        return out;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsDefaultRangeAndReloadsForPickedFromDate() throws Exception {
        // Three records: today, 120 days back and 5 days ahead. Only today's falls in the default
        // range, as the first assertion shows.
        storeRecord(day(0), "Peter Otieno", "2500", "Mpesa1");
        storeRecord(day(-120), "Mary Akinyi", "12000", "Mpesa2");
        storeRecord(day(5), "Tom Kamau", "300", "Mpesa3");
        Mpesatrc screen = openFromHome();

        // The amount 2500 is listed with a grouping separator as 2,500.
        assertEquals(Arrays.asList(shortDate(day(0)) + "|Peter Otieno|2,500"), rows(screen, 1));

        screen.findViewById(R.id.mpesaFrodta).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // One day before the older record, so moving the start here brings the 120-day-old record
        // into range.
        String from = day(-121);
        // DatePickerDialog months are zero-based, hence the minus one. The year, month and day
        // come from positions 0-4, 5-7 and 8 on of the yyyy-MM-dd string.
        picker.updateDate(Integer.parseInt(from.substring(0, 4)), Integer.parseInt(from.substring(5, 7)) - 1,
                Integer.parseInt(from.substring(8)));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted, including the list reload.
        shadowOf(Looper.getMainLooper()).idle();

        // The hidden field keeps the picked date as yyyy-MM-dd, while the button shows the short
        // dd-MMM-yyyy form.
        assertEquals(from, text(screen.getWindow().getDecorView(), R.id.mpesaDatecet));
        assertEquals(shortDate(from), ((Button) screen.findViewById(R.id.mpesaFrodta)).getText().toString());
        // Rows come oldest first. The record 5 days ahead is still missing, so changing the start
        // date leaves the end of the range where it was.
        assertEquals(Arrays.asList(shortDate(day(-120)) + "|Mary Akinyi|12,000", shortDate(day(0)) + "|Peter Otieno|2,500"),
                rows(screen, 2));
    }

    @Test
    public void tappingRowDateOpensRecordWithStateAndNoSave() throws Exception {
        storeRecord(day(0), "Peter Otieno", "2500", "Mpesa1");
        Mpesatrc screen = openFromHome();
        rows(screen, 1);
        RecyclerView list = (RecyclerView) ((ViewGroup) screen.findViewById(R.id.mpesascrollview)).getChildAt(0);
        // Only the date cell of the row is clicked, and that click opens the record.
        list.getChildAt(0).findViewById(R.id.mpsdate).performClick();

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Mpesatrcnew.class.getName(), started.getComponent().getClassName());
        // The intent and its extras are handed to a freshly built form, because Robolectric only
        // records the start.
        Mpesatrcnew form = Robolectric.buildActivity(Mpesatrcnew.class, started).setup().get();
        // The form fills its scroll container after it starts, so the checks wait until it has
        // content.
        Testsupport.idleUntil(() -> ((ViewGroup) form.findViewById(R.id.newmpesascroll)).getChildCount() > 0, 10000);

        assertEquals("View record", text(form.getWindow().getDecorView(), R.id.nwprdsttle));
        // The form's date button uses the full month name (dd-MMMM-yyyy), unlike the list's
        // abbreviated month.
        assertEquals(new SimpleDateFormat("dd-MMMM-yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(day(0))),
                ((Button) form.findViewById(R.id.prdnewbtn)).getText().toString());
        assertEquals("Cash outflow", ((Spinner) form.findViewById(R.id.mpesaspin)).getSelectedItem());
        assertEquals("Night outs", ((Spinner) form.findViewById(R.id.mpesaspina)).getSelectedItem());
        assertEquals("Service provider(Individual)", ((Spinner) form.findViewById(R.id.mpesaspinb)).getSelectedItem());
        assertEquals("Peter Otieno", text(form.getWindow().getDecorView(), R.id.mpesanwtxtspin));
        assertEquals("2,500", text(form.getWindow().getDecorView(), R.id.mpesanwedtxtf));
        assertEquals("Pending", text(form.getWindow().getDecorView(), R.id.mpesatxtvewn));
        // In view mode the state row is shown, and the save button is INVISIBLE, which keeps its
        // layout space.
        assertEquals(View.VISIBLE, form.findViewById(R.id.mpesavewcontm).getVisibility());
        assertEquals(View.INVISIBLE, form.findViewById(R.id.newmpesavbtn).getVisibility());
    }

    static void settle() {
        // Advances the main looper clock by 200 ms, running delayed posts such as spinner
        // selection callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The new-record form, opened from the list screen's new-record button. */
    static Mpesatrcnew openNewForm() {
        Mpesatrc screen = openFromHome();
        screen.findViewById(R.id.newmpesarecodbtn).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Mpesatrcnew.class.getName(), started.getComponent().getClassName());
        Mpesatrcnew form = Robolectric.buildActivity(Mpesatrcnew.class, started).setup().get();
        Testsupport.idleUntil(() -> ((ViewGroup) form.findViewById(R.id.newmpesascroll)).getChildCount() > 0, 10000);
        settle();
        return form;
    }

    static void select(Activity form, int spinner, String item) {
        Spinner sp = form.findViewById(spinner);
        // The item must be in the spinner's adapter. The cast assumes the spinner is backed by an
        // ArrayAdapter of strings.
        sp.setSelection(((ArrayAdapter<String>) sp.getAdapter()).getPosition(item));
        settle();
    }

    /** The names the driver search picker lists, once it has opened. */
    static List<String> pickerNames() {
        List<String> names = new ArrayList<>();
        // The latest dialog may already be showing before its list exists, so the wait also
        // requires the cotactlay container. Each entry's first child holds the name.
        Testsupport.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.cotactlay) != null, 10000);
        ViewGroup found = ShadowDialog.getLatestDialog().findViewById(R.id.cotactlay);
        for (int i = 0; i < found.getChildCount(); i++) {
            names.add(((TextView) ((ViewGroup) found.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return names;
    }

    static void storeDrivers() {
        // Two drivers in the order name, phone, code, registration, location, size, lease type,
        // region, company, last code.
        List<List<String>> rows = Arrays.asList(
                Arrays.asList("Peter Otieno", "0711000222", "U1", "KCA 501B", "Kisumu", "10T", "Lease", "West", "Otieno Haulage", "W1"),
                Arrays.asList("Mary Akinyi", "0733444555", "U2", "KDD 777C", "Busia", "5T", "Own", "West", "Akinyi Freight", "W2"));
        ArrayList<ArrayList<String>> columns = new ArrayList<>();
        // insertDriversmod takes columns, not rows, so the rows are turned sideways. For example,
        // columns.get(0) is [Peter Otieno, Mary Akinyi] and columns.get(1) is [0711000222,
        // 0733444555].
        for (int c = 0; c < 10; c++) {
            ArrayList<String> col = new ArrayList<>();
            for (List<String> r : rows) col.add(r.get(c));
            columns.add(col);
        }
        new Dbcluzz(RuntimeEnvironment.getApplication()).insertDriversmod(columns);
    }

    static int storedRecords() {
        // Counts every row of the local mpesatrck table, whoever stored it.
        try (Cursor c = new Dbcluzz(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT * FROM mpesatrck", null)) {
            return c.getCount();
        }
    }

    @Test
    public void driverPickerSearchesAndFillsDriverDetails() {
        storeDrivers();
        Mpesatrcnew form = openNewForm();
        View decor = form.getWindow().getDecorView();

        form.findViewById(R.id.mpesanwtxtspin).performClick();
        // Stored drivers are listed in insert order, followed by a Staff entry.
        assertEquals(Arrays.asList("Peter Otieno", "Mary Akinyi", "Staff"), pickerNames());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ttlehead)).setText("akin");
        // The search "akin" matches "Mary Akinyi" despite the capital A, so matching ignores case.
        // Staff stays listed under the filter.
        assertEquals(Arrays.asList("Mary Akinyi", "Staff"), pickerNames());
        ViewGroup found = ShadowDialog.getLatestDialog().findViewById(R.id.cotactlay);
        ((ViewGroup) found.getChildAt(0)).getChildAt(0).performClick();
        settle();

        assertEquals("Mary Akinyi", text(decor, R.id.mpesanwtxtspin));
        // Picking a driver fills the phone, registration and company from that driver's row
        // (values at positions 1, 3 and 8).
        assertEquals("0733444555", text(decor, R.id.mpesanwedtxtb));
        assertEquals("KDD 777C", text(decor, R.id.mpesanwedtxtc));
        assertEquals("Akinyi Freight", text(decor, R.id.mpesanwedtxtd));
    }

    @Test
    public void saveNamesMissingFieldsAndCashInflowHidesTripSections() {
        Mpesatrcnew form = openNewForm();
        // With nothing filled in, the toast names every missing field in form order, comma
        // separated.
        form.findViewById(R.id.newmpesavbtn).performClick();
        assertEquals("select date, select transaction type, select activity type, enter transaction code, "
                + "enter description, select driver's name, enter phone No., enter truck reg No., enter lease provider, "
                + "enter destination, enter amount, enter distance, select payable to", ShadowToast.getTextOfLatestToast());

        // Cash inflow hides eight trip sections and sets the activity and payable-to spinners to
        // Cash inflow. That leaves only the date and amount required, as the next toast shows.
        select(form, R.id.mpesaspin, "Cash inflow");
        for (int id : new int[]{R.id.mpesavewcontc, R.id.mpesavewcontd, R.id.mpesavewconte, R.id.mpesavewcontf,
                R.id.mpesavewcontg, R.id.mpesavewconth, R.id.mpesavewconti, R.id.mpesavewcontk}) {
            assertEquals(View.GONE, form.findViewById(id).getVisibility());
        }
        assertEquals("Cash inflow", ((Spinner) form.findViewById(R.id.mpesaspina)).getSelectedItem());
        assertEquals("Cash inflow", ((Spinner) form.findViewById(R.id.mpesaspinb)).getSelectedItem());
        form.findViewById(R.id.newmpesavbtn).performClick();
        assertEquals("select date, enter amount", ShadowToast.getTextOfLatestToast());

        // Switching back shows the sections again and resets payable-to to Select. The failed
        // saves left the button enabled and stored nothing.
        select(form, R.id.mpesaspin, "Cash outflow");
        assertEquals(View.VISIBLE, form.findViewById(R.id.mpesavewcontc).getVisibility());
        assertEquals("Select", ((Spinner) form.findViewById(R.id.mpesaspinb)).getSelectedItem());
        assertTrue(form.findViewById(R.id.newmpesavbtn).isEnabled());
        assertEquals(0, storedRecords());
    }

    /** Fills every field of an outflow record, the driver through the search picker. */
    static void fillOutflow(Mpesatrcnew form) {
        // Accepting the picker without changing it keeps today's date, which the backend row later
        // expects as day(0).
        form.findViewById(R.id.prdnewbtn).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        select(form, R.id.mpesaspin, "Cash outflow");
        select(form, R.id.mpesaspina, "Night outs");
        ((EditText) form.findViewById(R.id.mpesanwedtxt)).setText("QX12AB");
        ((EditText) form.findViewById(R.id.mpesanwedtxta)).setText("Night out Kisumu");
        form.findViewById(R.id.mpesanwtxtspin).performClick();
        // Peter Otieno comes first because storeDrivers inserted him first, so clicking entry 0
        // picks him.
        assertEquals("Peter Otieno", pickerNames().get(0));
        ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.cotactlay)).getChildAt(0)).getChildAt(0).performClick();
        settle();
        ((EditText) form.findViewById(R.id.mpesanwedtxte)).setText("Kisumu");
        ((EditText) form.findViewById(R.id.mpesanwedtxtf)).setText("1500");
        ((EditText) form.findViewById(R.id.mpesanwedtxtg)).setText("120 km");
        select(form, R.id.mpesaspinb, "Fuel station");
    }

    @Test
    public void completeRecordIsPostedStoredAndListed() throws Exception {
        storeDrivers();
        Backend backend = Testsupport.startBackend();
        try {
            Mpesatrcnew form = openNewForm();
            fillOutflow(form);
            // The save button is disabled as soon as the post starts and stays so until it
            // completes.
            form.findViewById(R.id.newmpesavbtn).performClick();
            assertFalse(form.findViewById(R.id.newmpesavbtn).isEnabled());
            Testsupport.idleUntil(() -> "Data posted successfully".equals(ShadowToast.getTextOfLatestToast()), 60000);

            // The posted row carries the driver's phone, registration and company from the picker
            // rather than from typed text, and USR-7 from the stored user as submitter.
            assertEquals(Arrays.asList(Arrays.asList(day(0), "Cash outflow", "Night outs", "QX12AB", "Peter Otieno",
                    "0711000222", "KCA 501B", "Otieno Haulage", "Kisumu", "1500", "120", "Fuel station", "USR-7", "Pending")),
                    backend.query("SELECT mpesatrckdate, mpesatrcktranstype, mpesatrckactiv, mpesatrcktrfcode, mpesatrckdriver,"
                            + " mpesatrckphonum, mpesatrcktruckreg, mpesatrckprovid, mpesatrckdestn, mpesatrckamnt, mpesatrckdist,"
                            + " mpesatrckrecipnt, mpesatrcksbmt, mpesatrckstate FROM `your-project-id.oaftools.mpesatracker`"));
            // After a successful post, exactly one local copy is stored, the form finishes and
            // reopens the list, which shows the new record.
            assertEquals(1, storedRecords());
            assertTrue(form.isFinishing());
            Intent back = shadowOf(form).getNextStartedActivity();
            assertEquals(Mpesatrc.class.getName(), back.getComponent().getClassName());
            Mpesatrc list = Robolectric.buildActivity(Mpesatrc.class, back).setup().get();
            assertEquals(Arrays.asList(shortDate(day(0)) + "|Peter Otieno|1,500"), rows(list, 1));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server bound.
            backend.stop();
        }
    }

    @Test
    public void postWithBackendDownWarnsAndEnablesSaveAgain() {
        storeDrivers();
        Mpesatrcnew form = openNewForm();
        fillOutflow(form);
        form.findViewById(R.id.newmpesavbtn).performClick();
        // No backend runs here, so the post fails. The wait is twice the success case's limit.
        Testsupport.idleUntil(() -> "Please ensure that you have a stable network".equals(ShadowToast.getTextOfLatestToast()), 120000);
        // After the failure the button is usable again, nothing is stored locally and the form
        // stays open.
        assertTrue(form.findViewById(R.id.newmpesavbtn).isEnabled());
        assertEquals(0, storedRecords());
        assertFalse(form.isFinishing());
    }

    @Test
    public void startedWithNoExtrasListsTheDefaultRange() throws Exception {
        storeRecord(day(0), "Peter Otieno", "2500", "Mpesa1");
        // Launched with a bare intent instead of from home, and it still lists today's record in
        // the default range.
        Mpesatrc screen = Robolectric.buildActivity(Mpesatrc.class,
                new Intent(RuntimeEnvironment.getApplication(), Mpesatrc.class)).setup().get();
        assertEquals(Arrays.asList(shortDate(day(0)) + "|Peter Otieno|2,500"), rows(screen, 1));
    }
}
