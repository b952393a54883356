/*
 * Replaces local database tables with data fetched from the remote service, for one of three kinds
 * chosen by the first element of the parameter list: "userDetails", "appdata" or "allreports".
 * reFreshdata shows a progress dialog and, when online, starts reFreshdatasynch. In the
 * background, the task checks the account status through Bigquery and fetches the lists for that
 * kind. onPostExecute hides the progress dialog, clears the matching tables and inserts each list
 * by its position. A failed fetch is logged and gives an empty result, which the user sees as a
 * "deactivated or does not exist" message.
 */
package com.fenrerex.oafmessanger.admin;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.fenrerex.oafmessanger.dbess.Dbcluzz;
import com.fenrerex.oafmessanger.resources.Bigquery;
import com.fenrerex.oafmessanger.resources.Progressbar;
import com.fenrerex.oafmessanger.resources.Resocs;

import java.util.ArrayList;
import java.util.Arrays;

public class Adminres {
    private Context adminresContext;
    Dbcluzz database;
    Resocs resources;
    private Progressbar adminProgressbar;

    public Adminres(Context context) {
        this.adminresContext = context;
        database = new Dbcluzz(adminresContext);
        resources= new Resocs(adminresContext);

    }
    /**
     * jparams must carry the kind at index 0. A new progress dialog is created on each call; when
     * offline it is hidden at once and the task never runs.
     */
    public void reFreshdata(ArrayList<String> jparams){
        adminProgressbar=new Progressbar(adminresContext,"Synchronizing data....","nan");
        adminProgressbar.showProgress();
        if(resources.isConnectedToInternet()){
            new reFreshdatasynch().execute(jparams);
        }else{
            Toast.makeText(adminresContext, "No internet connection",Toast.LENGTH_LONG).show();
            adminProgressbar.hideProgress();
        }

    }
    /**
     * The result is a list of lists in a fixed order for each kind, and onPostExecute reads it
     * back by index. The two methods must therefore add and read in the same order.
     */
    public class reFreshdatasynch extends AsyncTask<ArrayList<String>, Void, ArrayList<ArrayList> > {
        /**
         * Replaced by params[0] in doInBackground so that onPostExecute, which runs later, knows
         * which kind was fetched.
         */
        ArrayList<String> jparams= new ArrayList<>();
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected ArrayList<ArrayList> doInBackground(ArrayList<String>... params) {
            jparams=params[0];
            ArrayList<ArrayList> lcldatas=new ArrayList<>();

            // Entries 2 and 5 of the stored user record are sent with the remote calls. Entry 2 is
            // also used for the status check and the user-data fetch.
            ArrayList<String> usrdetal=database.getUsrdetal();
            Bigquery bigquery= new Bigquery(adminresContext);
            try{
                String acounsta= bigquery.ckStatus(usrdetal.get(2));
                // Nothing is fetched unless the status is exactly "Cool". Any other status, or a
                // kind not matched below, returns the empty list.
                if(acounsta.equals("Cool")){
                  if(jparams.get(0).equals("userDetails")){
                      ArrayList<String>usrdetaldata=bigquery.gtUserdata(usrdetal.get(2));
                      lcldatas.add(usrdetaldata);
                    }else if(jparams.get(0).equals("appdata")){
                      //App data
                      //Drivers
                        ArrayList<ArrayList<String>> driversdata=bigquery.gtDriversdata();
                      //Fuel cost
                       ArrayList<ArrayList<String>> fuelcostdata = bigquery.gtFuelcostdata();
                     //Locations
                      ArrayList<ArrayList<String>> locsdata=bigquery.gtAlocationsdata();

                      // Order is drivers, fuel cost, locations, which matches get(0), get(1) and
                      // get(2) in onPostExecute.
                      lcldatas.add(driversdata);
                      lcldatas.add(fuelcostdata);
                      lcldatas.add(locsdata);
                  }else if(jparams.get(0).equals("allreports")){
                     //Mpesa
                     ArrayList<ArrayList<String>> mpesadata=bigquery.gtMpesadata();
                      //Odo
                      ArrayList<ArrayList<String>> ododata=bigquery.gtOdodata(usrdetal.get(5),usrdetal.get(2));
                      //Fuel receipts
                      ArrayList<ArrayList<String>> freceiptsdata=bigquery.gtFuelreceiptsdata(usrdetal.get(5),usrdetal.get(2));
                      //Issues
                      ArrayList<ArrayList<String>> issuesdata=bigquery.gtIssuesdata(usrdetal.get(5),usrdetal.get(2));

                        // Order is mpesa, odometer, fuel receipts, issues, which matches get(0)
                        // through get(3) in onPostExecute.
                        lcldatas.add(mpesadata);
                        lcldatas.add(ododata);
                        lcldatas.add(freceiptsdata);
                        lcldatas.add(issuesdata);
                  }

                }

            }catch (Exception e){
                // Each branch adds its lists only after all of its fetches return. An exception in
                // any fetch therefore leaves lcldatas empty rather than partly filled.
                Log.d("Klaws:",e.toString());
            }

    return lcldatas;
    }
        @Override
        protected void onPostExecute(ArrayList<ArrayList> lcldatas) {
            // Hidden first so the dialog closes on every outcome, including the empty result.
            adminProgressbar.hideProgress();
            // An empty result covers a non-"Cool" status, an unknown kind and any caught
            // exception, and all three show the same message.
            if(lcldatas!=null && lcldatas.size()>0){
                if(jparams.get(0).equals("userDetails")){

                    // An empty user-data list keeps the current local record and only reports the
                    // problem.
                    if(lcldatas.get(0).size()>0){
                        //Click for user details
                        ArrayList<String> dardbTables= new ArrayList<>(Arrays.asList("usrdetal"));
                        //Now delete if axists and add the new one
                        database.delall(dardbTables);
                        // The old user table was cleared just above, so after this insert it holds
                        // only the fetched record.
                        database.insertUsrprefsmod(lcldatas.get(0));
                        // Admin.adminctiv and Admin.class go to resources.activResatb, so this
                        // path relies on Admin having been created first.
                        resources.activResatb(Admin.adminctiv,Admin.class,"nada","nada","nada");
                        //Inform the user
                        Toast.makeText(adminresContext, "User data synchronized successfully",Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(adminresContext, "The user does not exist or is deactivated",Toast.LENGTH_LONG).show();
                    }

                }else if(jparams.get(0).equals("appdata")){
                    //List used to delete all tables in the same database
                    ArrayList<String> dardbTables= new ArrayList<>(Arrays.asList("tpndrivers","tpndfuelcost","tpndlocations"));
                    //Now delete if axists and add the new one
                    database.delall(dardbTables);
                    // Indices 0 to 2 rely on the order in which doInBackground added the three
                    // lists.
                    database.insertDriversmod(lcldatas.get(0));
                    database.insertFuelcostdatamod(lcldatas.get(1));
                    database.insertLocationsmod(lcldatas.get(2));
                    //Inform user
                    Toast.makeText(adminresContext, "App data synchronized successfully",Toast.LENGTH_LONG).show();
                }else if(jparams.get(0).equals("allreports")){
                    //List used to delete all tables in the same database
                    ArrayList<String> dardbTables= new ArrayList<>(Arrays.asList("mpesatrck","distracktbl","fuelrecptbl","tpndishtbl"));
                    //Now delete if axists and add the new one
                    database.delall(dardbTables);
                    //Add the data
                    database.insertMpesamod(lcldatas.get(0));
                    // Indices 1 to 3 follow the same order as the adds in doInBackground, so both
                    // places must change together.
                    database.insertOdomod(lcldatas.get(1));
                    database.insertFreceiptsmod(lcldatas.get(2));
                    database.insertIsshtrackmod(lcldatas.get(3));
                    //Inform user
                    Toast.makeText(adminresContext, "Reports synchronized successfully",Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(adminresContext, "The user is deactivated or does not exist",Toast.LENGTH_LONG).show();
            }

        }
    }
}
