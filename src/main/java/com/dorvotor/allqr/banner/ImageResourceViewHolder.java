/*
 * Banner page holder: on creation it rounds the corners of the banner_image view by the given
 * pixel amount, and on each bind it sets that view's image from the page's String data.
 */
package com.dorvotor.allqr.banner;

import android.view.View;

import androidx.annotation.NonNull;

import com.dorvotor.allqr.R;
import com.dorvotor.allqr.view.CornerImageView;
import com.zhpan.bannerview.BaseViewHolder;

public class ImageResourceViewHolder extends BaseViewHolder<String> {


    public ImageResourceViewHolder(@NonNull View itemView,int px) {
        super(itemView);
        CornerImageView ci = (CornerImageView) findView(R.id.banner_image);
        ci.setRoundCorner(px);
    }

    @Override
    public void bindData(String data, int position, int pageSize) {
        setImageResource(R.id.banner_image,data);
    }
}
