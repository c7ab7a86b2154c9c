/*
 * Observer base that can show a dialog when it is constructed and dismisses it when the stream
 * ends. An error is logged and passed to _onError before the dialog is dismissed.
 */
package com.rennonix.jinrongjia.rx;

import com.rennonix.jinrongjia.net.xlog.LogUtil;

import io.reactivex.Observer;

public abstract class RxObserver<T> implements Observer<T> {

    public RxObserver(boolean isShowDialog) {
        if (isShowDialog) {
            // This runs from the super constructor, so a subclass's _showDialog runs before that
            // subclass's own fields are assigned.
            _showDialog();
        }
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.e(e);
        _onError();
        _dialogDismiss();
    }

    @Override
    public void onComplete() {
        _dialogDismiss();
    }

    protected abstract void _onNext(T t);

    protected abstract void _onError();

    protected abstract void _showDialog();

    protected abstract void _dialogDismiss();
}
