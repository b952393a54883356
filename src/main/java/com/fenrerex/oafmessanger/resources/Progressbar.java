package com.fenrerex.oafmessanger.resources;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.fenrerex.oafmessanger.R;

/**
 * A modal progress dialog on R.layout.custoprogress that shows the given message and cannot be
 * cancelled. Nothing shows until showProgress is called.
 */
public class Progressbar {

    private Context pbContext;
    public Dialog progDialog;

    // build the dialog with its message; the third argument is the dialog's title, "nan" for none
    public Progressbar(Context ctx, String message, String title){
        pbContext = ctx;
        progDialog = new Dialog(pbContext);
        progDialog.setContentView(R.layout.custoprogress);
        progDialog.setCancelable(false);
        progDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) progDialog.findViewById(R.id.textDialog)).setText(message);
        TextView titleView = progDialog.findViewById(R.id.diloghttle);
        titleView.setText(title.equals("nan") ? "" : title);
    }

    //Make sure the progressbar is shown
    public void showProgress(){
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
