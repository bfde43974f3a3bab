/*
 * Collects a dialog's Rx subscriptions and clears them when its view is destroyed.
 */
package com.lorrenia.framework.base;

import androidx.fragment.app.DialogFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** Base of the app's dialog fragments: Rx subscriptions disposed with the view. */
public class BaseDialogFragment extends DialogFragment {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing disposes each subscription but keeps the container usable, so a re-created view
        // can add new ones.
        disposables.clear();
        super.onDestroyView();
    }
}
