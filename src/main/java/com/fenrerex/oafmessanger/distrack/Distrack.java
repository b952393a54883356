/*
 * Activity that shows distance-tracker records for a date range. onCreate takes the range from the
 * intent extras or from defaults, shows each date on a button, and keeps the query value of each
 * date in a TextView. It then calls distrackLodsumary, which hands the two TextView values to
 * Distrackui. Picking a date in the dialog rewrites one TextView, reloads the summary and
 * refreshes both button labels. The static distctiv is set to the newest instance in onCreate.
 */
package com.fenrerex.oafmessanger.distrack;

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

public class Distrack extends AppCompatActivity implements View.OnClickListener {


    /**
     * Set in onCreate, so it holds the most recently created instance.
     */
    public static AppCompatActivity distctiv;
    Resocs resources;
    Distrackui distrackui;
    public ScrollView distscroLayout;
    public ProgressBar distprogbar;
    public TextView distfrodta, distodta;
    public double fontSize;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distrack);
        distctiv = this;
        resources = new Resocs(this);
        distrackui = new Distrackui(this);
        // Base font size is derived from the default display. The title uses it plus 6.
        fontSize = resources.getFontex(getWindowManager().getDefaultDisplay(), new Point());
        TextView distitle_text = findViewById(R.id.distitle_text);
        distitle_text.setTextSize((float) fontSize + 6);
        distprogbar = findViewById(R.id.distprogress);
        distscroLayout = findViewById(R.id.distscrollview);

        distfrodta = findViewById(R.id.distDatecet);
        distodta = findViewById(R.id.distDateceta);
        Button distfrodtabtn;
        Button distodtabtn;


        Bundle extras = getIntent().getExtras();
        // "Cool", or no value at all, selects the default range. Any other value takes the dates
        // from the frodta and todta extras.
        String determstata = extras != null ? extras.getString("determstata", "Cool") : "Cool";

        if (determstata.equals("Cool")) {


            // The buttons only display text. The TextViews distfrodta and distodta hold the values
            // that are later read and passed to the query.
            ArrayList<String> strtdtes = resources.retStrdate();
            distfrodtabtn = findViewById(R.id.distFrodta);
            distfrodtabtn.setText(strtdtes.get(15));
            distodtabtn = findViewById(R.id.distTodta);
            distodtabtn.setText(strtdtes.get(8));
            distfrodta.setText(strtdtes.get(14));
            distodta.setText(strtdtes.get(7));


        } else {
            // extras is non-null here, because without extras determstata is always "Cool".
            String frodta = extras.getString("frodta");
            String todta = extras.getString("todta");

            distfrodtabtn = findViewById(R.id.distFrodta);
            distfrodtabtn.setText(resources.gtDpresocsk(frodta));
            distodtabtn = findViewById(R.id.distTodta);
            distodtabtn.setText(resources.gtDpresocsk(todta));
            distfrodta.setText(frodta);
            distodta.setText(todta);

        }

        Guideline distctopconsa = findViewById(R.id.distctopconsa);
        resources.adjsDimens(distctopconsa);

        findViewById(R.id.distrcBck).setOnClickListener(this);
        findViewById(R.id.distrecodbtn).setOnClickListener(this);
        findViewById(R.id.distFrodta).setOnClickListener(this);
        findViewById(R.id.distTodta).setOnClickListener(this);

        // Runs after the dates and click listeners are in place, so the first load uses the chosen
        // range.
        distrackLodsumary();

    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.distrcBck:
                finish();
                break;
            case R.id.distrecodbtn:
                // Opens Distracknew with distrackdeterm set to "newDistrackrecod".
                Intent distrecod = new Intent(getApplicationContext(), Distracknew.class);
                bundle = new Bundle();
                bundle.putString("distrackdeterm", "newDistrackrecod");
                distrecod.putExtras(bundle);
                startActivity(distrecod);
                break;
            case R.id.distFrodta:
                // The picked date goes into the TextView that feeds the query, not into the
                // button.
                diStrackfreexama(distfrodta);
                break;
            case R.id.distTodta:
                diStrackfreexama(distodta);
                break;
        }

    }

    public void distrackLodsumary() {
        // The column count from gtColnum is passed through to distrackbackrecdlod.
        Integer colpmnr = resources.gtColnum(getWindowManager().getDefaultDisplay(), 3, 6);
        // Both dates are read from the TextViews at call time, so a reload after a pick uses the
        // new value.
        distrackui.distrackbackrecdlod(distscroLayout, fontSize, colpmnr, distfrodta.getText().toString(), distodta.getText().toString(), distprogbar, findViewById(R.id.disthedcont));


    }

    public void diStrackfreexama(final TextView distrkdt) {
        // The dialog always opens on today's date, not on the date currently set in the field.
        final Calendar calender = Calendar.getInstance();
        int year = calender.get(Calendar.YEAR);
        int month = calender.get(Calendar.MONTH);
        int day = calender.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override

            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat currentDate = new SimpleDateFormat("yyyy-MM-dd");
                String date = null;
                try {
                    // DatePicker months are zero-based, hence the +1. The round trip through
                    // SimpleDateFormat zero-pads the parts: day 5 and month index 2 give
                    // "5-3-<year>" and then "<year>-03-05".
                    date = currentDate.format(sdf.parse(day + "-" + (month + 1) + "-" + year));
                } catch (ParseException e) {
                }

                // If parsing fails, date stays null and the TextView shows empty text.
                distrkdt.setText(date);
                // Clears the old rows before the reload adds new ones.
                distscroLayout.removeAllViews();
                distrackLodsumary();
                ((Button) findViewById(R.id.distFrodta)).setText(resources.gtDpresocsd(distfrodta.getText().toString()));
                ((Button) findViewById(R.id.distTodta)).setText(resources.gtDpresocsd(distodta.getText().toString()));
            }
        }, year, month, day);


        datePickerDialog.show();
    }
}
