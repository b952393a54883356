/*
 * Shows the truck issue records for a date range. onCreate sets the from/to labels, either from
 * fixed positions in the Resocs date list or from the "frodta"/"todta" extras, and then calls
 * isstrckLodsumary. That method hands the scroll view, header container, progress bar and the two
 * date TextViews' text to Isshtrackui for a background load. Picking a date writes a yyyy-MM-dd
 * string into the matching TextView, clears the list and reloads. The TextViews hold the query
 * range, while the buttons show a form produced by Resocs. The static isshtrckctiv lets
 * Isshtrcknew read that range back.
 */
package com.fenrerex.oafmessanger.isshtrack;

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

public class Isshtrack extends AppCompatActivity implements View.OnClickListener{

    /**
     * Static reference set in onCreate; Isshtrcknew reads the two date TextViews through it.
     */
    public static AppCompatActivity isshtrckctiv;
    public ScrollView isshtrckcroLayout;
    public ProgressBar isshtrckprogbar;
    /**
     * These TextViews hold the range strings that go into the query; the date buttons only display
     * them.
     */
    public TextView isshtrckfrodta, isshtrcktodta;
    Resocs resources;
    Isshtrackui ui;
    /**
     * Base text size from Resocs; the title uses it plus 6 and Isshtrackui's header cells plus 5.
     */
    public double fontSize;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isshtrack);
        isshtrckctiv=this;
        resources=new Resocs(Isshtrack.this);
        ui=new Isshtrackui(Isshtrack.this);

        //get fontsize
        Point point = new Point();
        fontSize = resources.getFontex(getWindowManager().getDefaultDisplay(),point);
        TextView tittl=findViewById(R.id.isshtrcktitle_text);
        tittl.setTextSize((float)fontSize+6);
        isshtrckprogbar=findViewById(R.id.isshtrckprogress);

        isshtrckcroLayout = findViewById(R.id.isshtrckscrollview);

        isshtrckfrodta = findViewById(R.id.isshtrckDatecet);
        isshtrcktodta = findViewById(R.id.isshtrckDateceta);

        // Extras are optional; without them determst stays "Cool" and the default range is used.
        Bundle bunde = getIntent().getExtras();
        String determst="Cool";
        if(bunde!=null){
            determst=bunde.getString("determstata","Cool");

        }

        // Default range taken from fixed positions of the Resocs date list: positions 14 and 7 go
        // into the query TextViews, and 15 and 8 onto the buttons.
        if (determst.equals("Cool")){
            ArrayList<String> dtse=resources.retStrdate();
            Button fromDateBtn=findViewById(R.id.isshtrckFrodta);
            Button toDateBtn=findViewById(R.id.isshtrckTodta);
            fromDateBtn.setText(dtse.get(15));
            toDateBtn.setText(dtse.get(8));
            isshtrckfrodta.setText(dtse.get(14));
            isshtrcktodta.setText(dtse.get(7));
        }else{
            String strtDte=bunde.getString("frodta");
            String edDte=bunde.getString("todta");
            Button fromDateBtn=findViewById(R.id.isshtrckFrodta);
            Button toDateBtn=findViewById(R.id.isshtrckTodta);
            fromDateBtn.setText(resources.gtDpresocsk(strtDte));
            toDateBtn.setText(resources.gtDpresocsk(edDte));
            isshtrckfrodta.setText(strtDte);
            isshtrcktodta.setText(edDte);
        }

        //adjust dimens for normal screen sizes
        Guideline guide=findViewById(R.id.isshtrckctopconsa);
        resources.adjsDimens(guide);

        //add click listeners
        findViewById(R.id.isshtrckBck).setOnClickListener(this);
        findViewById(R.id.newisshtrckrecodbtn).setOnClickListener(this);
        findViewById(R.id.isshtrckFrodta).setOnClickListener(this);
        findViewById(R.id.isshtrckTodta).setOnClickListener(this);

        // Must run after the TextViews are filled, because the load reads their text as the range.
        isstrckLodsumary();
    }

    @Override
    public void onClick(View view) {

        // Both date buttons share isshtrcKfreexam and differ only in which TextView receives the
        // picked date.
        switch (view.getId()){
            case R.id.isshtrckFrodta:
                isshtrcKfreexam(isshtrckfrodta);
                break;
            case R.id.isshtrckTodta:
                isshtrcKfreexam(isshtrcktodta);
                break;
            case R.id.newisshtrckrecodbtn:
                // Mode "issueRecod" opens Isshtrcknew for a new record, unlike the "editTruckissh"
                // mode sent by row clicks in Isshtrackui.
                Intent rctIntent=new Intent(getApplicationContext(),Isshtrcknew.class);
                Bundle bungdle=new Bundle();
                bungdle.putString("truckisshdeterm","issueRecod");
                rctIntent.putExtras(bungdle);
                startActivity(rctIntent);
                break;
            case R.id.isshtrckBck:
                finish();
                break;
        }
    }

    public void isstrckLodsumary(){

        // The column count comes from Resocs.gtColnum for the current display, and Isshtrackui
        // caps the header at its four labels.
        ui.isstrckbackrecdlod(isshtrckcroLayout,fontSize,resources.gtColnum(getWindowManager().getDefaultDisplay(),3,6),isshtrckfrodta.getText().toString(),isshtrcktodta.getText().toString(),isshtrckprogbar,findViewById(R.id.isshtrckhedcont));

    }

    /**
     * Opens a DatePickerDialog preset to today and writes the chosen date into textElm before
     * reloading.
     */
    public void isshtrcKfreexam(TextView textElm){

        Calendar currentDate = Calendar.getInstance();

        int year = currentDate.get(Calendar.YEAR);
        int month = currentDate.get(Calendar.MONTH);
        int day = currentDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(Isshtrack.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                String date = null;
                try {
                    // Picker months are zero-based, hence month+1. Day 5 with month index 2 and
                    // year Y becomes "5-3-Y", is parsed as dd-MM-yyyy and is formatted as
                    // "Y-03-05".
                    date = currentDateFormat.format(dateFormat.parse(dayOfMonth + "-" + (month + 1) + "-" + year));
                } catch (ParseException e) {

                }
                textElm.setText(date);
                // Old rows are cleared before the reload starts, so the stale list is gone while
                // the new one loads.
                isshtrckcroLayout.removeAllViews();

                isstrckLodsumary();

                Button fromDateBtn=findViewById(R.id.isshtrckFrodta);
                Button toDateBtn=findViewById(R.id.isshtrckTodta);
                // Both buttons are re-rendered from both TextViews; this uses gtDpresocsd, while
                // onCreate uses gtDpresocsk.
                fromDateBtn.setText(resources.gtDpresocsd(isshtrckfrodta.getText().toString()));
                toDateBtn.setText(resources.gtDpresocsd(isshtrcktodta.getText().toString()));
            }
        }, year, month, day);

        datePickerDialog.show();
    }

}
