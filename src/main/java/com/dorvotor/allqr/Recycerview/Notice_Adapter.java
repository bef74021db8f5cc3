/*
 * Lists notices with their title and the date part of their date text, and reports row taps to a
 * ClickListener. Each notice's getDate value is split on spaces and only the first piece is shown,
 * so a "date time" value shows just its date. The click handler is attached in onBindViewHolder,
 * so the listener must be set before rows are bound for it to take effect.
 */
package com.dorvotor.allqr.Recycerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvotor.allqr.Model.notice;
import com.dorvotor.allqr.R;

import java.util.ArrayList;

public class Notice_Adapter extends RecyclerView.Adapter<Notice_Adapter.ViewHolder> {
    private ArrayList<notice> notices;
    private Context mContext;

    public Notice_Adapter(ArrayList<notice> notices, Context context) {
        this.notices = notices;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_notice, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.noticeTitle.setText(notices.get(position).getTitle());

        // With no space in the text, split returns the whole string as dates[0]. An empty string
        // yields one empty piece, so dates[0] still exists.
        String dates[] = notices.get(position).getDate().split(" ");
        holder.noticeDate.setText(dates[0]);

        // Rows bound while mClickListener is null get no click handler and stay untappable until
        // they are bound again.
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
        return notices.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView noticeTitle;
        TextView noticeDate;
        AppCompatImageView noticeButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            noticeTitle = itemView.findViewById(R.id.noticeTitle);
            noticeDate = itemView.findViewById(R.id.noticeDate);
            noticeButton = itemView.findViewById(R.id.noticeButton);
        }
    }

    /**
     * Null until SetOnClickListener is called.
     */
    private Notice_Adapter.ClickListener mClickListener;

    public interface ClickListener {
        void onItemClick(int position);
    }

    public void SetOnClickListener(final Notice_Adapter.ClickListener mItemClickListener) {
        this.mClickListener = mItemClickListener;
    }

}
