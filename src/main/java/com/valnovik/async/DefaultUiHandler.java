/*
 * Android UiHandler bound to the main Looper: post queues work there, and run executes inline when
 * already on the main thread, otherwise it posts.
 */
package com.valnovik.async;

import android.os.Handler;
import android.os.Looper;

class DefaultUiHandler extends UiHandler {
    private Handler handler;

    public DefaultUiHandler() {
        handler = new Handler(Looper.getMainLooper());
    }

    public void post(Runnable runner) {
        handler.post(runner);
    }

    @Override
    public boolean isUiThread() {
        return Looper.getMainLooper().getThread().equals(Thread.currentThread());
    }

    @Override
    public void run(Runnable runnable) {
        if (isUiThread()) {
            runnable.run();
        } else {
            post(runnable);
        }

    }
}
