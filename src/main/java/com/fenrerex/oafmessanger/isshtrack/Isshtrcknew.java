/*
 * Creates a new truck issue record or shows an existing one. onCreate reads the "truckisshdeterm"
 * mode, plus the record list in "editTruckissh" mode, and passes both to Isshtrcknewui to fill the
 * scroll view. SaveIssue collects seven form values and lists any required empty ones in a Toast;
 * otherwise it appends the first photo path and sends the list to Isshtrckres.postisshtrckdata.
 * isshtakeSavephoto starts the camera with an output file whose path is kept statically. onResume
 * later loads that file into the preview and stores its path.
 */
package com.fenrerex.oafmessanger.isshtrack;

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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.FileProvider;

import com.fenrerex.oafmessanger.MainActivity;
import com.fenrerex.oafmessanger.R;
import com.fenrerex.oafmessanger.resources.Resocs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class Isshtrcknew extends AppCompatActivity implements View.OnClickListener{

    /**
     * Static self reference; it launches the camera intent and is passed to Resocs.activResata on
     * back.
     */
    public static AppCompatActivity isshtrcknewctiv;
    /**
     * Static, so the request code and photo path survive while the camera activity is in front,
     * even if this activity instance is recreated in the same process.
     */
    private static Integer requestCode;
    public static final int REQUEST_IMAGE_CAPTURE = 123;
    private static String crrntPhotoPath;
    Isshtrcknewui ui;
    Isshtrckres recordStore;
    Resocs resocs;
    double fontSize;
    /**
     * Three slots initialised to "path"; only slot 0 is set by the camera and sent on save.
     */
    public static ArrayList<String> isshphotosPath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isshtrcknew);
        isshtrcknewctiv=this;
        ui=new Isshtrcknewui(Isshtrcknew.this);
        recordStore=new Isshtrckres(Isshtrcknew.this);
        resocs=new Resocs(Isshtrcknew.this);
        //get fontsize
        Point point = new Point();
        fontSize = resocs.getFontex(getWindowManager().getDefaultDisplay(), point);
        TextView tittl=findViewById(R.id.nwishtrcksttle);
        tittl.setTextSize((float)(fontSize+6));
        ProgressBar progressBa=findViewById(R.id.newisshtrckrogress);
        ScrollView scrvLovut=findViewById(R.id.newisshtrckscroll);

        findViewById(R.id.nwisshtrckBck).setOnClickListener(this);
        findViewById(R.id.newisshtrckvbtn).setOnClickListener(this);
        // Reset on every onCreate, because the list is static and would otherwise carry over the
        // previous screen's photo path.
        isshphotosPath=new ArrayList<>(Arrays.asList("path","path","path"));

        isshtrckadjsDimensis();
        Bundle bunde = getIntent().getExtras();

        ArrayList<String> trkisshadetal=new ArrayList<>();
        String ishScreenta = "nada";

        // Without extras the UI loader is never called, so the form stays unfilled.
        if(bunde!=null){
            ishScreenta=bunde.getString("truckisshdeterm");
            // In edit mode the values arrive in the column order of Isshtrackui.isshtrckSinglerecd.
            if(ishScreenta.equals("editTruckissh")){
                trkisshadetal=bunde.getStringArrayList("truckisshdetal");
                TextView nwSttD=findViewById(R.id.nwishtrcksttle);
                nwSttD.setText("View record");
            }


            ui.nwIshtrckuiload(scrvLovut,fontSize,progressBa,ishScreenta,trkisshadetal);
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.nwisshtrckBck:
                // Reads the current range from Isshtrack's date TextViews through its static
                // reference, so Isshtrack must already have been created.
                resocs.activResata(Isshtrack.isshtrckctiv,isshtrcknewctiv,Isshtrack.class,"nada","nada","nada",((TextView)Isshtrack.isshtrckctiv.findViewById(R.id.isshtrckDatecet)).getText().toString(),((TextView)Isshtrack.isshtrckctiv.findViewById(R.id.isshtrckDateceta)).getText().toString());
                break;
            case R.id.newisshtrckvbtn:
                SaveIssue();
                break;
        }
    }

    public void isshtrckadjsDimensis(){
        //Adjust dimens for normal screen sizes
        int orientaion=getResources().getConfiguration().orientation;

        float guidPerh=0.0f;


        // Any other orientation value leaves 0, which puts guideline B at 0%.
        switch(orientaion) {
            case Configuration.ORIENTATION_LANDSCAPE:
                guidPerh=90f;
                break;

            case Configuration.ORIENTATION_PORTRAIT:
                guidPerh=95f;
                break;
        }

        Guideline guidA=findViewById(R.id.newisshtrckguida);
        Guideline guidB=findViewById(R.id.newisshtrckguidb);

        //set guideline positions
        guidA.setGuidelinePercent(0.07f);
        // Percent converted to a fraction: 95 becomes 0.95.
        guidB.setGuidelinePercent(guidPerh/100);


    }

    public void SaveIssue(){

        ArrayList<String> reqVul=new ArrayList<>();
        // Matches reqVul by index; the empty labels at indices 2 to 4 mark fields that are never
        // reported as missing.
        ArrayList<String> nadCol=new ArrayList<>(Arrays.asList("select date","select truck","","","","select issue type","enter description"));
        ArrayList<String> nadKount=new ArrayList<>();

        // The stored date is converted by Resocs from the date button's displayed text.
        reqVul.add(resocs.gtDpresocsa(((Button)findViewById(R.id.isshtrcknewbtn)).getText().toString()));
        reqVul.add(((TextView) findViewById(R.id.isstrcknewtxtvewb)).getText().toString());
        reqVul.add(((TextView) findViewById(R.id.isstrcknewtxtvewd)).getText().toString());
        reqVul.add(((TextView) findViewById(R.id.isstrcknewtxtvewf)).getText().toString());
        reqVul.add(((TextView) findViewById(R.id.isstrcknewtxtvewh)).getText().toString());
        reqVul.add(((Spinner)findViewById(R.id.isshtrcknewspin)).getSelectedItem().toString());
        reqVul.add(((EditText)findViewById(R.id.isshtrcknewedtxt)).getText().toString());

        //loop check for empty value
        for (int i=0;i<reqVul.size();i++){
            // "nada", "Select" and "" all count as empty. For example, with no date and no
            // description the Toast shows "select date" and "enter description" joined by
            // Resocs.Implodes.
            if(reqVul.get(i).equals("nada")||reqVul.get(i).equals("Select")||reqVul.get(i).equals("")){

                if (!nadCol.get(i).equals("")){

                    nadKount.add(nadCol.get(i));

                }
            }

        }

        if(nadKount.size()>0){

            Toast.makeText(Isshtrcknew.this,resocs.Implodes(nadKount),Toast.LENGTH_LONG).show();

        }else{


            // The button is disabled only when connected; offline it stays enabled.
            if(resocs.isConnectedToInternet()){
                findViewById(R.id.newisshtrckvbtn).setEnabled(false);
            }

          // The photo path becomes the eighth value and is still "path" when no photo was taken.
          reqVul.add(isshphotosPath.get(0));
            recordStore.postisshtrckdata(reqVul);

        }

    }

    /**
     * rcode is kept statically so that onResume can check it against REQUEST_IMAGE_CAPTURE.
     */
    public void isshtakeSavephoto(Integer rcode){

        Intent cmra=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        requestCode=rcode;

        // Permission result as stored by MainActivity; the camera starts only when it is "true".
        String result=MainActivity.permResult;

        // releases above Android 11 need no stored permission result
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            result ="true";
        }

        if (result.equals("true")) {
            // Create the File where the photo should go

            File pictureDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"TupandeDirectory");

            if (!pictureDirectory.exists()) {
                pictureDirectory.mkdirs();
            }

            String timeStmp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // File name is "OAF", the timestamp and "_", followed by ".jpg", for example
            // OAF<yyyyMMdd_HHmmss>_.jpg.
            String iman = "OAF"+timeStmp + "_" ;
            pictureDirectory= new File(Environment.getExternalStorageDirectory()+"/Pictures/TupandeDirectory/"+iman+".jpg");

            crrntPhotoPath= pictureDirectory.getAbsolutePath();

            // The authority string has to match a FileProvider declared for the app, or
            // getUriForFile throws.
            Uri photoURI = FileProvider.getUriForFile(this,"com.fenrerex.oafmessanger.fileprovider",pictureDirectory);

            cmra.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

            // Started without a result callback, so onResume detects a finished capture by finding
            // crrntPhotoPath set.
            isshtrcknewctiv.startActivity(cmra);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (crrntPhotoPath!=null){

            BitmapFactory.Options option = new BitmapFactory.Options();

            // A sample size of 4 decodes at a quarter of the width and height, a sixteenth of the
            // pixels, before Resocs resizes with 50.
            option.inSampleSize = 4;
            Bitmap selectedImage = null;
            File file = new File(crrntPhotoPath);

            if (file.exists()) {
                selectedImage = BitmapFactory.decodeFile(crrntPhotoPath,option);
            }

            if (selectedImage!=null){
                Bitmap rzdbitmap =resocs.getResizedBitmap(selectedImage,50);

                // Only REQUEST_IMAGE_CAPTURE updates photo slot 0 and the issuesimage preview.
                if (requestCode==REQUEST_IMAGE_CAPTURE){

                    isshphotosPath.set(0,crrntPhotoPath);
                    ((ImageView)findViewById(R.id.issuesimage)).setImageBitmap(rzdbitmap);

                }



            // Cleared only after a bitmap was decoded; if the file is missing or unreadable, the
            // path stays and the next onResume tries again.
            crrntPhotoPath=null;
            requestCode=0;
            }
        }
    }
}
