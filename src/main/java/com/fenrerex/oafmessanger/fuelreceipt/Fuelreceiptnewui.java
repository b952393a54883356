/*
 * Builds the fuel record form and, in edit mode, fills it from a saved record. nwFueluiload starts
 * the spinner and runs nwFueluiloadsync. Its constructor inflates the form, and doInBackground
 * sizes the text and wires the date and photo buttons. It then fills the vehicle, origin and
 * destination pickers and, for "editfuel", copies the record into the inputs and hides the save
 * and photo buttons. onPostExecute stops the spinner and puts the form into the scroll view in
 * place of what was there.
 */
package com.fenrerex.oafmessanger.fuelreceipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrerex.oafmessanger.R;
import com.fenrerex.oafmessanger.dbess.Dbcluzz;
import com.fenrerex.oafmessanger.resources.Dbmresoc;
import com.fenrerex.oafmessanger.resources.Progressbar;
import com.fenrerex.oafmessanger.resources.Resocs;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class Fuelreceiptnewui
{

    Resocs resources;
    Dbcluzz database;
    Dbmresoc dbmresoc;

    DecimalFormat formatter = new DecimalFormat("#,###");
    private Context fuelnewuiContext;
    private static Progressbar progressbar;

    public Fuelreceiptnewui(Context context)
    {
        fuelnewuiContext = context;
        resources = new Resocs(fuelnewuiContext);
        database = new Dbcluzz(fuelnewuiContext);
        dbmresoc = new Dbmresoc(fuelnewuiContext);

    }

    public void nwFueluiload(ScrollView scrollLayout, double fontSize, ProgressBar progressBar, String detocs, ArrayList<String> fueldetal)
    {
        progressBar.setIndeterminate(true);
        // The "nada" argument is not read by doInBackground.
        new nwFueluiloadsync(scrollLayout, fontSize, progressBar, detocs, fueldetal).execute("nada");

    }



    public class nwFueluiloadsync extends AsyncTask <String, Integer, String>
    {

        double fontSize;
        View usrLinear;
        ScrollView scrollViewpr;
        String detocspr;
        ProgressBar progbarpr;
        ArrayList<String> fueldetailspr;
        /**
         * Throwaway instance, used only to call takeSavephoto.
         */
        Fuelreceiptnew fuelnewreceipt = new Fuelreceiptnew();

        public nwFueluiloadsync(ScrollView scrollview,double size, ProgressBar progbar, String detocs, ArrayList<String> fueldetals){
            scrollViewpr = scrollview;
            fontSize = size;
            progbarpr = progbar;
            detocspr = detocs;
            fueldetailspr = fueldetals;
            LayoutInflater inflater = (LayoutInflater) fuelnewuiContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent; its layout params are supplied in onPostExecute's addView.
            usrLinear = inflater.inflate(R.layout.fuelrnewrecod, null);

        }

        @Override protected String doInBackground(String... strings)
        {
            ArrayList<Integer> vewids = new ArrayList<>(Arrays.asList(R.id.fueltxtvew, R.id.fueltxtvewa, R.id.fueltxtvewb, R.id.fueltxtveworigin, R.id.fueltxtvewdestination, R.id.fueltxtvewc, R.id.fueltxtvewd, R.id.fueltxtvewe, R.id.fueltxtvewh));
            ArrayList<Integer> edtvewids = new ArrayList<>(Arrays.asList(R.id.fuelnwedtxtb, R.id.fuelnwedtxtc));
            ArrayList<Integer> btnids = new ArrayList<>(Arrays.asList(R.id.fuelnewbtn, R.id.receiptbtn));

            // record fields start at index 1
            int x=1;

            TextView[] textViewsc = new TextView[vewids.size()];
            for (int positi=0; positi<vewids.size(); positi++)
            {

                textViewsc[positi] = usrLinear.findViewById(vewids.get(positi));
                // Every text view, input and button gets the base size plus 4.5, so a base of 12
                // gives 16.5.
                textViewsc[positi].setTextSize((float) (fontSize + 4.5f));
            }

            EditText[] edittViewsc = new EditText[edtvewids.size()];
            for (int positi=0; positi<edtvewids.size(); positi++)
            {
                edittViewsc[positi] = usrLinear.findViewById(edtvewids.get(positi));
                edittViewsc[positi].setTextSize((float) (fontSize + 4.5f));
            }

            Button[] buttonsita = new Button[btnids.size()];
            for (int positi=0; positi<btnids.size(); positi++)
            {
                buttonsita[positi] = usrLinear.findViewById(btnids.get(positi));
                buttonsita[positi].setTextSize((float) (fontSize + 4.5f));
            }

            usrLinear.findViewById(R.id.fuelnewbtn).setOnClickListener(view -> resources.freexam(usrLinear.findViewById(R.id.fuelnewbtn)));

            // takeSavephoto works through static fields and fuelnewctiv, so the camera starts from
            // the running Fuelreceiptnew and that activity reads the photo back in onResume.
            usrLinear.findViewById(R.id.receiptbtn).setOnClickListener(view -> fuelnewreceipt.takeSavephoto(Fuelreceiptnew.REQUEST_IMAGE_CAPTURE));


            dbmresoc.gtallregnums();

            resources.dbmspinMod(usrLinear.findViewById(R.id.fueltxtvewb), fontSize, "driverReggy");
            resources.dbmspinMod(usrLinear.findViewById(R.id.fueltxtveworigin), fontSize, "aLocations");
            resources.dbmspinMod(usrLinear.findViewById(R.id.fueltxtvewdestination), fontSize, "aLocations");


            // Edit mode hides this form's save button through Fuelreceiptnew's static handle.
            // Entries 1 to 6 fill the six inputs in order.
            if (detocspr.equals("editfuel"))
            {
                // The save button belongs to the activity, not this form, so it is hidden via
                // runOnUiThread on Fuelreceiptnew.fuelnewctiv.
                Fuelreceiptnew.fuelnewctiv.runOnUiThread(() -> Fuelreceiptnew.fuelnewctiv.findViewById(R.id.newfuelsavbtn).setVisibility(View.INVISIBLE));
                // Together with the hidden save button, edit mode offers neither saving nor a new
                // capture.
                usrLinear.findViewById(R.id.receiptbtn).setVisibility(View.INVISIBLE);

                ((Button) usrLinear.findViewById(R.id.fuelnewbtn)).setText(fueldetailspr.get(x++));
                ((TextView) usrLinear.findViewById(R.id.fueltxtvewb)).setText(fueldetailspr.get(x++));
                ((TextView) usrLinear.findViewById(R.id.fueltxtveworigin)).setText(fueldetailspr.get(x++));
                ((TextView) usrLinear.findViewById(R.id.fueltxtvewdestination)).setText(fueldetailspr.get(x++));
                ((EditText) usrLinear.findViewById(R.id.fuelnwedtxtb)).setText(fueldetailspr.get(x++));
                ((EditText) usrLinear.findViewById(R.id.fuelnwedtxtc)).setText(fueldetailspr.get(x++));

                Bitmap selectedImage = null;
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                bmOptions.inSampleSize = 4;

                // Index 10 holds the photo path, so the record list needs at least 11 entries;
                // entries 7 to 9 are not read here.
                selectedImage = BitmapFactory.decodeFile(fueldetailspr.get(10), bmOptions);

                if(selectedImage != null){
                    Bitmap ddproImg = resources.getResizedBitmap(selectedImage, 50);
                    ((ImageView) usrLinear.findViewById(R.id.receiptimage)).setImageBitmap(ddproImg);
                }else {
                    ((ImageView) usrLinear.findViewById(R.id.receiptimage)).setImageResource(R.drawable.noimage);

                }

            }

            // onPostExecute does not use this result.
            return "Cool";
        }

        @Override protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            progbarpr.setIndeterminate(false);

            scrollViewpr.removeAllViews();
            // Full width with content height, so the form scrolls vertically inside the scroll
            // view.
            scrollViewpr.addView(usrLinear, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT));

        }

        @Override protected void onProgressUpdate(Integer... values)
        {
        }

    }



}
