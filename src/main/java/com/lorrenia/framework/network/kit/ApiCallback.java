package com.lorrenia.framework.network.kit;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The Observer every API call is subscribed with. The callers use two vocabularies for the same
 * events; each name calls the next by default, so overriding any one of them is enough:
 * <ul>
 * <li>result: onNext -> onSuccess -> onApiSuccess</li>
 * <li>refused by the server ({@link ApiException}) or any other error: onError(code, message) ->
 * onFailure -> onApiError</li>
 * <li>no network (an IOException): onNetworkError -> onNetError</li>
 * <li>end, after a result or an error: onComplete -> onFinish -> onRepostDone</li>
 * <li>disposed through {@link #getDisposable()} before the end: onCancel</li>
 * </ul>
 */
public abstract class ApiCallback<T> implements Observer<T> {

    private final AtomicBoolean terminated = new AtomicBoolean();
    private volatile Disposable upstream;
    private volatile boolean success;
    private volatile boolean received;

    private final Disposable disposable = new Disposable() {
        private volatile boolean disposed;

        @Override
        public void dispose() {
            if (disposed) {
                return;
            }
            disposed = true;
            Disposable d = upstream;
            if (d != null) {
                d.dispose();
            }
            if (terminated.compareAndSet(false, true)) {
                onCancel();
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    };

    @Override
    public void onSubscribe(Disposable d) {
        upstream = d;
        if (disposable.isDisposed()) {
            d.dispose();
        }
    }

    @Override
    public void onNext(T t) {
        success = true;
        received = true;
        onSuccess(t);
    }

    public void onSuccess(T t) {
        onApiSuccess(t);
    }

    public void onApiSuccess(T t) {
    }

    @Override
    public void onError(Throwable e) {
        if (terminated.get()) {
            return;
        }
        success = false;
        if (e instanceof ApiException) {
            onError(((ApiException) e).getCode(), e.getMessage());
        } else if (e instanceof IOException) {
            onNetworkError();
        } else {
            onError(-1, e.getMessage());
        }
        onComplete();
    }

    public void onError(int code, String message) {
        onFailure(code, message);
    }

    public void onFailure(int code, String message) {
        onApiError(code, message);
    }

    public void onApiError(int code, String message) {
    }

    public void onNetworkError() {
        onNetError();
    }

    public void onNetError() {
    }

    /** Runs once at the end of the call, after its result or its error. */
    @Override
    public void onComplete() {
        if (terminated.compareAndSet(false, true)) {
            onFinish();
        }
    }

    public void onFinish() {
        onRepostDone();
    }

    public void onRepostDone() {
    }

    /** The call was disposed before it ended. */
    public void onCancel() {
    }

    /** Whether a result arrived (read in onFinish and the names after it). */
    public boolean isSuccess() {
        return success;
    }

    /** Whether any result arrived, from the cache or the network (read in onFinish). */
    public boolean isFromCache() {
        return received;
    }

    /** Disposes the call; onCancel runs if it had not ended. */
    public Disposable getDisposable() {
        return disposable;
    }

    public Disposable disposable() {
        return disposable;
    }
}
