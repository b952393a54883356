/*
 * Builds the distance-tracking summary screen: a header row of column titles and a RecyclerView of
 * trip records within a date range. distrackbackrecdlod starts distrackbackrecdlodsync, whose
 * doInBackground fetches the records through Distrackres.gtAldistrckrecods and builds the header
 * FlexboxLayout and the RecyclerView with a Distrackadapter. onPostExecute then places both views
 * in the caller's header layout and scroll view and stops the progress bar's indeterminate mode.
 * Clicking a row loads the whole record through distrckinglerecd and opens Distracknew in edit
 * mode with those values as an extra.
 */
package com.fenrerex.oafmessanger.distrack;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

public class Distrackui  {
    private Context distuiContext;
    Resocs resources;
    Distrackres distrackres;
    Dbcluzz databaseHelper;
    public Distrackui(Context context){
        distuiContext=context;
        resources= new Resocs(distuiContext);
        distrackres= new Distrackres(distuiContext);
        databaseHelper= new Dbcluzz(distuiContext);

    }

    /**
     * fromDate and toDate are the inclusive from and to dates. columnCount is
     * the header count; no more headers are drawn than there are titles.
     */
    public void distrackbackrecdlod(ScrollView scrollLayout,double fontSize,Integer columnCount,String fromDate,String toDate,ProgressBar progressBar,LinearLayout headerLayout){
        // The indeterminate animation runs until onPostExecute turns it off, and the view is
        // scrolled to the top before its content is replaced.
        progressBar.setIndeterminate(true);
        scrollLayout.scrollTo(0,0);
        // "distrackSummary" is the only screen type the task's switch handles.
        new distrackbackrecdlodsync(scrollLayout,fontSize,columnCount,fromDate,toDate,progressBar,headerLayout).execute("distrackSummary");
    }

    /**
     * Returns every column of the distracktbl row whose distrackrecode equals recordCode, in the
     * order listed below, with the date reformatted. If no row matches, or typescreen is not
     * "distrackSummary", the list is empty.
     */
    public ArrayList<String> distrckinglerecd(String typescreen,String recordCode){
        ArrayList<String> resulysts= new ArrayList<>();
        ArrayList<String> screenlodtabl =new ArrayList<>();
        switch (typescreen){
            case "distrackSummary":
                screenlodtabl.add("distrackdate");
                screenlodtabl.add("distrackregnum");
                screenlodtabl.add("distrackodotype");
                screenlodtabl.add("distrackprjcode");
                screenlodtabl.add("distrackweight");
                screenlodtabl.add("distrackorigname");
                screenlodtabl.add("distrackorigtmearrv");
                screenlodtabl.add("distrackorigodo");
                screenlodtabl.add("distrackorigtmlft");
                screenlodtabl.add("distrackdestname");
                screenlodtabl.add("distrackfsdropname");
                screenlodtabl.add("distrackfsdropodo");
                screenlodtabl.add("distrackfsdroptmearv");
                screenlodtabl.add("distrackfsdroptmelft");
                screenlodtabl.add("distracksdropname");
                screenlodtabl.add("distracksdropodo");
                screenlodtabl.add("distracksdroptmearv");
                screenlodtabl.add("distracksdroptmelft");
                screenlodtabl.add("distracktdropname");
                screenlodtabl.add("distracktdropodo");
                screenlodtabl.add("distracktdroptmearv");
                screenlodtabl.add("distracktdroptmelft");
                screenlodtabl.add("distrackftdropname");
                screenlodtabl.add("distrackftdropodo");
                screenlodtabl.add("distrackftdroptmearv");
                screenlodtabl.add("distrackftdroptmelft");
                screenlodtabl.add("distrackfthdropname");
                screenlodtabl.add("distrackfthdropodo");
                screenlodtabl.add("distrackfthdroptmearv");
                screenlodtabl.add("distrackfthdroptmelft");
                screenlodtabl.add("distracksxthdropname");
                screenlodtabl.add("distracksxthdropodo");
                screenlodtabl.add("distracksxthdroptmearv");
                screenlodtabl.add("distracksxthdroptmelft");
                screenlodtabl.add("distracksvnthdropname");
                screenlodtabl.add("distracksvnthdropodo");
                screenlodtabl.add("distracksvnthdroptmearv");
                screenlodtabl.add("distracksvnthdroptmelft");
                screenlodtabl.add("distrackretorigname");
                screenlodtabl.add("distrackretorigodo");
                screenlodtabl.add("distrackretorigtmearv");
                screenlodtabl.add("distrackissues");
                screenlodtabl.add("distrackdropnums");
                screenlodtabl.add("distracksbmt");
                screenlodtabl.add("distrackstate");
                screenlodtabl.add("distrackrecode");
                screenlodtabl.add("distracktype");
                // The column order matches the names used when a posted record is stored in
                // Distrackres, so positions mean the same thing in both places.
                resulysts=distrackres.gtdistrckSingrecd(typescreen,"distracktbl","distrackrecode",recordCode,screenlodtabl);
                break;

        }
        return resulysts;
    }

    /**
     * The fields carry the constructor arguments into the background step; distrckrecyclerView and
     * prdcthedFlexbox are built there and handed to onPostExecute through fields.
     */
    public class distrackbackrecdlodsync extends AsyncTask<String, Integer, String> {
        ScrollView scroLayoutpr;
        double fontSize;
        Integer colnumpr;
        String frodtapr;
        String todtapr;
        ProgressBar progbarpr;
        LinearLayout prdcthedcontpr;
        RecyclerView distrckrecyclerView;
        FlexboxLayout prdcthedFlexbox;
        public distrackbackrecdlodsync(ScrollView scroLayoutpr, double fontSize, Integer colnumpr,String frodtapr,String todtapr,ProgressBar progbarpr,LinearLayout prdcthedcontpr){
            this.scroLayoutpr=scroLayoutpr;
            this.fontSize=fontSize;
            this.colnumpr=colnumpr;
            this.frodtapr=frodtapr;
            this.todtapr=todtapr;
            this.progbarpr=progbarpr;
            this.prdcthedcontpr=prdcthedcontpr;

        }

        @Override
        protected String doInBackground(String... lodui) {

            String prdcttabl="";
            // Overwritten with the column name distrackstate for the summary, and only read by the
            // search branch of gtAldistrckrecods, which the empty search text below skips.
            String prdctstate="Pending";

            ArrayList<String> prdctcutom= new ArrayList<>();
            ArrayList<String> columnTitles = null;
            ArrayList<Float> prdctcolWihts = null;
            switch (lodui[0]){
                case "distrackSummary":
                    prdcttabl="distracktbl";
                    prdctstate="distrackstate";
                    prdctcutom.add("distrackdate");
                    prdctcutom.add("distrackorigname");
                    prdctcutom.add("distrackprjcode");
                    prdctcutom.add("distkms");
                    // distrackrecode is fetched as a fifth column with no title and no width, so
                    // it is never drawn as a header.
                    prdctcutom.add("distrackrecode");
                    columnTitles = new ArrayList<>(Arrays.asList("Date","Origin","Project","Distance"));
                    prdctcolWihts = new ArrayList<>(Arrays.asList(0.30f,0.40f,0.20f,0.250f));
                    break;
            }
            // The empty search text selects the date-range query, with frodtapr and todtapr as its
            // inclusive bounds.
            ArrayList<ArrayList<String>> getLodted=distrackres.gtAldistrckrecods(lodui[0],prdcttabl,prdctstate,prdctcutom,"",frodtapr,todtapr);
            prdcthedFlexbox = new FlexboxLayout(distuiContext);
            Drawable dividerDrawablepr = distuiContext.getResources().getDrawable(R.drawable.flexcontdivider);
            prdcthedFlexbox.setDividerDrawable(dividerDrawablepr);
            prdcthedFlexbox.setShowDividerHorizontal(FlexboxLayout.SHOW_DIVIDER_END);
            prdcthedFlexbox.setShowDividerVertical(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
            prdcthedFlexbox.setBackgroundColor(distuiContext.getResources().getColor(R.color.greenb));
            // Stops at the smaller of colnumpr and the title count: colnumpr 2 draws only Date and
            // Origin.
            for(int e=0;e<colnumpr && e<columnTitles.size();e++){
                TextView headertextview = new TextView(distuiContext);
                headertextview.setGravity(Gravity.CENTER);
                // Header titles are 5 units larger than the base size fontSize.
                headertextview.setTextSize((float) fontSize + 5);
                headertextview.setText(columnTitles.get(e));
                headertextview.setTextColor(Color.rgb(0,0,0));
                headertextview.setPadding(5, 10, 5, 10);
                FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT,FlexboxLayout.LayoutParams.WRAP_CONTENT);
                // The width is read by the same index e as the title, so prdctcolWihts must hold
                // at least as many entries as the headers drawn; setFlexGrow(1) then lets each
                // header take a share of any space left.
                lp.setFlexBasisPercent(prdctcolWihts.get(e));
                lp.setFlexGrow(1);
                prdcthedFlexbox.addView(headertextview, lp);

            }
            distrckrecyclerView= new RecyclerView(distuiContext);
            distrckrecyclerView.setHasFixedSize(true);
            distrckrecyclerView.setLayoutManager(new LinearLayoutManager(distuiContext));
            Distrackadapter adapter = new Distrackadapter(distuiContext, getLodted);

            // Runs when a row is clicked. It reads the full record from the database before
            // building the intent, and "editDistrack" tells Distracknew to open in edit mode with
            // that record.
            adapter.setClickListener((view, recordCode) ->{
                Intent intent = new Intent(distuiContext.getApplicationContext(),Distracknew.class);
                ArrayList<String> distrackRecord = distrckinglerecd("distrackSummary",recordCode);
                Bundle xtras=new Bundle();
                xtras.putString("distrackdeterm","editDistrack");
                xtras.putStringArrayList("distrackdetal",distrackRecord);
                intent.putExtras(xtras);
                distuiContext.startActivity(intent);
            });


            distrckrecyclerView.setAdapter(adapter);

            // The returned string carries no data; the built views reach onPostExecute through
            // fields.
            return "nada";
        }



        @Override
        protected void onPostExecute(String taskpu) {
            super.onPostExecute(taskpu);
            // The old content is cleared first, so a reload replaces the header and list instead
            // of adding a second set.
            prdcthedcontpr.removeAllViews();
            prdcthedcontpr.addView(prdcthedFlexbox,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            scroLayoutpr.removeAllViews();
            scroLayoutpr.addView(distrckrecyclerView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            // Ends the indeterminate animation started in distrackbackrecdlod.
            progbarpr.setIndeterminate(false);

        }





        @Override
        protected void onProgressUpdate(Integer... taskup) {
        }

    }
}
