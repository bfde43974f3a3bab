/*
 * Creates the presenter once in onCreate, hands it the launching intent and this activity, then
 * relays start, resume, pause, stop and destroy to it. Start and resume reach the presenter after
 * the framework's own work, pause and stop before it. A lazily made, non-cancelable progress
 * dialog backs showLoading and hideLoading and is dismissed on destroy.
 */
package com.lorrenia.framework.base.mvp;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * A screen driven by a presenter P that talks to the view V (this activity). The presenter is
 * created in onCreate, gets the intent and the activity as its view, and follows the lifecycle.
 */
public abstract class MvpActivity<P extends MvpPresenter, V> extends com.lorrenia.framework.base.BaseActivity {

    private P presenter;
    private ProgressDialog loadingDialog;

    protected abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    public P presenter() {
        return presenter;
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        // Skipped while the activity is finishing, so no dialog is shown on a closing window.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public String getSourceName() {
        return getSource();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null presenter is allowed: every presenter call below is then skipped.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.bindIntent(getIntent());
            presenter.attachView(this);
            presenter.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) presenter.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) presenter.onResume();
    }

    @Override
    protected void onPause() {
        if (presenter != null) presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (presenter != null) presenter.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destroy so the dialog does not outlive its window.
        hideLoading();
        if (presenter != null) presenter.onDestroy();
        super.onDestroy();
    }
}
