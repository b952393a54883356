/*
 * Shows a summary of records for a date range and lets the user change the range or open a new
 * record. onCreate sizes the title, fills the two date buttons and the two date text views from
 * either a default range or intent extras, and wires the click handlers. It then calls
 * mpesaLodsumary, which passes the text of mpsfrodta and mpstodta to Mpesatrcui.mpesabackrecdlod.
 * Picking a date in mpeSafreexam rewrites one of those text views, clears the scroll view and
 * reloads. Those two text views are therefore the state that every reload reads.
 */
package com.fenrerex.oafmessanger.mpesatrc;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Guideline;

import com.fenrerex.oafmessanger.R;
import com.fenrerex.oafmessanger.resources.Resocs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Mpesatrc extends AppCompatActivity implements View.OnClickListener{
    Resocs resources;
    Mpesatrcui mpesatrcui;
    /**
     * Set in onCreate to the newest instance so other classes can reach it; nothing here clears
     * it.
     */
    public static AppCompatActivity mpesactiv;
    
    //resocs
    public double fontSize;

    //view elements
    public ProgressBar mpesaprogbar;
    public ScrollView mpscroLayout;
    public TextView mpsfrodta;
    public TextView mpstodta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpesatrc);
        mpesactiv = this;
        resources = new Resocs(this);
        mpesatrcui = new Mpesatrcui(this);
        //getfontex
        fontSize =resources.getFontex(getWindowManager().getDefaultDisplay(), new Point());
        //adj txt
        TextView mpestitles = findViewById(R.id.mpesatitle_text);
        mpestitles.setTextSize((float)fontSize + 6f);

        //connections
        mpesaprogbar = findViewById(R.id.mpesaprogress);
        mpscroLayout = findViewById(R.id.mpesascrollview);
        mpsfrodta = findViewById(R.id.mpesaDatecet);
        mpstodta = findViewById(R.id.mpesaDateceta);

        Bundle extras = getIntent().getExtras();
        String dtfro;
        String dtlast;
        String detxt = "Cool";
        // "Cool", or no value at all, selects the default range from retStrdate. Any other launch
        // must supply the "frodta" and "todta" extras.
        if (extras != null) { detxt = extras.getString("determstata", "Cool"); }
        if (detxt.equals("Cool")) {
            ArrayList<String> dttimemnht = resources.retStrdate();
            // retStrdate indices 15 and 8 give the button labels, and 14 and 7 give the text-view
            // values for the same two dates. The list must hold at least 16 entries.
            dtfro = dttimemnht.get(15);
            dtlast = dttimemnht.get(8);

            ((Button) findViewById(R.id.mpesaFrodta)).setText(dtfro);
            ((Button) findViewById(R.id.mpesaTodta)).setText(dtlast);

            mpsfrodta.setText(dttimemnht.get(14));
            mpstodta.setText(dttimemnht.get(7));
        }
        else{
            // The start date is read into detxt, reusing the mode variable. The raw extras go to
            // the text views, while the buttons show them converted by gtDpresocsk.
            detxt = extras.getString("frodta");
            dtlast = extras.getString("todta");
            ((Button) findViewById(R.id.mpesaFrodta)).setText(resources.gtDpresocsk(detxt));
            ((Button) findViewById(R.id.mpesaTodta)).setText(resources.gtDpresocsk(dtlast));

            mpsfrodta.setText(detxt);
            mpstodta.setText(dtlast);
        }

        Guideline guides = findViewById(R.id.mpesactopconsa);
        resources.adjsDimens(guides);

        //setonclick
        findViewById(R.id.mpesaBck).setOnClickListener(this);
        //bottom nav
        findViewById(R.id.newmpesarecodbtn).setOnClickListener(this);

        findViewById(R.id.mpesaFrodta).setOnClickListener(this);
        findViewById(R.id.mpesaTodta).setOnClickListener(this);

        // Runs last, after both text views hold the range that mpesaLodsumary reads.
        mpesaLodsumary();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            //bottom nav
            case R.id.newmpesarecodbtn:
                intent = new Intent(getApplicationContext(), Mpesatrcnew.class);// New activity
                Bundle detmp = new Bundle();
                detmp.putString("mpesadeterm", "newMpesarecod");
                intent.putExtras(detmp);
                startActivity(intent);
                break;
            case R.id.mpesaBck:
                finish();
                break;
            case R.id.mpesaFrodta:
                mpeSafreexam(mpsfrodta);
                break;
            case R.id.mpesaTodta:
                mpeSafreexam(mpstodta);
                break;
        }
    }
    public void mpesaLodsumary(){
        // The range is read from the text views at call time, so callers must update them before
        // calling this.
        mpesatrcui.mpesabackrecdlod(mpscroLayout, fontSize, resources.gtColnum(getWindowManager().getDefaultDisplay(), 3, 6), mpsfrodta.getText().toString(), mpstodta.getText().toString(), mpesaprogbar, findViewById(R.id.mpesahedcont));
    }
    public void mpeSafreexam(TextView tview){
        // The dialog always opens on today's date, not on the date already in tview.
        final Calendar mpesatrcCalendar = Calendar.getInstance();
        int year = mpesatrcCalendar.get(Calendar.YEAR);
        int month = mpesatrcCalendar.get(Calendar.MONTH);
        int day = mpesatrcCalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker reports a zero-based month, hence the +1. The date is built as
                // d-M-yyyy text and reparsed to get a zero-padded yyyy-MM-dd. For example, day 5,
                // month index 2 and year Y give "5-3-Y" and then "Y-03-05".
                SimpleDateFormat sourceFormat = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = null;
                try {
                    formattedDate = targetFormat.format(sourceFormat.parse(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year));
                } catch (ParseException e) { }
                tview.setText(formattedDate);
                // The scroll view is cleared before reloading, and both buttons are then
                // relabelled from the two text views with gtDpresocsd.
                mpscroLayout.removeAllViews();
                mpesaLodsumary();
                ((Button) findViewById(R.id.mpesaFrodta)).setText(resources.gtDpresocsd(mpsfrodta.getText().toString()));
                ((Button) findViewById(R.id.mpesaTodta)).setText(resources.gtDpresocsd(mpstodta.getText().toString()));
            }
        }, year, month, day);
        datePickerDialog.show();
    }
}
