/*
 * Shows the side menu and routes each entry to its screen with a right-to-left slide. Home
 * replaces the menu, while the event, notice and setting entries open on top of it so Back returns
 * here. Consulting and help only show a not-ready toast, and Back from the menu goes to Home.
 * logOut asks the server to end the session; on a 201 reply it blanks the stored account keys and
 * restarts the task at the login screen.
 */
package com.dorvotor.allqr;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvotor.allqr.Util.Custom_Toast;
import com.dorvotor.allqr.Util.Retrofit_connection;
import com.dorvotor.allqr.Util.SharedPreferences_all;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Menu_Activity extends AppCompatActivity {

    RelativeLayout go_home_button;
    RelativeLayout event_click_button;
    RelativeLayout advertise_button;
    RelativeLayout setting_button;
    RelativeLayout consulting_button;
    RelativeLayout help_button;

    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_);

        go_home_button = findViewById(R.id.go_home_button);
        event_click_button = findViewById(R.id.event_click_button);
        advertise_button = findViewById(R.id.advertise_button);
        setting_button = findViewById(R.id.setting_button);
        consulting_button = findViewById(R.id.consulting_button);
        help_button = findViewById(R.id.help_button);

        go_home_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        // 화면전환
                        Intent intent = new Intent(Menu_Activity.this, Home_Activity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                        // finish drops the menu, so Home is not stacked above a leftover menu.
                        finish();


            }
        });

        event_click_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    Intent intent = new Intent(Menu_Activity.this, Event_Activity.class);
                    // No finish here: the menu stays beneath the new screen and Back returns to
                    // it, and the notice and setting entries behave the same way.
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

            }
        });

        advertise_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    Intent intent = new Intent(Menu_Activity.this, Notice_Activity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

            }
        });

        setting_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Menu_Activity.this, Setting_Activity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

            }
        });

        consulting_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Placeholder entry; the help button below does the same.
                Custom_Toast toast = new Custom_Toast("준비중입니다.", getApplicationContext());
            }
        });

        help_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Custom_Toast toast = new Custom_Toast("준비중입니다.", getApplicationContext());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then Home is started explicitly, so Back from the
        // menu lands on Home rather than on whatever lies beneath.
        super.onBackPressed();

            // 홈 화면으로 이동
            Intent intent = new Intent(Menu_Activity.this, Home_Activity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            // 액티비티 종료
            finish();


    }




    // 로그아웃 후 로그인 화면으로 전환
    public void logOut(){

        SharedPreferences_all.getSharedPreference(getApplicationContext(),"access_token");

        // 전송 서버


        Retrofit_connection retrofit_connection = new Retrofit_connection(getApplicationContext());
        retrofit_connection.userApi.LOG_OUT().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d("TAG", "auto_login: "+response.code());


                // Only 201 counts as a successful logout; a 200 falls through to the
                // session-expired branch.
                if(response.code() == 201){
                    // CLEAR_TASK together with NEW_TASK empties the task, so Login becomes its
                    // only activity and Back cannot reach screens opened before logout.
                    Intent intent=new Intent(Menu_Activity.this, Login_Activity.class);
                    // 옵션
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    // sharedpreference  초기화
                    SharedPreferences_all.putSharedPreference(getApplicationContext(),"user_id",null);
                    // These are the keys Login_Activity writes on success, cat_id aside; push_state
                    // is left as it is.
                    SharedPreferences_all.putSharedPreference(getApplicationContext(),"area_big",null);
                    SharedPreferences_all.putSharedPreference(getApplicationContext(),"area_small",null);
                    SharedPreferences_all.putSharedPreference(getApplicationContext(),"store_name",null);
                    SharedPreferences_all.putSharedPreference(getApplicationContext(),"business_num",null);
                    SharedPreferences_all.putSharedPreference(getApplicationContext(),"store_id",null);
                    // Writing null for each key is how logout blanks the session, with the token
                    // cleared last.
                    SharedPreferences_all.putSharedPreference(getApplicationContext(),"access_token",null);

                    // 띄워줄 토스트
                    Custom_Toast toast = new Custom_Toast("로그아웃되었습니다.", getApplicationContext());

                    // 화면전환
                    startActivity(intent);
                    finish();

                }else {
                    // On any other code the stored keys are left as they are. Login is started
                    // without the task-clearing flags, so screens below the menu stay on the
                    // stack.
                    Custom_Toast toast = new Custom_Toast("세션이 만료되었습니다. 다시로그인하세요", getApplicationContext());
                    Intent intent=new Intent(Menu_Activity.this, Login_Activity.class);
                    startActivity(intent);
                    finish();

                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure is handled the same way as a non-201 reply.
                Custom_Toast toast = new Custom_Toast("세션이 만료되었습니다. 다시로그인하세요", getApplicationContext());
                Intent intent=new Intent(Menu_Activity.this, Login_Activity.class);
                startActivity(intent);

                finish();
            }
        });


    }
}
