/*
 * Entry screen for a trip record: it lays out the form, lets the user add or remove drop rows, and
 * on save reads every field into one ordered list of strings, checks it, works out distances,
 * costs, utilisation and emissions, then posts the list through Distrackres. onCreate must run
 * first, because it builds the helper objects, the five parallel id lists in dropIdecs and the
 * static distracknewctiv reference that the back button passes on. The drop button in onClick
 * keeps dropCount, distrackndropmod and the fabdropstatus label in step, and SaveOdorecod reads
 * that label back as the number of drops to collect. The distance, cost and emission helpers below
 * SaveOdorecod take the odo, capacity and weight strings from that list and return plain doubles.
 */
package com.fenrerex.oafmessanger.distrack;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenrerex.oafmessanger.R;
import com.fenrerex.oafmessanger.dbess.Dbcluzz;
import com.fenrerex.oafmessanger.resources.Resocs;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as its own click listener; onClick dispatches on the view id of the back, save and drop
 * buttons registered in onCreate.
 */
public class Distracknew extends AppCompatActivity implements View.OnClickListener {
    Resocs resocs;
    Dbcluzz dbcluzz;
    Distracknewui distracknewui;
    Distrackres distrackres;
    Distrackndrop distrackndrop;
    /**
     * Font size computed by resocs from the display in onCreate; the title uses it plus 6, so 14
     * becomes 20.
     */
    double fontSize;
    /**
     * Static handle to this screen, set in onCreate and handed to resocs.activResata by the back
     * button together with Distrack.distctiv.
     */
    public static AppCompatActivity distracknewctiv;
    /**
     * Its text, "Add" or "Subtract", is the mode flag that the drop button case in onClick
     * switches on.
     */
    TextView fabStatus;
    /**
     * distrackndropmod is the number of drop rows in use (1 to 7), shown in fabdropstatus and read
     * back by SaveOdorecod; dropCount (2 to 7) is the row position the next Add or Subtract works
     * on, one above the count in Add mode and equal to it in Subtract mode.
     */
    int distrackndropmod = 1, dropCount = 2;
    ScrollView scrollView;
    /**
     * Five parallel lists of view ids, one entry per drop row: 0 the row's LinearLayout, 1 the
     * name TextView, 2 the odo EditText, 3 and 4 the Buttons read as arrival and time-left;
     * Subtract removes the same position from all five so they stay aligned.
     */
    ArrayList<ArrayList<Integer>> dropIdecs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distracknew);

        // Published here so the back button can pass this screen to resocs.activResata.
        distracknewctiv = this;
        resocs = new Resocs(this);
        distracknewui = new Distracknewui(this);
        distrackres = new Distrackres(this);
        dbcluzz = new Dbcluzz(this);
        distrackndrop = new Distrackndrop(this);

        Point point = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        fontSize = resocs.getFontex(display, point);

        TextView textView = findViewById(R.id.nwdistrackttle);
        textView.setTextSize((float) (fontSize + 6.0));

        final ProgressBar progressBar = findViewById(R.id.newdistrackprogress);
        scrollView = findViewById(R.id.newdistrackscroll);
        fabStatus = findViewById(R.id.fabstatus);

        // Sets the form's guideline percentages before the views are filled.
        exdistrckDimensis();
        // The drop button starts in Add mode; the exact strings "Add" and "Subtract" act as the
        // mode flag.
        fabStatus.setText("Add");
        findViewById(R.id.nwdistrackBck).setOnClickListener(this);
        findViewById(R.id.newdistracksavbtn).setOnClickListener(this);
        findViewById(R.id.dropFab).setOnClickListener(this);

        String whatIamdoing;
        Bundle bundle = getIntent().getExtras();
        ArrayList<String> distrackDetl = new ArrayList<>();
        dropIdecs = new ArrayList<>();

        // The five id lists must exist before nwDistrackuiload receives them, because onClick and
        // SaveOdorecod index into them by position.
        for (int x=0;x<5;x++){
            ArrayList<Integer> arrindcs = new ArrayList<>();
            dropIdecs.add(arrindcs);
        }

        // Without extras nwDistrackuiload is not called. With extras, "distrackdeterm" must be
        // present, since getString returns null without it and equals would then throw; only
        // "editDistrack" retitles the screen and passes the stored details, and any other value
        // goes through with an empty detail list.
        if (bundle != null){
            whatIamdoing = bundle.getString("distrackdeterm");
            if (whatIamdoing.equals("editDistrack")){
                textView.setText("View record");
                distrackDetl = bundle.getStringArrayList("distrackdetal");
            }
            distracknewui.nwDistrackuiload(scrollView, fontSize, progressBar, whatIamdoing, distrackDetl, dropIdecs);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nwdistrackBck:
                // Returns to Distrack and reads the text of its two date views from
                // Distrack.distctiv, so that screen must still be alive here.
                resocs.activResata(Distrack.distctiv, Distracknew.distracknewctiv, Distrack.class, "nada", "nada", "nada",
                        ((TextView)Distrack.distctiv.findViewById(R.id.distDatecet)).getText().toString(),
                        ((TextView)Distrack.distctiv.findViewById(R.id.distDateceta)).getText().toString());
                break;
            case R.id.newdistracksavbtn:
                SaveOdorecod();
                break;
            case R.id.dropFab:
                // The button's label decides whether this press adds or removes a row.
                String dropfabName = fabStatus.getText().toString();
                if (dropfabName.equals("Add")) {

                    // Asks addNewdrops for the row at position dropCount inside dropscont, handing
                    // it the shared dropIdecs and the scroll view.
                    distrackndrop.addNewdrops(findViewById(R.id.dropscont), fontSize, dropCount, dropIdecs, scrollView, new ArrayList<>());

                    LinearLayout ee = findViewById(dropIdecs.get(0).get(dropCount - 1));
                    // dropCount stops at 7: the Add made at 7 switches the button to Subtract
                    // instead of incrementing. From the start state, six Adds move dropCount
                    // through 2, 3, 4, 5, 6, 7 while distrackndropmod goes from 1 to 7.
                    if (dropCount < 7) {
                        dropCount++;
                    } else if (dropCount == 7) {

                        FloatingActionButton fabns_bt = findViewById(R.id.dropFab);
                        fabns_bt.setImageResource(R.drawable.trcdrop);
                        fabStatus.setText("Subtract");

                    }
                    distrackndropmod++;

                } else if (dropfabName.equals("Subtract")) {

                    // Removes the row at position dropCount from the container and the same index
                    // from all five id lists; every list must hold at least dropCount ids.
                    LinearLayout swcont = findViewById(R.id.dropscont);
                    LinearLayout npdropll = findViewById(dropIdecs.get(0).get(dropCount - 1));
                    swcont.removeView(npdropll);
                    dropIdecs.get(0).remove(dropCount - 1);
                    dropIdecs.get(1).remove(dropCount - 1);
                    dropIdecs.get(2).remove(dropCount - 1);
                    dropIdecs.get(3).remove(dropCount - 1);
                    dropIdecs.get(4).remove(dropCount - 1);

                    // Mirror of Add: from 7, six Subtracts bring distrackndropmod back to 1. The
                    // one made at dropCount 2 leaves dropCount at 2 and restores Add mode, where
                    // dropCount is again one above the count.
                    if (dropCount > 2) {
                        dropCount--;
                    } else if (dropCount == 2) {

                        FloatingActionButton fabns_bt = findViewById(R.id.dropFab);
                        fabns_bt.setImageResource(R.drawable.trcdropa);
                        fabStatus.setText("Add");

                    }
                    distrackndropmod--;
                }
                // The label shows distrackndropmod, and SaveOdorecod parses it with
                // Integer.valueOf, so it has to stay a plain integer.
                TextView textView = findViewById(R.id.fabdropstatus);
                textView.setText(String.valueOf(distrackndropmod));
                break;
        }
    }

    /**
     * Places the form between two guidelines, one at 7% and one at 90% in landscape or 95% in
     * portrait, divided by 100 to give the 0 to 1 fraction setGuidelinePercent takes. Any other
     * orientation leaves screenPrct at 0.
     */
    public void exdistrckDimensis(){
        float screenPrct = 0.0f;
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            screenPrct = 90;
        }
        else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            screenPrct = 95;
        }
        Guideline guidelinea = findViewById(R.id.newdistrackguida);
        Guideline guidelineb = findViewById(R.id.newdistrackguidb);
        guidelinea.setGuidelinePercent(0.07f);
        guidelineb.setGuidelinePercent(screenPrct/100);
    }

    /**
     * Builds a 45-entry list whose positions line up with the 45 prompts in distrackodosrta, so a
     * bad value at index i is reported with prompt i. After the checks pass it appends derived
     * figures at indexes 45 to 53, then user, status and id at 54 to 56, and posts the whole list.
     */
    public void SaveOdorecod(){
        ArrayList<String> distrackfields = new ArrayList<>();
        // Odo readings of the drops in use only, in row order; this list stays empty for
        // non-delivery types.
        ArrayList<String> distrackodos = new ArrayList<>();
        ArrayList<String> distrackodosrta = new ArrayList<>(Arrays.asList("select date", "select truck registration", "select odo type", "select project code",
                "enter weight", "select origin name", "select origin arrival time", "enter orogin odo", "select origin time left", "enter destinations",
                "enter 1st drop name", "enter 1st drop odo", "select 1st drop arrival time", "select 1st drop time left", "enter 2nd drop name",
                "enter 2nd drop odo", "select 2nd drop arrival time", "select 2nd drop time left", "enter 3rd drop name", "enter 3rd drop odo",
                "select 3rd drop arrival time", "select 3rd drop time left", "enter 4th drop name", "enter 4th drop odo", "select 4th drop arrival time",
                "select 4th drop time left", "enter 5th drop name", "enter 5th drop odo", "select 5th drop arrival time", "select 5th drop time left",
                "enter 6th drop name", "enter 6th drop odo", "select 6th drop arrival time", "select 6th drop time left", "enter 7th drop name",
                "enter 7th drop odo", "select 7th drop arrival time", "select 7th drop time left", "enter return point name", "enter return trip odo",
                "select return point arrival time", "enter delivery issues", "enter drop number", "select truck capacity", "select delivery type"));

        // The project-code spinner picks the layout: delivery codes collect drop rows, while
        // service codes fill the drop block with placeholders.
        Spinner childSpnner = findViewById(R.id.distrckspina);
        String selced = childSpnner.getSelectedItem().toString();

        // Number of drops in use, taken from the fabdropstatus label kept by onClick.
        Integer drpfbnme = Integer.valueOf(((TextView) findViewById(R.id.fabdropstatus)).getText().toString());

        switch (selced){
            case "Select": case "MKT": case "SMT": case "RTN": case "MTD": case "Trees": case "WHT":
                // Index 0 is the date button text converted by gtDpresocsa; the weight at index 4
                // and every odo go through stringToint.
                distrackfields.add(resocs.gtDpresocsa(((Button) findViewById(R.id.distrcknewbtn)).getText().toString()));
                distrackfields.add(((TextView)findViewById(R.id.distrcktxtvewb)).getText().toString());
                distrackfields.add(((Spinner)findViewById(R.id.distrckspin)).getSelectedItem().toString());
                distrackfields.add(((Spinner)findViewById(R.id.distrckspina)).getSelectedItem().toString());
                distrackfields.add(resocs.stringToint(((EditText)findViewById(R.id.distrcknwedtxt)).getText().toString()));
                distrackfields.add(((TextView)findViewById(R.id.distrcktxtvewg)).getText().toString());
                distrackfields.add(((Button)findViewById(R.id.distrcknewbtna)).getText().toString());
                distrackfields.add(resocs.stringToint(((EditText)findViewById(R.id.distrcknwedtxta)).getText().toString()));
                distrackfields.add(((Button)findViewById(R.id.distrcknewbtnb)).getText().toString());

                StringBuilder destinations = new StringBuilder();
                // Placeholder at index 9, replaced by the joined destination names after the loop.
                distrackfields.add("_");
                // Writes exactly four values for each of the seven slots, so the block always
                // fills indexes 10 to 37; slots past drpfbnme get "_", "0", "_", "_", which pass
                // the check for "nada", "Select" and "" below.
                for (int i = 0; i < 7; i++) {
                    if (i < drpfbnme) {
                        distrackfields.add(((TextView)findViewById(dropIdecs.get(1).get(i))).getText().toString());
                        // Names are joined with "; ", so rows named Depot A and Depot B give
                        // "Depot A; Depot B".
                        if (i == 0) {
                            destinations.append(((TextView)findViewById(dropIdecs.get(1).get(i))).getText().toString());
                        }
                        else {
                            destinations.append("; " + ((TextView)findViewById(dropIdecs.get(1).get(i))).getText().toString());
                        }
                        distrackfields.add(resocs.stringToint(((EditText)findViewById(dropIdecs.get(2).get(i))).getText().toString()));
                        // The same odo also goes to distrackodos, so the distance helpers see only
                        // the readings of real drops.
                        distrackodos.add(resocs.stringToint(((EditText)findViewById(dropIdecs.get(2).get(i))).getText().toString()));
                        distrackfields.add(((Button)findViewById(dropIdecs.get(3).get(i))).getText().toString());
                        distrackfields.add(((Button)findViewById(dropIdecs.get(4).get(i))).getText().toString());
                    }
                    else {
                        distrackfields.add("_");
                        distrackfields.add("0");
                        distrackfields.add("_");
                        distrackfields.add("_");
                    }
                }
                distrackfields.set(9, destinations.toString());
                // Indexes 38 to 44: return point, return odo, return time, delivery issues (an
                // empty box is stored as "_"), drop count, capacity and delivery type.
                distrackfields.add(((TextView)findViewById(R.id.distrcktxtvewm)).getText().toString());
                distrackfields.add(resocs.stringToint(((EditText)findViewById(R.id.distrcknwedtxtc)).getText().toString()));
                distrackfields.add(((Button)findViewById(R.id.distrcknewbtnc)).getText().toString());
                if (((EditText)findViewById(R.id.distrcknwedtxtd)).getText().toString().equals("")){
                    distrackfields.add("_");
                } else {
                    distrackfields.add(((EditText)findViewById(R.id.distrcknwedtxtd)).getText().toString());
                }
                distrackfields.add(String.valueOf(drpfbnme));
                distrackfields.add(((Spinner)findViewById(R.id.distrckspinb)).getSelectedItem().toString());
                distrackfields.add(((Spinner)findViewById(R.id.distrckspinc)).getSelectedItem().toString());
                break;
            // Non-delivery entries: weight is forced to "0", destinations come from a free text
            // box, all seven drop slots get placeholders, issues are "_", and the drop count is 0.
            case "Car wash": case "Fuel": case "Repairs": case "Weighbridge": case "Inspection": case "DRT": case "VTR": case "TSR": case "Other":
                distrackfields.add(resocs.gtDpresocsa(((Button) findViewById(R.id.distrcknewbtn)).getText().toString()));
                distrackfields.add(((TextView)findViewById(R.id.distrcktxtvewb)).getText().toString());
                distrackfields.add(((Spinner)findViewById(R.id.distrckspin)).getSelectedItem().toString());
                distrackfields.add(((Spinner)findViewById(R.id.distrckspina)).getSelectedItem().toString());
                distrackfields.add("0");
                distrackfields.add(((TextView)findViewById(R.id.distrcktxtvewg)).getText().toString());
                distrackfields.add(((Button)findViewById(R.id.distrcknewbtna)).getText().toString());
                distrackfields.add(resocs.stringToint(((EditText)findViewById(R.id.distrcknwedtxta)).getText().toString()));
                distrackfields.add(((Button)findViewById(R.id.distrcknewbtnb)).getText().toString());
                distrackfields.add(((EditText)findViewById(R.id.distrcknwedtxtb)).getText().toString());

                for (int i = 0; i < 7; i++) {
                    distrackfields.add("_");
                    distrackfields.add("0");
                    distrackfields.add("_");
                    distrackfields.add("_");
                }

                distrackfields.add(((TextView)findViewById(R.id.distrcktxtvewm)).getText().toString());
                distrackfields.add(resocs.stringToint(((EditText)findViewById(R.id.distrcknwedtxtc)).getText().toString()));
                distrackfields.add(((Button)findViewById(R.id.distrcknewbtnc)).getText().toString());
                distrackfields.add("_");
                // Zeroing drpfbnme sends the odo check and the drop-distance helpers down their
                // no-drop path, where each returns 0.
                drpfbnme = 0;
                distrackfields.add(String.valueOf(drpfbnme));
                distrackfields.add(((Spinner)findViewById(R.id.distrckspinb)).getSelectedItem().toString());
                distrackfields.add(((Spinner)findViewById(R.id.distrckspinc)).getSelectedItem().toString());
                break;
        }

        ArrayList<String> errmsg = new ArrayList<>();

        // Any field equal to "nada", "Select" or "" adds the prompt at the same index; for
        // example, a project code left at "Select" reports "select project code". This relies on
        // both branches producing exactly 45 entries.
        for(int i = 0; i < distrackfields.size(); i++){
            String fieldValue = distrackfields.get(i);
            if(fieldValue.equals("nada") || fieldValue.equals("Select") || fieldValue.equals("")){
                errmsg.add(distrackodosrta.get(i));
            }
        }

        double odoCheck;
        // The odo product is worked out only when the origin odo (7), the return odo (39) and all
        // drop odos are filled; otherwise -13 forces the odo error as well.
        if(!distrackfields.get(7).equals("") && !distrackfields.get(39).equals("") && !distrackodos.contains("") && !distrackfields.contains("")){
            odoCheck = gtOdoderror(distrackfields.get(7), distrackfields.get(39), distrackodos, drpfbnme);
        }
        else {
            odoCheck = -13;
        }
        // Only a negative result counts; 0, for example from zero drops or two equal readings,
        // passes.
        if(odoCheck<0){
            errmsg.add("You have an error in your odo entries");
        }

        if(errmsg.size() > 0){
            String instruc = resocs.Implodes(errmsg);
            Toast.makeText(this, instruc, Toast.LENGTH_LONG).show();
        }
        else{
            // The save button is disabled only when resocs reports a connection; offline it stays
            // enabled.
            if(resocs.isConnectedToInternet()){
                findViewById(R.id.newdistracksavbtn).setEnabled(false);
            }

            // Weight at index 4 divided by 1000, so 2500 gives 2.5; the rounded value is stored at
            // index 45.
            double weightTonnes = 0;
            if (!distrackfields.get(4).equals("0")) {
                weightTonnes = Double.valueOf(distrackfields.get(4)) / 1000;
            }
            distrackfields.add(distrackres.retRoundedouble(weightTonnes));
            // Three distances from the same readings: origin to last drop, origin to return, and
            // the out-and-back sum.
            double optdistnc = gtdeliveryDistanceopt(distrackfields.get(7), distrackodos, distrackfields.get(2), drpfbnme);
            double rteldfd = gttrelisDistanceopt(distrackfields.get(7), distrackfields.get(39), distrackfields.get(2));
            double unoptdist = gtdeliveryDistanceunopt(distrackfields.get(7), distrackfields.get(39), distrackodos, distrackfields.get(2), drpfbnme);

            // Fuel cost of the actual route and of the out-and-back estimate, using the capacity
            // at index 43 and the fuel month that gtDpresocsb derives from the date.
            double pfltCost = retpfltCost(rteldfd, distrackfields.get(43), resocs.gtDpresocsb(distrackfields.get(0)), selced);
            double u_pfltCost = retpfltCost(unoptdist, distrackfields.get(43), resocs.gtDpresocsb(distrackfields.get(0)), selced);

            // Hired-transport cost, priced on the origin-to-last-drop distance and the raw weight
            // string.
            double t3plcost = ret3plCost(distrackfields.get(43), distrackfields.get(4), optdistnc, selced);
            // Utilisation is weight/1000 over capacity as a percentage: 2500 with capacity 5 gives
            // 2.5/5*100 = 50.
            double utilization = Double.parseDouble(distrackfields.get(4))/1000;
            utilization = 100 *(utilization/Double.parseDouble(distrackfields.get(43)));

            // Emissions use diesel and the gap between unoptdist and rteldfd.
            double emsnCty = carbonEmsn(distrackfields.get(43), rteldfd, unoptdist, "diesel");

            // Delivery codes append all eight figures at 46 to 53; the other types also append
            // eight, so the positions after them stay fixed.
            if(selced.equals("Select") || selced.equals("MKT") || selced.equals("SMT") || selced.equals("RTN") || selced.equals("MTD") || selced.equals("Trees") || selced.equals("WHT")){
                distrackfields.add(distrackres.retRoundedouble(optdistnc));
                distrackfields.add(distrackres.retRoundedouble(rteldfd));
                distrackfields.add(distrackres.retRoundedouble(unoptdist));
                distrackfields.add(distrackres.retRoundedouble(pfltCost));
                distrackfields.add(distrackres.retRoundedouble(u_pfltCost));
                distrackfields.add(distrackres.retRoundedouble(t3plcost));
                distrackfields.add(distrackres.retRoundedouble(utilization));
                distrackfields.add(distrackres.retRoundedouble(emsnCty));
            }
            else{
                distrackfields.add("0");
                // DRT keeps the return distance, the out-and-back distance and both fuel costs;
                // other service types keep only the return distance.
                if(selced.equals("DRT")){
                    distrackfields.add(distrackres.retRoundedouble(rteldfd));
                    distrackfields.add(distrackres.retRoundedouble(unoptdist));
                    distrackfields.add(distrackres.retRoundedouble(pfltCost));
                    distrackfields.add(distrackres.retRoundedouble(u_pfltCost));
                } else {
                    distrackfields.add(distrackres.retRoundedouble(rteldfd));
                    distrackfields.add("0");
                    distrackfields.add("0");
                    distrackfields.add("0");
                }
                distrackfields.add("0");
                distrackfields.add("0");
                distrackfields.add("0");
            }


            // Index 54 is the third entry of the stored user details, followed by status "Active"
            // and a generated record id at 56.
            distrackfields.add(dbcluzz.getUsrdetal().get(2));
            distrackfields.add("Active");
            distrackfields.add("diStrack" + resocs.uniqueGen());
            distrackres.postDistrackdata(distrackfields);
        }
    }

    /**
     * Distance from the origin odo to the odo of drop number dropsUsed, the last drop in use.
     * Example: origin 1000 and last drop 1080 give 80, or 80 * 1.6 = 128 with "Miles". A count
     * outside 1-7 returns 0, and dropOdos must hold at least dropsUsed values.
     */
    double gtdeliveryDistanceopt(String originOdo, ArrayList<String> dropOdos, String odoType, Integer dropsUsed){
        double distance = 0;
        // dropsUsed is an Integer unboxed by the switch, so a null count throws
        // NullPointerException.
        switch (dropsUsed){
            case 1:
                distance = Double.valueOf(dropOdos.get(0)) - Double.valueOf(originOdo);
                break;
            case 2:
                distance = Double.valueOf(dropOdos.get(1)) - Double.valueOf(originOdo);
                break;
            case 3:
                distance = Double.valueOf(dropOdos.get(2)) - Double.valueOf(originOdo);
                break;
            case 4:
                distance = Double.valueOf(dropOdos.get(3)) - Double.valueOf(originOdo);
                break;
            case 5:
                distance = Double.valueOf(dropOdos.get(4)) - Double.valueOf(originOdo);
                break;
            case 6:
                distance = Double.valueOf(dropOdos.get(5)) - Double.valueOf(originOdo);
                break;
            case 7:
                distance = Double.valueOf(dropOdos.get(6)) - Double.valueOf(originOdo);
                break;
        }

        if(odoType.equals("Miles")){
            distance = distance * 1.6;
        }
        return distance;
    }

    /**
     * Whole-trip distance: return odo minus origin odo, scaled by 1.6 for "Miles", so 1000 to 1150
     * gives 150, or 240 with "Miles".
     */
    double gttrelisDistanceopt(String originOdo, String returnOdo, String odoType){
        double distance = Double.valueOf(returnOdo) - Double.valueOf(originOdo);
        if(odoType.equals("Miles")){
            distance = distance * 1.6;
        }
        return distance;
    }

    /**
     * Out-and-back estimate. One drop gives (drop - origin) + (return - drop), which is return
     * minus origin. Two or more drops count each drop as its own round trip from the origin,
     * summing 2*(drop - origin) and ignoring returnOdo; for example, origin 1000 with drops 1030
     * and 1060 gives 60 + 120 = 180. Counts outside 1-7 give 0.
     */
    double gtdeliveryDistanceunopt(String originOdo, String returnOdo, ArrayList<String> dropOdos, String odoType, Integer dropsUsed){
        double distance = 0;
        switch (dropsUsed){
            case 1:
                distance = (Double.valueOf(dropOdos.get(0)) - Double.valueOf(originOdo)) + (Double.valueOf(returnOdo) - Double.valueOf(dropOdos.get(0)));
                break;
            case 2:
                distance = ((2*(Double.valueOf(dropOdos.get(0)) - Double.valueOf(originOdo))) + (2*(Double.valueOf(dropOdos.get(1)) - Double.valueOf(originOdo))));
                break;
            case 3:
                distance = ((2*(Double.valueOf(dropOdos.get(0)) - Double.valueOf(originOdo))) + (2*(Double.valueOf(dropOdos.get(1)) - Double.valueOf(originOdo))) + (2*(Double.valueOf(dropOdos.get(2)) - Double.valueOf(originOdo))));
                break;
            case 4:
                distance = ((2*(Double.valueOf(dropOdos.get(0)) - Double.valueOf(originOdo))) + (2*(Double.valueOf(dropOdos.get(1)) - Double.valueOf(originOdo))) + (2*(Double.valueOf(dropOdos.get(2)) - Double.valueOf(originOdo))) + (2*(Double.valueOf(dropOdos.get(3)) - Double.valueOf(originOdo))));
                break;
            case 5:
                distance = ((2*(Double.valueOf(dropOdos.get(0)) - Double.valueOf(originOdo))) + (2*(Double.valueOf(dropOdos.get(1)) - Double.valueOf(originOdo))) + (2*(Double.valueOf(dropOdos.get(2)) - Double.valueOf(originOdo))) + (2*(Double.valueOf(dropOdos.get(3)) - Double.valueOf(originOdo))) + (2*(Double.valueOf(dropOdos.get(4)) - Double.valueOf(originOdo))));
                break;
            case 6:
                distance = ((2*(Double.valueOf(dropOdos.get(0)) - Double.valueOf(originOdo))) + (2*(Double.valueOf(dropOdos.get(1)) - Double.valueOf(originOdo))) + (2*(Double.valueOf(dropOdos.get(2)) - Double.valueOf(originOdo))) + (2*(Double.valueOf(dropOdos.get(3)) - Double.valueOf(originOdo))) + (2*(Double.valueOf(dropOdos.get(4)) - Double.valueOf(originOdo))) + (2*(Double.valueOf(dropOdos.get(5)) - Double.valueOf(originOdo))));
                break;
            case 7:
                distance = ((2*(Double.valueOf(dropOdos.get(0)) - Double.valueOf(originOdo))) + (2*(Double.valueOf(dropOdos.get(1)) - Double.valueOf(originOdo))) + (2*(Double.valueOf(dropOdos.get(2)) - Double.valueOf(originOdo))) + (2*(Double.valueOf(dropOdos.get(3)) - Double.valueOf(originOdo))) + (2*(Double.valueOf(dropOdos.get(4)) - Double.valueOf(originOdo))) + (2*(Double.valueOf(dropOdos.get(5)) - Double.valueOf(originOdo))) + (2*(Double.valueOf(dropOdos.get(6)) - Double.valueOf(originOdo))));
                break;
        }
        if (odoType.equals("Miles")) {
            distance = distance * 1.6;
        }
        return distance;
    }

    // Product of consecutive odometer legs; a negative result means the readings are out of order.
    double gtOdoderror(String originOdo, String returnOdo, ArrayList<String> dropOdos, Integer dropsUsed){
        double legProduct = 0;
        // One drop: origin 1000, drop 1050 and return 1100 give 50*50 = 2500, while a drop of 990
        // gives -10*110 = -1100, which SaveOdorecod reports. The factor 2 on each leg for two or
        // more drops does not change the sign. A count outside 1-7 leaves 0.
        switch (dropsUsed){
            case 1:
                legProduct = (Double.valueOf(dropOdos.get(0)) - Double.valueOf(originOdo)) * (Double.valueOf(returnOdo) - Double.valueOf(dropOdos.get(0)));
                break;
            case 2:
                legProduct = (2*(Double.valueOf(dropOdos.get(0)) - Double.valueOf(originOdo))) * (2*(Double.valueOf(dropOdos.get(1)) - Double.valueOf(dropOdos.get(0)))) * (2*(Double.valueOf(returnOdo) - Double.valueOf(dropOdos.get(1))));
                break;
            case 3:
                legProduct = (2*(Double.valueOf(dropOdos.get(0)) - Double.valueOf(originOdo))) * (2*(Double.valueOf(dropOdos.get(1)) - Double.valueOf(dropOdos.get(0)))) * (2*(Double.valueOf(dropOdos.get(2)) - Double.valueOf(dropOdos.get(1)))) * (2*(Double.valueOf(returnOdo) - Double.valueOf(dropOdos.get(2))));
                break;
            case 4:
                legProduct = (2*(Double.valueOf(dropOdos.get(0)) - Double.valueOf(originOdo))) * (2*(Double.valueOf(dropOdos.get(1)) - Double.valueOf(dropOdos.get(0)))) * (2*(Double.valueOf(dropOdos.get(2)) - Double.valueOf(dropOdos.get(1)))) * (2*(Double.valueOf(dropOdos.get(3)) - Double.valueOf(dropOdos.get(2)))) * (2*(Double.valueOf(returnOdo) - Double.valueOf(dropOdos.get(3))));
                break;
            case 5:
                legProduct = (2*(Double.valueOf(dropOdos.get(0)) - Double.valueOf(originOdo))) * (2*(Double.valueOf(dropOdos.get(1)) - Double.valueOf(dropOdos.get(0)))) * (2*(Double.valueOf(dropOdos.get(2)) - Double.valueOf(dropOdos.get(1)))) * (2*(Double.valueOf(dropOdos.get(3)) - Double.valueOf(dropOdos.get(2)))) * (2*(Double.valueOf(dropOdos.get(4)) - Double.valueOf(dropOdos.get(3)))) * (2*(Double.valueOf(returnOdo) - Double.valueOf(dropOdos.get(4))));
                break;
            case 6:
                legProduct = (2*(Double.valueOf(dropOdos.get(0)) - Double.valueOf(originOdo))) * (2*(Double.valueOf(dropOdos.get(1)) - Double.valueOf(dropOdos.get(0)))) * (2*(Double.valueOf(dropOdos.get(2)) - Double.valueOf(dropOdos.get(1)))) * (2*(Double.valueOf(dropOdos.get(3)) - Double.valueOf(dropOdos.get(2)))) * (2*(Double.valueOf(dropOdos.get(4)) - Double.valueOf(dropOdos.get(3)))) * (2*(Double.valueOf(dropOdos.get(5)) - Double.valueOf(dropOdos.get(4)))) * (2*(Double.valueOf(returnOdo) - Double.valueOf(dropOdos.get(5))));
                break;
            case 7:
                legProduct = (2*(Double.valueOf(dropOdos.get(0)) - Double.valueOf(originOdo))) * (2*(Double.valueOf(dropOdos.get(1)) - Double.valueOf(dropOdos.get(0)))) * (2*(Double.valueOf(dropOdos.get(2)) - Double.valueOf(dropOdos.get(1)))) * (2*(Double.valueOf(dropOdos.get(3)) - Double.valueOf(dropOdos.get(2)))) * (2*(Double.valueOf(dropOdos.get(4)) - Double.valueOf(dropOdos.get(3)))) * (2*(Double.valueOf(dropOdos.get(5)) - Double.valueOf(dropOdos.get(4)))) * (2*(Double.valueOf(dropOdos.get(6)) - Double.valueOf(dropOdos.get(5)))) * (2*(Double.valueOf(returnOdo) - Double.valueOf(dropOdos.get(6))));
                break;
        }
        return legProduct;
    }

    /**
     * Distance per litre by capacity: 1.5 gives 9.5, 5 or 7 give 5, 10 gives 4, and any other
     * value gives 0. The comparison is exact on the parsed double, so "5.0" also matches 5.
     */
    double retrucKml(String capacity) {
        double kmlActual = 0;

        if (Double.parseDouble(capacity) == 1.5)
            kmlActual = 9.5;
        else if (Double.parseDouble(capacity) == 5 || Double.parseDouble(capacity) == 7)
            kmlActual = 5;

        if (Double.parseDouble(capacity) == 10)
            kmlActual = 4;

        return kmlActual;
    }

    /**
     * Fuel cost is distance / retrucKml(capacity) litres times the month's fuel price; for
     * example, 150 at capacity 5 is 30 litres, which at price 20 gives 600. The listed type names
     * are compared exactly and case-sensitively, and a match returns 0.
     */
    double retpfltCost(double distance, String capacity, String fuelMonth, String distype) {

        if (distype.equals("Other") || distype.equals("OTHER") || distype.equals("OTHR") || distype.equals("Car Wash") || distype.equals("Fuel") ||
                distype.equals("Repairs") || distype.equals("Weighbridge") || distype.equals("Inspection")) {
            distance = 0;
        } else {
            double kmPerLitre = retrucKml(capacity);
            // intValue() drops any fraction of the fuel price before the multiplication.
            distance = (distance / kmPerLitre) * distrackres.gtaFuelcost(fuelMonth).intValue();
        }

        return distance;
    }

    /**
     * Rounds a load up to the next band limit: 2500 gives 3000, anything at or below 700
     * (including 0) gives 700, and anything above 28000 gives 0.
     */
    Integer gtVehicle(double load) {
        int band = 0;

        if (load <= 700) {
            band = 700;
        } else if (load > 700 && load <= 1500) {
            band = 1500;
        } else if (load > 1500 && load <= 3000) {
            band = 3000;
        } else if (load > 3000 && load <= 5000) {
            band = 5000;
        } else if (load > 5000 && load <= 7000) {
            band = 7000;
        } else if (load > 7000 && load <= 10000) {
            band = 10000;
        } else if (load > 10000 && load <= 12000) {
            band = 12000;
        } else if (load > 12000 && load <= 15000) {
            band = 15000;
        } else if (load > 15000 && load <= 28000) {
            band = 28000;
        }

        return band;
    }

    /**
     * Hired-transport tariff, chosen first by the load band from gtVehicle and then by distance
     * bracket.
     */
    Double pret3plCost(Double cpcty, Double load, Double dstnce) {
        // Integer division happens before widening: 3000/1000 gives 3.0, 1500/1000 gives 1.0 and
        // 700/1000 gives 0.0. Only the bands from 3000 up read bandTonnes.
        double cost = 0, bandTonnes = gtVehicle(load) / 1000;
        int band = gtVehicle(load);

        // Fixed fare per distance bracket; beyond 300 each extra unit adds 100, so 350 gives 16500
        // + 50*100 = 21500. A distance of 0 or less leaves the cost at 0.
        if (band == 700) {
            if (dstnce > 0 && dstnce <= 50) {
                cost = 5000;
            } else if (dstnce > 50 && dstnce <= 75) {
                cost = 7000;
            } else if (dstnce > 75 && dstnce <= 100) {
                cost = 9000;
            } else if (dstnce > 100 && dstnce <= 150) {
                cost = 11500;
            } else if (dstnce > 150 && dstnce <= 200) {
                cost = 14000;
            } else if (dstnce > 200 && dstnce <= 300) {
                cost = 16500;
            } else if (dstnce > 300) {
                cost = 16500 + ((dstnce - 300) * 100);
            }
        }

        else if (band == 1500) {
            if (dstnce > 0 && dstnce <= 50) {
                cost = 7000;
            } else if (dstnce > 50 && dstnce <= 75) {
                cost = 9000;
            } else if (dstnce > 75 && dstnce <= 100) {
                cost = 11000;
            } else if (dstnce > 100 && dstnce <= 150) {
                cost = 14000;
            } else if (dstnce > 150 && dstnce <= 200) {
                cost = 17000;
            } else if (dstnce > 200 && dstnce <= 300) {
                cost = 21000;
            } else if (dstnce > 300) {
                cost = 21000 + ((dstnce - 300) * 100);
            }
            // Floor of 7000, which also applies when the distance is zero.
            if (cost <= 7000)
                cost = 7000;

        }

        else if (band == 3000) {
            // From this band on, cost is bandTonnes * distance * bracket rate with a band minimum.
            // For example, bandTonnes 3 at distance 80 gives 3*80*54 = 12960, while distance 40
            // gives 6000 and is raised to 11000.
            if (dstnce > 0 && dstnce <= 50) {
                cost = bandTonnes * dstnce * 50;
            } else if (dstnce > 50 && dstnce <= 75) {
                cost = bandTonnes * dstnce * 56;
            } else if (dstnce > 75 && dstnce <= 100) {
                cost = bandTonnes * dstnce * 54;
            } else if (dstnce > 100 && dstnce <= 150) {
                cost = bandTonnes * dstnce * 50;
            } else if (dstnce > 150 && dstnce <= 200) {
                cost = bandTonnes * dstnce * 45;
            } else if (dstnce > 200 && dstnce <= 300) {
                cost = bandTonnes * dstnce * 36;
            } else if (dstnce > 300) {
                cost = bandTonnes * dstnce * 30;
            }
            if (cost <= 11000)
                cost = 11000;

        }

        else if (band == 5000) {
            if (dstnce > 0 && dstnce <= 50) {
                cost = bandTonnes * dstnce * 50;
            } else if (dstnce > 50 && dstnce <= 75) {
                cost = bandTonnes * dstnce * 44;
            } else if (dstnce > 75 && dstnce <= 100) {
                cost = bandTonnes * dstnce * 39;
            } else if (dstnce > 100 && dstnce <= 150) {
                cost = bandTonnes * dstnce * 34;
            } else if (dstnce > 150 && dstnce <= 200) {
                cost = bandTonnes * dstnce * 31;
            } else if (dstnce > 200 && dstnce <= 300) {
                cost = bandTonnes * dstnce * 28;
            } else if (dstnce > 300) {
                cost = bandTonnes * dstnce * 24;
            }
            if (cost <= 12000)
                cost = 12000;

        }

        else if (band == 7000) {
            if (dstnce > 0 && dstnce <= 50) {
                cost = bandTonnes * dstnce * 48;
            } else if (dstnce > 50 && dstnce <= 75) {
                cost = bandTonnes * dstnce * 40;
            } else if (dstnce > 75 && dstnce <= 100) {
                cost = bandTonnes * dstnce * 38;
            } else if (dstnce > 100 && dstnce <= 150) {
                cost = bandTonnes * dstnce * 35;
            } else if (dstnce > 150 && dstnce <= 200) {
                cost = bandTonnes * dstnce * 32;
            } else if (dstnce > 200 && dstnce <= 300) {
                cost = bandTonnes * dstnce * 26;
            } else if (dstnce > 300) {
                cost = bandTonnes * dstnce * 20;
            }
            if (cost <= 13000)
                cost = 13000;

        }

        else if (band == 10000) {
            if (dstnce > 0 && dstnce <= 50) {
                cost = bandTonnes * dstnce * 43;
            } else if (dstnce > 50 && dstnce <= 75) {
                cost = bandTonnes * dstnce * 35;
            } else if (dstnce > 75 && dstnce <= 100) {
                cost = bandTonnes * dstnce * 34;
            } else if (dstnce > 100 && dstnce <= 150) {
                cost = bandTonnes * dstnce * 31;
            } else if (dstnce > 150 && dstnce <= 200) {
                cost = bandTonnes * dstnce * 28;
            } else if (dstnce > 200 && dstnce <= 300) {
                cost = bandTonnes * dstnce * 24;
            } else if (dstnce > 300) {
                cost = bandTonnes * dstnce * 18;
            }
            if (cost <= 15000)
                cost = 15000;

        }

        else if (band == 12000) {
            if (dstnce > 0 && dstnce <= 50) {
                cost = bandTonnes * dstnce * 39;
            } else if (dstnce > 50 && dstnce <= 75) {
                cost = bandTonnes * dstnce * 34;
            } else if (dstnce > 75 && dstnce <= 100) {
                cost = bandTonnes * dstnce * 30;
            } else if (dstnce > 100 && dstnce <= 150) {
                cost = bandTonnes * dstnce * 27;
            } else if (dstnce > 150 && dstnce <= 200) {
                cost = bandTonnes * dstnce * 25;
            } else if (dstnce > 200 && dstnce <= 300) {
                cost = bandTonnes * dstnce * 20;
            } else if (dstnce > 300) {
                cost = bandTonnes * dstnce * 18;
            }
            if (cost <= 15000)
                cost = 15000;

        }

        else if (band == 15000) {
            if (dstnce > 0 && dstnce <= 50) {
                cost = bandTonnes * dstnce * 35;
            } else if (dstnce > 50 && dstnce <= 75) {
                cost = bandTonnes * dstnce * 33;
            } else if (dstnce > 75 && dstnce <= 100) {
                cost = bandTonnes * dstnce * 29;
            } else if (dstnce > 100 && dstnce <= 150) {
                cost = bandTonnes * dstnce * 25;
            } else if (dstnce > 150 && dstnce <= 200) {
                cost = bandTonnes * dstnce * 22;
            } else if (dstnce > 200 && dstnce <= 300) {
                cost = bandTonnes * dstnce * 18;
            } else if (dstnce > 300) {
                cost = bandTonnes * dstnce * 15;
            }
            if (cost <= 18000)
                cost = 18000;

        }

        else if (band == 28000) {
            // The top band ignores distance and has no minimum: 15 * (28 * 19) = 7980.
            cost = 15 * (bandTonnes * 19);
        }

        // A load above 28000 has band 0, matches no branch and returns 0.
        return cost;
    }

    /**
     * Capacity and load are parsed first, so a non-numeric string throws NumberFormatException
     * even for the types that return 0. The listed types give 0, and all others get the
     * pret3plCost tariff.
     */
    Double ret3plCost(String cpcty, String load, double dstnce, String distype) {

        Double capacityValue = Double.parseDouble(cpcty);
        Double loadValue = Double.parseDouble(load);

        if (distype.equals("Other") || distype.equals("OTHER") || distype.equals("OTHR") || distype.equals("Car Wash") || distype.equals("Fuel") ||
                distype.equals("Repairs") || distype.equals("Weighbridge") || distype.equals("Inspection")) {
            dstnce = 0;
        } else {
            dstnce = pret3plCost(capacityValue, loadValue, dstnce);
        }

        return dstnce;
    }

    /**
     * Extra distance outAndBackDistance - routeDistance is turned into litres with the same
     * capacity table as retrucKml, times a per-fuel factor, divided by 1000000. The result is 0
     * when the extra is not positive or the fuel name is not one of the four. Example: extra 40 at
     * capacity 5 is 8 litres, and 8 * 2640 / 1000000 = 0.02112.
     */
    double carbonEmsn(String capacity, double routeDistance, double outAndBackDistance, String fuelName){
        double actualEms = 0, emissionFactor=0;
        double extraDistance = outAndBackDistance - routeDistance;

        if (extraDistance > 0) {
            double kmPerLitre;

            if (Double.parseDouble(capacity) == 1.5)
                kmPerLitre = 9.5;
            else if (Double.parseDouble(capacity) == 5 || Double.parseDouble(capacity) == 7)
                kmPerLitre = 5;
            else {
                kmPerLitre = 0;
            }
            // Checked after the chain, so capacity 10 overrides the 0 set by the else branch.
            if (Double.parseDouble(capacity) == 10) {
                kmPerLitre = 4;
            }
            if (fuelName.equals("diesel")) {
                emissionFactor = 2640;
            } else if (fuelName.equals("petrol")) {
                emissionFactor = 2390;
            } else if (fuelName.equals("LPG")) {
                emissionFactor = 1660;
            } else if (fuelName.equals("CNG")) {
                emissionFactor = 2666;
            }

            actualEms = (extraDistance / kmPerLitre) * emissionFactor / 1000000;
        }

        return actualEms;
    }
}
