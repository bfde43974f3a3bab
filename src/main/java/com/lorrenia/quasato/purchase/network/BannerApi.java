package com.lorrenia.quasato.purchase.network;

import com.lorrenia.quasato.general.bean.BannerResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;

/** The banners of the recharge page. */
public interface BannerApi {

    @GET("purchase/banners")
    Observable<BannerResponse> getRechargeBanner();
}
