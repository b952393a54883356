/*
 * Counts the records in four tables whose date column falls between two given dates, and pairs
 * each count with a fixed label. The single UNION ALL query returns one row per table, in the same
 * order as the label array, so label i belongs to count i.
 */
package com.fenrerex.oafmessanger.analytics;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrerex.oafmessanger.dbess.Dbcluzz;
import com.fenrerex.oafmessanger.resources.Progressbar;
import com.fenrerex.oafmessanger.resources.Resocs;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class Analyticsres {
    private Context liticsresContext;
    private static Progressbar progressbar;
    Dbcluzz database;
    Resocs resources;
    DecimalFormat formatter = new DecimalFormat("#,###");


    /**
     * Builds its own Resocs and Dbcluzz from the given context, so each instance opens the
     * database through its own helper.
     */
    public Analyticsres(Context liticsresContext) {
        this.liticsresContext = liticsresContext;
        resources = new Resocs(this.liticsresContext);
        database = new Dbcluzz(this.liticsresContext);


    }

    /**
     * Returns a two-element list: index 0 holds the labels and index 1 holds the counts as
     * strings. The two are parallel by position, and callers read cell (row i, column j) as list
     * j, entry i.
     */
    public ArrayList<ArrayList> gtallrecordscount(String frodt, String todt) {
        ArrayList<ArrayList> alltrecords = new ArrayList<>();

        String[] recodsnam = {"Mpesa requests", "Distance tracker", "Fuel receipts", "Issues raised"};
        ArrayList<String> rcordnam = new ArrayList<String>(Arrays.asList(recodsnam));
        ArrayList<String> recordcount = new ArrayList<String>();
        SQLiteDatabase db = database.getReadableDatabase();
        // Each SELECT binds its own pair of placeholders, so the argument array repeats frodt and
        // todt four times. BETWEEN includes both bounds. COUNT returns one row even when no rows
        // match (value 0), so every table gives a row. Reordering the branches would mismatch them
        // with recodsnam.
        Cursor cursor = db.rawQuery("SELECT COUNT(mpesatrckidec) AS trelisrpt from mpesatrck WHERE mpesatrckdate BETWEEN ? AND ? UNION ALL SELECT COUNT(distrackid) AS trelisrpt from distracktbl WHERE distrackdate BETWEEN ? AND ? UNION ALL SELECT COUNT(fuelrecpid) AS trelisrpt from fuelrecptbl WHERE fuelrecpdate BETWEEN ? AND ? UNION ALL SELECT COUNT(tpndishidec) AS trelisrpt from tpndishtbl WHERE tpndishdate BETWEEN ? AND ?", new String[]{frodt, todt, frodt, todt, frodt, todt, frodt, todt});
        try {
            cursor.moveToFirst();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        recordcount.add(cursor.getString(cursor.getColumnIndexOrThrow("trelisrpt")));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        alltrecords.add(rcordnam);
        alltrecords.add(recordcount);


        return alltrecords;
    }
}
