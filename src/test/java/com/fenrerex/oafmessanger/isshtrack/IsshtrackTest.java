/*
 * Robolectric tests that drive the issue list activity and the issue form activity through their
 * views, against a backend started for each test and the app's SQLite helper. Each test seeds
 * local issue or truck rows through Dbcluzz and opens the list the way the home screen does. It
 * then idles the main looper until the list's scroll view holds its RecyclerView, and clicks views
 * and reads their texts. Forms are built from the intents the list starts. The new-issue form's
 * controller is kept in a field so the camera test can pause and resume it.
 */
package com.fenrerex.oafmessanger.isshtrack;

import static com.fenrerex.oafmessanger.Testsupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrerex.oafmessanger.R;
import com.fenrerex.oafmessanger.Testsupport;
import com.fenrerex.oafmessanger.dbess.Dbcluzz;
import com.fenrerex.oafmessanger.resources.Resocs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import backendstub.Backend;

/** Issue tracker: the list from the home screen's fourth tile, viewing an issue, reporting one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IsshtrackTest {
    /**
     * The Robolectric application, shared by every Dbcluzz, Resocs and Testsupport call so they
     * all see the same database and preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Started anew in user() and stopped in stopBackend(); its query method reads back what the
     * form posted.
     */
    private Backend backend;
    /**
     * Set only by openNewForm; forms opened from a row are built without keeping their controller,
     * so only a new-issue form can be paused and resumed.
     */
    private ActivityController<Isshtrcknew> formController;

    /**
     * Runs before each test. The stored user "USR7" is the submitter the post test expects in the
     * tpndishsbmt column.
     */
    @Before
    public void user() throws Exception {
        backend = Testsupport.startBackend();
        // The form keeps a pending camera shot in static fields, which outlive a test.
        ReflectionHelpers.setStaticField(Isshtrcknew.class, "crrntPhotoPath", null);
        Testsupport.storeUser(context, "USR7", "Field");
    }

    /**
     * Runs after each test so the next test can start its own backend.
     */
    @After
    public void stopBackend() {
        backend.stop();
        // Here, decoding a record's photo path "path" (no photo) leaves an empty file of that name.
        new File("path").delete();
    }

    /**
     * Three stored dates in two years let each range change drop a different row.
     */
    @Test
    public void listShowsIssuesInTheRangeAndReloadsOnANewFromOrToDate() {
        storeIssues(issue("2024-03-05", "KAA 001A", "isshtrck1", "path"),
                issue("2024-05-10", "KBB 002B", "isshtrck2", "path"),
                issue("2023-01-01", "KCC 003C", "isshtrck3", "path"));
        // With the range the list opens with, none of the three stored dates is shown, as the next
        // assertion checks.
        Isshtrack list = openList();
        assertEquals(new ArrayList<String>(), rowDates(list));

        // Month indexes start at zero, so (2024, 2, 1) is 1 March 2024; the hidden field takes
        // yyyy-MM-dd and the button shows dd-MMM-yyyy. The 2023 row falls before the new start,
        // leaving two rows.
        pickRange(list, R.id.isshtrckFrodta, 2024, 2, 1);
        assertEquals("2024-03-01", ((TextView) list.findViewById(R.id.isshtrckDatecet)).getText().toString());
        assertEquals("01-Mar-2024", ((Button) list.findViewById(R.id.isshtrckFrodta)).getText().toString());
        assertEquals(Arrays.asList("05-March-2024", "10-May-2024"), rowDates(list));

        // (2024, 3, 30) is 30 April 2024, so the range 2024-03-01 to 2024-04-30 keeps 5 March and
        // drops 10 May.
        pickRange(list, R.id.isshtrckTodta, 2024, 3, 30);
        assertEquals(Arrays.asList("05-March-2024"), rowDates(list));
        // After two reloads the header container still has exactly one child, so a reload replaces
        // the header rather than adding another.
        ViewGroup header = list.findViewById(R.id.isshtrckhedcont);
        assertEquals(1, header.getChildCount());
    }

    /**
     * Runs in a wide landscape configuration, where the header's first child holds four column
     * titles.
     */
    @Test
    @Config(qualifiers = "w900dp-h480dp-land")
    public void wideLandscapeListLoadsItsRowsUnderTheFourTitles() {
        // Dated today so that the row falls inside the range the list opens with, without picking
        // dates.
        storeIssues(issue(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "KAA 001A", "isshtrck1", "path"));
        Isshtrack list = openList();
        assertEquals(Arrays.asList(new SimpleDateFormat("dd-MMMM-yyyy").format(new Date())), rowDates(list));
        assertEquals(4, ((ViewGroup) ((ViewGroup) list.findViewById(R.id.isshtrckhedcont)).getChildAt(0)).getChildCount());
    }

    /**
     * A 64 by 48 pixel JPEG is written for the first issue; the second gets "path", which stands
     * for no photo.
     */
    @Test
    public void tappingARowsDateOpensTheIssueReadOnlyWithItsPhotoOrThePlaceholder() throws Exception {
        File pic = new File(context.getFilesDir(), "issue.jpg");
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(pic)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        storeIssues(issue("2024-03-05", "KAA 001A", "isshtrck1", pic.getAbsolutePath()),
                issue("2024-03-06", "KBB 002B", "isshtrck2", "path"));
        Isshtrack list = openList();
        // Widening the start to 1 March puts both March rows in the list, in the order 5 March
        // then 6 March.
        pickRange(list, R.id.isshtrckFrodta, 2024, 2, 1);

        // A form opened from a row is read-only: its title reads "View record" and its save button
        // is invisible.
        Isshtrcknew withPhoto = openRow(list, 0);
        assertEquals("View record", ((TextView) withPhoto.findViewById(R.id.nwishtrcksttle)).getText().toString());
        assertEquals(View.INVISIBLE, withPhoto.findViewById(R.id.newisshtrckvbtn).getVisibility());
        assertEquals("05-March-2024", ((Button) withPhoto.findViewById(R.id.isshtrcknewbtn)).getText().toString());
        assertEquals("KAA 001A", text(withPhoto, R.id.isstrcknewtxtvewb));
        assertEquals("Trans KAA 001A", text(withPhoto, R.id.isstrcknewtxtvewd));
        assertEquals("Western", text(withPhoto, R.id.isstrcknewtxtvewf));
        assertEquals("Kakamega", text(withPhoto, R.id.isstrcknewtxtvewh));
        assertEquals("Truck related", ((Spinner) withPhoto.findViewById(R.id.isshtrcknewspin)).getSelectedItem());
        assertEquals("Brakes squeal", ((EditText) withPhoto.findViewById(R.id.isshtrcknewedtxt)).getText().toString());
        ImageView image = withPhoto.findViewById(R.id.issuesimage);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // The file is 64 pixels wide but the image view shows a 50-pixel-wide bitmap, so the form
        // scales the photo before showing it.
        assertEquals(50, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        Isshtrcknew noPhoto = openRow(list, 1);
        assertEquals("KBB 002B", text(noPhoto, R.id.isstrcknewtxtvewb));
        // The placeholder is compared pixel by pixel with sameAs, because the drawable in the view
        // is a different object from the one loaded here.
        Bitmap placeholder = ((BitmapDrawable) context.getDrawable(R.drawable.noimage)).getBitmap();
        assertTrue(placeholder.sameAs(((BitmapDrawable) ((ImageView) noPhoto.findViewById(R.id.issuesimage)).getDrawable()).getBitmap()));
    }

    /**
     * Stores the two trucks so that picking "KAA 001A" fills its transporter, region and
     * warehouse.
     */
    @Test
    public void aCompleteIssueIsPostedStoredAndTheListComesBackWithIt() throws Exception {
        storeTrucks();
        Isshtrack list = openList();
        Isshtrcknew form = openNewForm(list);
        fillAndSave(form, "KAA 001A");
        // While the post runs, a progress dialog shows "Posting request...." and the save button
        // is disabled, which blocks a second post.
        assertEquals("Posting request....", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textDialog)).getText().toString());
        assertFalse(form.findViewById(R.id.newisshtrckvbtn).isEnabled());
        assertEquals("Data posted successfully", awaitToast());

        // fillAndSave accepts the picker's default date, so the posted date is expected to match
        // the date the list shows in this field.
        String today = ((TextView) list.findViewById(R.id.isshtrckDateceta)).getText().toString();
        List<List<String>> posted = backend.query("SELECT tpndishdate, tpndtrucknum, tpndtransporter, tpndregion, tpndwarehouse,"
                + " tpndissuetype, tpndissuedesc, tpndissuestate, tpndishrecode, tpndishstate, tpndishsbmt, tpndishtblpath"
                + " FROM `your-project-id.oaftools.tpndishtbl`");
        assertEquals(1, posted.size());
        // The record code is generated by the form, so only its "isshtrck" prefix is checked and
        // the value is reused for the photo table.
        String recode = posted.get(0).get(8);
        // Spinner position 2 posts "Field related"; with no photo the path column holds "path" and
        // the photo table gets "NoImage".
        assertEquals(Arrays.asList(today, "KAA 001A", "TransCo", "Western", "Bungoma WH", "Field related",
                "Gate locked at the store", "Pending", recode, "Active", "USR7", "path"), posted.get(0));
        assertTrue(recode.startsWith("isshtrck"));
        assertEquals(Arrays.asList(Arrays.asList(recode, "NoImage")),
                backend.query("SELECT issuesrecode, issuesphoto FROM `your-project-id.oaftools.issuespics`"));
        assertEquals(1L, storedIssues());

        // After a successful post both activities finish, and the form starts a fresh list, built
        // here from that intent.
        assertTrue(list.isFinishing());
        assertTrue(form.isFinishing());
        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(Isshtrack.class.getName(), back.getComponent().getClassName());
        Isshtrack again = Robolectric.buildActivity(Isshtrack.class, back).setup().get();
        idleUntil(() -> ((ViewGroup) again.findViewById(R.id.isshtrckscrollview)).getChildCount() > 0, 10000);
        // The expected row text is today's date passed through Resocs.gtDpresocs, which gives the
        // date format the rows show.
        assertEquals(Arrays.asList(new Resocs(context).gtDpresocs(today)), rowDates(again));
        assertEquals(today, ((TextView) again.findViewById(R.id.isshtrckDateceta)).getText().toString());
    }

    @Test
    public void photoFromTheCameraIntentsFileProviderUriIsShownOnResumeAndPosted() throws Exception {
        Isshtrack list = openList();
        Isshtrcknew form = openNewForm(list);
        // The photo button starts a capture intent whose output uri comes from the app's
        // FileProvider.
        form.findViewById(R.id.issuesbtn).performClick();
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.fenrerex.oafmessanger.fileprovider", out.getAuthority());
        assertEquals("tupande_pictures", out.getPathSegments().get(0));

        // The device's part: the camera covers the form and writes its shot through the uri; the
        // form was started without a result, so it just resumes. Robolectric keeps the public
        // Pictures directory the form makes apart from external storage, where filepaths.xml (and
        // a device) puts it, so that directory is made here.
        formController.pause().stop();
        // The file backing the uri: external storage, then Pictures/TupandeDirectory, then the
        // uri's last segment.
        File shotFile = new File(Environment.getExternalStorageDirectory(), "Pictures/TupandeDirectory/" + out.getLastPathSegment());
        shotFile.getParentFile().mkdirs();
        Bitmap shot = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        // Writing through the content resolver goes via the FileProvider into shotFile, so the
        // form finds the shot at the path it recorded.
        try (OutputStream os = context.getContentResolver().openOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // On resume the form shows the shot scaled to 50 pixels wide and lists its absolute path
        // in isshphotosPath.
        formController.restart().resume();

        Bitmap shown = ((BitmapDrawable) ((ImageView) form.findViewById(R.id.issuesimage)).getDrawable()).getBitmap();
        assertEquals(50, shown.getWidth());
        assertEquals(shotFile.getAbsolutePath(), Isshtrcknew.isshphotosPath.get(0));

        storeTrucks();
        fillAndSave(form, "KAA 001A");
        assertEquals("Data posted successfully", awaitToast());
        // The posted record carries the shot's path, and its record code links it to the row in
        // the photo table.
        List<String> posted = backend.query("SELECT tpndishtblpath, tpndishrecode FROM `your-project-id.oaftools.tpndishtbl`").get(0);
        assertEquals(shotFile.getAbsolutePath(), posted.get(0));
        String photo = backend.query("SELECT issuesphoto FROM `your-project-id.oaftools.issuespics` WHERE issuesrecode = ?", posted.get(1)).get(0).get(0);
        // The photo is posted as Base64; the first two decoded bytes 0xFF 0xD8 are the JPEG
        // start-of-image marker, which shows JPEG bytes were sent.
        byte[] jpeg = Base64.getDecoder().decode(photo);
        assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));
    }

    /**
     * Checks validation order and the offline path, with nothing stored or posted at the end.
     */
    @Test
    public void savingWithAFieldMissingOrOfflinePostsNothing() throws Exception {
        storeTrucks();
        Isshtrack list = openList();
        Isshtrcknew form = openNewForm(list);
        form.findViewById(R.id.newisshtrckvbtn).performClick();
        // With every field empty, the toast lists all four missing items in a fixed order.
        assertEquals("select date, select truck, select issue type, enter description", ShadowToast.getTextOfLatestToast());

        Testsupport.pickDate(form.findViewById(R.id.isshtrcknewbtn), 2024, 2, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05-March-2024", ((Button) form.findViewById(R.id.isshtrcknewbtn)).getText().toString());
        // Picking "KBB 002B" fills HaulIt, Eastern and Kitui WH from the second stored truck row.
        Testsupport.pick(form.findViewById(R.id.isstrcknewtxtvewb), "KBB 002B");
        assertEquals("HaulIt", text(form, R.id.isstrcknewtxtvewd));
        assertEquals("Eastern", text(form, R.id.isstrcknewtxtvewf));
        assertEquals("Kitui WH", text(form, R.id.isstrcknewtxtvewh));
        ((Spinner) form.findViewById(R.id.isshtrcknewspin)).setSelection(2);
        form.findViewById(R.id.newisshtrckvbtn).performClick();
        // Once date, truck and type are set, only the description is reported missing, and the
        // save button stays enabled.
        assertEquals("enter description", ShadowToast.getTextOfLatestToast());
        assertTrue(form.findViewById(R.id.newisshtrckvbtn).isEnabled());

        ((EditText) form.findViewById(R.id.isshtrcknewedtxt)).setText("Tyre burst");
        // Clearing the active network makes the form refuse to post: it shows a toast, closes its
        // dialog and re-enables save.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        form.findViewById(R.id.newisshtrckvbtn).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(form.findViewById(R.id.newisshtrckvbtn).isEnabled());
        // Idling first lets any queued work run before the checks that nothing reached either
        // store.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0L, storedIssues());
        assertEquals(0, backend.query("SELECT * FROM `your-project-id.oaftools.tpndishtbl`").size());
        // The list stays open because no post succeeded.
        assertFalse(list.isFinishing());
    }

    /** Stores issue rows in tpndishtbl; each row is its twelve fields in the table's column order. */
    private void storeIssues(List<String>... rows) {
        ArrayList<ArrayList<String>> cols = new ArrayList<>();
        for (int c = 0; c < 12; c++) {
            ArrayList<String> col = new ArrayList<>();
            for (List<String> r : rows) col.add(r.get(c));
            cols.add(col);
        }
        new Dbcluzz(context).insertIsshtrackmod(cols);
    }

    /**
     * The transporter is derived from the truck, so "KAA 001A" gives "Trans KAA 001A", the value
     * the view test expects.
     */
    private static List<String> issue(String date, String truck, String recode, String pic) {
        return Arrays.asList(date, truck, "Trans " + truck, "Western", "Kakamega", "Truck related",
                "Brakes squeal", "Pending", recode, "Active", "USR7", pic);
    }

    /**
     * Ten columns for two trucks; index 3 is the truck number, 7 the region, 8 the transporter and
     * 9 the warehouse, which the form copies into its fields.
     */
    private void storeTrucks() {
        ArrayList<ArrayList<String>> cols = new ArrayList<>();
        List<String> one = Arrays.asList("Otieno", "0700", "U1", "KAA 001A", "Busia", "10T", "Lease", "Western", "TransCo", "Bungoma WH");
        List<String> two = Arrays.asList("Mutua", "0711", "U2", "KBB 002B", "Kitui", "5T", "Own", "Eastern", "HaulIt", "Kitui WH");
        for (int c = 0; c < 10; c++) cols.add(new ArrayList<>(Arrays.asList(one.get(c), two.get(c))));
        new Dbcluzz(context).insertDriversmod(cols);
    }

    /**
     * Counts rows in the local tpndishtbl, which shows whether the form also stored a posted issue
     * on the device.
     */
    private long storedIssues() {
        return DatabaseUtils.queryNumEntries(new Dbcluzz(context).getReadableDatabase(), "tpndishtbl");
    }

    /** Opens the list the way the home screen's fourth tile does. */
    private Isshtrack openList() {
        Isshtrack list = Testsupport.openFromHome(R.id.btnhmsrcc, Isshtrack.class);
        // The list fills its scroll view only after loading, so tests wait for that child before
        // using the list.
        idleUntil(() -> ((ViewGroup) list.findViewById(R.id.isshtrckscrollview)).getChildCount() > 0, 10000);
        return list;
    }

    /** The dates shown in the list's rows, after laying the RecyclerView out. */
    private static List<String> rowDates(Activity list) {
        ScrollView scroll = list.findViewById(R.id.isshtrckscrollview);
        RecyclerView rv = (RecyclerView) scroll.getChildAt(0);
        // An exact width of 1080 and an unspecified height lay out every row, not just one
        // screen's worth; before layout the RecyclerView has no row views.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            dates.add(((TextView) rv.getChildAt(i).findViewById(R.id.isshtrckdate)).getText().toString());
        }
        return dates;
    }

    /** Picks a date in the list's from/to picker and waits for the reload. */
    private static void pickRange(Isshtrack list, int buttonId, int y, int m, int d) {
        // Keeps the current RecyclerView so the wait below ends only when a new one replaces it;
        // checking for any child would pass at once on the old rows.
        View oldRows = ((ViewGroup) list.findViewById(R.id.isshtrckscrollview)).getChildCount() > 0
                ? ((ViewGroup) list.findViewById(R.id.isshtrckscrollview)).getChildAt(0) : null;
        Testsupport.pickDate(list.findViewById(buttonId), y, m, d);
        ViewGroup scroll = list.findViewById(R.id.isshtrckscrollview);
        idleUntil(() -> scroll.getChildCount() > 0 && scroll.getChildAt(0) != oldRows, 10000);
    }

    private Isshtrcknew openRow(Isshtrack list, int row) {
        // Lays the rows out so getChildAt(row) returns a view.
        rowDates(list);
        RecyclerView rv = (RecyclerView) ((ScrollView) list.findViewById(R.id.isshtrckscrollview)).getChildAt(0);
        // Clicking a row's date view starts the form for that issue; assertNotNull fails the test
        // if no activity was started.
        rv.getChildAt(row).findViewById(R.id.isshtrckdate).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertNotNull(started);
        Isshtrcknew form = Robolectric.buildActivity(Isshtrcknew.class, started).setup().get();
        idleUntil(() -> ((ViewGroup) form.findViewById(R.id.newisshtrckscroll)).getChildCount() > 0, 10000);
        return form;
    }

    /** Opens the empty form from the list's "New" button. */
    private Isshtrcknew openNewForm(Isshtrack list) {
        list.findViewById(R.id.newisshtrckrecodbtn).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        // The controller is kept so the camera test can drive the form's lifecycle.
        formController = Robolectric.buildActivity(Isshtrcknew.class, started).setup();
        Isshtrcknew form = formController.get();
        idleUntil(() -> ((ViewGroup) form.findViewById(R.id.newisshtrckscroll)).getChildCount() > 0, 10000);
        return form;
    }

    /** Fills today's date, the truck, an issue type and a description, then saves. */
    private void fillAndSave(Isshtrcknew form, String truck) {
        // Opens the date picker and confirms its default, today, then idles so the picker's
        // callback writes the date.
        form.findViewById(R.id.isshtrcknewbtn).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Testsupport.pick(form.findViewById(R.id.isstrcknewtxtvewb), truck);
        ((Spinner) form.findViewById(R.id.isshtrcknewspin)).setSelection(2);
        ((EditText) form.findViewById(R.id.isshtrcknewedtxt)).setText("Gate locked at the store");
        // Saving starts the post; callers wait for its toast with awaitToast.
        form.findViewById(R.id.newisshtrckvbtn).performClick();
    }

    private static String awaitToast() {
        // The longer wait covers the network round trip of a post.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 60000);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A bare intent with no extras still loads a range; its end date defaults to today in
     * yyyy-MM-dd.
     */
    @Test
    public void startedWithNoExtrasListsTheDefaultRange() {
        Isshtrack list = Robolectric.buildActivity(Isshtrack.class, new Intent(context, Isshtrack.class)).setup().get();
        idleUntil(() -> ((ViewGroup) list.findViewById(R.id.isshtrckscrollview)).getChildCount() > 0, 10000);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), list.isshtrcktodta.getText().toString());
    }
}
