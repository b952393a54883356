/*
 * Bundles helpers that share one Context: screen-size arithmetic, Base64 and string joining, date
 * formatting and pickers, activity restarts, image-to-Base64 conversion, and two searchable
 * pick-list dialogs. In the pick-list flow, spinMod or dbmspinMod attaches a click handler to a
 * TextView. The handler disables the view, shows a Progressindc, builds a non-cancelable
 * AlertDialog from the spinsearch layout, and runs srchSpin or dbmsrchSpin. That task fills the
 * dialog with rows through shContent or dbmshContent and installs a typing filter. onPostExecute
 * shows the dialog and hides the progress indicator 100 ms later. Tapping a row or the cancel
 * image dismisses the dialog and makes the TextView clickable again.
 */
package com.fenrerex.oafmessanger.resources;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.fenrerex.oafmessanger.R;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Resocs {
    /**
     * Replaced each time a pick-list dialog opens and hidden by that dialog's task in
     * onPostExecute, so opening a second dialog overwrites the reference to the first indicator.
     */
    Progressindc progressindc;
    /**
     * Groups thousands with commas and drops fractions, e.g. 1234567.8 formats as "1,234,568".
     */
    DecimalFormat rformatter = new DecimalFormat("#,###" );

    /**
     * Used for resources, system services, dialogs, the Dbmresoc helper and startActivity; every
     * instance method reads it.
     */
    private Context gContext;

    public Resocs(Context context){
        this.gContext = context;
    }


    /**
     * Fills pnt with the display size, then divides the sum of the sides by the truncated diagonal
     * using integer division. For any positive width and height that ratio lies between 1 and
     * about 1.41, so it becomes 1 and the result is 10.0. For example, 1080x1920 gives a diagonal
     * of 2202, and 3000/2202 = 1, which yields 10.0.
     */
    public double getFontex(Display dsplay, Point pnt){

        int fwidth = 0;
        int fheight = 0;
        dsplay.getSize(pnt);
        fwidth = pnt.x;
        fheight =  pnt.y;
        double nsrc = Math.sqrt(Math.pow(fwidth,2) + Math.pow(fheight,2));
        double fsz = ((fwidth + fheight)/(int)nsrc)*10;
        return fsz;
    }

    /**
     * Returns a two-element list, [width, height], with both pixel sizes divided by the display
     * density cut to a whole number.
     */
    public ArrayList<Float> getSrcsize(Display dsplay, Point point){

        ArrayList<Float> xid = new ArrayList<>();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        dsplay.getMetrics(displayMetrics);

        Float wdt = (float)dsplay.getWidth();
        Float hgt = (float)dsplay.getHeight();
        // The cast drops the fraction, so a density of 2.625 becomes 2, and a 1080 px width yields
        // 540 rather than about 411.
        int fcalc = (int)displayMetrics.density;

        wdt= wdt/fcalc;
        hgt = hgt/fcalc;
        xid.add(wdt);
        xid.add(hgt);
        return xid;
    }

    /**
     * Encodes the string's bytes in the platform default charset; NO_WRAP keeps the result on one
     * line with no trailing newline.
     */
    public String strEncodebase(String dt){
        return Base64.encodeToString(dt.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Reverses strEncodebase, then passes the text through rmvHtml, so any "<br>" in the decoded
     * text comes back as a newline.
     */
    public String strDecodebase(String dt){
        byte[] data = Base64.decode(dt, Base64.DEFAULT);
         String text = new String(data);
        return rmvHtml(text);
    }




    /**
     * Joins the elements' toString values with ", ", e.g. [a, b, c] gives "a, b, c". An empty list
     * gives "".
     */
    public String Implodes(ArrayList a){
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<a.size();i++){
            sb.append(a.get(i));
            if(i != a.size()-1){
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    /**
     * Concatenates every regex match with no separator. Each match is an optional minus, then
     * digits, then at most a dot plus one digit. "a12b3.45" matches "12", "3.4" and "5", so the
     * result is "123.45". Text with no digits gives "".
     */
    public String retnumfromtext(String fstr){
        String all = "";
        Pattern pattern = Pattern.compile("-?\\d+([.][0-9]?)?");
        Matcher matcher = pattern.matcher(fstr);
        while (matcher.find()) {
            all+= matcher.group();
        }
        return all;
    }

    /**
     * Same ", " join for a JSONArray. If getString throws for an element, that element adds
     * nothing, but its separator is still appended.
     */
    public String jImplodes(JSONArray a){
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<a.length();i++){
            try {
                sb.append(a.getString(i));
            }catch(JSONException eb){}
            if(i != a.length()-1){
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    /**
     * Wraps each element in single quotes and separates them with commas: [a, b] gives "'a','b'".
     * An empty list gives "''". Elements are inserted exactly as their toString returns them.
     */
    public String Implodesa(ArrayList a){
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<a.size();i++){
            sb.append(a.get(i));
            if(i != a.size()-1){
                sb.append("','");
            }
        }
        return "'"+sb.toString()+"'";
    }

    /**
     * Joins elements one per line with "\n" and no trailing newline.
     */
    public String Implodesb(ArrayList a){
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<a.size();i++){
            sb.append(a.get(i));
            if(i != a.size()-1){
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    // Generate the URl of the user web app (the webapp_url setting)
    public ArrayList<String> UrlGen(String dt){
        ArrayList<String> xi = new ArrayList<>();

        // The token is appended directly after "?access_token=", so the webapp_url resource must
        // not already carry a query string. The list always has exactly one element.
        xi.add(gContext.getString(R.string.webapp_url)+"?access_token="+dt);
        return xi;
    }


    // function to detect internet access
    public boolean isConnectedToInternet(){
        // Returns true when the active network is connected or still connecting, so a connection
        // that is only being set up already counts. It returns false when there is no
        // ConnectivityManager or no active network.
        boolean cnnxt = false;
        ConnectivityManager cnxs = (ConnectivityManager) gContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cnxs != null){
            NetworkInfo netInfo = cnxs.getActiveNetworkInfo();
            if(netInfo != null && netInfo.isConnectedOrConnecting()){
                cnnxt = true;
            }
        }
        return cnnxt;
    }


    // function for encoding the input as http format
    public String getPostDataString(JSONObject params) throws  Exception{
        // Builds an application/x-www-form-urlencoded body. For example, {"a":"x y","b":2} gives
        // "a=x+y&b=2", because URLEncoder turns spaces into "+". Pairs follow the order that
        // keys() returns them in, and an empty object gives "".
        StringBuilder result = new StringBuilder();
        boolean first = true;

            Iterator<String> itb = params.keys();


            while(itb.hasNext()){
                String key = itb.next();
                Object value = params.get(key);

                // The first flag makes "&" go only between pairs, never before the first one.
                if(first){
                    first = false;
                }else{
                    result.append("&");
                }
                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(value.toString(), "UTF-8"));
            }

        return  result.toString();
    }

    /**
     * Sets the guideline to 120/100 = 1.2 of its parent in both landscape and portrait. Any other
     * orientation value leaves numPts at 0, giving a percent of 0.
     */
    public void adjsDimens(Guideline g){
        int numPts = 0;
        int orient = gContext.getResources().getConfiguration().orientation;
        if(orient == Configuration.ORIENTATION_LANDSCAPE){
            numPts = 120;
        }else if(orient == Configuration.ORIENTATION_PORTRAIT){
            numPts = 120;
        }
        float flout = numPts;
        g.setGuidelinePercent(flout/100);
    }



    /**
     * Computes a column count from the density-scaled screen width in 150-unit slots, floored and
     * then clamped. In portrait the result is always minval: below min it is raised to min, above
     * min it is reset to min. In landscape it is max(minval, min(floor, maxval)). For example,
     * width 900 with min 2 and max 4 gives floor 6, which is clamped to 4. An undefined
     * orientation keeps ovAll at 1, giving floor 0 and so minval.
     */
    public Integer gtColnum(Display dsplay, Integer minval,Integer maxval){
        Float ovAll = 1f;
        Point pnt = new Point();
        ArrayList<Float> allscrSize = getSrcsize(dsplay, pnt);
        // determine the orientation of screen when number of column is retreived
        if (gContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Both orientation branches read index 0, the width; the height at index 1 is never
            // chosen.
            ovAll = allscrSize.get(0);
        } else if (gContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ovAll = allscrSize.get(0);
        }
        Float noval = 150f;
        Double floval = Math.floor(ovAll/noval);
        Integer numCols = (floval.intValue() < minval)?minval:floval.intValue();


        if(gContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            numCols = (floval.intValue()>minval)?minval:numCols;
        }else if(gContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            numCols = (floval.intValue()>maxval)?maxval:numCols;
        }


        return numCols;
    }

    /**
     * Returns 16 strings in a fixed order that callers index into. Indexes 0-2 are the first day
     * of this month, 3-5 the last day, 6-8 today, and 9-11 the first day of the month four months
     * back. Index 12 is this year. Indexes 13-15 are the day-of-month -15 date. Each triple holds,
     * in order, the dd-MMMM-yyyy, yyyy-MM-dd and dd-MMM-yyyy forms. Month names come from the
     * default locale.
     */
    public ArrayList<String> retStrdate(){
        ArrayList<String> xi = new ArrayList<>();
        //instantiate the date
        SimpleDateFormat sdfb = new SimpleDateFormat("dd-MMMM-yyyy");
        SimpleDateFormat sodt = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sodt2 = new SimpleDateFormat("dd-MMM-yyyy");
        SimpleDateFormat yrfmt = new SimpleDateFormat("yyyy");
        //get current date time with Calendar()
        Calendar cal = Calendar.getInstance();
        // Today is captured before cal is moved to day 1, because getTime returns a snapshot;
        // moving the set call above this line would make index 6-8 the first of the month.
        Date stdt = cal.getTime();
        //first day of month
        cal.set(Calendar.DAY_OF_MONTH,1);
        Date firstDayOfMonth = cal.getTime();
        // last day of month
        Calendar calb = Calendar.getInstance();
        calb.set(Calendar.DAY_OF_MONTH,calb.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date endDayOfMonth = calb.getTime();
        // first day of the month four months back
        Calendar calc = Calendar.getInstance();
        calc.set(Calendar.DAY_OF_MONTH,1);
        // The day is set to 1 before subtracting months, so the result is always the first of that
        // earlier month, whatever today's day is.
        calc.add(Calendar.MONTH,-4);
        Date fr4month = calc.getTime();
        // day of month set to -15, which rolls back into the previous month
        Calendar cald = Calendar.getInstance();
        // The lenient Calendar counts day 0 as the last day of the previous month and each lower
        // value one day earlier, so if the previous month has 30 days this lands on its 15th.
        cald.set(Calendar.DAY_OF_MONTH,-15);
        Date supterval = cald.getTime();

        xi.add(sdfb.format(firstDayOfMonth));
        xi.add(sodt.format(firstDayOfMonth));
        xi.add(sodt2.format(firstDayOfMonth));

        xi.add(sdfb.format(endDayOfMonth));
        xi.add(sodt.format(endDayOfMonth));
        xi.add(sodt2.format(endDayOfMonth));

        xi.add(sdfb.format(stdt));
        xi.add(sodt.format(stdt));
        xi.add(sodt2.format(stdt));

        xi.add(sdfb.format(fr4month));
        xi.add(sodt.format(fr4month));
        xi.add(sodt2.format(fr4month));

        xi.add(yrfmt.format(stdt));


        xi.add(sdfb.format(supterval));
        xi.add(sodt.format(supterval));
        xi.add(sodt2.format(supterval));
        return xi;
    }


    // generate a unique view id
    public static int generateViewId() {
        // Static wrapper over View.generateViewId, used by shContent and dbmshContent to give each
        // row's text view an id.
        return View.generateViewId();
    }


    // convert yyyy-MM-dd dates to dd-MMMM-yyyy

    public String gtDpresocs(String fmdt){
        // The result stays "nada" when the input does not parse, so callers must check for that
        // sentinel rather than null. parse reads only a leading date, so trailing text such as a
        // time is ignored.
        String cmccase = "nada";
        SimpleDateFormat sodt = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfb = new SimpleDateFormat("dd-MMMM-yyyy");
        try {
            Date stdtb = sodt.parse(fmdt);
            cmccase = sdfb.format(stdtb);
        }catch(ParseException eb){
        }


        return cmccase;
    }

    // convert yyyy-MM-dd dates to dd-MMM-yyyy
    public String gtDpresocsk(String fmdt){
        // Same sentinel and parsing rules as gtDpresocs; only the output uses the short month name
        // from the default locale.
        String cmccase = "nada";
        SimpleDateFormat sodt = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfb = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            Date stdtb = sodt.parse(fmdt);
            cmccase = sdfb.format(stdtb);
        }catch(ParseException eb){
        }


        return cmccase;
    }


    /**
     * Reverse of gtDpresocs: it reads a full month name in the default locale and returns
     * yyyy-MM-dd, or "nada" if parsing fails.
     */
    public String gtDpresocsa(String fmdt){
        String cmccase = "nada";
        SimpleDateFormat sodt = new SimpleDateFormat("dd-MMMM-yyyy");
        SimpleDateFormat sdfb = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date stdtb = sodt.parse(fmdt);
            cmccase = sdfb.format(stdtb);
        }catch(ParseException eb){
        }


        return cmccase;
    }

    /**
     * Produces the short month name, a comma and the year with no space between them; unparsable
     * input returns "nada".
     */
    public String gtDpresocsb(String fmdt){
        String cmccase = "nada";
        SimpleDateFormat sodt = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfb = new SimpleDateFormat("MMM,yyyy");
        try {
            Date stdtb = sodt.parse(fmdt);
            cmccase = sdfb.format(stdtb);
        }catch(ParseException eb){
        }


        return cmccase;
    }


    // finish both activities and start the given one with the extras
    public void activResat(Activity inact, Activity outact, Class cout, String dterm, String dterms,String derma){
        inact.finish();
        try {
            Thread.sleep(50);
        }catch(InterruptedException eb){}
        outact.finish();
        Intent nactb = new Intent(gContext.getApplicationContext(), cout);
        Bundle bndl = new Bundle();
        bndl.putString("determtabmng",dterm);
        bndl.putString("determstate",dterms);
        bndl.putString("determstata",derma);
        nactb.putExtras(bndl);
        gContext.startActivity(nactb);

    }


    // finish both activities and start the given one with the extras and a date range
    public void activResata(Activity inact, Activity outact, Class cout, String dterm,String dterms,String derma,String dermb,String dermc){
        inact.finish();
        try {
            Thread.sleep(50);
        }catch(InterruptedException eb){}
        outact.finish();
        Intent nactb = new Intent(gContext.getApplicationContext(), cout);
        Bundle bndl = new Bundle();
        bndl.putString("determtabmng",dterm);
        bndl.putString("determstate",dterms);
        bndl.putString("determstata",derma);
        bndl.putString("frodta",dermb);
        bndl.putString("todta",dermc);
        nactb.putExtras(bndl);
        gContext.startActivity(nactb);

    }


    // finish the activity and start the given one with the extras
    public void activResatb(Activity inact, Class cout, String dterm, String dterms,String derma){
        inact.finish();
        try {
            Thread.sleep(50);
        }catch(InterruptedException eb){}

        Intent nactb = new Intent(gContext.getApplicationContext(), cout);
        Bundle bndl = new Bundle();
        bndl.putString("determtabmng",dterm);
        bndl.putString("determstate",dterms);
        bndl.putString("determstata",derma);
        nactb.putExtras(bndl);
        gContext.startActivity(nactb);

    }


    // milliseconds elapsed since 01-01-2023
    public Long uniqueGen(){
        // Returns the milliseconds from local midnight of the fixed start day, in the default time
        // zone, to now. The value is null only if that constant fails to parse; two calls within
        // the same millisecond return the same value.
        Long xt = null;
        String strdt = "01-01-2023";
        SimpleDateFormat sodt = new SimpleDateFormat("dd-MM-yyyy");
        Date cdte = new Date();
        long ct = cdte.getTime();
        try {
            long cts = sodt.parse(strdt).getTime();
             xt =(ct-cts);
        }catch(ParseException eb){}
        return  xt;
    }

    /**
     * Opens a date picker preset to today. The chosen date is written to the button in
     * dd-MMMM-yyyy form.
     */
    public void freexam(Button nbtm){
        Calendar calfd = Calendar.getInstance();
        int year = calfd.get(Calendar.YEAR);
        int month = calfd.get(Calendar.MONTH);
        int day = calfd.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog.OnDateSetListener dtl = (view,nwyr,nwmth,nwdy) ->{
            // convert the stuff
            String strdt = null;
            SimpleDateFormat sodt = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat sodtb = new SimpleDateFormat("dd-MMMM-yyyy");
            try {
                // The picker's month is zero-based, so 1 is added before parsing with the
                // one-based MM pattern.
                Date nwdt = sodt.parse(nwdy+"-"+(nwmth+1)+"-"+nwyr);
                strdt = sodtb.format(nwdt);
            }catch(ParseException ee){
            }
            nbtm.setText(strdt);
        };
        DatePickerDialog dt= new DatePickerDialog(gContext, dtl, year,month,day);
        dt.show();
    }

    /**
     * Opens a time picker in 12-hour mode (the false argument), preset to the current hour and
     * minute, and writes the choice to the button as "h:mm a".
     */
    public void freenox(Button nbtm){
        Calendar calfd = Calendar.getInstance();
        int hour = calfd.get(Calendar.HOUR_OF_DAY);
        int minute = calfd.get(Calendar.MINUTE);
        TimePickerDialog.OnTimeSetListener tml = (view,hourOfDay,minuteb) ->{
            SimpleDateFormat sodt = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            SimpleDateFormat sodtc = new SimpleDateFormat("h:mm a");
            Date fdte = null;
            try {
                // A fixed day is prefixed only so the pattern can parse; only the time is
                // formatted afterwards. Minutes are not zero-padded here, e.g. 14 and 5 give
                // "...14:5", which the parser still reads as 14:05 and the formatter shows as
                // "2:05 PM" (the AM/PM marker depends on the default locale).
                fdte = sodt.parse("1-2-2023 "+hourOfDay+":"+minuteb);
            }catch(ParseException eb){
                throw new RuntimeException(eb);
            }
            nbtm.setText(sodtc.format(fdte));
        };
        TimePickerDialog tmd = new TimePickerDialog(gContext, tml, hour,minute, false);
        tmd.show();
    }





    // spinner  onclick behavior
    public void spinMod(TextView nview, double fzsize, ArrayList rlist, String rmndterm){
        // The list is passed on to srchSpin by reference, so its removal of a leading "Select"
        // item changes the caller's list too.
        final TextView sv = nview;
        final double szx = fzsize; ArrayList itrlist = rlist; final String dterm = rmndterm;
        nview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set texview to disclickable
                sv.setClickable(false);
                // The view stays disabled while the dialog is open, which blocks a second dialog
                // from stacking. Only the cancel image or a row tap re-enables it.
                sv.setFocusable(false);
                //run the progress
                progressindc = new Progressindc(gContext);
                progressindc.showProgress();

                AlertDialog.Builder builder = new AlertDialog.Builder(gContext);
                LayoutInflater layoutbuilder = (LayoutInflater) gContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View lowview = layoutbuilder.inflate(R.layout.spinsearch,null);
                LinearLayout lnr = lowview.findViewById(R.id.cotactlay);

                builder.setView(lowview);
                ImageView cnlbutton = lowview.findViewById(R.id.cnclButton);
                EditText edbox = lowview.findViewById(R.id.ttlehead);
                AlertDialog dr= builder.create();
                dr.setCancelable(false);

                // Keeps the keyboard hidden when the dialog appears, until the user taps the
                // search box.
                dr.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                cnlbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dr.dismiss();
                        // make textview clickable
                        sv.setClickable(true);
                        sv.setFocusable(true);
                    }
                });
                // The task fills the rows and installs the filter before onPostExecute shows the
                // dialog.
                new srchSpin(sv,szx,lnr,edbox,dr,itrlist,dterm).execute("");

            }
        });
    }


    /**
     * Searchable pick-list over an in-memory list. It keeps the references needed to rebuild the
     * rows on each keystroke and to write the chosen item back to the target view.
     */
    private class srchSpin extends AsyncTask<String,Void,String> {
        final double textSize;
        final EditText searchField;
        final AlertDialog dialog;
        final LinearLayout container;
        final ArrayList<String> itemList;
        final TextView target;
        final String capdeterm;

        public srchSpin(TextView targets, double txtsize,LinearLayout lnrb,EditText ettle,AlertDialog dlgg,ArrayList lista,String captdeterm){
            this.target = targets;
            this.textSize = txtsize;
            this.container = lnrb;
            this.searchField = ettle;
            this.dialog = dlgg;
            this.itemList = lista;
            this.capdeterm = captdeterm;
        }

        @Override
        protected  String doInBackground(String... args){
            // check the arraylist
            if(itemList.size()>0){
                // Only a "Select" item at index 0 is removed, and only once per open; a "Select"
                // placed elsewhere stays.
                if(itemList.get(0).equals("Select")){
                    itemList.remove(0);
                }
            }


            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The filter is a case-insensitive substring match on the box's full text. An
                    // empty box matches every item, so clearing the search restores the full list.
                    String rv = searchField.getText().toString();
                    ArrayList<String> acpt = new ArrayList<>();

                    for(int i=0;i<itemList.size();i++){
                        if(itemList.get(i).toLowerCase().contains(rv.toLowerCase())){
                            acpt.add(itemList.get(i));
                        }
                    }

                    // after the loop remove all the textviews from the layout
                    container.removeAllViews();
                    for(int i=0;i<acpt.size();i++){
                        shContent(container, acpt.get(i), textSize,dialog,target, itemList,capdeterm);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            for(int i=0;i<itemList.size();i++){
                shContent(container, itemList.get(i), textSize,dialog,target, itemList,capdeterm);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String r){
            super.onPostExecute(r);
            dialog.show();
            // The 100 ms delay lets the dialog appear before the progress indicator is hidden; any
            // exception from hideProgress is swallowed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        progressindc.hideProgress();
                    }catch(Exception ee){
                    }

                }
            },100);
        }
    }


    // accept the display content and display
    public void shContent(LinearLayout lntx, String content, double txtsize,AlertDialog dilog,TextView txtmod,ArrayList itrlist,String capdeterm){
        // generate view ids for the result row
        ArrayList<Integer> lavc = new ArrayList<>();
        // Six ids are generated, but only the first is assigned, to the row's text view.
        for(int i=0;i<6;i++){lavc.add(generateViewId());}
        // base layout as a container or root layout
         View ltsx;
         LayoutInflater lntb = (LayoutInflater) gContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ltsx = lntb.inflate(R.layout.spnsrchresult, null);
        final ViewGroup mntx = (ViewGroup)ltsx;
        TextView txxtv = (TextView) mntx.getChildAt(0);
        int id = Math.abs(lavc.get(0));
        txxtv.setId(id);
        txxtv.setText(content);
        // setTextSize with a bare float is in scaled pixels, so rows are 5 sp larger than the
        // given base size.
        txxtv.setTextSize((float)txtsize+5);
        txxtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtmod.setClickable(true);
                txtmod.setFocusable(true);
                if(capdeterm.equals("driverReggy")){
                    txtmod.setText(content);
                   dilog.dismiss();
                }else{
                    txtmod.setText(content);
                    dilog.dismiss();
                }
            }
        });
        LinearLayout.LayoutParams layp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lntx.addView(ltsx,layp);

    }

    // convert yyyy-MM-dd dates to dd-MMM-yyyy
    public String gtDpresocsd(String fmdt){
        // Identical conversion to gtDpresocsk, returning "nada" on unparsable input.
        String cmccase = "nada";
        SimpleDateFormat sodt = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfb = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            Date stdtb = sodt.parse(fmdt);
            cmccase = sdfb.format(stdtb);
        }catch(ParseException eb){
        }


        return cmccase;
    }


    // select the spinner item matching the given text
    public void globsetSpinnertxt(Spinner sp,String kxe){
        // Requires an ArrayAdapter. getPosition returns -1 when the text is not in the adapter,
        // and that value is passed to setSelection unchanged.
        int pos = 0;
        String xstrm = kxe;
        ArrayAdapter adp = (ArrayAdapter) sp.getAdapter();
         pos = adp.getPosition(xstrm);
        sp.setSelection(pos);
    }



    // convet string characters to integer
    public String  stringToint(String strnt){
        // Concatenates every numeric match as retnumfromtext does, but turns non-empty text with
        // no match into "0". So "abc" gives "0", while "" stays "". The result is a String despite
        // the method name.
        String ts = "";
        Pattern pattern = Pattern.compile("-?\\d+([.][0-9]?)?");
        Matcher matcher = pattern.matcher(strnt);
        while (matcher.find()) {
            ts+= matcher.group();
        }
        if(ts.equals("") && !(strnt.equals(""))){
            ts = "0";
        }

        return ts;
    }



    /**
     * Applies the same extraction as stringToint, then keeps only the part before the first dot.
     * For example, "Ksh 1,250.75" matches "1", "250.7" and "5", which join to "1250.75" and return
     * "1250". Empty input returns "", because split yields one empty element.
     */
    public String stringRioint(String strnt){
        String ts = "";
        Pattern pattern = Pattern.compile("-?\\d+([.][0-9]?)?");
        Matcher matcher = pattern.matcher(strnt);
        while (matcher.find()) {
            ts+= matcher.group();
        }
        if(ts.equals("") && !(strnt.equals(""))){
            ts = "0";
        }

        //keep the part before the first '.'
        String[] mts = ts.split("\\.");
        return mts[0];
    }

    /**
     * The longer side becomes maxSize. For example, 2000x1000 gives 500x250, and 1000x2000 gives
     * 250x500.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        // Small images are scaled up as well, e.g. 100x50 with maxSize 500 becomes 500x250. A
        // square image takes the else branch and comes out maxSize on both sides. The int casts
        // truncate, so 1000x300 gives a height of 150.
        int width = image.getWidth();
        int height = image.getHeight();

        float ratt = (float) width / height;
        if (ratt > 1){
            height = (int) (maxSize/ratt);
            width = maxSize;
        }else{
            width = (int) (maxSize * ratt);
            height = maxSize;
        }


        // The false argument turns off bilinear filtering when scaling.
        return Bitmap.createScaledBitmap(image, width, height, false);
    }


    /**
     * Decodes at a quarter of each dimension, scales so the longer side is 500 px, and returns JPEG
     * at quality 80 as one-line Base64. An unreadable file makes decodeFile return null.
     */
    public String retImagebaseconv(String fpth){
        BitmapFactory.Options optn = new BitmapFactory.Options();
        // A 4000x3000 photo decodes at 1000x750, and the resize then makes it 500x375 before
        // compression.
        optn.inSampleSize = 4;
        Bitmap bmap = BitmapFactory.decodeFile(fpth,optn);
        // RESIZED bitmap
        Bitmap cret = getResizedBitmap(bmap, 500);
        ByteArrayOutputStream rd = new ByteArrayOutputStream();
        cret.compress(Bitmap.CompressFormat.JPEG, 80,rd);
        byte[] bytes = rd.toByteArray();
        return Base64.encodeToString(bytes,Base64.NO_WRAP);
    }



    // database backed spinner onclick behavior
    public void dbmspinMod(TextView nview, double fzsize, String rmndterm){
        // Works like spinMod, but the rows come from Dbmresoc queries chosen by the dterm key
        // instead of from a caller-supplied list.
        final TextView sv = nview;
        final double szx = fzsize; final String dterm = rmndterm;
        nview.setOnClickListener(view -> {
            // set texview to disclickable
            sv.setClickable(false);
            sv.setFocusable(false);
            //run the progress
            progressindc = new Progressindc(gContext);
            progressindc.showProgress();

            AlertDialog.Builder builder = new AlertDialog.Builder(gContext);
            LayoutInflater layoutbuilder = (LayoutInflater) gContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View lowview = layoutbuilder.inflate(R.layout.spinsearch,null);
            LinearLayout lnr = lowview.findViewById(R.id.cotactlay);

            builder.setView(lowview);
            ImageView cnlbutton = lowview.findViewById(R.id.cnclButton);
            EditText edbox = lowview.findViewById(R.id.ttlehead);
            AlertDialog dr= builder.create();
            dr.setCancelable(false);

            dr.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            cnlbutton.setOnClickListener(cview -> {
                dr.dismiss();
                // make textview clickable
                sv.setClickable(true);
                sv.setFocusable(true);
            });
            // The task's constructor creates a fresh Dbmresoc on the shared context each time the
            // dialog opens.
            new dbmsrchSpin(sv,szx,lnr,edbox,dr,dterm).execute("");
        });
    }


    /**
     * Searchable pick-list backed by Dbmresoc. The keys "driverName", "driverReggy" and
     * "aLocations" select which query runs; any other key leaves the list empty, so the dialog
     * shows no rows.
     */
    private class dbmsrchSpin extends AsyncTask<String,Void,String> {
        final double textSize;
        final EditText searchField;
        final AlertDialog dialog;
        final LinearLayout container;
        final TextView target;
        final String capdeterm;
        Dbmresoc rnresoc = new Dbmresoc(gContext);

        public dbmsrchSpin(TextView targets, double txtsize,LinearLayout lnrb,EditText ettle,AlertDialog dlgg, String captdeterm){
            this.target = targets;
            this.textSize = txtsize;
            this.container = lnrb;
            this.searchField = ettle;
            this.dialog = dlgg;
            this.capdeterm = captdeterm;
        }

        @Override
        protected  String doInBackground(String... args){
            ArrayList<String> acpt = new ArrayList<>();
            if(capdeterm.equals("driverName")){
                // get list from database
                acpt = rnresoc.gtTendrivers();
                // "Staff" is appended after the query results, here and in the search branch, so
                // it appears at the bottom of the list for every search text.
                acpt.add("Staff");
            }
            else if(capdeterm.equals("driverReggy")){
                acpt = rnresoc.gtTenregnums();
            }else if(capdeterm.equals("aLocations")){
                acpt = rnresoc.gtTenlocations();
            }


            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke runs a new Dbmresoc search with the box's full text and
                    // replaces every row with the results.
                    String rv = searchField.getText().toString();
                    ArrayList<String> acpt = new ArrayList<>();
                    if(capdeterm.equals("driverName")){
                        // get list from database
                        acpt = rnresoc.srChdrivers(rv);
                        acpt.add("Staff");
                    }
                    else if(capdeterm.equals("driverReggy")){
                        acpt = rnresoc.srchTenregnums(rv);
                    }else if(capdeterm.equals("aLocations")){
                        acpt = rnresoc.srchlocations(rv);
                    }

                    // remove all the textviews from the layout
                    container.removeAllViews();
                    for(int i=0;i<acpt.size();i++){
                        dbmshContent(container, acpt.get(i), textSize,dialog,target,capdeterm);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            for(int i=0;i<acpt.size();i++){
                dbmshContent(container, acpt.get(i), textSize,dialog,target,capdeterm);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String r){
            super.onPostExecute(r);
            dialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        progressindc.hideProgress();
                    }catch(Exception ee){
                    }

                }
            },100);
        }
    }


    // accept the display content and display
    public void dbmshContent(LinearLayout lntx, String content, double txtsize,AlertDialog dilog,TextView txtmod,String capdeterm){
        // generate view ids for the result row
        ArrayList<Integer> lavc = new ArrayList<>();
        for(int i=0;i<6;i++){lavc.add(generateViewId());}
        // base layout as a container or root layout
        View ltsx;
        LayoutInflater lntb = (LayoutInflater) gContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ltsx = lntb.inflate(R.layout.spnsrchresult, null);
        final ViewGroup mntx = (ViewGroup)ltsx;
        TextView txxtv = (TextView) mntx.getChildAt(0);
        int id = Math.abs(lavc.get(0));
        txxtv.setId(id);
        txxtv.setText(content);
        txxtv.setTextSize((float)txtsize+5);
        txxtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtmod.setClickable(true);
                txtmod.setFocusable(true);
                txtmod.setText(content);
                dilog.dismiss();
            }
        });
        LinearLayout.LayoutParams layp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lntx.addView(ltsx,layp);

    }





    /**
     * Puts a backslash before each single quote and turns newlines into "<br>", so "it's\nok"
     * becomes "it\'s<br>ok".
     */
    public String escapeQuotes(String data){
        data = data.replace("'","\\'");
        data = data.replace("\n","<br>");
        return data;
    }

    /**
     * Reverses only the newline step of escapeQuotes; "\'" sequences are left as they are.
     */
    public String rmvHtml(String data){
        data = data.replace("<br>","\n");

        return data;
    }




}
