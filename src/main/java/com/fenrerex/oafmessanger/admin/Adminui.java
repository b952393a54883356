/*
 * Builds the admin tools panel inside a given scroll view. It inflates a layout, sizes six text
 * views and three buttons, and fills two of the text views from the stored user record. Each of
 * the three buttons calls the same Adminres instance with one kind string. The panel replaces
 * whatever the scroll view held, and the progress bar stops spinning once it is in place.
 */
package com.fenrerex.oafmessanger.admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrerex.oafmessanger.R;
import com.fenrerex.oafmessanger.dbess.Dbcluzz;

import java.util.ArrayList;
import java.util.Arrays;

public class Adminui {
    private Context adminuiContext;
    Dbcluzz database;
    Adminres adminres;

    public Adminui(Context context) {
        this.adminuiContext = context;
        database= new Dbcluzz(adminuiContext);
        adminres=new Adminres(adminuiContext);
    }

    /**
     * Text size is fontSize + 4.5 for every row and button; for example, a base of 12 gives 16.5.
     * Calling this again rebuilds the panel from scratch.
     */
    public void loadGensettings(ScrollView adminscroView, ProgressBar adminuiprogbar, double fontSize ){
        View admintolc = ((LayoutInflater) adminuiContext
                .getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.admintools, null);

        LinearLayout admintoolcont = admintolc.findViewById(R.id.admintolparent);
        //Load text views
        ArrayList<Integer> idflgs = new ArrayList<>(Arrays.asList(R.id.admtoltxt,R.id.admtoltxta,R.id.admtoltxtb,R.id.admtoltxtc,R.id.admtoltxtd,R.id.admtoltxte));
        TextView devicths[] = new TextView[idflgs.size()];
        // Views are looked up inside admintoolcont, so each id must exist in that subtree or the
        // setTextSize call fails.
        for (int n=0; n < idflgs.size(); n++) {
            devicths[n]= admintoolcont.findViewById(idflgs.get(n));
            devicths[n].setTextSize((float)fontSize+4.5f);
        }
        //Load buttons
        idflgs = new ArrayList<>(Arrays.asList(R.id.admtolbtn,R.id.admtolbtna,R.id.admtolbtnb));
        Button devicbtns[] = new Button[idflgs.size()];
        for (int n=0; n < idflgs.size(); n++) {
            devicbtns[n]= admintoolcont.findViewById(idflgs.get(n));
            devicbtns[n].setTextSize((float)fontSize+4.5f);
        }

        //Load user details
        ArrayList<String> indusarry =database.getUsrdetal();
        ((TextView)admintolc.findViewById(R.id.admtoltxta)).setText(indusarry.get(1));
        ((TextView)admintolc.findViewById(R.id.admtoltxtc)).setText(indusarry.get(3));

        //1st click listener usrdetails
        admintoolcont.findViewById(R.id.admtolbtn).setOnClickListener(view->{
            // Each click builds a fresh one-element list whose string must match a kind that
            // Adminres compares against.
            ArrayList<String> clkarry= new ArrayList<>();
            clkarry.add("userDetails");
            adminres.reFreshdata(clkarry);
        });
        //2nd click listener AppData
        admintoolcont.findViewById(R.id.admtolbtna).setOnClickListener(view->{
            ArrayList<String> clkarry= new ArrayList<>();
            clkarry.add("appdata");
            adminres.reFreshdata(clkarry);
        });

        //3rd click listener All reports
        admintoolcont.findViewById(R.id.admtolbtnb).setOnClickListener(view ->{
            ArrayList<String> clkarry= new ArrayList<>();
            clkarry.add("allreports");
            adminres.reFreshdata(clkarry);
        });



        // A ScrollView may host only one direct child, so it is cleared before the panel is added.
        adminscroView.removeAllViews();

        //pass add fields
        adminscroView.addView(admintoolcont,new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        //Stop the progressBar from spinning
        adminuiprogbar.setIndeterminate(false);
    }
}
