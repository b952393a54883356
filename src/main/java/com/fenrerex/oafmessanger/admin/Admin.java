/*
 * Shows the admin settings screen. onCreate loads the layout and stores this activity in the
 * static adminctiv, which Adminres later reads after a user-details sync. It computes a base font
 * size and hands the scroll view and progress bar to Adminui, which builds the tools panel. The
 * back button closes the activity.
 */
package com.fenrerex.oafmessanger.admin;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrerex.oafmessanger.R;
import com.fenrerex.oafmessanger.resources.Resocs;

public class Admin extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the most recently created Admin instance. It is set in onCreate before any sync can
     * start, and Adminres passes it to resources.activResatb.
     */
    public static AppCompatActivity adminctiv;
    public static double fontSize;
    Resocs resources;
    Adminui adminui;
    public ProgressBar adminprogbar;
    public ScrollView adminscroLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);
        adminctiv = this;
        resources = new Resocs(this);
        adminui = new Adminui(this);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // fontSize is the base text size for this screen. The title uses fontSize+6 and Adminui uses
        // fontSize+4.5 for its rows and buttons.
        fontSize = resources.getFontex(display,size);

        ((TextView) findViewById(R.id.adminttle_text)).setTextSize((float)fontSize+6);
        adminscroLayout = findViewById(R.id.adminscrollview);
        adminprogbar = findViewById(R.id.adminprogress);
        resources.adjsDimens(findViewById(R.id.adminctopconsa));


        findViewById(R.id.adminBck).setOnClickListener(this);
        // Only "settings" is recognised by the switch below; any other string leaves the scroll
        // view as it is.
        adminLoadUI("settings");

    }
    public  void adminLoadUI(String uitype){
        switch (uitype){
            case "settings":
                adminui.loadGensettings(adminscroLayout,adminprogbar,fontSize);
                break;
        }
    }
    @Override
    public void onClick(View clickul){
        int idflg=clickul.getId();
        // Only the back button is registered with this listener, so any other id falls through and
        // nothing happens.
        if(idflg==R.id.adminBck){
            finish();
        }
    }

}
