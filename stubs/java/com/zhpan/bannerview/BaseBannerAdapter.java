// Stand-in for the zhpan banner adapter: a RecyclerView adapter that inflates getLayoutId pages and reports page taps.
package com.zhpan.bannerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerAdapter<T, VH extends BaseViewHolder<T>> extends RecyclerView.Adapter<VH> {

    List<T> data = new ArrayList<>();
    BannerViewPager.OnPageClickListener pageClickListener;

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        // ViewPager2 takes only pages that fill it.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return createViewHolder(parent, itemView, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        onBind(holder, data.get(position), position, data.size());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int page = holder.getAdapterPosition();
                if (pageClickListener != null && page != RecyclerView.NO_POSITION) {
                    pageClickListener.onPageClick(page);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count here is just the list size, with no loop pages; the zhpan adapter, when
        // looping is on and there is more than one page, reports a larger count and maps each
        // position back to a list index.
        return data.size();
    }

    protected abstract void onBind(VH holder, T data, int position, int pageSize);

    public abstract VH createViewHolder(@NonNull ViewGroup parent, View itemView, int viewType);

    public abstract int getLayoutId(int viewType);
}
