/*
 * Declares the server endpoints as a Retrofit interface. Each method maps to one HTTP call
 * relative to BASE_URL and returns an unexecuted Call that the caller must enqueue or execute. The
 * general endpoints exchange raw JsonObject bodies, while the sales queries return ResultModel and
 * take a page number for paging. Login and auto-login set JSON Accept and Content-Type headers
 * explicitly.
 */
package com.dorvotor.allqr.Retrofit;

import com.dorvotor.allqr.Util.Main_ADDRESS;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserApi {
    // server 경로
    String BASE_URL = Main_ADDRESS.MAIN_ADDRESS;

    @GET("version")
    Call<JsonObject> CHECK_VERSION(@Query("user_agent") String user_agent, @Query("client_version") String client_version);

    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("login")
    Call<JsonObject> REGISTER_LOGIN(@Body JsonObject params);

    @DELETE("logout")
    Call<JsonObject> LOG_OUT();

    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @PATCH("auto_login")
    Call<JsonObject> AUTO_LOGIN();

    @GET("banners/{type}")
    Call<JsonObject> GET_BANNER(@Path("type") String type);

    @GET("notices/{page}")
    Call<JsonObject> GET_NOTICES(@Path("page") int page);

    @GET("notice/{id}")
    Call<JsonObject> GET_NOTICE(@Path("id") int id);

    @GET("events/{page}")
    Call<JsonObject> GET_EVENTS(@Path("page") int page);

    /**
     * Retrofit leaves out any query parameter whose value is null, so a null month, pay_co or id
     * is simply not sent.
     */
    @GET("sales/month")
    Call<ResultModel> GET_PAYMENT_MONTH(@Query("month") String month, @Query("pay_co") String pay_co, @Query("id") String id, @Query("page") int page);

    @GET("sales/today")
    Call<ResultModel> GET_PAYMENT_DAY(@Query("day") String day, @Query("pay_co") String pay_co, @Query("id") String id, @Query("page") int page);

    /**
     * Both custom methods send an identical request to sales/custom, so only the content of
     * date_array tells the server whether it holds separate dates or a range.
     */
    @GET("sales/custom")
    Call<ResultModel> GET_PAYMENT_CUSTOM_MULTIPLE(@Query("date_array") String date_array, @Query("pay_co") String pay_co, @Query("id") String id, @Query("page") int page);

    @GET("sales/custom")
    Call<ResultModel> GET_PAYMENT_CUSTOM_RANGE(@Query("date_array") String date_array, @Query("pay_co") String pay_co, @Query("id") String id, @Query("page") int page);

    @POST("fcm")
    Call<JsonObject> POST_FCM_TOKEN(@Body JsonObject params);

    /**
     * Takes no parameters; it depends only on whatever the shared client adds to every request.
     */
    @GET("visit_count")
    Call<JsonObject> GET_VISIT_COUNT();
}
