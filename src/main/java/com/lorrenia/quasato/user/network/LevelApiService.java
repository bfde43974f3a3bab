package com.lorrenia.quasato.user.network;

import com.lorrenia.voicex.user.bean.LevelDataBean;
import com.lorrenia.voicex.user.bean.VipLevelDataBean;

import io.reactivex.Observable;
import retrofit2.http.GET;

/** The current user's level and VIP level with their tasks and rewards. */
public interface LevelApiService {

    @GET("users/level")
    Observable<LevelDataBean> getLevelData();

    @GET("users/vip-level")
    Observable<VipLevelDataBean> getVipLevelData();
}
