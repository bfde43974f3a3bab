package com.lorrenia.voicex.network;

import com.lorrenia.framework.network.model.RxJSONResult;
import com.lorrenia.quasato.ktv.bean.RankRoomResponseBean;
import com.lorrenia.quasato.ktv.bean.RankUserResponseBean;
import com.lorrenia.quasato.online.bean.BaseResponseBean;
import com.lorrenia.voicex.bean.AllRoomResponse;
import com.lorrenia.voicex.bean.RoomFeedResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The voicex API: the user and room rankings (time: the ranking period, previous: the period
 * before it) and the room labels.
 */
public interface ApiService {

    @GET("rank/users")
    Observable<RxJSONResult<RankUserResponseBean>> getUserRank(@Query("time") String time,
                                                                @Query("type") String type,
                                                                @Query("previous") boolean previous);

    @GET("rank/rooms")
    Observable<RxJSONResult<RankRoomResponseBean>> getRoomRank(@Query("time") String time,
                                                                @Query("previous") boolean previous);

    /** The rows of one room label's page (the related label: the rooms the user administers and the categories). */
    @GET("ktv/room/feed")
    Observable<RxJSONResult<RoomFeedResponse>> getRoomFeed(@Query("label_id") int labelId);

    @GET("ktv/room/labels")
    Observable<BaseResponseBean<AllRoomResponse>> getAllRoom();
}
