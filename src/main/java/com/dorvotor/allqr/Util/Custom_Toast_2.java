/*
 * Shows a short toast as soon as it is constructed, using the item_custom_toast layout with the
 * given text, placed around the centre of the screen.
 */
package com.dorvotor.allqr.Util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvotor.allqr.R;

public class Custom_Toast_2 {
    String toast_text;
    Context mcontext;


    @SuppressLint("ShowToast")
    public Custom_Toast_2 (String toast_text, Context mcontext){
        this.toast_text = toast_text;
        this.mcontext = mcontext;

        Toast toast;
        View layout;

        // makeText only supplies the toast object; setView swaps in the inflated layout that
        // carries the text.
        toast = Toast.makeText(mcontext, this.toast_text, Toast.LENGTH_SHORT);
        layout = ((LayoutInflater) this.mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_custom_toast, null, false);

        TextView textView = layout.findViewById(R.id.toast_text);//화면에 뿌리는 text
        textView.setText(toast_text);

        toast.setView(layout);
        // With CENTER gravity, a positive y offset of 200 moves the toast 200 pixels below the
        // centre.
        toast.setGravity(Gravity.CENTER, 0, 200); // x,y축 설정.
        toast.show();

    }


}
