/*
 * Shows the notice list one page at a time, with onCreate loading page 1 and a scroll to the end
 * of a full page loading the next. Each page is appended to a single notices list that feeds the
 * adapter. A non-cancelable progress dialog is shown for each request and dismissed in both
 * callbacks, and the scroll listener treats it as the in-flight marker so one page loads at a
 * time. Tapping a row opens Notice_Content_Activity with that notice's numeric id.
 */
package com.dorvotor.allqr;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvotor.allqr.Model.notice;
import com.dorvotor.allqr.Recycerview.Notice_Adapter;
import com.dorvotor.allqr.Util.CustomProgressDialog;
import com.dorvotor.allqr.Util.Retrofit_connection;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Notice_Activity extends AppCompatActivity implements Notice_Adapter.ClickListener {

    // 공지사항 페이지
    LinearLayout no_notice_linear;
    RecyclerView noticeRecyclerView;
    Notice_Adapter noticeAdapter;
    ImageView noticePageBackBtn;
    /**
     * Next page to request. It advances when a request is sent; a request that fails sets it back.
     */
    int page = 1;
    /**
     * Every loaded page is appended here, and row clicks index into this list.
     */
    ArrayList<notice> notices = new ArrayList<>();

    CustomProgressDialog customProgressDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice__activiry);

        // 커스텀 프로그래스 다이얼로그
        customProgressDialog = new CustomProgressDialog(this);
        // Transparent window background, so only the dialog's own content shows.
        customProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        intit();
        // 공지사항 보이기
        get_notices(page);
        // After the page-1 request is queued the field moves to 2, ready for the first
        // scroll-triggered load.
        page++;

    }

    private void intit() {
        // id 찾기
        no_notice_linear = findViewById(R.id.no_notice);
        noticeRecyclerView = findViewById(R.id.noticeRecyclerView);
        noticePageBackBtn = findViewById(R.id.noticePageBackBtn);
        // 데이터 표시
        noticeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 이벤트 리스너
        noticeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Fully visible, so a half-shown last row does not yet trigger loading.
                int lastposition = linearLayoutManager.findLastCompletelyVisibleItemPosition();


                // 마지막 항목까지 스크롤되고 한 페이지(10개)가 꽉 찼으면 다음 페이지 요청
                if (lastposition == recyclerView.getAdapter().getItemCount()-1 && (recyclerView.getAdapter().getItemCount()%10) == 0 && !customProgressDialog.isShowing()) {

                    // Fires only at the last row with a full page of 10, while no page is loading
                    // (the progress dialog is up during a request). Example: 20 rows with row
                    // 19 visible requests the next page; 23 rows is taken as the last page.
                    get_notices(page);
                    // The field advances as soon as the request is queued, not when it succeeds.
                    page++;


                }

            }

        });

        noticePageBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * The parameter shadows the field of the same name; it is the page to fetch now, while the
     * field is the next page to ask for.
     */
    public void get_notices(int page){


        customProgressDialog.setCancelable(false);
        // Non-cancelable, so it stays up until a callback dismisses it, which is what blocks a
        // second load from the scroll listener.
        customProgressDialog.show();

        // 전송 서버
        Retrofit_connection retrofit_connection = new Retrofit_connection(getApplicationContext());
        retrofit_connection.userApi.GET_NOTICES(page).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // Only a 200 is parsed; other codes just dismiss the dialog and add nothing.
                if (response.isSuccessful() && response.code() == 200){
                    JsonObject responseBody = response.body();

                    JsonObject data = responseBody.get("data").getAsJsonObject();
                    JsonArray noticeDataArray = data.get("notice_data").getAsJsonArray();
                    int currentPage = data.get("current_page").getAsInt();
                    Log.d("TAG", "notice data : "+noticeDataArray.toString());
                    for (int i = 0; i <noticeDataArray.size() ; i++) {

                        JsonObject object = noticeDataArray.get(i).getAsJsonObject();

                        notice my_notice = new notice();
                        my_notice.setDate(object.get("in_date").getAsString());
                        my_notice.setTitle(object.get("title").getAsString());
                        my_notice.setId(object.get("id").getAsString());
                        Log.d("TAG", "notice data : "+object.get("in_date").getAsString());


                        notices.add(my_notice);


                    // A reply for page 1 gets a new adapter built on the notices list with this
                    // activity as click listener. Later pages reuse that adapter and only notify
                    // it of the change.
                    if (currentPage ==1){
                        noticeAdapter = new Notice_Adapter(notices, getApplicationContext());
                        noticeAdapter.SetOnClickListener(Notice_Activity.this);
                        noticeRecyclerView.setAdapter(noticeAdapter);
                    }else {
                        noticeAdapter.notifyDataSetChanged();
                    }

                    }

                    // The empty view appears only when nothing has been loaded at all, for example
                    // when page 1 returns an empty notice_data array.
                    if (notices.size() == 0){
                        noticeRecyclerView.setVisibility(View.GONE);
                        no_notice_linear.setVisibility(View.VISIBLE);
                    }

                }
                // Dismissal runs for every response code, so a non-200 reply also lets the scroll
                // listener try again.
                customProgressDialog.dismiss();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Example: page 3 is sent and the field moves to 4. If the request fails, the
                // field goes back to 3, so the next scroll to the end retries page 3.
                Notice_Activity.this.page = page;
                customProgressDialog.dismiss();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });

    }

    @Override
    public void onItemClick(int p) {

        // The id arrives as a string and is parsed to an int for the extra; p is an index into
        // notices.
        int noticeId = Integer.parseInt(notices.get(p).getId());

        // 클릭된 아이템의 정보와 함께 다음 액티비티로 이동
        Intent intent = new Intent(this, Notice_Content_Activity.class);
        intent.putExtra("noticeId",noticeId);
        Log.d("TAG", "notice id to send :"+noticeId);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

    }

}
