/*
 * Declares the HTTP endpoints the song-room client calls, as a Retrofit interface where each
 * method describes one request. The annotation gives the verb and path, the parameters supply
 * query, path and body values, and the return type names the bean the reply is decoded into. Every
 * method returns an RxJava Observable, so a request is only sent once a caller subscribes, and its
 * result or error arrives on that stream. Paths start with a slash, so Retrofit resolves them from
 * the host root of the configured base URL. A method with a bare GET takes its whole address from
 * a Url parameter instead, and the interface holds no state.
 */
package com.lorrenia.quasato.ktv.network;

import com.quasato.app.model.GetUserSongResponse;
import com.lorrenia.framework.network.model.UploadResponse;
import com.lorrenia.quasato.general.bean.ArtistSongs;
import com.lorrenia.quasato.general.bean.RoomEditSongBean;
import com.lorrenia.quasato.general.bean.SearchAllBean;
import com.lorrenia.quasato.general.bean.SearchArtistsBean;
import com.lorrenia.quasato.general.bean.SearchSongsBean;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.general.bean.UploadFileBean;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.general.bean.UserProfileBean;
import com.lorrenia.quasato.general.bean.tweet.CoverPlayReportBean;
import com.lorrenia.quasato.general.bean.tweet.CoverPlayResponseBean;
import com.lorrenia.quasato.ktv.bean.AdminUpdateBean;
import com.lorrenia.quasato.ktv.bean.BaseRoomBean;
import com.lorrenia.quasato.ktv.bean.CoOwnerUpdateBean;
import com.lorrenia.quasato.ktv.bean.ContractSingerUpdateBean;
import com.lorrenia.quasato.ktv.bean.FollowersBean;
import com.lorrenia.quasato.ktv.bean.GiftChallengeConfigBean;
import com.lorrenia.quasato.ktv.bean.GuardianBean;
import com.lorrenia.quasato.ktv.bean.KTVBlockerList;
import com.lorrenia.quasato.ktv.bean.KTVGatewayBean;
import com.lorrenia.quasato.ktv.bean.LobbyBean;
import com.lorrenia.quasato.ktv.bean.MissionBean;
import com.lorrenia.quasato.ktv.bean.MyRoomsBean;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.ktv.bean.RoomDeleteBlockerBean;
import com.lorrenia.quasato.ktv.bean.RoomExtraBean;
import com.lorrenia.quasato.ktv.bean.RoomLevelBean;
import com.lorrenia.quasato.ktv.bean.RoomListBean;
import com.lorrenia.quasato.ktv.bean.RoomModeBean;
import com.lorrenia.quasato.ktv.bean.RoomRechargeBean;
import com.lorrenia.quasato.ktv.bean.RoomRelationBean;
import com.lorrenia.quasato.ktv.bean.SearchUserDataBean;
import com.lorrenia.quasato.ktv.bean.TaskInfoBean;
import com.lorrenia.quasato.ktv.bean.feed.PartyRankTopRoomBean;
import com.lorrenia.quasato.online.bean.BaseResponseBean;
import com.lorrenia.quasato.online.bean.BiddingBean;
import com.lorrenia.quasato.online.bean.BiddingResponseBean;
import com.lorrenia.quasato.online.bean.FamilyUserProfileBean;
import com.lorrenia.quasato.online.bean.FollowRelationBean;
import com.lorrenia.quasato.online.bean.GiftChallengeConfigReqBean;
import com.lorrenia.quasato.online.bean.InviteToRoomBean;
import com.lorrenia.quasato.online.bean.KtvFamilyRoomPrivilege;
import com.lorrenia.quasato.online.bean.KtvOpenFamilyPrivilegeRequest;
import com.lorrenia.quasato.online.bean.KtvOpenFamilyPrivilegeResponse;
import com.lorrenia.quasato.online.bean.OnlineUserListResponse;
import com.lorrenia.quasato.online.bean.PartyFeedRoomEntity;
import com.lorrenia.quasato.online.bean.PartyQuickSoloEntity;
import com.lorrenia.quasato.online.bean.PartyRankingList;
import com.lorrenia.quasato.online.bean.PhotoListBean;
import com.lorrenia.quasato.online.bean.PhotoSuccessBean;
import com.lorrenia.quasato.online.bean.RoomTaskBoxRequestBean;
import com.lorrenia.quasato.online.bean.RoomTaskBoxResultBean;
import com.lorrenia.quasato.online.bean.TurntableConfig;
import com.lorrenia.quasato.online.bean.TurntableSwitch;
import com.lorrenia.voicex.bean.RoomLabelResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit builds the implementation at runtime from these annotations. Renaming a path
 * placeholder or query key changes the request on the wire, and a bean that does not match the
 * server's JSON fails on the stream when the reply is decoded.
 */
public interface ApiService {
    /**
     * The keyword is sent as a query value. A null keyword makes Retrofit leave the parameter out
     * rather than send it empty.
     */
    @GET("/social/search")
    Observable<SearchUserDataBean> searchUser(@Query("query") String query);

    /**
     * The annotation has no path, so the Url argument is the entire address. A relative value
     * resolves against the base URL, an absolute one replaces it, and any query string it carries
     * is kept as given.
     */
    @GET
    Observable<SearchUserDataBean> searchUserNextPage(@Url String url);

    /**
     * userId fills the path segment. A null value makes Retrofit throw while building the request,
     * and a slash inside it is percent-encoded instead of adding a segment.
     */
    @GET("/users/profile/{user_id}")
    Observable<UserProfileBean> getUserProfile(@Path("user_id") String userId);

    /**
     * Shares the profile path with getUserProfile; only the bean the reply is decoded into
     * differs.
     */
    @GET("/users/profile/{user_id}")
    Observable<FamilyUserProfileBean> getFamilyUserProfile(@Path("user_id") String userId);

    @GET("/users/first-charge-info")
    Observable<RoomRechargeBean> getFirstRechargeInfo();

    /**
     * The Headers annotation adds a fixed OpApiName header to this request only. The two int
     * queries are always sent because primitives cannot be null, while a null mediaType or
     * startRecordingId is omitted.
     */
    @Headers("OpApiName:songs_addition")
    @GET("/songs/{song_id}/addition")
    Observable<GetUserSongResponse> getSongs(@Path("song_id") String songId, @Query("business_type") int businessType, @Query("media_type") String mediaType, @Query("start_recording_id") String startRecordingId, @Query("exclude_song_map") int excludeSongMap);

    @GET("/go-service-v1/ktv/quicksolo")
    Observable<PartyQuickSoloEntity> getQuickSoloEnity();

    @GET("/ktv/recommend/room/hot")
    Observable<LobbyBean> getKtvHotRoom();

    /**
     * Overload of the no-argument hot-room call that takes its full address from the caller and
     * decodes into the same LobbyBean.
     */
    @GET
    Observable<LobbyBean> getKtvHotRoom(@Url String url);

    /**
     * The reply must be a JSON array, which is decoded into a list of lobby beans. Page and type
     * are sent as decimal numbers.
     */
    @GET("/php-service-v1/ktv/recommend/feed")
    Observable<List<LobbyBean>> getKtvLobby(@Query("page") int page, @Query("type") int type);

    @GET("/php-service-v1/ktv/user/myroom")
    Observable<MyRoomsBean> getKtvMyRoom();

    @GET("/php-service-v1//ktv/user/myroom/{type}")
    Observable<RoomListBean> getKtvMyRoom(@Path("type") String type);

    @GET
    Observable<RoomListBean> getKtvMyRoomAffiliated(@Url String url);

    @GET
    Observable<RoomListBean> getKtvRoomHistory(@Url String url);

    /**
     * The numeric uid is written into the path as its decimal string. The Url overload above reads
     * the same bean type from a caller-supplied address.
     */
    @GET("/php-service-v1/ktv/user/{uid}/access-history")
    Observable<RoomListBean> getKtvRoomHistory(@Path("uid") long uid);

    @GET("/ktv/recommend/room/leave")
    Observable<RoomExtraBean> getKtvRoomLeaveRecommend();

    @GET("/go-service-v1/feed/search-room?")
    Observable<List<RoomBean>> getKtvSearchRoom(@Query("keyword") String keyword, @Query("page") int page);

    @GET("/ktv/room/info")
    Observable<RoomExtraBean> getKtvRoom(@Query("room_id") long roomId);

    /**
     * Same endpoint as the single-argument version plus a sourceType query, so picking the
     * overload decides whether that parameter is sent at all.
     */
    @GET("/ktv/room/info")
    Observable<RoomExtraBean> getKtvRoom(@Query("room_id") long roomId, @Query("sourceType") int sourceType);

    @GET("/php-service-v1/ktv/room/{rid}/guardian")
    Observable<GuardianBean> getKtvRoomGuardian(@Path("rid") long roomId);

    @GET("/php-service-v1/ktv/room/{rid}/mission")
    Observable<MissionBean> getKtvRoomMission(@Path("rid") long roomId);

    @GET("/ktv/room/mutual-followers")
    Observable<FollowersBean> getMutualFollowers(@Query("room_id") long roomId);

    @GET("/php-service-v1/ktv/room/{room_id}/level")
    Observable<RoomLevelBean> getRoomLevelInfo(@Path("room_id") long roomId);

    @GET("/go-service-v1/user/getroomranking")
    Observable<PartyRankTopRoomBean> getPartyRankingTopRoom();

    @GET
    Observable<KTVBlockerList> getRoomBlockerMore(@Url String url);

    @GET("/php-service-v1/ktv/room/{roomId}/blocklist")
    Observable<KTVBlockerList> getRoomBlocker(@Path("roomId") long roomId, @Query("page") int page);

    @GET("/users/check_follow/{userId}")
    Observable<FollowRelationBean> checkFollow(@Path("userId") String userId);

    /**
     * A Response of Void discards any body and keeps status and headers. With the RxJava adapter,
     * a non-2xx status therefore arrives as a normal emission the caller must check, not as a
     * stream error.
     */
    @POST("/php-service-v1/ktv/room/{roomId}/report")
    Observable<Response<Void>> reportRoom(@Path("roomId") long roomId, @Query("object_type") int objectType);

    /**
     * The room id is a String here, while most room calls take a long. The privilege data arrives
     * wrapped in BaseResponseBean.
     */
    @GET("/go-service-v1/ktv/get-family-room-privilege")
    Observable<BaseResponseBean<KtvFamilyRoomPrivilege>> getFamilyRoomPrivilege(@Query("room_id") String roomId);

    @POST("/go-service-v1/ktv/open-family-room-privilege")
    Observable<BaseResponseBean<KtvOpenFamilyPrivilegeResponse>> openFamilyRoomPrivilege(@Body KtvOpenFamilyPrivilegeRequest request);

    @GET("/php-service-v1/ktv/gateway/{roomid}")
    Observable<KTVGatewayBean> getKTVGateway(@Path("roomid") long roomId);

    @GET("/php-service-v1/ktv/room/{rid}/photos")
    Observable<UserAlbum> getKtvRoomAlbum(@Path("rid") long roomId);

    @GET
    Observable<UserAlbum> getKtvRoomAlbum(@Url String url);

    /**
     * photos is placed into a single path segment, so any slash inside it is percent-encoded
     * rather than splitting the path.
     */
    @DELETE("/php-service-v1/ktv/photos/room/{rid}/{photos}")
    Observable<Response<Void>> delKtvRoomAlbum(@Path("rid") long roomId, @Path("photos") String photos);

    @GET("/php-service-v1/ktv/photos/get-upload-urls")
    Observable<PhotoListBean> getKtvRoomPhotoUploadUrls(@Query("room_id") long roomId);

    /**
     * Adds a size query to the upload-URL request; the shorter overload sends room_id alone.
     */
    @GET("/php-service-v1/ktv/photos/get-upload-urls")
    Observable<PhotoListBean> getKtvRoomPhotoUploadUrls(@Query("room_id") long roomId, @Query("size") int size);

    /**
     * The room bean is serialized as the JSON body by the configured converter. A null body makes
     * Retrofit throw before anything is sent.
     */
    @POST("/php-service-v1/ktv/rooms")
    Observable<RoomExtraBean> postKtvRoom(@Body BaseRoomBean room);

    @POST("/php-service-v1/ktv/photos/success/room")
    Observable<UploadResponse> postKtvRoomPhotoSuccess(@Body PhotoSuccessBean photoSuccess);

    /**
     * Uses PATCH with the same bean type as creation, against the numbered room. Unlike
     * postKtvRoom, the reply comes wrapped in BaseResponseBean.
     */
    @PATCH("/php-service-v1/ktv/rooms/{rid}")
    Observable<BaseResponseBean<RoomExtraBean>> patchKtvRoom(@Path("rid") long roomId, @Body BaseRoomBean room);

    @POST("/php-service-v1/ktv/room/{rid}/bidding")
    Observable<BiddingResponseBean> postKtvRoomBidding(@Path("rid") long roomId, @Body BiddingBean bidding);

    @GET("/php-service-v1/ktv/room/{roomId}/access")
    Observable<RoomRelationBean> accessRoom(@Path("roomId") long roomId);

    /**
     * The admin, lead-singer and co-owner updates share one shape: room id in the path, change
     * bean as the body, and only the HTTP status in the reply.
     */
    @PATCH("/php-service-v1/ktv/rooms/admin/{roomid}")
    Observable<Response<Void>> updateAdmin(@Path("roomid") long roomId, @Body AdminUpdateBean update);

    @PATCH("/php-service-v1/ktv/rooms/lead-singer/{roomid}")
    Observable<Response<Void>> updateContractSinger(@Path("roomid") long roomId, @Body ContractSingerUpdateBean update);

    @PATCH("/php-service-v1/ktv/rooms/co-owner/{roomid}")
    Observable<Response<Void>> updateCoOwner(@Path("roomid") long roomId, @Body CoOwnerUpdateBean update);

    /**
     * Add and delete send the same song bean. Add uses a path without the php-service-v1 prefix
     * that delete carries.
     */
    @PATCH("/ktv/songs/add")
    Observable<Response<Void>> addRoomSongs(@Body RoomEditSongBean songs);

    @PATCH("/php-service-v1/ktv/songs/delete")
    Observable<Response<Void>> deleteRoomSongs(@Body RoomEditSongBean songs);

    /**
     * The recommend and user_api ints are sent exactly as given. The Url method below reads the
     * same SongList type from a caller-supplied address.
     */
    @GET("/ktv/songs/main/{roomid}")
    Observable<SongList> ktvJukeboxSongLibrary(@Path("roomid") long roomId, @Query("recommend") int recommend, @Query("user_api") int userApi);

    @GET
    Observable<SongList> ktvJukeboxSongLibraryMore(@Url String url);

    @POST("/php-service-v1/ktv/room/block-remove")
    Observable<Response<Void>> removeRoomBlocker(@Body RoomDeleteBlockerBean blocker);

    @GET("/users/{user_id}/songs")
    Observable<SongList> mySongs2(@Path("user_id") String userId);

    @GET("/php-service-v1/ktv/users/{user_id}/songs")
    Observable<SongList> myKtvSongs(@Path("user_id") String userId);

    @GET("/php-service-v1/ktv/artists/{artist_id}/songs")
    Observable<ArtistSongs> ktvArtlistSongs(@Path("artist_id") String artistId, @Query("user_api") int userApi);

    @GET
    Observable<ArtistSongs> ktvArtlistSongsMore(@Url String url);

    @GET("/php-service-v1/ktv/search/songs")
    Observable<SearchSongsBean> ktvSearchSongs(@Query("keyword") String keyword, @Query("page") int page, @Query("user_api") int userApi);

    @GET("/php-service-v1/ktv/search/artists")
    Observable<SearchArtistsBean> searchKtvArtists(@Query("keyword") String keyword, @Query("page") int page, @Query("user_api") int userApi);

    @GET("/php-service-v1/ktv/search/all")
    Observable<SearchAllBean> searchKtvAll(@Query("keyword") String keyword, @Query("page") int page, @Query("user_api") int userApi);

    @GET
    Observable<SongList> SongMore(@Url String url);

    @GET("/users/share-room")
    Observable<UploadResponse> reportShareRoom();

    /**
     * Response of RoomModeBean keeps both the status and the decoded body. The caller should read
     * the mode only after checking success, because an error body is not decoded into the bean.
     */
    @POST("/php-service-v1/ktv/room/{roomId}/mode-change")
    Observable<Response<RoomModeBean>> changeRoomMode(@Path("roomId") long roomId, @Body RoomModeBean mode);

    @GET("/go-service-v1/feed/multi")
    Observable<PartyFeedRoomEntity> getPartyFeedMultiEntity(@Query("page") int page);

    @GET("/go-service-v1/feed/solo")
    Observable<PartyFeedRoomEntity> getPartyFeedSoloEntity(@Query("page") int page);

    /**
     * Posts the request bean for the room and decodes a RoomTaskBoxResultBean from the reply.
     */
    @POST("/ktv/room/{room_id}/lottery")
    Observable<RoomTaskBoxResultBean> postPartyTaskComplete(@Path("room_id") long roomId, @Body RoomTaskBoxRequestBean request);

    @GET("/turntable/config")
    Observable<BaseResponseBean<TurntableConfig>> getTurntableConfig(@Query("room_id") long roomId);

    @GET("/turntable/display")
    Observable<BaseResponseBean<TurntableSwitch>> getTurntableSwitch(@Query("room_id") long roomId);

    /**
     * type and time are strings sent verbatim, and a null one is left out of the query. page is
     * always sent.
     */
    @GET("/ktv/ranking/room/{roomId}")
    Observable<PartyRankingList> rankRoom(@Path("roomId") long roomId, @Query("type") String type, @Query("time") String time, @Query("page") int page);

    @GET
    Observable<PartyRankingList> rankRoomMore(@Url String url);

    @GET("/go-service-v1/ktv/get-room-label")
    Observable<BaseResponseBean<RoomLabelResponse>> getRoomLabels();

    @POST("/messages/share/in-room-users")
    Observable<UploadResponse> inviteToInRoom(@Body InviteToRoomBean invite);

    @GET("/go-service-v1/ktv/click-drawer-icon")
    Observable<BaseResponseBean<UploadResponse>> clickDrawerIcon(@Query("room_type") String roomType, @Query("icon_id") int iconId);

    /**
     * Among the Url-driven calls here, this is the only one whose reply is wrapped in
     * BaseResponseBean.
     */
    @GET
    Observable<BaseResponseBean<OnlineUserListResponse>> getOnlineUserList(@Url String url);

    /**
     * Reads the challenge config for one room and type. pushChallengeConfig below sends its
     * changes as a separate request bean.
     */
    @GET("/go-service-v1/ktv/getchallengeconfig")
    Observable<BaseResponseBean<GiftChallengeConfigBean>> pullChallengeConfig(@Query("room_id") long roomId, @Query("type") int type);

    /**
     * The reply carries only a generic UploadResponse inside BaseResponseBean, so the caller
     * learns nothing about the stored config from it.
     */
    @POST("/go-service-v1/ktv/updatechallengeconfig")
    Observable<BaseResponseBean<UploadResponse>> pushChallengeConfig(@Body GiftChallengeConfigReqBean config);

    /**
     * The log name is sent as a query value that Retrofit URL-encodes, and the UploadFileBean
     * reply is decoded from JSON.
     */
    @GET("/php-service-v1/ktv/logs/get-upload-log")
    Observable<UploadFileBean> getUploadLogUrl(@Query("name") String name);

    @GET("/php-service-v1/ktv/room/{room_id}/task-info")
    Observable<TaskInfoBean> getKtvTaskInfo(@Path("room_id") long roomId);

    /**
     * Posts the play-duration report bean and decodes a CoverPlayResponseBean. A non-2xx status
     * surfaces as an error on the stream, because the return type is not wrapped in Response.
     */
    @POST("/go-service-v1/user/collab-task-report")
    Observable<CoverPlayResponseBean> reportCoverPlayDuration(@Body CoverPlayReportBean report);
}
