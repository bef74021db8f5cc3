package com.dorvotor.allqr.Util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorvotor.allqr.Retrofit.UserApi;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a UserApi whose every request passes through the header interceptor below.
 */
public class Retrofit_connection {
    Retrofit.Builder retrofit;
    public UserApi userApi;
    Context context;

    public Retrofit_connection(Context context){
        this.context = context;
        Retrofit_connection_2();
    }

    public void Retrofit_connection_2(){
        // The token is read from shared preferences on each request rather than once, so a token
        // saved after login applies to later calls without rebuilding the client.
        Interceptor interceptor = new Interceptor() {
            @NonNull
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                //이 부분이 request를 가로채서 token을 집어 넣는 부분.


                //shared 값 가져옴.
                String access_key = SharedPreferences_all.getSharedPreference(context, "access_token");
                //null 체크
                if (access_key != null&&!access_key.equals("")){
                    //토큰이 있으면 헤더에 추가
                    Request newRequest = chain.request()//access_key 회원영입,로그인때 발급받은 것.
                            .newBuilder()
                            .addHeader("Authorization", access_key)
                            .build();
                    // The stored value is sent as is; no prefix is added here.
                    return chain.proceed(newRequest);
                }else{
                    // Only an empty stored token leaves the request unchanged. A missing one reads
                    // as the text "null", which passes the check above and is sent as is.
                    return chain.proceed(chain.request());
                }
            }
        };

        retrofit = new Retrofit.Builder()
                .baseUrl(UserApi.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create());
        //intercepter는 옵션임.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Added as an application interceptor, so it runs once per call, before OkHttp follows
        // redirects or retries.
        builder.interceptors().add(interceptor);

        OkHttpClient client = builder.build();
        retrofit.client(client);

        userApi = retrofit.build().create(UserApi.class);
    }
}
