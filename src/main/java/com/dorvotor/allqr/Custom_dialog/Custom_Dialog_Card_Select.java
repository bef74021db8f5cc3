/*
 * Shows a pop-up list of card types in which the current code is marked and a tap returns a new
 * code. The caller passes the current code to the constructor and registers a select_card_type
 * callback with SetOnClickListener before the dialog is shown. When the dialog is created, the
 * code becomes an index, and the index decides which check image is shown. A tap on a row writes
 * that row's code into select_type, passes it to the callback and dismisses the dialog, so each
 * showing reports at most one choice.
 */
package com.dorvotor.allqr.Custom_dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.dorvotor.allqr.R;

public class Custom_Dialog_Card_Select extends Dialog {
    private View.OnClickListener mPositiveListener;

    /**
     * Tappable rows. Each row's click handler sends a fixed code, and the row's field name does
     * not always match that code: select_KKF sends "KK" and select_SG2 sends "VK".
     */
    RelativeLayout select_ALL;
    RelativeLayout select_KKF;
    RelativeLayout select_ZRP;
    RelativeLayout select_SG2;
    RelativeLayout select_HPS;
    /**
     * Check marks that pair one to one with the rows above. Each one is set to either
     * check_image_true or check_false when the dialog is created.
     */
    ImageView select_ALL_image;
    ImageView select_KKF_image;
    ImageView select_ZRP_image;
    ImageView select_SG2_image;
    ImageView select_HPS_image;


    /**
     * The scrolling container that the two arrow images move to its top or bottom edge.
     */
    NestedScrollView scroll_button;
    ImageView top_scroll_button;
    ImageView bottom_scroll_button;


    /**
     * Holds the code passed in at construction and is overwritten with the tapped row's code just
     * before the callback runs. It is read only once, during onCreate, to choose the check mark.
     */
    String select_type = "";
    /**
     * Receiver of the chosen code. It must be registered before a row can be tapped, because every
     * row handler calls it directly.
     */
    private select_card_type mClickListener;

    /**
     * Stores the code as given. A null code would reach the string switch in onCreate, which needs
     * a non-null value.
     */
    public Custom_Dialog_Card_Select(@NonNull Context context, String select_cardType) {
        super(context);
        this.select_type = select_cardType;

    }

    /**
     * Callback that receives exactly one code string, one of "ALL", "KK", "ZRP", "VK" or "HPS",
     * each time a row is tapped.
     */
    public interface select_card_type {
        void select_card_type(String card_select);
    }

    /**
     * Replaces any receiver set earlier, and only the last one set is called.
     */
    public void SetOnClickListener(select_card_type listener) {
        this.mClickListener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view and every view lookup below are set up here, so they exist only after
        // the dialog has first been shown.
        super.onCreate(savedInstanceState);

        // Dims the screen behind the dialog to 80 percent. A dimAmount of 0.0 would leave it
        // undimmed and 1.0 would make it fully dark.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.custom_dialog_select_card);
        // A transparent window background lets only the layout's own shape and colour show around
        // the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Each lookup must succeed. The ids come from custom_dialog_select_card, and a missing id
        // would leave a null field that fails in the setters below.
        select_ALL = findViewById(R.id.select_all);
        select_KKF = findViewById(R.id.select_kkf);
        select_ZRP = findViewById(R.id.select_zrp);
        select_SG2 = findViewById(R.id.select_sg);
        select_HPS = findViewById(R.id.select_hps);
        select_ALL_image = findViewById(R.id.select_all_image);
        select_KKF_image = findViewById(R.id.select_kkf_image);
        select_ZRP_image = findViewById(R.id.select_zrp_image);
        select_SG2_image = findViewById(R.id.select_sg_image);
        select_HPS_image = findViewById(R.id.select_hps_image);

        top_scroll_button = findViewById(R.id.top_scroll_button);
        bottom_scroll_button = findViewById(R.id.bottom_scroll_button);
        scroll_button = findViewById(R.id.scroll_button);

        // fullScroll jumps straight to the top or bottom of the list, which is the only scrolling
        // these arrows provide.
        top_scroll_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scroll_button.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        bottom_scroll_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scroll_button.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

        // Stays -1 when the code matches none of the cases. In that case the second switch matches
        // nothing, and every check image keeps whatever the layout itself sets.
        int select = -1;

        // Maps the code to an index. Eleven codes are recognised, but only five of the layout's
        // eleven rows are wired up in this dialog.
        switch (select_type) {
            case "ALL":
                select = 0;
                break;
            case "KK":
                select = 1;
                break;
            case "ZRP":
                select = 2;
                break;
            case "VK":
                select = 3;
                break;
            case "LPAY":
                select = 4;
                break;
            case "ALP":
                select = 5;
                break;
            case "BCQ":
                select = 6;
                break;
            case "UPQ":
                select = 7;
                break;
            case "HPS":
                select = 8;
                break;
            case "DGB":
                select = 9;
                break;
            case "WCP":
                select = 10;
                break;
        }


        // Every case sets all five images, so at most one of them shows check_image_true. For
        // example, the code "VK" gives index 3, which checks select_SG2_image, the same row whose
        // tap sends "VK".
        switch (select) {
            case 0:
                select_ALL_image.setImageResource(R.drawable.check_image_true);
                select_KKF_image.setImageResource(R.drawable.check_false);
                select_ZRP_image.setImageResource(R.drawable.check_false);
                select_SG2_image.setImageResource(R.drawable.check_false);
                select_HPS_image.setImageResource(R.drawable.check_false);
                break;
            case 1:
                select_ALL_image.setImageResource(R.drawable.check_false);
                select_KKF_image.setImageResource(R.drawable.check_image_true);
                select_ZRP_image.setImageResource(R.drawable.check_false);
                select_SG2_image.setImageResource(R.drawable.check_false);
                select_HPS_image.setImageResource(R.drawable.check_false);
                break;
            case 2:
                select_ALL_image.setImageResource(R.drawable.check_false);
                select_KKF_image.setImageResource(R.drawable.check_false);
                select_ZRP_image.setImageResource(R.drawable.check_image_true);
                select_SG2_image.setImageResource(R.drawable.check_false);
                select_HPS_image.setImageResource(R.drawable.check_false);
                break;
            case 3:
                select_ALL_image.setImageResource(R.drawable.check_false);
                select_KKF_image.setImageResource(R.drawable.check_false);
                select_ZRP_image.setImageResource(R.drawable.check_false);
                select_SG2_image.setImageResource(R.drawable.check_image_true);
                select_HPS_image.setImageResource(R.drawable.check_false);
                break;
            // Indices 4, 5, 6, 7, 9 and 10 have no row in this dialog, so all five images show
            // check_false and no row is marked.
            case 4:
                select_ALL_image.setImageResource(R.drawable.check_false);
                select_KKF_image.setImageResource(R.drawable.check_false);
                select_ZRP_image.setImageResource(R.drawable.check_false);
                select_SG2_image.setImageResource(R.drawable.check_false);
                select_HPS_image.setImageResource(R.drawable.check_false);
                break;
            case 5:
                select_ALL_image.setImageResource(R.drawable.check_false);
                select_KKF_image.setImageResource(R.drawable.check_false);
                select_ZRP_image.setImageResource(R.drawable.check_false);
                select_SG2_image.setImageResource(R.drawable.check_false);
                select_HPS_image.setImageResource(R.drawable.check_false);
                break;
            case 6:
                select_ALL_image.setImageResource(R.drawable.check_false);
                select_KKF_image.setImageResource(R.drawable.check_false);
                select_ZRP_image.setImageResource(R.drawable.check_false);
                select_SG2_image.setImageResource(R.drawable.check_false);
                select_HPS_image.setImageResource(R.drawable.check_false);
                break;
            case 7:
                select_ALL_image.setImageResource(R.drawable.check_false);
                select_KKF_image.setImageResource(R.drawable.check_false);
                select_ZRP_image.setImageResource(R.drawable.check_false);
                select_SG2_image.setImageResource(R.drawable.check_false);
                select_HPS_image.setImageResource(R.drawable.check_false);
                break;
            case 8:
                select_ALL_image.setImageResource(R.drawable.check_false);
                select_KKF_image.setImageResource(R.drawable.check_false);
                select_ZRP_image.setImageResource(R.drawable.check_false);
                select_SG2_image.setImageResource(R.drawable.check_false);
                select_HPS_image.setImageResource(R.drawable.check_image_true);
                break;
            case 9:
                select_ALL_image.setImageResource(R.drawable.check_false);
                select_KKF_image.setImageResource(R.drawable.check_false);
                select_ZRP_image.setImageResource(R.drawable.check_false);
                select_SG2_image.setImageResource(R.drawable.check_false);
                select_HPS_image.setImageResource(R.drawable.check_false);
                break;
            case 10:
                select_ALL_image.setImageResource(R.drawable.check_false);
                select_KKF_image.setImageResource(R.drawable.check_false);
                select_ZRP_image.setImageResource(R.drawable.check_false);
                select_SG2_image.setImageResource(R.drawable.check_false);
                select_HPS_image.setImageResource(R.drawable.check_false);
                break;
        }


        // Every row handler follows the same order: set the code, notify the receiver, then
        // dismiss. Because of this, the receiver runs while the dialog is still showing.
        select_ALL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select_type = "ALL";
                mClickListener.select_card_type(select_type);
                dismiss();
            }
        });

        select_KKF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select_type = "KK";
                mClickListener.select_card_type(select_type);
                dismiss();
            }
        });

        select_ZRP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select_type = "ZRP";
                mClickListener.select_card_type(select_type);
                dismiss();
            }
        });

        // This row sends "VK" even though its field and its id select_sg are named otherwise. The
        // first switch maps "VK" to 3, which checks this same row the next time the dialog is
        // opened with that code.
        select_SG2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select_type = "VK";
                mClickListener.select_card_type(select_type);
                dismiss();
            }
        });

        // "HPS" maps to index 8. Indices 4 to 7 belong to codes with no row here, so this row's
        // index is not 4.
        select_HPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select_type = "HPS";
                mClickListener.select_card_type(select_type);
                dismiss();
            }
        });
    }
}
