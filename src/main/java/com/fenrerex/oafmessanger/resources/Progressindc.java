package com.fenrerex.oafmessanger.resources;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.fenrerex.oafmessanger.R;

/**
 * The dialog appears as soon as this is constructed, and the user cannot cancel it.
 */
public class Progressindc {

    private Context pbindContext;
    public ProgressDialog progDialog;

    //create and show a non-cancelable progress dialog with a transparent background
    public Progressindc(Context ctx){
        pbindContext = ctx;
        progDialog = new ProgressDialog(pbindContext);
        progDialog.show();
        progDialog.setCancelable(false);
        // Set after show, because ProgressDialog installs its own layout when it is first created.
        // Setting this earlier would be overwritten.
        progDialog.setContentView(R.layout.progressbar);
        progDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    //Make sure the progressbar is shown
    public void showProgress(){
        // Any exception from show is ignored, so this call never throws.
        try {
            progDialog.show();
        }catch (Exception ignored){

        }
    }

    //Make sure the progressbar is hidden
    public void hideProgress(){
        try {
            progDialog.dismiss();
        } catch (Exception ignored){

        }
    }
}
