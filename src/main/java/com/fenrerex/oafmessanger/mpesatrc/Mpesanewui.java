/*
 * Builds the entry form for one record and places it inside a caller's ScrollView. nwMpesauiload
 * sets the progress bar to indeterminate and starts nwMpesauiloadsync. The task's constructor
 * inflates the layout. doInBackground then sizes its text, fills the three spinners, wires the
 * button, spinner and driver-name listeners, and in "editMpesa" mode copies a stored record into
 * the fields. onPostExecute stops the progress bar and replaces the scroll view's contents with
 * the finished view. The Resocs and Mpesatrcres helpers are created once per Mpesanewui from the
 * same Context and shared by every task it starts.
 */
package com.fenrerex.oafmessanger.mpesatrc;

import android.content.Context;
import android.os.AsyncTask;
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
import com.fenrerex.oafmessanger.resources.Dbmresoc;
import com.fenrerex.oafmessanger.resources.Resocs;

import java.util.ArrayList;
import java.util.Arrays;

public class Mpesanewui{
    /**
     * The Context given to every helper below; the task also uses it to get the LayoutInflater and
     * to build the spinner adapters.
     */
    private Context mpesanewContext;
    Resocs resocs;
    Mpesatrcres mpesatrcres;
    Dbmresoc dbmresoc;
    public Mpesanewui(Context mpesactiv){
        mpesanewContext = mpesactiv;
        resocs = new Resocs(mpesanewContext);
        mpesatrcres = new Mpesatrcres(mpesanewContext);
        dbmresoc = new Dbmresoc(mpesanewContext);
    }

    /**
     * A detocspr of "editMpesa" makes the form show an existing record from mpesadetailspr, which
     * must then hold at least 15 entries because indices 1 to 14 are read. Any other value gives
     * an empty new form, and mpesadetailspr is not read. detocspr must not be null, since equals
     * is called on it. The string passed to execute is ignored by doInBackground.
     */
    public void nwMpesauiload(ScrollView scrollviewpr, double fontSize, ProgressBar progbarpr, String detocspr, ArrayList<String> mpesadetailspr){
        progbarpr.setIndeterminate(true);
        new nwMpesauiloadsync(scrollviewpr, fontSize, progbarpr, detocspr, mpesadetailspr).execute("nada");
    }

    /**
     * Each instance builds one form view. The view is inflated in the constructor and is only
     * attached to the screen in onPostExecute, so every change made in doInBackground is done
     * before the form is shown.
     */
    public class nwMpesauiloadsync extends AsyncTask<String, Integer, String>{
        Mpesatrcnew mpesanew = new Mpesatrcnew();
        ScrollView scrollViewpr;
        double fontSize;
        ProgressBar progbarpr;
        String detocspr;
        ArrayList<String> mpesadetailspr;
        View usrLinear;
        public nwMpesauiloadsync(ScrollView scrollviewpr, double fontSize, ProgressBar progbarpr, String detocspr, ArrayList<String> mpesadetailspr){
            this.scrollViewpr = scrollviewpr;
            this.fontSize = fontSize;
            this.progbarpr = progbarpr;
            this.detocspr = detocspr;
            this.mpesadetailspr = mpesadetailspr;
            LayoutInflater inflater = (LayoutInflater) mpesanewContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the layout's root sizing is not applied; onPostExecute
            // supplies MATCH_PARENT width and WRAP_CONTENT height when it adds the view.
            usrLinear = inflater.inflate(R.layout.mpesanwedrecod, null);
        }
        @Override
        protected String doInBackground(String... strings) {
            // Every ID in these lists must exist in mpesanwedrecod. Otherwise findViewById returns
            // null and the setTextSize call in the loop throws. mpesanwtxtspin, the driver-name
            // field, is sized here as a plain TextView.
            ArrayList<Integer> txtintvew = new ArrayList<Integer>(Arrays.asList(R.id.mpesatxtvew, R.id.mpesatxtvewa, R.id.mpesatxtvewb, R.id.mpesatxtvewc, R.id.mpesatxtvewd,
                    R.id.mpesatxtvewe, R.id.mpesatxtvewf, R.id.mpesatxtvewg, R.id.mpesatxtvewh, R.id.mpesatxtvewi, R.id.mpesatxtvewj, R.id.mpesatxtvewk, R.id.mpesatxtvewl,
                    R.id.mpesanwtxtspin, R.id.mpesatxtvewm, R.id.mpesatxtvewn));
            ArrayList<Integer> editintvew = new ArrayList<Integer>(Arrays.asList(R.id.mpesanwedtxt, R.id.mpesanwedtxta, R.id.mpesanwedtxtb, R.id.mpesanwedtxtc,
                    R.id.mpesanwedtxtd, R.id.mpesanwedtxte, R.id.mpesanwedtxtf, R.id.mpesanwedtxtg));
            ArrayList<Integer> btnintwedvew = new ArrayList<Integer>(Arrays.asList(R.id.prdnewbtn));
            // The three spinner IDs pair by position with the three option lists in totalspinpr.
            // mpesaspin gets the inflow/outflow list, mpesaspina the cost list and mpesaspinb the
            // payee list.
            ArrayList<Integer> spintvew = new ArrayList<Integer>(Arrays.asList(R.id.mpesaspin, R.id.mpesaspina, R.id.mpesaspinb));

            //update textview text size
            TextView[] txtviewseps = new TextView[txtintvew.size()];
            for (int a = 0; a < txtintvew.size(); a++){
                txtviewseps[a] = usrLinear.findViewById(txtintvew.get(a));
                // Sizes are in sp, offset from the device-derived base. For example, fontSize 12
                // gives 16.5.
                txtviewseps[a].setTextSize((float)fontSize + 4.5f);
            }

            //update edittext text size
            EditText[] edittextseps = new EditText[editintvew.size()];
            for (int d = 0; d < editintvew.size(); d++){
                edittextseps[d] = usrLinear.findViewById(editintvew.get(d));
                edittextseps[d].setTextSize((float)fontSize + 4.5f);
            }

            //update button text size
            Button[] buttonspr = new Button[btnintwedvew.size()];
            for (int e = 0; e < btnintwedvew.size(); e++){
                buttonspr[e] = usrLinear.findViewById(btnintwedvew.get(e));
                buttonspr[e].setTextSize((float)fontSize + 4.5f);
            }

            //update spinner text size
            String[] topspins = {"Select", "Cash inflow", "Cash outflow"};
            ArrayList<String> topspinpr = new ArrayList<>(Arrays.asList(topspins));
            //midspinpr
            String[] midspins = {"Select", "Parking levy fees", "Car wash services", "Mileage allowance", "Night outs", "Other costs","Cash inflow", "NA", "Airtime"};
            ArrayList<String> midspinpr = new ArrayList<>(Arrays.asList(midspins));
            //bottomspinpr
            String[] btmspins = {"Select", "Fuel station", "Service provider(Individual)", "County revenue collection officer", "Cash inflow", "NA", "Other"};
            ArrayList<String> btmspinpr = new ArrayList<>(Arrays.asList(btmspins));
            //add all contents in items
            ArrayList<ArrayList<String>> totalspinpr = new ArrayList<>();
            totalspinpr.add(topspinpr);
            totalspinpr.add(midspinpr);
            totalspinpr.add(btmspinpr);

            for (int ca = 0; ca < spintvew.size(); ca++) {
                Spinner thespin = usrLinear.findViewById(spintvew.get(ca));
                //Spinner data source - an ArrayAdapter using a string array
                ArrayAdapter<String> spinadapt = new ArrayAdapter<String>(
                        mpesanewContext, R.layout.spinresoc, totalspinpr.get(ca)) {
                    @Override
                    public View getDropDownView(int position, View convertView,ViewGroup parent) {
                        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
                        view.setTextSize((float) fontSize + 5f);
                        return view;
                    }
                    public View getView(int position, View convertView, ViewGroup parent) {
                        TextView txtView = (TextView) super.getView(position, convertView, parent);
                        txtView.setTextSize((float) fontSize + 5f);
                        return txtView;
                    }
                };
                thespin.setAdapter(spinadapt);
            }

            //setOnclicks
            usrLinear.findViewById(R.id.prdnewbtn).setOnClickListener(v -> {
                Button prddet = usrLinear.findViewById(R.id.prdnewbtn);
                resocs.freexam(prddet);
            });

            //spinners onclick
            Spinner mpesaspinner = usrLinear.findViewById(R.id.mpesaspin);
            // Selecting "Cash inflow" in the type spinner preselects "Cash inflow" in the other
            // two spinners and hides eight field containers. "Select" or "Cash outflow" resets
            // both spinners to "Select" and shows the containers again. In edit mode neither
            // branch acts, so the stored selections loaded below are kept.
            mpesaspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The label is read rather than the position i, so the cases match on the
                    // option text in topspins.
                    String mpesatype = ((Spinner) usrLinear.findViewById(R.id.mpesaspin)).getSelectedItem().toString();
                    switch(mpesatype){
                        case "Cash inflow" :
                            if (!detocspr.equals("editMpesa")) {
                                ((Spinner) usrLinear.findViewById(R.id.mpesaspina)).setSelection(6);
                                usrLinear.findViewById(R.id.mpesavewcontc).setVisibility(View.GONE);
                                usrLinear.findViewById(R.id.mpesavewcontd).setVisibility(View.GONE);
                                usrLinear.findViewById(R.id.mpesavewconte).setVisibility(View.GONE);
                                usrLinear.findViewById(R.id.mpesavewcontf).setVisibility(View.GONE);
                                usrLinear.findViewById(R.id.mpesavewcontg).setVisibility(View.GONE);
                                usrLinear.findViewById(R.id.mpesavewconth).setVisibility(View.GONE);
                                usrLinear.findViewById(R.id.mpesavewconti).setVisibility(View.GONE);
                                usrLinear.findViewById(R.id.mpesavewcontk).setVisibility(View.GONE);
                                ((Spinner) usrLinear.findViewById(R.id.mpesaspinb)).setSelection(4);
                            }
                            break;
                        case "Select" :
                        case "Cash outflow" :
                            if (!detocspr.equals("editMpesa")) {
                                ((Spinner) usrLinear.findViewById(R.id.mpesaspina)).setSelection(0);
                                usrLinear.findViewById(R.id.mpesavewcontc).setVisibility(View.VISIBLE);
                                usrLinear.findViewById(R.id.mpesavewcontd).setVisibility(View.VISIBLE);
                                usrLinear.findViewById(R.id.mpesavewconte).setVisibility(View.VISIBLE);
                                usrLinear.findViewById(R.id.mpesavewcontf).setVisibility(View.VISIBLE);
                                usrLinear.findViewById(R.id.mpesavewcontg).setVisibility(View.VISIBLE);
                                usrLinear.findViewById(R.id.mpesavewconth).setVisibility(View.VISIBLE);
                                usrLinear.findViewById(R.id.mpesavewconti).setVisibility(View.VISIBLE);
                                usrLinear.findViewById(R.id.mpesavewcontk).setVisibility(View.VISIBLE);
                                ((Spinner) usrLinear.findViewById(R.id.mpesaspinb)).setSelection(0);
                            }
                            break;
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            //fill in the driver details when the driver name changes
            if (!detocspr.equals("editMpesa")) {
                // The watcher is attached only outside edit mode, so writing the stored driver
                // name below does not start a lookup that would overwrite the stored detail
                // fields.
                TextView mpesadriname = usrLinear.findViewById(R.id.mpesanwtxtspin);
                mpesadriname.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Lookups are skipped for "NA". A non-empty result from gtDriverdetails
                        // must hold at least three entries, which fill the three fields in order.
                        // An empty result leaves the fields unchanged.
                        String driname = ((TextView)usrLinear.findViewById(R.id.mpesanwtxtspin)).getText().toString();
                        if (!driname.equals("NA")) {
                            ArrayList<String> indvdetails = mpesatrcres.gtDriverdetails(driname);
                            if (indvdetails.size() > 0) {
                                ((EditText) usrLinear.findViewById(R.id.mpesanwedtxtb)).setText(indvdetails.get(0));
                                ((EditText) usrLinear.findViewById(R.id.mpesanwedtxtc)).setText(indvdetails.get(1));
                                ((EditText) usrLinear.findViewById(R.id.mpesanwedtxtd)).setText(indvdetails.get(2));
                            }
                        }
                    }
                });
            }

            resocs.dbmspinMod(usrLinear.findViewById(R.id.mpesanwtxtspin), fontSize, "driverName");

            if (detocspr.equals("editMpesa")){
                // The new-record button belongs to the Mpesatrcnew activity rather than to this
                // form. It is hidden through the static Mpesatrcnew.mpesanewctiv on the UI thread,
                // so that activity must already be stored there when an edit load starts.
                Mpesatrcnew.mpesanewctiv.runOnUiThread(() -> Mpesatrcnew.mpesanewctiv.findViewById(R.id.newmpesavbtn).setVisibility(View.INVISIBLE));
                // Edit mode reads mpesadetailspr by fixed index. Index 1 is the button label, 2
                // and 3 the first two spinners, 4, 5 and 7 to 12 the edit texts, 6 the driver
                // name, 13 the third spinner, and 14 the mpesatxtvewn label inside the container
                // made visible here. Index 0 is not read.
                usrLinear.findViewById(R.id.mpesavewcontm).setVisibility(View.VISIBLE);
                ((Button)usrLinear.findViewById(R.id.prdnewbtn)).setText(mpesadetailspr.get(1));
                //spinner
                resocs.globsetSpinnertxt(usrLinear.findViewById(R.id.mpesaspin),mpesadetailspr.get(2));
                resocs.globsetSpinnertxt(usrLinear.findViewById(R.id.mpesaspina),mpesadetailspr.get(3));
                //edtxt
                ((EditText)usrLinear.findViewById(R.id.mpesanwedtxt)).setText(mpesadetailspr.get(4));
                ((EditText)usrLinear.findViewById(R.id.mpesanwedtxta)).setText(mpesadetailspr.get(5));
                ((TextView)usrLinear.findViewById(R.id.mpesanwtxtspin)).setText(mpesadetailspr.get(6));
                //edtxt
                ((EditText)usrLinear.findViewById(R.id.mpesanwedtxtb)).setText(mpesadetailspr.get(7));
                ((EditText)usrLinear.findViewById(R.id.mpesanwedtxtc)).setText(mpesadetailspr.get(8));
                ((EditText)usrLinear.findViewById(R.id.mpesanwedtxtd)).setText(mpesadetailspr.get(9));
                ((EditText)usrLinear.findViewById(R.id.mpesanwedtxte)).setText(mpesadetailspr.get(10));
                ((EditText)usrLinear.findViewById(R.id.mpesanwedtxtf)).setText(mpesadetailspr.get(11));
                ((EditText)usrLinear.findViewById(R.id.mpesanwedtxtg)).setText(mpesadetailspr.get(12));
                //spinner
                resocs.globsetSpinnertxt(usrLinear.findViewById(R.id.mpesaspinb),mpesadetailspr.get(13));
                ((TextView)usrLinear.findViewById(R.id.mpesatxtvewn)).setText(mpesadetailspr.get(14));
            }
            // onPostExecute passes this result only to super.
            return "Cool";
        }

        protected void onProgressUpdate(Integer...values) {
        }

        /**
         * Runs on the UI thread after doInBackground. removeAllViews must come first because a
         * ScrollView holds only one direct child, so a second load would throw on addView without
         * it.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progbarpr.setIndeterminate(false);
            scrollViewpr.removeAllViews();
            scrollViewpr.addView(usrLinear, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
