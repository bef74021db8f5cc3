/*
 * A dialog showing the custom_dialog_pro layout without a title bar.
 */
package com.dorvotor.allqr.Util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.dorvotor.allqr.R;

public class CustomProgressDialog extends Dialog {
    //상단바 없애기
    public CustomProgressDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, which comes next.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //xml 가져오기
        setContentView(R.layout.custom_dialog_pro);
    }
}
