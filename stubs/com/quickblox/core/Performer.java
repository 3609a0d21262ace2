// Replacement of the QuickBlox SDK for this project (the SDK is not served here): an in-process
// chat service written from the app's calls, with only the members the app uses.
package com.quickblox.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.core.exception.QBResponseException;

/** A request: its task runs and its callback is called on the main thread. */
public class Performer<T> {

    public interface Task<T> {
        T run() throws QBResponseException;
    }

    private final Task<T> task;

    public Performer(Task<T> task) {
        this.task = task;
    }

    public void performAsync(final QBEntityCallback<T> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    result = task.run();
                } catch (QBResponseException e) {
                    callback.onError(e);
                    return;
                }
                callback.onSuccess(result, new Bundle());
            }
        });
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
