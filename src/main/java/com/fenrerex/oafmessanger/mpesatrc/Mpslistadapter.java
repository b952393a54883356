package com.fenrerex.oafmessanger.mpesatrc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrerex.oafmessanger.R;

import java.util.ArrayList;

/**
 * Shows rows from parallel lists in mpesaData: list 0 gives the date, list 1 the recipient, list 2
 * the amount, and list 4 the value passed on click. Every list used must be at least as long as
 * list 0.
 */
public class Mpslistadapter extends RecyclerView.Adapter<Mpslistadapter.ViewHolder> {

    private ArrayList<ArrayList<String>> mpesaData;
    private LayoutInflater layoutInflater;
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    Mpslistadapter(Context context, ArrayList<ArrayList<String>> data) {
        this.layoutInflater = LayoutInflater.from(context);
        // The list is kept as given, not copied, so later changes to it show up in the rows.
        this.mpesaData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.summarympesa, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the View in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Each of lists 0, 1 and 2 must hold an entry at this position, or get throws
        // IndexOutOfBoundsException.
        String dtdte = mpesaData.get(0).get(position);
        String dtrecipnt = mpesaData.get(1).get(position);
        String dtamnt = mpesaData.get(2).get(position);

        TextView dteobj = holder.itemView.findViewById(R.id.mpsdate);
        TextView recipntobj = holder.itemView.findViewById(R.id.mpsreceipnt);
        TextView amntobj = holder.itemView.findViewById(R.id.mpsamnt);

        dteobj.setText(dtdte);
        recipntobj.setText(dtrecipnt);
        amntobj.setText(dtamnt);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Only list 0 sets the row count, so an empty list 0 shows no rows.
        return mpesaData.get(0).size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView dateTextView;
        ViewHolder(View itemView) {
            super(itemView);
            dateTextView = itemView.findViewById(R.id.mpsdate);
            // Only the date view takes clicks, not the whole row.
            dateTextView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) mClickListener.onItemClick(view, mpesaData.get(4).get(getAdapterPosition()));
        }
    }

    // convenience method for getting data at a given row
    String getItem(int id) {
        // Returns the row's date from list 0, not the list 4 value that clicks report.
        return mpesaData.get(0).get(id);
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // callback for clicks on a row's date, receives the row's value from the fifth data list
    public interface ItemClickListener {
        /**
         * recordCode receives the row's string from list 4, not an index.
         */
        void onItemClick(View view, String recordCode);
    }
}
