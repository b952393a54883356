/*
 * Builds the truck issue summary list for Isshtrack. isstrckbackrecdlod scrolls to the top, sets
 * the progress bar indeterminate and starts isstrckbackrecdlodsync with the key "isshtrckSummary".
 * Its doInBackground fetches column-segmented records for the date range from Isshtrckres and
 * prepares a header row and a RecyclerView. onPostExecute then swaps them into the header
 * container and scroll view and stops the progress bar. Tapping a row fetches that record's full
 * column set through isshtrckSinglerecd and opens Isshtrcknew in edit mode with it. One
 * Isshtrckres instance, created in the constructor, serves both the list load and the
 * single-record lookup.
 */
package com.fenrerex.oafmessanger.isshtrack;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

public class Isshtrackui {

    private Context isstrckuiContext;
    Isshtrckres recordStore;
    Resocs resources;
    Dbcluzz database;
    /**
     * The context is also used to start Isshtrcknew from row clicks, so it has to be one that can
     * start activities.
     */
    public Isshtrackui(Context context) {
    isstrckuiContext=context;
    resources=new Resocs(isstrckuiContext);
    database=new Dbcluzz(isstrckuiContext);
    recordStore=new Isshtrckres(isstrckuiContext);
    }

    public void isstrckbackrecdlod(ScrollView scrollLayout, double fontSize, Integer columnCount, String fromDate, String toDate, ProgressBar progressBar, LinearLayout headerLayout){

        progressBar.setIndeterminate(true);
        scrollLayout.scrollTo(0,0);

        isstrckbackrecdlodsync loadSummaryTask=new isstrckbackrecdlodsync(scrollLayout,fontSize,columnCount,fromDate,toDate,progressBar,headerLayout);
        // The string is the task key; doInBackground picks its columns, table and labels by
        // switching on strings[0].
        loadSummaryTask.execute("isshtrckSummary");

    }

    /**
     * Returns one record's values in the order of clmArray, looked up in tpndishtbl by
     * tpndissuerecode; Isshtrcknew reads the list in this order. Any tble other than
     * "isshtrckSummary" yields an empty list.
     */
    public ArrayList<String> isshtrckSinglerecd(String tble,String recordCode){

        ArrayList<String> recordDetal=new ArrayList<>();
        ArrayList<String> clmArray=new ArrayList<>();
        switch (tble){

            case "isshtrckSummary":
                clmArray.add("tpndishidec");
                clmArray.add("tpndishdate");
                clmArray.add("tpndtrucknum");
                clmArray.add("tpndtransporter");
                clmArray.add("tpndregion");
                clmArray.add("tpndwarehouse");
                clmArray.add("tpndissuetype");
                clmArray.add("tpndissuedesc");
                clmArray.add("tpndissuestate");
                clmArray.add("tpndissuerecode");
                clmArray.add("tpndishstate");
                clmArray.add("tpndishsbmt");
                clmArray.add("tpndishpicpath");
                recordDetal=recordStore.gtisshtrckSingrecd(tble,"tpndishtbl","tpndissuerecode",recordCode,clmArray);

                break;

        }

        return recordDetal;
    }

    /**
     * The fields are captured at construction; doInBackground builds the header and list views,
     * and onPostExecute attaches them on the UI thread.
     */
    public class isstrckbackrecdlodsync extends AsyncTask<String, Integer, String> {


        ScrollView scrollLayout;
        double fontSize;
        Integer columnCount;
        String fromDate,toDate;
        ProgressBar progressBar;
        LinearLayout headerLayout;
        FlexboxLayout headerFlexbox;

        RecyclerView recyclerView;

        public isstrckbackrecdlodsync(ScrollView scrollLayout, double fontSize, Integer columnCount, String fromDate, String toDate, ProgressBar progressBar, LinearLayout headerLayout){

            this.scrollLayout=scrollLayout;
            this.fontSize=fontSize;
            this.columnCount=columnCount;
            this.fromDate=fromDate;
            this.toDate=toDate;
            this.progressBar=progressBar;
            this.headerLayout=headerLayout;
        }



        @Override
        protected String doInBackground(String... strings) {

            ArrayList<String> clmArray,clmarrayCols;
            ArrayList<ArrayList<String>> segmentedRecod;
            ArrayList<Integer> columnWeight;
            ArrayList<Float> flexRatio;
            String whreclause,tbnayme,queyfilter;

            switch (strings[0]){

                // Five columns are fetched but only four labels exist. The fifth, tpndissuerecode,
                // ends up at index 4, which the adapter hands to the click listener as the record
                // code.
                case "isshtrckSummary":
                    clmArray=new ArrayList<>();
                    clmArray.add("tpndishdate");
                    clmArray.add("tpndtrucknum");
                    clmArray.add("tpndtransporter");
                    clmArray.add("tpndregion");
                    clmArray.add("tpndissuerecode");
                    clmarrayCols=new ArrayList<String>(Arrays.asList("Date","Truck","Transporter","Region"));
                    // Flex basis fractions per header cell, in label order; they sum to 1.0 (0.3 +
                    // 0.15 + 0.3 + 0.25).
                    flexRatio=new ArrayList<Float>(Arrays.asList(0.3f,0.15f,0.3f,0.25f));
                    columnWeight=new ArrayList<Integer>(Arrays.asList(3,3,17,3));
                    whreclause="tpndishstate";
                    tbnayme="tpndishtbl";
                    queyfilter="";
                    break;

                    default:
                        clmArray=new ArrayList<>();
                        clmarrayCols=null;
                        flexRatio=null;
                        whreclause="Pending";
                        tbnayme="";
                        queyfilter="";
                        break;
            }

            // The adapter reads this result as one list per column in clmArray order, indexed by
            // row. So index 0 is the dates and index 4 the record codes.
            segmentedRecod=recordStore.gtAllisshtrckrecods(strings[0],tbnayme,whreclause,clmArray,queyfilter,fromDate,toDate);

            //make header
            headerFlexbox=new FlexboxLayout(isstrckuiContext);

            Drawable drawable= isstrckuiContext.getResources().getDrawable(R.drawable.flexcontdivider);
            headerFlexbox.setDividerDrawable(drawable);
            headerFlexbox.setShowDividerHorizontal(FlexboxLayout.SHOW_DIVIDER_END);
            headerFlexbox.setShowDividerVertical(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
            headerFlexbox.setBackgroundColor((isstrckuiContext.getResources().getColor(R.color.greenb)));
            // One header cell per column, up to the 4 labels and ratios.
            for (int cn=0;cn< columnCount && cn<clmarrayCols.size();cn++){
                TextView txtViw= new TextView(isstrckuiContext);
                txtViw.setGravity(Gravity.CENTER);
                txtViw.setTextSize((float)fontSize+5);
                txtViw.setText(clmarrayCols.get(cn));
                txtViw.setTextColor(Color.rgb(0,0,0));
                txtViw.setPadding(5,10,5,10);

                // If columnCount is 3, only Date, Truck and Transporter are added. Their bases sum
                // to 0.75, and flex-grow 1 shares the remaining quarter among them.
                FlexboxLayout.LayoutParams layPrms=new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                layPrms.setFlexBasisPercent(flexRatio.get(cn));
                layPrms.setFlexGrow(1f);
                headerFlexbox.addView(txtViw,layPrms);
            }



            //set up the RecyclerView
            recyclerView = new RecyclerView(isstrckuiContext);
            // setHasFixedSize tells RecyclerView that adapter content changes do not alter its own
            // size.
            recyclerView.setHasFixedSize(true);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(isstrckuiContext);
            recyclerView.setLayoutManager(linearLayoutManager);
            Isshtrckadapter isshtrckadapter = new Isshtrckadapter(isstrckuiContext, segmentedRecod);
            // The listener receives the record code from column 4. It loads the full record on the
            // click before starting Isshtrcknew with it.
            isshtrckadapter.setClickListener(new Isshtrckadapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, String recordCode) {


                    Intent recIntent=new Intent(isstrckuiContext.getApplicationContext(),Isshtrcknew.class);
                    ArrayList<String> recordDetal=isshtrckSinglerecd("isshtrckSummary",recordCode);
                    Bundle bundle=new Bundle();
                    // "editTruckissh" makes Isshtrcknew retitle itself "View record" and pass the
                    // record list to its UI loader.
                    bundle.putString("truckisshdeterm","editTruckissh");
                    bundle.putStringArrayList("truckisshdetal",recordDetal);
                    recIntent.putExtras(bundle);
                    isstrckuiContext.startActivity(recIntent);

                }
            });

            recyclerView.setAdapter(isshtrckadapter);



            // onPostExecute works from the fields set above, not from this string.
            return "nada";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Clearing first keeps a single header, since every date pick in Isshtrack runs a new
            // load into the same container.
            headerLayout.removeAllViews();
            headerLayout.addView(headerFlexbox,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));


            // A ScrollView accepts only one direct child, so the previous list must be removed
            // before the new RecyclerView is added.
            scrollLayout.removeAllViews();
            scrollLayout.addView(recyclerView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));


            // Ends the indeterminate state switched on in isstrckbackrecdlod.
            progressBar.setIndeterminate(false);

        }
    }
}
