/*
 * Single shared helper that subscribes an observer to an Observable. The work runs on the IO
 * scheduler and the results are delivered on the Android main thread.
 */
package com.rennonix.jinrongjia.rx;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxManager {

    private static final RxManager instance = new RxManager();

    public static RxManager getInstance() {
        return instance;
    }

    //子线程请求，主线程回调
    public <T> void doSubscribe(Observable<T> observable, RxObserver<T> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
