/*
 * Shows one notice fetched from the server, chosen by the "noticeId" extra of the launching
 * intent. onCreate creates a transparent progress dialog, starts the request and then binds the
 * views. The Retrofit callback fills in the title, date and HTML body, and it dismisses the dialog
 * on every path: success, a non-200 answer or a network failure.
 */
package com.dorvotor.allqr;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvotor.allqr.Util.CustomProgressDialog;
import com.dorvotor.allqr.Util.Retrofit_connection;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Notice_Content_Activity extends AppCompatActivity {

    TextView noticeContent, noticeTitle, noticeTime;
    ImageView noticePageBackBtn;
    CustomProgressDialog customProgressDialog;

    LinearLayout noticeContentLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice__content_);

        // The dialog must exist before getNotice runs, because getNotice shows it straight away.
        customProgressDialog = new CustomProgressDialog(this);
        customProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The request is enqueued before intit binds the views. This works because Retrofit
        // delivers its callback through the main looper, so the callback runs after onCreate
        // returns and the view fields are already set.
        getNotice(getIntent().getExtras().getInt("noticeId"));
        intit();
    }

    private void intit() {
        noticeTitle = findViewById(R.id.noticeTitle);
        noticeTime = findViewById(R.id.noticeTime);
        noticeContent = findViewById(R.id.noticeContent);
        noticePageBackBtn = findViewById(R.id.noticePageBackBtn);
        noticePageBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getNotice(int noticeId) {
        customProgressDialog.setCancelable(false);
        customProgressDialog.show();
        new Retrofit_connection(getApplicationContext()).userApi.GET_NOTICE(noticeId)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // A successful response with a code other than 200, such as 204, leaves
                        // the views empty but still dismisses the dialog below.
                        if (response.isSuccessful()) {
                            if (response.code() == 200) {
                                Log.d("TAG", "notice resutl: success");
                                // Expects a body shaped like {"data": {"title", "content",
                                // "in_date"}}, and reads each of those fields as a string.
                                JsonObject data = response.body().getAsJsonObject().get("data").getAsJsonObject();
                                String title = data.get("title").getAsString();
                                String content = data.get("content").getAsString();
                                String time = data.get("in_date").getAsString();
                                // Keeps only the text before the first space, so "a b" shows as
                                // "a". A value with no space is kept whole.
                                time = time.split(" ")[0];
                                Log.d("TAG", content);


                                noticeTitle.setText(title);
                                noticeContent.setText(Html.fromHtml(content));
                                // LinkMovementMethod makes links in the HTML content respond to
                                // taps; without it they are drawn but do nothing.
                                noticeContent.setMovementMethod(LinkMovementMethod.getInstance());
                                noticeTime.setText(time);
                            }
                        }
                        customProgressDialog.dismiss();
                        // Clears the not-touchable window flag, if it is set, so the screen takes
                        // touches again once loading ends.
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Log.d("TAG", "notice resutl: fail");
                        customProgressDialog.dismiss();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                });
    }
}
