/*
 * Stores a user record, a language preference and several tables of tracking records in a local
 * SQLite database, and fills them from a server reply. gtAppscriptoken shows a progress dialog and
 * runs gtAppscriptokenexec, which gets a token from Bigquery.kickQuery on a worker thread, adds it
 * to the request JSON as "authtoken" and calls assignUser. assignUser runs SendAssignRequest,
 * which POSTs the JSON and, on a "Success" reply, hands each returned array to an insert method
 * and then restarts MainActivity. onUpgrade starts the same chain with determ "upgradeapp", after
 * saving the stored credentials and dropping every table. The static dbContext and progressbar are
 * shared by all instances and by the inner tasks, so gtAppscriptoken has to run before any path
 * that hides the dialog.
 */
package com.fenrerex.oafmessanger.dbess;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.fenrerex.oafmessanger.MainActivity;
import com.fenrerex.oafmessanger.resources.Bigquery;
import com.fenrerex.oafmessanger.resources.Progressbar;
import com.fenrerex.oafmessanger.resources.Resocs;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dbcluzz extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this number with the version stored in the database file, and
     * raising it makes the next open run onUpgrade, which drops and rebuilds every table.
     */
    private static int DATABASE_VERSION = 10 ;
    /**
     * File name handed to the superclass. Changing it opens a different database file, which
     * starts out empty and is built by onCreate.
     */
    public static String BIZ_DBS = "tupandmessanger.db" ;
    /**
     * Static, so each new Dbcluzz replaces the context for every instance, including tasks that
     * are already running. Those tasks use it to show toasts and start MainActivity.
     */
    private static Context dbContext;
    /**
     * Static and assigned only in gtAppscriptoken. assignUser and both tasks call hideProgress on
     * it, so they depend on that method having run first.
     */
    private static Progressbar progressbar;


    /**
     * Helper for the encode and decode steps, rmvHtml, URL building, the POST body and the
     * connectivity check used throughout the class.
     */
    Resocs resocs ;

    /**
     * No database is opened here. SQLiteOpenHelper opens the file on the first getReadableDatabase
     * or getWritableDatabase call, and onCreate or onUpgrade runs at that point.
     */
    public Dbcluzz(Context context) {

        // A null cursor factory means the platform's default cursor is used.
        super(context, BIZ_DBS , null, DATABASE_VERSION);
        this.dbContext = context;

        resocs = new Resocs(dbContext) ;

    }

    /**
     * Runs when the database file does not yet exist, and again at the end of onUpgrade once the
     * tables are dropped. It creates nine tables, each with an AUTOINCREMENT integer key, so
     * SQLite records their last ids in sqlite_sequence, which delall clears. Any table added here
     * also has to be added to the drop list in onUpgrade, or the call to onCreate there fails
     * because the table already exists.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // One row per preference, found by usrprefsuniq. insertUsrprefs(String) and gtUsrprefs
        // both use that column as the lookup key.
        String USRPREFS =   "CREATE TABLE usrprefs(usrprefsid INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "usrprefsname varchar(500)," +
                "usrprefsval varchar(500)," +
                "usrprefsuniq varchar(500)" +
                ")" ;

        db.execSQL(USRPREFS);

        // Holds the assigned user. The column order here matches the 0 to 7 order that the insert
        // methods read and that getUsrdetal returns.
        String USRDATA =   "CREATE TABLE usrdetal ("+

                "userid INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "userfullnames varchar(500)," +
                "usercode varchar(500)," +
                "userphone varchar(500)," +
                "usermail varchar(500)," +
                "usercategory varchar(500)," +
                "useractcode varchar(500)," +
                "userstate varchar(500))" ;

        db.execSQL(USRDATA);


        // mpesatrckamnt has INTEGER affinity. The insert methods pass it text, and SQLite stores
        // text that looks like a whole number, such as "250", as the integer 250.
        String MPESADATA =   "CREATE TABLE mpesatrck (mpesatrckidec INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "mpesatrckdate varchar(500)," +
                "mpesatrcktransact varchar(500)," +
                "mpesatrckactiv varchar(500)," +
                "mpesatrcktrfcode varchar(500)," +
                "mpesatrckdescript varchar(500)," +
                "mpesatrckdriver varchar(500)," +
                "mpesatrckphonum varchar(500)," +
                "mpesatrckreggy varchar(500)," +
                "mpesatrckprovid varchar(500)," +
                "mpesatrckdestn varchar(500)," +
                "mpesatrckamnt INTEGER," +
                "mpesatrckdist varchar(500)," +
                "mpesatrckrecipnt varchar(500)," +
                "mpesatrckstate varchar(500)," +
                "mpesatrckrecode varchar(500))" ;

        db.execSQL(MPESADATA);

        // Ten data columns, filled from positions 0 to 9 of each row in insertDrivers and
        // insertDriversmod, in the order listed here.
        String TRUCKSDATA =   "CREATE TABLE tpndrivers (tpnddriversidec INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "tpnddriversname varchar(500)," +
                "tpnddriverspsphone varchar(500)," +
                "tpnddriversuniq varchar(500)," +
                "tpnddriversvhreg varchar(500)," +
                "tpnddriverslocat varchar(500)," +
                "tpnddriverstrsiz varchar(500)," +
                "tpnddriverslstyp varchar(500)," +
                "tpnddriversreggy varchar(500)," +
                "tpnddriverscompn varchar(500)," +
                "tpnddriverswhse varchar(500))" ;

        db.execSQL(TRUCKSDATA);



        // Two text columns per row, a month and an amount, both kept as text.
        String FUELCOSTDATA =   "CREATE TABLE tpndfuelcost (tpndfuelcostidec INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "tpndfuelcostmonth varchar(500)," +
                "tpndfuelcostamnt varchar(500))" ;

        db.execSQL(FUELCOSTDATA);



        // The unique key comes first and the name second, which is the order both location insert
        // methods read.
        String LOCATIONSDATA =   "CREATE TABLE tpndlocations (tpndlocationsidec INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "tpndlocationsuniq varchar(500)," +
                "tpndlocationsname varchar(500))" ;

        db.execSQL(LOCATIONSDATA);
        // Forty-seven data columns, filled from positions 0 to 46 by insertOdo and insertOdomod.
        // Adding or moving a column here means shifting every index in both methods.
        String ODODATA =   "CREATE TABLE distracktbl (distrackid INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "distrackdate varchar(500)," +
                "distrackregnum varchar(500)," +
                "distrackodotype varchar(500)," +
                "distrackprjcode varchar(500)," +
                "distrackweight varchar(500)," +
                "distrackorigname varchar(500)," +
                "distrackorigtmearrv varchar(500)," +
                "distrackorigodo varchar(500)," +
                "distrackorigtmlft varchar(500)," +
                "distrackdestname varchar(500)," +
                "distrackfsdropname varchar(500)," +
                "distrackfsdropodo varchar(500)," +
                "distrackfsdroptmearv varchar(500)," +
                "distrackfsdroptmelft varchar(500)," +
                "distracksdropname varchar(500)," +
                "distracksdropodo varchar(500)," +
                "distracksdroptmearv varchar(500)," +
                "distracksdroptmelft varchar(500)," +
                "distracktdropname varchar(500)," +
                "distracktdropodo varchar(500)," +
                "distracktdroptmearv varchar(500)," +
                "distracktdroptmelft varchar(500)," +
                "distrackftdropname varchar(500)," +
                "distrackftdropodo varchar(500)," +
                "distrackftdroptmearv varchar(500)," +
                "distrackftdroptmelft varchar(500)," +
                "distrackfthdropname varchar(500)," +
                "distrackfthdropodo varchar(500)," +
                "distrackfthdroptmearv varchar(500)," +
                "distrackfthdroptmelft varchar(500)," +
                "distracksxthdropname varchar(500)," +
                "distracksxthdropodo varchar(500)," +
                "distracksxthdroptmearv varchar(500)," +
                "distracksxthdroptmelft varchar(500)," +
                "distracksvnthdropname varchar(500)," +
                "distracksvnthdropodo varchar(500)," +
                "distracksvnthdroptmearv varchar(500)," +
                "distracksvnthdroptmelft varchar(500)," +
                "distrackretorigname varchar(500)," +
                "distrackretorigodo varchar(500)," +
                "distrackretorigtmearv varchar(500)," +
                "distrackissues varchar(500)," +
                "distrackdropnums varchar(500)," +
                "distracksbmt varchar(500)," +
                "distrackstate varchar(500)," +
                "distrackrecode varchar(500)," +
                "distracktype varchar(500))" ;
        db.execSQL(ODODATA);


        // The two odometer columns have INTEGER affinity, so numeric text from the inserts is
        // stored as a number. Text that is not numeric stays text.
        String FUELRECPTDATA =   "CREATE TABLE fuelrecptbl (fuelrecpid INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "fuelrecpdate varchar(500)," +
                "fuelrecptruckreg varchar(500)," +
                "fuelrecporigin varchar(500)," +
                "fuelrecpdestination varchar(500)," +
                "fuelrecpstartodo INTEGER," +
                "fuelrecpendodo INTEGER," +
                "fuelrecppicpath varchar(500)," +
                "fuelrecpstate varchar(500)," +
                "fuelrecpsbmt varchar(500)," +
                "fuelrecprecode varchar(500))" ;

        db.execSQL(FUELRECPTDATA);


        // The table has both tpndissuestate and tpndishstate. The insert methods fill them from
        // positions 7 and 9, so the two columns are not interchangeable.
        String TPNDISSUEDATA =   "CREATE TABLE tpndishtbl (tpndishidec INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "tpndishdate varchar(500)," +
                "tpndtrucknum varchar(500)," +
                "tpndtransporter varchar(500)," +
                "tpndregion varchar(500)," +
                "tpndwarehouse varchar(500)," +
                "tpndissuetype varchar(500)," +
                "tpndissuedesc varchar(500)," +

                "tpndissuestate varchar(500)," +
                "tpndissuerecode varchar(500)," +
                "tpndishstate varchar(500)," +
                "tpndishsbmt varchar(500)," +
                "tpndishpicpath varchar(500))" ;

        db.execSQL(TPNDISSUEDATA);

    }

    /**
     * Works on the db passed in by SQLiteOpenHelper instead of getReadableDatabase, because
     * calling the getters while an upgrade is running is not allowed. The order matters:
     * credentials are read before the drops erase them, and onCreate runs last so the tables exist
     * again once this method returns. The network chain started here finishes later in callbacks,
     * and the rows it inserts go into the rebuilt tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Keep the stored credentials so the user can be re-assigned after the tables are recreated
        ArrayList<String> usrdetal = new ArrayList<>() ;
        Cursor c = null;
        // Reads the usrdetal table as it was under the old schema.
        c =  db.rawQuery("SELECT * FROM usrdetal",null);

        // Empty strings are sent as the credentials when there is no user row.
        String user = "";
        String pass = "";
        try {
            c.moveToFirst();
            if (c != null && c.moveToFirst()) {
                // With several rows, each pass overwrites user and pass, so the last row wins.
                do {
                    user =  c.getString(c.getColumnIndexOrThrow("usercode"));
                    pass =   c.getString(c.getColumnIndexOrThrow("useractcode"));
                } while (c.moveToNext());
            }

        } catch (Exception e) {} finally {
            if(c != null){
                c.close();
            }
        }
        // The list gets exactly two entries here, even when the read failed, username first and
        // activation code second, which is the order read at the JSON build below.
        usrdetal.add(user); usrdetal.add(pass);


        // Drops every table that onCreate creates. Each local row is lost here and has to come
        // back from the server.
        db.execSQL("DROP TABLE IF EXISTS usrprefs");
        db.execSQL("DROP TABLE IF EXISTS usrdetal");



        db.execSQL("DROP TABLE IF EXISTS tpndrivers");
        db.execSQL("DROP TABLE IF EXISTS tpndlocations");
        db.execSQL("DROP TABLE IF EXISTS tpndfuelcost");
        db.execSQL("DROP TABLE IF EXISTS mpesatrck");
        db.execSQL("DROP TABLE IF EXISTS distracktbl");
        db.execSQL("DROP TABLE IF EXISTS fuelrecptbl");
        db.execSQL("DROP TABLE IF EXISTS tpndishtbl");



        // Each credential is encoded before sending. The order is username then code, which fixes
        // how the array is laid out in the request.
        JSONArray credentials = new JSONArray();
        credentials.put(resocs.strEncodebase(usrdetal.get(0)));
        credentials.put(resocs.strEncodebase(usrdetal.get(1)));


        // determ picks the branch in gtAppscriptokenexec.onPostExecute, and message becomes the
        // progress dialog text in gtAppscriptoken.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("determ","upgradeapp");
            jsonObj.put("message","Upgrading app....");
            jsonObj.put("credentials",credentials);
        } catch (JSONException ignored) {}

        // Shows the dialog and starts the token fetch. This returns at once, and the request and
        // inserts happen later.
        gtAppscriptoken(jsonObj);


        onCreate(db);



    }
    /**
     * Gets an auth token off the main thread. doInBackground runs on a worker thread and
     * onPostExecute runs on the main thread. The request JSON is kept in jparams so that
     * onPostExecute can read its determ value.
     */
    public class gtAppscriptokenexec extends AsyncTask<JSONObject, Void, String>{
        JSONObject jparams = new JSONObject() ;


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected  String doInBackground(JSONObject... params) {
            // Only the first argument passed to execute is used.
            jparams = params[0];
            ArrayList<String> tokenRow = new ArrayList<>() ;
            // Built with the shared static context.
            Bigquery bigquery = new Bigquery(dbContext) ;

            try{
                // Any failure in kickQuery is swallowed, which leaves tokenRow empty so the "nada"
                // value below marks the failure.
                tokenRow = bigquery.kickQuery();
            }catch ( Exception e){
            }


            // "nada" is the failure marker that onPostExecute checks for. No real token can be
            // reported back if it has this exact value.
            String token = "nada";
            if(tokenRow.size() > 0){
                // The token is read from index 1 of the kickQuery result, not index 0.
                token = tokenRow.get(1);
            }



            return  token ;
        }


        @Override
        protected void onPostExecute(String s) {

            // Only the marker string counts as a failure. Any other returned text is treated as a
            // token.
            if(!s.equals("nada")){
                try {
                    String method = jparams.get("determ").toString() ;

                    // Added to the same JSONObject that SendAssignRequest later reads "authtoken"
                    // from.
                    jparams.put("authtoken",s);


                    // Both known determ values lead to assignUser. Any other value makes no call
                    // and does not hide the progress dialog.
                    switch (method){
                        case "usrAuth" :
                            assignUser(jparams);
                            break;
                        case "upgradeapp" :
                            assignUser(jparams);
                            break;

                    }
                } catch (JSONException e) {
                    // A missing "determ" key is rethrown as an unchecked exception on the main
                    // thread.
                    throw new RuntimeException(e);
                }
            }else{
                // The dialog is hidden here because no request will follow to hide it.
                progressbar.hideProgress();
                Toast.makeText(dbContext, "Error getting authentication code", Toast.LENGTH_LONG).show();
            }

        }
    }
    /**
     * Returns every usrdetal row flattened into one list, eight entries per row in column order.
     * With one row, index 2 is usercode and index 6 is useractcode. An empty table gives an empty
     * list, and a failure partway through returns whatever was added before it.
     */
    public ArrayList<String> getUsrdetal() {

        ArrayList<String> usrdetal = new ArrayList<>() ;
        String selectQuery = "SELECT * FROM usrdetal  " ;
        // The readable database is the same cached connection the write methods use.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        // No selection arguments, so every row is returned.
        c =  db.rawQuery(selectQuery,null);

        try {
            c.moveToFirst();
            if (c != null && c.moveToFirst()) {
                do {
                    // getString returns the integer key as text.
                    usrdetal.add( c.getString(c.getColumnIndexOrThrow("userid")));
                    usrdetal.add( c.getString(c.getColumnIndexOrThrow("userfullnames")));
                    usrdetal.add( c.getString(c.getColumnIndexOrThrow("usercode")));
                    usrdetal.add( c.getString(c.getColumnIndexOrThrow("userphone")));
                    usrdetal.add( c.getString(c.getColumnIndexOrThrow("usermail")));
                    usrdetal.add( c.getString(c.getColumnIndexOrThrow("usercategory")));
                    usrdetal.add( c.getString(c.getColumnIndexOrThrow("useractcode")));
                    usrdetal.add( c.getString(c.getColumnIndexOrThrow("userstate")));
                } while (c.moveToNext());
            }


        } catch (Exception e) {} finally {
            if(c != null){
                c.close();
            }
        }

        return usrdetal ;

    }
    /**
     * Stores the Language preference under a fixed unique key, and only if no row with that key
     * exists yet. A second call with a different value leaves the first stored value in place. It
     * returns true whether or not a row was written.
     */
    public boolean insertUsrprefs(String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        /* To insert data*/
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("usrprefsname",  "Language");
        values.put("usrprefsval", value);
        // Fixed key that gtUsrprefs has to be given to read this value back.
        values.put("usrprefsuniq", "lang45268367AGE");

        // The duplicate check uses the same fixed key, so at most one Language row is added
        // through this method.
        if(!checkRecordExista("usrprefs", "usrprefsuniq", "lang45268367AGE")){
            db.insert("usrprefs", null, values);
        }


        return true;
    }

    /**
     * Overload that writes one usrdetal row from an array of eight encoded values, decoding each
     * with strDecodebase. userid is written from position 0, so the row key comes from the reply
     * instead of being generated. A missing position throws JSONException before db.insert, so the
     * catch leaves nothing written. It always returns true.
     */
    public boolean insertUsrprefs(JSONArray response) {
        SQLiteDatabase db = this.getWritableDatabase();
        /* To insert data*/
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        try {
            // An explicit userid overrides AUTOINCREMENT for this row.
            values.put("userid", resocs.strDecodebase( response.getString(0)));
            values.put("userfullnames", resocs.strDecodebase(response.getString(1)));
            values.put("usercode", resocs.strDecodebase(response.getString(2)));
            values.put("userphone", resocs.strDecodebase(response.getString(3)));
            values.put("usermail", resocs.strDecodebase(response.getString(4)));
            values.put("usercategory",resocs.strDecodebase( response.getString(5)));
            values.put("useractcode",resocs.strDecodebase( response.getString(6)));
            values.put("userstate",resocs.strDecodebase( response.getString(7)));

            // The duplicate check compares the decoded usercode, which is the same text stored in
            // the usercode column.
            if(!checkRecordExista("usrdetal", "usercode", resocs.strDecodebase(response.getString(2)))){
                db.insert("usrdetal", null, values);
            }
        } catch (JSONException ignored) {}



        return true;
    }
    /**
     * Same row layout as the JSONArray overload but taken from a plain list, with rmvHtml applied
     * to each value instead of decoding. It always returns true.
     */
    public boolean insertUsrprefsmod(ArrayList<String> response) {
        SQLiteDatabase db = this.getWritableDatabase();
        /* To insert data*/
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();

        // With an empty list, values stays empty and nothing is inserted.
        if(response.size() > 0){
            values.put("userid", resocs.rmvHtml(response.get(0)));
            values.put("userfullnames", resocs.rmvHtml(response.get(1)));
            values.put("usercode", resocs.rmvHtml(response.get(2)));
            values.put("userphone", resocs.rmvHtml(response.get(3)));
            values.put("usermail", resocs.rmvHtml(response.get(4)));
            values.put("usercategory",resocs.rmvHtml( response.get(5)));
            values.put("useractcode",resocs.rmvHtml( response.get(6)));
            values.put("userstate",resocs.rmvHtml( response.get(7)));
        }



        // The duplicate check uses response.get(2) as given, not the rmvHtml result stored in the
        // row.
        if(response.size() > 0 && !checkRecordExista("usrdetal", "usercode", response.get(2))){
            db.insert("usrdetal", null, values);
        }


        return true;
    }
    /**
     * Each array element is one driver row. It is turned into text, and its quotes and square
     * brackets are removed before splitting on commas. Each row has to yield at least ten pieces,
     * and no piece may contain a comma, quote or bracket, or the fields shift. There is no
     * duplicate check, so each call appends rows. It always returns true.
     */
    public boolean insertDrivers(JSONArray response) {
        SQLiteDatabase db = this.getWritableDatabase();
        /* To insert data*/
        // Create a new map of values, where column names are the keys

        if(response.length() > 0 ){
            for(int x = 0; x < response.length();x++){
                try {
                    // For example, an element ["QQ","Rr"] becomes the text ["QQ","Rr"], then
                    // QQ,Rr, then the list [QQ, Rr]. Each piece is then decoded separately.
                    List<String> sel = Arrays.asList(response.get(x).toString().replaceAll("\"", "").replaceAll("]","").replaceAll("\\[", "").split(","));

                    ContentValues values = new ContentValues();
                    values.put("tpnddriversname", resocs.strDecodebase(sel.get(0)));
                    values.put("tpnddriverspsphone", resocs.strDecodebase(sel.get(1)));
                    values.put("tpnddriversuniq",resocs.strDecodebase( sel.get(2)));
                    values.put("tpnddriversvhreg",resocs.strDecodebase( sel.get(3)));
                    values.put("tpnddriverslocat", resocs.strDecodebase(sel.get(4)));
                    values.put("tpnddriverstrsiz", resocs.strDecodebase(sel.get(5)));
                    values.put("tpnddriverslstyp", resocs.strDecodebase(sel.get(6)));
                    values.put("tpnddriversreggy", resocs.strDecodebase(sel.get(7)));
                    values.put("tpnddriverscompn", resocs.strDecodebase(sel.get(8)));
                    values.put("tpnddriverswhse", resocs.strDecodebase(sel.get(9)));
                    // The insert result is not checked. A failed insert does not stop the loop.
                    db.insert("tpndrivers", null, values);
                } catch (JSONException ignored) {}

            }
        }

        return true;
    }
    /**
     * Column-major input: drivers.get(c).get(v) is field c of row v, and the row count comes from
     * drivers.get(0). For two drivers, each of the ten inner lists has two entries, and the loop
     * runs for v equal to 0 and 1. Every inner list must be at least as long as the first.
     */
    public boolean insertDriversmod(ArrayList<ArrayList<String>> drivers) {
        SQLiteDatabase db = this.getWritableDatabase();

        if(drivers.size() > 0){
            for(int v = 0 ;v < drivers.get(0).size(); v++){
                /* To insert data*/
                // Create a new map of values, where column names are the keys
                ContentValues values = new ContentValues();
                values.put("tpnddriversname", resocs.rmvHtml(drivers.get(0).get(v)));
                values.put("tpnddriverspsphone", resocs.rmvHtml(drivers.get(1).get(v)));
                values.put("tpnddriversuniq",resocs.rmvHtml( drivers.get(2).get(v)));
                values.put("tpnddriversvhreg",resocs.rmvHtml( drivers.get(3).get(v)));
                values.put("tpnddriverslocat", resocs.rmvHtml(drivers.get(4).get(v)));
                values.put("tpnddriverstrsiz", resocs.rmvHtml(drivers.get(5).get(v)));
                values.put("tpnddriverslstyp", resocs.rmvHtml(drivers.get(6).get(v)));
                values.put("tpnddriversreggy", resocs.rmvHtml(drivers.get(7).get(v)));
                values.put("tpnddriverscompn", resocs.rmvHtml(drivers.get(8).get(v)));
                values.put("tpnddriverswhse", resocs.rmvHtml(drivers.get(9).get(v)));
                db.insert("tpndrivers", null, values);
            }
        }




        return true;
    }
    /**
     * Same split-and-decode steps as insertDrivers, with two pieces per row, month then amount.
     * Each call appends rows without checking for duplicates.
     */
    public boolean insertFuelcostdata(JSONArray response) {
        SQLiteDatabase db = this.getWritableDatabase();
        /* To insert data*/
        // Create a new map of values, where column names are the keys

        if(response.length() > 0 ){
            for(int x = 0; x < response.length();x++){
                try {
                    List<String> sel = Arrays.asList(response.get(x).toString().replaceAll("\"", "").replaceAll("]","").replaceAll("\\[", "").split(","));

                    ContentValues values = new ContentValues();
                    values.put("tpndfuelcostmonth", resocs.strDecodebase(sel.get(0)));
                    values.put("tpndfuelcostamnt", resocs.strDecodebase(sel.get(1)));
                    db.insert("tpndfuelcost", null, values);
                } catch (JSONException ignored) {}

            }
        }

        return true;
    }

    /**
     * Column-major like the other mod methods. Unlike its siblings, it stores both values as
     * given, with no rmvHtml step.
     */
    public boolean insertFuelcostdatamod(ArrayList<ArrayList<String>> fuelcostdata) {
        SQLiteDatabase db = this.getWritableDatabase();

        if(fuelcostdata.size() > 0){
            for(int v = 0 ;v < fuelcostdata.get(0).size(); v++){
                /* To insert data*/
                // Create a new map of values, where column names are the keys
                ContentValues values = new ContentValues();
                values.put("tpndfuelcostmonth", fuelcostdata.get(0).get(v));
                values.put("tpndfuelcostamnt", fuelcostdata.get(1).get(v));
                db.insert("tpndfuelcost", null, values);
            }
        }




        return true;
    }
    /**
     * Each element splits into a unique key at position 0 and a name at position 1, both decoded.
     * Rows are appended without checking for duplicates.
     */
    public boolean insertLocations(JSONArray response) {
        SQLiteDatabase db = this.getWritableDatabase();
        /* To insert data*/
        // Create a new map of values, where column names are the keys

        if(response.length() > 0 ){
            for(int x = 0; x < response.length();x++){
                try {
                    List<String> sel = Arrays.asList(response.get(x).toString().replaceAll("\"", "").replaceAll("]","").replaceAll("\\[", "").split(","));

                    ContentValues values = new ContentValues();
                    values.put("tpndlocationsuniq", resocs.strDecodebase(sel.get(0)));
                    values.put("tpndlocationsname", resocs.strDecodebase(sel.get(1)));
                    db.insert("tpndlocations", null, values);
                } catch (JSONException ignored) {}

            }
        }

        return true;
    }

    /**
     * Column-major: locsdata.get(0) holds the unique keys and locsdata.get(1) the names, for the
     * same row index v.
     */
    public boolean insertLocationsmod(ArrayList<ArrayList<String>> locsdata) {
        SQLiteDatabase db = this.getWritableDatabase();

        if(locsdata.size() > 0){
            for(int v = 0 ;v < locsdata.get(0).size(); v++){
                /* To insert data*/
                // Create a new map of values, where column names are the keys
                ContentValues values = new ContentValues();
                values.put("tpndlocationsuniq", resocs.rmvHtml(locsdata.get(0).get(v)));
                values.put("tpndlocationsname", resocs.rmvHtml(locsdata.get(1).get(v)));
                db.insert("tpndlocations", null, values);
            }
        }




        return true;
    }
    /**
     * Fifteen pieces per row, positions 0 to 14 in the column order of mpesatrck. The decoded
     * amount at position 10 lands in the INTEGER-affinity column.
     */
    public boolean insertMpesa(JSONArray response) {
        SQLiteDatabase db = this.getWritableDatabase();
        /* To insert data*/
        // Create a new map of values, where column names are the keys

        if(response.length() > 0 ){
            for(int x = 0; x < response.length();x++){
                try {
                    List<String> sel = Arrays.asList(response.get(x).toString().replaceAll("\"", "").replaceAll("]","").replaceAll("\\[", "").split(","));

                    ContentValues values = new ContentValues();
                    values.put("mpesatrckdate", resocs.strDecodebase(sel.get(0)));
                    values.put("mpesatrcktransact", resocs.strDecodebase(sel.get(1)));
                    values.put("mpesatrckactiv",resocs.strDecodebase( sel.get(2)));
                    values.put("mpesatrcktrfcode",resocs.strDecodebase( sel.get(3)));
                    values.put("mpesatrckdescript", resocs.strDecodebase(sel.get(4)));
                    values.put("mpesatrckdriver", resocs.strDecodebase(sel.get(5)));
                    values.put("mpesatrckphonum", resocs.strDecodebase(sel.get(6)));
                    values.put("mpesatrckreggy", resocs.strDecodebase(sel.get(7)));
                    values.put("mpesatrckprovid", resocs.strDecodebase(sel.get(8)));
                    values.put("mpesatrckdestn", resocs.strDecodebase(sel.get(9)));
                    values.put("mpesatrckamnt",resocs.strDecodebase( sel.get(10)));
                    values.put("mpesatrckdist",resocs.strDecodebase( sel.get(11)));
                    values.put("mpesatrckrecipnt", resocs.strDecodebase(sel.get(12)));
                    values.put("mpesatrckstate",resocs.strDecodebase( sel.get(13)));
                    values.put("mpesatrckrecode", resocs.strDecodebase(sel.get(14)));
                    db.insert("mpesatrck", null, values);
                } catch (JSONException ignored) {}

            }
        }

        return true;
    }

    /**
     * Column-major with fifteen inner lists. The row count comes from mpesa.get(0), and each value
     * is passed through rmvHtml.
     */
    public boolean insertMpesamod(ArrayList<ArrayList<String>> mpesa) {
        SQLiteDatabase db = this.getWritableDatabase();

        if(mpesa.size() > 0){
            for(int v = 0 ;v < mpesa.get(0).size(); v++){
                /* To insert data*/
                // Create a new map of values, where column names are the keys
                ContentValues values = new ContentValues();
                values.put("mpesatrckdate", resocs.rmvHtml(mpesa.get(0).get(v)));
                values.put("mpesatrcktransact", resocs.rmvHtml(mpesa.get(1).get(v)));
                values.put("mpesatrckactiv",resocs.rmvHtml( mpesa.get(2).get(v)));
                values.put("mpesatrcktrfcode",resocs.rmvHtml( mpesa.get(3).get(v)));
                values.put("mpesatrckdescript", resocs.rmvHtml(mpesa.get(4).get(v)));
                values.put("mpesatrckdriver", resocs.rmvHtml(mpesa.get(5).get(v)));
                values.put("mpesatrckphonum", resocs.rmvHtml(mpesa.get(6).get(v)));
                values.put("mpesatrckreggy", resocs.rmvHtml(mpesa.get(7).get(v)));
                values.put("mpesatrckprovid", resocs.rmvHtml(mpesa.get(8).get(v)));
                values.put("mpesatrckdestn", resocs.rmvHtml(mpesa.get(9).get(v)));
                values.put("mpesatrckamnt",resocs.rmvHtml( mpesa.get(10).get(v)));
                values.put("mpesatrckdist",resocs.rmvHtml( mpesa.get(11).get(v)));
                values.put("mpesatrckrecipnt", resocs.rmvHtml(mpesa.get(12).get(v)));
                values.put("mpesatrckstate",resocs.rmvHtml( mpesa.get(13).get(v)));
                values.put("mpesatrckrecode", resocs.rmvHtml(mpesa.get(14).get(v)));
                db.insert("mpesatrck", null, values);
            }
        }




        return true;
    }

    /**
     * Each row has to split into at least forty-seven pieces. Position p fills the p-th data
     * column of distracktbl, from distrackdate at 0 to distracktype at 46.
     */
    public boolean insertOdo(JSONArray response) {
        SQLiteDatabase db = this.getWritableDatabase();
        /* To insert data*/
        // Create a new map of values, where column names are the keys

        if(response.length() > 0 ){
            for(int x = 0; x < response.length();x++){
                try {
                    List<String> sel = Arrays.asList(response.get(x).toString().replaceAll("\"", "").replaceAll("]","").replaceAll("\\[", "").split(","));

                    ContentValues values = new ContentValues();
                    values.put("distrackdate", resocs.strDecodebase(sel.get(0)));
                    values.put("distrackregnum", resocs.strDecodebase(sel.get(1)));
                    values.put("distrackodotype", resocs.strDecodebase(sel.get(2)));
                    values.put("distrackprjcode", resocs.strDecodebase(sel.get(3)));
                    values.put("distrackweight", resocs.strDecodebase(sel.get(4)));
                    values.put("distrackorigname", resocs.strDecodebase(sel.get(5)));
                    values.put("distrackorigtmearrv", resocs.strDecodebase(sel.get(6)));
                    values.put("distrackorigodo", resocs.strDecodebase(sel.get(7)));
                    values.put("distrackorigtmlft",resocs.strDecodebase( sel.get(8)));
                    values.put("distrackdestname",resocs.strDecodebase( sel.get(9)));
                    values.put("distrackfsdropname", resocs.strDecodebase(sel.get(10)));
                    values.put("distrackfsdropodo", resocs.strDecodebase(sel.get(11)));
                    values.put("distrackfsdroptmearv", resocs.strDecodebase(sel.get(12)));
                    values.put("distrackfsdroptmelft", resocs.strDecodebase(sel.get(13)));
                    values.put("distracksdropname", resocs.strDecodebase(sel.get(14)));
                    values.put("distracksdropodo", resocs.strDecodebase(sel.get(15)));
                    values.put("distracksdroptmearv", resocs.strDecodebase(sel.get(16)));

                    values.put("distracksdroptmelft",resocs.strDecodebase( sel.get(17)));
                    values.put("distracktdropname", resocs.strDecodebase(sel.get(18)));
                    values.put("distracktdropodo", resocs.strDecodebase(sel.get(19)));
                    values.put("distracktdroptmearv", resocs.strDecodebase(sel.get(20)));
                    values.put("distracktdroptmelft",resocs.strDecodebase( sel.get(21)));
                    values.put("distrackftdropname",resocs.strDecodebase( sel.get(22)));
                    values.put("distrackftdropodo", resocs.strDecodebase(sel.get(23)));
                    values.put("distrackftdroptmearv", resocs.strDecodebase(sel.get(24)));
                    values.put("distrackftdroptmelft", resocs.strDecodebase(sel.get(25)));
                    values.put("distrackfthdropname", resocs.strDecodebase(sel.get(26)));
                    values.put("distrackfthdropodo", resocs.strDecodebase(sel.get(27)));
                    values.put("distrackfthdroptmearv", resocs.strDecodebase(sel.get(28)));
                    values.put("distrackfthdroptmelft", resocs.strDecodebase(sel.get(29)));
                    values.put("distracksxthdropname", resocs.strDecodebase(sel.get(30)));
                    values.put("distracksxthdropodo", resocs.strDecodebase(sel.get(31)));
                    values.put("distracksxthdroptmearv", resocs.strDecodebase(sel.get(32)));
                    values.put("distracksxthdroptmelft",resocs.strDecodebase( sel.get(33)));
                    values.put("distracksvnthdropname", resocs.strDecodebase(sel.get(34)));
                    values.put("distracksvnthdropodo", resocs.strDecodebase(sel.get(35)));
                    values.put("distracksvnthdroptmearv", resocs.strDecodebase(sel.get(36)));

                    values.put("distracksvnthdroptmelft",resocs.strDecodebase( sel.get(37)));
                    values.put("distrackretorigname", resocs.strDecodebase(sel.get(38)));
                    values.put("distrackretorigodo", resocs.strDecodebase(sel.get(39)));
                    values.put("distrackretorigtmearv", resocs.strDecodebase(sel.get(40)));
                    values.put("distrackissues", resocs.strDecodebase(sel.get(41)));
                    values.put("distrackdropnums", resocs.strDecodebase(sel.get(42)));
                    values.put("distracksbmt", resocs.strDecodebase(sel.get(43)));
                    values.put("distrackstate", resocs.strDecodebase(sel.get(44)));
                    values.put("distrackrecode", resocs.strDecodebase(sel.get(45)));

                    values.put("distracktype", resocs.strDecodebase(sel.get(46)));

                    db.insert("distracktbl", null, values);
                } catch (JSONException ignored) {}

            }
        }

        return true;
    }

    /**
     * Column-major with forty-seven inner lists, indexed in the same order as insertOdo. The row
     * count comes from odo.get(0).
     */
    public boolean insertOdomod(ArrayList<ArrayList<String>> odo) {
        SQLiteDatabase db = this.getWritableDatabase();

        if(odo.size() > 0){
            for(int v = 0 ;v < odo.get(0).size(); v++){
                /* To insert data*/
                // Create a new map of values, where column names are the keys
                ContentValues values = new ContentValues();
                values.put("distrackdate", resocs.rmvHtml(odo.get(0).get(v)));
                values.put("distrackregnum", resocs.rmvHtml(odo.get(1).get(v)));

                values.put("distrackodotype", resocs.rmvHtml(odo.get(2).get(v)));
                values.put("distrackprjcode", resocs.rmvHtml(odo.get(3).get(v)));
                values.put("distrackweight", resocs.rmvHtml(odo.get(4).get(v)));
                values.put("distrackorigname", resocs.rmvHtml(odo.get(5).get(v)));
                values.put("distrackorigtmearrv", resocs.rmvHtml(odo.get(6).get(v)));
                values.put("distrackorigodo", resocs.rmvHtml(odo.get(7).get(v)));
                values.put("distrackorigtmlft",resocs.rmvHtml( odo.get(8).get(v)));
                values.put("distrackdestname",resocs.rmvHtml( odo.get(9).get(v)));
                values.put("distrackfsdropname", resocs.rmvHtml(odo.get(10).get(v)));
                values.put("distrackfsdropodo", resocs.rmvHtml(odo.get(11).get(v)));
                values.put("distrackfsdroptmearv", resocs.rmvHtml(odo.get(12).get(v)));
                values.put("distrackfsdroptmelft", resocs.rmvHtml(odo.get(13).get(v)));
                values.put("distracksdropname", resocs.rmvHtml(odo.get(14).get(v)));
                values.put("distracksdropodo", resocs.rmvHtml(odo.get(15).get(v)));
                values.put("distracksdroptmearv", resocs.rmvHtml(odo.get(16).get(v)));

                values.put("distracksdroptmelft",resocs.rmvHtml( odo.get(17).get(v)));
                values.put("distracktdropname", resocs.rmvHtml(odo.get(18).get(v)));
                values.put("distracktdropodo", resocs.rmvHtml(odo.get(19).get(v)));
                values.put("distracktdroptmearv", resocs.rmvHtml(odo.get(20).get(v)));
                values.put("distracktdroptmelft",resocs.rmvHtml( odo.get(21).get(v)));
                values.put("distrackftdropname",resocs.rmvHtml( odo.get(22).get(v)));
                values.put("distrackftdropodo", resocs.rmvHtml(odo.get(23).get(v)));
                values.put("distrackftdroptmearv", resocs.rmvHtml(odo.get(24).get(v)));
                values.put("distrackftdroptmelft", resocs.rmvHtml(odo.get(25).get(v)));
                values.put("distrackfthdropname", resocs.rmvHtml(odo.get(26).get(v)));
                values.put("distrackfthdropodo", resocs.rmvHtml(odo.get(27).get(v)));
                values.put("distrackfthdroptmearv", resocs.rmvHtml(odo.get(28).get(v)));
                values.put("distrackfthdroptmelft", resocs.rmvHtml(odo.get(29).get(v)));
                values.put("distracksxthdropname", resocs.rmvHtml(odo.get(30).get(v)));
                values.put("distracksxthdropodo", resocs.rmvHtml(odo.get(31).get(v)));
                values.put("distracksxthdroptmearv", resocs.rmvHtml(odo.get(32).get(v)));
                values.put("distracksxthdroptmelft",resocs.rmvHtml( odo.get(33).get(v)));
                values.put("distracksvnthdropname", resocs.rmvHtml(odo.get(34).get(v)));
                values.put("distracksvnthdropodo", resocs.rmvHtml(odo.get(35).get(v)));
                values.put("distracksvnthdroptmearv", resocs.rmvHtml(odo.get(36).get(v)));

                values.put("distracksvnthdroptmelft",resocs.rmvHtml( odo.get(37).get(v)));
                values.put("distrackretorigname", resocs.rmvHtml(odo.get(38).get(v)));
                values.put("distrackretorigodo", resocs.rmvHtml(odo.get(39).get(v)));
                values.put("distrackretorigtmearv", resocs.rmvHtml(odo.get(40).get(v)));
                values.put("distrackissues", resocs.rmvHtml(odo.get(41).get(v)));
                values.put("distrackdropnums", resocs.rmvHtml(odo.get(42).get(v)));
                values.put("distracksbmt", resocs.rmvHtml(odo.get(43).get(v)));
                values.put("distrackstate", resocs.rmvHtml(odo.get(44).get(v)));
                values.put("distrackrecode", resocs.rmvHtml(odo.get(45).get(v)));

                values.put("distracktype", resocs.rmvHtml(odo.get(46).get(v)));

                db.insert("distracktbl", null, values);
            }
        }




        return true;
    }

    /**
     * Ten pieces per row. The decoded start and end odometer values at positions 4 and 5 go into
     * the INTEGER-affinity columns.
     */
    public boolean insertFreceipts(JSONArray response) {
        SQLiteDatabase db = this.getWritableDatabase();
        /* To insert data*/
        // Create a new map of values, where column names are the keys

        if(response.length() > 0 ){
            for(int x = 0; x < response.length();x++){
                try {
                    List<String> sel = Arrays.asList(response.get(x).toString().replaceAll("\"", "").replaceAll("]","").replaceAll("\\[", "").split(","));

                    ContentValues values = new ContentValues();
                    values.put("fuelrecpdate", resocs.strDecodebase(sel.get(0)));
                    values.put("fuelrecptruckreg", resocs.strDecodebase(sel.get(1)));
                    values.put("fuelrecporigin", resocs.strDecodebase(sel.get(2)));
                    values.put("fuelrecpdestination", resocs.strDecodebase(sel.get(3)));
                    values.put("fuelrecpstartodo", resocs.strDecodebase(sel.get(4)));
                    values.put("fuelrecpendodo", resocs.strDecodebase(sel.get(5)));
                    values.put("fuelrecppicpath", resocs.strDecodebase(sel.get(6)));
                    values.put("fuelrecpstate", resocs.strDecodebase(sel.get(7)));
                    values.put("fuelrecpsbmt",resocs.strDecodebase( sel.get(8)));
                    values.put("fuelrecprecode",resocs.strDecodebase( sel.get(9)));

                    db.insert("fuelrecptbl", null, values);
                } catch (JSONException ignored) {}

            }
        }

        return true;
    }
    /**
     * Column-major with ten inner lists, in the same field order as insertFreceipts, each value
     * passed through rmvHtml.
     */
    public boolean insertFreceiptsmod(ArrayList<ArrayList<String>> freceipts) {
        SQLiteDatabase db = this.getWritableDatabase();

        if(freceipts.size() > 0){
            for(int v = 0 ;v < freceipts.get(0).size(); v++){
                /* To insert data*/
                // Create a new map of values, where column names are the keys
                ContentValues values = new ContentValues();
                values.put("fuelrecpdate", resocs.rmvHtml(freceipts.get(0).get(v)));
                values.put("fuelrecptruckreg", resocs.rmvHtml(freceipts.get(1).get(v)));
                values.put("fuelrecporigin", resocs.rmvHtml(freceipts.get(2).get(v)));
                values.put("fuelrecpdestination", resocs.rmvHtml(freceipts.get(3).get(v)));
                values.put("fuelrecpstartodo", resocs.rmvHtml(freceipts.get(4).get(v)));
                values.put("fuelrecpendodo", resocs.rmvHtml(freceipts.get(5).get(v)));
                values.put("fuelrecppicpath", resocs.rmvHtml(freceipts.get(6).get(v)));
                values.put("fuelrecpstate", resocs.rmvHtml(freceipts.get(7).get(v)));
                values.put("fuelrecpsbmt",resocs.rmvHtml( freceipts.get(8).get(v)));
                values.put("fuelrecprecode",resocs.rmvHtml( freceipts.get(9).get(v)));

                db.insert("fuelrecptbl", null, values);
            }
        }




        return true;
    }
    /**
     * Twelve pieces per row, in the tpndishtbl column order. Position 11 is the picture path.
     */
    public boolean insertIsshtrack(JSONArray response) {
        SQLiteDatabase db = this.getWritableDatabase();
        /* To insert data*/
        // Create a new map of values, where column names are the keys

        if(response.length() > 0 ){
            for(int x = 0; x < response.length();x++){
                try {
                    List<String> sel = Arrays.asList(response.get(x).toString().replaceAll("\"", "").replaceAll("]","").replaceAll("\\[", "").split(","));

                    ContentValues values = new ContentValues();
                    values.put("tpndishdate", resocs.strDecodebase(sel.get(0)));
                    values.put("tpndtrucknum", resocs.strDecodebase(sel.get(1)));
                    values.put("tpndtransporter", resocs.strDecodebase(sel.get(2)));
                    values.put("tpndregion", resocs.strDecodebase(sel.get(3)));
                    values.put("tpndwarehouse", resocs.strDecodebase(sel.get(4)));
                    values.put("tpndissuetype", resocs.strDecodebase(sel.get(5)));
                    values.put("tpndissuedesc", resocs.strDecodebase(sel.get(6)));
                    values.put("tpndissuestate", resocs.strDecodebase(sel.get(7)));
                    values.put("tpndissuerecode",resocs.strDecodebase( sel.get(8)));
                    values.put("tpndishstate",resocs.strDecodebase( sel.get(9)));
                    values.put("tpndishsbmt",resocs.strDecodebase( sel.get(10)));
                    values.put("tpndishpicpath",resocs.strDecodebase( sel.get(11)));
                    // Logs the piece at position 11 as it was before decoding.
                    Log.d("Klaws:",sel.get(11));
                    db.insert("tpndishtbl", null, values);
                } catch (JSONException ignored) {}
            }
        }
        return true;
    }
    /**
     * Column-major like the other mod methods: issuesdata.get(c) is column c, and the row count
     * comes from issuesdata.get(0).
     */
    public boolean insertIsshtrackmod(ArrayList<ArrayList<String>> issuesdata) {
        SQLiteDatabase db = this.getWritableDatabase();

        if(issuesdata.size() > 0){
            for(int v = 0 ;v < issuesdata.get(0).size(); v++){
                /* To insert data*/
                // Create a new map of values, where column names are the keys
                ContentValues values = new ContentValues();

                // Each value is passed through rmvHtml. Twelve inner lists are needed, at
                // positions 0 to 11.
                values.put("tpndishdate", resocs.rmvHtml(issuesdata.get(0).get(v)));
                values.put("tpndtrucknum", resocs.rmvHtml(issuesdata.get(1).get(v)));
                values.put("tpndtransporter", resocs.rmvHtml(issuesdata.get(2).get(v)));
                values.put("tpndregion", resocs.rmvHtml(issuesdata.get(3).get(v)));
                values.put("tpndwarehouse", resocs.rmvHtml(issuesdata.get(4).get(v)));
                values.put("tpndissuetype", resocs.rmvHtml(issuesdata.get(5).get(v)));
                values.put("tpndissuedesc", resocs.rmvHtml(issuesdata.get(6).get(v)));
                values.put("tpndissuestate", resocs.rmvHtml(issuesdata.get(7).get(v)));
                values.put("tpndissuerecode",resocs.rmvHtml( issuesdata.get(8).get(v)));
                values.put("tpndishstate",resocs.rmvHtml( issuesdata.get(9).get(v)));
                values.put("tpndishsbmt",resocs.rmvHtml( issuesdata.get(10).get(v)));
                values.put("tpndishpicpath",resocs.rmvHtml( issuesdata.get(11).get(v)));

                db.insert("tpndishtbl", null, values);
            }
        }




        return true;
    }

    /**
     * Returns true when at least one row of table_name has search_item equal to item_val. Only the
     * value is bound as a parameter, while the table and column names are placed into the SQL
     * text, so callers pass fixed names from this class. A failed query leaves count at 0 and
     * returns false.
     */
    boolean checkRecordExista(String table_name, String search_item, String item_val){
        boolean val = false ;
        int count = 0 ;
        // For ("usrdetal", "usercode", code) this builds SELECT COUNT(*) AS countes FROM usrdetal
        // WHERE usercode= ?, with code bound to the ?.
        String selectQuery = "SELECT COUNT(*) AS countes FROM " + table_name + " WHERE " + search_item + "= ?" ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        c =  db.rawQuery(selectQuery,new String[] { item_val });
        try {
            c.moveToFirst();
            if (c != null && c.moveToFirst()) {
                do {
                    // COUNT(*) always yields a single row, so the loop runs once and reads the
                    // match count.
                    count =     c.getInt(c.getColumnIndexOrThrow("countes"));
                } while (c.moveToNext());
            }

        } catch (Exception e) {} finally {
            if(c != null){
                c.close();
            }
        }

        if(count > 0){
            val = true ;
        }else{
            val = false;
        }


        return val ;
    }

    /**
     * Returns usrprefsval for the given unique key. It gives "" when no row matches or the query
     * fails, and the value from the last matching row when there are several.
     */
    public String gtUsrprefs(String uniqs) {

        String val  = "";
        String selectQuery = "SELECT * FROM usrprefs  WHERE usrprefsuniq = ?" ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        // The key is bound as a parameter, not placed into the SQL text.
        c =  db.rawQuery(selectQuery,new String[] { uniqs });

        try {
            c.moveToFirst();
            if (c != null && c.moveToFirst()) {
                do {
                    val = c.getString(c.getColumnIndexOrThrow("usrprefsval"));
                } while (c.moveToNext());
            }

        } catch (Exception e) {

        } finally {
            if(c != null){
                c.close();
            }
        }

        return val;
    }
    /**
     * POSTs the request JSON to the URL built from its authtoken and returns the reply text to the
     * main thread. It returns the first reply line on HTTP 200, "false : " plus the code for other
     * statuses, and "Exception: " plus the message on any failure. onPostExecute parses that text
     * as JSON.
     */
    public class SendAssignRequest extends AsyncTask<JSONObject, Void, String> {

        @Override
        protected void onPreExecute() {
        }



        @Override
        protected  String doInBackground(JSONObject... values) {
            JSONObject data = values[0];

            try{
                // Throws, and so returns an "Exception: " string, when the token was never added
                // to the JSON.
                String authtoken = data.getString("authtoken");
                // Only the first entry of the list from UrlGen is used, as the target URL.
                ArrayList<String> _url = resocs.UrlGen(authtoken) ;
                URL url = new URL(_url.get(0));


                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Both timeouts are 15000 milliseconds, that is 15 seconds, for reading and for
                // connecting.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                // setDoOutput is needed before getOutputStream can send a request body.
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The whole JSON object, including authtoken, credentials and determ, is turned
                // into the POST body by getPostDataString.
                writer.write(resocs.getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();
                // getResponseCode completes the request and blocks until the status arrives or the
                // timeout fires.
                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer response=new StringBuffer("");
                    // Only the first line of the response is used
                    if ((line=br.readLine()) != null) {
                        response.append(line);
                    }
                    br.close();
                    // A reply that spans several lines comes back cut to its first line, which
                    // then has to be complete JSON.
                    return response.toString();
                }
                else {

                    // For example, a status of 500 returns "false : 500". That is not JSON, so
                    // onPostExecute shows the decoding-error toast.
                    return "false : "+responseCode;
                }




            }catch (Exception e){

                // The text starts with "Exception: ", so it also fails to parse and shows the
                // decoding-error toast.
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String data) {

            // The dialog is hidden before parsing, so it closes on every outcome.
            progressbar.hideProgress();
            if(!data.equals(null)){
                try {

                    // Any reply that is not JSON, including the "false : " and "Exception: "
                    // strings, throws here and goes to the decoding-error toast.
                    JSONObject jsonObject = new JSONObject(data);


                    // Both fields come encoded and are decoded before they are compared. determ is
                    // the result and determa names the kind of request.
                    String determ = resocs.strDecodebase(jsonObject.getString("determ"));
                    String determa = resocs.strDecodebase(jsonObject.getString("determa"));

                    if(determ.equals("Success")){

                        // All eight arrays are read before any insert runs. If any key is missing,
                        // JSONException is thrown and nothing is written.
                        JSONArray usrvals = jsonObject.getJSONArray("usrvals");

                        JSONArray driversdata = jsonObject.getJSONArray("driversdata");
                        JSONArray mpesadata = jsonObject.getJSONArray("mpesadata");
                        JSONArray ododata = jsonObject.getJSONArray("ododata");
                        JSONArray fuelreciptdata = jsonObject.getJSONArray("fuelreciptdata");
                        JSONArray isshtrackerdata = jsonObject.getJSONArray("isshtrackerdata");
                        JSONArray fuelcostdata = jsonObject.getJSONArray("fuelcostdata");
                        JSONArray locatsdata = jsonObject.getJSONArray("locatsdata");

                        //Assign values to system;
                        insertUsrprefs(usrvals);
                        // Each of these calls appends rows. On the upgrade path the tables were
                        // just rebuilt empty. On the usrAuth path existing rows stay, unless
                        // delall cleared them first.
                        insertDrivers(driversdata);
                        insertMpesa(mpesadata);
                        insertOdo(ododata);
                        insertFreceipts(fuelreciptdata);
                        insertIsshtrack(isshtrackerdata);
                        insertFuelcostdata(fuelcostdata);
                        insertLocations(locatsdata);

                        // The activity held in MainActivity.mainctiv is finished and MainActivity is
                        // started again, so its screens read the newly inserted rows.
                        MainActivity.mainctiv.finish();
                        // Uses the shared static context to start MainActivity.
                        dbContext.startActivity(new Intent(dbContext, MainActivity.class));
                        // determa only picks the success toast. Any other value restarts the
                        // activity without a message.
                        if(determa.equals("usrAuth")){
                            Toast.makeText(dbContext, "User assigned successfully", Toast.LENGTH_LONG).show();
                        }else if(determa.equals("upgradeapp")){
                            Toast.makeText(dbContext, "App upgraded successfully", Toast.LENGTH_LONG).show();
                        }





                    }else if(determ.equals("UsrNoExist")){
                        // Any other determ value shows no message and changes nothing.
                        Toast.makeText(dbContext, "The user does not exist", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // Also reached when the reply is a status or exception string, not JSON.
                    Toast.makeText(dbContext, "An error occured while decoding results   ", Toast.LENGTH_LONG).show();

                }
            }else{
                Toast.makeText(dbContext, "An error occured while sending request", Toast.LENGTH_LONG).show();
            }


        }
    }
    /**
     * Sends the request only when Resocs reports a connection. Otherwise it toasts and hides the
     * dialog, which needs progressbar to have been set by gtAppscriptoken.
     */
    public void assignUser(JSONObject params){
        if(resocs.isConnectedToInternet()){
            // Each call creates a new task, because an AsyncTask instance can be executed only
            // once.
            new SendAssignRequest().execute(params);
        }else{
            Toast.makeText(dbContext, "No internet connection", Toast.LENGTH_LONG).show();
            progressbar.hideProgress();
        }
    }
    /**
     * Starting point of the request chain. params must contain "message" for the dialog text, or a
     * RuntimeException is thrown before any network work starts. This is the only place
     * progressbar is created, and each call replaces the shared dialog reference.
     */
    public void gtAppscriptoken(JSONObject params) {
        try {
            progressbar = new Progressbar(dbContext,params.getString("message"), "nan");
            progressbar.showProgress();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        // The dialog is shown before the connectivity check, so the no-connection branch below has
        // to hide it.
        if(resocs.isConnectedToInternet()){
            // The token is fetched on a worker thread. The result comes back through onPostExecute
            // on the main thread.
            new gtAppscriptokenexec().execute(params);
        }else{
            Toast.makeText(dbContext, "No internet connection", Toast.LENGTH_LONG).show();
            progressbar.hideProgress();
        }
    }

    /**
     * For each table name given, deletes every row and then removes that table's sqlite_sequence
     * entry, so AUTOINCREMENT starts again. For example, after delall on ["tpndrivers"], the next
     * driver row gets id 1. The names are placed into the SQL text, so only table names from this
     * class should be passed.
     */
    public void delall(ArrayList<String> items) {
        for (int g = 0; g < items.size(); g++) {
            getWritableDatabase().execSQL("DELETE  FROM " + items.get(g));
            // Deleting from sqlite_sequence resets the stored last id. A table with no entry there
            // simply matches no rows.
            getWritableDatabase().delete("SQLITE_SEQUENCE", "NAME=?", new String[]{items.get(g)});
        }
    }

}
