/*
 * Reads records from the local database and posts new records to a server. gtAllisshtrckrecods
 * returns one list per column, filtered by text or by date range; gtisshtrckSingrecd returns
 * matching rows flattened into one list; gtDriverTxtchnge returns driver fields for a
 * registration. postisshtrckdata shows the shared progress indicator, and postisshtrckdataexec
 * then appends four values to the caller's list and uploads the data and image through Bigquery.
 * Only when both uploads report "Cool" does it insert that same list into tpndishtbl and call
 * activResata for the Isshtrack screen.
 */
package com.fenrerex.oafmessanger.isshtrack;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrerex.oafmessanger.R;
import com.fenrerex.oafmessanger.dbess.Dbcluzz;
import com.fenrerex.oafmessanger.resources.Bigquery;
import com.fenrerex.oafmessanger.resources.Dbmresoc;
import com.fenrerex.oafmessanger.resources.Progressbar;
import com.fenrerex.oafmessanger.resources.Resocs;

import java.util.ArrayList;
import java.util.Arrays;

public class Isshtrckres {
    private Context isstrckresContext;
    Resocs resources;
    Dbmresoc dbmresoc;
   Dbcluzz dbcluzz;
    /**
     * Static, so all instances share it; each postisshtrckdata call replaces it, and onPostExecute
     * hides the latest one.
     */
    private static Progressbar isshprogressbar;
    public Isshtrckres( Context isstrckresContext) {
        this.isstrckresContext = isstrckresContext;
        resources=new Resocs(this.isstrckresContext);
        dbcluzz=new Dbcluzz(this.isstrckresContext);
        dbmresoc=new Dbmresoc(isstrckresContext);
    }
    //Getting all records of Isshtrack
    public ArrayList<ArrayList<String>> gtAllisshtrckrecods(String detoc,String dbmtbl,String state,
                                                            ArrayList<String> origclms,String queyfilter,String scdatefrom, String scdateto) {
        Cursor cursor=null;
        // Results are stored by column: one list per origclms entry, and each row appends one
        // value to every list, so all lists stay the same length. For example, origclms [a, b]
        // with three matching rows gives two lists of three values.
        ArrayList<ArrayList<String>> defdata = new ArrayList<>();
        for(int i=0;i<origclms.size();i++){
            defdata.add(new ArrayList<String>());}
        //Choosing the SQL statement: search by text or by date range

        if(!queyfilter.equals("nada") && !queyfilter.equals("")){
        // AND binds tighter than OR, so a row matches when its isshtrcktrckstate equals state and
        // any of the first four origclms columns contains the filter; origclms therefore needs at
        // least four entries.
        if (detoc.equals("isshtrckSummary")) {
            String query = "SELECT * FROM " + dbmtbl+ " WHERE isshtrcktrckstate = ? AND  " + origclms.get(0)
                    + " LIKE ? OR isshtrcktrckstate = ? AND  " + origclms.get(1)
                    + " LIKE ? OR isshtrcktrckstate = ? AND  " + origclms.get(2)
                    + " LIKE ? OR isshtrcktrckstate = ? AND  " + origclms.get(3)+" LIKE ? ";
            cursor = dbcluzz.getReadableDatabase().rawQuery(query,
                    new String[]{state,"%"+queyfilter+"%",state,"%"+queyfilter+"%",state,"%"+queyfilter+"%%",state,"%"+queyfilter+"%"});}}
        else{
            if (detoc.equals("isshtrckSummary")) {
                // The date branch ignores state and returns every row with tpndishdate between the
                // two bounds, inclusive, sorted ascending.
                String query = "SELECT * FROM " + dbmtbl+ " WHERE tpndishdate BETWEEN ? AND ? ORDER BY tpndishdate";
                cursor = dbcluzz.getReadableDatabase().rawQuery(query,
                        new String[]{scdatefrom,scdateto});}

        }
        //for loop to add the data found into the containers
        try {
            cursor.moveToFirst();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    for(int ai= 0 ; ai<origclms.size() ; ai++){
                        // tpndishdate values are passed through gtDpresocs before they are added;
                        // all other columns are added as stored.
                        if(origclms.get(ai).equals("tpndishdate"))
                            defdata.get(ai).add(resources.gtDpresocs(cursor.getString(cursor.getColumnIndexOrThrow
                                    (origclms.get(ai)))));
                        else {
                            defdata.get(ai).add(cursor.getString(cursor.getColumnIndexOrThrow(origclms.get(ai))));
                        }
                    }
                } while (cursor.moveToNext());}
        } catch (Exception e) {
            // Errors return what was collected so far
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // If detoc is not "isshtrckSummary", no query runs and every column list comes back empty.
        return defdata;
    }
    //For getting a single record of Isshtrack
    public ArrayList<String> gtisshtrckSingrecd(String detoc,String tbl,String comn,String nbermtc,
                                                ArrayList<String> origclms) {
        Cursor cursor=null;
        // Rows are flattened in row order: each matching row appends all of its origclms values in
        // order, so two matches with three columns give six entries.
        ArrayList<String> defdata = new ArrayList<>();
        if (detoc.equals("isshtrckSummary")) {
            String query = "SELECT * FROM " + tbl+ " WHERE " + comn+ "= ?";
            cursor = dbcluzz.getReadableDatabase().rawQuery(query,
                    new String[]{nbermtc});}
        try {
            cursor.moveToFirst();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    for(int ai= 0 ; ai < origclms.size() ; ai++){
                        if(origclms.get(ai).equals("tpndishdate")) {
                            defdata.add(resources.gtDpresocs(cursor.getString(cursor.getColumnIndexOrThrow
                                    (origclms.get(ai)))));}
                        else {
                            defdata.add(cursor.getString(cursor.getColumnIndexOrThrow(origclms.get(ai))));
                        }
                    }} while (cursor.moveToNext());}
        } catch (Exception e) {
            // Errors return what was collected so far
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return defdata;
    }
    //Getting compn,reggy and whse ffrom drivers for existing or new truck
    public ArrayList<String> gtDriverTxtchnge(String vhreg){
      // Holds three entries per matching row; a registration with no match returns an empty list.
      ArrayList<String> drivers_reggs=new ArrayList<>();
        //finding the records from the database
        Cursor cursor = dbcluzz.getReadableDatabase().rawQuery
                ("SELECT * FROM tpndrivers WHERE tpnddriversvhreg=?",new String[]{vhreg});
        try {
            cursor.moveToFirst();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    //Adding compn,reggy and whse
                    drivers_reggs.add(cursor.getString(cursor.getColumnIndexOrThrow("tpnddriverscompn")));
                    drivers_reggs.add(cursor.getString(cursor.getColumnIndexOrThrow("tpnddriversreggy")));
                    drivers_reggs.add(cursor.getString(cursor.getColumnIndexOrThrow("tpnddriverswhse")));
                } while (cursor.moveToNext());}
        } catch (Exception e) {
            // Errors return what was collected so far
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return drivers_reggs;
  }
  //making a method to post the isshtrackdata to server
    public void postisshtrckdata(ArrayList<String> isshtrckdetails) {
        // A new indicator is created before the connection check, so both the offline path here
        // and onPostExecute hide the indicator shown by this call.
        isshprogressbar=new Progressbar(isstrckresContext,"Posting request....","nan");
        isshprogressbar.showProgress();
        if (resources.isConnectedToInternet()) {
            new postisshtrckdataexec().execute(isshtrckdetails);
        }else{
            Toast.makeText(isstrckresContext,"No internet connection",Toast.LENGTH_LONG).show();
            isshprogressbar.hideProgress();
        }
    }
    public class postisshtrckdataexec extends AsyncTask<ArrayList<String>, Void, String> {
        ArrayList<String> jparams = new ArrayList<>();

        public postisshtrckdataexec() {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(ArrayList<String>... params) {
            String res = "Cool";
            // jparams is the caller's own list, so the four values appended below also appear in
            // the list the caller passed in.
            jparams = params[0];
            Bigquery bigquery = new Bigquery(isstrckresContext);
            ArrayList<String> details=dbcluzz.getUsrdetal();
            Long trcknum=resources.uniqueGen();
            // The same nbermtc is sent with both the data upload and the image upload.
            String nbermtc = "isshtrck"+trcknum;
            //Adding the states, nbermtc and the user detail to the jparams arraylist
            jparams.add("Pending");
            jparams.add(nbermtc);
            jparams.add("Active");
            jparams.add(details.get(2));
            try {
                String ResBiq = bigquery.postIssuesdata(jparams);
                String ResBiqImage ="Cool";
                String imagepath=jparams.get(7);
                // When index 7 holds the literal "path", the marker "NoImage" is uploaded in place
                // of base64 image data.
                if (!imagepath.equals("path")) {
                    String imagebase64 = resources.retImagebaseconv(imagepath);
                    ResBiqImage = bigquery.postIssuespics(nbermtc, imagebase64);
                }else{
                    ResBiqImage = bigquery.postIssuespics(nbermtc, "NoImage");
                }
                // The status is "Cool" only when both uploads return "Cool", "nada" when either
                // one differs, and "" after an exception; onPostExecute treats anything other than
                // "Cool" as a failure.
                if (!ResBiq.equals("Cool")|| !ResBiqImage.equals("Cool"))res = "nada";
                }
                 catch (Exception e) {
                Log.d("Klaw", e.toString());
                res="";
               }
            return res;
        }

        @Override
        protected void onPostExecute(String status) {
            // Hidden first so the indicator closes on both success and failure.
            isshprogressbar.hideProgress();
            if (status.equals("Cool")) {
                //Columns for inserting the Isshtrack details
                ArrayList<String>dbcolumns=new ArrayList<>(Arrays.asList("tpndishdate","tpndtrucknum","tpndtransporter",
                        "tpndregion","tpndwarehouse","tpndissuetype","tpndissuedesc","tpndishpicpath","tpndissuestate",
                        "tpndissuerecode","tpndishstate","tpndishsbmt"));
                dbmresoc.insrtGendata("tpndishtbl",dbcolumns,jparams);
                // Passes both activities and the two date strings shown on the Isshtrack screen to
                // activResata; Isshtrack.isshtrckctiv must be set, or this line fails.
                resources.activResata(Isshtrack.isshtrckctiv,Isshtrcknew.isshtrcknewctiv,
                        Isshtrack.class,"nada","nada","nada",
                        ((TextView)Isshtrack.isshtrckctiv.findViewById(R.id.isshtrckDatecet)).getText().toString(),
                        ((TextView)Isshtrack.isshtrckctiv.findViewById(R.id.isshtrckDateceta)).getText().toString());
                Toast.makeText(isstrckresContext, "Data posted successfully",
                            Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(isstrckresContext, "Please ensure that you have a stable network",
                            Toast.LENGTH_LONG).show();
                // On failure nothing is written to the local table, and the activity's
                // newisshtrckvbtn is enabled again so the post can be retried.
                Isshtrcknew.isshtrcknewctiv.findViewById(R.id.newisshtrckvbtn).setEnabled(true);
            }
        }
    }
}
