/*
 * Binds a list of event items to image cards that show each event's period, and reports taps to a
 * ClickListener set by the caller. getItemViewType gives position 0 type 0, so onCreateViewHolder
 * inflates a separate first-card layout for it; every other row uses the regular card. Each bind
 * loads the image with Glide from TaskServer.ip plus the item's image path and reformats the start
 * and end dates.
 */
package com.dorvotor.allqr.Recycerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvotor.allqr.Model.event;
import com.dorvotor.allqr.R;
import com.dorvotor.allqr.Util.TaskServer;
import com.dorvotor.allqr.view.CornerImageView;
import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Event_Adapter extends RecyclerView.Adapter<Event_Adapter.ViewHolder> {
    private ArrayList<event> events;
    private Context mContext;

    public Event_Adapter(ArrayList<event> events, Context context) {
        this.events = events;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Type 0 only ever comes from position 0 (see getItemViewType), so only the first card
        // uses this layout.
        if (viewType == 0) {
            v = inflater.inflate(R.layout.item_event_card_first, parent, false);
            return new ViewHolder(v);
        } else {
            v = inflater.inflate(R.layout.item_event_card, parent, false);
            return new ViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The image path is appended to TaskServer.ip, so getImage must return a path relative to
        // that address. The placeholder shows until loading finishes.
        Glide.with(mContext)
                .load(TaskServer.ip + events.get(position).getImage())
                .placeholder(R.drawable.bbb121)
                .into(holder.eventImage);

        try {
            // Dates arrive as year-month-day text and are shown as month/day only, joined with " ~
            // ". If either date fails to parse, the stack trace is printed and the term text keeps
            // whatever it showed before, which on a recycled row is the previous item's value.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd");

            Date eventStartDate = dateFormat.parse(events.get(position).getStart_date());
            Date eventEndDate = dateFormat.parse(events.get(position).getEnd_date());

            String start_date = formatter.format(eventStartDate);
            String end_date = formatter.format(eventEndDate);

            holder.eventTerm.setText(start_date + " ~ " + end_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The listener is attached only if it was set before this bind, so rows bound earlier get
        // no click handler. The position passed on click is the one captured at bind time.
        if (mClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        else
            return 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView eventTerm;
        CornerImageView eventImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            eventImage = itemView.findViewById(R.id.eventImage);
            // dp_6 (6dp) is turned into whole pixels for the corner radius.
            eventImage.setRoundCorner(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_6));

            eventTerm = itemView.findViewById(R.id.event_term);
        }
    }

    /**
     * Null until SetOnClickListener is called.
     */
    private Event_Adapter.ClickListener mClickListener;

    public interface ClickListener {
        void onItemClick(int position);
    }

    public void SetOnClickListener(final Event_Adapter.ClickListener mItemClickListener) {
        this.mClickListener = mItemClickListener;
    }
}
