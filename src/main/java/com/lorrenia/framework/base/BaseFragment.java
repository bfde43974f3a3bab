package com.lorrenia.framework.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorrenia.framework.state.StateManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's fragments: page/source names for logging, Rx subscriptions disposed with the
 * view, and onVisibilityChanged when the fragment is shown to or hidden from the user.
 */
public class BaseFragment extends Fragment {

    private final CompositeDisposable disposables = new CompositeDisposable();
    /** True once the view exists. */
    protected boolean isPrepared;
    private String source = "";
    private boolean primaryShown;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = StateManager.getInstance().getCurrentPageName();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isPrepared = true;
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    public String getPage() {
        return getPageName();
    }

    public String getSubPageName() {
        return null;
    }

    public String getSource() {
        return source;
    }

    public String getCurrentPageName() {
        return getPage();
    }

    public String getSourceName() {
        return getSource();
    }

    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /** Called when the fragment becomes visible to the user (true) or stops being so (false). */
    public void onVisibilityChanged(boolean isVisible) {
    }

    /** Called each time the fragment becomes the one the user sees; isFirst the first time. */
    public void onPrimary(boolean isFirst) {
    }

    /** Called when the pager page that holds this fragment is selected (true) or left (false). */
    public void onViewPagerSelected(boolean isViewpagerSelected) {
    }

    public void addDispose(Disposable disposable) {
        addDisposable(disposable);
    }

    private void dispatchVisibility(boolean visible) {
        onVisibilityChanged(visible);
        if (visible) {
            boolean first = !primaryShown;
            primaryShown = true;
            onPrimary(first);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            dispatchVisibility(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            dispatchVisibility(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            dispatchVisibility(!hidden);
        }
    }

    @Override
    public void onDestroyView() {
        isPrepared = false;
        disposables.clear();
        super.onDestroyView();
    }
}
