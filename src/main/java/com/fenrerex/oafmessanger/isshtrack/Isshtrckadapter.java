/*
 * Binds the column-segmented record lists from Isshtrackui to rows inflated from the
 * summaryisshtrack layout. Row i shows entry i of the first three lists (date, truck,
 * transporter), and the row count is the size of the first list. Tapping a row's date view passes
 * that row's entry from the fifth list, the record code, to the ItemClickListener set through
 * setClickListener.
 */
package com.fenrerex.oafmessanger.isshtrack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrerex.oafmessanger.R;

import java.util.ArrayList;

public class Isshtrckadapter extends RecyclerView.Adapter<Isshtrckadapter.ViewHolder> {

    /**
     * Lists 1, 2 and 4 are read at every position below the size of list 0, so each must be at
     * least that long.
     */
    private ArrayList<ArrayList<String>> recordData;
    private LayoutInflater layoutInflater;
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    Isshtrckadapter(Context context, ArrayList<ArrayList<String>> rcordData) {
        this.layoutInflater = LayoutInflater.from(context);
        this.recordData = rcordData;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.summaryisshtrack, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the text views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String dateText = recordData.get(0).get(position);
        String truckText = recordData.get(1).get(position);
        String transporterText = recordData.get(2).get(position);

        TextView date=holder.itemView.findViewById(R.id.isshtrckdate);
        // Truck and transporter text go into the layout's isshtrckreceipnt and isshtrckamnt views
        // respectively.
        TextView truckView=holder.itemView.findViewById(R.id.isshtrckreceipnt);
        TextView transporterView=holder.itemView.findViewById(R.id.isshtrckamnt);

        date.setText(dateText);
        truckView.setText(truckText);
        transporterView.setText(transporterText);

    }

    // total number of rows
    @Override
    public int getItemCount() {
        // An empty result gives zero rows, but recordData must still hold a first list.
        return recordData.get(0).size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView dateView;

        ViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.isshtrckdate);

            // Only the date view listens, so taps elsewhere in the row do not open the record.
            dateView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // The NO_POSITION check drops taps on a holder that currently has no adapter position,
            // such as during a layout change.
            if (mClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) mClickListener.onItemClick(view, recordData.get(4).get(getAdapterPosition()));
        }
    }

    // convenience method for getting data at click position
    String getItem(int id) {
        // Returns the date column entry for the given row.
        return recordData.get(0).get(id);
    }

    // allows clicks events to be caught
    void setClickListener( ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // receives the reference of the clicked record
    public interface ItemClickListener {
        void onItemClick(View view, String recordCode);
    }
}
