/*
 * Shows a list of month labels in which items can be flagged as selected, and forwards taps on a
 * label to a ClickListener. onBindViewHolder reads each month_calender item's text and isSelect
 * flag. Selected items show the marker image and blue text; the others hide the marker and use
 * dark text. Views change only when rebound, so a new selection must be written into the items and
 * the adapter notified.
 */
package com.dorvotor.allqr.Recycerview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvotor.allqr.Model.month_calender;
import com.dorvotor.allqr.R;

import java.util.ArrayList;

public class Month_calender_Adapter extends RecyclerView.Adapter<Month_calender_Adapter.ViewHolder> {

    private Context mContext;
    private ArrayList<month_calender> month_calenders;

    public Month_calender_Adapter(ArrayList<month_calender> month_calenders, Context context)
    {
        this.month_calenders=month_calenders;
        mContext=context;
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_month_calender, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView month_text;
        ImageView select_image;

        public ViewHolder(View itemView) {
            super(itemView);


            month_text=itemView.findViewById(R.id.month_text);

            select_image=itemView.findViewById(R.id.select_image);

        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        holder.month_text.setText(month_calenders.get(position).getMonth());

        if(!month_calenders.get(position).isSelect())
        {
            // INVISIBLE rather than GONE keeps the marker's space, so the label does not shift
            // when the selection changes.
            holder.select_image.setVisibility(View.INVISIBLE);
            holder.month_text.setTextColor(Color.parseColor("#202426"));

        }else
        {
            holder.select_image.setVisibility(View.VISIBLE);
            holder.month_text.setTextColor(Color.parseColor("#3181F6"));
        }

        // Only the text view is clickable, not the whole row. The listener is read at click time,
        // so SetOnClickListener must have been called before any tap.
        holder.month_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onItemClicked( position);

            }
        });


    }

    @Override
    public int getItemCount() {
        return month_calenders.size();
    }

    /**
     * Set through SetOnClickListener; there is no default.
     */
    private ClickListener mClickListener;

    //callbacks
    public interface ClickListener {
        void onItemClicked(int position);

    }

    public void SetOnClickListener(final ClickListener mItemClickListener) {
        this.mClickListener = mItemClickListener;

    }
}
