/*
 * Creates the presenter in onCreate, gives it the host activity's intent when there is one, sets
 * this fragment as its view and relays the lifecycle: start and resume after the framework's work,
 * pause, stop, view destruction and destroy before it.
 */
package com.lorrenia.framework.base.mvp;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lorrenia.framework.base.BaseFragment;

/**
 * A fragment driven by a presenter P that talks to the view V (this fragment). The presenter is
 * created in onCreate, gets the fragment as its view, and follows the fragment's lifecycle.
 */
public abstract class MvpFragment<P extends MvpPresenter, V> extends BaseFragment {

    private P presenter;

    protected abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    public P presenter() {
        return presenter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null presenter is allowed; every later call on it is then skipped.
        presenter = createPresenter();
        if (presenter != null) {
            // With no host activity, bindIntent is skipped and the presenter's intent stays null.
            if (getActivity() != null) {
                presenter.bindIntent(getActivity().getIntent());
            }
            presenter.attachView(this);
            presenter.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) presenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) presenter.onResume();
    }

    @Override
    public void onPause() {
        if (presenter != null) presenter.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        if (presenter != null) presenter.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Runs before BaseFragment marks the fragment unprepared and clears its own subscriptions.
        if (presenter != null) presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) presenter.onDestroy();
        super.onDestroy();
    }
}
