/*
 * Builds Retrofit service proxies against a shared base URL, with Gson converting bodies and
 * RxJava 2 Observables as call results.
 */
package com.rennonix.jinrongjia.net;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetManager {

    //接口地址，测试或启动时可指向本机
    public static String baseUrl = "http://www.shop.example/";

    private static final NetManager instance = new NetManager();

    public static NetManager getInstance() {
        return instance;
    }

    public <T> T create(Class<T> service) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(service);
    }
}
