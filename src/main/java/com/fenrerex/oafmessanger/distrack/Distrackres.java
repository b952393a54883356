/*
 * Reads distance-tracking trip records from the local SQLite database through Dbcluzz and shapes
 * them into string lists for the screens, and sends a new trip record to a remote service through
 * Bigquery. gtAldistrckrecods returns its data column by column, while gtdistrckSingrecd returns
 * one flat list for a record looked up by a key column. postDistrackdata shows a progress dialog
 * kept in a static field and starts postDistrackdatasync. When that task finishes, it hides the
 * dialog; on success it stores selected posted values in distracktbl through Dbmresoc and reopens
 * the Distrack screen. Each query method closes its cursor in finally, ignores exceptions and
 * returns whatever it had gathered before the failure.
 */
package com.fenrerex.oafmessanger.distrack;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrerex.oafmessanger.R;
import com.fenrerex.oafmessanger.dbess.Dbcluzz;
import com.fenrerex.oafmessanger.resources.Bigquery;
import com.fenrerex.oafmessanger.resources.Dbmresoc;
import com.fenrerex.oafmessanger.resources.Progressbar;
import com.fenrerex.oafmessanger.resources.Resocs;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class Distrackres {
    private Context distresContext;
    /**
     * Static, so every Distrackres instance shares it; each postDistrackdata call replaces it, and
     * onPostExecute hides whichever instance is current when the task ends.
     */
    private static Progressbar progressbar;
    /**
     * Groups thousands and drops the fraction, so 1234.6 is shown as "1,235".
     */
    DecimalFormat formatter = new DecimalFormat("#,###");
    Dbmresoc dbmresoc;
    Resocs resources;
    Dbcluzz databaseHelper;

    public Distrackres(Context context){
        distresContext=context;
        resources= new Resocs(distresContext);
        databaseHelper= new Dbcluzz(distresContext);
        dbmresoc =new Dbmresoc(distresContext);
    }
    /**
     * Builds one inner list for each entry of prdctdatciltabl, in the same order, so
     * result.get(t).get(r) is column t of row r. If prdctseatext is "nada" or empty, rows come
     * from an inclusive date range; otherwise a row matches when its state equals prdctstt and any
     * of the first four listed columns contains the text, so that branch needs at least four
     * columns. For any other screentype no query runs, and the lists come back empty.
     */
    public ArrayList<ArrayList<String>> gtAldistrckrecods(String screentype,  String prdcttabl, String prdctstt, ArrayList<String> prdctdatciltabl, String prdctseatext, String prdctcrefra, String prdctcretil){
        ArrayList<ArrayList<String>> dataloads= new ArrayList<>();

        // Creates an empty list for each column up front, so rows can be appended by column index
        // below and a result with no rows still has one list per column.
        for (int a = 0; a < prdctdatciltabl.size(); a++) {
            ArrayList<String> elementloads= new ArrayList<>();
            dataloads.add(elementloads);
        }


        Cursor prdctdatadeats=null;
        if(prdctseatext.equals("nada")||prdctseatext.equals("")) {
            if(screentype.equals("distrackSummary")) {
                // distkms is computed in SQL as the return odometer minus the origin odometer, so
                // the loop can read it by name like a stored column.
                String prdcstmt = "SELECT *," + "(distrackretorigodo-distrackorigodo) AS distkms FROM "+prdcttabl+" WHERE distrackdate BETWEEN ? AND ? ORDER BY distrackdate";
                SQLiteDatabase db = databaseHelper.getReadableDatabase();
                prdctdatadeats = db.rawQuery(prdcstmt, new String[]{prdctcrefra,prdctcretil});
            }
        } else {
            if(screentype.equals("distrackSummary")) {
                // The table and column names are joined into the SQL text because placeholders
                // bind only values; the search text is bound, wrapped in % so that LIKE matches it
                // anywhere in the column.
                String prdcstmt = "SELECT * FROM " + prdcttabl+ " WHERE mpesatrckstate = ? AND  "+prdctdatciltabl.get(0)+" LIKE ? OR mpesatrckstate = ? AND  "+prdctdatciltabl.get(1)+" LIKE ? OR mpesatrckstate = ? AND  "+prdctdatciltabl.get(2)+" LIKE ? OR mpesatrckstate = ? AND  "+prdctdatciltabl.get(3)+" LIKE ? ";
                SQLiteDatabase db = databaseHelper.getReadableDatabase();
                prdctdatadeats = db.rawQuery(prdcstmt, new String[]{prdctstt,"%"+prdctseatext+"%",prdctstt,"%"+prdctseatext+"%",prdctstt,"%"+prdctseatext+"%%",prdctstt,"%"+prdctseatext+"%"});

            }

        }

        try {
            prdctdatadeats.moveToFirst();
            if (prdctdatadeats != null && prdctdatadeats.moveToFirst()) {
                do {

                    // For each row, the requested columns are walked in order: dates go through
                    // gtDpresocsk, distkms is converted and formatted, and every other column is
                    // added as its raw string.
                    for (int t = 0; t < prdctdatciltabl.size(); t++) {
                        if (prdctdatciltabl.get(t).equals("distrackdate") ) {
                            String prodtdt = prdctdatadeats.getString(prdctdatadeats.getColumnIndexOrThrow(prdctdatciltabl.get(t)));
                            dataloads.get(t).add(resources.gtDpresocsk(prodtdt));
                        }else if(prdctdatciltabl.get(t).equals("distkms")) {
                            double prodtqty = prdctdatadeats.getDouble(prdctdatadeats.getColumnIndexOrThrow(prdctdatciltabl.get(t)));
                            // Works because SELECT * also brings distrackodotype into the cursor
                            // beside the computed distkms.
                            String prudkmtyp=prdctdatadeats.getString(prdctdatadeats.getColumnIndexOrThrow("distrackodotype"));
                            // "Miles" rows multiply the odometer difference by 1.609 to give
                            // kilometres, so 100 becomes 160.9. The value is then formatted
                            // without decimals.
                            if(prudkmtyp.equals("Miles")){
                                prodtqty=prodtqty*1.609;

                            }
                            dataloads.get(t).add(formatter.format(prodtqty));

                        }else {
                            dataloads.get(t).add(prdctdatadeats.getString(prdctdatadeats.getColumnIndexOrThrow(prdctdatciltabl.get(t))));

                        }
                    }

                } while (prdctdatadeats.moveToNext());
            }
        } catch (Exception ignored) {
        }  finally {
            // An exception ends the reading early, but the cursor is still closed here and the
            // rows already added are returned.
            if(prdctdatadeats!=null) {
                prdctdatadeats.close();
            }

        }
        return dataloads;
    }

    /**
     * Walks rows the same way as gtAldistrckrecods but appends every value to one flat list in
     * column order, so several matching rows follow one another. prdctpty is a column name joined
     * into the SQL, and ordtdtprd is the bound value. Dates go through gtDpresocs, and screentype
     * is not read.
     */
    public ArrayList<String> gtdistrckSingrecd(String screentype, String prdcttabl, String prdctpty, String ordtdtprd, ArrayList<String> prdctdatciltabl){
        ArrayList<String> dataloads=new ArrayList<>();
        String prdcstmt ="SELECT * FROM " + prdcttabl + " WHERE " + prdctpty + "= ?";
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor prdctdatadeats = db.rawQuery(prdcstmt, new String[]{ordtdtprd});

        try {
            prdctdatadeats.moveToFirst();
            if (prdctdatadeats != null && prdctdatadeats.moveToFirst()) {
                do {
                    for (int t = 0; t < prdctdatciltabl.size(); t++) {
                        if (prdctdatciltabl.get(t).equals("distrackdate")) {
                            String prodtdt = prdctdatadeats.getString(prdctdatadeats.getColumnIndexOrThrow(prdctdatciltabl.get(t)));
                            dataloads.add(resources.gtDpresocs(prodtdt));
                        } else {
                            dataloads.add(prdctdatadeats.getString(prdctdatadeats.getColumnIndexOrThrow(prdctdatciltabl.get(t))));

                        }

                    }

                } while (prdctdatadeats.moveToNext());
            }
        } catch (Exception ignored) {
        }  finally {
            if(prdctdatadeats!=null) {
                prdctdatadeats.close();
            }
        }
        return dataloads;
    }
    /**
     * Returns tpndfuelcostamnt, read as an int, for the month equal to fuelmnth, or 0 when there
     * is no row or the read fails.
     */
    public Integer gtaFuelcost(String fuelmnth){
        Integer fuelval=0;
        String prdcstmt ="SELECT * FROM tpndfuelcost WHERE tpndfuelcostmonth=?";
        SQLiteDatabase fuelostdb = databaseHelper.getReadableDatabase();
        Cursor fuelostffFetdetails  = fuelostdb.rawQuery(prdcstmt, new String[]{fuelmnth});

        try {
            fuelostffFetdetails.moveToFirst();
            if (fuelostffFetdetails != null && fuelostffFetdetails.moveToFirst()) {
                do {
                    // Each pass overwrites fuelval, so with several rows for one month the last
                    // row returned wins.
                    fuelval=fuelostffFetdetails.getInt(fuelostffFetdetails.getColumnIndexOrThrow("tpndfuelcostamnt"));
                } while (fuelostffFetdetails.moveToNext());
            }
        } catch (Exception ignored) {
        }  finally {
            if(fuelostffFetdetails!=null) {
                fuelostffFetdetails.close();
            }
        }
        return fuelval;
    }

    /**
     * Returns tpnddriverstrsiz of the last matching row in the capacity spinner's form (5 gives
     * "5.0"), or "0" when there is none.
     */
    public String gtaTrckcapacity(String distsvhreg){
        String trkcapaval="0";
        String prdcstmt ="SELECT tpnddriverstrsiz FROM tpndrivers"+" WHERE tpnddriversvhreg=?";
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor capacityCursor  = db.rawQuery(prdcstmt, new String[]{distsvhreg});

        try {
            capacityCursor.moveToFirst();
            if (capacityCursor != null && capacityCursor.moveToFirst()) {
                do {
                    String capacityText=capacityCursor.getString(capacityCursor.getColumnIndexOrThrow("tpnddriverstrsiz"));
                    // Parsing through Float normalises the text, so "7.50" becomes "7.5";
                    // unparsable text throws, the catch below ends the loop and the earlier value
                    // is kept.
                    trkcapaval=Float.valueOf(capacityText).toString();
                } while (capacityCursor.moveToNext());
            }
        } catch (Exception ignored) {
        }  finally {
            if(capacityCursor!=null) {
                capacityCursor.close();
            }
        }
        return trkcapaval;
    }


    /**
     * Always gives two decimals, padding when needed: 3.1 becomes "3.10" and 0 becomes "0.00".
     */
    public String retRoundedouble(double prdcttkin) {
        DecimalFormat df = new DecimalFormat("0.00");

        return df.format(prdcttkin);
    }


    /**
     * The dialog is shown before the connectivity check. Without a connection it is hidden again
     * beside a toast; otherwise the task hides it when the post ends. prdctsavaray needs at least
     * 57 entries, because a successful post reads index 56.
     */
    public void postDistrackdata(ArrayList<String> prdctsavaray){
        progressbar= new Progressbar(distresContext,"Posting request....","nan");
        progressbar.showProgress();

        if(resources.isConnectedToInternet()){
            new postDistrackdatasync().execute(prdctsavaray);

        }else{
            Toast.makeText(distresContext, "No internet connection", Toast.LENGTH_LONG).show();
            progressbar.hideProgress();
        }

    }
    /**
     * An inner class, so it can use the outer context, resources and dbmresoc.
     */
    public class postDistrackdatasync extends AsyncTask<ArrayList<String>, Void, String> {
        ArrayList<String> jparams=new ArrayList<>();

        public postDistrackdatasync(){

        }
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected String doInBackground(ArrayList<String>... prdctsavearr) {
            // Kept in a field because onPostExecute receives only the reply string but must copy
            // values from the posted list.
            jparams=prdctsavearr[0];
            Bigquery bigquery= new Bigquery(distresContext);
            String postresp="";
            try {
                // An exception leaves postresp empty, which onPostExecute treats as a failure.
                postresp=bigquery.postDistrackdata(jparams);


            }catch (Exception ignored){

            }

            return postresp;
        }

        @Override
        protected void onPostExecute(String postresp) {
            progressbar.hideProgress();

            // Only the exact reply "Cool" counts as success. Any other reply, including the empty
            // one from a failed post, is appended to the failure toast, and the save button on the
            // Distracknew screen is enabled again so the user can retry.
            if(postresp.equals("Cool")){
                ArrayList<String> resultssets= new ArrayList<>();
                // Builds the 47 values for the local insert, which must line up with the 47 column
                // names below. Entries 0 to 42 fill distrackdate through distrackdropnums, then
                // entries 54, 55, 56 and 44 fill distracksbmt, distrackstate, distrackrecode and
                // distracktype.
                for(int a=0;a<43;a++){
                    resultssets.add(jparams.get(a));

                }
                resultssets.add(jparams.get(54));
                resultssets.add(jparams.get(55));
                resultssets.add(jparams.get(56));
                resultssets.add(jparams.get(44));
                ArrayList<String> distrckdbtinam=new ArrayList<>(Arrays.asList("distrackdate", "distrackregnum","distrackodotype","distrackprjcode","distrackweight","distrackorigname","distrackorigtmearrv","distrackorigodo","distrackorigtmlft","distrackdestname",
                        "distrackfsdropname","distrackfsdropodo","distrackfsdroptmearv","distrackfsdroptmelft","distracksdropname","distracksdropodo","distracksdroptmearv","distracksdroptmelft","distracktdropname","distracktdropodo","distracktdroptmearv","distracktdroptmelft",
                        "distrackftdropname","distrackftdropodo","distrackftdroptmearv","distrackftdroptmelft","distrackfthdropname","distrackfthdropodo","distrackfthdroptmearv","distrackfthdroptmelft","distracksxthdropname","distracksxthdropodo","distracksxthdroptmearv","distracksxthdroptmelft",
                        "distracksvnthdropname","distracksvnthdropodo","distracksvnthdroptmearv","distracksvnthdroptmelft","distrackretorigname","distrackretorigodo","distrackretorigtmearv","distrackissues","distrackdropnums","distracksbmt","distrackstate","distrackrecode","distracktype"));
                dbmresoc.insrtGendata("distracktbl",distrckdbtinam, resultssets);
                // Reopens Distrack from Distracknew, passing the from and to dates currently shown
                // on Distrack's date views; the static activity references distctiv and
                // distracknewctiv must both still be set here.
                resources.activResata(Distrack.distctiv,Distracknew.distracknewctiv, Distrack.class,"nada","nada","nada",((TextView) Distrack.distctiv.findViewById(R.id.distDatecet)).getText().toString(),((TextView) Distrack.distctiv.findViewById(R.id.distDateceta)).getText().toString());
                Toast.makeText(distresContext,"Data posted successfully", Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(distresContext,"Please ensure that you have a stable network"+postresp, Toast.LENGTH_LONG).show();
                Distracknew.distracknewctiv.findViewById(R.id.newdistracksavbtn).setEnabled(true);

            }



        }





    }


}
