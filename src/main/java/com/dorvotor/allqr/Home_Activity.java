/*
 * Runs the home screen that shows the store name and business number, today's payment totals, a
 * banner carousel, a visit count and an unread-notification badge. onCreate binds every view and
 * follows any launch extras. It then starts separate Retrofit requests for banners, the day's
 * payment summary, the visit count and the version check, and each asynchronous callback fills
 * only its own views. It also fetches the Firebase device token and posts it to the server. The
 * badge is counted from the local Push_helper store and recounted whenever a PUSH_CHANGE or
 * PUSH_CHANGE_HOME broadcast arrives. The receiver registered in onCreate is released in
 * onDestroy.
 */
package com.dorvotor.allqr;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorvotor.allqr.Model.payment;
import com.dorvotor.allqr.Retrofit.ResultModel;
import com.dorvotor.allqr.Retrofit.ResultModelData;
import com.dorvotor.allqr.SqlLite.Push_helper;
import com.dorvotor.allqr.Util.CustomProgressDialog;
import com.dorvotor.allqr.Util.Custom_Toast;
import com.dorvotor.allqr.Util.Retrofit_connection;
import com.dorvotor.allqr.Util.SharedPreferences_all;
import com.dorvotor.allqr.banner.ImageResourceViewHolder;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.utils.BannerUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home activity; most fields are view references bound once in onCreate and then written from
 * network callbacks on the main thread.
 */
public class Home_Activity  extends AppCompatActivity {
    private static final String TAG = "TAG";
    /**
     * Banner carousel; it is looked up only inside a successful banner response, so it stays null
     * until one arrives.
     */
    private BannerViewPager<String, ImageResourceViewHolder> mViewPager;
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * closes the app.
     */
    private long backKeyPressedTime = 0;
    /**
     * Shared by four click listeners, so a tap on any one of them also blocks the other three for
     * 500 ms.
     */
    private long mLastClickTime = 0;
    CustomProgressDialog customProgressDialog;
    SwipeRefreshLayout layout;
    ImageView menu_button;
    RelativeLayout money_detail_button;
    TextView shop_button;
    TextView pay_time;
    TextView all_amount;
    String userid;
    String todayamount;
    ArrayList<payment> payments;
    TextView view_count, approval_text_count, cancel_text_count, approval_text_amount, cancel_text_amount;
    ImageView user_notification;
    TextView push_count;
    ImageView pay_button;
    ViewFlipper v_fllipper1;
    LinearLayout all_approval;
    Retrofit_connection retrofit_connection;
    TextView business_name, business_code;
    SimpleDateFormat today_format;
    Date today_time;
    String today;
    String original_today;
    /**
     * Produces the eight-digit year, month and day key that the payment endpoint expects, unlike
     * the display format built in onCreate.
     */
    SimpleDateFormat Send_format_day = new SimpleDateFormat("yyyyMMdd");
    String Send_day;
    ArrayList<String> BannerData;
    /**
     * Read by getPicList to shape the indicator slider: the value 4 gives a slider wider than it
     * is tall, and any other value gives a square one.
     */
    int mSlideMode;
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_);
        v_fllipper1 = findViewById(R.id.image_slide1);
        customProgressDialog = new CustomProgressDialog(Home_Activity.this);
        // A transparent window background leaves only the dialog's own content visible over the
        // screen.
        customProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layout = findViewById(R.id.layout);
        menu_button = findViewById(R.id.menu_button);
        money_detail_button = findViewById(R.id.money_detail_button);
        shop_button = findViewById(R.id.shop_button);
        pay_time = findViewById(R.id.pay_time);
        all_amount = findViewById(R.id.all_amount);
        approval_text_count = findViewById(R.id.approval_text_count);
        cancel_text_count = findViewById(R.id.cancel_text_count);
        approval_text_amount = findViewById(R.id.approval_text_amount);
        cancel_text_amount = findViewById(R.id.cancel_text_amount);
        all_approval = findViewById(R.id.all_approval);
        view_count = findViewById(R.id.view_count);
        push_count = findViewById(R.id.push_count);
        user_notification = findViewById(R.id.user_notification);
        pay_button = findViewById(R.id.allqr_pay_btn);
        business_name = findViewById(R.id.business_name);
        business_code = findViewById(R.id.business_code);

        // Launch extras can carry a "direction" value: "3" opens a notice and "4" opens the events
        // screen. Home keeps running underneath, so pressing back from those screens returns here.
        if (getIntent().getExtras() != null) {
            String direction = getIntent().getExtras().getString("direction");
            Log.d(TAG, "direcetion: " + direction);
            if ("3".equals(direction)) {
                // noticeId is read with get().toString(), so any stored type is accepted, but
                // parseInt then needs the text to be plain digits or it throws
                // NumberFormatException.
                String notice_id = getIntent().getExtras().get("noticeId").toString();
                Intent noticeIntent = new Intent(Home_Activity.this, Notice_Content_Activity.class);
                noticeIntent.putExtra("noticeId", Integer.parseInt(notice_id));
                startActivity(noticeIntent);
            }else if ("4".equals(direction)) {
                Intent eventIntent = new Intent(Home_Activity.this, Event_Activity.class);
                startActivity(eventIntent);
            }
        }

        // Builds its own connection inside getPicList because the shared retrofit_connection field
        // is only created further down in onCreate.
        getPicList("top");

        // A pull to refresh restarts this activity with no transition animation and finishes the
        // old instance. onCreate therefore reruns every request, and the old instance's onDestroy
        // unregisters its receiver.
        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Intent intent = new Intent(Home_Activity.this,Home_Activity.class);
                startActivity(intent);
                overridePendingTransition( 0, 0);
                finish();
            }
        });
        menu_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Debounce example: taps at 1000 ms and 1300 ms of elapsed time are 300 ms apart,
                // so the second is ignored; a tap at 1600 ms is 600 ms after the first and passes.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(Home_Activity.this,Menu_Activity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_right);
                // Finishing home means the menu replaces it, so back from the menu does not return
                // to this instance.
                finish();
            }
        });
        money_detail_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(Home_Activity.this,Payment_detail_Activity.class);
                startActivity(intent);
            }
        });
        shop_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Only shows a fixed toast message; no screen is opened.
                new Custom_Toast("\uc1fc\ud551\ubab0\uc740 \ud604\uc7ac \uc900\ube44\uc911\uc785\ub2c8\ub2e4.",getApplicationContext());
            }
        });
        user_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(Home_Activity.this,Push_activity.class);
                startActivity(intent);
            }
        });
        // This listener has no 500 ms check, and it finishes home so Pay_Activity replaces it on
        // the back stack.
        pay_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Home_Activity.this,Pay_Activity.class);
                startActivity(intent);
                finish();
            }
        });
        // Display format with escaped unit labels around year, month and day; today and
        // original_today are both formatted from the same instant.
        today_format = new SimpleDateFormat("yyyy\ub144 MM\uc6d4 dd\uc77c");
        today_time = new Date();
        today = today_format.format(today_time);
        original_today = today_format.format(today_time);
        userid = SharedPreferences_all.getSharedPreference(getApplicationContext(), "user_id");
        retrofit_connection = new Retrofit_connection(getApplicationContext());
        // Must run after today_time and retrofit_connection are set, because it formats the first
        // and sends its request through the second.
        create_recyclerview_day();
        send_token_server();
        push_check();
        registerBroadcast();
        // Store name and business number are read from SharedPreferences exactly as stored.
        business_name.setText(SharedPreferences_all.getSharedPreference(getApplicationContext(),"store_name"));
        business_code.setText(SharedPreferences_all.getSharedPreference(getApplicationContext(),"business_num"));
        getVisitCount();
        checkVersion();
    }

    /**
     * Requests the banners for the given position and builds two lists, image paths and click
     * URLs, that share the same index. Only on a 200 response does it configure the pager and hand
     * it the image list.
     */
    protected void getPicList(String position) {
        Retrofit_connection retrofit_connection2 = new Retrofit_connection(getApplicationContext());
        Call<JsonObject> bannerList = retrofit_connection2.userApi.GET_BANNER(position);
        bannerList.enqueue(new Callback<JsonObject>() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d(TAG, "res result: " + response.code());
                ArrayList<String> imglist = new ArrayList<>();
                ArrayList<String> bannerUrlList = new ArrayList<>();
                // Any other status, or a failure callback, leaves the banner pager unconfigured
                // with no retry.
                if (response.isSuccessful() && response.code() == 200) {
                    JsonObject jobj = response.body().getAsJsonObject();
                    // Each element of "data" must carry string fields "image" and "url"; their
                    // order here decides both the page order and the URL opened for each page.
                    JsonArray jarr = jobj.get("data").getAsJsonArray();
                    for (int i = 0; i < jarr.size(); i++) {
                        JsonObject data_obj = jarr.get(i).getAsJsonObject();
                        String imagePath = data_obj.get("image").getAsString();
                        String imageUrl = data_obj.get("url").getAsString();
                        Log.d(TAG, "image path" + i + " :" + imagePath);
                        imglist.add(imagePath);
                        bannerUrlList.add(imageUrl);
                    }
                    Log.d(TAG, "banner size: " + imglist.size());
                    mViewPager = findViewById(R.id.bannerViewpager);
                    // The chain sets a 6 dp indicator gap, an 800 ms page scroll and gravity 0,
                    // and passes the activity lifecycle so the pager can follow it. It also
                    // installs the click handler and the adapter before create() supplies the
                    // images.
                    mViewPager.setIndicatorSliderGap(BannerUtils.dp2px(6)).setScrollDuration(800).setLifecycleRegistry(getLifecycle()).setIndicatorGravity(0).setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                        @Override
                        public void onPageClick(final int position ) {
                            try {
                                // A non-cancelable progress dialog covers the screen until the
                                // browser appears; onResume dismisses it when the user comes back.
                                customProgressDialog.setCancelable(false);
                                customProgressDialog.show();
                                try {
                                    // position indexes bannerUrlList, which lines up with imglist
                                    // because both were filled in the same loop.
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerUrlList.get(position)));
                                    startActivity(browserIntent);
                                } catch (Exception e) {
                                    // If parsing or startActivity throws, for example when no app
                                    // handles the URL, the dialog is closed at once instead of
                                    // waiting for onResume.
                                    customProgressDialog.dismiss();
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                }
                            }catch(Exception e){
                            }
                        }
                    }).setAdapter(new BaseBannerAdapter<String, ImageResourceViewHolder>() {
                        @Override
                        protected void onBind(ImageResourceViewHolder holder, String data,
                                              int position, int size) {
                            holder.bindData(data, position, size);
                        }

                        @Override
                        public ImageResourceViewHolder createViewHolder(@NotNull ViewGroup parent, View itemView, int viewType) {
                            return new ImageResourceViewHolder(itemView, getResources().getDimensionPixelOffset(R.dimen.dp_8));
                        }

                        @Override
                        public int getLayoutId(int viewType) {
                            return R.layout.item_page_indicator;
                        }
                    }).create(imglist);

                    int mSliderWidth;
                    int mSliderHeight;
                    // Example: with mode 4 the width comes from dp_5 and the height from dp_4;
                    // otherwise both come from dp_4.
                    if (mSlideMode == 4) {
                        mSliderWidth = getResources().getDimensionPixelOffset(R.dimen.dp_5);
                        mSliderHeight = getResources().getDimensionPixelOffset(R.dimen.dp_4);
                    } else {
                        mSliderHeight = getResources().getDimensionPixelOffset(R.dimen.dp_4);
                        mSliderWidth = mSliderHeight;
                    }
                    // The radius call takes the height first and the width second; the two colors
                    // are the normal and checked slider colors.
                    mViewPager.setIndicatorStyle(0)
                            .setIndicatorSlideMode(mSlideMode)
                            .setIndicatorSliderGap(getResources().getDimensionPixelOffset(R.dimen.dp_6))
                            .setIndicatorSliderRadius(mSliderHeight, mSliderWidth)
                            .setIndicatorSliderColor(getColor(R.color.red_normal_color), getColor(R.color.red_checked_color));
                    mViewPager.setUserInputEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d(TAG,"res result: fail");
            }
        });
    }

    /**
     * Reads data.visit_count from a 200 response and shows it between an escaped prefix and
     * suffix; failures and other statuses leave the text unchanged.
     */
    public void getVisitCount() {
        Call<JsonObject> getVisitData = retrofit_connection.userApi.GET_VISIT_COUNT();
        getVisitData.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.isSuccessful() && response.code() ==200) {
                    JsonObject jobj = response.body().getAsJsonObject();
                    JsonObject data = jobj.get("data").getAsJsonObject();
                    String visit_count = data.get("visit_count").getAsString();
                    view_count.setText("\ubc29\ubb38\uc790\uc218 : " + visit_count + "\ud68c");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    /**
     * Sends the platform name "ANDROID" and the installed versionName; of all the possible
     * responses, only a 403 causes any visible action.
     */
    public void checkVersion() {
        String versionString = getVersionInfo(getApplicationContext());
        Log.d(TAG, "version name : " + versionString );
        Call<JsonObject> versionInfo = retrofit_connection.userApi.CHECK_VERSION("ANDROID", versionString);
        versionInfo.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d(TAG, "response code : " + response.code());
                if(response.isSuccessful()) {

                }else if (response.code() == 403) {
                    // 403: this app version requires an update
                    updateDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    /**
     * Builds a dialog with a single button that opens this package's store listing through the
     * market scheme. No cancel flag is set, so the AlertDialog default lets the user dismiss it
     * and stay in the app.
     */
    private void updateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Home_Activity.this);
        builder.setMessage("\uc5c5\ub370\uc774\ud2b8\uac00 \ud544\uc694\ud569\ub2c8\ub2e4.");
        builder.setNegativeButton("\uc608", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                String url = "market://details?id="+ getPackageName();
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        builder.show();
    }

    /**
     * Returns the installed versionName, or null when NameNotFoundException is caught; that null
     * is then passed to CHECK_VERSION as is.
     */
    public String getVersionInfo(Context context) {
        String versionName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionName;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the progress dialog that a banner tap showed before leaving for the browser, and
        // clears the not-touchable window flag.
        customProgressDialog.dismiss();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    public void onBackPressed() {

        // Example: a press at 10000 ms records the time and shows the toast. A press at 11500 ms
        // is within 12000 and exits. A press at 12500 ms instead shows the toast again and
        // restarts the window.
        if (System.currentTimeMillis() > backKeyPressedTime + 2000){
            backKeyPressedTime = System.currentTimeMillis();
            new Custom_Toast("'\ub4a4\ub85c' \ubc84\ud2bc\uc744 \ud55c\ubc88 \ub354 \ub204\ub974\uc2dc\uba74 \uc885\ub8cc\ub429\ub2c8\ub2e4.",getApplicationContext());
            return;
        }
        if (System.currentTimeMillis() <= backKeyPressedTime + 2000){
            // finishAffinity closes this activity and every activity below it in the task that
            // shares its affinity.
            ActivityCompat.finishAffinity(this);
        }
    }
    /**
     * Requests the day's payment summary for the stored user, passing the fixed arguments "ALL"
     * and 1. It copies each record into a payment object, and only the first record drives the
     * totals on screen.
     */
    public void create_recyclerview_day(){
        // The list is rebuilt on each call, so records are not appended to those of an earlier
        // response.
        payments = new ArrayList<>();
        Send_day = Send_format_day.format(today_time);
        Log.d("sendserver","Send_day : " +Send_day);
        Log.d("sendserver","userid : " +userid);
        Call<ResultModel> payment_call_day = retrofit_connection.userApi.GET_PAYMENT_DAY(Send_day,"ALL",userid,1);
        payment_call_day.enqueue(new Callback<ResultModel>() {
            @Override
            public void onResponse(Call<ResultModel> call, Response<ResultModel> response) {
                ResultModel dataModel = response.body();
                int statusCode = response.code();

                // Only status 200 is handled; any other status leaves the amounts and the refresh
                // time unchanged.
                if (statusCode == 200) {
                    ArrayList<ResultModelData> arr = new ArrayList<>();
                    arr.addAll(dataModel.getData());


                    for (ResultModelData data : arr) {
                        Log.d("ResultModelData", "getAmount" + data.getAmount());
                        Log.d("ResultModelData", "getApproval_date" + data.getApproval_date());
                        Log.d("ResultModelData", "getIssuer_cd" + data.getIssuer_cd());
                        Log.d("ResultModelData", "getApproval_amount" + data.getApproval_amount());
                        Log.d("ResultModelData", "getDoc_type" + data.getDoc_type());
                        Log.d("ResultModelData", "getApproval_count" + data.getApproval_count());
                        Log.d("ResultModelData", "getCancel_amount" + data.getCancel_amount());
                        Log.d("ResultModelData", "getCancel_count" + data.getCancel_count());
                        payment mdata = new payment();
                        mdata.setAmount(data.getAmount());
                        mdata.setApproval_date(data.getApproval_date());
                        mdata.setIssuer_cd(data.getIssuer_cd());
                        mdata.setApproval_amount(data.getApproval_amount());
                        mdata.setDoc_type(data.getDoc_type());
                        mdata.setApproval_count(data.getApproval_count());
                        mdata.setCancel_amount(data.getCancel_amount());
                        mdata.setCancel_count(data.getCancel_count());
                        payments.add(mdata);
                    }

                    // Stamps the refresh time as hours and minutes, followed by an escaped suffix.
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                    Date time = new Date();
                    String timeString = format.format(time);
                    pay_time.setText("(" + timeString + "\ubd84 \uac31\uc2e0)");
                    // An empty result shows a zero total and hides the approval and cancel
                    // breakdown row.
                    if(payments.size()==0){
                        all_amount.setText("0\uc6d0");
                        todayamount = "0\uc6d0";
                        all_approval.setVisibility(View.GONE);
                    }else{
                        all_approval.setVisibility(View.VISIBLE);
                        // The ###,### pattern groups thousands with commas, and zero formats as
                        // "0".
                        DecimalFormat df = new DecimalFormat("###,###");
                        // Amounts arrive as strings and must parse as ints. Example: approval
                        // "150000" and cancel "20000" give a net total of 130000, shown as
                        // "130,000" with the currency suffix.
                        int approval_amount = Integer.parseInt(payments.get(0).getApproval_amount());
                        int cancel_amount = Integer.parseInt(payments.get(0).getCancel_amount());
                        all_amount.setText(df.format(approval_amount - cancel_amount) + "\uc6d0");
                        todayamount = df.format(approval_amount - cancel_amount) + "\uc6d0";
                        approval_text_count.setText("(" + payments.get(0).getApproval_count() + "\uac74)");
                        cancel_text_count.setText("(" + payments.get(0).getCancel_count() + "\uac74)");
                        approval_text_amount.setText(df.format(approval_amount) + "\uc6d0");
                        cancel_text_amount.setText(df.format(cancel_amount) + "\uc6d0");
                    }

                }

            }

            @Override
            public void onFailure(Call<ResultModel> call, Throwable t) {
                // On a network failure a toast is shown and all amount views keep their previous
                // values.
                new Custom_Toast("\uc2a4\ub9c8\ud2b8\ud3f0 \ub124\ud2b8\uc6cc\ud06c\uac00 \ubd88\uc548\uc815\ud569\ub2c8\ub2e4",getApplicationContext());
            }
        });


    }



    /**
     * Reads every stored notification as one string from Push_helper, splits it on a colon
     * followed by a newline, and counts the records still unread. The badge is hidden when the
     * count is zero and shows the number otherwise.
     */
    public void push_check(){
        Push_helper push_helper = new Push_helper(getApplicationContext(),"Push_helper",null,1);
        String db_data = push_helper.getResult();
        Log.d("push_test","\uc54c\ub9bc\uc774 \uc798\ub4e4\uc5b4\uac14\ub294\uc9c0 \ud655\uc778::::"+db_data);
        // each record spans 8 fields; field 5 (push_read) is "no" while unread
        String[] chats = db_data.split(":\n");
        int count_unreaded = 0;
        // Fewer than 8 pieces means no complete record exists, so the count stays 0. Example: 16
        // pieces give i = 0 and i = 8, so pieces 5 and 13 are checked.
        if(chats.length>7){
            for(int i=0; i< chats.length;i=i+8){
                String push_read = chats[i+5];

                if(push_read.equals("no")){
                    count_unreaded ++;
                }
            }
        }
        if(count_unreaded==0){
            push_count.setVisibility(View.GONE);
        }else{
            push_count.setVisibility(View.VISIBLE);
            push_count.setText(count_unreaded+"");
        }
    }

    /**
     * Fetches the Firebase instance token asynchronously, then posts it together with store_id,
     * area_big and area_small from SharedPreferences. It runs on every onCreate, including the
     * restarts caused by a refresh.
     */
    public void send_token_server(){
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                // A failed token fetch returns without sending anything; the next onCreate tries
                // again.
                if (!task.isSuccessful()) {
                    return;
                }
                String device_token = task.getResult().getToken();
                Log.d("okokok","\ud1a0\ud070\uc774 \uc798\uc0dd\uc131\ub428::");

                String area_big = SharedPreferences_all.getSharedPreference(getApplicationContext(),"area_big");
                String area_small = SharedPreferences_all.getSharedPreference(getApplicationContext(),"area_small");
                String store_id = SharedPreferences_all.getSharedPreference(getApplicationContext(),"store_id");

                JsonObject device_token_json = new JsonObject();
                device_token_json.addProperty("fcm_token",device_token);
                device_token_json.addProperty("store_id",store_id);
                device_token_json.addProperty("area_big",area_big);
                device_token_json.addProperty("area_small",area_small);


                Call<JsonObject> device_token_call = retrofit_connection.userApi.POST_FCM_TOKEN(device_token_json);
                device_token_call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        String response_code = String.valueOf(response.code());
                        // Only status 201 is logged as success; every other outcome is just
                        // logged, with no retry.
                        if(response_code.equals("201")){
                            Log.d("token_send","\ud1a0\ud070\ubcf4\ub0b4\uae30\uc644\ub8cc:::");
                        }else{
                            Log.d("token_send","\uc2e4\ud328:::"+response_code);
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Log.d("token_send","\uc2e4\ud328:::");
                    }
                });
            }
        });
    }

    /**
     * Must pair with registerBroadcast, because Android throws IllegalArgumentException when a
     * receiver that is not registered is unregistered.
     */
    public void unregisterBroadcast(){
        unregisterReceiver(mBroadcastReceiver);
    }
    /**
     * Recounts the unread badge whenever either push action is broadcast, so the badge stays
     * current while home is alive.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("push_data","\ud478\uc2dc\uac00 \uc654\uc5b4\uc6a9");
            push_check();
        }
    };
    /**
     * Both actions share one receiver; it is registered once in onCreate and removed in onDestroy.
     */
    private void registerBroadcast(){
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("PUSH_CHANGE");
        intentfilter.addAction("PUSH_CHANGE_HOME");
        registerReceiver(mBroadcastReceiver,intentfilter);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the destroyed instance's receiver from still being registered
        // after a refresh or after leaving the screen.
        unregisterBroadcast();
    }
}
