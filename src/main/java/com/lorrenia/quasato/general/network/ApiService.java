package com.lorrenia.quasato.general.network;

import com.lorrenia.quasato.general.bean.HorseInfosBean;
import com.lorrenia.quasato.general.bean.UserHorseBean;

import io.reactivex.Observable;
import retrofit2.http.GET;

/** The entrance ("horse") animations on offer and the one the current user wears. */
public interface ApiService {

    @GET("horses")
    Observable<HorseInfosBean> getHorseInfos();

    @GET("users/horse")
    Observable<UserHorseBean> getUserHorse();
}
