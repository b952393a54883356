/*
 * Builds the summary report screen: a header row with the column titles, one row per report type
 * with its record count, and a bar chart of the same data. liticsbackrecdlod starts an AsyncTask.
 * Its doInBackground fetches the counts from Analyticsres and builds the row views, and
 * onPostExecute attaches them to the caller's containers and draws the chart. The progress bar
 * stays indeterminate from the call until onPostExecute has attached everything.
 */
package com.fenrerex.oafmessanger.analytics;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.google.android.flexbox.AlignContent;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.fenrerex.oafmessanger.R;
import com.fenrerex.oafmessanger.resources.Resocs;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class Analyticsui {

    private Context liticsuiContext;
    DecimalFormat formatter = new DecimalFormat("#,###");

    Analyticsres analyticsres;

    Resocs resocs;
    Analiticscharts analiticscharts;

    public Analyticsui(Context liticsuiContext) {
        this.liticsuiContext = liticsuiContext;
        analyticsres = new Analyticsres(this.liticsuiContext);
        resocs = new Resocs(this.liticsuiContext);
        analiticscharts = new Analiticscharts(this.liticsuiContext);
    }

    //Summary report

    public void liticsbackrecdlod(ScrollView scroLayoutpr, double fontSize, Integer colnumpr, String frodtapr, String todtapr, ProgressBar progbarpr, LinearLayout prdcthedcontpr) {
        // Scrolls back to the top and sets the bar to indeterminate before the task starts. The
        // "liticsSummary" argument is passed to doInBackground, which does not read it.
        progbarpr.setIndeterminate(true);
        scroLayoutpr.scrollTo(0, 0);
        new liticsbackrecdlodsync(scroLayoutpr, fontSize, colnumpr, frodtapr, todtapr, progbarpr, prdcthedcontpr).execute("liticsSummary");
    }

    /**
     * Fields carry the caller's containers and the views built in doInBackground over to
     * onPostExecute. distVals is shared with the chart call.
     */
    public class liticsbackrecdlodsync extends AsyncTask<String, Integer, String> {

        ScrollView scroLayoutpr;
        double fontSize;
        Integer colnumpr;
        String frodtapr, todtapr;
        LinearLayout usrLinear;
        ProgressBar progbarpr;
        ArrayList<ArrayList> distVals;
        LinearLayout prdcthedcontpr;
        FlexboxLayout prdcthedFlexbox;

        public liticsbackrecdlodsync(ScrollView scroLayoutpr, double fontSize, Integer colnumpr, String frodtapr, String todtapr, ProgressBar progbarpr, LinearLayout prdcthedcontpr) {
            this.scroLayoutpr = scroLayoutpr;
            this.fontSize = fontSize;
            this.colnumpr = colnumpr;
            this.frodtapr = frodtapr;
            this.todtapr = todtapr;
            this.progbarpr = progbarpr;
            this.prdcthedcontpr = prdcthedcontpr;


        }

        @Override
        protected String doInBackground(String... params) {
            ArrayList<String> titles = new ArrayList<String>(Arrays.asList("Report", "Count"));
            ArrayList<Float> colWeight = new ArrayList<Float>(Arrays.asList(0.6f, 0.4f));
            ArrayList<Integer> grawiti = new ArrayList<Integer>(Arrays.asList(Gravity.LEFT, Gravity.LEFT));
            // Overrides whatever column count the caller passed with 2, so the header loop stays
            // within the two entries of titles, colWeight and grawiti.
            colnumpr = 2;
            distVals = analyticsres.gtallrecordscount(frodtapr, todtapr);


            usrLinear = new LinearLayout(liticsuiContext);

            usrLinear.setPadding(0, 0, 0, 160);
            usrLinear.setId(R.id.prdctconstprnt);
            usrLinear.removeAllViews();
            usrLinear.setOrientation(LinearLayout.VERTICAL);

            FlexboxLayout.LayoutParams lparamprviews = null;

            prdcthedFlexbox = new FlexboxLayout(liticsuiContext);
            prdcthedFlexbox.setDividerDrawable(liticsuiContext.getResources().getDrawable(R.drawable.flexcontdivider));
            prdcthedFlexbox.setShowDividerHorizontal(FlexboxLayout.SHOW_DIVIDER_END);
            prdcthedFlexbox.setShowDividerVertical(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
            prdcthedFlexbox.setBackgroundColor(liticsuiContext.getResources().getColor(R.color.greenb));
            for (int i = 0; i < colnumpr; i++) {
                TextView prdcttemview = new TextView(liticsuiContext);
                prdcttemview.setGravity(Gravity.CENTER);
                prdcttemview.setTextSize(((float) fontSize + 5));
                prdcttemview.setText(titles.get(i));
                prdcttemview.setTextColor(Color.rgb(0, 0, 0));
                prdcttemview.setPadding(5, 10, 5, 10);
                lparamprviews = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Basis percents 0.6 and 0.4 split the width 60/40 between the Report and Count
                // columns. flexGrow 1 lets both take up any space left over.
                lparamprviews.setFlexBasisPercent(colWeight.get(i));
                lparamprviews.setFlexGrow(1);
                prdcthedFlexbox.addView(prdcttemview, lparamprviews);
            }

            FlexboxLayout prdctFlexbox = null;
            ArrayList<Integer> prdctids = new ArrayList<Integer>();
            ArrayList<Integer> prdctviewids = new ArrayList<Integer>();
            // Rows are built only when there are labels. The outer loop walks rows and the inner
            // loop walks columns, so cell (i, j) is distVals.get(j).get(i). For example, row 0,
            // column 1 shows the count for "Mpesa requests". The inner loop runs distVals.size() =
            // 2 times, which matches the two entries in colWeight and grawiti.
            if ((distVals.get(0)).size() > 0) {
                for (int i = 0; i < (distVals.get(0)).size(); i++) {
                    // Row ids come from resocs.generateViewId passed through Math.abs, and each is
                    // stored so it can be set on the row just created.
                    prdctids.add(Math.abs(resocs.generateViewId()));
                    prdctFlexbox = new FlexboxLayout(liticsuiContext);
                    prdctFlexbox.setFlexDirection(FlexDirection.ROW);
                    prdctFlexbox.setAlignContent(AlignContent.FLEX_START);
                    prdctFlexbox.setAlignItems(AlignItems.BASELINE);
                    prdctFlexbox.setFlexWrap(FlexWrap.NOWRAP);
                    prdctFlexbox.setPadding(0, 0, 0, 0);
                    prdctFlexbox.setId(prdctids.get(i));
                    prdctFlexbox.setBackgroundResource(R.drawable.listflexcont);
                    for (int j = 0; j < distVals.size(); j++) {
                        prdctviewids.add(Math.abs(resocs.generateViewId()));
                        TextView prdcttemview = new TextView(liticsuiContext);
                        prdcttemview.setText(((distVals.get(j)).get(i)).toString());
                        // Uses the id appended just above, which is always the last entry of
                        // prdctviewids.
                        prdcttemview.setId(prdctviewids.get(prdctviewids.size() - 1));
                        prdcttemview.setAllCaps(false);
                        prdcttemview.setGravity(grawiti.get(j));
                        prdcttemview.setTextSize(((float) fontSize + 5));
                        prdcttemview.setBackgroundResource(R.drawable.txtvewlistcomb);
                        prdcttemview.setPadding(16, 36, 10, 10);
                        prdcttemview.setTextColor(Color.rgb(77, 77, 77));
                        lparamprviews = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lparamprviews.setFlexBasisPercent(colWeight.get(j));
                        lparamprviews.setFlexGrow(1);
                        prdctFlexbox.addView(prdcttemview, lparamprviews);
                    }
                    LinearLayout.LayoutParams lparpm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lparpm.setMargins(0, 0, 0, 0);
                    usrLinear.addView(prdctFlexbox, lparpm);
                }
            }

            // The returned string reaches onPostExecute, which does not use it.
            return "nada";
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Runs on the UI thread. The header container is emptied first so a reload does not
            // stack a second header, and the ScrollView is emptied because it can hold only one
            // direct child.
            prdcthedcontpr.removeAllViews();
            prdcthedcontpr.addView(prdcthedFlexbox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            scroLayoutpr.removeAllViews();
            scroLayoutpr.addView(usrLinear, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Finds the chart in the activity referenced by Analytics.liticsctiv and draws the
            // same label and count lists as purple bars, so the table and the chart always show
            // one query result.
            BarChart chart = Analytics.liticsctiv.findViewById(R.id.genCharta);
            analiticscharts.barChart(distVals, chart, Color.rgb(128, 0, 128));


            // Switched off only after the views and the chart are in place.
            progbarpr.setIndeterminate(false);

        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }
    }
}
