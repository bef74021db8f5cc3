// Stand-in for the zhpan banner page holder: a RecyclerView.ViewHolder that loads image URLs with Glide.
package com.zhpan.bannerview;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bindData(T data, int position, int pageSize);

    protected View findView(int viewId) {
        return itemView.findViewById(viewId);
    }

    protected void setImageResource(int viewId, String url) {
        Glide.with(itemView).load(url).into((ImageView) findView(viewId));
    }
}
