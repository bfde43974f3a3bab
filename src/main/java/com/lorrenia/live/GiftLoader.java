/*
 * Fetches the gift list on an io thread and stores it in LiveGiftCache, ignoring calls made while
 * a fetch is in flight.
 */
package com.lorrenia.live;

import com.lorrenia.framework.App;
import com.lorrenia.framework.network.NetworkFactory;
import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.quasato.online.bean.BaseResponseBean;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;

/** Loads the live rooms' gift list into {@link LiveGiftCache}; one load at a time. */
public class GiftLoader {
    interface GiftApi {
        @GET("live/gifts")
        Observable<BaseResponseBean<List<GiftInfoModel>>> getGifts();
    }

    private static final AtomicBoolean loading = new AtomicBoolean();

    public static void load() {
        // A call during a running fetch returns here instead of queueing a second fetch.
        if (!loading.compareAndSet(false, true)) {
            return;
        }
        // doFinally clears the flag after success, error or disposal, so the next load can start;
        // errors are dropped.
        new NetworkFactory.ServiceFactory(App.INSTANCE).create(GiftApi.class).getGifts()
                .subscribeOn(Schedulers.io())
                .doFinally(() -> loading.set(false))
                .subscribe(bean -> {
                    // A failed or empty response keeps the previous list.
                    if (bean.isSuccess() && bean.getData() != null) {
                        LiveGiftCache.gifts = bean.getData();
                    }
                }, e -> { });
    }
}
