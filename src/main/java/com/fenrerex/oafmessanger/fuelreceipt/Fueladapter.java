package com.fenrerex.oafmessanger.fuelreceipt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrerex.oafmessanger.R;

import java.util.ArrayList;

/**
 * Adapter over column-major data: fuelData.get(column).get(row).
 */
public class Fueladapter extends RecyclerView.Adapter<Fueladapter.ViewHolder>
{

    /**
     * Column 0 holds dates, 1 vehicle registrations, 2 origins, and column 4 the value handed to
     * the click listener. Every column read here must be at least as long as column 0.
     */
    private ArrayList<ArrayList<String>> fuelData;
    private LayoutInflater layoutInflater;
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    Fueladapter(Context context, ArrayList<ArrayList<String>> fuelData)
    {
        this.layoutInflater = LayoutInflater.from(context);
        this.fuelData = fuelData;

    }

    // inflates the row layout from xml when needed
    @Override
    public Fueladapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = layoutInflater.inflate(R.layout.summaryfuel, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextViews in each row
    @Override
    public void onBindViewHolder(Fueladapter.ViewHolder holder, int position)
    {
        String date = fuelData.get(0).get(position);
        String vehicleReg = fuelData.get(1).get(position);
        String origin = fuelData.get(2).get(position);
        ((TextView) holder.itemView.findViewById(R.id.fueldate)).setText(date);
        ((TextView) holder.itemView.findViewById(R.id.fuelreceipnt)).setText(vehicleReg);
        ((TextView) holder.itemView.findViewById(R.id.fuelamnt)).setText(origin);
    }

    // total number of rows
    @Override
    public int getItemCount()
    {
        // The row count comes from column 0 alone, so a shorter column 1, 2 or 4 makes binding or
        // clicking throw.
        return fuelData.get(0).size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView dateView;

        ViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.fueldate);
            // Only the date cell is clickable, not the whole row.
            dateView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // Sends the row's column-4 entry, not the row index. Nothing happens when no listener
            // is set.
            if (mClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) mClickListener.onItemClick(view, fuelData.get(4).get(getAdapterPosition()));
        }
    }

    // convenience method for getting data at click position
    String getItem(int position)
    {
        return fuelData.get(0).get(position);
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener)
    {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener
    {
        /**
         * The String carries the column-4 value of the clicked row.
         */
        void onItemClick(View view, String recordCode);
    }
}
