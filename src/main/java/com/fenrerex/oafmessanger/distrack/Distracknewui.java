/*
 * Builds the form for creating or editing a distance-tracking record and swaps it into a
 * ScrollView. nwDistrackuiload makes the progress bar indeterminate and starts the AsyncTask. The
 * task's constructor inflates the layout. doInBackground sizes the text, fills the four spinners,
 * wires listeners, and prefills fields either from the user details (new mode) or from a saved
 * record list (edit mode). onPostExecute stops the progress bar and replaces the ScrollView's
 * content with the inflated view. The helpers built in the outer constructor are shared with the
 * task through the outer instance, and a few steps are pushed back to the main thread through
 * runOnUiThread or a main-looper Handler.
 */
package com.fenrerex.oafmessanger.distrack;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrerex.oafmessanger.R;
import com.fenrerex.oafmessanger.dbess.Dbcluzz;
import com.fenrerex.oafmessanger.resources.Dbmresoc;
import com.fenrerex.oafmessanger.resources.Resocs;

import java.util.ArrayList;
import java.util.Arrays;

public class Distracknewui {
    Resocs resocs;
    Dbcluzz databaseHelper;
    Distrackres distrackres;
    Dbmresoc dbmresoc;
    Distrackndrop distrackndrop;
    private Context distrcnewuiContext;
    /**
     * Every helper gets the same context. The inner task reaches them through this outer instance,
     * so they exist before any load can start.
     */
    public Distracknewui(Context distrcnewuiContext){
        this.distrcnewuiContext = distrcnewuiContext;
        this.resocs = new Resocs(this.distrcnewuiContext);
        this.databaseHelper = new Dbcluzz(this.distrcnewuiContext);
        this.distrackres = new Distrackres(this.distrcnewuiContext);
        this.dbmresoc = new Dbmresoc(this.distrcnewuiContext);
        this.distrackndrop = new Distrackndrop(this.distrcnewuiContext);
    }
    /**
     * detoc picks the mode: "newDistrackrecod" or "editDistrack", and any other value skips all
     * prefilling. distrackdetails is read only in edit mode, by fixed index. dropIdec is passed
     * unchanged to every Distrackndrop.addNewdrops call.
     */
    public void nwDistrackuiload(ScrollView scrollView,double fontSize,
    ProgressBar progbar,String detoc, ArrayList<String> distrackdetails, ArrayList<ArrayList<Integer>> dropIdec){
        // The bar stays indeterminate until onPostExecute turns it off after the form is attached.
        progbar.setIndeterminate(true);
        // The single "nada" argument is never read by doInBackground.
        new nwDistrackuiloadsync(scrollView,fontSize,progbar,detoc, distrackdetails, dropIdec).execute("nada");

    }
    /**
     * One instance is built and executed once per load, and it carries the load's parameters as
     * fields.
     */
    public class nwDistrackuiloadsync extends AsyncTask<String, Integer, String> {

        //the global/ class variables to accept the parameter values
        ScrollView scrollViewpr;
        double fontSize;
        ProgressBar progbarpr;
        String detocspr;
        ArrayList<String> distrackdetailspr;
        ArrayList<ArrayList<Integer>> dropIdecspr;
        /**
         * Inflated in the constructor, so on the thread that calls nwDistrackuiload. Every later
         * step works on this one detached view tree until onPostExecute attaches it.
         */
        View usrLinear;
        public nwDistrackuiloadsync(ScrollView scrollViewpr,double fontSize,
                                    ProgressBar progbarpr,String detocspr, ArrayList<String> distrackdetailspr, ArrayList<ArrayList<Integer>> dropIdecspr){
            this.scrollViewpr = scrollViewpr;
            this.fontSize = fontSize;
            this.progbarpr = progbarpr;
            this.detocspr = detocspr;
            this.distrackdetailspr = distrackdetailspr;
            this.dropIdecspr = dropIdecspr;
            // Inflating with a null parent leaves no layout params on the root, so onPostExecute
            // supplies them when adding it to the ScrollView.
            LayoutInflater inflater = (LayoutInflater) distrcnewuiContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            usrLinear = inflater.inflate(R.layout.distracknwedrecod, null);
        }
        @Override
        protected String doInBackground(String... strings) {
            // Nineteen label ids. Every id in these lists is looked up in usrLinear, so an id
            // missing from the layout yields null and fails at setTextSize.
            ArrayList<Integer> vewids = new ArrayList<>(Arrays.asList(R.id.distrcktxtvew,R.id.distrcktxtvewa,R.id.distrcktxtvewb,
                    R.id.distrcktxtvewc,R.id.distrcktxtvewd,R.id.distrcktxtvewe,R.id.distrcktxtvewf,R.id.distrcktxtvewg,
                    R.id.distrcktxtvewh,R.id.distrcktxtvewi,R.id.distrcktxtvewj,R.id.distrcktxtvewk,R.id.distrcktxtvewl,
                    R.id.distrcktxtvewm,R.id.distrcktxtvewn,R.id.distrcktxtvewo,R.id.distrcktxtvewp,R.id.distrcktxtvewq,
                    R.id.distrcktxtveww));
            ArrayList<Integer> preredtxtids = new ArrayList<>(Arrays.asList(
                    R.id.distrcknwedtxt,R.id.distrcknwedtxta,R.id.distrcknwedtxtb,R.id.distrcknwedtxtc,R.id.distrcknwedtxtd
            ));
            ArrayList<Integer> btnids = new ArrayList<>(Arrays.asList(
                    R.id.distrcknewbtn,R.id.distrcknewbtna,R.id.distrcknewbtnb,R.id.distrcknewbtnc
            ));
            // spinids holds four ids, and their order must match the four option lists added to
            // spinarr below.
            ArrayList<Integer> spinids = new ArrayList<>(Arrays.asList(
                    R.id.distrckspin, R.id.distrckspina, R.id.distrckspinb, R.id.distrckspinc
            ));
            // Indexes 4, 5 and 6 of this list are read later. Index 5 is compared with "FDI",
            // index 4 is shown as the truck, and index 6 is parsed as the truck capacity.
            ArrayList<String> usrdetal = databaseHelper.getUsrdetal();

            TextView[] distrackreqtv = new TextView[vewids.size()];
            for(int f=0; f<vewids.size(); f++){
                distrackreqtv[f] = usrLinear.findViewById(vewids.get(f));
                // Labels, edit texts and buttons use fontSize plus 4.5, so a fontSize of 12 gives
                // 16.5. Spinner rows use plus 5 and get 17.
                distrackreqtv[f].setTextSize((float) fontSize + (float) 4.5);}
            EditText[] distracktextids = new EditText[preredtxtids.size()];
            for(int f=0; f<distracktextids.length; f++){
                distracktextids[f] = usrLinear.findViewById(preredtxtids.get(f));
                distracktextids[f].setTextSize((float) fontSize + (float) 4.5);
            }
            Button[] tmebtnids = new Button[btnids.size()];
            for(int f=0; f<tmebtnids.length; f++){
                tmebtnids[f] = usrLinear.findViewById(btnids.get(f));
                tmebtnids[f].setTextSize((float) fontSize + (float) 4.5);
            }

            // "Select" heads three of the lists, and the type listener below has no case for it,
            // so that entry leaves visibility as the layout defines it.
            ArrayList<String> unitArr = new ArrayList<>(Arrays.asList("Kilometers", "Miles"));

            ArrayList<String> distypeArr = new ArrayList<>(Arrays.asList("Select", "MKT", "SMT", "RTN", "MTD", "Trees",
                    "WHT","Fuel","Weighbridge","Repairs","Car wash", "Other", "Inspection", "DRT", "TSR", "VTR"));

            ArrayList<String> maxiSizes = new ArrayList<>(Arrays.asList("Select", "1.0", "1.5", "5.0", "7.0", "10.0"));
            ArrayList<String> distrackdestypeArr = new ArrayList<>(Arrays.asList("Select", "Duka delivery",
                    "Duka returns",
                    "Macademia-Acocado collection",
                    "Warehouse transfers","Inter-duka transfers","Potato delivery", "Tree program delivery",
                    "M&E trial support delivery","Pump delivery","Manual-maxi & starter kits","Others"));

            // Position x here pairs with spinids.get(x): units go to distrckspin, types to
            // distrckspina, sizes to distrckspinb, and the last list to distrckspinc.
            ArrayList<ArrayList> spinarr = new ArrayList<>();
            spinarr.add(unitArr);
            spinarr.add(distypeArr);
            spinarr.add(maxiSizes);
            spinarr.add(distrackdestypeArr);

            for(int x=0; x<spinids.size(); x++){

                // Both overrides set fontSize plus 5, so the open dropdown rows and the closed
                // spinner show the same size.
                ArrayAdapter adapter = new ArrayAdapter(distrcnewuiContext, R.layout.spinresoc,spinarr.get(x)){
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);
                        TextView tv = (TextView) view;
                        tv.setTextSize((float) fontSize + (float) 5);
                        return view;
                    }

                    //Affects default (closed) state of the spinner
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        TextView tv = (TextView) view;
                        tv.setTextSize((float) fontSize + (float) 5);
                        return view;
                    }
                };
                Spinner spin = usrLinear.findViewById(spinids.get(x));
                spin.setAdapter(adapter);
            }
            // Only the first button goes through resocs.freexam; the other three buttons are wired
            // to resocs.freenox further down.
            usrLinear.findViewById(R.id.distrcknewbtn).setOnClickListener(view ->{
                Button genbtn = usrLinear.findViewById(R.id.distrcknewbtn);
                resocs.freexam(genbtn);
            });
            //non-FDI users pick the truck; its capacity then fills the capacity spinner
            if(!usrdetal.get(5).equals("FDI")) {
                // The "driverReggy" key is handed to dbmspinMod for this label. The watcher below
                // reacts to whatever text later lands in it.
                resocs.dbmspinMod(usrLinear.findViewById(R.id.distrcktxtvewb),
                        fontSize, "driverReggy");
                TextView truckselect = usrLinear.findViewById(R.id.distrcktxtvewb);
                truckselect.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        String truckreggynumb = ((TextView) usrLinear.findViewById(R.id.distrcktxtvewb))
                                .getText().toString();
                        // Empty text is skipped, so clearing the truck leaves the capacity spinner
                        // on its last value.
                        if(!truckreggynumb.equals("")) {
                            // The capacity string found for the registration is passed to
                            // globsetSpinnertxt to select the matching entry in distrckspinb.
                            String truckdetal = distrackres.gtaTrckcapacity(truckreggynumb);

                            resocs.globsetSpinnertxt(usrLinear.findViewById(R.id.distrckspinb),
                                    truckdetal);
                        }
                    }
                });
            }
            // Both location labels, g and m, use the same "aLocations" key.
            String dukanam = "aLocations";
            resocs.dbmspinMod(usrLinear.findViewById(R.id.distrcktxtvewg),
                    fontSize,dukanam );
            resocs.dbmspinMod(usrLinear.findViewById(R.id.distrcktxtvewm),
                    fontSize, dukanam);

            ArrayList<Integer> timebtnclcklstnr = new ArrayList<>(Arrays.asList(
                    R.id.distrcknewbtna,R.id.distrcknewbtnb,R.id.distrcknewbtnc
            ));
            for(int x=0; x<timebtnclcklstnr.size(); x++) {
                // Each pass holds its own id in a fresh local, so each listener looks up and hands
                // on its own button, not the last one.
                Integer tmeBtnclck = timebtnclcklstnr.get(x);
                usrLinear.findViewById(tmeBtnclck).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Button genbtn = usrLinear.findViewById(tmeBtnclck);
                        resocs.freenox(genbtn);
                    }
                });
            }

            // The chosen type switches between two layouts. Drop-based types show the drops
            // container, dropFab and sections d and q, and hide section i. The other types do the
            // reverse.
            Spinner trustypspin = usrLinear.findViewById(R.id.distrckspina);
            trustypspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    String selecteditem = ((Spinner)usrLinear
                            .findViewById(R.id.distrckspina)).getSelectedItem().toString();
                    switch (selecteditem){
                        case "MKT":
                        case "SMT":
                        case "RTN":
                        case "MTD":
                        case "Trees":
                        case "WHT":
                            // In edit mode the listener changes nothing; the edit branch sets the
                            // same visibilities itself from the saved type.
                            if (!detocspr.equals("editDistrack")) {

                                // dropFab belongs to the hosting screen, which is reached through
                                // the static Distracknew.distracknewctiv, not through usrLinear.
                                Distracknew.distracknewctiv.findViewById(R.id.dropFab).setVisibility(View.VISIBLE);
                                usrLinear.findViewById(R.id.dropscont).setVisibility(View.VISIBLE);
                                usrLinear.findViewById(R.id.distrckvewconti).setVisibility(View.GONE);
                                usrLinear.findViewById(R.id.distrckvewcontd).setVisibility(View.VISIBLE);
                                usrLinear.findViewById(R.id.distrckvewcontq).setVisibility(View.VISIBLE);
                            }
                            break;
                        case "Fuel":
                        case "Weighbridge":
                        case "Repairs":
                        case "Car wash":
                        case "Other":
                        case "Inspection":
                        case "DRT":
                        case "TSR":
                        case "VTR":
                            if (!detocspr.equals("editDistrack")) {
                                Distracknew.distracknewctiv.findViewById(R.id.dropFab).setVisibility(View.GONE);
                                usrLinear.findViewById(R.id.dropscont).setVisibility(View.GONE);
                                usrLinear.findViewById(R.id.distrckvewconti).setVisibility(View.VISIBLE);
                                usrLinear.findViewById(R.id.distrckvewcontd).setVisibility(View.GONE);
                                usrLinear.findViewById(R.id.distrckvewcontq).setVisibility(View.GONE);
                            }
                            break;
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // New mode. Users whose index 5 is "FDI" get their truck from index 4 and a locked
            // capacity spinner. Going through Float turns a stored "5" into "5.0", which matches
            // the "5.0" entry in maxiSizes.
            if(detocspr.equals("newDistrackrecod")){
                if(usrdetal.get(5).equals("FDI")){
                    ((TextView) usrLinear.findViewById(R.id.distrcktxtvewb)).setText(usrdetal.get(4));
                    resocs.globsetSpinnertxt(usrLinear.findViewById(R.id.distrckspinb),
                            Float.valueOf(usrdetal.get(6)).toString());
                    usrLinear.findViewById(R.id.distrckspinb).setEnabled(false);
                }
                // A new record starts with one empty drop, index 1, fed by an empty list.
                distrackndrop.addNewdrops(usrLinear.findViewById(R.id.dropscont),fontSize,1,
                        dropIdecspr,  scrollViewpr, new ArrayList<>());
            }else if(detocspr.equals("editDistrack")){
                Distracknew.distracknewctiv.runOnUiThread(() -> Distracknew.distracknewctiv.findViewById(R.id.newdistracksavbtn).setVisibility(View.INVISIBLE));
                Distracknew.distracknewctiv.runOnUiThread(() -> Distracknew.distracknewctiv.findViewById(R.id.dropFab).setVisibility(View.GONE));
                ((Button) usrLinear.findViewById(R.id.distrcknewbtn)).setText(distrackdetailspr.get(0));
                    ((TextView) usrLinear.findViewById(R.id.distrcktxtvewb)).setText(distrackdetailspr.get(1));
                    resocs.globsetSpinnertxt(usrLinear.findViewById(R.id.distrckspin),
                            distrackdetailspr.get(2));
                    resocs.globsetSpinnertxt(usrLinear.findViewById(R.id.distrckspina),
                            distrackdetailspr.get(3));

                ((EditText) usrLinear.findViewById(R.id.distrcknwedtxt)).setText(distrackdetailspr.get(4));
                ((TextView) usrLinear.findViewById(R.id.distrcktxtvewg)).setText(distrackdetailspr.get(5));
                ((Button) usrLinear.findViewById(R.id.distrcknewbtna)).setText(distrackdetailspr.get(6));
                ((EditText) usrLinear.findViewById(R.id.distrcknwedtxta)).setText(distrackdetailspr.get(7));
                ((Button) usrLinear.findViewById(R.id.distrcknewbtnb)).setText(distrackdetailspr.get(8));
                ((EditText) usrLinear.findViewById(R.id.distrcknwedtxtb)).setText(distrackdetailspr.get(9));

                // Saved drops are rebuilt only for drop-based types. Other types skip this step,
                // and index 42 is then never parsed.
                String distype = distrackdetailspr.get(3);
                switch (distype){
                    case "MKT":
                    case "SMT":
                    case "RTN":
                    case "MTD":
                    case "Trees":
                    case "WHT":
                        // Posted to the main looper, so the drop rows are added on the main
                        // thread, after doInBackground has moved on.
                        new Handler(Looper.getMainLooper()).post(()->{
                            int droidxstrt = 10;
                            // With index 42 equal to "3", droidxnd is 12 and f runs from 10 to 22.
                            // Entries 10 to 13, 14 to 17 and 18 to 21 become drops 1, 2 and 3.
                            // Indexes 10 to 37 leave room for seven drops before index 38 is used
                            // for other fields. A non-numeric count throws inside the posted
                            // runnable.
                            int droidxnd = Integer.parseInt(distrackdetailspr.get(42)) * 4;
                            int droidxlp = droidxstrt + droidxnd;
                            int drpInd=1;
                            // each drop takes four consecutive entries
                            for(int f = droidxstrt; f < droidxlp; ){
                                ArrayList<String> usrdroparr = new ArrayList<>();
                                for(int c=0; c <4; c++){
                                    usrdroparr.add(distrackdetailspr.get(f));
                                    f++;
                                }
                                distrackndrop.addNewdrops(usrLinear.findViewById(R.id.dropscont),
                                        fontSize,drpInd,  dropIdecspr,
                                        scrollViewpr, usrdroparr);
                                drpInd++;
                            }
                        });
                        break;
                }

                ((TextView) usrLinear.findViewById(R.id.distrcktxtvewm)).setText(distrackdetailspr.get(38));
                ((EditText) usrLinear.findViewById(R.id.distrcknwedtxtc)).setText(distrackdetailspr.get(39));
                ((Button) usrLinear.findViewById(R.id.distrcknewbtnc)).setText(distrackdetailspr.get(40));
                ((EditText) usrLinear.findViewById(R.id.distrcknwedtxtd)).setText(distrackdetailspr.get(41));

                // Capacity is looked up again from the truck registration at index 1, not read
                // from a saved field.
                String truckdetal = distrackres.gtaTrckcapacity(distrackdetailspr.get(1));
                resocs.globsetSpinnertxt(usrLinear.findViewById(R.id.distrckspinb),
                        truckdetal);

                // Index 46 selects the entry in the last spinner, distrckspinc.
                resocs.globsetSpinnertxt(usrLinear.findViewById(R.id.distrckspinc),
                        distrackdetailspr.get(46));
                // The same visibility split as the type listener, applied here without the mode
                // check, because in edit mode that listener returns without changing anything.
                String selectid = distrackdetailspr.get(3);
                switch (selectid){
                    case "MKT":
                    case "SMT":
                    case "RTN":
                    case "MTD":
                    case "Trees":
                    case "WHT":
                        // Only dropFab goes through runOnUiThread; the usrLinear sections beside
                        // it are changed directly on the detached tree.
                        Distracknew.distracknewctiv.runOnUiThread(() -> Distracknew.distracknewctiv.findViewById(R.id.dropFab).setVisibility(View.VISIBLE));
                        usrLinear.findViewById(R.id.dropscont).setVisibility(View.VISIBLE);
                        usrLinear.findViewById(R.id.distrckvewconti).setVisibility(View.GONE);
                        usrLinear.findViewById(R.id.distrckvewcontd).setVisibility(View.VISIBLE);
                        usrLinear.findViewById(R.id.distrckvewcontq).setVisibility(View.VISIBLE);
                        break;
                    case "Fuel":
                    case "Weighbridge":
                    case "Repairs":
                    case "Car wash":
                    case "Other":
                    case "Inspection":
                    case "DRT":
                    case "TSR":
                    case "VTR":
                        Distracknew.distracknewctiv.runOnUiThread(() -> Distracknew.distracknewctiv.findViewById(R.id.dropFab).setVisibility(View.GONE));
                        usrLinear.findViewById(R.id.dropscont).setVisibility(View.GONE);
                        usrLinear.findViewById(R.id.distrckvewconti).setVisibility(View.VISIBLE);
                        usrLinear.findViewById(R.id.distrckvewcontd).setVisibility(View.GONE);
                        usrLinear.findViewById(R.id.distrckvewcontq).setVisibility(View.GONE);
                        break;
                }
            }
            // onPostExecute only passes the result on to super and does not act on its value.
            return "Cool";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }
        /**
         * Runs on the main thread once doInBackground returns, so this is where the finished tree
         * becomes visible.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progbarpr.setIndeterminate(false);
            // Clearing first keeps any earlier content out, so the ScrollView holds only this
            // form.
            scrollViewpr.removeAllViews();
            // Full width and content height let the ScrollView scroll a form taller than the
            // screen.
            scrollViewpr.addView(usrLinear,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
