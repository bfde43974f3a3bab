package com.lorrenia.framework.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrenia.framework.state.StateManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's screens: page/source names for logging, Rx subscriptions disposed with the
 * screen, an onSetup hook once the screen is created, and one app-wide listener told when a screen
 * finishes or is backed out of (the task-root guard).
 */
public class BaseActivity extends AppCompatActivity {

    public interface ExitListener {
        void onFinish(BaseActivity activity);

        void onBackPressed(BaseActivity activity);
    }

    private static ExitListener exitListener;

    public static void setExitListener(ExitListener listener) {
        exitListener = listener;
    }

    private final CompositeDisposable disposables = new CompositeDisposable();
    private String source = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = StateManager.getInstance().getCurrentPageName();
    }

    /** The name this page is logged under. */
    public String getPageName() {
        return getClass().getSimpleName();
    }

    public String getCurrentPageName() {
        return getPageName();
    }

    /** The page that was current when this one was created. */
    public String getSource() {
        return source;
    }

    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    public void addDispose(Disposable disposable) {
        addDisposable(disposable);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onSetup();
    }

    /** Lays the content out under a transparent status bar; full-screen rooms call it after setContentView. */
    public void initBaseView() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /** Called once the screen's onCreate has run (its views exist). */
    protected void onSetup() {
    }

    @Override
    public void finish() {
        if (exitListener != null) {
            exitListener.onFinish(this);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (exitListener != null) {
            exitListener.onBackPressed(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
