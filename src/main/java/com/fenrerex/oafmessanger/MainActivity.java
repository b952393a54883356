/*
 * Acts as the app's launch screen and picks one of two layouts depending on whether the local
 * database holds user details. With none, it shows an assignment form whose button encodes the two
 * entered fields, checks them for blanks and hands a JSON request to the database helper. With
 * details present, it shows six home buttons that each start a feature activity with three string
 * extras. Sizing helpers read screen size and orientation through Resocs to place guidelines and
 * flex bases, and a permission check runs in every onCreate before either layout is set.
 */
package com.fenrerex.oafmessanger;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.flexbox.FlexboxLayout;
import com.fenrerex.oafmessanger.admin.Admin;
import com.fenrerex.oafmessanger.analytics.Analytics;
import com.fenrerex.oafmessanger.dbess.Dbcluzz;
import com.fenrerex.oafmessanger.distrack.Distrack;
import com.fenrerex.oafmessanger.fuelreceipt.Fuelreceipt;
import com.fenrerex.oafmessanger.isshtrack.Isshtrack;
import com.fenrerex.oafmessanger.mpesatrc.Mpesatrc;
import com.fenrerex.oafmessanger.resources.Resocs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the six home buttons and the assign button, so all
 * taps route through the one switch in onClick.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener{
    //Declarations
    Mainres mainres;
    Dbcluzz databaseAccess;
    Resocs resocs;
    /**
     * Base text size from Resocs.getFontex; each size set here adds a fixed offset to it, 4.5 for
     * body text, fields and the button, and 10 for the title.
     */
    double baseFontSize;
    /**
     * Holds the most recently created instance; it is overwritten each time onCreate runs.
     */
    public static AppCompatActivity mainctiv;
    /**
     * Set to "true" when no permission had to be requested at creation, otherwise "false" while
     * the request is still pending.
     */
    public static String permResult;
    /**
     * Screen size list from Resocs.getSrcsize, refilled by both sizing helpers; setHomepic
     * multiplies entries 0 and 1.
     */
    public ArrayList<Float> srcsize;
    /**
     * Same code is passed to checkPermission, given to requestPermissions and matched in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_CODE=200;

    @SuppressLint({"SourceLockedOrientationActivity", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Helpers are built first because the font size, user lookup and language setup below all
        // depend on them.
        databaseAccess = new Dbcluzz(this);
        resocs = new Resocs(this);
        mainres = new Mainres(this);
        Point pixSource = new Point();
        baseFontSize = resocs.getFontex(getWindowManager().getDefaultDisplay(), pixSource);
        mainctiv = this;
        // Runs before the layout branch, so the permission request is started on every launch
        // whichever screen follows.
        permResult = checkPermission(PERMISSION_CODE);

        ArrayList<String> usrdetal = databaseAccess.getUsrdetal();
        // An empty list means no user row exists yet, which selects the assignment form instead of
        // the home screen.
        if(usrdetal.isEmpty()){//User not assigned
            setContentView(R.layout.usr_assign);
            Objects.requireNonNull(getSupportActionBar()).hide();//Hide Title bar
            databaseAccess.insertUsrprefs("en");
            mainres.stLanguage();
            Button asnBtn = findViewById(R.id.btnassn);
            asnBtn.setTextSize((float)baseFontSize+4.5f);
            // Both form fields get the same enlarged size as the assign button.
            int editTxtid[] = new int[]{R.id.edtxtasn,R.id.edtxtasna};
            EditText[] textedit = new EditText[editTxtid.length];
            for (int i=0; i<editTxtid.length;i++){//resize editable text fields
                textedit[i] = findViewById(editTxtid[i]);
                textedit[i].setTextSize((float)baseFontSize+4.5f);
            }
            // Top and bottom guidelines go to 5% and 90% of the parent; the array order must match
            // the id order in schGuides.
            schGuides(new float[]{0.05f,0.90f});
            findViewById(R.id.btnassn).setOnClickListener(this);
        }else{//User assigned
            setContentView(R.layout.activity_main);
            Objects.requireNonNull(getSupportActionBar()).hide();//Hide Title bar
            //Change Text Size
            TextView maiTtl = findViewById(R.id.maintitle);
            maiTtl.setTextSize((float)(baseFontSize+10));
            //Size home icon containers
            stHsrcImg();
            //set home pic
            setHomepic();
            //Change Text Size
            int txtvewpid[] = new int[]{R.id.mpesatxtvew,R.id.mpesatxtvewa,R.id.mpesatxtvewb,R.id.mpesatxtvewc,R.id.mpesatxtvewd,R.id.mpesatxtvewe};
            TextView[] textvew = new TextView[txtvewpid.length];
            for (int i=0; i<txtvewpid.length;i++){
                textvew[i] = findViewById(txtvewpid[i]);
                textvew[i].setTextSize((float)baseFontSize+4.5f);
            }
            //OnClickListener for ImageButtons
            findViewById(R.id.btnhmsrc).setOnClickListener(this);
            findViewById(R.id.btnhmsrca).setOnClickListener(this);
            findViewById(R.id.btnhmsrcb).setOnClickListener(this);
            findViewById(R.id.btnhmsrcc).setOnClickListener(this);
            findViewById(R.id.btnhmsrcd).setOnClickListener(this);
            findViewById(R.id.btnhmsrce).setOnClickListener(this);
            // Entry 5 of the user details is compared case-sensitively with "Admin"; on any other
            // value the btnhmsrc button is disabled and its container flecshmcont is removed from
            // layout, so the list needs at least six entries.
            if (!usrdetal.get(5).equals("Admin")){
                ImageButton admnBtn = findViewById(R.id.btnhmsrc);
                admnBtn.setEnabled(false);
                FlexboxLayout admntext = findViewById(R.id.flecshmcont);
                admntext.setVisibility(View.GONE);
            }

        }

    }

    //OnclickListener
    @Override
    public void onClick(View v) {

        // Each home case sends determtabmng, determstate and determstata; only determtabmng
        // differs per target, while the other two are always "Active" and "Cool".
        switch (v.getId()){
            case R.id.btnhmsrc:
                //Redirect to mpesa search interface
                Intent mpesatrc= new Intent(getApplicationContext(), Mpesatrc.class);
                Bundle mpesatrcb = new Bundle();
                mpesatrcb.putString("determtabmng","mpeSarecod");
                mpesatrcb.putString("determstate","Active");
                mpesatrcb.putString("determstata","Cool");
                mpesatrc.putExtras(mpesatrcb);
                startActivity(mpesatrc);
                break;
            case R.id.btnhmsrca:
                //Redirect to distrack interface
                Intent distrack= new Intent(getApplicationContext(), Distrack.class);
                Bundle distrackb = new Bundle();
                distrackb.putString("determtabmng","disTrecod");
                distrackb.putString("determstate","Active");
                distrackb.putString("determstata","Cool");
                distrack.putExtras(distrackb);
                startActivity(distrack);
                break;
            case R.id.btnhmsrcb:
                //Redirect to fuel search interface
                Intent fuelReptrc= new Intent(getApplicationContext(), Fuelreceipt.class);
                Bundle fuelReptrcb = new Bundle();
                fuelReptrcb.putString("determtabmng","Fuelrecod");
                fuelReptrcb.putString("determstate","Active");
                fuelReptrcb.putString("determstata","Cool");
                fuelReptrc.putExtras(fuelReptrcb);
                startActivity(fuelReptrc);
                break;
            case R.id.btnhmsrcc:
                //Redirect to Isshtrack interface
                Intent inveTrac = new Intent(getApplicationContext(), Isshtrack.class);
                Bundle inveTracb = new Bundle();
                inveTracb.putString("determtabmng","issHrecod");
                inveTracb.putString("determstate","Active");
                inveTracb.putString("determstata","Cool");
                inveTrac.putExtras(inveTracb);
                startActivity(inveTrac);
                break;
            case R.id.btnhmsrcd:
                //Redirect to analytics interface
                Intent analActiv = new Intent(getApplicationContext(), Analytics.class);
                Bundle analActivb = new Bundle();
                analActivb.putString("determtabmng","litiCsrecod");
                analActivb.putString("determstate","Active");
                analActivb.putString("determstata","Cool");
                analActiv.putExtras(analActivb);
                startActivity(analActiv);
                break;
            case R.id.btnhmsrce:
                //Redirect to administrator interface
                Intent adminTr = new Intent(getApplicationContext(), Admin.class);
                Bundle adminTrb = new Bundle();
                adminTrb.putString("determtabmng","admiNrecod");
                adminTrb.putString("determstate","Active");
                adminTrb.putString("determstata","Cool");
                adminTr.putExtras(adminTrb);
                startActivity(adminTr);
                break;
            case R.id.btnassn:
                EditText assignEdit = findViewById(R.id.edtxtasn);
                EditText activeEdit = findViewById(R.id.edtxtasna);
                JSONArray usredtxt = new JSONArray();
                // Fields are encoded with Resocs.strEncodebase before the blank check, so the
                // check below compares the encoded values with an empty string.
                usredtxt.put(resocs.strEncodebase(assignEdit.getText().toString()));
                usredtxt.put(resocs.strEncodebase(activeEdit.getText().toString()));
                ArrayList<String> uspenlist = new ArrayList<>();
                ArrayList<String> uspenprompt = new ArrayList<>(Arrays.asList("your e-mail","your activation code"));
                // Prompts are matched by index, so uspenprompt must list its entries in the same
                // order the values were put into usredtxt.
                for (int i = 0; i < usredtxt.length(); i++){
                    try {
                        if (usredtxt.get(i).equals("")){
                            uspenlist.add(uspenprompt.get(i));
                        }
                    } catch (JSONException e) {
                        // A JSONException here is rethrown unchecked rather than handled.
                        throw new RuntimeException(e);
                    }
                }
                // Example: if only the second field is blank, uspenlist holds "your activation
                // code" and the toast shows "Enter:  " followed by Resocs.Implodes of that list;
                // no request is sent.
                if (uspenlist.size() > 0){
                    String pendItems = resocs.Implodes(uspenlist);
                    Toast.makeText(getApplicationContext(), "Enter:  "+pendItems, Toast.LENGTH_LONG).show();
                } else {
                    // With both fields filled, the request carries a determ tag, a status message
                    // and the encoded credential array, and Dbcluzz.gtAppscriptoken receives it.
                    JSONObject usrAuth = new JSONObject();
                    try {
                        usrAuth.put("determ","usrAuth");
                        usrAuth.put("message","Assigning user....");
                        usrAuth.put("credentials",usredtxt);
                        databaseAccess.gtAppscriptoken(usrAuth);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                }
                break;
        }

    }

    //functions
    //guideline schematics
    public void schGuides(float[] guidePos) {
        // guidePos needs at least two entries: entry 0 goes to the top guideline and entry 1 to
        // the bottom one; it is called only from the assignment branch of onCreate.
        int constaid[] = new int[]{R.id.usasstopcons,R.id.assusbottomconst};
        Guideline[] guidhold = new Guideline[constaid.length];
        for (int i = 0; i < constaid.length; i++){
            guidhold[i] = findViewById(constaid[i]);
            guidhold[i].setGuidelinePercent(guidePos[i]);
        }
    }

    public void setHomepic() {
        srcsize = resocs.getSrcsize(getWindowManager().getDefaultDisplay(), new Point());
        Guideline homeGudi = findViewById(R.id.mainactivoguida);
        // Scales by screen area relative to 241920, then halves; for example 360 by 672 gives
        // 241920 / 241920 × 0.5 = 0.5.
        Float guifl = (srcsize.get(0)*srcsize.get(1))/241920f;
        guifl *= 0.5f;
        // Limits apply only when entry 0 exceeds 360: portrait sets any value at or above 0.33 to
        // 0.5, landscape clamps at 0.23. Example: 480 by 800 gives 384000 / 241920 × 0.5 ≈ 0.79,
        // which portrait turns into 0.5.
        if (srcsize.get(0)>360){
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                if (guifl >= 0.33){guifl = 0.5f;}
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                if (guifl >= 0.23){guifl = 0.23f;}
            }
        }
        homeGudi.setGuidelinePercent(guifl);
    }

    public void stHsrcImg() {
        srcsize = resocs.getSrcsize(getWindowManager().getDefaultDisplay(), new Point());
        float homibf;
        // Orientation picks each icon container's flex basis: 25 in portrait, 12 in landscape, 27
        // otherwise, then divided by 100 into the fraction FlexboxLayout takes.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            homibf = 25f;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            homibf = 12f;
        } else {
            homibf = 27f;
        }
        homibf /= 100f;
        int flecid[] = new int[]{R.id.flecshmcont,R.id.flecshmconta,R.id.flecshmcontb,R.id.flecshmcontc,R.id.flecshmcontd,R.id.flecshmconte};
        FlexboxLayout.LayoutParams[] paramholder = new FlexboxLayout.LayoutParams[flecid.length];
        FlexboxLayout[] flexholder = new FlexboxLayout[flecid.length];
        for (int i = 0; i < flecid.length; i++){
            // New LayoutParams per container replace whatever the layout file set, leaving width
            // and height as wrap_content.
            paramholder[i] = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramholder[i].setFlexBasisPercent(homibf);
            flexholder[i] = findViewById(flecid[i]);
            flexholder[i].setLayoutParams(paramholder[i]);
        }
    }

    //permission check
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        switch (requestCode){
            case PERMISSION_CODE:
                if (grantResult.length>0){
                    boolean permmass = grantResult[0]== PackageManager.PERMISSION_GRANTED;
                }
                break;
        }
    }

    /**
     * Returns "true" when every listed permission is already granted or the code is not
     * PERMISSION_CODE; otherwise it requests only the denied ones and returns "false" at once,
     * without waiting for the user's answer.
     */
    public String checkPermission(int requestCode) {
        String retunVar = "true";
        ArrayList<String> listPerms = new ArrayList<>();
        if (requestCode == PERMISSION_CODE){
            String[] permSelect = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};
            String[] permNames = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};
            String[] camPermpPass = new String[0];
            for (int i = 0; i<permSelect.length; i++){
                int perStatus = ContextCompat.checkSelfPermission(this,permSelect[i]);
                if (perStatus == PackageManager.PERMISSION_DENIED){
                    listPerms.add(permNames[i]);
                }
                // On the last pass the collected denied names are copied into the array given to
                // requestPermissions.
                if (i == permSelect.length-1){
                    camPermpPass = new String[listPerms.size()];
                    for (int k = 0; k < listPerms.size(); k++){
                         camPermpPass[k] = listPerms.get(k);
                    }
                }
            }
            if (listPerms.size()>0){
                ActivityCompat.requestPermissions(this,camPermpPass,requestCode);
                retunVar = "false";
            }
        }
        return retunVar;
    }

}
