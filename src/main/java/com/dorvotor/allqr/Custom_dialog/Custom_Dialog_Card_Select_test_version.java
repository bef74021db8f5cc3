/*
 * Shows a dimmed modal list of eleven card-type rows, marks the row whose code was passed to the
 * constructor, and reports the row the user taps. The constructor only stores the current code.
 * onCreate inflates the layout, looks up every row and its check image, and wires two buttons that
 * jump the list to its top or bottom. It then sets the check images through a switch on the stored
 * code and attaches one click handler per row. Each handler overwrites select_type with its row's
 * code, passes it to the callback registered through SetOnClickListener, and closes the dialog.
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

/**
 * Each row pairs a clickable RelativeLayout with an ImageView check indicator, and each row maps
 * to one fixed string code. The codes written by the click handlers and the labels in the onCreate
 * switch must stay identical, or a reopened dialog will not mark the row the caller last received.
 */
public class Custom_Dialog_Card_Select_test_version extends Dialog {
    /**
     * Receiver of the chosen code. Every row handler calls it without a null check, so
     * SetOnClickListener has to be called before the dialog is shown and a row can be tapped.
     */
    private select_card_type mClickListener;

    /**
     * Holds the code of the currently selected row. It is read once by the switch in onCreate and
     * replaced by a row's click handler just before the callback fires.
     */
    String select_type = "";
    private View.OnClickListener mPositiveListener;

    /**
     * Clickable rows, one per code. Two field names differ from the code they send: select_KKF
     * sends "KK" and select_SG2 sends "VK".
     */
    RelativeLayout select_ALL, select_KKF, select_ZRP, select_SG2, select_LPAY, select_ALP, select_BCQ, select_UPQ, select_HPS, select_DGB, select_WCP;
    /**
     * Check indicators, index-matched to the rows above. Each one shows either check_image_true or
     * check_false.
     */
    ImageView select_ALL_image, select_KKF_image, select_ZRP_image, select_SG2_image, select_LPAY_image, select_ALP_image, select_BCQ_image, select_UPQ_image, select_HPS_image, select_DGB_image, select_WCP_image;

    /**
     * Only stores the code here, because the views do not exist until onCreate inflates the
     * layout. A null code would make the string switch in onCreate throw a NullPointerException,
     * so callers must pass a non-null value.
     */
    public Custom_Dialog_Card_Select_test_version(@NonNull Context context, String select_type) {
        super(context);
        this.select_type = select_type;
    }
    /**
     * Buttons above and below the list that jump it straight to its start or end, plus the
     * NestedScrollView they scroll.
     */
    ImageView top_scroll_button;
    ImageView bottom_scroll_button;
    NestedScrollView scroll_button;

    /**
     * Builds the whole UI in a fixed order. Window attributes come first, then the content view,
     * then the view lookups. The lookups must come after setContentView, because findViewById
     * returns null before the layout is inflated, and every later step dereferences these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dims whatever is behind the dialog to 80 percent, using a fresh LayoutParams object that
        // carries only the dim flag and amount.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        setContentView(R.layout.custom_dialog_select_card);
        // Clears the default dialog window background so that only the inflated layout's own
        // drawing is visible around the card list.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Row ids mostly follow the lowercase code; the SG2 row uses select_sg even though its
        // code is "VK".
        select_ALL = findViewById(R.id.select_all);
        select_KKF = findViewById(R.id.select_kkf);
        select_ZRP = findViewById(R.id.select_zrp);
        select_SG2 = findViewById(R.id.select_sg);
        select_LPAY = findViewById(R.id.select_lpay);
        select_ALP = findViewById(R.id.select_alp);
        select_BCQ = findViewById(R.id.select_bcq);
        select_UPQ = findViewById(R.id.select_upq);
        select_HPS = findViewById(R.id.select_hps);
        select_DGB = findViewById(R.id.select_dgb);
        select_WCP = findViewById(R.id.select_wcp);

        // The image ids follow the same naming as the row ids with an _image suffix, so a renamed
        // row id needs its image id renamed too.
        select_ALL_image = findViewById(R.id.select_all_image);
        select_KKF_image = findViewById(R.id.select_kkf_image);
        select_ZRP_image = findViewById(R.id.select_zrp_image);
        select_SG2_image = findViewById(R.id.select_sg_image);
        select_LPAY_image = findViewById(R.id.select_lpay_image);
        select_ALP_image = findViewById(R.id.select_alp_image);
        select_BCQ_image = findViewById(R.id.select_bcq_image);
        select_UPQ_image = findViewById(R.id.select_upq_image);
        select_HPS_image = findViewById(R.id.select_hps_image);
        select_DGB_image = findViewById(R.id.select_dgb_image);
        select_WCP_image = findViewById(R.id.select_wcp_image);

        // These three views are dereferenced immediately below, so the layout must define all of
        // them or onCreate fails.
        top_scroll_button = findViewById(R.id.top_scroll_button);
        bottom_scroll_button = findViewById(R.id.bottom_scroll_button);
        scroll_button = findViewById(R.id.scroll_button);

        // fullScroll with FOCUS_UP moves the list to its top. The FOCUS_UP and FOCUS_DOWN
        // constants are View direction values that NestedScrollView.fullScroll accepts, even
        // though they are referenced through ScrollView.
        top_scroll_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scroll_button.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        // Counterpart of the top button: FOCUS_DOWN moves the list to its last row.
        bottom_scroll_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scroll_button.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

        // Each case sets all eleven images: check_image_true on the row that matches select_type
        // and check_false on the other ten, so exactly one row appears checked. For example,
        // constructing with "VK" checks select_SG2_image and unchecks everything else. A code that
        // matches no case sets no image at all, so every indicator keeps whatever its layout XML
        // declares.
        switch (select_type) {
            case "ALL" :
                select_ALL_image.setImageResource(R.drawable.check_image_true);
                select_KKF_image.setImageResource(R.drawable.check_false);
                select_ZRP_image.setImageResource(R.drawable.check_false);
                select_SG2_image.setImageResource(R.drawable.check_false);
                select_LPAY_image.setImageResource(R.drawable.check_false);
                select_ALP_image.setImageResource(R.drawable.check_false);
                select_BCQ_image.setImageResource(R.drawable.check_false);
                select_UPQ_image.setImageResource(R.drawable.check_false);
                select_HPS_image.setImageResource(R.drawable.check_false);
                select_DGB_image.setImageResource(R.drawable.check_false);
                select_WCP_image.setImageResource(R.drawable.check_false);
               break;
            // "KK" is the code for the KKF row, matching what select_KKF's click handler sends.
            case "KK" :
                select_ALL_image.setImageResource(R.drawable.check_false);
                select_KKF_image.setImageResource(R.drawable.check_image_true);
                select_ZRP_image.setImageResource(R.drawable.check_false);
                select_SG2_image.setImageResource(R.drawable.check_false);
                select_LPAY_image.setImageResource(R.drawable.check_false);
                select_ALP_image.setImageResource(R.drawable.check_false);
                select_BCQ_image.setImageResource(R.drawable.check_false);
                select_UPQ_image.setImageResource(R.drawable.check_false);
                select_HPS_image.setImageResource(R.drawable.check_false);
                select_DGB_image.setImageResource(R.drawable.check_false);
                select_WCP_image.setImageResource(R.drawable.check_false);
               break;
            case "ZRP" :
                select_ALL_image.setImageResource(R.drawable.check_false);
                select_KKF_image.setImageResource(R.drawable.check_false);
                select_ZRP_image.setImageResource(R.drawable.check_image_true);
                select_SG2_image.setImageResource(R.drawable.check_false);
                select_LPAY_image.setImageResource(R.drawable.check_false);
                select_ALP_image.setImageResource(R.drawable.check_false);
                select_BCQ_image.setImageResource(R.drawable.check_false);
                select_UPQ_image.setImageResource(R.drawable.check_false);
                select_HPS_image.setImageResource(R.drawable.check_false);
                select_DGB_image.setImageResource(R.drawable.check_false);
                select_WCP_image.setImageResource(R.drawable.check_false);
               break;
            // "VK" is the code for the SG2 row, matching what select_SG2's click handler sends.
            case "VK" :
                select_ALL_image.setImageResource(R.drawable.check_false);
                select_KKF_image.setImageResource(R.drawable.check_false);
                select_ZRP_image.setImageResource(R.drawable.check_false);
                select_SG2_image.setImageResource(R.drawable.check_image_true);
                select_LPAY_image.setImageResource(R.drawable.check_false);
                select_ALP_image.setImageResource(R.drawable.check_false);
                select_BCQ_image.setImageResource(R.drawable.check_false);
                select_UPQ_image.setImageResource(R.drawable.check_false);
                select_HPS_image.setImageResource(R.drawable.check_false);
                select_DGB_image.setImageResource(R.drawable.check_false);
                select_WCP_image.setImageResource(R.drawable.check_false);
               break;
            case "LPAY" :
                select_ALL_image.setImageResource(R.drawable.check_false);
                select_KKF_image.setImageResource(R.drawable.check_false);
                select_ZRP_image.setImageResource(R.drawable.check_false);
                select_SG2_image.setImageResource(R.drawable.check_false);
                select_LPAY_image.setImageResource(R.drawable.check_image_true);
                select_ALP_image.setImageResource(R.drawable.check_false);
                select_BCQ_image.setImageResource(R.drawable.check_false);
                select_UPQ_image.setImageResource(R.drawable.check_false);
                select_HPS_image.setImageResource(R.drawable.check_false);
                select_DGB_image.setImageResource(R.drawable.check_false);
                select_WCP_image.setImageResource(R.drawable.check_false);
               break;
            case "ALP" :
                select_ALL_image.setImageResource(R.drawable.check_false);
                select_KKF_image.setImageResource(R.drawable.check_false);
                select_ZRP_image.setImageResource(R.drawable.check_false);
                select_SG2_image.setImageResource(R.drawable.check_false);
                select_LPAY_image.setImageResource(R.drawable.check_false);
                select_ALP_image.setImageResource(R.drawable.check_image_true);
                select_BCQ_image.setImageResource(R.drawable.check_false);
                select_UPQ_image.setImageResource(R.drawable.check_false);
                select_HPS_image.setImageResource(R.drawable.check_false);
                select_DGB_image.setImageResource(R.drawable.check_false);
                select_WCP_image.setImageResource(R.drawable.check_false);
               break;
            case "BCQ" :
                select_ALL_image.setImageResource(R.drawable.check_false);
                select_KKF_image.setImageResource(R.drawable.check_false);
                select_ZRP_image.setImageResource(R.drawable.check_false);
                select_SG2_image.setImageResource(R.drawable.check_false);
                select_LPAY_image.setImageResource(R.drawable.check_false);
                select_ALP_image.setImageResource(R.drawable.check_false);
                select_BCQ_image.setImageResource(R.drawable.check_image_true);
                select_UPQ_image.setImageResource(R.drawable.check_false);
                select_HPS_image.setImageResource(R.drawable.check_false);
                select_DGB_image.setImageResource(R.drawable.check_false);
                select_WCP_image.setImageResource(R.drawable.check_false);
                break;
            case "UPQ" :
                select_ALL_image.setImageResource(R.drawable.check_false);
                select_KKF_image.setImageResource(R.drawable.check_false);
                select_ZRP_image.setImageResource(R.drawable.check_false);
                select_SG2_image.setImageResource(R.drawable.check_false);
                select_LPAY_image.setImageResource(R.drawable.check_false);
                select_ALP_image.setImageResource(R.drawable.check_false);
                select_BCQ_image.setImageResource(R.drawable.check_false);
                select_UPQ_image.setImageResource(R.drawable.check_image_true);
                select_HPS_image.setImageResource(R.drawable.check_false);
                select_DGB_image.setImageResource(R.drawable.check_false);
                select_WCP_image.setImageResource(R.drawable.check_false);
               break;
            case "HPS" :
                select_ALL_image.setImageResource(R.drawable.check_false);
                select_KKF_image.setImageResource(R.drawable.check_false);
                select_ZRP_image.setImageResource(R.drawable.check_false);
                select_SG2_image.setImageResource(R.drawable.check_false);
                select_LPAY_image.setImageResource(R.drawable.check_false);
                select_ALP_image.setImageResource(R.drawable.check_false);
                select_BCQ_image.setImageResource(R.drawable.check_false);
                select_UPQ_image.setImageResource(R.drawable.check_false);
                select_HPS_image.setImageResource(R.drawable.check_image_true);
                select_DGB_image.setImageResource(R.drawable.check_false);
                select_WCP_image.setImageResource(R.drawable.check_false);
               break;
            case "DGB" :
                select_ALL_image.setImageResource(R.drawable.check_false);
                select_KKF_image.setImageResource(R.drawable.check_false);
                select_ZRP_image.setImageResource(R.drawable.check_false);
                select_SG2_image.setImageResource(R.drawable.check_false);
                select_LPAY_image.setImageResource(R.drawable.check_false);
                select_ALP_image.setImageResource(R.drawable.check_false);
                select_BCQ_image.setImageResource(R.drawable.check_false);
                select_UPQ_image.setImageResource(R.drawable.check_false);
                select_HPS_image.setImageResource(R.drawable.check_false);
                select_DGB_image.setImageResource(R.drawable.check_image_true);
                select_WCP_image.setImageResource(R.drawable.check_false);
               break;
            // Last case. There is no default branch, so an unknown code falls through without
            // touching any indicator.
            case "WCP" :
                select_ALL_image.setImageResource(R.drawable.check_false);
                select_KKF_image.setImageResource(R.drawable.check_false);
                select_ZRP_image.setImageResource(R.drawable.check_false);
                select_SG2_image.setImageResource(R.drawable.check_false);
                select_LPAY_image.setImageResource(R.drawable.check_false);
                select_ALP_image.setImageResource(R.drawable.check_false);
                select_BCQ_image.setImageResource(R.drawable.check_false);
                select_UPQ_image.setImageResource(R.drawable.check_false);
                select_HPS_image.setImageResource(R.drawable.check_false);
                select_DGB_image.setImageResource(R.drawable.check_false);
                select_WCP_image.setImageResource(R.drawable.check_image_true);
                break;
        }

        // Every row handler follows the same three steps: store the code, report it, dismiss. The
        // images are not repainted on click, because the dialog closes at once. For example,
        // tapping the ALP row stores "ALP", calls mClickListener.select_card_type("ALP"), then
        // dismisses.
        select_ALL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_type="ALL";
                mClickListener.select_card_type(select_type);
                dismiss();
            }
        });
        // Sends "KK", not "KKF". This must equal the switch label above so the next dialog, built
        // with this code, checks this same row.
        select_KKF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_type="KK";
                mClickListener.select_card_type(select_type);
                dismiss();
            }
        });
        select_ZRP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_type="ZRP";
                mClickListener.select_card_type(select_type);
                dismiss();
            }
        });
        // Sends "VK". The switch case "VK" is the one that checks select_SG2_image.
        select_SG2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_type="VK";
                mClickListener.select_card_type(select_type);
                dismiss();
            }
        });
        select_LPAY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_type="LPAY";
                mClickListener.select_card_type(select_type);
                dismiss();
            }
        });
        select_ALP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_type="ALP";
                mClickListener.select_card_type(select_type);
                dismiss();
            }
        });
        select_BCQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_type="BCQ";
                mClickListener.select_card_type(select_type);
                dismiss();
            }
        });
        select_UPQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_type="UPQ";
                mClickListener.select_card_type(select_type);
                dismiss();
            }
        });
        select_HPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_type="HPS";
                mClickListener.select_card_type(select_type);
                dismiss();
            }
        });
        select_DGB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_type="DGB";
                mClickListener.select_card_type(select_type);
                dismiss();
            }
        });
        // Last row handler. Adding a new card type needs a row field, an image field, two id
        // lookups, one switch case and one handler like this, each using the same code string.
        select_WCP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_type="WCP";
                mClickListener.select_card_type(select_type);
                dismiss();
            }
        });
    }

    //눌렀을때 보여줄것은무엇인가에 대한 인터페이스 구현
    public interface select_card_type {
        /**
         * Called once per tap with one of the eleven codes the row handlers write. It runs before
         * dismiss, so the receiver gets the code while the dialog is still showing.
         */
        void select_card_type(String cardtype);
    }

    /**
     * Replaces any earlier receiver. Only the last one registered is notified, and it must be set
     * before a row is tapped, because the handlers call it without a null check.
     */
    public void SetOnClickListener(select_card_type select_card_type) {
        mClickListener = select_card_type;
    }
}
