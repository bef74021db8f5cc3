/*
 * Lists payment records with an optional day header, a time, a signed amount and a payment-type
 * label and icon. Each item's approval date is compact digit text that transformDate parses; the
 * shared time_format and month_format then render the time and the day. The day header appears
 * only on rows whose isFirst_check flag is set by whoever builds the list. The amount's sign and
 * colour depend on doc_type, and the label and icon depend on issuer_cd.
 */
package com.dorvotor.allqr.Recycerview;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvotor.allqr.Model.payment;
import com.dorvotor.allqr.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Payment_history_Adapter extends RecyclerView.Adapter<Payment_history_Adapter.ViewHolder> {

    private Context mContext;
    private ArrayList<payment> payments;
    /**
     * Both are built once in the constructor and reused on every bind. time_format gives hour and
     * minute, and month_format gives year, month and day, each number followed by its Korean unit.
     */
    SimpleDateFormat time_format ;
    SimpleDateFormat month_format;


    public Payment_history_Adapter(ArrayList<payment> payments, Context context)
    {
        this.payments=payments;
        mContext=context;

        time_format = new SimpleDateFormat("HH시 mm분");
        month_format = new SimpleDateFormat("yyyy년 MM월 dd일");

    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_payment_history, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView pay_type, pay_date, pay_time, pay_price;
        ImageView pay_image_view;




        public ViewHolder(View itemView) {
            super(itemView);


            pay_date=itemView.findViewById(R.id.pay_date);

            pay_image_view=itemView.findViewById(R.id.pay_image_view);
            pay_price=itemView.findViewById(R.id.pay_price);
            pay_time=itemView.findViewById(R.id.pay_time);

            pay_type=itemView.findViewById(R.id.pay_type);



        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        // Only a row flagged isFirst_check shows the day header. The others use GONE, so no blank
        // space is left where the header would be.
        if(payments.get(position).isFirst_check()) {

            Log.d("recive_date",":::::"+payments.get(position).getApproval_date());
            Date time = transformDate(payments.get(position).getApproval_date());

            holder.pay_date.setText(""+month_format.format(time));
            Log.d("recive_date",":::::"+month_format.format(time));
            holder.pay_date.setVisibility(View.VISIBLE);
        }else

        {
            holder.pay_date.setVisibility(View.GONE);
        }



        // The date is parsed again for the time line, whether or not the header branch already
        // parsed it.
        Date time = transformDate(payments.get(position).getApproval_date());

        holder.pay_time.setText(""+time_format.format(time));

        // The amount text must be a whole number that fits in an int. The pattern inserts
        // thousands separators, e.g. "1234567" becomes "1,234,567".
        DecimalFormat formatter = new DecimalFormat("###,###");
        int p= Integer.parseInt(payments.get(position).getAmount());
        // Only doc_type "0210" gets a plus sign and black text, e.g. "+1,234,567원". Any other
        // value, including null, gets a minus sign and pink text.
        if(("0210").equals(payments.get(position).getDoc_type()))
        {
            holder.pay_price.setText("+"+formatter.format(p)+"원");
            holder.pay_price.setTextColor(Color.parseColor("#000000"));
        }else
        {
            holder.pay_price.setText("-"+formatter.format(p)+"원");
            holder.pay_price.setTextColor(Color.parseColor("#E91E63"));
        }

        // Codes "KK" and "VK" each pick their own label and icon. Every other code falls through
        // to the default label and icon.
        switch(payments.get(position).getIssuer_cd())
        {

            case "KK" :
                holder.pay_type.setText("카카오페이");
                holder.pay_image_view.setImageResource(R.drawable.select_kkf);
                break;
            case "VK" :
                holder.pay_type.setText("SSGPAY");
                holder.pay_image_view.setImageResource(R.drawable.select_sg);
                break;
            default :
                holder.pay_type.setText("앱카드");
                holder.pay_image_view.setImageResource(R.drawable.select_hps);
                break;

        }



    }

    @Override
    public int getItemCount() {
        return payments.size();
    }



    /**
     * Reads fourteen digits as year, month, day, hour, minute and second in the device's default
     * time zone. For example, text ending in "124751" gives 12:47:51, which time_format shows as
     * "12시 47분". On a parse failure it prints the stack trace and returns null.
     */
    public Date transformDate(String date)
    {
        Date time=null;
        // "20201203124751"
        String inputFormat = "yyyyMMddHHmmss";

        SimpleDateFormat transFormat = new SimpleDateFormat(inputFormat);
        try
        {
            time = transFormat.parse(date);

        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return time;
    }



    private ClickListener mClickListener;

    //callbacks
    public interface ClickListener {
        void onItemClicked(int position, String type);

    }

    public void SetOnClickListener(final ClickListener mItemClickListener) {
        this.mClickListener = mItemClickListener;

    }
}
