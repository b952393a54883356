package com.fenrerex.oafmessanger.distrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.fenrerex.oafmessanger.R;
import com.fenrerex.oafmessanger.Testsupport;
import com.fenrerex.oafmessanger.dbess.Dbcluzz;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DistrackTest {
    static final String[] COLS = {"distrackdate", "distrackregnum", "distrackodotype", "distrackprjcode", "distrackweight",
            "distrackorigname", "distrackorigtmearrv", "distrackorigodo", "distrackorigtmlft", "distrackdestname"};
    static final String[] DROPS = {"fs", "s", "t", "ft", "fth", "sxth", "svnth"};

    Context context = RuntimeEnvironment.getApplication();
    String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void user() {
        Testsupport.storeUser(context, "U-7", "Staff");
    }

    /** A stored MKT trip with the given drops (name, odo) from origin odo 1000 back at 1200. */
    void storeTrip(String date, String origin, String recode, String... drops) {
        ContentValues v = new ContentValues();
        String[] head = {date, "KDA 001A", "Kilometers", "MKT", "2500", origin, "8:00 AM", "1000", "8:30 AM", "x"};
        for (int i = 0; i < COLS.length; i++) v.put(COLS[i], head[i]);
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
        v.put("distrackdropnums", String.valueOf(drops.length / 2));
        v.put("distracksbmt", "U-7");
        v.put("distrackstate", "Active");
        v.put("distrackrecode", recode);
        v.put("distracktype", "Duka delivery");
        new Dbcluzz(context).getWritableDatabase().insert("distracktbl", null, v);
    }

    /** Starts the list as the home screen's second tile does and waits for it. */
    static Distrack openList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Distrack.class);
        intent.putExtra("determtabmng", "disTrecod");
        intent.putExtra("determstate", "Active");
        intent.putExtra("determstata", "Cool");
        Distrack list = Robolectric.buildActivity(Distrack.class, intent).setup().get();
        Testsupport.idleUntil(() -> list.distscroLayout.getChildCount() > 0 && !list.distprogbar.isIndeterminate(), 10000);
        return list;
    }

    /** The list's rows, laid out, as their date views. */
    static List<TextView> rows(Distrack list) {
        RecyclerView rv = (RecyclerView) list.distscroLayout.getChildAt(0);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        List<TextView> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i).findViewById(R.id.distrackdate));
        return out;
    }

    static String origins(Distrack list) {
        StringBuilder sb = new StringBuilder();
        for (TextView date : rows(list)) sb.append(((TextView) ((View) date.getParent()).findViewById(R.id.distrackreceipnt)).getText()).append(';');
        return sb.toString();
    }

    void pickDate(Distrack list, int buttonId, int year, int month, int day) {
        list.findViewById(buttonId).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Testsupport.idleUntil(() -> list.distscroLayout.getChildCount() > 0 && !list.distprogbar.isIndeterminate(), 10000);
    }

    @Test
    public void listShowsTripsInRangeAndReloadsOnNewDates() {
        storeTrip(today, "Kisumu", "diStrack1", "Duka A", "1100");
        storeTrip("2021-06-15", "Eldoret", "diStrack2", "Duka B", "1050");
        Distrack list = openList();
        assertEquals(today, ((TextView) list.findViewById(R.id.distDateceta)).getText().toString());
        assertEquals("Kisumu;", origins(list));

        pickDate(list, R.id.distFrodta, 2020, 0, 1);
        assertEquals("2020-01-01", list.distfrodta.getText().toString());
        assertEquals("01-Jan-2020", ((Button) list.findViewById(R.id.distFrodta)).getText().toString());
        assertEquals("Eldoret;Kisumu;", origins(list));

        pickDate(list, R.id.distTodta, 2021, 11, 31);
        assertEquals("Eldoret;", origins(list));
    }

    /** Opens the form for the list's first row, as tapping its date does. */
    static Distracknew openRow(Distrack list) {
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
        storeTrip(today, "Kisumu", "diStrack9", "Duka A", "1100", "Duka B", "1150", "Duka C", "1180");
        Distracknew form = openRow(openList());

        assertEquals("View record", text(form, R.id.nwdistrackttle));
        assertEquals(View.INVISIBLE, form.findViewById(R.id.newdistracksavbtn).getVisibility());
        assertEquals(new SimpleDateFormat("dd-MMMM-yyyy").format(new Date()), text(form, R.id.distrcknewbtn));
        assertEquals("KDA 001A", text(form, R.id.distrcktxtvewb));
        assertEquals("Kisumu", text(form, R.id.distrcktxtvewg));
        assertEquals("1200", text(form, R.id.distrcknwedtxtc));
        LinearLayout drops = form.findViewById(R.id.dropscont);
        assertEquals(3, drops.getChildCount());
        assertEquals("Duka C", text(form, form.dropIdecs.get(1).get(2)));
        assertEquals("1180", text(form, form.dropIdecs.get(2).get(2)));
        assertEquals("MKT", ((android.widget.Spinner) form.findViewById(R.id.distrckspina)).getSelectedItem());
    }
}
