/*
 * Settings screen with a push on/off switch, a logout button and a back button. The switch mirrors
 * the "push_state" preference, storing "on" or "off". Logout asks for confirmation and then calls
 * the server. On a 201 answer it clears the stored session values and opens the login screen as a
 * fresh task. Any other answer, or a network failure, shows a session-expired toast and opens
 * login without clearing anything.
 */
package com.dorvotor.allqr;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.dorvotor.allqr.Util.Custom_Toast;
import com.dorvotor.allqr.Util.Retrofit_connection;
import com.dorvotor.allqr.Util.SharedPreferences_all;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Setting_Activity extends AppCompatActivity {

    SwitchCompat pushAlarm_switch;
    LinearLayout logoutBtn;
    ImageView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_);
        init();
    }

    private void init() {
        pushAlarm_switch = findViewById(R.id.pushAlarm_switch);
        // The switch is shown on only when the stored value is exactly "on"; any other value shows
        // it off.
        if (SharedPreferences_all.getSharedPreference(getApplicationContext(),"push_state").equals("on")){
            pushAlarm_switch.setChecked(true);
        }else{
            pushAlarm_switch.setChecked(false);
        }
        // The listener is attached after the initial setChecked call, so loading the saved state
        // does not write it straight back.
        pushAlarm_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    SharedPreferences_all.putSharedPreference(getApplicationContext(),"push_state","on");
                }else{
                    SharedPreferences_all.putSharedPreference(getApplicationContext(),"push_state","off");
                }
            }
        });

        logoutBtn = findViewById(R.id.logout_button);
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that come within 500 ms of the previous accepted tap, so a fast
                // double tap cannot open two dialogs. mLastClickTime starts at 0, so the first tap
                // passes.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                AlertDialog.Builder builder = new AlertDialog.Builder(Setting_Activity.this);
                builder.setMessage("로그아웃 하겠습니까?")
                        .setPositiveButton("예", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logOut();
                            }
                        });
                // The negative button only closes the dialog.
                builder.setNegativeButton("아니요", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });


        backBtn = findViewById(R.id.settingPageBackBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    public void logOut(){
        new Retrofit_connection(getApplicationContext()).userApi.LOG_OUT().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d("TAG", "auto_login: " + response.code());
                // Only a 201 answer counts as a successful logout.
                if (response.code() == 201) {
                    Intent intent = new Intent(Setting_Activity.this, Login_Activity.class);
                    // CLEAR_TASK together with NEW_TASK empties the back stack, so pressing back
                    // on the login screen cannot return to the logged-out user's screens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Each session value is overwritten with null, including the access token and
                    // the push setting.
                    SharedPreferences_all.putSharedPreference(getApplicationContext(),"user_id",null);
                    SharedPreferences_all.putSharedPreference(getApplicationContext(),"area_big",null);
                    SharedPreferences_all.putSharedPreference(getApplicationContext(),"area_small",null);
                    SharedPreferences_all.putSharedPreference(getApplicationContext(),"store_name",null);
                    SharedPreferences_all.putSharedPreference(getApplicationContext(),"business_num",null);
                    SharedPreferences_all.putSharedPreference(getApplicationContext(),"store_id",null);
                    SharedPreferences_all.putSharedPreference(getApplicationContext(),"access_token",null);
                    SharedPreferences_all.putSharedPreference(getApplicationContext(),"push_state",null);
                    new Custom_Toast("로그아웃되었습니다.",getApplicationContext());
                    startActivity(intent);
                    finish();
                } else {
                    // Any other code goes to login without clearing stored values and without the
                    // clear-task flags, so earlier screens stay on the back stack.
                    new Custom_Toast("세션이 만료되었습니다. 다시로그인하세요", getApplicationContext());
                    Intent intent = new Intent(Setting_Activity.this, Login_Activity.class);
                    startActivity(intent);
                    finish();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                new Custom_Toast("세션이 만료되었습니다. 다시로그인하세요", getApplicationContext());
                Intent intent = new Intent(Setting_Activity.this, Login_Activity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Time of the last accepted logout tap, taken from SystemClock.elapsedRealtime, which
     * wall-clock changes do not affect.
     */
    private long mLastClickTime = 0;
}
