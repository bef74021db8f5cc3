/*
 * Lets a store user sign in with an email and password. Two text watchers keep a validity flag for
 * each field and recolour the login button to match. A click that passes a one-second debounce and
 * both flags posts the credentials to the login endpoint through Retrofit. A 200 reply's data
 * object is copied into shared preferences and Home_Activity replaces this screen, while other
 * codes and network failures only show a toast. The fields user_email and user_password and their
 * _ok flags are shared between the watchers, the click handler and the password reveal toggle.
 */
package com.dorvotor.allqr;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvotor.allqr.Util.Custom_Toast;
import com.dorvotor.allqr.Util.Retrofit_connection;
import com.dorvotor.allqr.Util.SharedPreferences_all;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login_Activity extends AppCompatActivity {

    Button loginButton_view;
    EditText login_email_edit_view;
    EditText login_password_edit_view;
    ImageView password_text_change_view;

    /**
     * Last text read from the email field, kept current by the email watcher and sent to the
     * server as the "id" property.
     */
    String user_email = "";
    /**
     * True whenever the email field is non-empty; no format check beyond emptiness is made.
     */
    boolean user_email_ok = false;

    String user_password = "";
    /**
     * True only when the password has at least 5 characters.
     */
    boolean user_password_ok = false;

    /**
     * Whether the password is currently shown as plain text; each press on the eye icon flips it.
     */
    boolean password_text_change_ok = false;
    /**
     * Elapsed-realtime stamp of the last accepted login click; starting at 0 lets the first click
     * pass.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_);

        loginButton_view = findViewById(R.id.loginButton_view);
        password_text_change_view = findViewById(R.id.password_text_change_view);
        login_email_edit_view = findViewById(R.id.login_email_edit_view);
        login_password_edit_view = findViewById(R.id.login_password_edit_view);


        loginButton_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 이메일과 비밀번호가 정상적으로 입력되었는지

                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        ;
                    } // 해당 ms 에 다른 버튼 클릭은 막음
                    else {
                        // The stamp is taken before the flags are checked, so even a rejected
                        // click starts a new one-second window. Example: clicks at 5000 ms and
                        // 5600 ms differ by 600, so the second is ignored and the stamp stays
                        // 5000. A third click at 6100 ms is 1100 after 5000 and goes through.
                        mLastClickTime = SystemClock.elapsedRealtime();

                        // The button stays clickable even when its background shows the disabled
                        // look, so both flags are checked again here.
                        if (user_email_ok == true && user_password_ok == true) {

                            // 이메일과 비밀번호 데이터를 서버로 전송
                            JsonObject user_data = new JsonObject();
                            user_data.addProperty("id", user_email);
                            user_data.addProperty("password", user_password);

                            Log.d("TAG", "login data: " + user_email);

                            // 레트로핏 매니저를 받아 서버와 통신
                            Retrofit_connection retrofit_connection = new Retrofit_connection(getApplicationContext());
                            // The call is queued and answered on a callback, and a new
                            // Retrofit_connection is built for each accepted click.
                            retrofit_connection.userApi.REGISTER_LOGIN(user_data).enqueue(new Callback<JsonObject>() {
                                @Override
                                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                                    String user_id;
                                    String area_big;
                                    String area_small;
                                    String store_name;
                                    String business_num;
                                    String store_id;
                                    String cat_id;
                                    String access_token;
                                    // The body is read before the status is checked, but it is
                                    // only used on the 200 branch.
                                    JsonObject login_return_value = response.body();
                                    Log.d("TAG", "login response: " + response.code());

                                    if (response.code() == 200) {
                                        // Each of the eight fields is read with getAsString, so
                                        // this branch expects the reply's data object to hold
                                        // every key as a non-null value.
                                        JsonObject rootObject = login_return_value.get("data").getAsJsonObject();
                                        // Now you can access individual values:
                                        user_id = rootObject.get("id").getAsString();
                                        area_big = rootObject.get("area_big").getAsString();
                                        area_small = rootObject.get("area_small").getAsString();
                                        store_name = rootObject.get("store_name").getAsString();
                                        business_num = rootObject.get("business_num").getAsString();
                                        store_id = rootObject.get("store_id").getAsString();
                                        cat_id = rootObject.get("cat_id").getAsString();
                                        access_token = rootObject.get("access_token").getAsString();


                                        Log.d("TAG", "login response code: " + response.code());
                                        // These keys, cat_id aside, are the ones logOut in
                                        // Menu_Activity writes back to null; keep both lists in step.
                                        SharedPreferences_all.putSharedPreference(getApplicationContext(), "access_token", access_token);
                                        SharedPreferences_all.putSharedPreference(getApplicationContext(), "user_id", user_id);
                                        SharedPreferences_all.putSharedPreference(getApplicationContext(), "area_big", area_big);
                                        SharedPreferences_all.putSharedPreference(getApplicationContext(), "area_small", area_small);
                                        SharedPreferences_all.putSharedPreference(getApplicationContext(), "store_name", store_name);
                                        SharedPreferences_all.putSharedPreference(getApplicationContext(), "business_num", business_num);
                                        SharedPreferences_all.putSharedPreference(getApplicationContext(), "store_id", store_id);
                                        SharedPreferences_all.putSharedPreference(getApplicationContext(), "cat_id", cat_id);

                                        // push_state is set to "on" at every login. Menu_Activity's
                                        // logOut leaves it; Setting_Activity's clears it.
                                        SharedPreferences_all.putSharedPreference(getApplicationContext(), "push_state", "on");


                                        // 띄워줄 토스트
                                        Custom_Toast toast = new Custom_Toast("로그인되었습니다.", getApplicationContext());

                                        // 홈으로 화면전환
                                        Intent intent = new Intent(Login_Activity.this, Home_Activity.class);
                                        // finish removes the login screen, so Back from Home does
                                        // not return to it.
                                        startActivity(intent);
                                        finish();
                                    } else if (response.code() == 404) {
                                        // A 404 is taken as an email and password mismatch.
                                        Custom_Toast toast = new Custom_Toast("이메일과 비밀번호가 일치하지않습니다..", getApplicationContext());
                                    } else {
                                        // Any other code, including other 2xx codes, gets the
                                        // generic server-error toast.
                                        Custom_Toast toast = new Custom_Toast("서버에러", getApplicationContext());
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonObject> call, Throwable t) {
                                    // onFailure covers transport errors such as no connection or a
                                    // timeout, not HTTP error codes.
                                    Custom_Toast toast = new Custom_Toast("스마트폰 네트워크가 불안정합니다", getApplicationContext());
                                }
                            });


                        } else {
                            // Reached when either flag is false, for example with an empty email
                            // or a 4-character password.
                            Custom_Toast toast = new Custom_Toast("이메일과 비밀번호 형식이 맞지않습니다..", getApplicationContext());

                        }
                        Log.d("dddd992", "버튼클릭 밑에");

                    }

            }
        });



        // 이메일 입력시 아래의 메소드가 호출사용합니다.
        login_email_edit_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // The text is read from the view instead of the charSequence argument; both hold
                // the field's new contents.
                user_email = login_email_edit_view.getText().toString();

                // Only emptiness is tested. The button look is then recomputed from both flags, so
                // it also depends on the password flag set by the other watcher.
                if (user_email.equals("")) {
                    user_email_ok = false;
                    if (user_email_ok == true && user_password_ok == true) {
                        loginButton_view.setBackgroundResource(R.drawable.loginbutton);
                    } else {
                        loginButton_view.setBackgroundResource(R.drawable.loginbutton_false);
                    }

                } else {
                    user_email_ok = true;
                    if (user_email_ok == true && user_password_ok == true) {
                        loginButton_view.setBackgroundResource(R.drawable.loginbutton);
                    } else {
                        loginButton_view.setBackgroundResource(R.drawable.loginbutton_false);
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

// 비밀번호 입력시 아래의 메소드가 호출사용합니다.
        login_password_edit_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Same pattern as the email watcher, with a minimum length of 5: "abcd" sets the
                // flag to false and "abcde" sets it to true.
                user_password = login_password_edit_view.getText().toString();

                if (user_password.equals("")) {
                    user_password_ok = false;

                    if (user_email_ok == true && user_password_ok == true) {
                        loginButton_view.setBackgroundResource(R.drawable.loginbutton);
                    } else {
                        loginButton_view.setBackgroundResource(R.drawable.loginbutton_false);
                    }
                } else if (user_password.length() < 5) {
                    user_password_ok = false;
                    if (user_email_ok == true && user_password_ok == true) {
                        loginButton_view.setBackgroundResource(R.drawable.loginbutton);
                    } else {
                        loginButton_view.setBackgroundResource(R.drawable.loginbutton_false);
                    }
                } else {
                    user_password_ok = true;
                    if (user_email_ok == true && user_password_ok == true) {
                        loginButton_view.setBackgroundResource(R.drawable.loginbutton);
                    } else {
                        loginButton_view.setBackgroundResource(R.drawable.loginbutton_false);
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // 비밀번호 표시
        password_text_change_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // 비밀번호가 입력되어 있으면
                if (user_password.equals("")) {
                } else {
                    // With an empty password the touch is ignored and the reveal state stays as it
                    // was. Only the press, not the release, toggles, so one tap flips the state
                    // once.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        // Showing switches the input type to visible password, while hiding sets
                        // the password transformation method, so the two branches change different
                        // properties of the field.
                        if (!password_text_change_ok) {
                            // 비밀번호를 보이게 합니다.
                            password_text_change_view.setImageResource(R.drawable.hideimage);
                            // InputType을 보이는 비밀번호 타입으로 변경
                            login_password_edit_view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            // 비밀번호가 보여진 상태를 저장합니다.
                            password_text_change_ok = true;

                        } else {
                            //   아닌 경우
                            password_text_change_view.setImageResource(R.drawable.eyeiamge);
                            // TransformationMethod를 PasswordTransformationMethod로 설정
                            login_password_edit_view.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            // 비밀번호 감춰진 상태를 저장합니다.
                            password_text_change_ok = false;
                        }


                    }
                }
                // Returning false leaves the touch unconsumed, so the image view's other handlers
                // still receive it.
                return false;
            }

        });

    }

}
