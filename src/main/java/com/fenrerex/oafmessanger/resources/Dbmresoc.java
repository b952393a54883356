/*
 * Inserts rows into any named table and reads single text columns from the tpndrivers and
 * tpndlocations tables into string lists, all through one Dbcluzz helper built in the constructor.
 * Each read method opens a readable database, runs one query, walks the cursor from the first row
 * to the last while collecting one column, and closes the cursor in a finally block. Search
 * methods wrap the caller's text in % wildcards and bind it to a LIKE clause capped at 10 rows.
 * Exceptions while reading rows are swallowed, so a caller gets whatever was collected before the
 * failure, possibly an empty list.
 */
package com.fenrerex.oafmessanger.resources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrerex.oafmessanger.dbess.Dbcluzz;

import java.util.ArrayList;

/**
 * Reads the tpndrivers and tpndlocations tables in the Dbcluzz database. insrtGendata writes to
 * any given table.
 */
public class Dbmresoc {

    private Context dbmresContext;
    /**
     * Created once per instance and shared by every method here for both writable and readable
     * handles.
     */
    Dbcluzz databaseHelper;

    public Dbmresoc(Context activitycontext){
        dbmresContext=activitycontext;
        databaseHelper = new Dbcluzz(dbmresContext);
    }

    /**
     * Pairs columns with values by index, so column i gets value i: columns [a, b] with values [x,
     * y] store a=x and b=y. The value list must be at least as long as the column list or get(i)
     * throws; extra values are ignored.
     */
    public boolean insrtGendata(String tablename, ArrayList<String> tablecolns, ArrayList<String> datatobeinsrtd){

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        boolean isinsrtcmplt = false;
        // An empty value list skips the insert entirely and the method returns false.
        if(datatobeinsrtd.size() > 0){
            ContentValues values = new ContentValues();
            for(int i=0; i<tablecolns.size(); i++){
                values.put(tablecolns.get(i),datatobeinsrtd.get(i));
            }
            db.insert(tablename,null, values);
            // Set once insert has been called; the row id that db.insert returns is not inspected.
            isinsrtcmplt = true;
        }
        return isinsrtcmplt;
    }

    public ArrayList<String> gtalldrivers(){

        ArrayList<String> alldrivers = new ArrayList<>();
        SQLiteDatabase allmsndta = databaseHelper.getReadableDatabase();

        // Every column is selected, but only tpnddriversname is read from each row.
        String query = "SELECT * FROM tpndrivers";
        Cursor msndatadt = allmsndta.rawQuery(query,null);

        try{
            msndatadt.moveToFirst();
            if(msndatadt != null){
                // moveToFirst returns false on an empty result, so the loop body never runs and
                // the list stays empty.
                if (msndatadt.moveToFirst()) {
                    do {
                        //get driver name
                        String gtdriver = msndatadt.getString(msndatadt.getColumnIndexOrThrow("tpnddriversname"));
                        alldrivers.add(gtdriver);
                    } while (msndatadt.moveToNext());
                }
            }
        } catch (Exception ignored){

        } finally {
            // Closing in finally releases the cursor on both the normal path and the
            // swallowed-exception path.
            if (msndatadt != null) {
                msndatadt.close();
            }
        }
        return alldrivers;
    }

    /**
     * Same row walk as gtalldrivers, but collects tpnddriversvhreg, so both lists come from the
     * same rows of one table.
     */
    public ArrayList<String> gtallregnums(){

        ArrayList<String> allregnums = new ArrayList<>();
        SQLiteDatabase allregns = databaseHelper.getReadableDatabase();

        String query ="SELECT * FROM tpndrivers";
        Cursor alregdta = allregns.rawQuery(query,null);

        try{

            alregdta.moveToFirst();

            if(alregdta != null){

                if(alregdta.moveToFirst()){
                    do{
                        String reg_num = alregdta.getString(alregdta.getColumnIndexOrThrow("tpnddriversvhreg"));
                        allregnums.add(reg_num);
                    } while( alregdta.moveToNext());
                }
            }

        } catch (Exception ignored){

        } finally {
            if(alregdta != null){
                alregdta.close();
            }
        }

        return allregnums;
    }



    //gt first 10 driver names
    public ArrayList<String> gtTendrivers(){

        ArrayList<String> alltendrivers = new ArrayList<>();
        SQLiteDatabase allmsndta = databaseHelper.getReadableDatabase();

        // LIMIT 10 with no ORDER BY returns at most ten rows, in whatever order SQLite scans the
        // table.
        String query = "SELECT tpnddriversname FROM tpndrivers LIMIT 10";
        Cursor msndatadt = allmsndta.rawQuery(query,null);

        try{
            msndatadt.moveToFirst();
            if(msndatadt != null){
                if (msndatadt.moveToFirst()) {
                    do {
                        //get driver name
                        String gtdriver = msndatadt.getString(msndatadt.getColumnIndexOrThrow("tpnddriversname"));
                        alltendrivers.add(gtdriver);
                    } while (msndatadt.moveToNext());
                }
            }
        } catch (Exception ignored){

        } finally {
            if (msndatadt != null) {
                msndatadt.close();
            }
        }
        return alltendrivers;
    }

    public ArrayList<String> srChdrivers(String string_drvr_name){

        ArrayList<String> searchres = new ArrayList<>();
        SQLiteDatabase allmsndta = databaseHelper.getReadableDatabase();

        // SQLite's LIKE ignores ASCII letter case by default, so a search for jo matches John and
        // JOY alike.
        String query ="SELECT tpnddriversname FROM tpndrivers WHERE tpnddriversname Like ? LIMIT 10";
        // Wrapping gives a substring match: input ke becomes %ke%. Any % or _ typed by the caller
        // also acts as a wildcard, and a null argument becomes the literal text %null%.
        String namestr = "%"+string_drvr_name+"%";
        // Binding the pattern as a parameter keeps quotes in the input from altering the SQL text.
        Cursor rawSrchqry = allmsndta.rawQuery(query,new String[] {namestr});

        try{
            rawSrchqry.moveToFirst();
            if(rawSrchqry != null){
                if (rawSrchqry.moveToFirst()) {
                    do {
                        //get search result
                        String drvr_name = rawSrchqry.getString(rawSrchqry.getColumnIndexOrThrow("tpnddriversname"));
                        searchres.add(drvr_name);
                    } while (rawSrchqry.moveToNext());
                }
            }
        } catch (Exception ignored){

        } finally {
            if (rawSrchqry != null) {
                rawSrchqry.close();
            }
        }
        return searchres;
    }

    //gt first 10 vehicle reg numbers
    public ArrayList<String> gtTenregnums(){

        ArrayList<String> alltenregnums = new ArrayList<>();
        SQLiteDatabase allregns = databaseHelper.getReadableDatabase();

        // Reads only the registration column, capped at ten rows like gtTendrivers.
        String query = "SELECT tpnddriversvhreg FROM tpndrivers LIMIT 10";
        Cursor alregnt = allregns.rawQuery(query,null);

        try{

            alregnt.moveToFirst();

            if(alregnt != null){
                if(alregnt.moveToFirst()){
                    do {
                        String reg_num = alregnt.getString(alregnt.getColumnIndexOrThrow("tpnddriversvhreg"));
                        alltenregnums.add(reg_num);
                    } while(alregnt.moveToNext());
                }
            }

        } catch(Exception ignored) {

        } finally {
            if(alregnt != null){
                alregnt.close();
            }
        }
        return alltenregnums;
    }


    //search for specific vehicle reg num
    public ArrayList<String> srchTenregnums(String searchreg_num){
        ArrayList<String> specifcvhrgnum = new ArrayList<>();
        SQLiteDatabase allregns = databaseHelper.getReadableDatabase();

        // Same substring search as srChdrivers, applied to the vehicle registration column.
        String query ="SELECT tpnddriversvhreg FROM tpndrivers WHERE tpnddriversvhreg LIKE ?LIMIT 10";
        // Input 12 becomes %12%, matching any registration that contains 12 anywhere.
        String svhregnm = "%"+searchreg_num+"%";
        Cursor svhchregnm = allregns.rawQuery(query,new String[] {svhregnm});

        try{

            svhchregnm.moveToFirst();

            if(svhchregnm != null){

                if(svhchregnm.moveToFirst()){
                    do{
                        String reg_num = svhchregnm.getString(svhchregnm.getColumnIndexOrThrow("tpnddriversvhreg"));
                        specifcvhrgnum.add(reg_num);
                    } while( svhchregnm.moveToNext());
                }
            }

        } catch (Exception ignored){

        } finally {
            if(svhchregnm != null){
                svhchregnm.close();
            }
        }
        return specifcvhrgnum;
    }

    //gt first ten locations. destinations
    public ArrayList<String> gtTenlocations(){

        ArrayList<String> dstinations = new ArrayList<>();
        SQLiteDatabase allotherdata = databaseHelper.getReadableDatabase();

        // Reads location names from the separate tpndlocations table, at most ten of them.
        String query = "SELECT tpndlocationsname FROM tpndlocations LIMIT 10";
        Cursor othrquery = allotherdata.rawQuery(query,null);

        try{
            othrquery.moveToFirst();
            if(othrquery != null){
                if (othrquery.moveToFirst()) {
                    do {
                        //get othrquery result
                        String qryresult = othrquery.getString(othrquery.getColumnIndexOrThrow("tpndlocationsname"));
                        dstinations.add(qryresult);
                    } while (othrquery.moveToNext());
                }
            }
        } catch (Exception ignored){

        } finally {
            if (othrquery != null) {
                othrquery.close();
            }
        }
        return dstinations;
    }

    //gt search result for locations
    public ArrayList<String> srchlocations(String location){

        ArrayList<String> allothdata = new ArrayList<>();

        SQLiteDatabase othadata = databaseHelper.getReadableDatabase();

        String query ="SELECT tpndlocationsname FROM tpndlocations WHERE tpndlocationsname LIKE ? LIMIT 10";
        // Input nai becomes %nai%, so any location name containing those letters in any case
        // qualifies, up to ten results.
        String otherdstring = "%"+location+"%";
        Cursor othrdt = othadata.rawQuery(query,new String[] {otherdstring});

        try{
            othrdt.moveToFirst();
            if(othrdt != null){
                if (othrdt.moveToFirst()) {
                    do {
                        //get location name
                        String locname = othrdt.getString(othrdt.getColumnIndexOrThrow("tpndlocationsname"));
                        allothdata.add(locname);
                    } while (othrdt.moveToNext());
                }
            }
        } catch (Exception ignored){

        } finally {
            if (othrdt != null) {
                othrdt.close();
            }
        }
        // An empty list means no match, an empty table, or a read error, and callers cannot tell
        // these apart.
        return allothdata;
    }

}
