/*
 * Builds the record list screen: mpesabackrecdlod starts an AsyncTask that loads records in a date
 * range from Mpesatrcres and assembles a header row and a RecyclerView. onPostExecute swaps those
 * views into the header container and scroll view and stops the progress bar's indeterminate mode.
 * Tapping a row loads the full record through prdctSinglerecd and opens Mpesatrcnew in edit mode
 * with those values.
 */
package com.fenrerex.oafmessanger.mpesatrc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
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

public class Mpesatrcui {

    Resocs resources;
    Mpesatrcres mpesatrcres;
    Dbcluzz dbcluzz;
    private Context mpsuiContext;


    public Mpesatrcui(Context context) {
        this.mpsuiContext = context;
        this.resources = new Resocs(this.mpsuiContext);
        this.mpesatrcres = new Mpesatrcres(this.mpsuiContext);
        this.dbcluzz = new Dbcluzz(this.mpsuiContext);

    }



    /**
     * Turns the progress bar indeterminate and scrolls to the top before the new list replaces the
     * old one.
     */
    public void mpesabackrecdlod(ScrollView mpescroLayout, double fontSize, Integer colnum, String frodt, String todat, ProgressBar mpesaprogbar, LinearLayout mpshedcont){


        mpesaprogbar.setIndeterminate(true);
        mpescroLayout.scrollTo(0, 0);

        new mpesabackrecdlodcyke( mpescroLayout,  fontSize,   colnum,   frodt,   todat,   mpesaprogbar,   mpshedcont).execute("mpesaSummary");
    }

    /**
     * The order of columz fixes the order of values Mpesatrcnew receives as "mpesadetal", starting
     * with mpesatrckidec and ending with mpesatrckrecode.
     */
    public ArrayList<String> prdctSinglerecd(String rtynw, String recodw) {
        ArrayList<String> singleitm = new ArrayList<>();
        ArrayList<String> columz = new ArrayList<>();
        switch (rtynw){
            case "mpesaSummary":
                columz.add("mpesatrckidec");
                columz.add("mpesatrckdate");
                columz.add("mpesatrcktransact");
                columz.add("mpesatrckactiv");
                columz.add("mpesatrcktrfcode");
                columz.add("mpesatrckdescript");

                columz.add("mpesatrckdriver");
                columz.add("mpesatrckphonum");
                columz.add("mpesatrckreggy");
                columz.add("mpesatrckprovid");
                columz.add("mpesatrckdestn");

                columz.add("mpesatrckamnt");
                columz.add("mpesatrckdist");
                columz.add("mpesatrckrecipnt");
                columz.add("mpesatrckstate");
                columz.add("mpesatrckrecode");
                // Matches on mpesatrckrecode; if several rows share a code their values are
                // appended together.
                singleitm = this.mpesatrcres.gtmpesaSingrecd(rtynw,"mpesatrck", "mpesatrckrecode", recodw,columz);
                break;
        }
        return singleitm;
    }


    /**
     * Holds the views and date range passed to mpesabackrecdlod; doInBackground builds the header
     * and list views and onPostExecute attaches them.
     */
    public class mpesabackrecdlodcyke extends AsyncTask< String, Integer, String> {
        ScrollView  mpscroLayoutpr;
        double fontSize;
        Integer colnumpr;
        String frodtapr;
        String todtapr;
        ProgressBar  mpesaprogbarpr;
        LinearLayout mpshedcontpr;

        public mpesabackrecdlodcyke(ScrollView mpescroLayout, double fontSize, Integer colnum, String frodt, String todat, ProgressBar mpesaprogbar, LinearLayout mpshedcont){
            this.mpscroLayoutpr = mpescroLayout;
            this.fontSize = fontSize;
            this.colnumpr = colnum;
            this.frodtapr = frodt;
            this.todtapr = todat;
            this.mpesaprogbarpr  = mpesaprogbar;
            this.mpshedcontpr  = mpshedcont;
        }

        FlexboxLayout prdcthedFlexbox;
        RecyclerView recyclerView;

        @Override
        protected String doInBackground(String... args) {

            ArrayList<String> fields = new ArrayList<>();
            ArrayList<String> colwords = null;
            ArrayList<ArrayList<String>> allmpwords = new ArrayList<ArrayList<String>>();
            String extabl = "";
            ArrayList<Float> colwidth = null;
            // For "mpesaSummary" this becomes the state column name; it goes to the query as
            // tabword, which the date-range branch does not use.
            String workabel = "Pending";
            String rtype = args[0];
            switch(rtype){
                case "mpesaSummary":
                    fields.add("mpesatrckdate");
                    fields.add("mpesatrckdriver");
                    fields.add("mpesatrckamnt");
                    fields.add("mpesatrckstate");
                    fields.add("mpesatrckrecode");


                    colwords  = new ArrayList<String>( Arrays.asList("Date", "Recipient",  "Amount", "Status" ) );
                    // Flex-basis fractions by label index, summing to 1.0: 0.3 + 0.3 + 0.15 +
                    // 0.25.
                    colwidth = new ArrayList<Float>( Arrays.asList( 0.3f, 0.3f, 0.15f, 0.25f));
                    extabl = "mpesatrck";
                    workabel = "mpesatrckstate";
                    break;
            }
            // The empty search term selects the date-range query using the stored from and to
            // dates.
            allmpwords  =  mpesatrcres.gtAllmpesarecods(rtype, extabl, workabel, fields, "", frodtapr, todtapr);



            prdcthedFlexbox = new FlexboxLayout(mpsuiContext);
            prdcthedFlexbox.setDividerDrawable(mpsuiContext.getResources().getDrawable(R.drawable.flexcontdivider));
            prdcthedFlexbox.setShowDividerHorizontal(FlexboxLayout.SHOW_DIVIDER_END);
            prdcthedFlexbox.setShowDividerVertical(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
            prdcthedFlexbox.setBackgroundColor(mpsuiContext.getResources().getColor(R.color.greenb));

            for(int p =0; p<colwords.size()-1; p++){
                FlexboxLayout.LayoutParams param = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView headertextview = new TextView(mpsuiContext);
                headertextview.setGravity(Gravity.CENTER);
                headertextview.setTextSize((float) (fontSize + 5));

                switch(rtype){
                    case "mpesaSummary":
                        headertextview.setText((colwords.get(p)));
                        break;

                }

                headertextview.setTextColor(Color.rgb(0,0,0));
                headertextview.setPadding(5, 10, 5, 10);

                // Flex basis is a fraction of the row width, and grow 1 lets the headers share
                // leftover space.
                param.setFlexBasisPercent(colwidth.get(p));
                param.setFlexGrow(1);
                prdcthedFlexbox.addView(headertextview, param);
            }


            recyclerView = new RecyclerView(mpsuiContext);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(mpsuiContext));
            Mpslistadapter mpslistadapter = new Mpslistadapter(mpsuiContext, allmpwords);
            // Opens the clicked record in the edit screen
            mpslistadapter.setClickListener(( view, recordCode ) -> {

                // The "mpesadeterm" and "mpesadetal" keys must match those read in
                // Mpesatrcnew.onCreate.
                Intent i2 = new Intent(mpsuiContext.getApplicationContext(), Mpesatrcnew.class);
                // The full record is fetched when the row is tapped, not when the list loads.
                ArrayList<String> prdetadt = Mpesatrcui.this.prdctSinglerecd(rtype ,recordCode);
                Bundle bundle = new Bundle();
                bundle.putString("mpesadeterm","editMpesa");
                bundle.putStringArrayList("mpesadetal", prdetadt);
                i2.putExtras(bundle);
                mpsuiContext.startActivity(i2);

            });




            recyclerView.setAdapter(mpslistadapter);

            // onPostExecute does not inspect this value.
            return "nada";
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Clearing first lets repeated loads replace the header instead of stacking copies.
            mpshedcontpr.removeAllViews();
            mpshedcontpr.addView(prdcthedFlexbox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The scroll view is cleared too, so only the newest RecyclerView remains in it.
            mpscroLayoutpr.removeAllViews();
            mpscroLayoutpr.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            mpesaprogbarpr.setIndeterminate(false);


        }

    }


}
