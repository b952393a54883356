/*
 * Builds an entry form off the calling thread and shows it in a given scroll view. nwIshtrckuiload
 * starts nwIshtrckuiloadsync, which inflates the form layout, sizes every text field, edit box,
 * button and spinner from one font size, and wires the photo and submit buttons. For any mode
 * other than "editTruckissh" it sets up the registration field and fills three driver fields
 * whenever that field's text changes, using Isshtrckres.gtDriverTxtchnge. In "editTruckissh" mode
 * it fills the fields and the image from a stored record instead. The progress bar stays
 * indeterminate from the start of the load until onPostExecute attaches the finished form.
 */
package com.fenrerex.oafmessanger.isshtrack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrerex.oafmessanger.R;
import com.fenrerex.oafmessanger.resources.Dbmresoc;
import com.fenrerex.oafmessanger.resources.Resocs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Isshtrcknewui {
    private Context isstrcknewuiContext;
    Resocs resources;
    Dbmresoc dbmresoc;
    /**
     * Supplies the driver lookup used by the registration text watcher.
     */
    Isshtrckres isshtrckres;

    public Isshtrcknewui(Context isstrcknewuiContext) {
        this.isstrcknewuiContext = isstrcknewuiContext;
        resources = new Resocs(isstrcknewuiContext);
        dbmresoc = new Dbmresoc(isstrcknewuiContext);
        isshtrckres=new Isshtrckres(isstrcknewuiContext);
    }

    /**
     * detocs picks the mode: exactly "editTruckissh" fills the form from isshtrckdetails, and any
     * other value builds a blank form. isshtrckdetails is read only in edit mode, where it needs
     * at least 13 entries (indices 1 to 7 and 12).
     */
    public  void nwIshtrckuiload(ScrollView scrollView, double fontSize, ProgressBar progbar,
                                 String detocs,ArrayList<String> isshtrckdetails){
        progbar.setIndeterminate(true);
        new nwIshtrckuiloadsync(scrollView,fontSize,progbar,detocs,isshtrckdetails).execute("nada");
    }
    public class nwIshtrckuiloadsync extends AsyncTask<String,Integer,String> {
        View usrLinear;
        ArrayList<String> isshtrckdetailspr;
        ScrollView scrollViewpr;
        String detocspr;
        double fontSize;
        ProgressBar progbarpr;
        /**
         * Cast when the task is created, so the context given to Isshtrcknewui must be an
         * Isshtrcknew activity or constructing the task throws ClassCastException; the photo
         * button calls back into it.
         */
        Isshtrcknew isshtrcknew = (Isshtrcknew) isstrcknewuiContext;
        public nwIshtrckuiloadsync(ScrollView scrollView, double fontSize, ProgressBar progbar,
                                   String detocs,ArrayList<String> isshtrckdetails) {
            scrollViewpr=scrollView;
            this.fontSize = fontSize;
            progbarpr=progbar;
            detocspr=detocs;
            isshtrckdetailspr=isshtrckdetails;
            LayoutInflater inflater = (LayoutInflater) isstrcknewuiContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated in the constructor, on the thread that calls nwIshtrckuiload, with no
            // parent; the view is attached to the scroll view only in onPostExecute.
            usrLinear = inflater.inflate(R.layout.isshtrcknwedrecod, null);
        }
        @Override
        protected String doInBackground(String... strings) {
            // The ids are grouped by widget type so each group is sized in one loop. Every id must
            // exist in isshtrcknwedrecod, because findViewById returns null for a missing id and
            // the setTextSize call that follows would then fail.
            List<Integer> numViews = Arrays.asList(R.id.isstrcknewtxtvew, R.id.isstrcknewtxtvewa, R.id.isstrcknewtxtvewb,
                    R.id.isstrcknewtxtvewc, R.id.isstrcknewtxtvewd, R.id.isstrcknewtxtvewe,
                    R.id.isstrcknewtxtvewf, R.id.isstrcknewtxtvewg, R.id.isstrcknewtxtvewh,
                    R.id.isstrcknewtxtvewi,R.id.isstrcknewtxtvewj,
                    R.id.isstrcknewtxtvewk);
            ArrayList<Integer> numView = new ArrayList<>(numViews);
            List<Integer> edtextViews = Arrays.asList(R.id.isshtrcknewedtxt);
            ArrayList<Integer> edtextView = new ArrayList<>(edtextViews);
            List<Integer> btnViews = Arrays.asList(R.id.isshtrcknewbtn,R.id.issuesbtn);
            ArrayList<Integer> btnView = new ArrayList<>(btnViews);
            List<Integer> spinViews = Arrays.asList(R.id.isshtrcknewspin);
            ArrayList<Integer> spinView = new ArrayList<>(spinViews);
            //Setting all textviews
            TextView [] txtview=new TextView[numView.size()];
            for(int i=0;i<numView.size();i++){
                txtview[i]=usrLinear.findViewById(numView.get(i));
                // setTextSize(float) is in sp, so a fontSize of 12 gives 16.5sp.
                txtview[i].setTextSize((float) fontSize + 4.5f);
            }
            //Setting all edittextviews
            EditText [] edtexttview=new EditText[edtextView.size()];
            for(int i=0;i<edtextView.size();i++){
                edtexttview[i]=usrLinear.findViewById(edtextView.get(i));
                edtexttview[i].setTextSize((float) fontSize + 4.5f);}
            //Setting all buttons
            Button[] btns=new Button[btnView.size()];
            for(int i=0;i<btnView.size();i++) {
                btns[i] = usrLinear.findViewById(btnView.get(i));
                btns[i].setTextSize((float) fontSize + 4.5f);
            }
            //implementing the issue image click
            usrLinear.findViewById(R.id.issuesbtn).setOnClickListener((v)->{
               // Photo capture is handed to the host activity with its image-capture request code.
               isshtrcknew.isshtakeSavephoto(Isshtrcknew.REQUEST_IMAGE_CAPTURE);
            });
            //Inserting all Spinners
            List<String> sls = Arrays.asList("Select","Truck related", "Field related", "Warehouse related",
                    "Driver related");
            ArrayList<String> s=new ArrayList<>(sls);
            // st holds one option list per spinner id and is matched to spinView by index, so st
            // needs at least as many entries as spinView; here each has one.
            ArrayList<List<String>> st=new ArrayList<>();
            st.add(s);
            for(int a=0;a<spinView.size();a++){
                // Both the closed spinner and its drop-down rows use fontSize + 5, half a point
                // larger than the other fields.
                ArrayAdapter<String> adapter=new ArrayAdapter<String>(isstrcknewuiContext,R.layout.spinresoc,st.get(a)){
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View v = super.getDropDownView(position, convertView, parent);
                        TextView vi = (TextView)v;
                        vi.setTextSize((float) fontSize + 5f); // Change the font size
                        return v;
                    }
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        TextView vi = (TextView)v;
                        vi.setTextSize((float) fontSize + 5f); // Change the font size
                        return v;
                    }
                };
                ((Spinner)usrLinear.findViewById(spinView.get(a))).setAdapter(adapter);}

            usrLinear.findViewById(R.id.isshtrcknewbtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // All submit handling goes through Resocs.freexam, which gets the submit button
                // itself as its argument.
                resources.freexam(usrLinear.findViewById(R.id.isshtrcknewbtn));}
            });
            //Reacting to changes of the drivers registration on the Isshtrack new Ui
            if(!detocspr.equals("editTruckissh")) {
                //Accessing driversreggy symbox and assigning it to the drivers comn
                dbmresoc.gtallregnums();
                // gtallregnums runs before dbmspinMod, so the registration data is loaded before
                // field b is set up with the "driverReggy" key.
                resources.dbmspinMod(usrLinear.findViewById(R.id.isstrcknewtxtvewb), fontSize,"driverReggy");
                ((TextView) usrLinear.findViewById(R.id.isstrcknewtxtvewb)).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }
                    @Override
                    public void afterTextChanged(Editable editable) {
                      // The text is read again from the view rather than from editable, and the
                      // value "NA" is skipped, so no lookup runs for it.
                      String reggnums = ((TextView) usrLinear.findViewById(R.id.isstrcknewtxtvewb)).getText().toString();
                        if(!reggnums.equals("NA")){
                            // gtDriverTxtchnge returns three values per matching driver row, in
                            // the order tpnddriverscompn, tpnddriversreggy, tpnddriverswhse. Only
                            // the first row fills fields d, f and h. An unknown registration gives
                            // an empty list and leaves those fields unchanged.
                            ArrayList<String> dludetailsb=isshtrckres.gtDriverTxtchnge(reggnums);
                            if(dludetailsb.size()>0) {
                                ((TextView) usrLinear.findViewById(R.id.isstrcknewtxtvewd)).setText(dludetailsb.get(0));
                                ((TextView) usrLinear.findViewById(R.id.isstrcknewtxtvewf)).setText(dludetailsb.get(1));
                                ((TextView) usrLinear.findViewById(R.id.isstrcknewtxtvewh)).setText(dludetailsb.get(2));
                            }
                        }
                    }
                });
            }
            //For editing or viewing the Issshtrack
            if(detocspr.equals("editTruckissh")){
                // runOnUiThread is used to hide the activity's newisshtrckvbtn because this code
                // runs in doInBackground. Record layout: index 1 becomes the submit button text, 2
                // to 5 go to fields b, d, f and h, 6 picks the spinner item, 7 fills the
                // description box and 12 is the image file path.
                Isshtrcknew.isshtrcknewctiv.runOnUiThread(() -> Isshtrcknew.isshtrcknewctiv.findViewById(R.id.newisshtrckvbtn).setVisibility(View.INVISIBLE));
                ((Button)usrLinear.findViewById(R.id.isshtrcknewbtn)).setText(isshtrckdetailspr.get(1));
                ((TextView)usrLinear.findViewById(R.id.isstrcknewtxtvewb)).setText(isshtrckdetailspr.get(2));
                ((TextView)usrLinear.findViewById(R.id.isstrcknewtxtvewd)).setText(isshtrckdetailspr.get(3));
                ((TextView)usrLinear.findViewById(R.id.isstrcknewtxtvewf)).setText(isshtrckdetailspr.get(4));
                ((TextView)usrLinear.findViewById(R.id.isstrcknewtxtvewh)).setText(isshtrckdetailspr.get(5));
                resources.globsetSpinnertxt(usrLinear.findViewById(R.id.isshtrcknewspin),isshtrckdetailspr.get(6));
                ((EditText)usrLinear.findViewById(R.id.isshtrcknewedtxt)).setText(isshtrckdetailspr.get(7));
                //Adding an image to the imageview
                BitmapFactory.Options options=new BitmapFactory.Options();
                // Decodes at a quarter of each dimension, which is one sixteenth of the pixels: a
                // 4000×3000 photo is read as 1000×750 before it is passed to getResizedBitmap.
                options.inSampleSize=4;
                Bitmap b = BitmapFactory.decodeFile(isshtrckdetailspr.get(12),options);
                // decodeFile returns null for a missing or unreadable file, and in that case the
                // noimage drawable is shown.
                if(b != null) {
                    Bitmap bitmapr=resources.getResizedBitmap(b,50);
                    ((ImageView) usrLinear.findViewById(R.id.issuesimage)).setImageBitmap(bitmapr);}
                else {
                    ((ImageView) usrLinear.findViewById(R.id.issuesimage)).setImageResource(R.drawable.noimage);}
            }

            // The returned string goes only to onPostExecute's super call; the form is attached
            // whatever the value.
            return "Cool";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            //stopping the progress bar
            progbarpr.setIndeterminate(false);
            //Cleaning and adding the uilinear to the scrollview
            scrollViewpr.removeAllViews();
            // removeAllViews comes first so a reload replaces the earlier form. A ScrollView
            // accepts only one direct child, so adding a second one would throw.
            scrollViewpr.addView(usrLinear, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }
}
