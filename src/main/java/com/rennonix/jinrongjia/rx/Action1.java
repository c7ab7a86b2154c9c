/*
 * Lets subclasses write call instead of accept; every item given to accept is passed to call.
 */
package com.rennonix.jinrongjia.rx;

import io.reactivex.functions.Consumer;

public abstract class Action1<T> implements Consumer<T> {

    @Override
    public void accept(T t) {
        call(t);
    }

    protected abstract void call(T t);
}
