/*
 * Lists stored push messages, marking unread ones, showing a relative time and an optional image,
 * and offering a delete button on each row. Each push_model carries the fields saved by the
 * messaging service. Its noti_state of "no" means unread, and those rows get a light blue
 * background. Taps on the row and on its delete button both go to one ClickListener, which tells
 * them apart by the type string "check" or "delete". Delete buttons show only on items whose
 * delete_try flag is set, so delete mode is switched by changing the items and rebinding.
 */
package com.dorvotor.allqr.Recycerview;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvotor.allqr.Model.push_model;
import com.dorvotor.allqr.R;
import com.dorvotor.allqr.Util.TIME_MAXIMUM;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class Push_message_Adapter extends RecyclerView.Adapter<Push_message_Adapter.ViewHolder> {

    ArrayList<push_model>push_models;
    private Context mContext;



    public Push_message_Adapter(ArrayList<push_model>push_models, Context context)
    {
        this.push_models=push_models;

        mContext=context;


    }


    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_push_message, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        Log.d("notititi","noti_pk: "+push_models.get(position).getUser_push_message_num());
        Log.d("notititi","noti_title: "+push_models.get(position).getNoti_title());
        Log.d("notititi","noti_content: "+push_models.get(position).getNoti_content());
        Log.d("notititi","noti_type: "+push_models.get(position).getNoti_type());
        Log.d("notititi","noti_time: "+push_models.get(position).getNoti_time());
        Log.d("notititi","noti_state: "+push_models.get(position).getNoti_state());
        Log.d("notititi","noti_image: "+push_models.get(position).getNoti_image());
        Log.d("notititi","noti_user_nickname: "+push_models.get(position).getNoti_user_nickname());


        // "no" is the state MyFirebaseMessagingService stores with each new message. Any other
        // value, including null, is treated as read and gets a white background.
        if("no".equals(push_models.get(position).getNoti_state()))
        {

            holder.push_check.setBackgroundColor(Color.parseColor("#E4F2FF"));
        }else
        {
            holder.push_check.setBackgroundColor(Color.parseColor("#ffffff"));

        }

        holder.push_text.setText(push_models.get(position).getNoti_content());

        String noti_time;

        long long_time;
        // TIME_MAXIMUM turns the stored time text into milliseconds, and its static
        // formatTimeString builds the displayed text; the wording is decided there.
        long_time= new TIME_MAXIMUM().getMilliFromDate(push_models.get(position).getNoti_time());
        noti_time = TIME_MAXIMUM.formatTimeString(long_time);
        holder.push_date.setText(noti_time);






        //1, 3, 4 타입은 이미지를 표시하지 않음


        if("1".equals(push_models.get(position).getNoti_type())||"3".equals(push_models.get(position).getNoti_type())||"4".equals(push_models.get(position).getNoti_type()))
        {
            // INVISIBLE keeps the image slot's space, so text in these rows lines up with rows
            // that have images.
            holder.push_image_view.setVisibility(View.INVISIBLE);
        }else {
            holder.push_image_view.setVisibility(View.VISIBLE);
            // The placeholder shows while loading. DiskCacheStrategy.ALL caches both the source
            // and the resized image on disk, so showing the list again can load from disk.
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.image_loading);
            options.diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(mContext).load(push_models.get(position).getNoti_image()).apply(options).into(holder.push_image_view);
        }

        if(push_models.get(position).isDelete_try())
        {
            holder.delete_button_one.setVisibility(View.VISIBLE);

        }else
        {
            // GONE removes the button's space when the row is not in delete mode.
            holder.delete_button_one.setVisibility(View.GONE);
        }

        // The whole row reports "check" with its bind-time position. SetOnClickListener must have
        // been called before any tap.
        holder.push_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onItemClicked( position, "check");

            }
        });

        // The delete button reports "delete" with the same position, so the caller can tell it
        // apart from a row tap.
        holder.delete_button_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onItemClicked( position, "delete");

            }
        });

    }

    @Override
    public int getItemCount() {
        return push_models.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout push_check;
        TextView push_text, push_date;
        ImageView push_image_view, delete_button_one;


        public ViewHolder(View itemView) {
            super(itemView);

            push_check=itemView.findViewById(R.id.push_check);
            push_text=itemView.findViewById(R.id.push_text);
            push_date=itemView.findViewById(R.id.push_date);
            push_image_view=itemView.findViewById(R.id.push_image_view);
            delete_button_one=itemView.findViewById(R.id.delete_button_one);




        }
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
