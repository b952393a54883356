/*
 * Reads fuel receipt rows from the local SQLite database and posts new receipts to the server.
 * gtAllfuelrecods returns a column-major table for list screens, and gtfuelSingrecd returns a flat
 * list of one record's values; both build a query only when the selector is "fuelSummary".
 * postFueldata shows the shared static progress dialog and, when online, hands the data to
 * postFueldataexec. That task uploads the record and its picture in the background and, on
 * success, stores the same values locally and refreshes the list screen.
 */
package com.fenrerex.oafmessanger.fuelreceipt;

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

// This resource handles fuel receipt payloads.
public class Fuelreceiptres {
    Dbcluzz dbcluzz;
    Dbmresoc dbmresoc;
    private Context fuelresContext;
    private static Progressbar fuelProgressbar;
    Resocs resources;
    DecimalFormat formatter = new DecimalFormat("#,###");

    public Fuelreceiptres(Context fuelresConten) {
        this.fuelresContext = fuelresConten;
        resources = new Resocs(fuelresContext);
        dbcluzz = new Dbcluzz(fuelresContext);
        dbmresoc = new Dbmresoc(fuelresContext);
    }

    /**
     * Builds one inner list per requested column, so the result is indexed by column and then by
     * row: four columns and three matching rows give four lists of three values each. Table and
     * column names are spliced into the SQL, while state, filter and dates are bound as
     * parameters.
     */
    public ArrayList<ArrayList<String>> gtAllfuelrecods(String fuelStd, String tbnayme, String whreclause,
                                                        ArrayList<String> origclms, String queyfilter, String frstdt,
                                                        String lastdt) {
        ArrayList<ArrayList<String>> defdata = new ArrayList<ArrayList<String>>();
        for (int i = 0; i < origclms.size(); i++) {
            defdata.add(new ArrayList<String>());
        }
        // Filter by text when a filter is given, otherwise by date range
        Cursor cursr = null;

        // "nada" and the empty string both mean no text filter. Each OR branch pairs the state
        // match with a LIKE on one of the first four columns, so origclms must hold at least four
        // entries here.
        if (!queyfilter.equals("nada") && !queyfilter.equals("")) {
            if (fuelStd.equals("fuelSummary")) {
                String quercs = "SELECT * FROM " + tbnayme + " WHERE fuelrecpstate = ? AND  " + origclms.get(0) +
                        " LIKE ? OR fuelrecpstate = ? AND  " + origclms.get(1) + " LIKE ? OR fuelrecpstate = ? AND  " +
                        origclms.get(2) + " LIKE ? OR fuelrecpstate = ? AND  " + origclms.get(3) + " LIKE ? ";
                cursr = dbcluzz.getReadableDatabase().rawQuery(quercs, new String[]{whreclause,
                        "%" + queyfilter + "%", whreclause, "%" + queyfilter + "%", whreclause, "%" + queyfilter + "%%", whreclause, "%" + queyfilter + "%"});
            }
        } else {
            // BETWEEN compares the stored date strings with both ends inclusive, and rows come
            // back ordered by fuelrecpdate.
            if (fuelStd.equals("fuelSummary")) {
                String quercs = "SELECT * FROM " + tbnayme + " WHERE fuelrecpdate BETWEEN ? AND ? ORDER BY fuelrecpdate";
                cursr = dbcluzz.getReadableDatabase().rawQuery(quercs, new String[]{frstdt, lastdt});
            }
        }
        // For any selector other than "fuelSummary" no cursor is opened, reading fails inside the
        // try, and the empty lists are returned. Any read exception is swallowed, so whatever
        // values were gathered before it are returned.
        try {
            cursr.moveToFirst();
            if (cursr != null && cursr.moveToFirst()) {
                do {
                    for (int ctr2 = 0; ctr2 < origclms.size(); ctr2++) {
                        if (origclms.get(ctr2).equals("fuelrecpdate")) {
                            // Date values go through Resocs.gtDpresocsk before they are stored;
                            // every other column is kept as the raw string.
                            defdata.get(ctr2).add(resources.gtDpresocsk(cursr.getString(cursr.getColumnIndexOrThrow(origclms.get(ctr2)))));
                        } else {
                            defdata.get(ctr2).add(cursr.getString(cursr.getColumnIndexOrThrow(origclms.get(ctr2))));
                        }
                    }
                } while (cursr.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursr != null) {
                cursr.close();
            }
        }
        return defdata;
    }

    // This method retrieves a specific fuel receipt.
    public ArrayList<String> gtfuelSingrecd(String fuelStd, String tbnayme, String whreclause, String whreclausevl,
                                            ArrayList<String> origclms) {
        // Unlike the list method, values are appended flat in origclms order; if several rows
        // match, each row's values follow the previous row's.
        ArrayList<String> defdata = new ArrayList<String>();
        Cursor cursr = null;
        if (fuelStd.equals("fuelSummary")) {
            // whreclause is a column name inserted directly into the SQL; only whreclausevl is
            // bound as a parameter.
            String quercs = "SELECT * FROM " + tbnayme + " WHERE " + whreclause + "= ?";
            cursr = dbcluzz.getReadableDatabase().rawQuery(quercs, new String[]{whreclausevl});
        }
        try {
            cursr.moveToFirst();
            if (cursr != null && cursr.moveToFirst()) {
                do {
                    for (int ctr2 = 0; ctr2 < origclms.size(); ctr2++) {
                        if (origclms.get(ctr2).equals("fuelrecpdate")) {
                            // Uses gtDpresocs here, which is a different Resocs conversion from
                            // the gtDpresocsk used by the list method.
                            defdata.add(resources.gtDpresocs(cursr.getString(cursr.getColumnIndexOrThrow(origclms.get(ctr2)))));
                        } else {
                            defdata.add(cursr.getString(cursr.getColumnIndexOrThrow(origclms.get(ctr2))));
                        }
                    }
                } while (cursr.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursr != null) {
                cursr.close();
            }
        }
        return defdata;
    }

    // This method posts fuel data.
    public void postFueldata(ArrayList<String> fueldata) {
        // The dialog is kept in a static field so the background task can hide it when the upload
        // finishes; the offline branch hides it at once.
        fuelProgressbar = new Progressbar(fuelresContext, "Posting request....", "nan");
        fuelProgressbar.showProgress();
        if (resources.isConnectedToInternet()) {
            new postFueldataexec().execute(fueldata);
        } else {
            Toast.makeText(fuelresContext, "No internet connection", Toast.LENGTH_LONG).show();
            fuelProgressbar.hideProgress();
        }
    }

    // This AsyncTask posts fuel data and its picture in the background.
    public class postFueldataexec extends AsyncTask<ArrayList<String>, Void, String> {
        ArrayList<String> jparams = new ArrayList<>();

        @Override
        protected String doInBackground(ArrayList<String>... fueldata) {
            String rspnse = "Cool";
            // Index 6 holds the picture path and index 9 holds the record code, matching
            // fuelrecppicpath and fuelrecprecode in the insert column order below.
            jparams = fueldata[0];
            Bigquery bgquery = new Bigquery(fuelresContext);
            try {
                String rspnseone = bgquery.postFueldata(jparams);
                String imagebase64 = resources.retImagebaseconv(jparams.get(6));
                String rspnsetwo = bgquery.postFuelpics(jparams.get(9), imagebase64);
                // "Cool" from both posts means success. Any other reply turns the result into
                // "nada", and an exception turns it into the empty string, so only full success
                // reaches the local insert.
                if (!rspnseone.equals("Cool") || !rspnsetwo.equals("Cool")) {
                    rspnse = "nada";
                }
            } catch (Exception e) {
                rspnse = "";
            }
            return rspnse;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String rspnse) {
            fuelProgressbar.hideProgress();
            if (rspnse.equals("Cool")) {
                // The ten column names are listed in the same order as the values in jparams, and
                // both lists are passed together to insrtGendata.
                ArrayList<String> dbcolumns = new ArrayList<String>(Arrays.asList("fuelrecpdate", "fuelrecptruckreg",
                        "fuelrecporigin", "fuelrecpdestination", "fuelrecpstartodo", "fuelrecpendodo", "fuelrecppicpath",
                        "fuelrecpstate", "fuelrecpsbmt", "fuelrecprecode"));
                dbmresoc.insrtGendata("fuelrecptbl", dbcolumns, jparams);
                // Passes the current date-range texts from the Fuelreceipt screen, read from the
                // static Fuelreceipt.fuelctiv.
                resources.activResata(Fuelreceipt.fuelctiv, Fuelreceiptnew.fuelnewctiv, Fuelreceipt.class, "nada",
                        "nada", "nada", ((TextView) Fuelreceipt.fuelctiv.findViewById(R.id.fuelDatecet)).getText().toString(),
                        ((TextView) Fuelreceipt.fuelctiv.findViewById(R.id.fuelDateceta)).getText().toString());
                Toast.makeText(fuelresContext, "Data posted successfully", Toast.LENGTH_LONG).show();
            } else {
                // On failure nothing is stored locally, and the save button on the new-receipt
                // screen is enabled so the user can send again.
                Toast.makeText(fuelresContext, "Please ensure that you have a stable network", Toast.LENGTH_LONG).show();
                Fuelreceiptnew.fuelnewctiv.findViewById(R.id.newfuelsavbtn).setEnabled(true);
            }
        }
    }

}
