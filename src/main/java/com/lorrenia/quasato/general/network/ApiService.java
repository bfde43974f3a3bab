package com.lorrenia.quasato.general.network;

import com.lorrenia.quasato.general.bean.HorseInfosBean;
import com.lorrenia.quasato.general.bean.UserHorseBean;
import com.lorrenia.quasato.sing.bean.SingListBean;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The entrance ("horse") animations on offer and the one the current user wears; a page of a sing
 * tab (tab: its key, page from 0).
 */
public interface ApiService {

    @GET("horses")
    Observable<HorseInfosBean> getHorseInfos();

    @GET("users/horse")
    Observable<UserHorseBean> getUserHorse();

    @GET("sing/list")
    Observable<SingListBean> getSingList(@Query("tab") String tab, @Query("page") int page);
}
