/*
 * Shows a merchant's payment history for one day, one month, or a custom set of dates, filtered by
 * a payment-type code, and pages through the results as the list scrolls. Every period or filter
 * change calls one of the create_recyclerview_* loaders. Each loader resets page to 1, blocks
 * touches behind a progress dialog, requests page 1 through retrofit_connection.userApi, and
 * rebuilds the adapter over a fresh payments list. A scroll listener then appends later pages to
 * that list, picking the request from select_type and select_custom_type. Summary totals come from
 * the first row of page 1 and are cached per mode, so the mode buttons can show them at once.
 * today_time, tomonth_time, seleced_day_send and select_card must be set before a loader runs,
 * because the loader reads them when it builds its request.
 */
package com.dorvotor.allqr;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvotor.allqr.Custom_dialog.Custom_Dialog_Card_Select_test_version;
import com.dorvotor.allqr.Fragment.CalenderFragment;
import com.dorvotor.allqr.Fragment.CalenderFragment_custom;
import com.dorvotor.allqr.Fragment.CalenderFragment_month;
import com.dorvotor.allqr.Model.payment;
import com.dorvotor.allqr.Recycerview.Payment_history_Adapter;
import com.dorvotor.allqr.Retrofit.ResultModel;
import com.dorvotor.allqr.Retrofit.ResultModelData;
import com.dorvotor.allqr.Util.CustomProgressDialog;
import com.dorvotor.allqr.Util.Custom_Toast;
import com.dorvotor.allqr.Util.Retrofit_connection;
import com.dorvotor.allqr.Util.SharedPreferences_all;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the listener for the card dialog, the list adapter and the three calendar pickers. Each
 * picker returns its choice through one of the callback methods below, which updates the matching
 * labels and then calls a loader.
 */
public class Payment_detail_Activity extends AppCompatActivity implements Custom_Dialog_Card_Select_test_version.select_card_type
        ,Payment_history_Adapter.ClickListener, CalenderFragment.CalenderInsert, CalenderFragment_month.CalenderInsert_month, CalenderFragment_custom.CalenderInsert_custom {
    /**
     * When page 1 arrives, each loader replaces the layout manager and adapter of this view, so
     * the scroll listener reads whichever adapter was set last.
     */
    private RecyclerView pay_recylerview;
    private RecyclerView.LayoutManager payment_history_recyclerview_manager;
    /**
     * Wraps the payments list it was built with. The paging code appends to payments and then
     * calls notifyDataSetChanged, so payments must point to this adapter's list for appended rows
     * to show.
     */
    private Payment_history_Adapter payment_history_adapter;
    /**
     * today and tomonth hold display text in today_format and tomonth_format. select_type is
     * tested for "day" and "montly", and any other value takes the custom path. select_card is the
     * payment-type code sent with every request.
     */
    String today,tomonth,userid,select_type="day",select_card="ALL";
    ImageView backbutton_view;
    AppBarLayout app_bar;
    RelativeLayout menu_top_hide;
    /**
     * One timestamp is shared by every debounced handler, so an accepted tap on one control also
     * blocks a quick tap on another. Windows are 200 ms for mode buttons, 300 ms for arrows and
     * 500 ms for pickers. Example: a mode tap accepted at 1000 ms elapsed and an arrow tap at 1250
     * ms gives 250 < 300, so the arrow tap is ignored.
     */
    private long mLastClickTime = 0;
    RelativeLayout monthly_button,day_button,user_custom_buttom,card_select_button;
    LinearLayout monthly_button_color,day_button_color,user_custom_color;
    LinearLayout monthly_view,day_view,custom_view;
    ImageView monthly_view_left,monthly_view_right,day_view_left,day_view_right;
    TextView monthly_view_center,day_view_center,custom_view_center,card_select_text,no_payment,text_pay_day;
    /**
     * payments holds the rows the adapter shows. A paging response first collects its rows here,
     * then appends them to payments.
     */
    ArrayList<payment> payments;
    ArrayList<payment> payments_pageing;
    /**
     * seleced_day holds display-format dates and seleced_day_send holds the same dates in request
     * format, in the same order. check_month holds the yyyyMMdd keys of days that already have a
     * first-row marker in the current listing.
     */
    ArrayList<String> seleced_day,seleced_day_send,check_month;
    TextView text_pay,all_amount,approval_text_count,cancel_text_count,approval_text_amount,cancel_text_amount;
    /**
     * Set by the custom picker. Only "MULTIPLE" is tested; any other value, including this
     * starting one, takes the range path in select_card_type, CalenderInsert_custom and paging.
     */
    String select_custom_type="RANGE";
    /**
     * today_time is the selected day. tomonth_time is the selected month, kept at the parsed start
     * of its month by the round-trip through transformDate_month.
     */
    Date today_time,tomonth_time;
    SimpleDateFormat today_format,tomonth_format;
    /**
     * Texts of the day and month at onCreate, and they are never reassigned. When the selection
     * equals them, the forward arrow is hidden, so stepping forward stops at the starting day or
     * month.
     */
    String original_today,original_tomonth;
    /**
     * One-based page index. Each loader resets it to 1, and the scroll listener raises it by one
     * per request and lowers it back on failure.
     */
    int page=1;
    /** True while a next page is being loaded, so scrolling asks for no other one. */
    boolean paging;
    /**
     * Request formats: yyyyMMdd for days and yyyyMM for months. Send_format_day also turns
     * approval timestamps into per-day keys for check_month.
     */
    SimpleDateFormat Send_format_day=new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat Send_format_month=new SimpleDateFormat("yyyyMM");
    /**
     * Send_day and Send_month keep the dates of the last first-page request, so later pages ask
     * for the same period. todayamount, tomonthamount and customhamount cache the net total text
     * from each mode's last page 1.
     */
    String Send_day,Send_month,todayamount,tomonthamount,customhamount;
    /**
     * Shown non-cancellable by each loader and dismissed in both the response and failure
     * callbacks, so input is always released once the request ends.
     */
    private CustomProgressDialog customProgressDialog;

    //레트로핏
    Retrofit_connection retrofit_connection;

    /**
     * Approval and cancel summary block. It is hidden when page 1 has no rows and shown otherwise.
     */
    LinearLayout all_approval;

    /**
     * Binds views, sets the starting day and month to now, restores the saved filter, loads the
     * day list and registers every handler. The first load must come after userid,
     * retrofit_connection and Send_day are set, since create_recyclerview_day reads them to build
     * its request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_detail_);

        //툴바
        app_bar=findViewById(R.id.app_bar);
        menu_top_hide=findViewById(R.id.menu_top_hide);
        backbutton_view=findViewById(R.id.backbutton_view);
        text_pay=findViewById(R.id.text_pay);
        monthly_button=findViewById(R.id.monthly_button);
        monthly_button_color=findViewById(R.id.monthly_button_color);
        day_button=findViewById(R.id.day_button);
        day_button_color=findViewById(R.id.day_button_color);
        user_custom_buttom=findViewById(R.id.user_custom_buttom);
        user_custom_color=findViewById(R.id.user_custom_color);
        monthly_view=findViewById(R.id.monthly_view);
        monthly_view_left=findViewById(R.id.monthly_view_left);
        monthly_view_center=findViewById(R.id.monthly_view_center);
        monthly_view_right=findViewById(R.id.monthly_view_right);
        day_view=findViewById(R.id.day_view);
        day_view_left=findViewById(R.id.day_view_left);
        day_view_center=findViewById(R.id.day_view_center);
        day_view_right=findViewById(R.id.day_view_right);
        custom_view=findViewById(R.id.custom_view);
        custom_view_center=findViewById(R.id.custom_view_center);
        card_select_button=findViewById(R.id.card_select_button);
        card_select_text=findViewById(R.id.card_select_text);
        no_payment=findViewById(R.id.no_payment);
        pay_recylerview=findViewById(R.id.pay_recylerview);
        all_amount=findViewById(R.id.all_amount);
        text_pay_day=findViewById(R.id.text_pay_day);
        approval_text_count=findViewById(R.id.approval_text_count);
        approval_text_amount=findViewById(R.id.approval_text_amount);
        cancel_text_count=findViewById(R.id.cancel_text_count);
        cancel_text_amount=findViewById(R.id.cancel_text_amount);
        all_approval=findViewById(R.id.all_approval);

        //프로그레스
        customProgressDialog = new CustomProgressDialog(this);
        // A transparent window background lets only the dialog's own layout show over the screen.
        customProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Restores the filter code saved by select_card_type under the same key, so the last
        // choice survives leaving the screen.
        select_card= SharedPreferences_all.getSharedPreference(getApplicationContext(),"select_card");

        //값초기화
        payments = new ArrayList<>();
        payments_pageing=new ArrayList<>();
        // 날짜 포맷
        today_format = new SimpleDateFormat("yyyy년 MM월 dd일");
        today_time = new Date();
        today = today_format.format(today_time);
        // Fixed marker of the newest day the arrows may reach; the arrow handlers compare today
        // against it.
        original_today = today_format.format(today_time);
        day_view_center.setText(""+today);
        // The forward arrow starts hidden because the selection starts on original_today.
        day_view_right.setVisibility(View.GONE);
        text_pay_day.setText("("+today+")");

        // 날짜 포맷
        tomonth_format = new SimpleDateFormat("yyyy년 MM월");
        // Month state starts at now as well; the round-trip in the arrow handlers later moves it
        // to the start of a month.
        tomonth_time = new Date();
        tomonth = tomonth_format.format(tomonth_time);
        original_tomonth =tomonth_format.format(tomonth_time);
        monthly_view_center.setText(""+tomonth);
        // Hidden for the same reason as the day arrow: the selection starts on original_tomonth.
        monthly_view_right.setVisibility(View.GONE);
        //아이디
        userid=SharedPreferences_all.getSharedPreference(getApplicationContext(),"user_id");

        //레트로핏
        retrofit_connection=new Retrofit_connection(getApplicationContext());

        //데이타 전송시에
        Send_day=Send_format_day.format(today_time);
        Send_month=Send_format_month.format(tomonth_time);
        // Both custom lists start with today's date, so the custom label reads today ~ today and a
        // first custom load has one date to send.
        seleced_day=new ArrayList<>();
        seleced_day_send=new ArrayList<>();
        seleced_day.add(today);
        seleced_day_send.add(Send_day);
        custom_view_center.setText(seleced_day.get(0)+" ~ "+ seleced_day.get(0));

        // A stored value equal to the text "null" falls back to "ALL" and keeps the label from the
        // layout. A known code sets its label. An unknown code leaves the label as laid out but is
        // still sent with requests.
        if (select_card.equals("null")){
            select_card="ALL";
        }
        else{
            // Same code-to-label mapping as select_card_type; a new code needs a case in both
            // places.
            switch (select_card) {
                case "ALL":
                    card_select_text.setText("전체");
                    break;
                case "KK":
                    card_select_text.setText("카카오페이");
                    break;
                case "ZRP":
                    card_select_text.setText("제로페이");
                    break;
                case "VK":
                    card_select_text.setText("SSGPAY");
                    break;
                case "LPAY":
                    card_select_text.setText("L.PAY");
                    break;
                case "ALP":
                    card_select_text.setText("알리페이");
                    break;
                case "BCQ":
                    card_select_text.setText("BC QR IC");
                    break;
                case "UPQ":
                    card_select_text.setText("은련 QR IC");
                    break;
                case "HPS":
                    card_select_text.setText("카드사 앱카드");
                    break;
                case "DGB":
                    card_select_text.setText("DGB 유페이");
                    break;
                case "WCP":
                    card_select_text.setText("위챗페이");
                    break;
            }
        }

        //일별 목록 불러오기
        create_recyclerview_day();

        //-----------------------------------------------------월별
        monthly_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 200 ms of the last accepted tap on any debounced control are
                // dropped.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 200){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // This exact spelling is what the paging listener and select_card_type compare
                // against, so all three must change together.
                select_type="montly";
                monthly_button_color.setBackgroundColor(Color.parseColor("#3181F6"));
                day_button_color.setBackgroundColor(Color.parseColor("#ffffff"));
                user_custom_color.setBackgroundColor(Color.parseColor("#ffffff"));

                monthly_view.setVisibility(View.VISIBLE);
                day_view.setVisibility(View.GONE);
                custom_view.setVisibility(View.GONE);

                //데이타 전송
                create_recyclerview_month();

                //월별정보
                text_pay_day.setText("("+tomonth+")");
                // Shows the net total cached by the last month load, which may belong to an
                // earlier month or filter until the new response lands.
                all_amount.setText(tomonthamount);
                text_pay_day.setVisibility(View.VISIBLE);

            }
        });

        //------------------------------------------------일별
        day_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 200){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Switches to day mode and reloads the currently selected day, not the starting
                // day.
                select_type="day";
                monthly_button_color.setBackgroundColor(Color.parseColor("#ffffff"));
                day_button_color.setBackgroundColor(Color.parseColor("#3181F6"));
                user_custom_color.setBackgroundColor(Color.parseColor("#ffffff"));

                monthly_view.setVisibility(View.GONE);
                day_view.setVisibility(View.VISIBLE);
                custom_view.setVisibility(View.GONE);

                create_recyclerview_day();

                text_pay_day.setText("("+today+")");
                // Cached total from the last day load, replaced when the new page 1 returns.
                all_amount.setText(todayamount);
                text_pay_day.setVisibility(View.VISIBLE);
            }
        });
        //-------------------------------------------------커스텀
        user_custom_buttom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 200){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Enters custom mode and reloads with the current seleced_day_send lists.
                select_type="custom";
                monthly_button_color.setBackgroundColor(Color.parseColor("#ffffff"));
                day_button_color.setBackgroundColor(Color.parseColor("#ffffff"));
                user_custom_color.setBackgroundColor(Color.parseColor("#3181F6"));

                monthly_view.setVisibility(View.GONE);
                day_view.setVisibility(View.GONE);
                custom_view.setVisibility(View.VISIBLE);

                text_pay_day.setText("("+today+")");
                // Uses the multiple-dates request whatever select_custom_type holds. The
                // text_pay_day label is hidden because custom_view_center already shows the dates.
                create_recyclerview_custom_multi();
                text_pay_day.setVisibility(View.GONE);
            }
        });
        //--------------------------------카드 선택
        card_select_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses a longer 500 ms window because it opens a dialog.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                //카드 선택 dialog 만들기
                Custom_Dialog_Card_Select_test_version card_dialog = new Custom_Dialog_Card_Select_test_version(Payment_detail_Activity.this,select_card);
                //인터페이스 설정
                card_dialog.SetOnClickListener(Payment_detail_Activity.this);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();

                // Copies the dialog's current window attributes first, so only width and height
                // change: full width, with height fitted to the content.
                params.copyFrom(card_dialog.getWindow().getAttributes());
                params.width  = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;

                card_dialog.getWindow().setAttributes(params);

                card_dialog.show();
            }
        });






        //---------------------------------------앱바 레이아웃 리스너
        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the app bar is fully expanded and grows negative as it
                // collapses. At -400 the compact top bar shows and the icon switches to
                // backbuttonimage; at -200 the bar stays hidden and backbuttonimageblack is used.
                if(-350 > verticalOffset){
                    menu_top_hide.setVisibility(View.VISIBLE);
                    backbutton_view.setImageResource(R.drawable.backbuttonimage);
                }
                else{
                    menu_top_hide.setVisibility(View.GONE);
                    backbutton_view.setImageResource(R.drawable.backbuttonimageblack);
                }
            }
        });

        //-----------------------------이전 버튼
        backbutton_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through this class's onBackPressed, which also calls finish.
                onBackPressed();
            }
        });

        //----------------------------------------------------------------------일별 1
        //날짜 누를 때(일별)
        day_view_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                //팝업 보여주기
                CalenderFragment calenderFragment=CalenderFragment.getInstance();
                calenderFragment.SetOnClickListener(Payment_detail_Activity.this,original_today);
                calenderFragment.show(getSupportFragmentManager(), calenderFragment.getTag());
            }
        });
        //날짜 누를 때(일별) 하루 전
        day_view_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 300){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                //하루전으로
                today_time = new Date(today_time.getTime() + (86400000*-1));
                today = today_format.format(today_time);
                day_view_center.setText(""+today);

                text_pay_day.setText("("+today+")");

                // The comparison uses formatted text, so the time of day in today_time does not
                // matter, only the calendar day.
                if (today.equals(original_today)){
                    day_view_right.setVisibility(View.GONE);
                }
                else{
                    day_view_right.setVisibility(View.VISIBLE);
                }
                // Reloads from page 1 for the new day, which also recomputes Send_day for paging.
                create_recyclerview_day();
            }
        });
        //날짜 누를 때(일별) 하루 후
        day_view_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 300){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                //하루후로
                today_time = new Date(today_time.getTime() + 86400000);
                today = today_format.format(today_time);
                day_view_center.setText(""+today);
                text_pay_day.setText("("+today+")");

                // Reaching the starting day again hides the forward arrow.
                if (today.equals(original_today)){
                    day_view_right.setVisibility(View.GONE);
                }
                else{
                    day_view_right.setVisibility(View.VISIBLE);
                }
                create_recyclerview_day();
            }
        });
        /////--------------------------------------------------------------------------------(월별 1)
        //날짜 누를 때(월별)
        monthly_view_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                //팝업 보여주기
                CalenderFragment_month calenderFragment=CalenderFragment_month.getInstance();
                // Unlike the day picker, the month picker receives the current selection tomonth.
                calenderFragment.SetOnClickListener(Payment_detail_Activity.this,tomonth);
                calenderFragment.show(getSupportFragmentManager(), calenderFragment.getTag());
            }
        });
        //날짜 누를 때(월별) 한달 전
        monthly_view_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 300){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                //한달전으로
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(tomonth_time);
                calendar.add(Calendar.MONTH, -1);
                tomonth = tomonth_format.format(calendar.getTime());
                //String to Date
                tomonth_time=transformDate_month(tomonth);
                monthly_view_center.setText(""+tomonth);
                text_pay_day.setText("("+tomonth+")");

                // Text comparison against the starting month decides whether the forward arrow may
                // show.
                if (tomonth.equals(original_tomonth)){
                    monthly_view_right.setVisibility(View.GONE);
                }
                else{
                    monthly_view_right.setVisibility(View.VISIBLE);
                }
                create_recyclerview_month();
            }
        });
        //날짜 누를 때(월별) 한달 후
        monthly_view_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 300){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                //한달후로
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(tomonth_time);
                calendar.add(Calendar.MONTH, 1);
                tomonth = tomonth_format.format(calendar.getTime());
                //String to Date
                tomonth_time=transformDate_month(tomonth);
                monthly_view_center.setText(""+tomonth);
                text_pay_day.setText("("+tomonth+")");

                if (tomonth.equals(original_tomonth)){
                    monthly_view_right.setVisibility(View.GONE);
                }
                else{
                    monthly_view_right.setVisibility(View.VISIBLE);
                }
                create_recyclerview_month();
            }
        });
        //------------------------------------------커스텀
        custom_view_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //팝업 보여주기
                CalenderFragment_custom calenderFragment=CalenderFragment_custom.getInstance();
                calenderFragment.SetOnClickListener(Payment_detail_Activity.this,select_custom_type);
                calenderFragment.show(getSupportFragmentManager(), calenderFragment.getTag());
            }
        });

        /////-----------------------------------------------------------------------------------------------페이징 처리
        pay_recylerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because every loader installs a LinearLayoutManager before any
                // rows are shown.
                LinearLayoutManager manager = (LinearLayoutManager)recyclerView.getLayoutManager();
                int position = manager.findLastCompletelyVisibleItemPosition();
                // Example: 20 rows gives itemTotalCount 19, so paging starts only when position
                // 19, the last row, is completely visible.
                int itemTotalCount = recyclerView.getAdapter().getItemCount()-1;

                Log.d("ghwls","lastposition : "+position);
                Log.d("ghwls","itemTotalCount : "+itemTotalCount);
                // findLastCompletelyVisibleItemPosition is compared with count - 1, so the next
                // page is requested only when the last row is fully on screen. onScrolled runs on
                // every scroll step, and page goes up by one when this condition holds while no
                // page is loading.
                if(position == itemTotalCount && !paging) {
                    //마지막 항목이 보이면 다음 페이지 요청
                    paging = true;
                    page++;
                    // A fresh list for this page keeps rows from an earlier page from being
                    // appended to payments a second time.
                    payments_pageing = new ArrayList<>();
                    // Picks the request by the mode that built the current list; select_type only
                    // changes together with a loader call that resets page to 1.
                    if (select_type.equals("day")){
                        Log.d("sendserver","Send_day : "+Send_day);
                        Log.d("sendserver","select_card : "+select_card);
                        Log.d("sendserver","userid : "+userid);
                        Log.d("sendserver","page : "+page);
                        // Reuses Send_day from the last create_recyclerview_day, so every page of
                        // a listing asks for the same day.
                        retrofit_connection.userApi.GET_PAYMENT_DAY(Send_day,select_card,userid,page).enqueue(
                                new Callback<ResultModel>() {
                                    @Override
                                    public void onResponse(Call<ResultModel> call, Response<ResultModel> response) {
                                        // The flag is cleared before anything else, so the next
                                        // scroll can ask again whatever the response holds. A
                                        // non-200 response or null data adds no rows and keeps
                                        // page at its raised value.
                                        paging = false;
                                        ResultModel result = response.body();

                                        if (response.code() == 200){
                                            ArrayList<ResultModelData> arrayList = new ArrayList<ResultModelData>();
                                            // Day rows carry no first-row marker, so check_month
                                            // is not touched on this path.
                                            if(result.getData() != null){
                                                arrayList.addAll(result.getData());
                                                for (ResultModelData resultModelData : arrayList) {
                                                    Log.d("ResultModelData", "getAmount"+resultModelData.getAmount());
                                                    Log.d("ResultModelData", "getApproval_date"+resultModelData.getApproval_date());
                                                    Log.d("ResultModelData", "getIssuer_cd"+resultModelData.getIssuer_cd());
                                                    Log.d("ResultModelData", "getApproval_amount"+resultModelData.getApproval_amount());
                                                    Log.d("ResultModelData", "getDoc_type"+resultModelData.getDoc_type());
                                                    Log.d("ResultModelData", "getApproval_count"+resultModelData.getApproval_count());
                                                    Log.d("ResultModelData", "getCancel_amount"+resultModelData.getCancel_amount());
                                                    Log.d("ResultModelData", "getCancel_count"+resultModelData.getCancel_count());

                                                    payment one = new payment();
                                                    one.setAmount(resultModelData.getAmount());
                                                    one.setApproval_date(resultModelData.getApproval_date());
                                                    one.setIssuer_cd(resultModelData.getIssuer_cd());
                                                    one.setApproval_amount(resultModelData.getApproval_amount());
                                                    one.setDoc_type(resultModelData.getDoc_type());
                                                    one.setApproval_count(resultModelData.getApproval_count());
                                                    one.setCancel_amount(resultModelData.getCancel_amount());
                                                    one.setCancel_count(resultModelData.getCancel_count());

                                                    payments_pageing.add(one);
                                                }
                                                // Appends to the list the adapter wraps, then
                                                // redraws the whole list.
                                                payments.addAll(payments_pageing);
                                                payment_history_adapter.notifyDataSetChanged();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResultModel> call, Throwable t) {
                                        paging = false;
                                        page--;
                                        // On failure page goes back, so the next scroll asks for
                                        // this page again, and the list is left as it was.
                                        Custom_Toast custom_toast=new Custom_Toast("스마트폰 네트워크가 불안정합니다",getApplicationContext());
                                    }
                                });
                        // Runs as soon as the request is queued, before any rows arrive. The new
                        // rows are drawn by the refresh inside onResponse.
                        payment_history_adapter.notifyDataSetChanged();
                    }
                    else if(select_type.equals("montly")){
                        // Send_month with "01" appended is the first day of that month in yyyyMMdd
                        // form, the same value the first-page request sent.
                        Log.d("sendserver","Send_day : "+Send_month+"01");
                        Log.d("sendserver","select_card : "+select_card);
                        Log.d("sendserver","userid : "+userid);
                        Log.d("sendserver","page : "+page);
                        retrofit_connection.userApi.GET_PAYMENT_MONTH(Send_month+"01",select_card,userid,page).enqueue(
                                new Callback<ResultModel>() {
                                    @Override
                                    public void onResponse(Call<ResultModel> call, Response<ResultModel> response) {
                                        paging = false;
                                        ResultModel result = response.body();

                                        if (response.code() == 200){
                                            ArrayList<ResultModelData> arrayList = new ArrayList<ResultModelData>();
                                            if(result.getData() != null){
                                                arrayList.addAll(result.getData());
                                                for (ResultModelData resultModelData : arrayList) {
                                                    Log.d("ResultModelData", "getAmount"+resultModelData.getAmount());
                                                    Log.d("ResultModelData", "getApproval_date"+resultModelData.getApproval_date());
                                                    Log.d("ResultModelData", "getIssuer_cd"+resultModelData.getIssuer_cd());
                                                    Log.d("ResultModelData", "getApproval_amount"+resultModelData.getApproval_amount());
                                                    Log.d("ResultModelData", "getDoc_type"+resultModelData.getDoc_type());
                                                    Log.d("ResultModelData", "getApproval_count"+resultModelData.getApproval_count());
                                                    Log.d("ResultModelData", "getCancel_amount"+resultModelData.getCancel_amount());
                                                    Log.d("ResultModelData", "getCancel_count"+resultModelData.getCancel_count());

                                                    payment one = new payment();
                                                    one.setAmount(resultModelData.getAmount());
                                                    one.setApproval_date(resultModelData.getApproval_date());
                                                    one.setIssuer_cd(resultModelData.getIssuer_cd());
                                                    one.setApproval_amount(resultModelData.getApproval_amount());
                                                    one.setDoc_type(resultModelData.getDoc_type());
                                                    one.setApproval_count(resultModelData.getApproval_count());
                                                    one.setCancel_amount(resultModelData.getCancel_amount());
                                                    one.setCancel_count(resultModelData.getCancel_count());

                                                    //첫날인지 아닌지 구분 하기
                                                    Date date=transformDate(resultModelData.getApproval_date());

                                                    String check_day=Send_format_day.format(date);

                                                    boolean result1=false;
                                                    for (int i=0;i<check_month.size();i++){
                                                        if (check_month.get(i).equals(check_day)){
                                                            result1=true;
                                                            break;
                                                        }
                                                    }
                                                    // Only the first row seen for each day is flagged.
                                                    // The adapter receives the flag through
                                                    // setFirst_check.
                                                    if (result1==false){
                                                        check_month.add(check_day);
                                                        one.setFirst_check(true);
                                                    }

                                                    payments_pageing.add(one);
                                                }
                                                payments.addAll(payments_pageing);
                                                payment_history_adapter.notifyDataSetChanged();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResultModel> call, Throwable t) {
                                        paging = false;
                                        // Lowering page lets the next scroll request this same
                                        // page again.
                                        page--;
                                        Custom_Toast custom_toast=new Custom_Toast("스마트폰 네트워크가 불안정합니다",getApplicationContext());
                                    }
                                });


                    }
                    else{
                        //커스텀


                        String send_custom=new Gson().toJson(seleced_day_send);
                        Log.d("sendserver","Send_custom : "+send_custom);
                        Log.d("sendserver","select_card : "+select_card);
                        Log.d("sendserver","userid : "+userid);
                        Log.d("sendserver","page : "+page);

                        // Must match the kind that built page 1, which CalenderInsert_custom
                        // records in select_custom_type before it loads.
                        if(select_custom_type.equals("MULTIPLE")){
                            retrofit_connection.userApi.GET_PAYMENT_CUSTOM_MULTIPLE(send_custom,select_card,userid,page).enqueue(
                                    new Callback<ResultModel>() {
                                        @Override
                                        public void onResponse(Call<ResultModel> call, Response<ResultModel> response) {
                                            paging = false;
                                            ResultModel result = response.body();

                                            if (response.code() == 200){
                                                ArrayList<ResultModelData> arrayList = new ArrayList<ResultModelData>();
                                                if(result.getData() != null){
                                                    arrayList.addAll(result.getData());
                                                    for (ResultModelData resultModelData : arrayList) {
                                                        Log.d("ResultModelData", "getAmount"+resultModelData.getAmount());
                                                        Log.d("ResultModelData", "getApproval_date"+resultModelData.getApproval_date());
                                                        Log.d("ResultModelData", "getIssuer_cd"+resultModelData.getIssuer_cd());
                                                        Log.d("ResultModelData", "getApproval_amount"+resultModelData.getApproval_amount());
                                                        Log.d("ResultModelData", "getDoc_type"+resultModelData.getDoc_type());
                                                        Log.d("ResultModelData", "getApproval_count"+resultModelData.getApproval_count());
                                                        Log.d("ResultModelData", "getCancel_amount"+resultModelData.getCancel_amount());
                                                        Log.d("ResultModelData", "getCancel_count"+resultModelData.getCancel_count());

                                                        payment one = new payment();
                                                        one.setAmount(resultModelData.getAmount());
                                                        one.setApproval_date(resultModelData.getApproval_date());
                                                        one.setIssuer_cd(resultModelData.getIssuer_cd());
                                                        one.setApproval_amount(resultModelData.getApproval_amount());
                                                        one.setDoc_type(resultModelData.getDoc_type());
                                                        one.setApproval_count(resultModelData.getApproval_count());
                                                        one.setCancel_amount(resultModelData.getCancel_amount());
                                                        one.setCancel_count(resultModelData.getCancel_count());

                                                        //첫날인지 아닌지 구분 하기
                                                        Date date=transformDate(resultModelData.getApproval_date());

                                                        String check_day=Send_format_day.format(date);

                                                        boolean result1=false;
                                                        for (int i=0;i<check_month.size();i++){
                                                            if (check_month.get(i).equals(check_day)){
                                                                result1=true;
                                                                break;
                                                            }
                                                        }
                                                        if (result1==false){
                                                            check_month.add(check_day);
                                                            one.setFirst_check(true);
                                                        }

                                                        payments_pageing.add(one);
                                                    }
                                                    payments.addAll(payments_pageing);
                                                    payment_history_adapter.notifyDataSetChanged();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ResultModel> call, Throwable t) {
                                            paging = false;
                                            page--;
                                            Custom_Toast custom_toast=new Custom_Toast("스마트폰 네트워크가 불안정합니다",getApplicationContext());
                                        }
                                    });

                        }
                        else{

                            // The range endpoint is used for every select_custom_type other than
                            // "MULTIPLE".
                            retrofit_connection.userApi.GET_PAYMENT_CUSTOM_RANGE(send_custom,select_card,userid,page).enqueue(
                                    new Callback<ResultModel>() {
                                        @Override
                                        public void onResponse(Call<ResultModel> call, Response<ResultModel> response) {
                                            paging = false;
                                            ResultModel result = response.body();

                                            if (response.code() == 200){
                                                ArrayList<ResultModelData> arrayList = new ArrayList<ResultModelData>();
                                                if(result.getData() != null){
                                                    arrayList.addAll(result.getData());
                                                    for (ResultModelData resultModelData : arrayList) {
                                                        Log.d("ResultModelData", "getAmount"+resultModelData.getAmount());
                                                        Log.d("ResultModelData", "getApproval_date"+resultModelData.getApproval_date());
                                                        Log.d("ResultModelData", "getIssuer_cd"+resultModelData.getIssuer_cd());
                                                        Log.d("ResultModelData", "getApproval_amount"+resultModelData.getApproval_amount());
                                                        Log.d("ResultModelData", "getDoc_type"+resultModelData.getDoc_type());
                                                        Log.d("ResultModelData", "getApproval_count"+resultModelData.getApproval_count());
                                                        Log.d("ResultModelData", "getCancel_amount"+resultModelData.getCancel_amount());
                                                        Log.d("ResultModelData", "getCancel_count"+resultModelData.getCancel_count());

                                                        payment one = new payment();
                                                        one.setAmount(resultModelData.getAmount());
                                                        one.setApproval_date(resultModelData.getApproval_date());
                                                        one.setIssuer_cd(resultModelData.getIssuer_cd());
                                                        one.setApproval_amount(resultModelData.getApproval_amount());
                                                        one.setDoc_type(resultModelData.getDoc_type());
                                                        one.setApproval_count(resultModelData.getApproval_count());
                                                        one.setCancel_amount(resultModelData.getCancel_amount());
                                                        one.setCancel_count(resultModelData.getCancel_count());

                                                        //첫날인지 아닌지 구분 하기
                                                        Date date=transformDate(resultModelData.getApproval_date());

                                                        String check_day=Send_format_day.format(date);

                                                        boolean result1=false;
                                                        for (int i=0;i<check_month.size();i++){
                                                            if (check_month.get(i).equals(check_day)){
                                                                result1=true;
                                                                break;
                                                            }
                                                        }
                                                        if (result1==false){
                                                            check_month.add(check_day);
                                                            one.setFirst_check(true);
                                                        }

                                                        payments_pageing.add(one);
                                                    }
                                                    payments.addAll(payments_pageing);
                                                    payment_history_adapter.notifyDataSetChanged();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ResultModel> call, Throwable t) {
                                            paging = false;
                                            // The failed page is requested again on the next
                                            // scroll, and earlier rows stay on screen.
                                            page--;
                                            Custom_Toast custom_toast=new Custom_Toast("스마트폰 네트워크가 불안정합니다",getApplicationContext());
                                        }
                                    });
                        }
                    }
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling and then finish, so the screen closes and is not kept in
        // the back stack.
        super.onBackPressed();
        finish();
    }

    /**
     * Receives the code chosen in the card dialog, updates the label, saves the code under
     * "select_card" (read back in onCreate), and reloads the current mode from page 1 with the new
     * filter.
     */
    @Override
    public void select_card_type(String select_card_type) {
        switch (select_card_type) {
            case "ALL":
                card_select_text.setText("전체");
                break;
            case "KK":
                card_select_text.setText("카카오페이");
                break;
            case "ZRP":
                card_select_text.setText("제로페이");
                break;
            case "VK":
                card_select_text.setText("SSGPAY");
                break;
            case "LPAY":
                card_select_text.setText("L.PAY");
                break;
            case "ALP":
                card_select_text.setText("알리페이");
                break;
            case "BCQ":
                card_select_text.setText("BC QR IC");
                break;
            case "UPQ":
                card_select_text.setText("은련 QR IC");
                break;
            case "HPS":
                card_select_text.setText("카드사 앱카드");
                break;
            case "DGB":
                card_select_text.setText("DGB 유페이");
                break;
            case "WCP":
                card_select_text.setText("위챗페이");
                break;
        }
        // Stored and sent even when the code has no label case above.
        select_card=select_card_type;
        SharedPreferences_all.putSharedPreference(getApplicationContext(),"select_card",select_card);

        // Reload order matters: select_card must be assigned first, because each loader reads it
        // when it builds its request.
        if (select_type.equals("day")) {
            create_recyclerview_day();
        }
        else if (select_type.equals("montly")) {
            create_recyclerview_month();

        }
        else{
            if (select_custom_type.equals("MULTIPLE")){
                // A single date is shown alone. Two or more show the first two and then "...",
                // e.g. dates A, B, C give "A,B...". seleced_day must hold at least one date.
                if (seleced_day.size()==1){
                    custom_view_center.setText(""+seleced_day.get(0));
                }
                else{
                    custom_view_center.setText(seleced_day.get(0)+","+seleced_day.get(1)+"...");

                }
                create_recyclerview_custom_multi();
            }
            else{
                // A range shows its first and last entries, so the picker's list order decides the
                // shown endpoints.
                custom_view_center.setText(seleced_day.get(0)+" ~ "+ seleced_day.get(seleced_day.size()-1));
                //데이타 전송
                create_recyclerview_custom_range();
            }
        }
    }

    /**
     * Required by Payment_history_Adapter.ClickListener; taps on rows do nothing on this screen.
     */
    @Override
    public void onItemClicked(int position, String type) {
    }

    /**
     * Day picker result. The parts are parsed into today_time and reformatted so today matches
     * today_format exactly. Example: month "3" parses leniently and formats back as "03", which
     * keeps the comparison with original_today correct.
     */
    @Override
    public void calenderInsert(String date_cal, String day, String day_of_week, String month, String year) {
        // This value is overwritten below, once the date is parsed. date_cal and day_of_week are
        // not read here.
        today=year+"년 "+month+"월 "+day+"일";

        // transformDate returns null when the parts do not form a date in the "yyyy년 MM월 dd일"
        // pattern.
        today_time=transformDate(year,month,day);
        today = today_format.format(today_time);

        day_view_center.setText(""+today);
        text_pay_day.setText("("+today+")");

        // Picking the starting day hides the forward arrow, the same rule the arrow handlers use.
        if (today.equals(original_today)){
            day_view_right.setVisibility(View.GONE);
        }
        else{
            day_view_right.setVisibility(View.VISIBLE);
        }
        create_recyclerview_day();
    }

    /**
     * Month picker result. tomonth_f must match tomonth_format's pattern; it is parsed so the
     * arrows step from the chosen month and Send_month is derived from it.
     */
    @Override
    public void CalenderInsert_month( String tomonth_f) {
        tomonth=tomonth_f;
        tomonth_time=transformDate_month(tomonth);
        monthly_view_center.setText(""+tomonth);
        text_pay_day.setText("("+tomonth+")");

        // The forward arrow shows only when the chosen month differs from the starting month.
        if (tomonth.equals(original_tomonth)){
            monthly_view_right.setVisibility(View.GONE);
        }
        else{
            monthly_view_right.setVisibility(View.VISIBLE);
        }
        create_recyclerview_month();
    }

    /**
     * Custom picker result. Both lists are cleared and refilled in place, keeping the same list
     * objects. They must be non-empty and in matching order: the labels read seleced_day, and the
     * requests send seleced_day_send.
     */
    @Override
    public void CalenderInsert_custom(ArrayList<String> custom_arraylist,ArrayList<String> custom_arraylist_semd, String select_custom_type_) {
        seleced_day.clear();
        seleced_day_send.clear();
        seleced_day.addAll(custom_arraylist);
        seleced_day_send.addAll(custom_arraylist_semd);
        // Stored before loading, so the paging listener later chooses the same endpoint as page 1.
        select_custom_type=select_custom_type_;

        //단일 or 다중에 따라서 커스텀 textview 변경 해야됨
        if (select_custom_type.equals("MULTIPLE")){
            if (seleced_day.size()==1){
                custom_view_center.setText(""+seleced_day.get(0));
            }
            else{
                custom_view_center.setText(seleced_day.get(0)+","+seleced_day.get(1)+"...");

            }
            create_recyclerview_custom_multi();
        }
        else{
            custom_view_center.setText(seleced_day.get(0)+" ~ "+ seleced_day.get(seleced_day.size()-1));
            //데이타 전송
            create_recyclerview_custom_range();
        }
    }

    //날짜 변환
    public Date transformDate(String year,String month,String day){
        // Joins the parts into the today_format pattern. On a ParseException it prints the trace
        // and returns null, and callers pass the result straight on.
        String insert_text=year+"년 "+month+"월 "+day+"일";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy년 MM월 dd일");
        Date date = null;
        try {
            date = formatter.parse(insert_text);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    //월별 날짜 변환
    public Date transformDate_month(String text){
        // Parses a month label. The result is midnight on the first day of that month in the
        // device time zone, or null if the text does not match.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy년 MM월");
        Date date = null;
        try {
            date = formatter.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    //승인 날짜 맞추기 위해서
    public Date transformDate(String text){
        // approval_date is expected as 14 digits, yyyyMMddHHmmss. On a parse error this returns
        // null after printing the trace.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = null;
        try {
            date = formatter.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    //일별 payment 리싸이클러뷰 만들기 (최초)
    public void create_recyclerview_day(){
        // Loads page 1 for today_time. The non-cancellable progress dialog and FLAG_NOT_TOUCHABLE
        // stop any taps until a callback clears the flag, which happens in both onResponse and
        // onFailure.
        customProgressDialog.setCancelable(false);
        customProgressDialog.show();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // Fresh lists and page 1 restart paging for the new day. check_month is left alone because
        // day rows get no first-row marker.
        payments = new ArrayList<>();
        payments_pageing=new ArrayList<>();
        page=1;

        // Recomputed from today_time here, and reused by the paging listener for later pages.
        Send_day=Send_format_day.format(today_time);
        Log.d("sendserver","Send_day : "+Send_day);
        Log.d("sendserver","select_card : "+select_card);
        Log.d("sendserver","userid : "+userid);
        Log.d("sendserver","page : "+page);

        //데이타 전송
        retrofit_connection.userApi.GET_PAYMENT_DAY(Send_day,select_card,userid,page).enqueue(
            new Callback<ResultModel>() {
                // For any response code the dialog is dismissed and touches are released at the
                // end. Only a 200 response rebuilds the list.
                @Override
                public void onResponse(Call<ResultModel> call, Response<ResultModel> response) {
                    ResultModel result = response.body();
                    if (response.code() == 200){
                        ArrayList<ResultModelData> arrayList = new ArrayList<ResultModelData>();
                        // Takes every row in the body's data; each is copied field by field into a
                        // payment for the adapter.
                        arrayList.addAll(result.getData());
                        for (ResultModelData resultModelData : arrayList) {
                            Log.d("ResultModelData", "getAmount"+resultModelData.getAmount());
                            Log.d("ResultModelData", "getApproval_date"+resultModelData.getApproval_date());
                            Log.d("ResultModelData", "getIssuer_cd"+resultModelData.getIssuer_cd());
                            Log.d("ResultModelData", "getApproval_amount"+resultModelData.getApproval_amount());
                            Log.d("ResultModelData", "getDoc_type"+resultModelData.getDoc_type());
                            Log.d("ResultModelData", "getApproval_count"+resultModelData.getApproval_count());
                            Log.d("ResultModelData", "getCancel_amount"+resultModelData.getCancel_amount());
                            Log.d("ResultModelData", "getCancel_count"+resultModelData.getCancel_count());

                            payment one = new payment();
                            one.setAmount(resultModelData.getAmount());
                            one.setApproval_date(resultModelData.getApproval_date());
                            one.setIssuer_cd(resultModelData.getIssuer_cd());
                            one.setApproval_amount(resultModelData.getApproval_amount());
                            one.setDoc_type(resultModelData.getDoc_type());
                            one.setApproval_count(resultModelData.getApproval_count());
                            one.setCancel_amount(resultModelData.getCancel_amount());
                            one.setCancel_count(resultModelData.getCancel_count());

                            payments.add(one);
                        }

                        // A new layout manager and adapter are installed on every first page,
                        // replacing the previous listing.
                        payment_history_recyclerview_manager = new LinearLayoutManager(getApplicationContext(),RecyclerView.VERTICAL,false);
                        pay_recylerview.setLayoutManager(payment_history_recyclerview_manager);
                        payment_history_adapter = new Payment_history_Adapter(payments,Payment_detail_Activity.this);
                        pay_recylerview.setAdapter(payment_history_adapter);
                        // Row taps come back to onItemClicked, which ignores them.
                        payment_history_adapter.SetOnClickListener(Payment_detail_Activity.this);

                        //배열이 0이면
                        if (payments.size()==0){
                            // An empty page 1 hides the list, shows no_payment and sets the cached
                            // total to 0원.
                            pay_recylerview.setVisibility(View.GONE);
                            no_payment.setVisibility(View.VISIBLE);
                            all_amount.setText("0원");
                            todayamount="0원";
                            all_approval.setVisibility(View.GONE);
                        }
                        else{
                            pay_recylerview.setVisibility(View.VISIBLE);
                            no_payment.setVisibility(View.GONE);
                            all_approval.setVisibility(View.VISIBLE);

                            // Totals come from the first row only, with amount strings parsed as
                            // ints. Net is approval minus cancel. Example: "150000" and "20000"
                            // give 130000, which "###,###" formats as "130,000", so 130,000원 is
                            // shown. With approval 0 and cancel 5000 it shows -5,000원.
                            DecimalFormat formatter = new DecimalFormat("###,###");
                            int int_approval=Integer.parseInt(payments.get(0).getApproval_amount());
                            int int_cancle=Integer.parseInt(payments.get(0).getCancel_amount());
                            all_amount.setText(formatter.format(int_approval-int_cancle)+"원");
                            // Cached so the day mode button can show it at once on the next
                            // switch.
                            todayamount=formatter.format(int_approval-int_cancle)+"원";
                            approval_text_count.setText("("+payments.get(0).getApproval_count()+"건)");
                            cancel_text_count.setText("("+payments.get(0).getCancel_count()+"건)");

                            approval_text_amount.setText(formatter.format(int_approval)+"원");
                            cancel_text_amount.setText(formatter.format(int_cancle)+"원");

                        }
                    }


                    // Releases input whatever the response code was.
                    customProgressDialog.dismiss();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                @Override
                public void onFailure(Call<ResultModel> call, Throwable t) {
                    // The adapter from the previous load stays on screen. Input is released so the
                    // user can retry.
                    Custom_Toast custom_toast=new Custom_Toast("스마트폰 네트워크가 불안정합니다",getApplicationContext());

                    customProgressDialog.dismiss();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            });


    }

    //월별 payment 리싸이클러뷰 만들기 (최초)
    public void create_recyclerview_month(){
        // Loads page 1 for tomonth_time, blocking input the same way as the day loader.
        customProgressDialog.setCancelable(false);
        customProgressDialog.show();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        payments = new ArrayList<>();
        payments_pageing=new ArrayList<>();
        // Resetting check_month restarts the first-row markers for this month's listing. Paging
        // responses keep adding to it.
        check_month=new ArrayList<>();
        page=1;

        // Derived from tomonth_time and reused by paging. The request sends it with "01" appended
        // as the month's first day.
        Send_month=Send_format_month.format(tomonth_time);
        Log.d("sendserver","Send_month : "+Send_month+"01");
        Log.d("sendserver","select_card : "+select_card);
        Log.d("sendserver","userid : "+userid);
        Log.d("sendserver","page : "+page);

        //데이타 전송
        retrofit_connection.userApi.GET_PAYMENT_MONTH(Send_month+"01",select_card,userid,page).enqueue(
                new Callback<ResultModel>() {
                    // Releases input for any response code. A 200 response rebuilds the adapter
                    // over the new rows.
                    @Override
                    public void onResponse(Call<ResultModel> call, Response<ResultModel> response) {
                        ResultModel result = response.body();
                        if (response.code() == 200){
                            ArrayList<ResultModelData> arrayList = new ArrayList<ResultModelData>();
                            arrayList.addAll(result.getData());
                            for (ResultModelData resultModelData : arrayList) {
                                Log.d("ResultModelData", "getAmount"+resultModelData.getAmount());
                                Log.d("ResultModelData", "getApproval_date"+resultModelData.getApproval_date());
                                Log.d("ResultModelData", "getIssuer_cd"+resultModelData.getIssuer_cd());
                                Log.d("ResultModelData", "getApproval_amount"+resultModelData.getApproval_amount());
                                Log.d("ResultModelData", "getDoc_type"+resultModelData.getDoc_type());
                                Log.d("ResultModelData", "getApproval_count"+resultModelData.getApproval_count());
                                Log.d("ResultModelData", "getCancel_amount"+resultModelData.getCancel_amount());
                                Log.d("ResultModelData", "getCancel_count"+resultModelData.getCancel_count());

                                payment one = new payment();
                                one.setAmount(resultModelData.getAmount());
                                one.setApproval_date(resultModelData.getApproval_date());
                                one.setIssuer_cd(resultModelData.getIssuer_cd());
                                one.setApproval_amount(resultModelData.getApproval_amount());
                                one.setDoc_type(resultModelData.getDoc_type());
                                one.setApproval_count(resultModelData.getApproval_count());
                                one.setCancel_amount(resultModelData.getCancel_amount());
                                one.setCancel_count(resultModelData.getCancel_count());

                                //첫날인지 아닌지 구분 하기
                                Date date=transformDate(resultModelData.getApproval_date());

                                // Per-day key of this row. Example: rows timed on day A, day A,
                                // day B get markers true, false, true, and the adapter can use the
                                // marker to start a day group.
                                String check_day=Send_format_day.format(date);

                                boolean result1=false;
                                for (int i=0;i<check_month.size();i++){
                                    if (check_month.get(i).equals(check_day)){
                                        result1=true;
                                        break;
                                    }
                                }
                                if (result1==false){
                                    check_month.add(check_day);
                                    one.setFirst_check(true);
                                }

                                payments.add(one);
                            }

                            // Replaces the previous listing's layout manager and adapter, as the
                            // day loader does.
                            payment_history_recyclerview_manager = new LinearLayoutManager(getApplicationContext(),RecyclerView.VERTICAL,false);
                            pay_recylerview.setLayoutManager(payment_history_recyclerview_manager);
                            payment_history_adapter = new Payment_history_Adapter(payments,Payment_detail_Activity.this);
                            pay_recylerview.setAdapter(payment_history_adapter);
                            payment_history_adapter.SetOnClickListener(Payment_detail_Activity.this);


                            //배열이 0이면
                            if (payments.size()==0){
                                // An empty month hides the list and caches 0원 for the month
                                // button.
                                pay_recylerview.setVisibility(View.GONE);
                                no_payment.setVisibility(View.VISIBLE);
                                all_amount.setText("0원");
                                tomonthamount="0원";
                                all_approval.setVisibility(View.GONE);

                            }
                            else{
                                pay_recylerview.setVisibility(View.VISIBLE);
                                no_payment.setVisibility(View.GONE);
                                all_approval.setVisibility(View.VISIBLE);

                                DecimalFormat formatter = new DecimalFormat("###,###");
                                // Summary values are read from the first row only, the same way as
                                // in the day loader.
                                int int_approval=Integer.parseInt(payments.get(0).getApproval_amount());
                                int int_cancle=Integer.parseInt(payments.get(0).getCancel_amount());
                                all_amount.setText(formatter.format(int_approval-int_cancle)+"원");
                                // Cached for the month button, which shows it straight after
                                // starting a reload.
                                tomonthamount=formatter.format(int_approval-int_cancle)+"원";

                                approval_text_count.setText("("+payments.get(0).getApproval_count()+"건)");
                                cancel_text_count.setText("("+payments.get(0).getCancel_count()+"건)");

                                approval_text_amount.setText(formatter.format(int_approval)+"원");
                                cancel_text_amount.setText(formatter.format(int_cancle)+"원");

                            }
                        }
                        // Dismissed for any response code so the screen never stays blocked.
                        customProgressDialog.dismiss();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                    @Override
                    public void onFailure(Call<ResultModel> call, Throwable t) {
                        // On failure the previous adapter stays in place and input is released.
                        Custom_Toast custom_toast=new Custom_Toast("스마트폰 네트워크가 불안정합니다",getApplicationContext());

                        customProgressDialog.dismiss();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                });


    }

    //커스텀 payment 리싸이클러뷰 만들기 (최초)
    public void create_recyclerview_custom_range(){


        // Loads page 1 of a custom range from seleced_day_send, blocking input until a callback
        // clears it.
        customProgressDialog.setCancelable(false);
        customProgressDialog.show();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        payments = new ArrayList<>();
        payments_pageing=new ArrayList<>();
        // Resets the first-row markers and paging, so the range listing starts from its own page
        // 1.
        check_month=new ArrayList<>();
        page=1;

        // The JSON array text of the send-format dates, built the same way the paging listener
        // builds it, so later pages match page 1.
        String send_custom=new Gson().toJson(seleced_day_send);

        Log.d("sendserver","Send_custom : "+send_custom);
        Log.d("sendserver","select_card : "+select_card);
        Log.d("sendserver","userid : "+userid);
        Log.d("sendserver","page : "+page);

        //데이타 전송
        retrofit_connection.userApi.GET_PAYMENT_CUSTOM_RANGE(send_custom,select_card,userid,page).enqueue(
                new Callback<ResultModel>() {
                    // Same handling as the month loader: only a 200 response rebuilds the list,
                    // and input is released either way.
                    @Override
                    public void onResponse(Call<ResultModel> call, Response<ResultModel> response) {
                        ResultModel result = response.body();
                        if (response.code() == 200){
                            ArrayList<ResultModelData> arrayList = new ArrayList<ResultModelData>();
                            arrayList.addAll(result.getData());
                            for (ResultModelData resultModelData : arrayList) {
                                Log.d("ResultModelData", "getAmount"+resultModelData.getAmount());
                                Log.d("ResultModelData", "getApproval_date"+resultModelData.getApproval_date());
                                Log.d("ResultModelData", "getIssuer_cd"+resultModelData.getIssuer_cd());
                                Log.d("ResultModelData", "getApproval_amount"+resultModelData.getApproval_amount());
                                Log.d("ResultModelData", "getDoc_type"+resultModelData.getDoc_type());
                                Log.d("ResultModelData", "getApproval_count"+resultModelData.getApproval_count());
                                Log.d("ResultModelData", "getCancel_amount"+resultModelData.getCancel_amount());
                                Log.d("ResultModelData", "getCancel_count"+resultModelData.getCancel_count());

                                payment one = new payment();
                                one.setAmount(resultModelData.getAmount());
                                one.setApproval_date(resultModelData.getApproval_date());
                                one.setIssuer_cd(resultModelData.getIssuer_cd());
                                one.setApproval_amount(resultModelData.getApproval_amount());
                                one.setDoc_type(resultModelData.getDoc_type());
                                one.setApproval_count(resultModelData.getApproval_count());
                                one.setCancel_amount(resultModelData.getCancel_amount());
                                one.setCancel_count(resultModelData.getCancel_count());

                                //첫날인지 아닌지 구분 하기
                                Date date=transformDate(resultModelData.getApproval_date());

                                // Same per-day first-row rule as the month listing, keyed on
                                // yyyyMMdd.
                                String check_day=Send_format_day.format(date);

                                boolean result1=false;
                                for (int i=0;i<check_month.size();i++){
                                    if (check_month.get(i).equals(check_day)){
                                        result1=true;
                                        break;
                                    }
                                }
                                if (result1==false){
                                    check_month.add(check_day);
                                    one.setFirst_check(true);
                                }

                                payments.add(one);
                            }

                            payment_history_recyclerview_manager = new LinearLayoutManager(getApplicationContext(),RecyclerView.VERTICAL,false);
                            pay_recylerview.setLayoutManager(payment_history_recyclerview_manager);
                            // The adapter wraps this payments list, which range paging then
                            // extends.
                            payment_history_adapter = new Payment_history_Adapter(payments,Payment_detail_Activity.this);
                            pay_recylerview.setAdapter(payment_history_adapter);
                            payment_history_adapter.SetOnClickListener(Payment_detail_Activity.this);


                            //배열이 0이면
                            if (payments.size()==0){
                                pay_recylerview.setVisibility(View.GONE);
                                no_payment.setVisibility(View.VISIBLE);
                                all_amount.setText("0원");
                                // customhamount is shared with the multiple-dates loader, so it
                                // holds whichever custom load finished last.
                                customhamount="0원";
                                all_approval.setVisibility(View.GONE);

                            }
                            else{
                                pay_recylerview.setVisibility(View.VISIBLE);
                                no_payment.setVisibility(View.GONE);
                                all_approval.setVisibility(View.VISIBLE);

                                DecimalFormat formatter = new DecimalFormat("###,###");
                                int int_approval=Integer.parseInt(payments.get(0).getApproval_amount());
                                int int_cancle=Integer.parseInt(payments.get(0).getCancel_amount());
                                all_amount.setText(formatter.format(int_approval-int_cancle)+"원");
                                // The net of the first row's approval and cancel amounts,
                                // formatted with thousands separators.
                                customhamount=formatter.format(int_approval-int_cancle)+"원";

                                approval_text_count.setText("("+payments.get(0).getApproval_count()+"건)");
                                cancel_text_count.setText("("+payments.get(0).getCancel_count()+"건)");

                                approval_text_amount.setText(formatter.format(int_approval)+"원");
                                cancel_text_amount.setText(formatter.format(int_cancle)+"원");

                            }
                        }





                        // Runs for any response code, so input is released even when no rows are
                        // shown.
                        customProgressDialog.dismiss();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                    @Override
                    public void onFailure(Call<ResultModel> call, Throwable t) {
                        // Shows the network message and releases input, leaving the previous
                        // adapter on screen.
                        Custom_Toast custom_toast=new Custom_Toast("스마트폰 네트워크가 불안정합니다",getApplicationContext());
                        customProgressDialog.dismiss();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                });


    }

    //커스텀 payment 리싸이클러뷰 만들기 (최초)
    public void create_recyclerview_custom_multi(){
        // Loads page 1 for a set of separate dates from seleced_day_send, using the multiple-dates
        // endpoint. The custom mode button and MULTIPLE picker results call it.
        customProgressDialog.setCancelable(false);
        customProgressDialog.show();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        payments = new ArrayList<>();
        payments_pageing=new ArrayList<>();
        // Resets check_month and page, so markers and paging start fresh for this set of dates.
        check_month=new ArrayList<>();
        page=1;

        // Same JSON array text as the paging listener sends in MULTIPLE mode, so later pages cover
        // the same dates.
        String send_custom=new Gson().toJson(seleced_day_send);

        Log.d("sendserver","Send_custom : "+send_custom);
        Log.d("sendserver","select_card : "+select_card);
        Log.d("sendserver","userid : "+userid);
        Log.d("sendserver","page : "+page);

        //데이타 전송
        retrofit_connection.userApi.GET_PAYMENT_CUSTOM_MULTIPLE(send_custom,select_card,userid,page).enqueue(
                new Callback<ResultModel>() {
                    // Only a 200 response replaces the list. Input is released for any code.
                    @Override
                    public void onResponse(Call<ResultModel> call, Response<ResultModel> response) {
                        ResultModel result = response.body();
                        if (response.code() == 200){
                            ArrayList<ResultModelData> arrayList = new ArrayList<ResultModelData>();
                            arrayList.addAll(result.getData());
                            for (ResultModelData resultModelData : arrayList) {
                                Log.d("ResultModelData", "getAmount"+resultModelData.getAmount());
                                Log.d("ResultModelData", "getApproval_date"+resultModelData.getApproval_date());
                                Log.d("ResultModelData", "getIssuer_cd"+resultModelData.getIssuer_cd());
                                Log.d("ResultModelData", "getApproval_amount"+resultModelData.getApproval_amount());
                                Log.d("ResultModelData", "getDoc_type"+resultModelData.getDoc_type());
                                Log.d("ResultModelData", "getApproval_count"+resultModelData.getApproval_count());
                                Log.d("ResultModelData", "getCancel_amount"+resultModelData.getCancel_amount());
                                Log.d("ResultModelData", "getCancel_count"+resultModelData.getCancel_count());

                                payment one = new payment();
                                one.setAmount(resultModelData.getAmount());
                                one.setApproval_date(resultModelData.getApproval_date());
                                one.setIssuer_cd(resultModelData.getIssuer_cd());
                                one.setApproval_amount(resultModelData.getApproval_amount());
                                one.setDoc_type(resultModelData.getDoc_type());
                                one.setApproval_count(resultModelData.getApproval_count());
                                one.setCancel_amount(resultModelData.getCancel_amount());
                                one.setCancel_count(resultModelData.getCancel_count());

                                //첫날인지 아닌지 구분 하기
                                Date date=transformDate(resultModelData.getApproval_date());

                                // Rows from several separate dates each get one first-row marker
                                // per day.
                                String check_day=Send_format_day.format(date);

                                boolean result1=false;
                                for (int i=0;i<check_month.size();i++){
                                    if (check_month.get(i).equals(check_day)){
                                        result1=true;
                                        break;
                                    }
                                }
                                if (result1==false){
                                    check_month.add(check_day);
                                    one.setFirst_check(true);
                                }

                                payments.add(one);
                            }

                            payment_history_recyclerview_manager = new LinearLayoutManager(getApplicationContext(),RecyclerView.VERTICAL,false);
                            pay_recylerview.setLayoutManager(payment_history_recyclerview_manager);
                            // New adapter over payments; later multiple-dates pages append to this
                            // list.
                            payment_history_adapter = new Payment_history_Adapter(payments,Payment_detail_Activity.this);
                            pay_recylerview.setAdapter(payment_history_adapter);
                            payment_history_adapter.SetOnClickListener(Payment_detail_Activity.this);


                            //배열이 0이면
                            if (payments.size()==0){
                                pay_recylerview.setVisibility(View.GONE);
                                no_payment.setVisibility(View.VISIBLE);
                                all_amount.setText("0원");
                                // Shares customhamount with the range loader, holding the last
                                // custom total.
                                customhamount="0원";
                                all_approval.setVisibility(View.GONE);

                            }
                            else{
                                pay_recylerview.setVisibility(View.VISIBLE);
                                no_payment.setVisibility(View.GONE);
                                all_approval.setVisibility(View.VISIBLE);

                                DecimalFormat formatter = new DecimalFormat("###,###");
                                int int_approval=Integer.parseInt(payments.get(0).getApproval_amount());
                                int int_cancle=Integer.parseInt(payments.get(0).getCancel_amount());
                                all_amount.setText(formatter.format(int_approval-int_cancle)+"원");
                                // The net of the first row's approval and cancel amounts,
                                // formatted as in the other loaders.
                                customhamount=formatter.format(int_approval-int_cancle)+"원";

                                approval_text_count.setText("("+payments.get(0).getApproval_count()+"건)");
                                cancel_text_count.setText("("+payments.get(0).getCancel_count()+"건)");

                                approval_text_amount.setText(formatter.format(int_approval)+"원");
                                cancel_text_amount.setText(formatter.format(int_cancle)+"원");

                            }
                        }





                        // Releases input whatever the response code was.
                        customProgressDialog.dismiss();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                    @Override
                    public void onFailure(Call<ResultModel> call, Throwable t) {
                        // On failure the old rows stay on screen and input is released so the user
                        // can retry.
                        Custom_Toast custom_toast=new Custom_Toast("스마트폰 네트워크가 불안정합니다",getApplicationContext());
                        customProgressDialog.dismiss();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                });


    }
}
