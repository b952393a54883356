/*
 * Tests the fuel receipt list Fuelreceipt and its form Fuelreceiptnew under Robolectric: filtering
 * the range with the date pickers, viewing a stored row with its photo, and adding, checking and
 * posting a receipt. Receipts are written into fuelrecptbl through Dbmresoc. The list is opened
 * with the home tile's extras, polled until its RecyclerView appears, then measured and laid out
 * by hand so its rows exist. The camera is played by capturing the form's capture Intent and
 * writing a JPEG into the file behind its FileProvider uri while the form is stopped. Posting uses
 * a Backend, and failedOrOfflinePostKeepsFormAndStoresNothing runs without one so that the upload
 * fails.
 */
package com.fenrerex.oafmessanger.fuelreceipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrerex.oafmessanger.R;
import com.fenrerex.oafmessanger.Testsupport;
import com.fenrerex.oafmessanger.dbess.Dbcluzz;
import com.fenrerex.oafmessanger.resources.Dbmresoc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import backendstub.Backend;

/** Fuel receipts from the home screen's third tile: list, view, and add and post with the photo. */
@RunWith(RobolectricTestRunner.class)
public class FuelreceiptTest {

    /**
     * The yyyy-MM-dd form written to fuelrecpdate and expected in posted rows. The list shows the
     * same date as dd-MMM-yyyy.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /**
     * Destination is always Kisumu, and the odometers are 1200 and 1350. pic may name no file at
     * all, as nada does.
     */
    static void storeReceipt(String date, String truck, String origin, String code, String pic) {
        new Dbmresoc(RuntimeEnvironment.getApplication()).insrtGendata("fuelrecptbl",
                new ArrayList<>(Arrays.asList("fuelrecpdate", "fuelrecptruckreg", "fuelrecporigin",
                        "fuelrecpdestination", "fuelrecpstartodo", "fuelrecpendodo", "fuelrecppicpath",
                        "fuelrecpstate", "fuelrecpsbmt", "fuelrecprecode")),
                new ArrayList<>(Arrays.asList(date, truck, origin, "Kisumu", "1200", "1350", pic, "Active", "U1", code)));
    }

    /** Starts the list as the home screen's third tile does. */
    static Fuelreceipt openList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Fuelreceipt.class);
        // The extras go in through a Bundle, which the activity reads in the same way as single
        // putExtra values.
        Bundle b = new Bundle();
        b.putString("determtabmng", "Fuelrecod");
        b.putString("determstate", "Active");
        b.putString("determstata", "Cool");
        intent.putExtras(b);
        Fuelreceipt activity = Robolectric.buildActivity(Fuelreceipt.class, intent).setup().get();
        waitForList(activity);
        return activity;
    }

    static void waitForList(Fuelreceipt activity) {
        // Waits only for the scroll view to get a child, up to a limit of 10000.
        Testsupport.idleUntil(() -> ((ScrollView) activity.findViewById(R.id.fuelscrollview)).getChildCount() > 0, 10000);
    }

    /** The date cells of the list's rows, in order. */
    static List<TextView> rows(Fuelreceipt activity) {
        RecyclerView list = (RecyclerView) ((ScrollView) activity.findViewById(R.id.fuelscrollview)).getChildAt(0);
        // Exact width 1000 and unbounded height make the RecyclerView lay out every row, so
        // getChildCount covers the whole list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        List<TextView> cells = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            cells.add(((ViewGroup) list.getChildAt(i)).findViewById(R.id.fueldate));
        }
        return cells;
    }

    static List<String> rowTexts(Fuelreceipt activity) {
        List<String> out = new ArrayList<>();
        for (TextView cell : rows(activity)) {
            View row = (View) cell.getParent();
            // Each entry is date|fuelreceipnt|fuelamnt. The expected values show those two views
            // hold the truck and the origin.
            out.add(cell.getText() + "|" + ((TextView) row.findViewById(R.id.fuelreceipnt)).getText()
                    + "|" + ((TextView) row.findViewById(R.id.fuelamnt)).getText());
        }
        return out;
    }

    @Before
    public void deviceLikeImagesAndStorage() throws Exception {
        // As on a device: a path with no decodable image gives no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // FileProvider caches its roots for the process, but each test gets new external storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is static, so get(null) reads it without an instance.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void listShowsReceiptsInRangeAndReloadsOnNewFromDate() {
        // Today, a past date and a far future date. Only today's receipt falls in the default
        // range.
        storeReceipt(TODAY, "KBX 100A", "Nairobi", "Fuel1", "nada");
        storeReceipt("2001-03-05", "KBX 200B", "Eldoret", "Fuel2", "nada");
        storeReceipt("2999-01-01", "KBX 300C", "Nakuru", "Fuel3", "nada");
        Fuelreceipt activity = openList();
        String today = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        assertEquals(Arrays.asList(today + "|KBX 100A|Nairobi"), rowTexts(activity));

        activity.findViewById(R.id.fuelFrodta).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month is zero-based, so 2 is March. fuelDatecet takes yyyy-MM-dd while the button shows
        // dd-MMM-yyyy, and the older receipt is listed first.
        picker.updateDate(2001, 2, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitForList(activity);
        assertEquals("2001-03-05", ((TextView) activity.findViewById(R.id.fuelDatecet)).getText().toString());
        assertEquals(Arrays.asList("05-Mar-2001|KBX 200B|Eldoret", today + "|KBX 100A|Nairobi"), rowTexts(activity));
        assertEquals("05-Mar-2001", ((Button) activity.findViewById(R.id.fuelFrodta)).getText().toString());

        activity.findViewById(R.id.fuelTodta).performClick();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // 0 is January, so a to date of 2999-01-01 includes the future receipt and all three rows
        // show.
        picker.updateDate(2999, 0, 1);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitForList(activity);
        assertEquals(3, rows(activity).size());
    }

    @Test
    @Config(qualifiers = "w900dp-h480dp-land")
    public void wideLandscapeListLoadsItsRowsUnderTheFourTitles() {
        storeReceipt(TODAY, "KBX 100A", "Nairobi", "Fuel1", "nada");
        Fuelreceipt activity = openList();
        assertEquals(1, rows(activity).size());
        // The first child of the header container holds the four titles in the wide layout.
        assertEquals(4, ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.fuelhedcont)).getChildAt(0)).getChildCount());
    }

    /** Writes a small JPEG as a camera would. */
    static void writeJpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        // 40 by 30 pixels. The views are later asserted 50 wide, so the bitmap they show does not
        // keep the file's own width.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Taps a row's date and opens the form it starts. */
    static Fuelreceiptnew viewRow(Fuelreceipt list, int row) {
        // row indexes the list in its order, oldest date first.
        rows(list).get(row).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(Fuelreceiptnew.class.getName(), started.getComponent().getClassName());
        Fuelreceiptnew form = Robolectric.buildActivity(Fuelreceiptnew.class, started).setup().get();
        Testsupport.idleUntil(() -> ((ScrollView) form.findViewById(R.id.newfuelscroll)).getChildCount() > 0, 10000);
        return form;
    }

    @Test
    public void tappingRowDateShowsReceiptWithPhotoOrPlaceholderAndNoSaveButton() throws Exception {
        // The older receipt points at a real JPEG in the cache dir. The newer one points at a
        // missing path, which the form shows as the noimage drawable.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.jpg");
        writeJpeg(photo);
        storeReceipt("2001-03-05", "KBX 200B", "Eldoret", "Fuel2", photo.getAbsolutePath());
        storeReceipt(TODAY, "KBX 100A", "Nairobi", "Fuel1", "/nowhere/missing.jpg");
        Fuelreceipt list = openList();
        list.findViewById(R.id.fuelFrodta).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // From 2001-01-01, both receipts show: row 0 is the 2001 one and row 1 is today's.
        picker.updateDate(2001, 0, 1);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitForList(list);

        Fuelreceiptnew form = viewRow(list, 0);
        assertEquals("View record", ((TextView) form.findViewById(R.id.nwfuelttle)).getText().toString());
        // The view form writes the full month name, dd-MMMM-yyyy.
        assertEquals("05-March-2001", ((Button) form.findViewById(R.id.fuelnewbtn)).getText().toString());
        assertEquals("KBX 200B", ((TextView) form.findViewById(R.id.fueltxtvewb)).getText().toString());
        assertEquals("Eldoret", ((TextView) form.findViewById(R.id.fueltxtveworigin)).getText().toString());
        assertEquals("Kisumu", ((TextView) form.findViewById(R.id.fueltxtvewdestination)).getText().toString());
        assertEquals("1200", ((EditText) form.findViewById(R.id.fuelnwedtxtb)).getText().toString());
        assertEquals("1350", ((EditText) form.findViewById(R.id.fuelnwedtxtc)).getText().toString());
        Drawable image = ((ImageView) form.findViewById(R.id.receiptimage)).getDrawable();
        assertTrue(image instanceof BitmapDrawable);
        assertEquals(50, ((BitmapDrawable) image).getBitmap().getWidth());
        // Viewing hides the save and photo buttons, while the list's new button stays visible.
        assertEquals(View.INVISIBLE, form.findViewById(R.id.newfuelsavbtn).getVisibility());
        assertEquals(View.INVISIBLE, form.findViewById(R.id.receiptbtn).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.newfuelrecodbtn).getVisibility());

        Fuelreceiptnew second = viewRow(list, 1);
        assertEquals(R.drawable.noimage, shadowOf(((ImageView) second.findViewById(R.id.receiptimage)).getDrawable()).getCreatedFromResId());
    }

    /** Opens the list, taps "new" and returns the empty form the list starts. */
    static ActivityController<Fuelreceiptnew> openNewForm(Fuelreceipt list) {
        // Returns the controller rather than the activity, so takePhoto can pause, stop, restart
        // and resume the form.
        list.findViewById(R.id.newfuelrecodbtn).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        ActivityController<Fuelreceiptnew> form = Robolectric.buildActivity(Fuelreceiptnew.class, started).setup();
        Testsupport.idleUntil(() -> ((ScrollView) form.get().findViewById(R.id.newfuelscroll)).getChildCount() > 0, 10000);
        return form;
    }


    /** Fills every field but the photo: today's date, truck, origin, destination and odometers. */
    static void fillForm(Fuelreceiptnew form) {
        Dbmresoc db = new Dbmresoc(form);
        // The truck, origin and destination pickers offer these rows, and Testsupport.pick chooses
        // one by its text.
        db.insrtGendata("tpndrivers", new ArrayList<>(Arrays.asList("tpnddriversname", "tpnddriversvhreg")),
                new ArrayList<>(Arrays.asList("Peter Mwangi", "KBX 100A")));
        for (String place : Arrays.asList("Nairobi", "Kisumu")) {
            db.insrtGendata("tpndlocations", new ArrayList<>(Arrays.asList("tpndlocationsname")), new ArrayList<>(Arrays.asList(place)));
        }
        form.findViewById(R.id.fuelnewbtn).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Testsupport.pick(form.findViewById(R.id.fueltxtvewb), "KBX 100A");
        Testsupport.pick(form.findViewById(R.id.fueltxtveworigin), "Nairobi");
        Testsupport.pick(form.findViewById(R.id.fueltxtvewdestination), "Kisumu");
        ((EditText) form.findViewById(R.id.fuelnwedtxtb)).setText("1200");
        ((EditText) form.findViewById(R.id.fuelnwedtxtc)).setText("1350 km");
    }

    /**
     * Taps the photo button and plays the camera: it writes a JPEG to the file behind the intent's
     * output uri while the form is covered, then the form comes back to the front.
     */
    static File takePhoto(ActivityController<Fuelreceiptnew> controller) throws Exception {
        controller.get().findViewById(R.id.receiptbtn).performClick();
        // The camera Intent is captured, not run. Its EXTRA_OUTPUT uri carries the photo's file
        // name under the app's FileProvider authority.
        Intent camera = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.fenrerex.oafmessanger.fileprovider", output.getAuthority());
        // The file written here is the one the form later posts, as the posted fuelrecppicpath
        // check shows.
        File photo = new File(Environment.getExternalStorageDirectory(), "Pictures/TupandeDirectory/" + output.getLastPathSegment());
        // Pausing and stopping before the write matches a camera covering the form. Restarting and
        // resuming lets the form load the photo on return.
        controller.pause().stop();
        writeJpeg(photo);
        controller.restart().resume();
        return photo;
    }

    @Test
    public void newReceiptWithPhotoIsPostedStoredAndListed() throws Exception {
        Backend backend = Testsupport.startBackend();
        try {
            Testsupport.storeUser(RuntimeEnvironment.getApplication(), "U-77", "Driver");
            Fuelreceipt list = openList();
            ActivityController<Fuelreceiptnew> controller = openNewForm(list);
            Fuelreceiptnew form = controller.get();
            fillForm(form);

            File photo = takePhoto(controller);
            Drawable thumb = ((ImageView) form.findViewById(R.id.receiptimage)).getDrawable();
            // Once the form is back, the thumbnail is set from the written file, 50 wide.
            assertEquals(50, ((BitmapDrawable) thumb).getBitmap().getWidth());

            form.findViewById(R.id.newfuelsavbtn).performClick();
            // The upload finishes later, so this polls for the first toast, up to a limit of
            // 60000.
            Testsupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 60000);
            assertEquals("Data posted successfully", ShadowToast.getTextOfLatestToast());

            String today = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
            List<List<String>> posted = backend.query("SELECT fuelrecpdate, fuelrecptruckreg, fuelrecporigin, fuelrecpdestination,"
                    + " fuelrecpstartodo, fuelrecpendodo, fuelrecppicpath, fuelrecpstate, fuelrecpsbmt, fuelrecprecode"
                    + " FROM `your-project-id.oaftools.fuelreceiptable`");
            assertEquals(1, posted.size());
            // The record code is generated, so it is read from the row and only its Fuel prefix is
            // checked.
            String code = posted.get(0).get(9);
            assertEquals(Arrays.asList(TODAY, "KBX 100A", "Nairobi", "Kisumu", "1200", "1350", photo.getAbsolutePath(), "Active", "U-77", code),
                    posted.get(0));
            assertTrue(code.startsWith("Fuel"));
            // The photo goes to a second table under the same record code, Base64 encoded. Bytes
            // FF D8 are the JPEG start-of-image marker.
            List<List<String>> pics = backend.query("SELECT fuelrecprecode, fuelrecphoto FROM `your-project-id.oaftools.fuelreceiptpics`");
            assertEquals(code, pics.get(0).get(0));
            byte[] jpeg = Base64.getDecoder().decode(pics.get(0).get(1));
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);

            // Both list and form finish, and the form starts a new list that shows the new
            // receipt.
            assertTrue(list.isFinishing() && form.isFinishing());
            Fuelreceipt relisted = Robolectric.buildActivity(Fuelreceipt.class, shadowOf(form).getNextStartedActivity()).setup().get();
            waitForList(relisted);
            assertEquals(Arrays.asList(today + "|KBX 100A|Nairobi"), rowTexts(relisted));
        } finally {
            backend.stop();
        }
    }

    static long localReceipts() {
        return DatabaseUtils.queryNumEntries(new Dbcluzz(RuntimeEnvironment.getApplication()).getReadableDatabase(), "fuelrecptbl");
    }

    @Test
    public void saveNamesEveryMissingFieldAndPostsNothing() {
        Testsupport.storeUser(RuntimeEnvironment.getApplication(), "U-77", "Driver");
        Fuelreceiptnew form = openNewForm(openList()).get();
        // Each of the seven missing fields, the photo included, is named in one toast in form
        // order.
        form.findViewById(R.id.newfuelsavbtn).performClick();
        assertEquals("select date, select vehicle, select origin, enter destination, enter start odo, select end odo, take receipt photo",
                ShadowToast.getTextOfLatestToast());

        fillForm(form);
        form.findViewById(R.id.newfuelsavbtn).performClick();
        // With everything but the photo filled, only the photo is named. Save stays enabled and
        // nothing is stored locally.
        assertEquals("take receipt photo", ShadowToast.getTextOfLatestToast());
        assertTrue(form.findViewById(R.id.newfuelsavbtn).isEnabled());
        assertEquals(0, localReceipts());
    }

    @Test
    public void failedOrOfflinePostKeepsFormAndStoresNothing() throws Exception {
        Testsupport.storeUser(RuntimeEnvironment.getApplication(), "U-77", "Driver");
        ActivityController<Fuelreceiptnew> controller = openNewForm(openList());
        Fuelreceiptnew form = controller.get();
        fillForm(form);
        takePhoto(controller);

        // No stand-in listening: the upload fails.
        form.findViewById(R.id.newfuelsavbtn).performClick();
        // Save is disabled while the post is pending and enabled again once it fails. The wait
        // limit here is 120000.
        assertFalse(form.findViewById(R.id.newfuelsavbtn).isEnabled());
        Testsupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 120000);
        assertEquals("Please ensure that you have a stable network", ShadowToast.getTextOfLatestToast());
        assertTrue(form.findViewById(R.id.newfuelsavbtn).isEnabled());
        assertFalse(form.isFinishing());

        ShadowToast.reset();
        // With no active network the form stops before posting. The toast shows at once, no
        // progress dialog is left showing, and fuelrecptbl stays empty.
        shadowOf((ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        form.findViewById(R.id.newfuelsavbtn).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, localReceipts());
    }

    @Test
    public void startedWithNoExtrasListsTheDefaultRange() {
        // With no extras at all, the list loads and its to date defaults to today.
        Fuelreceipt list = Robolectric.buildActivity(Fuelreceipt.class,
                new Intent(RuntimeEnvironment.getApplication(), Fuelreceipt.class)).setup().get();
        waitForList(list);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), list.fueltodta.getText().toString());
    }
}
