/*
 * Handler that holds its target only through a WeakReference, so queued messages do not keep it
 * reachable; handleMessage passes each message to onMessage only while the target still exists and
 * drops it otherwise.
 */
package com.lorvatix.mobile.siputil;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {
    private final WeakReference<T> tRef;

    public WeakHandler(T t, Looper looper) {
        super(looper);
        tRef = new WeakReference<>(t);
    }

    public WeakHandler(T t) {
        tRef = new WeakReference<>(t);
    }

    protected abstract void onMessage(Message msg, T t);

    public T getReference(){
        return tRef == null ? null : tRef.get();
    }
    
    @Override
    public void handleMessage(final Message msg) {
        T t = getReference();
        if(t != null)
            onMessage(msg, t);
    }
}
