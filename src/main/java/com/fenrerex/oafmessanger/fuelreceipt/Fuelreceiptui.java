/*
 * Builds the fuel receipt list screen and opens single receipts for editing. fuelbackrecdlod
 * starts fuelbackrecdlodsync, which reads receipts in the given date range through Fuelreceiptres
 * and builds a header row and a RecyclerView in the background. It then swaps them into the
 * caller's layouts in onPostExecute and stops the progress bar. Tapping a row calls fuelSinglerecd
 * with the record code and starts Fuelreceiptnew in "editfuel" mode, with that record's values in
 * the intent bundle.
 */
package com.fenrerex.oafmessanger.fuelreceipt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.fenrerex.oafmessanger.R;
import com.fenrerex.oafmessanger.dbess.Dbcluzz;
import com.fenrerex.oafmessanger.resources.Resocs;

import java.util.ArrayList;
import java.util.Arrays;

public class Fuelreceiptui {
    public Fuelreceiptui(Context fueluiConten) {
        fueluiContext = fueluiConten;
        resources = new Resocs(fueluiContext);
        dbcluzz = new Dbcluzz(fueluiConten);
        fuelreceiptres = new Fuelreceiptres(fueluiConten);
    }

    Resocs resources;
    Dbcluzz dbcluzz;
    Fuelreceiptres fuelreceiptres;
    private Context fueluiContext;

    // This method loads all fuel receipts.
    public void fuelbackrecdlod(ScrollView scroLayout, double fontSize, Integer colnum, String frodt,
                                String todt, ProgressBar progbar, LinearLayout headerLayout) {
        // The bar stays indeterminate until onPostExecute switches it off, and scrolling to the
        // top first means a reload starts at the first row.
        progbar.setIndeterminate(true);
        scroLayout.scrollTo(0, 0);
        new fuelbackrecdlodsync(scroLayout, fontSize, colnum, frodt, todt, progbar, headerLayout).execute("fuelSummary");
    }

    // This method retrieves a specific fuel receipt.
    public ArrayList<String> fuelSinglerecd(String fuelStd, String fueld) {
        ArrayList<String> rfuelsrecd = new ArrayList<String>();
        ArrayList<String> dbcolumns = new ArrayList<String>();
        // The column order fixes the positions of the returned values: index 0 is fuelrecpid,
        // index 1 is the converted date, and so on up to index 10 for fuelrecppicpath. Any other
        // selector returns an empty list.
        switch (fuelStd) {
            case "fuelSummary": {
                dbcolumns.add("fuelrecpid");
                dbcolumns.add("fuelrecpdate");
                dbcolumns.add("fuelrecptruckreg");
                dbcolumns.add("fuelrecporigin");
                dbcolumns.add("fuelrecpdestination");
                dbcolumns.add("fuelrecpstartodo");
                dbcolumns.add("fuelrecpendodo");
                dbcolumns.add("fuelrecpstate");
                dbcolumns.add("fuelrecpsbmt");
                dbcolumns.add("fuelrecprecode");
                dbcolumns.add("fuelrecppicpath");
                // Looks the record up where fuelrecprecode equals fueld.
                rfuelsrecd = fuelreceiptres.gtfuelSingrecd(fuelStd, "fuelrecptbl", "fuelrecprecode", fueld, dbcolumns);
                break;
            }
            default: {
                break;
            }
        }
        return rfuelsrecd;
    }
    /**
     * Holds the target views and the date range for one load. The header and list views are
     * created in doInBackground and attached to the screen only in onPostExecute.
     */
    public class fuelbackrecdlodsync extends AsyncTask<String, Integer, String> {
        ProgressBar progbarpr;
        LinearLayout headerLayout;
        ScrollView scroLayoutpr;
        double fontSize;
        Integer colnumpr;
        String frodtapr;
        String todtapr;
        RecyclerView fuelrecyclerView;
        FlexboxLayout headerFlexbox;

        public fuelbackrecdlodsync(ScrollView scroLayout, double fontSize, Integer colnum, String frodt, String todt,
         ProgressBar progbar, LinearLayout headerLayout) {
            scroLayoutpr = scroLayout;
            this.fontSize = fontSize;
            colnumpr = colnum;
            frodtapr = frodt;
            todtapr = todt;
            progbarpr = progbar;
            this.headerLayout = headerLayout;
        }

        @Override
        protected void onProgressUpdate(Integer... uniprog){
        }

        @Override
        protected String doInBackground(String... strings) {
            ArrayList<String> dbcolumns = new ArrayList<>();
            ArrayList<ArrayList<String>> fuelSummref = new ArrayList<>();
            ArrayList<String> modCols = null;
            ArrayList<Float> modColsPer = null;
            ArrayList<Integer> modColsPos = null;
            String tbnayme = "";
            // For "fuelSummary" this default is replaced by the column name fuelrecpstate. Because
            // the empty filter passed below selects the date-range query, which uses only the
            // table name and the dates, neither value affects the rows returned.
            String whreclause = "Pending";

            switch (strings[0]) {
                case "fuelSummary": {
                    dbcolumns.add("fuelrecpdate");
                    dbcolumns.add("fuelrecptruckreg");
                    dbcolumns.add("fuelrecporigin");
                    dbcolumns.add("fuelrecpdestination");
                    // fuelrecprecode is a fifth column with no header title, but it is still
                    // handed to the adapter along with the other four.
                    dbcolumns.add("fuelrecprecode");

                    modCols = new ArrayList<>(Arrays.asList("Date", "Vehicle Reg.", "Origin", "Destination"));
                    // Header widths as fractions of the row, matched by index to modCols. Headers
                    // are drawn for indexes below both colnumpr and the titles' count.
                    modColsPer = new ArrayList<>(Arrays.asList(.30f, .20f, .30f, .25f));
                    modColsPos = new ArrayList<>(Arrays.asList(3, 3, 17, 3));
                    tbnayme = "fuelrecptbl";
                    whreclause = "fuelrecpstate";
                    break;
                }
                default: {
                    break;
                }
            }
            // Passing "" as the filter selects the date-range branch, so rows between frodtapr and
            // todtapr come back ordered by date.
            fuelSummref = fuelreceiptres.gtAllfuelrecods(strings[0], tbnayme, whreclause, dbcolumns, "", frodtapr, todtapr);
            headerFlexbox = new FlexboxLayout(fueluiContext);
            headerFlexbox.setDividerDrawable(fueluiContext.getResources().getDrawable(R.drawable.flexcontdivider));
            headerFlexbox.setShowDividerHorizontal(FlexboxLayout.SHOW_DIVIDER_END);
            headerFlexbox.setShowDividerVertical(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
            headerFlexbox.setBackgroundColor(fueluiContext.getResources().getColor(R.color.greenb));
            // Headers stop at the smaller of colnumpr and the four titles. For example, with
            // colnumpr 3 only Date, Vehicle Reg. and Origin are drawn, at 30, 20 and 30 percent
            // basis, and flex grow 1 shares any leftover width among them.
            for (int i = 0; i < colnumpr && i < modCols.size(); i++) {
                TextView headertextview = new TextView(fueluiContext);
                headertextview.setGravity(Gravity.CENTER);
                headertextview.setTextSize((float) fontSize + 5);
                headertextview.setText(modCols.get(i));
                headertextview.setTextColor(Color.rgb(0, 0, 0));
                headertextview.setPadding(5, 10, 5, 10);
                FlexboxLayout.LayoutParams flexitemprm = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT,
                        FlexboxLayout.LayoutParams.WRAP_CONTENT);
                flexitemprm.setFlexBasisPercent(modColsPer.get(i));
                flexitemprm.setFlexGrow(1);
                headerFlexbox.addView(headertextview, flexitemprm);
            }
            fuelrecyclerView = new RecyclerView(fueluiContext);
            fuelrecyclerView.setHasFixedSize(true);
            fuelrecyclerView.setLayoutManager(new LinearLayoutManager(fueluiContext));
            Fueladapter fueladapter = new Fueladapter(fueluiContext, fuelSummref);
            // The listener runs later on each row tap and reads the full record from the database
            // before it starts the edit screen.
            fueladapter.setClickListener((view1, recordCode) -> {
                Intent intent = new Intent(fueluiContext.getApplicationContext(), Fuelreceiptnew.class);
                // The value the adapter passes as recordCode is used as the fuelrecprecode lookup
                // value.
                ArrayList<String> rfuelrecd = fuelSinglerecd("fuelSummary", recordCode);
                Bundle bundle = new Bundle();
                bundle.putString("fueldeterm", "editfuel");
                bundle.putStringArrayList("fueldetal", rfuelrecd);
                intent.putExtras(bundle);
                fueluiContext.startActivity(intent);
            });
            fuelrecyclerView.setAdapter(fueladapter);
            return "nada";
        }

        @Override
        protected void onPostExecute(String rspnse) {
            super.onPostExecute(rspnse);
            // Clearing both containers first makes a reload replace the previous header and list
            // instead of adding new ones beside them.
            headerLayout.removeAllViews();
            headerLayout.addView(headerFlexbox, new LinearLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT,
                    FlexboxLayout.LayoutParams.WRAP_CONTENT));
            scroLayoutpr.removeAllViews();
            scroLayoutpr.addView(fuelrecyclerView, new FrameLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT,
                    FlexboxLayout.LayoutParams.WRAP_CONTENT));
            // Ends the indeterminate state set in fuelbackrecdlod.
            progbarpr.setIndeterminate(false);
        }
    }
}
