/*
 * Shows an analytics summary for a date range. onCreate fills two TextViews with the range values
 * and the two date buttons with their display text, taken either from defaults or from intent
 * extras. It then asks Analyticsui to build the summary in the scroll view. Tapping a date button
 * opens a picker, which writes the chosen date as yyyy-MM-dd into the matching TextView, reloads
 * the summary and refreshes both button labels. The static liticsctiv and fontSize hold the latest
 * instance and its base text size.
 */
package com.fenrerex.oafmessanger.analytics;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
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

public class Analytics extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set in onCreate to the most recently created instance.
     */
    public static AppCompatActivity liticsctiv;
    Resocs resources;
    Analyticsui analyticsui;
    public ProgressBar liticsprogbar;
    public TextView liticsfrodta;
    public TextView liticstodta;
    public static double fontSize;
    public ScrollView liticsscroLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analytics);
        liticsctiv=this;
        resources =new Resocs(this);
        analyticsui= new Analyticsui(this);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        fontSize = resources.getFontex(display,size);

        ((TextView) findViewById(R.id.liticsitle_text)).setTextSize((float)fontSize+6);
        liticsprogbar = findViewById(R.id.liticsprogress);
        liticsscroLayout = findViewById(R.id.liticsscrollview);
        liticsfrodta = findViewById(R.id.liticsDatecet);
        liticstodta = findViewById(R.id.liticsDateceta);
        //Set the default receive date

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // "Cool", or no value at all, means a fresh start with default dates. Any other value
        // restores the dates passed in the frodta and todta extras.
        String deterstat = (extras != null)?extras.getString("determstata", "Cool") : "Cool";

        if(deterstat.equals("Cool")){
            // Entries 15 and 8 of the date list become the button labels, and entries 14 and 7
            // become the range values passed to the summary.
            ArrayList<String> datau= resources.retStrdate();
            ((Button) findViewById(R.id.liticsFrodta)).setText(datau.get(15));
            ((Button) findViewById(R.id.liticsTodta)).setText(datau.get(8));
            liticsfrodta.setText(datau.get(14));liticstodta.setText(datau.get(7));
        }else{
            // This branch runs only when extras is non-null, because a null bundle always yields
            // "Cool".
            String frodt = extras.getString("frodta");
            String todt = extras.getString("todta");
            ((Button) findViewById(R.id.liticsFrodta)).setText(resources.gtDpresocsk(frodt));
            ((Button) findViewById(R.id.liticsTodta)).setText(resources.gtDpresocsk(todt));
            liticsfrodta.setText(frodt);
            liticstodta.setText(todt);
        }

        // The view is cast to Guideline before being passed to resources.adjsDimens.
        resources.adjsDimens((Guideline) findViewById(R.id.liticsctopconsa));

        findViewById(R.id.analyticsBck).setOnClickListener(this);
        findViewById(R.id.liticsrecodbtn).setOnClickListener(this);
        findViewById(R.id.liticsFrodta).setOnClickListener(this);
        findViewById(R.id.liticsTodta).setOnClickListener(this);

        liticsLodsumary();

    }
    @Override
    public void onClick(View clik) {
        // Only the back button and the two date buttons have branches here; any other id does
        // nothing.
        int idflg =clik.getId();

        if(idflg==R.id.analyticsBck){
            finish();
        }else if(idflg==R.id.liticsFrodta){
            liticsfreexama(liticsfrodta);
        }else if(idflg==R.id.liticsTodta){
            liticsfreexama(liticstodta);
        }

    }

    //Load summary
    public void liticsLodsumary(){
        // The summary always uses the current text of both range TextViews, so those must be
        // updated before this is called. The column count comes from resources.gtColnum with the
        // display, 2 and 6.
        int colnum = resources.gtColnum(getWindowManager().getDefaultDisplay(),2,6);
        analyticsui.liticsbackrecdlod(liticsscroLayout,fontSize,colnum,liticsfrodta.getText().toString(),liticstodta.getText().toString(),liticsprogbar,findViewById(R.id.liticshedcont));
    }
    //Pick a date and reload the summary
    public void liticsfreexama(TextView clkeddta) {
        //Get today's date, for this i will use the calender, calendar requires a month range from 0-11 while human input range is 1-12
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpp = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int yearr, int monthr, int dayr) {
                // For example, day 5, monthr 2 and year Y give "5-3-Y". The lenient parse accepts
                // the single digits, and the output is "Y-03-05", the format the range TextViews
                // hold.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                // Now create a SimpleDateFormat object for the format yyyy-MM-dd
                SimpleDateFormat sdfa = new SimpleDateFormat("yyyy-MM-dd");
                // Parse the date string in the source format and format it in the desired format
                String formattedDta = null;
                try {
                    // monthr from the picker is 0-based, so 1 is added before parsing.
                    formattedDta = sdfa.format(sdf.parse(dayr+"-"+(1+monthr)+"-"+yearr));
                } catch (ParseException e) {
                }
                clkeddta.setText(formattedDta);
                // The old rows are removed first so that the reload does not stack on them. The
                // reload reads the TextView just updated.
                liticsscroLayout.removeAllViews();liticsLodsumary(); //To clear the current entries
                //Set current date
                ((Button)findViewById(R.id.liticsFrodta)).setText(resources.gtDpresocsd(liticsfrodta.getText().toString()));
                ((Button)findViewById(R.id.liticsTodta)).setText(resources.gtDpresocsd(liticstodta.getText().toString()));

            }
        }, year,month, dayOfMonth);
        dpp.show();
    }

}
