package com.fenrerex.oafmessanger.fuelreceipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.fenrerex.oafmessanger.R;
import com.fenrerex.oafmessanger.Testsupport;
import com.fenrerex.oafmessanger.resources.Dbmresoc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FuelreceiptTest {

    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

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
        Testsupport.idleUntil(() -> ((ScrollView) activity.findViewById(R.id.fuelscrollview)).getChildCount() > 0, 10000);
    }

    /** The date cells of the list's rows, in order. */
    static List<TextView> rows(Fuelreceipt activity) {
        RecyclerView list = (RecyclerView) ((ScrollView) activity.findViewById(R.id.fuelscrollview)).getChildAt(0);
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
            out.add(cell.getText() + "|" + ((TextView) row.findViewById(R.id.fuelreceipnt)).getText()
                    + "|" + ((TextView) row.findViewById(R.id.fuelamnt)).getText());
        }
        return out;
    }

    @Before
    public void missingImagesDecodeToNull() {
        // As on a device: a path with no decodable image gives no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
    }

    @Test
    public void listShowsReceiptsInRangeAndReloadsOnNewFromDate() {
        storeReceipt(TODAY, "KBX 100A", "Nairobi", "Fuel1", "nada");
        storeReceipt("2001-03-05", "KBX 200B", "Eldoret", "Fuel2", "nada");
        storeReceipt("2999-01-01", "KBX 300C", "Nakuru", "Fuel3", "nada");
        Fuelreceipt activity = openList();
        String today = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        assertEquals(Arrays.asList(today + "|KBX 100A|Nairobi"), rowTexts(activity));

        activity.findViewById(R.id.fuelFrodta).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2001, 2, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitForList(activity);
        assertEquals("2001-03-05", ((TextView) activity.findViewById(R.id.fuelDatecet)).getText().toString());
        assertEquals(Arrays.asList("05-Mar-2001|KBX 200B|Eldoret", today + "|KBX 100A|Nairobi"), rowTexts(activity));
        assertEquals("05-Mar-2001", ((Button) activity.findViewById(R.id.fuelFrodta)).getText().toString());
    }

    /** Writes a small JPEG as a camera would. */
    static void writeJpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Taps a row's date and opens the form it starts. */
    static Fuelreceiptnew viewRow(Fuelreceipt list, int row) {
        rows(list).get(row).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(Fuelreceiptnew.class.getName(), started.getComponent().getClassName());
        Fuelreceiptnew form = Robolectric.buildActivity(Fuelreceiptnew.class, started).setup().get();
        Testsupport.idleUntil(() -> ((ScrollView) form.findViewById(R.id.newfuelscroll)).getChildCount() > 0, 10000);
        return form;
    }

    @Test
    public void tappingRowDateShowsReceiptWithPhotoOrPlaceholderAndNoSaveButton() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.jpg");
        writeJpeg(photo);
        storeReceipt("2001-03-05", "KBX 200B", "Eldoret", "Fuel2", photo.getAbsolutePath());
        storeReceipt(TODAY, "KBX 100A", "Nairobi", "Fuel1", "/nowhere/missing.jpg");
        Fuelreceipt list = openList();
        list.findViewById(R.id.fuelFrodta).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2001, 0, 1);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitForList(list);

        Fuelreceiptnew form = viewRow(list, 0);
        assertEquals("View record", ((TextView) form.findViewById(R.id.nwfuelttle)).getText().toString());
        assertEquals("05-March-2001", ((Button) form.findViewById(R.id.fuelnewbtn)).getText().toString());
        assertEquals("KBX 200B", ((TextView) form.findViewById(R.id.fueltxtvewb)).getText().toString());
        assertEquals("Eldoret", ((TextView) form.findViewById(R.id.fueltxtveworigin)).getText().toString());
        assertEquals("Kisumu", ((TextView) form.findViewById(R.id.fueltxtvewdestination)).getText().toString());
        assertEquals("1200", ((EditText) form.findViewById(R.id.fuelnwedtxtb)).getText().toString());
        assertEquals("1350", ((EditText) form.findViewById(R.id.fuelnwedtxtc)).getText().toString());
        Drawable image = ((ImageView) form.findViewById(R.id.receiptimage)).getDrawable();
        assertTrue(image instanceof BitmapDrawable);
        assertEquals(50, ((BitmapDrawable) image).getBitmap().getWidth());
        assertEquals(View.INVISIBLE, form.findViewById(R.id.newfuelsavbtn).getVisibility());
        assertEquals(View.INVISIBLE, form.findViewById(R.id.receiptbtn).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.newfuelrecodbtn).getVisibility());

        Fuelreceiptnew second = viewRow(list, 1);
        assertEquals(R.drawable.noimage, shadowOf(((ImageView) second.findViewById(R.id.receiptimage)).getDrawable()).getCreatedFromResId());
    }
}
