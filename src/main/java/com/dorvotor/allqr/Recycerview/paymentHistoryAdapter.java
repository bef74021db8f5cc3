/*
 * Binds a list of payment records to RecyclerView rows and reports taps on a row's cancel button
 * to a listener that the host registers. onCreateViewHolder inflates one item layout per row, and
 * the ViewHolder caches its child views. onBindViewHolder fills those views from the record at the
 * given position. It picks the approval-number text by pay type, and the state label and cancel
 * box by doc type. The constructor stores the list reference it is given rather than a copy, so
 * later changes to that list appear only after the host notifies the adapter.
 */
package com.dorvotor.allqr.Recycerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvotor.allqr.Model.paymentItem;
import com.dorvotor.allqr.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class paymentHistoryAdapter extends RecyclerView.Adapter<paymentHistoryAdapter.ViewHolder> {
    private ArrayList<paymentItem> mData = null;

    public interface OnCancelBtnClickListener{
        void onCancelBtnClick(int position);
    }

    /**
     * Stays null until set. onBindViewHolder attaches the click handler only when this is
     * non-null, so rows bound before registration get no handler until they are bound again.
     */
    public paymentHistoryAdapter.OnCancelBtnClickListener mListener = null;

    public void setOnCancelBtnClickListener(paymentHistoryAdapter.OnCancelBtnClickListener listener){
        this.mListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout payment_card, payment_cancel_box;
        TextView issuer_nm, payment_state, card_num, amount, approval_date;
        TextView cancel_btn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            payment_card = itemView.findViewById(R.id.payment_card);
            payment_cancel_box = itemView.findViewById(R.id.payment_cancel_box);
            payment_state = itemView.findViewById(R.id.payment_state);
            issuer_nm = itemView.findViewById(R.id.issuer_nm);
            card_num = itemView.findViewById(R.id.card_num);
            amount = itemView.findViewById(R.id.amount);
            approval_date = itemView.findViewById(R.id.approval_date);
            cancel_btn = itemView.findViewById(R.id.payment_cancel_button);
        }
    }


    public paymentHistoryAdapter(ArrayList<paymentItem> list) {
        mData = list;
    }

    @NonNull
    @Override
    public paymentHistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.recyclerview_payment_item, parent, false);
        paymentHistoryAdapter.ViewHolder vh = new paymentHistoryAdapter.ViewHolder(view);
        return vh;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(@NonNull final paymentHistoryAdapter.ViewHolder holder, final int position) {
        holder.issuer_nm.setText(mData.get(position).getIssuer_nm());
        // The regex strips only leading zeros, so "000015000" shows as "15000". An all-zero amount
        // becomes an empty string and the label reads with no digits.
        holder.amount.setText("금액: " + mData.get(position).getAmount().replaceAll("^0+", "") + "원"); // 앞자리 0 삭제
        // equals is called on the pay type, so a null pay type throws here. The ZRP case shows the
        // transaction number with an H prefix instead of the approval number.
        if (mData.get(position).getPay_type().equals("ZRP")) {
            holder.card_num.setText("승인 번호: H" + mData.get(position).getTransact_num());
        } else {
            holder.card_num.setText("승인 번호: " + mData.get(position).getApproval_num());
        }

        // A doc type other than these two codes leaves the state label, cancel box and weight sum
        // as they were last bound, so a recycled row keeps them.
        if (mData.get(position).getDoc_type().equals("0210")) {
            holder.payment_state.setText("결제");
            holder.payment_cancel_box.setVisibility(View.VISIBLE);
            // The card's weight sum is 9 while the cancel box is visible and 6 while it is gone.
            holder.payment_card.setWeightSum(9);
            holder.cancel_btn.setText("결제 취소");
            holder.cancel_btn.setTextColor(Color.parseColor("#E04848"));
        } else if (mData.get(position).getDoc_type().equals("0430")) {
            holder.payment_state.setText("결제취소");
            holder.payment_cancel_box.setVisibility(View.GONE);
            holder.payment_card.setWeightSum(6);
        }

        // Parses a 14-digit year-month-day-hour-minute-second string and rewrites it with dots
        // between date parts and colons between time parts. Both formats use the default locale
        // and time zone, so the time is not shifted.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmss");
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format2 = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        Date d = null;
        try {
            d = format1.parse(mData.get(position).getApproval_date());
            String formatted_approval_date = format2.format(d);
            holder.approval_date.setText(formatted_approval_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (mListener != null) {
            holder.cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time, not the row's current adapter
                    // position.
                    mListener.onCancelBtnClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reads the size of the stored list, so a null list passed to the constructor throws here.
        return mData.size();
    }
}
