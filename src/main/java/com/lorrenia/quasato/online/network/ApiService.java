/*
 * Retrofit turns each method into an HTTP request relative to the service's base URL and returns
 * an Observable of the decoded reply. Five of the replies extend BaseResponseBean, so callers read
 * dm_error through isSuccess.
 */
package com.lorrenia.quasato.online.network;

import com.lorrenia.framework.network.model.UploadResponse;
import com.lorrenia.quasato.online.bean.FirstRechargeStatus;
import com.lorrenia.quasato.online.bean.GatewayResponseBean;
import com.lorrenia.quasato.online.bean.PartyRankingList;
import com.lorrenia.quasato.online.bean.RechargeParticularCheckRequest;
import com.lorrenia.quasato.online.bean.RechargeParticularCheckResponse;
import com.lorrenia.quasato.online.bean.RpGrabRequest;
import com.lorrenia.quasato.online.bean.RpGrabResponseBean;
import com.lorrenia.quasato.online.bean.RpResponseBean;
import com.lorrenia.quasato.online.bean.RpSendRequest;
import com.lorrenia.voicex.user.bean.VipLevelIncreaseBean;
import com.quasato.app.model.GetUserSongResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The online/party API (online.network.HttpClient): a user's recordings of a song, recharge
 * offers, party ranking, red packets, the VIP level-up message and the room gateway's address.
 */
public interface ApiService {

    /**
     * All seven arguments go as query parameters. Ints are written in decimal, and a null String
     * argument is left out of the URL.
     */
    @GET("songs/user-records")
    Observable<GetUserSongResponse> getSongs(@Query("device_id") String deviceId,
                                             @Query("app_version") String appVersion,
                                             @Query("song_id") String songId,
                                             @Query("record_type") int recordType,
                                             @Query("media_type") String mediaType,
                                             @Query("start_record_id") String startRecordId,
                                             @Query("page_size") int pageSize);

    /**
     * The request object is sent as the body; its single field is named activity_id.
     */
    @POST("recharge/particular/check")
    Observable<RechargeParticularCheckResponse> checkParticularRechargeStatus(@Body RechargeParticularCheckRequest request);

    @GET("recharge/first")
    Observable<FirstRechargeStatus> checkIsFirstRecharge();

    @GET("party/ranking")
    Observable<PartyRankingList> getPartyRank(@Query("type") int type);

    /**
     * Both red-packet calls POST a request bean as the body and return an envelope with dm_error
     * and error_msg.
     */
    @POST("red-packets")
    Observable<RpResponseBean> sendRedPacket(@Body RpSendRequest request);

    @POST("red-packets/grab")
    Observable<RpGrabResponseBean> grabRedPacket(@Body RpGrabRequest request);

    @GET("users/vip/upgrade-message")
    Observable<VipLevelIncreaseBean> getVipUpgradeMsg();

    /** url: the delete link the message carried. */
    @DELETE
    Observable<UploadResponse> deleteVipUpgradeMsg(@Url String url);

    /**
     * Its data holds the gateway's host:port address, its group and the heartbeat period. This
     * reply declares its own dm_error instead of extending BaseResponseBean.
     */
    @GET("go-service-v1/gateway/info")
    Observable<GatewayResponseBean> getGatewayInfo();
}
