/*
 * Screen for entering a new fuel record or viewing a saved one. onCreate stores itself in
 * fuelnewctiv, resets photosPath, sets the guidelines and, when extras exist, hands the scroll
 * view to Fuelreceiptnewui.nwFueluiload with the "fueldeterm" mode and, for "editfuel", the
 * "fueldetal" record list. Photo capture is split across calls. takeSavephoto stores the request
 * code and target file in static fields and starts the camera through fuelnewctiv. onResume then
 * decodes that file, shows a thumbnail and records its path. fuelReceiptvalid reads the form into
 * a ten-entry list, turns each placeholder among the first seven into a message, and either shows
 * the messages or passes the list to Fuelreceiptres.postFueldata.
 */
package com.fenrerex.oafmessanger.fuelreceipt;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.FileProvider;

import com.fenrerex.oafmessanger.MainActivity;
import com.fenrerex.oafmessanger.R;
import com.fenrerex.oafmessanger.dbess.Dbcluzz;
import com.fenrerex.oafmessanger.resources.Resocs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class Fuelreceiptnew extends AppCompatActivity implements View.OnClickListener
{

    /**
     * Static, like currentPhotoPath, so a value set by takeSavephoto on any instance is seen by
     * the live activity's onResume; reset to 0 after a photo is read.
     */
    private static Integer requestCode;

    public static AppCompatActivity fuelnewctiv;
    Dbcluzz database;

    Resocs resocs;
    Fuelreceiptres fuelreceiptres;
    Fuelreceiptnewui fuelreceiptnewui;

    public static final int REQUEST_IMAGE_CAPTURE = 123;
    /**
     * Index 0 holds the receipt photo path; the placeholder "path" counts as no photo in
     * fuelReceiptvalid.
     */
    public static ArrayList<String> photosPath;

    /**
     * Non-null means a capture has started but its file has not yet been read back by onResume.
     */
    private static String currentPhotoPath;

    double fontSize;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuelreceiptnew);
        fuelnewctiv = this;

        resocs = new Resocs(this);
        fuelreceiptnewui = new Fuelreceiptnewui(this);
        fuelreceiptres = new Fuelreceiptres(this);
        database = new Dbcluzz(this);

        fontSize = resocs.getFontex(getWindowManager().getDefaultDisplay(), new Point());
        ((TextView) findViewById(R.id.nwfuelttle)).setTextSize((float) (fontSize + 6));

        ProgressBar progressBar = findViewById(R.id.newfuelprogress);
        ScrollView scrollLayout = findViewById(R.id.newfuelscroll);

        // Reset on each onCreate, so a photo from an earlier form does not carry into this one.
        photosPath = new ArrayList<>(Arrays.asList("path","path","path"));

        fueladjsDimensis();
        findViewById(R.id.nwfuelBck).setOnClickListener(this);
        findViewById(R.id.newfuelsavbtn).setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        ArrayList<String> fueldetal = new ArrayList<>();
        // Without extras nwFueluiload is never called and the form is not built.
        if (bundle != null)
        {
            String deterstr = bundle.getString("fueldeterm");
            // Any bundle present must carry "fueldeterm", since deterstr is dereferenced without a
            // null check.
            if (deterstr.equals("editfuel")) {
                fueldetal = bundle.getStringArrayList("fueldetal");
                ((TextView) findViewById(R.id.nwfuelttle)).setText("View record");
            }
            fuelreceiptnewui.nwFueluiload(scrollLayout, fontSize, progressBar, deterstr, fueldetal);
        }
    }

    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.nwfuelBck:
                // fromDate and toDate carry the range shown by the last created Fuelreceipt.
                String fromDate = ((TextView) Fuelreceipt.fuelctiv.findViewById(R.id.fuelDatecet)).getText().toString();
                String toDate = ((TextView) Fuelreceipt.fuelctiv.findViewById(R.id.fuelDateceta)).getText().toString();
                // Needs Fuelreceipt.fuelctiv set and its views alive; the range it showed goes
                // back out through activResata.
                resocs.activResata(Fuelreceipt.fuelctiv, fuelnewctiv, Fuelreceipt.class, "nada", "nada", "nada", fromDate, toDate);
                break;
            case R.id.newfuelsavbtn: fuelReceiptvalid();
                break;

        }
    }

    public void fueladjsDimensis()
    {
        float bottom = 0;
        // The bottom guideline sits at 90% in landscape and 95% in portrait (95 / 100f = 0.95);
        // any other orientation leaves it at 0. The top stays at 7%.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            bottom = 90.0f;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            bottom = 95.0f;
        }
        Guideline guidelineTop = findViewById(R.id.newfuelguida);
        Guideline guidelineBottom = findViewById(R.id.newfuelguidb);
        guidelineTop.setGuidelinePercent(0.07f);
        guidelineBottom.setGuidelinePercent(bottom / 100f);

    }

    public void takeSavephoto(Integer rcode)
    {
        requestCode = rcode;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String permResult =  MainActivity.permResult;
        boolean permissionGranted;

        // newer than Android 11: no runtime storage permission check needed
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            permissionGranted = true;

        }else {
            // On Android 11 and older the camera starts only if MainActivity.permResult is exactly
            // "true"; otherwise the method just returns with requestCode already set.
            permissionGranted = permResult.equals("true");
        }
        if (permissionGranted) {

            File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TupandeDirectory");
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }
            // Names the file "OAF<yyyyMMdd_HHmmss>_.jpg", so two captures within the same second
            // share a name.
            String timeStamp = "OAF" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
            File image = new File(Environment.getExternalStorageDirectory() + "/Pictures/TupandeDirectory/" + timeStamp + ".jpg");
            // Kept so onResume can find the file after the camera returns.
            currentPhotoPath = image.getAbsolutePath();

            // The authority string must match a FileProvider declared for this app, or
            // getUriForFile throws.
            Uri photoURI = FileProvider.getUriForFile(fuelnewctiv, "com.fenrerex.oafmessanger.fileprovider", image);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            // Started with startActivity, so no result callback arrives; onResume picks up the
            // photo instead.
            fuelnewctiv.startActivity(takePictureIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs on every resume, including the first start, when no capture is pending.
        if (currentPhotoPath != null) {
            Bitmap selectedImage = null;
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height, a sixteenth of the pixels, before
            // Resocs resizes it further.
            bmOptions.inSampleSize = 4;
            File imgFile = new  File(currentPhotoPath);
            if(imgFile.exists()) {
                selectedImage = BitmapFactory.decodeFile(currentPhotoPath, bmOptions);
            }
            if (selectedImage != null) {
                Bitmap ddproImg = resocs.getResizedBitmap(selectedImage, 50);
                if (requestCode == REQUEST_IMAGE_CAPTURE) {
                    photosPath.set(0, currentPhotoPath);
                    ((ImageView) findViewById(R.id.receiptimage)).setImageBitmap(ddproImg);
                }
                // Cleared only after a successful decode; if the file is absent, for example after
                // a cancelled capture, the path stays pending and is checked again on the next
                // resume.
                currentPhotoPath = null;
                requestCode = 0;
            }
        }
    }

    public void fuelReceiptvalid()
    {
        // Order matters: 0 date, 1 vehicle, 2 origin, 3 destination, 4 start odo, 5 end odo, 6
        // photo path, then state, user detail and record code; the first seven line up with
        // errormessages by index.
        ArrayList<String> chackDatapoints = new ArrayList<>();

        ArrayList<String> errormessages = new ArrayList<>(Arrays.asList("select date","select vehicle","select origin","enter destination","enter start odo","select end odo","take receipt photo"));
        ArrayList<String> holder = new ArrayList<>();

        Long tstempa = resocs.uniqueGen();
        // The code is "Fuel" followed by the Resocs.uniqueGen value and is sent as the last list
        // entry.
        String recordCode = "Fuel"+tstempa;
        String recordState = "Active";

        ArrayList<String> userDetal = database.getUsrdetal();

        chackDatapoints.add(resocs.gtDpresocsa(((Button) findViewById(R.id.fuelnewbtn)).getText().toString()));
        chackDatapoints.add(((TextView) findViewById(R.id.fueltxtvewb)).getText().toString());
        chackDatapoints.add(((TextView) findViewById(R.id.fueltxtveworigin)).getText().toString());
        chackDatapoints.add(((TextView) findViewById(R.id.fueltxtvewdestination)).getText().toString());
        chackDatapoints.add(resocs.retnumfromtext(((EditText) findViewById(R.id.fuelnwedtxtb)).getText().toString()));
        chackDatapoints.add(resocs.retnumfromtext(((EditText) findViewById(R.id.fuelnwedtxtc)).getText().toString()));
        chackDatapoints.add(photosPath.get(0));
        chackDatapoints.add(recordState);
        chackDatapoints.add(userDetal.get(2));
        chackDatapoints.add(recordCode);


        // An entry equal to "nada", "Select", "" or "path" adds the message at its index; an
        // untaken photo leaves "path" at index 6 and adds "take receipt photo".
        for (int i=0; i<chackDatapoints.size(); i++)
        {
            if (chackDatapoints.get(i).equals("nada") || chackDatapoints.get(i).equals("Select") || chackDatapoints.get(i).equals("") || chackDatapoints.get(i).equals("path"))
            {
                holder.add(errormessages.get(i));
            }
        }

        if (holder.size() > 0)
        {
            // All messages go into one long toast and nothing is posted.
            Toast.makeText(this, resocs.Implodes(holder), Toast.LENGTH_LONG).show();
        }else
        {
            // The button is disabled only when online; offline it stays enabled, yet postFueldata
            // is called either way.
            if (resocs.isConnectedToInternet())
            {
                findViewById(R.id.newfuelsavbtn).setEnabled(false);
            }
            fuelreceiptres.postFueldata(chackDatapoints);
        }
    }

}
