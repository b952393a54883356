/*
 * Reads mobile-money records and driver details from the local SQLite database and posts new
 * records to a remote service. The read methods run raw queries through Dbcluzz and turn each row
 * into strings, rewriting dates with Resocs and grouping amounts with a thousands formatter.
 * postMpesadata shows a progress dialog and starts postMpesadataexec, which calls Bigquery off the
 * main thread. On a "Cool" reply the values are stored locally with a "Pending" state and a
 * generated code and the list screen is reopened; on any other reply the save button on
 * Mpesatrcnew is re-enabled. The static progressbar connects the start of a post to its finish.
 */
package com.fenrerex.oafmessanger.mpesatrc;

import android.content.Context;
import android.database.Cursor;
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

public class Mpesatrcres {
    private Context mpsresContext;
    Dbmresoc dbmresoc;
    Dbcluzz dbcluzz;
    Resocs resources;
    /**
     * Whole numbers with thousands separators, for example 1234567 becomes "1,234,567".
     */
    DecimalFormat formatter = new DecimalFormat("#,###");
    /**
     * Created on each post and hidden in onPostExecute; a newer post replaces the reference.
     */
    private static Progressbar progressbar;

    public Mpesatrcres(Context context) {
        this.mpsresContext = context;
        this.resources = new Resocs(this.mpsresContext);
        this.dbcluzz = new Dbcluzz(mpsresContext);
        this.dbmresoc = new Dbmresoc(mpsresContext);

    }

    /**
     * Returns one list per requested column: lamatr.get(x) holds column franms.get(x) for each
     * row, so 5 columns over 3 rows give 5 lists of 3 values.
     */
    public ArrayList<ArrayList<String>> gtAllmpesarecods(String rtrntype,String extab, String tabword, ArrayList<String> franms, String wrco, String fromDate, String toDate) {
        Cursor cursor = null;
        ArrayList<ArrayList<String>> lamatr = new ArrayList<>();
        for (int i=0; i<franms.size(); i++){
            lamatr.add(new ArrayList<String>());
        }

        // A search term other than "" or "nada" selects rows whose state equals tabword and whose
        // first, second, third or fourth listed column contains the term; AND binds tighter than
        // OR, so each state test pairs with one column, and franms needs at least four names.
        if (!wrco.equals("nada") && !wrco.equals("")) {
            // For any other rtrntype the cursor stays null, the call on it throws inside the try,
            // and the empty per-column lists are returned.
            switch (rtrntype){
                case "mpesaSummary":
                         String query = "SELECT * FROM " + extab + " WHERE mpesatrckstate = ? AND  " + franms.get(0) + " LIKE ? OR mpesatrckstate = ? AND  " + franms.get(1) + " LIKE ? OR mpesatrckstate = ? AND  " + franms.get(2) + " LIKE ? OR mpesatrckstate = ? AND  " + franms.get(3) + " LIKE ? ";
                    cursor = this.dbcluzz.getReadableDatabase().rawQuery(query, new String[]{tabword,  "%" + wrco + "%", tabword, "%" + wrco + "%",  tabword, "%" + wrco + "%%" ,  tabword, "%" + wrco + "%"});
                    break;
            }

        } else {
            switch (rtrntype){
                case "mpesaSummary":
                    // Without a search term rows are picked by an inclusive date range and sorted
                    // by date, compared as the stored text.
                    String query = "SELECT * FROM " + extab + " WHERE mpesatrckdate BETWEEN ? AND ? ORDER BY mpesatrckdate";
                    cursor = this.dbcluzz.getReadableDatabase().rawQuery(query , new String[]{fromDate, toDate});
                    break;
            }


        }

        try{
            cursor.moveToFirst();
            if (cursor != null)  {
                if (cursor.moveToFirst()) {
                    do{

                        for (int x=0; x<franms.size(); x++){
                            if(franms.get(x).equals("mpesatrckdate")){
                                lamatr.get(x).add(this.resources.gtDpresocsk( cursor.getString( cursor.getColumnIndexOrThrow (franms.get(x))  ) ));
                            }else if(franms.get(x).equals("mpesatrckamnt")){
                                // Amounts are read with getInt, so they are formatted as whole
                                // numbers.
                                lamatr.get(x).add(  formatter.format(cursor.getInt( cursor.getColumnIndexOrThrow (franms.get(x))  )));
                            }else{
                                lamatr.get(x).add( cursor.getString( cursor.getColumnIndexOrThrow (franms.get(x))  ) );
                            }

                        }


                    } while ( cursor.moveToNext() );

                }
            }
        }catch (Exception e){

        }  finally {
            if ( cursor != null ) cursor.close();
        }
        return lamatr;
    }

    /**
     * Returns a flat list of the franms columns in that order; if several rows match, their values
     * follow one another, and no match gives an empty list.
     */
    public ArrayList<String> gtmpesaSingrecd(String retype, String extab, String wrco, String wrinp,  ArrayList<String> franms) {
        Cursor cursor = null;
        ArrayList<String> lamatr = new ArrayList<>();
        switch (retype){
            case "mpesaSummary":
                String query = "SELECT * FROM " + extab + " WHERE " + wrco + "= ?";
                cursor = this.dbcluzz.getReadableDatabase().rawQuery(query, new String[]{wrinp});
                break;
        }
        try{
            cursor.moveToFirst();
            if (cursor != null)  {
                if (cursor.moveToFirst()) {
                    do{

                        for (int x=0; x<franms.size(); x++){
                            if(franms.get(x).equals("mpesatrckdate")){
                                // The date goes through gtDpresocs here, not gtDpresocsk as in the
                                // list query.
                                lamatr.add(this.resources.gtDpresocs( cursor.getString( cursor.getColumnIndexOrThrow (franms.get(x))  ) ));
                            }else if(franms.get(x).equals("mpesatrckamnt")){
                                lamatr.add(formatter.format(cursor.getInt( cursor.getColumnIndexOrThrow (franms.get(x))  )));
                            }else{
                                lamatr.add( cursor.getString( cursor.getColumnIndexOrThrow (franms.get(x))) );
                            }

                        }


                    } while ( cursor.moveToNext() );

                }
            }
        }catch (Exception e){

        }  finally {
            if ( cursor != null ) cursor.close();
        }
        return lamatr;
    }

    /**
     * Looks up a driver by exact name and adds phone, vehicle registration and company for each
     * matching row; an unknown name gives an empty list.
     */
    public ArrayList<String> gtDriverdetails(String driname) {
        Cursor cursor = null;
        ArrayList<String> lamatr = new ArrayList<>();


        String driversearch = "SELECT * FROM tpndrivers WHERE tpnddriversname=?";
        cursor = this.dbcluzz.getReadableDatabase().rawQuery(driversearch, new String[]{driname});

        try{
            cursor.moveToFirst();
            if (cursor != null)  {
                if (cursor.moveToFirst()) {
                    do{
                        lamatr.add( cursor.getString( cursor.getColumnIndexOrThrow ("tpnddriverspsphone")) );
                        lamatr.add( cursor.getString( cursor.getColumnIndexOrThrow ("tpnddriversvhreg")) );
                        lamatr.add( cursor.getString( cursor.getColumnIndexOrThrow ("tpnddriverscompn")) );
                    } while ( cursor.moveToNext() );

                }
            }
        }catch (Exception e){

        }  finally {
            if ( cursor != null ) cursor.close();
        }
        return lamatr;
    }



    /**
     * The progress dialog is shown before the connectivity check, so the offline branch must hide
     * it again.
     */
    public void postMpesadata(ArrayList<String> relspval) {
        progressbar = new Progressbar(this.mpsresContext,"Posting request....",  "nan");
        progressbar.showProgress();
        if(this.resources.isConnectedToInternet()) {
            new postMpesadataexec().execute(relspval);
        } else {
            Toast.makeText(this.mpsresContext, "No internet connection", Toast.LENGTH_LONG).show();
            progressbar.hideProgress();
        }
    }

    /**
     * Posts the values in the background and keeps them in jparams so onPostExecute can store the
     * same list.
     */
    public class postMpesadataexec extends AsyncTask<ArrayList<String>, Void, String> {
        ArrayList<String> jparams = new ArrayList<>();
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(ArrayList<String>... arrayLists) {
            jparams = arrayLists[0];
            String jsaci = "";
            Bigquery bigquery = new Bigquery(mpsresContext);

            try {
                // Any exception leaves jsaci as "", which onPostExecute treats as a failure.
                jsaci = bigquery.postMpesadata(jparams);
            } catch (Exception e) {
            }
            return jsaci;
        }

        @Override
        protected void onPostExecute(String result) {
            progressbar.hideProgress();
            // Only the exact reply "Cool" counts as success.
            if (result.equals("Cool")) {
                String recodsy = "Mpesa" + resources.uniqueGen();
                // State and record code bring the 13 form values to 15, matching the 15 names in
                // collume by position.
                jparams.add("Pending");
                jparams.add(recodsy);
                ArrayList<String> collume = new ArrayList<>(Arrays.asList("mpesatrckdate","mpesatrcktransact","mpesatrckactiv","mpesatrcktrfcode", "mpesatrckdescript", "mpesatrckdriver", "mpesatrckphonum", "mpesatrckreggy","mpesatrckprovid","mpesatrckdestn","mpesatrckamnt","mpesatrckdist","mpesatrckrecipnt","mpesatrckstate","mpesatrckrecode" ));

                dbmresoc.insrtGendata("mpesatrck",  collume,  jparams);
                // Reopens the list screen with its current date labels so the new record can
                // appear.
                resources.activResata(Mpesatrc.mpesactiv, Mpesatrcnew.mpesanewctiv,Mpesatrc.class,"nada","nada","nada",((TextView)Mpesatrc.mpesactiv.findViewById(R.id.mpesaDatecet)).getText().toString(), ((TextView)Mpesatrc.mpesactiv.findViewById(R.id.mpesaDateceta)).getText().toString());
                Toast.makeText(mpsresContext,"Data posted successfully",Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mpsresContext,"Please ensure that you have a stable network", Toast.LENGTH_LONG).show();
                // Re-enables the button that SaveMpesa disabled so the user can try again.
                Mpesatrcnew.mpesanewctiv.findViewById(R.id.newmpesavbtn).setEnabled(true);
            }
        }

    }

}
