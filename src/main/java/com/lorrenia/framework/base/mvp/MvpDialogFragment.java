/*
 * Creates the presenter in onCreate and attaches this dialog as its view; unlike the activity and
 * fragment bases it is given no intent, and only resume, view destruction and destroy are relayed
 * to it.
 */
package com.lorrenia.framework.base.mvp;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lorrenia.framework.base.BaseDialogFragment;

/**
 * A dialog fragment driven by a presenter P that talks to the view V (this dialog); the presenter
 * follows the dialog's lifecycle.
 */
public abstract class MvpDialogFragment<P extends MvpPresenter, V> extends BaseDialogFragment {

    private P presenter;

    protected abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    public P presenter() {
        return presenter;
    }

    public P currentPresenter() {
        return presenter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
            presenter.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) presenter.onResume();
    }

    @Override
    public void onDestroyView() {
        // The presenter hears of view destruction before the base class clears the dialog's
        // subscriptions.
        if (presenter != null) presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The base presenter's onDestroy clears its subscriptions and drops this view.
        if (presenter != null) presenter.onDestroy();
        super.onDestroy();
    }
}
