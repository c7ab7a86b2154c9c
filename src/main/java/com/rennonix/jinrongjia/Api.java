/*
 * Declares the Retrofit endpoints the app calls, each returning an RxJava Observable; the paths
 * are relative, so the host comes from whatever Retrofit instance builds this interface.
 */
package com.rennonix.jinrongjia;

import com.rennonix.jinrongjia.bean.StartBean;
import com.rennonix.jinrongjia.bean.Version;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface Api {
    /**
     * Returns the raw ResponseBody unparsed, so callers must read or discard it themselves.
     */
    @GET("app.php/Jpush/get_client")
    Observable<ResponseBody> jpush();

    @GET("index.php/download/version")
    Observable<Version> getVersion();

    @GET("app.php/Api/startuppic?type=4")
    Observable<StartBean> getStart();

    /**
     * Sends id and jtman as form-encoded body fields under those exact names.
     */
    @FormUrlEncoded
    @POST("app.php/Login/user_jtman")
    Observable<ResponseBody> userJtman(@Field("id") String id, @Field("jtman") String jtman);
}
