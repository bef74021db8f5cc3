/*
 * Splash screen that plays a frame animation, shows the app version and updates the security
 * provider before deciding where to go. A timer posts autoLogin onto the main thread. autoLogin
 * runs once, stops the timer and, if an access token is stored, asks the server to confirm it. A
 * 200 answer opens Home_Activity; any other answer, a failure or a missing token opens
 * Login_Activity. The splash finishes on every path.
 */
package com.dorvotor.allqr;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvotor.allqr.Util.Custom_Toast;
import com.dorvotor.allqr.Util.Main_ADDRESS;
import com.dorvotor.allqr.Util.Retrofit_connection;
import com.dorvotor.allqr.Util.SharedPreferences_all;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.JsonObject;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    AnimationDrawable ani;
    Timer timer;
    TextView version_check;

    /**
     * Set by the first autoLogin call; any later call returns at once.
     */
    boolean ch = false;
    ImageView img;
    int ccc = 0;

    final TimerTask splashtimer = new TimerTask() {
        @Override
        public void run() {
            // A TimerTask runs on the timer's own thread, so autoLogin is posted to the main
            // looper, which is where UI and startActivity calls belong.
            Handler mHandler = new Handler(getApplication().getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    autoLogin();
                }
            });

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        version_check=findViewById(R.id.version_check);

        img = findViewById(R.id.img);
        ani = (AnimationDrawable) img.getDrawable();
        ani.start();
        version_check.setText(Main_ADDRESS.version);
        try {
            // Asks Google Play services to update the security provider used for network
            // connections. If this fails, the error is printed and startup continues.
            ProviderInstaller.installIfNeeded(getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }

        timer = new Timer();
        // The first tick fires at once. autoLogin cancels both the timer and the task, and runs
        // once only (ch), so ticks already posted while the screen was built do not log in again.
        timer.schedule(splashtimer, 0, 100);
    }

    public void autoLogin() {
        if (ch) {
            return;
        }
        ch = true;
        // Cancelling the Timer stops later ticks, and cancelling the task as well keeps it from
        // running again.
        timer.cancel();
        splashtimer.cancel();
        String accessToken = SharedPreferences_all.getSharedPreference(getApplicationContext(), "access_token");
        Log.d("TAG", "access token present : " + (accessToken != null));
        // Both a missing value and the text "null" count as no token.
        if (accessToken != null && !accessToken.equals("null")) {
            new Retrofit_connection(getApplicationContext()).userApi.AUTO_LOGIN().enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    Log.d("TAG", "auto_login: " + response.code());
                    if (response.code() == 200) {
                        new Custom_Toast("로그인되었습니다.", getApplicationContext());

                        // When the splash was launched with extras, they are passed on to Home
                        // unchanged, and cat_id is neither read nor stored on this path.
                        if (getIntent().getExtras() != null) {
                            Intent intent = new Intent(SplashActivity.this, Home_Activity.class);
                            intent.putExtras(getIntent().getExtras());
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                        } else {
                            // Expects {"data": {"cat_id": ...}} in the body and saves cat_id to
                            // preferences.
                            JsonObject data = response.body().get("data").getAsJsonObject();
                            String cat_id = data.get("cat_id").getAsString();
                            SharedPreferences_all.putSharedPreference(getApplicationContext(), "cat_id", cat_id);
                            Intent intent = new Intent(SplashActivity.this, Home_Activity.class);
                            startActivity(intent);
                        }
                        // Finishing removes the splash, so pressing back on Home does not return
                        // to it.
                        finish();
                    } else {
                        // Any code other than 200 is treated as an expired session.
                        new Custom_Toast("세션이 만료되었습니다. 다시로그인하세요", getApplicationContext());
                        Intent intent = new Intent(SplashActivity.this, Login_Activity.class);
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    new Custom_Toast("세션이 만료되었습니다. 다시로그인하세요", getApplicationContext());
                    Intent intent = new Intent(SplashActivity.this, Login_Activity.class);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            startActivity(new Intent(SplashActivity.this, Login_Activity.class));
            finish();
        }
    }
}
