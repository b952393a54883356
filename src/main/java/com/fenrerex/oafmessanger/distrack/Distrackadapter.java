/*
 * Feeds a RecyclerView with one distance-tracker record per row from column-wise lists.
 * distrackData holds parallel lists indexed by row: list 0 sets the row count, lists 0 to 2 fill
 * the date, receipt and amount views, and list 4 supplies the value handed to the click listener.
 * Taps on a row's date view go to the ItemClickListener given through setClickListener.
 */
package com.fenrerex.oafmessanger.distrack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrerex.oafmessanger.R;

import java.util.ArrayList;

public class Distrackadapter extends RecyclerView.Adapter<Distrackadapter.ViewHolder> {

    /**
     * Lists 0, 1, 2 and 4 must each have at least as many entries as list 0.
     */
    private ArrayList<ArrayList<String>> distrackData;
    private LayoutInflater layoutInflater;
    private ItemClickListener mClickListener;

    Distrackadapter(Context context, ArrayList<ArrayList<String>> distrackData) {

        this.layoutInflater = LayoutInflater.from(context);
        this.distrackData = distrackData;


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.summarydistrack, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Row 3, for example, shows distrackData.get(0).get(3) as its date and the entries at
        // index 3 of lists 1 and 2 beside it.
        String tpndidte = distrackData.get(0).get(position);
        String tpndirecid = distrackData.get(1).get(position);
        String tpndidistext = distrackData.get(2).get(position);
        TextView distrackdate = holder.itemView.findViewById(R.id.distrackdate);
        distrackdate.setText(tpndidte);
        TextView distrackreceipnt = holder.itemView.findViewById(R.id.distrackreceipnt);
        distrackreceipnt.setText(tpndirecid);

        TextView distrackamnt = holder.itemView.findViewById(R.id.distrackamnt);
        distrackamnt.setText(tpndidistext);

    }


    @Override
    public int getItemCount() {
        // The row count comes from list 0 alone.
        return distrackData.get(0).size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView distrackdate;

        ViewHolder(View itemView) {
            super(itemView);
            distrackdate = itemView.findViewById(R.id.distrackdate);
            // Only the date view is clickable, not the whole row.
            distrackdate.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION while the holder is not bound to a row, and
            // such taps are ignored, as are all taps while no listener is set.
            if (mClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The listener gets the list-4 entry for this row, not the position.
                mClickListener.onItemClick(view, distrackData.get(4).get(getAdapterPosition()));
            }
        }
    }

    /**
     * Returns the list-0 (date) entry, not the list-4 value the click listener receives.
     */
    String getItem(int id) {
        return distrackData.get(0).get(id);
    }

    /**
     * May be called after construction. Until it is, mClickListener is null and taps do nothing.
     */
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }


    public interface ItemClickListener {
        void onItemClick(View view, String recordCode);
    }
}
