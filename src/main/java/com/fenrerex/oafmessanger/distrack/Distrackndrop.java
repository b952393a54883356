/*
 * Builds one "drop" card at runtime and appends it to a caller-supplied LinearLayout. The card is
 * a vertical container holding four wrapping flex rows, and each row puts a label beside an input:
 * a selectable text view, an odometer edit field and two buttons. Fresh view ids for the card and
 * its four inputs are appended to the caller's id lists so the views can be found later by id.
 * Optional prefill data is copied into the inputs. The constructor must run first, because it sets
 * the shared context and the Resocs helper that addNewdrops uses.
 */
package com.fenrerex.oafmessanger.distrack;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.flexbox.AlignContent;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.fenrerex.oafmessanger.R;
import com.fenrerex.oafmessanger.resources.Resocs;

import java.util.ArrayList;

public class Distrackndrop {
    /**
     * Static, so every instance shares it, and each new construction replaces the context used by
     * all instances.
     */
    private static Context dstnewContext;
    /**
     * Helper built from the context; addNewdrops uses it to generate ids, to set up the name
     * selector and to handle the button clicks.
     */
    Resocs resocs;

    public Distrackndrop(Context knewContext){
        Distrackndrop.dstnewContext = knewContext;
        resocs = new Resocs(dstnewContext);
    }

    /**
     * dropNumber picks the ordinal in the labels and is unboxed by the switch, so a null value
     * throws NullPointerException. distrack_layout_ids must hold at least five inner lists.
     * aAssignmentsDistrackdropdata supplies optional prefill values, and parent receives the
     * finished card.
     */
    public void addNewdrops(LinearLayout parent, double textsize, Integer dropNumber, ArrayList<ArrayList<Integer>> distrack_layout_ids, ScrollView distrackNonFixedScroll, ArrayList<String> aAssignmentsDistrackdropdata){

        // These start empty, so a dropNumber outside 1 to 7 falls to the default case and yields a
        // card with blank labels.
        String nameLabel = "",odoLabel = "",arrivalLabel = "",timeLeftLabel = "";
        ArrayList<Integer> eachdrop = new ArrayList<>();

        // Slot order is fixed: 0 is the card container, 1 the name field, 2 the odo field, 3 the
        // arrival button and 4 the time-left button. Because each call appends one id to each of
        // the five lists, position k in every list refers to the same card when all cards are
        // built here.
        for (int i = 0; i < 5; i++){
            int id = Resocs.generateViewId();
            eachdrop.add(id);
            distrack_layout_ids.get(i).add(id);
        }
        switch(dropNumber){
            case 1:
                nameLabel = "1st drop name";
                odoLabel = "1st drop odo";
                arrivalLabel = "1st drop arrival time";
                timeLeftLabel = "1st drop time left";
                break;
            case 2:
                nameLabel = "2nd drop name";
                odoLabel = "2nd drop odo";
                arrivalLabel = "2nd drop arrival time";
                timeLeftLabel = "2nd drop time left";
                break;
            case 3:
                nameLabel = "3rd drop name";
                odoLabel = "3rd drop odo";
                arrivalLabel = "3rd drop arrival time";
                timeLeftLabel = "3rd drop time left";
                break;
            case 4:
                nameLabel = "4th drop name";
                odoLabel = "4th drop odo";
                arrivalLabel = "4th drop arrival time";
                timeLeftLabel = "4th drop time left";
                break;
            case 5:
                nameLabel = "5th drop name";
                odoLabel = "5th drop odo";
                arrivalLabel = "5th drop arrival time";
                timeLeftLabel = "5th drop time left";
                break;
            case 6:
                nameLabel = "6th drop name";
                odoLabel = "6th drop odo";
                arrivalLabel = "6th drop arrival time";
                timeLeftLabel = "6th drop time left";
                break;
            case 7:
                nameLabel = "7th drop name";
                odoLabel = "7th drop odo";
                arrivalLabel = "7th drop arrival time";
                timeLeftLabel = "7th drop time left";
                break;
            default:
                break;
        }

        LinearLayout rcldropBackground = new LinearLayout(dstnewContext);
        // The padding of 15, 0, 15, 15 leaves no top inset, because each row below adds its own
        // 25-pixel top margin.
        rcldropBackground.setBackground(dstnewContext.getResources().getDrawable(R.drawable.lcontainercbk));
        rcldropBackground.setOrientation(LinearLayout.VERTICAL);
        rcldropBackground.setPadding(15, 0, 15, 15);
        // Receives slot 0 of the generated ids, so the whole card can be looked up or removed by
        // that id.
        rcldropBackground.setId(eachdrop.get(0));

        FlexboxLayout flnameCoalayer = new FlexboxLayout(dstnewContext);
        // Every row uses the same flex settings. With wrap enabled, a label and an input that
        // cannot share a line wrap onto two lines instead of being squeezed.
        flnameCoalayer.setAlignContent(AlignContent.FLEX_START);
        flnameCoalayer.setAlignItems(AlignItems.FLEX_START);
        flnameCoalayer.setFlexDirection(FlexDirection.ROW);
        flnameCoalayer.setFlexWrap(FlexWrap.WRAP);

        TextView tvdropname = new TextView(dstnewContext);
        tvdropname.setBackground(dstnewContext.getResources().getDrawable(R.drawable.txview_resoc));
        tvdropname.setGravity(Gravity.LEFT);
        // Text sizes are the caller's size plus 5 in the default unit of setTextSize, so a
        // textsize of 14 gives 19.
        tvdropname.setTextSize((float)textsize + 5);
        tvdropname.setText(nameLabel);
        tvdropname.setTextColor(Color.rgb(0,0,0));
        tvdropname.setPadding(15,15,15,15);

        FlexboxLayout.LayoutParams lpn0 = new FlexboxLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT);
        lpn0.setFlexGrow(1);
        flnameCoalayer.addView(tvdropname,lpn0);

        TextView drpnName = new TextView(dstnewContext);
        drpnName.setBackground(dstnewContext.getResources().getDrawable(R.drawable.edtxtcomb_resoc));
        drpnName.setGravity(Gravity.LEFT);
        drpnName.setTextSize((float)textsize + 5);
        drpnName.setHint("Select");
        drpnName.setId(eachdrop.get(1));
        drpnName.setTextColor(Color.rgb(0,0,0));
        drpnName.setPadding(15,15,15,15);
        // The name field is a TextView, not an EditText, and is passed to resocs.dbmspinMod
        // together with the key "aLocations".
        resocs.dbmspinMod(drpnName,textsize,"aLocations");

        FlexboxLayout.LayoutParams lpn1 = new FlexboxLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT);
        lpn1.setFlexGrow(1);
        // A basis of 0.65 starts the input at 65% of the row width, and the label (grow 1, no
        // basis) takes what is left. If the label cannot fit in that space, the row wraps.
        lpn1.setFlexBasisPercent(0.65f);
        flnameCoalayer.addView(drpnName,lpn1);

        FlexboxLayout flodoCoalayer = new FlexboxLayout(dstnewContext);
        flodoCoalayer.setAlignContent(AlignContent.FLEX_START);
        flodoCoalayer.setAlignItems(AlignItems.FLEX_START);
        flodoCoalayer.setFlexDirection(FlexDirection.ROW);
        flodoCoalayer.setFlexWrap(FlexWrap.WRAP);

        TextView tvdropodo = new TextView(dstnewContext);
        tvdropodo.setBackground(dstnewContext.getResources().getDrawable(R.drawable.txview_resoc));
        tvdropodo.setGravity(Gravity.LEFT);
        tvdropodo.setTextSize((float)textsize + 5);
        tvdropodo.setText(odoLabel);
        tvdropodo.setTextColor(Color.rgb(0,0,0));
        tvdropodo.setPadding(15,15,15,15);

        FlexboxLayout.LayoutParams lpo0 = new FlexboxLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT);
        lpo0.setFlexGrow(1);
        flodoCoalayer.addView(tvdropodo,lpo0);

        // Unlike the name field, the odometer value is typed directly into an EditText.
        EditText drpodoname = new EditText(dstnewContext);
        drpodoname.setBackground(dstnewContext.getResources().getDrawable(R.drawable.edtxtcomb_resoc));
        drpodoname.setGravity(Gravity.LEFT);
        drpodoname.setTextSize((float)textsize + 5);
        drpodoname.setTextColor(Color.rgb(0,0,0));
        drpodoname.setPadding(15,15,15,15);
        drpodoname.setId(eachdrop.get(2));

        FlexboxLayout.LayoutParams lpo1 = new FlexboxLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT);
        lpo1.setFlexGrow(1f);
        lpo1.setFlexBasisPercent(0.65f);
        flodoCoalayer.addView(drpodoname,lpo1);

        FlexboxLayout flarrivalCoalayer = new FlexboxLayout(dstnewContext);
        flarrivalCoalayer.setAlignContent(AlignContent.FLEX_START);
        flarrivalCoalayer.setAlignItems(AlignItems.FLEX_START);
        flarrivalCoalayer.setFlexDirection(FlexDirection.ROW);
        flarrivalCoalayer.setFlexWrap(FlexWrap.WRAP);

        TextView tvarrival = new TextView(dstnewContext);
        tvarrival.setBackground(dstnewContext.getResources().getDrawable(R.drawable.txview_resoc));
        tvarrival.setGravity(Gravity.LEFT);
        tvarrival.setTextSize((float)textsize + 5);
        tvarrival.setText(arrivalLabel);
        tvarrival.setTextColor(Color.rgb(0,0,0));
        tvarrival.setPadding(15,15,15,15);

        FlexboxLayout.LayoutParams lpn = new FlexboxLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT);
        lpn.setFlexGrow(1);
        flarrivalCoalayer.addView(tvarrival,lpn);

        Button btnarrivalname = new Button(dstnewContext);
        btnarrivalname.setBackground(dstnewContext.getResources().getDrawable(R.drawable.edtxtdta_resoc));
        // This zero padding is later replaced by 15 on every side. Clearing the minimum height and
        // width removes the Button defaults, so the fixed 65-pixel layout height is not pushed
        // larger.
        btnarrivalname.setPadding(0,0,0,0);
        btnarrivalname.setMinHeight(0);
        btnarrivalname.setMinWidth(0);
        btnarrivalname.setGravity(Gravity.LEFT);
        btnarrivalname.setTextSize((float)textsize + 5);
        btnarrivalname.setHint("Select");
        btnarrivalname.setAllCaps(false);
        btnarrivalname.setTextColor(Color.rgb(0,0,0));
        btnarrivalname.setPadding(15,15,15,15);

        // The click passes the button itself to resocs.freenox, so whatever that helper does is
        // tied to this button.
        btnarrivalname.setOnClickListener(v -> {
            resocs.freenox(btnarrivalname);
        });
        btnarrivalname.setId(eachdrop.get(3));

        FlexboxLayout.LayoutParams lpar = new FlexboxLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT);
        lpar.setFlexGrow(1f);
        // The basis is 0.5 here, smaller than the 0.65 of the text inputs, and the height is fixed
        // at 65 pixels rather than wrapping its content.
        lpar.setFlexBasisPercent(0.5f);
        lpar.height = 65;
        flarrivalCoalayer.addView(btnarrivalname,lpar);

        FlexboxLayout fltimeleftCoalayer = new FlexboxLayout(dstnewContext);
        fltimeleftCoalayer.setAlignContent(AlignContent.FLEX_START);
        fltimeleftCoalayer.setAlignItems(AlignItems.FLEX_START);
        fltimeleftCoalayer.setFlexDirection(FlexDirection.ROW);
        fltimeleftCoalayer.setFlexWrap(FlexWrap.WRAP);

        TextView tvtimeleft = new TextView(dstnewContext);
        tvtimeleft.setBackground(dstnewContext.getResources().getDrawable(R.drawable.txview_resoc));
        tvtimeleft.setGravity(Gravity.LEFT);
        tvtimeleft.setTextSize((float)textsize + 5);
        tvtimeleft.setText(timeLeftLabel);
        tvtimeleft.setTextColor(Color.rgb(0,0,0));
        tvtimeleft.setPadding(15,15,15,15);

        FlexboxLayout.LayoutParams lpuc0 = new FlexboxLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT);
        lpuc0.setFlexGrow(1);
        fltimeleftCoalayer.addView(tvtimeleft,lpuc0);

        // Built like the arrival button except that its minimum width and height are left at the
        // Button defaults.
        Button btntimeleft = new Button(dstnewContext);
        btntimeleft.setBackground(dstnewContext.getResources().getDrawable(R.drawable.edtxtdta_resoc));
        btntimeleft.setGravity(Gravity.LEFT);
        btntimeleft.setTextSize((float)textsize + 5);
        btntimeleft.setHint("Select");
        btntimeleft.setAllCaps(false);
        btntimeleft.setTextColor(Color.rgb(0,0,0));
        btntimeleft.setPadding(15,15,15,15);

        btntimeleft.setOnClickListener(v -> {
            resocs.freenox(btntimeleft);
        });
        btntimeleft.setId(eachdrop.get(4));

        FlexboxLayout.LayoutParams lpuc1 = new FlexboxLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT);
        lpuc1.setFlexGrow(1f);
        lpuc1.setFlexBasisPercent(0.5f);
        lpuc1.height = 65;
        fltimeleftCoalayer.addView(btntimeleft,lpuc1);

        // Prefill runs only when the list holds more than two entries. Entries 0 to 3 then go to
        // the name, odo, arrival and time-left inputs in that order, so with no prefill the
        // buttons show their "Select" hints.
        if(aAssignmentsDistrackdropdata.size() > 2){
            drpnName.setText(aAssignmentsDistrackdropdata.get(0));
            drpodoname.setText(aAssignmentsDistrackdropdata.get(1));
            btnarrivalname.setText(aAssignmentsDistrackdropdata.get(2));
            btntimeleft.setText(aAssignmentsDistrackdropdata.get(3));
        }

        // One params object is reused for all four rows, giving each a full-width row with a
        // 25-pixel top margin.
        LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        lpp.setMargins(0, 25, 0, 0);
        rcldropBackground.addView(flnameCoalayer,lpp);
        rcldropBackground.addView(flodoCoalayer,lpp);
        rcldropBackground.addView(flarrivalCoalayer,lpp);
        rcldropBackground.addView(fltimeleftCoalayer,lpp);

        LinearLayout.LayoutParams lppps = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        lppps.setMargins(0, 20, 0, 0);
        // A 20-pixel top margin separates this card from whatever is already in parent, and every
        // call appends one more card at the end.
        parent.addView(rcldropBackground,lppps);
    }
}
