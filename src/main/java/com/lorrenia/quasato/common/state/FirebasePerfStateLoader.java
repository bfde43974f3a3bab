/*
 * In the main process, registers a Lego factory, starts A/B test and remote config fetches,
 * applies the remote flags for dynamic links and for Firebase Performance collection, initialises
 * AppStartup and then completes. Other processes complete at once. complete() disposes the held
 * subscription, if one is set, before calling the base version.
 */
package com.lorrenia.quasato.common.state;

import com.google.firebase.perf.FirebasePerformance;
import com.lorrenia.framework.cache.AppSettings;
import com.lorrenia.framework.cache.RemoteConfig;
import com.lorrenia.framework.loader.BaseLoader;
import com.lorrenia.quasato.AppStartup;
import com.lorrenia.quasato.general.abtest.AbTestManager;

public class FirebasePerfStateLoader extends BaseLoader {

    private io.reactivex.disposables.Disposable disposable;

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    protected void execute() {
        if (isMainProcess) {
            com.smilehacker.lego.Lego.addFactory(com.smilehacker.lego.factory.LegoFactory.class);
            AbTestManager.INSTANCE.fetch();
            RemoteConfig.INSTANCE.fetch();
            configureDynamicLink();
            AppStartup.INSTANCE.init(getContext());
            complete();
        } else {
            complete();
        }
    }

    private void configureFirebasePerf() {
        // A true "perf_disable" flag turns performance collection off. Any other value turns it
        // on.
        if (FirebasePerformance.getInstance() != null) {
            if (RemoteConfig.INSTANCE.getConfig().getBoolean("perf_disable")) {
                FirebasePerformance.getInstance().setPerformanceCollectionEnabled(false);
            } else {
                FirebasePerformance.getInstance().setPerformanceCollectionEnabled(true);
            }
        }
    }

    private void configureDynamicLink() {
        // If reading the flag throws, the exception is swallowed and the stored dynamic-link
        // setting is left unchanged. The performance configuration still runs after it.
        try {
            AppSettings.INSTANCE.setEnableFirebaseDynamicLink(RemoteConfig.INSTANCE.getConfig().getBoolean("dynamic_link_enabled"));
        } catch (Exception ignore) {
        }
        configureFirebasePerf();
    }

    @Override
    protected void complete() {
        if (disposable != null) {
            disposable.dispose();
        }

        super.complete();
    }
}
