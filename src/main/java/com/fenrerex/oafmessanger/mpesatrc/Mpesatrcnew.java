/*
 * Runs the screen that creates a new mobile-money record or shows an existing one, depending on
 * the "mpesadeterm" extra. onCreate sizes the title and guidelines and passes the scroll view,
 * progress bar, term and any record details to Mpesanewui. The save button reads the form in
 * SaveMpesa, lists any missing fields in a toast, and otherwise hands the values to
 * Mpesatrcres.postMpesadata. The static mpesanewctiv reference lets Mpesatrcres re-enable the save
 * button after a failed post and close this screen after a successful one.
 */
package com.fenrerex.oafmessanger.mpesatrc;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Guideline;

import com.fenrerex.oafmessanger.R;
import com.fenrerex.oafmessanger.resources.Resocs;

import java.util.ArrayList;
import java.util.Arrays;

public class Mpesatrcnew extends AppCompatActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate; Mpesatrcres reads it after the post finishes, so it must be set before
     * SaveMpesa runs.
     */
    public static AppCompatActivity mpesanewctiv;
    Resocs resocs;
    Mpesanewui mpesanewui;
    Mpesatrcres mpesatrcres;
    /**
     * Base text size from Resocs.getFontex; the title is drawn 6 units larger.
     */
    double fontSize;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpesatrcnew);
        mpesanewctiv = this;
        resocs = new Resocs(this);
        mpesanewui = new Mpesanewui(this);
        mpesatrcres = new Mpesatrcres(this);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        fontSize = resocs.getFontex(display,size);
        ((TextView)findViewById(R.id.nwprdsttle)).setTextSize((float)(fontSize+6.0D));

        ProgressBar progbar = findViewById(R.id.newmpesarogress);
        ScrollView scrolview = findViewById(R.id.newmpesascroll);

        expdjsDimensis();



        findViewById(R.id.nwmpesaBck).setOnClickListener(this);
        findViewById(R.id.newmpesavbtn).setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        ArrayList<String> details = new ArrayList<>();

        // With no extras nothing is loaded into the scroll view.
        if(bundle != null){
            String mpesaDterms = bundle.getString("mpesadeterm");
            // Only "editMpesa" loads stored details and retitles the screen; any other term passes
            // an empty details list.
            if (mpesaDterms.equals("editMpesa")){
                details = bundle.getStringArrayList("mpesadetal");
                ((TextView)this.findViewById(R.id.nwprdsttle)).setText("View record");
            }
            mpesanewui.nwMpesauiload(scrolview,fontSize,progbar, mpesaDterms,details);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nwmpesaBck:

                // Reads the two date labels from the list screen, so Mpesatrc.mpesactiv must still
                // exist, and passes them with three "nada" values to activResata.
                resocs.activResata(Mpesatrc.mpesactiv, mpesanewctiv,Mpesatrc.class,"nada","nada","nada", ((TextView)Mpesatrc.mpesactiv.findViewById(R.id.mpesaDatecet)).getText().toString(), ((TextView)Mpesatrc.mpesactiv.findViewById(R.id.mpesaDateceta)).getText().toString());
                break;

            case R.id.newmpesavbtn:
                SaveMpesa();

                break;
        }
    }

    /**
     * Places the top guideline at 7% of the layout and the bottom one at 90% in landscape or 95%
     * in portrait.
     */
    public void expdjsDimensis(){
        float guidpercnth = 0;

        // Any other orientation leaves guidpercnth at 0.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {//landscape
            guidpercnth = 90;
        }
        else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {//portrait
            guidpercnth = 95;
        }

        Guideline guideA = this.findViewById(R.id.newmpesaguida);
        Guideline guideB = this.findViewById(R.id.newmpesaguidb);
        guideA.setGuidelinePercent(0.07f);
        // setGuidelinePercent takes a fraction, so 95 becomes 0.95.
        guideB.setGuidelinePercent(guidpercnth/100);
    }

 

    /**
     * Collects the 13 form values in a fixed order, checks them against placeholder values, and
     * posts them only when none is missing.
     */
    public void SaveMpesa(){
        ArrayList<String> relspval = new ArrayList<>();
        // Index i of this prompt list names the field at index i of relspval, so both lists must
        // keep the same order, which is also the column order used when the record is stored.
        ArrayList<String> relsp = new ArrayList<>(Arrays.asList("select date", "select transaction type", "select activity type", "enter transaction code", "enter description", "select driver's name", "enter phone No.", "enter truck reg No.", "enter lease provider", "enter destination","enter amount","enter distance", "select payable to") );
        ArrayList<String> emptyitms = new ArrayList<>();
        String mpesatype = ((Spinner)findViewById(R.id.mpesaspin)).getSelectedItem().toString();
        // "Select" shares the outflow branch, so the placeholder left in the type slot is reported
        // as "select transaction type".
        switch (mpesatype){
            case "Select":
            case "Cash outflow":
                relspval.add(resocs.gtDpresocsa(((Button)findViewById(R.id.prdnewbtn)).getText().toString()));
                relspval.add(((Spinner)findViewById(R.id.mpesaspin)).getSelectedItem().toString());
                relspval.add(((Spinner)findViewById(R.id.mpesaspina)).getSelectedItem().toString());
                relspval.add(((EditText)findViewById(R.id.mpesanwedtxt)).getText().toString());
                relspval.add(((EditText)findViewById(R.id.mpesanwedtxta)).getText().toString());
                relspval.add(((TextView)findViewById(R.id.mpesanwtxtspin)).getText().toString());

                relspval.add(((EditText)findViewById(R.id.mpesanwedtxtb)).getText().toString());
                relspval.add(((EditText)findViewById(R.id.mpesanwedtxtc)).getText().toString());
                relspval.add(((EditText)findViewById(R.id.mpesanwedtxtd)).getText().toString());
                relspval.add(((EditText)findViewById(R.id.mpesanwedtxte)).getText().toString());
                // Amount and distance are passed through retnumfromtext before posting.
                relspval.add(resocs.retnumfromtext(((EditText)findViewById(R.id.mpesanwedtxtf)).getText().toString()));
                relspval.add(resocs.retnumfromtext(((EditText)findViewById(R.id.mpesanwedtxtg)).getText().toString()));
                relspval.add(((Spinner)findViewById(R.id.mpesaspinb)).getSelectedItem().toString());
                break;
            // Inflows fill the driver and trip fields with "NA" and distance with "0.0", so those
            // slots pass the check and only date, type, activity, amount and payee come from the
            // form.
            case "Cash inflow":
                relspval.add(resocs.gtDpresocsa(((Button)findViewById(R.id.prdnewbtn)).getText().toString()));
                relspval.add(((Spinner)findViewById(R.id.mpesaspin)).getSelectedItem().toString());
                relspval.add(((Spinner)findViewById(R.id.mpesaspina)).getSelectedItem().toString());
                relspval.add("NA");
                relspval.add("NA");
                relspval.add("NA");

                relspval.add("NA");
                relspval.add("NA");
                relspval.add("NA");
                relspval.add("NA");
                relspval.add(resocs.retnumfromtext(((EditText)findViewById(R.id.mpesanwedtxtf)).getText().toString()));
                relspval.add("0.0");
                relspval.add(((Spinner)findViewById(R.id.mpesaspinb)).getSelectedItem().toString());
                break;
        }


        for(int i=0; i<relspval.size(); i++) {
            // "nada", "Select" and "" count as missing; for example an empty description at index
            // 4 adds "enter description".
            if(relspval.get(i).equals("nada") || relspval.get(i).equals("Select") || relspval.get(i).equals("") ) {
                emptyitms.add(relsp.get(i));
            }
        }

        if(emptyitms.size() > 0){
            // Implodes joins all missing prompts into a single toast.
            Toast.makeText(this, resocs.Implodes(emptyitms), Toast.LENGTH_LONG).show();
        } else {
            // The button is disabled only when online; postMpesadata shows its own offline toast,
            // and a failed post re-enables the button.
            if(resocs.isConnectedToInternet())findViewById(R.id.newmpesavbtn).setEnabled(false);

            mpesatrcres.postMpesadata(relspval);
        }
    }
}
