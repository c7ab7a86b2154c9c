/*
 * Wraps each Api endpoint. Every method builds an Api proxy from the NetManager singleton and
 * returns that call's Observable without subscribing, so no request is sent until the caller
 * subscribes.
 */
package com.rennonix.jinrongjia.Model;

import com.rennonix.jinrongjia.Api;
import com.rennonix.jinrongjia.bean.StartBean;
import com.rennonix.jinrongjia.bean.Version;
import com.rennonix.jinrongjia.net.NetManager;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public class ApiModel {

    /**
     * 极光推送上传id
     */
    public Observable<ResponseBody> jpush() {
        Api api = NetManager.getInstance().create(Api.class);
        return api.jpush();
    }

    /**
     * 获取版本号
     */
    public Observable<Version> getVersion() {
        Api api = NetManager.getInstance().create(Api.class);
        return api.getVersion();
    }

    /**
     * 获取开屏图片
     */
    public Observable<StartBean> getStart() {
        Api api = NetManager.getInstance().create(Api.class);
        return api.getStart();
    }

    /**
     * 修改融云id
     */
    public Observable<ResponseBody> userJtman(String id, String jtman) {
        // Passes id and jtman through unchanged as the form fields of the same names.
        Api api = NetManager.getInstance().create(Api.class);
        return api.userJtman(id, jtman);
    }
}
