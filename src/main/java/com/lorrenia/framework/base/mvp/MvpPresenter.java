package com.lorrenia.framework.base.mvp;

import android.content.Intent;
import android.os.Bundle;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The presenter of an MVP screen: holds its view while attached, the screen's intent, and the Rx
 * subscriptions that are disposed when the screen is destroyed. The screen calls the lifecycle
 * methods.
 */
public abstract class MvpPresenter<V> {

    private V view;
    private Intent intent;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public V getView() {
        return view;
    }

    public V getMvpView() {
        return view;
    }

    /** The view interface this presenter drives; null when not declared. */
    public Class<?> getViewInterface() {
        return null;
    }

    public Class<?> getViewClass() {
        return getViewInterface();
    }

    public Class<?> getFragmentClass() {
        return null;
    }

    public void bindIntent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    public void addDispose(Disposable disposable) {
        addDisposable(disposable);
    }

    public void addSubscription(Disposable disposable) {
        addDisposable(disposable);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
        disposables.clear();
        detachView();
    }
}
