/*
 * Lists fuel records for a date range and lets the user change the range or open a new-record
 * form. onCreate sets the layout, stores itself in fuelctiv, and picks a range: the default from
 * Resocs, or the "frodta" and "todta" extras. It then wires the buttons and calls fuelLodsumary,
 * which hands the two range strings, the scroll view, progress bar, header and font size to
 * Fuelreceiptui.fuelbackrecdlod. The two range TextViews are the state shared by loading, the date
 * picker and other screens. The date buttons only show formatted labels.
 */
package com.fenrerex.oafmessanger.fuelreceipt;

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

import com.fenrerex.oafmessanger.R;
import com.fenrerex.oafmessanger.resources.Resocs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Fuelreceipt extends AppCompatActivity implements View.OnClickListener
{

    /**
     * Static handle to whichever Fuelreceipt last ran onCreate. Fuelreceiptnew and
     * Fuelreceiptres reach this screen's views through it, so those views must still exist when
     * they do.
     */
    public static AppCompatActivity fuelctiv;

    /**
     * Both views hold the range strings that fuelLodsumary passes to the loader, so they must be
     * set before any load; Fuelreceiptnew reads them through fuelctiv.
     */
    public TextView fuelfrodta, fueltodta;
    Resocs resources;
    Fuelreceiptui fuelreceiptui;
    /**
     * Size from Resocs.getFontex for the current display; the title uses it plus 6.
     */
    double fontSize;
    public ScrollView fuelscroLayout;
    public ProgressBar fuelaprogbar;


    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuelreceipt);
        // Assigned before anything loads, so another screen reaching fuelctiv gets this instance
        // once its content view exists.
        fuelctiv = this;

        resources = new Resocs(this);
        fuelreceiptui = new Fuelreceiptui(this);

        fontSize = resources.getFontex(getWindowManager().getDefaultDisplay(), new Point());
        ((TextView) findViewById(R.id.fueltitle_text)).setTextSize((float) fontSize + 6);

        fuelaprogbar = findViewById(R.id.fuelprogress);
        fuelscroLayout = findViewById(R.id.fuelscrollview);
        fuelfrodta = findViewById(R.id.fuelDatecet);
        fueltodta = findViewById(R.id.fuelDateceta);
        Bundle bundle = getIntent().getExtras();
        // "Cool", or no value at all, takes the default range from resources. Any other value
        // takes the else branch, which reads "frodta" and "todta" from the bundle.
        String determstata = (bundle != null) ? bundle.getString("determstata", "Cool") : "Cool";

        if (determstata.equals("Cool"))
        {
            // Entries 14 and 7 become the range strings and 15 and 8 the button labels, so the
            // list must hold at least 16 entries.
            ArrayList<String> datalst = resources.retStrdate();

            ((Button) findViewById(R.id.fuelFrodta)).setText(datalst.get(15));
            ((Button) findViewById(R.id.fuelTodta)).setText(datalst.get(8));
            fuelfrodta.setText(datalst.get(14));
            fueltodta.setText(datalst.get(7));

        } else
        {
            // bundle cannot be null here, because a null bundle yields "Cool" and takes the other
            // branch.
            String frodta = bundle.getString("frodta");
            String todta = bundle.getString("todta");

            ((Button) findViewById(R.id.fuelFrodta)).setText(resources.gtDpresocsk(frodta));
            ((Button) findViewById(R.id.fuelTodta)).setText(resources.gtDpresocsk(todta));
            fuelfrodta.setText(frodta);
            fueltodta.setText(todta);

        }
        resources.adjsDimens(findViewById(R.id.fuelctopconsa));
        findViewById(R.id.fuelBck).setOnClickListener(this);
        findViewById(R.id.newfuelrecodbtn).setOnClickListener(this);
        findViewById(R.id.fuelFrodta).setOnClickListener(this);
        findViewById(R.id.fuelTodta).setOnClickListener(this);

        // Runs last so it reads the range set in whichever branch ran above.
        fuelLodsumary();
    }

    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.fuelBck: finish();
                break;
            // Fuelreceiptnew treats any "fueldeterm" other than "editfuel" as a new, empty form
            // with its save button visible.
            case R.id.newfuelrecodbtn:
                Intent intent = new Intent(getApplicationContext(), Fuelreceiptnew.class);
                Bundle extras = new Bundle();
                extras.putString("fueldeterm", "newFuelrecod");

                intent.putExtras(extras);
                startActivity(intent);
                break;
            // Each date button opens the picker aimed at its own range view, so only that end of
            // the range changes.
            case R.id.fuelFrodta: fuelFreexam(fuelfrodta);
                break;
            case R.id.fuelTodta: fuelFreexam(fueltodta);
                break;
        }
    }

    public void fuelLodsumary()
    {
        // Reads the current text of both range views, so a picked date must be written before this
        // call.
        fuelreceiptui.fuelbackrecdlod(fuelscroLayout, fontSize, resources.gtColnum(getWindowManager().getDefaultDisplay(), 3, 6), fuelfrodta.getText().toString(), fueltodta.getText().toString(), fuelaprogbar, findViewById(R.id.fuelhedcont));
    }

    public void fuelFreexam(final TextView textView)
    {
        // The picker always opens on today's date, not on the range end being edited.
        final Calendar mcurrentDate = Calendar.getInstance();
        int fromDatYr = mcurrentDate.get(Calendar.YEAR);
        int fromDatMn = mcurrentDate.get(Calendar.MONTH);
        int fromDatDy = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(Fuelreceipt.this, new DatePickerDialog.OnDateSetListener()
        {
            @Override public void onDateSet(DatePicker datePicker, int i, int i1, int i2)
            {

                SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd");
                String days = null;
                try
                {
                    // The month from the picker is zero-based, hence the +1: month index 2, day 5
                    // parses as "5-3-<year>" and is written as "<year>-03-05".
                    days = output.format(input.parse(i2 + "-" + (i1 + 1) + "-" + i));
                } catch (ParseException e)
                {

                }
                textView.setText(days);

                // Old rows are cleared first because fuelLodsumary builds the new range into this
                // same scroll view.
                fuelscroLayout.removeAllViews();
                fuelLodsumary();

                ((Button) findViewById(R.id.fuelFrodta)).setText(resources.gtDpresocsd(fuelfrodta.getText().toString()));
                ((Button) findViewById(R.id.fuelTodta)).setText(resources.gtDpresocsd(fueltodta.getText().toString()));

            }
        }, fromDatYr, fromDatMn, fromDatDy);
        datePickerDialog.show();
    }

}
