/*
 * Builds and sends the client's room requests to the gateway. Most methods assemble a protobuf
 * request that starts with the inherited request header and ktv token, then pass it to sendRequest
 * with a RoomCommands constant and the caller's callback. The broadcast methods instead turn a
 * bean or map into JSON and pass it to sendRoomMessage with a numeric message type and the current
 * user's name. Callers share one instance through getInstance, and the methods near the end only
 * forward to the earlier ones under other names. When a method's null or empty check fails, it
 * returns without sending anything and without calling the callback.
 */
package com.lorrenia.quasato.online.smgateway.request;

import android.util.Log;

import com.lorrenia.framework.smgateway.proto.common.QueueItemMessage;
import com.lorrenia.framework.smgateway.proto.common.SingingItemMessage;
import com.lorrenia.framework.smgateway.proto.multichat.SeatSongMessage;
import com.lorrenia.framework.smgateway.proto.request.AddSeatSongRequest;
import com.lorrenia.framework.smgateway.proto.request.ApplyChorusRequest;
import com.lorrenia.framework.smgateway.proto.request.CloseRoomRequest;
import com.lorrenia.framework.smgateway.proto.request.DeleteSeatSongRequest;
import com.lorrenia.framework.smgateway.proto.request.GetHandsUpListRequest;
import com.lorrenia.framework.smgateway.proto.request.GetQueueRequest;
import com.lorrenia.framework.smgateway.proto.request.GetRoomInfoRequest;
import com.lorrenia.framework.smgateway.proto.request.GetRoomSettingRequest;
import com.lorrenia.framework.smgateway.proto.request.GetRoomUserListRequest;
import com.lorrenia.framework.smgateway.proto.request.GetSeatSongListRequest;
import com.lorrenia.framework.smgateway.proto.request.GetSingerStarlightRequest;
import com.lorrenia.framework.smgateway.proto.request.HandsUpRequest;
import com.lorrenia.framework.smgateway.proto.request.JoinQueueRequest;
import com.lorrenia.framework.smgateway.proto.request.KickQueueRequest;
import com.lorrenia.framework.smgateway.proto.request.KickSingerRequest;
import com.lorrenia.framework.smgateway.proto.request.ModifyQueueRequest;
import com.lorrenia.framework.smgateway.proto.request.PlaySeatSongRequest;
import com.lorrenia.framework.smgateway.proto.request.QuitQueueRequest;
import com.lorrenia.framework.smgateway.proto.request.SendSongInfoRequest;
import com.lorrenia.framework.smgateway.proto.request.SetAdminRequest;
import com.lorrenia.framework.smgateway.proto.request.SetAutoPlayRequest;
import com.lorrenia.framework.smgateway.proto.request.SetSeatModeRequest;
import com.lorrenia.framework.smgateway.proto.request.SetSeatStateRequest;
import com.lorrenia.framework.smgateway.proto.request.TurntableCreateRequest;
import com.lorrenia.framework.smgateway.proto.request.UpdateQueueListRequest;
import com.lorrenia.framework.smgateway.proto.request.UpdateSeatSongRequest;
import com.lorrenia.framework.smgateway.proto.request.UpdateSeatStatusRequest;
import com.lorrenia.framework.smgateway.proto.request.UpdateSeatUserRequest;
import com.lorrenia.framework.smgateway.proto.request.UpdateSingerStatusRequest;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.time.TimeUtils;
import com.lorrenia.quasato.general.bean.UserCutSingBean;
import com.lorrenia.quasato.general.bean.UserHorseBean;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.online.bean.EmojiMessageBean;
import com.lorrenia.quasato.online.smgateway.bean.QueueItem;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatAddSongRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatAutoPlayRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatDelSongRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatGetSongListRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatPlaySongRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatSongItem;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatSongUpdateOp;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatUpdateSongRes;
import com.lorrenia.quasato.online.smgateway.bean.response.CloseRoomRes;
import com.lorrenia.quasato.online.smgateway.bean.response.GetHandsUpListRes;
import com.lorrenia.quasato.online.smgateway.bean.response.GetRoomUserListRes;
import com.lorrenia.quasato.online.smgateway.bean.response.HandsUpRes;
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse;
import com.lorrenia.quasato.online.smgateway.bean.response.SetAdminRes;
import com.lorrenia.quasato.online.smgateway.bean.turntable.CreateTurntableRequest;
import com.lorrenia.quasato.online.smgateway.callback.ResponseCallback;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.voicex.bean.RoomLabelBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getRequestHeader, getKtvToken, encodeText, logRequest, sendRequest and sendRoomMessage are not
 * declared in this class and are inherited from BaseRoomRequests, so any change to how requests
 * are framed or sent belongs there.
 */
public class GatewayRoomRequests extends BaseRoomRequests {
    /**
     * Created lazily by getInstance and then held for the life of the process, so every caller
     * works through this one object.
     */
    private static GatewayRoomRequests instance;

    /**
     * The first call constructs the instance; each later call returns that same object rather than
     * a new one.
     */
    public static GatewayRoomRequests getInstance() {
        if (instance == null) {
            instance = new GatewayRoomRequests();
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private GatewayRoomRequests(){

    }

    /**
     * Override hook for the base class; this class reports room type 0.
     */
    @Override
    protected int getRoomType() {
        return 0;
    }

    /**
     * 加入队列
     */
    public void joinQueue(final long songId, final int duration, final String songName, final int singWay, final int singPart, final ResponseCallback responseCallback) {
        // songName goes through encodeText before it is placed in the request, but the log map
        // below records the raw songName, so the logged text can differ from the bytes actually
        // sent.
        LogUtils.log("SMGateway", "joinQueue");
        // The header and token come first in every builder chain here, which keeps all requests in
        // this class framed the same way.
        JoinQueueRequest Request = JoinQueueRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).setSongId(songId).setDuration(duration).setSongName(encodeText(songName)).setSingWay(singWay).setSingPart(singPart).build();
        Map<String, Object> map = new HashMap<>();
        // The room type is read back from the built request's header rather than from getRoomType,
        // so the log shows the value that was actually sent.
        map.put("roomType", Request.getHeader().getRoomType());
        map.put("ktvToken", getKtvToken());
        map.put("songId", songId);
        map.put("duration", duration);
        map.put("songName", songName);
        map.put("singWay", singWay);
        map.put("singPart", singPart);
        // Logging happens before sending, so the request is logged even if sendRequest then fails.
        logRequest("joinQueue", map);
        sendRequest(Request, RoomCommands.JOIN_QUEUE, responseCallback);

    }

    /**
     * Needs no arguments beyond header and token; the queue contents arrive only through the
     * callback.
     */
    public void getQueue(ResponseCallback responseCallback) {
        LogUtils.log("SMGateway", "getQueue");
        GetQueueRequest Request = GetQueueRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).build();
        Map<String, Object> map = new HashMap<>();
        map.put("roomType", Request.getHeader().getRoomType());
        map.put("ktvToken", getKtvToken());
        logRequest("getQueue", map);
        sendRequest(Request, RoomCommands.GET_QUEUE, responseCallback);
    }

    public void quitQueue(QueueItem queueItem, ResponseCallback responseCallback) {
        LogUtils.log("SMGateway", "quitQueue");
        // A null item logs and returns without calling responseCallback, so a caller that waits on
        // the callback gets no answer.
        if (queueItem == null) {
            LogUtils.log("SMGateway", "queue item can not be null");
            return;
        }
        // Only uid, song_id, duration and song_name are copied into the message; QueueItem fields
        // such as sing_way, sing_part and singing_id, used elsewhere in this class, are not sent.
        QueueItemMessage queueItemProto = QueueItemMessage.newBuilder()
                .setUid(queueItem.uid)
                .setSongId(queueItem.song_id)
                .setDuration(queueItem.duration)
                .setSongName(queueItem.song_name).build();
        QuitQueueRequest Request = QuitQueueRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).setQueueItem(queueItemProto).build();
        Map<String, Object> map = new HashMap<>();
        map.put("roomType", Request.getHeader().getRoomType());
        map.put("ktvToken", getKtvToken());
        // The log gets QueueItem's own toString output, not the protobuf message that was built.
        map.put("queueItem", queueItem.toString());
        logRequest("quitQueue", map);
        sendRequest(Request, RoomCommands.QUIT_QUEUE, responseCallback);
    }

    /**
     * singer_name is set as given, without the encodeText step that joinQueue applies to song
     * names.
     */
    public void updateSingerStatus(int action, long singing_id, String singer_name, long singer_uid,
                                   int is_ktvtv, int status, ResponseCallback responseCallback) {
        LogUtils.log("SMGateway", "updateSingerStatus");
        UpdateSingerStatusRequest Request = UpdateSingerStatusRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).setAction(action).setSingingId(singing_id).setSingerName(singer_name)
                .setSingerUid(singer_uid).setIsKtvtv(is_ktvtv).setStatus(status).build();
        Map<String, Object> map = new HashMap<>();
        map.put("roomType", Request.getHeader().getRoomType());
        map.put("ktvToken", getKtvToken());
        map.put("status", action);
        logRequest("updateSingerStatus", map);
        sendRequest(Request, RoomCommands.UPDATE_SINGER_STATUS, responseCallback);
    }

    /**
     * 踢出队列里的用户
     */
    public void kickQueue(QueueItem queueItem, ResponseCallback responseCallback) {
        // Builds the same four-field QueueItemMessage as quitQueue and differs only in the request
        // type and the KICK_QUEUE command.
        LogUtils.log("SMGateway", "kickQueue");
        if (queueItem == null) {
            LogUtils.log("SMGateway", "queue item can not be null");
            return;
        }
        QueueItemMessage queueItemProto = QueueItemMessage.newBuilder()
                .setUid(queueItem.uid)
                .setSongId(queueItem.song_id)
                .setDuration(queueItem.duration)
                .setSongName(queueItem.song_name).build();
        KickQueueRequest Request = KickQueueRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).setQueueItem(queueItemProto).build();
        Map<String, Object> map = new HashMap<>();
        map.put("roomType", Request.getHeader().getRoomType());
        map.put("ktvToken", getKtvToken());
        map.put("queueItem", queueItem.toString());
        logRequest("kickQueue", map);
        sendRequest(Request, RoomCommands.KICK_QUEUE, responseCallback);
    }

    /**
     * 踢出正在唱歌的用户
     */
    public void kickSinger(long singing_id, ResponseCallback responseCallback) {
        // The singer is identified by singing_id alone; no user id or queue item is sent.
        LogUtils.log("SMGateway", "kickSinger");
        KickSingerRequest Request = KickSingerRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).setSingingId(singing_id).build();
        Map<String, Object> map = new HashMap<>();
        map.put("roomType", Request.getHeader().getRoomType());
        map.put("ktvToken", getKtvToken());
        map.put("singingId", singing_id);
        logRequest("kickSinger", map);
        sendRequest(Request, RoomCommands.KICK_SINGER, responseCallback);
    }

    /**
     * 发送类型为 1、内容为空的房间消息
     */
    public void sendSingerDefault(long singType, ResponseCallback responseCallback) {
        // singType fills sendRoomMessage's third argument, the slot where broadcastSeatInfo passes
        // its singer value and the other broadcasts pass 0.
        sendRoomMessage(1, "", singType, UserManager.UserFollowManagerInstance.getUserName(), responseCallback);
    }

    /**
     * action is sent as the request's diff field, and a null queueItem returns early without
     * calling the callback.
     */
    public void modifyQueue(final QueueItem queueItem, final int action,
                            ResponseCallback responseCallback) {
        LogUtils.log("SMGateway", "kickQueue");
        if (queueItem == null) {
            LogUtils.log("SMGateway", "queue item can not be null");
            return;
        }
        // The item fields are copied in the same way as in quitQueue and kickQueue, so song_id,
        // duration, uid and name identify the entry.
        QueueItemMessage queueItemProto = QueueItemMessage.newBuilder()
                .setUid(queueItem.uid)
                .setSongId(queueItem.song_id)
                .setSongName(queueItem.song_name)
                .setDuration(queueItem.duration)
                .setSongName(queueItem.song_name).build();
        ModifyQueueRequest Request = ModifyQueueRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).setQueueItem(queueItemProto).setDiff(action).build();
        Map<String, Object> map = new HashMap<>();
        map.put("roomType", Request.getHeader().getRoomType());
        map.put("ktvToken", getKtvToken());
        map.put("queueItem", queueItem.toString());
        map.put("diff", action);
        logRequest("modifyQueue", map);
        sendRequest(Request, RoomCommands.MODIFY_QUEUE, responseCallback);
    }

    /**
     * All three arguments go straight into the request and the log map, with no range or null
     * checks in this method.
     */
    public void applyChorus(long lead_singer_uid, long singing_id, int apply_status, final ResponseCallback responseCallback) {
        LogUtils.log("SMGateway", "applyChorus");
        ApplyChorusRequest Request = ApplyChorusRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).setLeadSingerUid(lead_singer_uid).setSingingId(singing_id).setApplyStatus(apply_status).build();
        Map<String, Object> map = new HashMap<>();
        map.put("roomType", Request.getHeader().getRoomType());
        map.put("ktvToken", getKtvToken());
        map.put("lead_singer_uid", lead_singer_uid);
        map.put("singing_id", singing_id);
        map.put("apply_status", apply_status);
        logRequest("applyChorus", map);
        sendRequest(Request, RoomCommands.APPLY_CHORUS, responseCallback);
    }

    /**
     * Unlike the queue methods above, this one builds no log map and makes no logRequest call.
     */
    public void getSingerStarlight(long singer_uid, final ResponseCallback responseCallback) {
        LogUtils.log("SMGateway", "getSingerStarlight");
        GetSingerStarlightRequest Request = GetSingerStarlightRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).setSingerUid(singer_uid).build();
        sendRequest(Request, RoomCommands.GET_SINGER_STARLIGHT, responseCallback);
    }

    /**
     * A null bean returns quietly without a callback; otherwise the caller's object is changed in
     * place, so its nick, portrait and times are replaced even if the caller reads it afterwards.
     */
    public void broadcastUserHorse(UserHorseBean.UserHorseData userHorseData, final ResponseCallback responseCallback) {
        if (userHorseData == null)
            return;
        userHorseData.nick = UserManager.UserFollowManagerInstance.getUserName();
        // getUserId's result is turned into a Long to look up the profile of the current user, not
        // of whoever the bean was built for.
        userHorseData.portrait = UserInfo.getUserProfileByUID(Long.valueOf(UserManager.UserFollowManagerInstance.getUserId()));
        userHorseData.start_time = "0";
        // The end time is the current time plus 24*60*60*1000 = 86,400,000, a day counted in
        // milliseconds; a current time of 1,000,000 gives "87400000", stored as a string.
        userHorseData.end_time = String.valueOf(TimeUtils.getCurrentTime() + 24 * 60 * 60 * 1000);
        // The mutated bean goes out as JSON under message type 8, with 0 in the third argument
        // slot.
        sendRoomMessage(8, JsonUtils.toJson(userHorseData), 0, UserManager.UserFollowManagerInstance.getUserName(), responseCallback);
    }

    public void broadcastUserCutSingTime(UserCutSingBean mUserCutSingBean, final ResponseCallback responseCallback) {
        if (mUserCutSingBean == null)
            return;
        // The bean is serialised twice, once for the debug log and once for sending, so both calls
        // see the same object state.
        Log.d("SMGateway", "broadcastUserCutSingTime: mUserCutSingBean=" + JsonUtils.toJson(mUserCutSingBean));
        sendRoomMessage(3, JsonUtils.toJson(mUserCutSingBean), 0, UserManager.UserFollowManagerInstance.getUserName(), responseCallback);
    }

    public void updateQueueList(List<QueueItem> recommendList, ResponseCallback responseCallback) {
        // A null or empty list sends nothing, so the callback is never called and the server queue
        // is left as it was.
        if (recommendList == null || recommendList.isEmpty()) {
            return;
        }
        // Request here is the builder, not a built request; items are appended to it in the loop
        // and it is built only afterwards.
        UpdateQueueListRequest.Builder Request = UpdateQueueListRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken());
        for (int i = 0; i < recommendList.size(); i++) {
            QueueItem qItem = recommendList.get(i);
            // Each entry keeps only singing_id and uid, in list order; a list of three items
            // yields three SingingItemMessage entries in the same order.
            SingingItemMessage proto = SingingItemMessage.newBuilder().setSingingId(qItem.singing_id).setUid(qItem.uid).build();
            Request.addQueueItem(proto);
        }
        UpdateQueueListRequest request = Request.build();
        sendRequest(request, RoomCommands.UPDATE_QUEUE_LIST, responseCallback);
    }

    public void sendSongInfo(long song_id, String song_name, long singer, final ResponseCallback responseCallback) {
        // A singer uid of 0 is treated as "no singer", and the method returns without sending or
        // calling the callback.
        if (singer == 0) {
            return;
        }
        SendSongInfoRequest Request = SendSongInfoRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).setSingerUid(singer).setSongId(song_id).setSongName(song_name).build();

        sendRequest(Request, RoomCommands.SEND_SONG_INFO, responseCallback);
    }

    /**
     * A null seat returns without a callback; otherwise only seatId and userName reach the JSON
     * payload.
     */
    public void broadcastSeatInfo(SeatItem mSeatItem,long singer, final ResponseCallback responseCallback) {
        if (mSeatItem == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        if (mSeatItem != null) {
            map.put("seatId", mSeatItem.seatId);
            map.put("userName", mSeatItem.userName);
        }
        // Message type 5 with the singer value in the third argument slot, where most other
        // broadcasts pass 0.
        sendRoomMessage(5, JsonUtils.toJson(map), singer, UserManager.UserFollowManagerInstance.getUserName(), responseCallback);
    }

    /**
     * Sends only the header and token; all room details come back through the callback.
     */
    public void getRoomInfo(final ResponseCallback responseCallback){
        GetRoomInfoRequest Request = GetRoomInfoRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).build();
        sendRequest(Request, RoomCommands.GET_ROOM_INFO, responseCallback);
    }

    /**
     * Both the new and the previous seat mode are sent, so the caller must know the current mode
     * before changing it.
     */
    public void setSeatMode(int seatMode, int preSeatMode, final ResponseCallback responseCallback) {
        SetSeatModeRequest Request = SetSeatModeRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).setPreSeatMode(preSeatMode).setSeatMode(seatMode).build();
        sendRequest(Request, RoomCommands.SET_SEAT_MODE, responseCallback);
    }

    /**
     * The settings request is scoped by seatId.
     */
    public void getRoomSetting(int seatId, final ResponseCallback responseCallback) {
        GetRoomSettingRequest Request = GetRoomSettingRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).setSeatId(seatId).build();
        sendRequest(Request, RoomCommands.GET_ROOM_SETTING, responseCallback);
    }

    /**
     * Assigns seatUserId to seatId in one request; no check is made here that the seat exists.
     */
    public void updateSeatUser(int seatId, long seatUserId, final ResponseCallback responseCallback) {
        UpdateSeatUserRequest Request = UpdateSeatUserRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).setSeatId(seatId).setSeatUserId(seatUserId).build();
        sendRequest(Request, RoomCommands.UPDATE_SEAT_USER, responseCallback);
    }

    /**
     * seatState is passed through unchanged, so its allowed values are whatever the gateway
     * accepts.
     */
    public void setSeatState(int seatId, int seatState, final ResponseCallback responseCallback) {
        SetSeatStateRequest Request = SetSeatStateRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).setSeatId(seatId).setSeatState(seatState).build();
        sendRequest(Request, RoomCommands.SET_SEAT_STATE, responseCallback);
    }

    /**
     * Seat status and singer uid travel together, so the caller supplies the singer uid for the
     * seat it updates.
     */
    public void updateSeatStatus(int seatId, int seatStatus, long singerUid, final ResponseCallback responseCallback) {
        UpdateSeatStatusRequest Request = UpdateSeatStatusRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).setSeatId(seatId).setSeatStatus(seatStatus).setSingerUid(singerUid).build();
        sendRequest(Request, RoomCommands.UPDATE_SEAT_STATUS, responseCallback);
    }

    public void broadcastEmoji(EmojiMessageBean messageBean, ResponseCallback responseCallback) {
        // A null bean returns without a callback.
        if (messageBean == null)
            return;
        // Only picIndex, seatId and emojiId are copied into the map, and the map becomes the JSON
        // content of message type 6.
        Map<String, Object> map = new HashMap<>();
        map.put("picIndex",messageBean.getPicIndex());
        map.put("seatId",messageBean.getSeatId());
        map.put("emojiId",messageBean.getEmojiId());
        sendRoomMessage(6,JsonUtils.toJson(map),0,UserManager.UserFollowManagerInstance.getUserName(),responseCallback);
    }

    public void setAutoPlay(boolean isAutoPlay, final ResponseCallback<SeatAutoPlayRes> responseCallback) {
        // The boolean is sent as an int: true becomes 1 and false becomes 0.
        SetAutoPlayRequest Request = SetAutoPlayRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).setAutoPlay(isAutoPlay ? 1 : 0).build();
        sendRequest(Request, RoomCommands.SET_AUTO_PLAY, responseCallback);
    }

    /**
     * The callback is typed to SeatPlaySongRes, so sendRequest must deliver that response type for
     * this command.
     */
    public void playSeatSong(int seatId, final ResponseCallback<SeatPlaySongRes> responseCallback) {
        PlaySeatSongRequest Request = PlaySeatSongRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).setSeatId(seatId).build();
        sendRequest(Request, RoomCommands.PLAY_SEAT_SONG, responseCallback);
    }

    /**
     * Deletes by seat only; no song id is sent, so the request applies to whatever song that seat
     * holds on the server.
     */
    public void deleteSeatSong(int seatId, final ResponseCallback<SeatDelSongRes> responseCallback) {
        DeleteSeatSongRequest Request = DeleteSeatSongRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).setSeatId(seatId).build();
        sendRequest(Request, RoomCommands.DELETE_SEAT_SONG, responseCallback);
    }

    public void addSeatSong(SeatSongItem songItem, final ResponseCallback<SeatAddSongRes> responseCallback) {
        // A null song item returns without a callback.
        if (songItem == null)
            return;
        // Seven SeatSongItem fields are copied field by field; a field added to SeatSongItem is
        // not sent unless it is also added here.
        SeatSongMessage songProto = SeatSongMessage.newBuilder().setSeatId(songItem.seatId).setUserId(songItem.userId).setUserName(songItem.userName)
                .setSingId(songItem.singId).setSongId(songItem.songId).setSongName(songItem.songName)
                .setSongDuration(songItem.songDuration).build();
        AddSeatSongRequest Request = AddSeatSongRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).setSongItem(songProto).build();
        sendRequest(Request, RoomCommands.ADD_SEAT_SONG, responseCallback);
    }

    public void getSeatSongList(final ResponseCallback<SeatGetSongListRes> responseCallback) {
        GetSeatSongListRequest Request = GetSeatSongListRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).build();
        sendRequest(Request, RoomCommands.GET_SEAT_SONG_LIST, responseCallback);
    }

    public void updateSeatSong(int seatId, int singId, SeatSongUpdateOp op, final ResponseCallback<SeatUpdateSongRes> responseCallback) {
        // A null op returns early; otherwise op.getValue() supplies the integer that is sent.
        if (op == null)
            return;
        UpdateSeatSongRequest Request = UpdateSeatSongRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).setSeatId(seatId).setSingId(singId).setOp(op.getValue()).build();
        sendRequest(Request, RoomCommands.UPDATE_SEAT_SONG, responseCallback);
    }

    /**
     * Sends message type 9 with the notice wrapped as JSON; the caller passes no callback, and the
     * fixed callback only writes the result or error code to the error log.
     */
    public void sendNotice(String notice) {
        Map<String, Object> map = new HashMap<>();
        map.put("notice", notice);
        sendRoomMessage(9,JsonUtils.toJson(map),0,UserManager.UserFollowManagerInstance.getUserName(), new ResponseCallback() {
            @Override
            public void onSuccess(SMGatewayResponse result) {
                Log.e("problem","result" + result);
            }

            @Override
            public void onError(int retCode, String msg) {
                Log.e("problem","retCode: " + retCode + ", msg: " + msg);
            }
        });
    }

    public void updateRoomName(String roomName) {
        // A fresh RoomBean with only name set is serialised, so its other fields go out with their
        // default values.
        RoomBean roomBean = new RoomBean();
        roomBean.name = roomName;
        // Like sendNotice, the outcome only reaches the log and is never returned to the caller.
        sendRoomMessage(10,JsonUtils.toJson(roomBean),0,UserManager.UserFollowManagerInstance.getUserName(), new ResponseCallback() {
            @Override
            public void onSuccess(SMGatewayResponse result) {
                Log.e("problem","result" + result);
            }

            @Override
            public void onError(int retCode, String msg) {
                Log.e("problem","retCode: " + retCode + ", msg: " + msg);
            }
        });
    }

    public void sendRoomLabel(RoomLabelBean data) {
        // The label bean is serialised as it is under message type 11, and the result only reaches
        // the log.
        sendRoomMessage(11,JsonUtils.toJson(data),0,UserManager.UserFollowManagerInstance.getUserName(), new ResponseCallback() {
            @Override
            public void onSuccess(SMGatewayResponse result) {
                Log.e("problem","result" + result);
            }

            @Override
            public void onError(int retCode, String msg) {
                Log.e("problem","retCode: " + retCode + ", msg: " + msg);
            }
        });
    }

    public void createTurntable(CreateTurntableRequest createTurntableRequest,ResponseCallback resCb) {
        // The fields of createTurntableRequest are read directly, so the caller must pass a
        // non-null object; countLimit, gold, isWithMe and mode are the only values copied.
        TurntableCreateRequest Request = TurntableCreateRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken())
                .setCountLimit(createTurntableRequest.countLimit)
                .setGold(createTurntableRequest.gold)
                .setWithMe(createTurntableRequest.isWithMe)
                .setMode(createTurntableRequest.mode)
                .build();
        sendRequest(Request, RoomCommands.CREATE_TURNTABLE, resCb);
    }

    /**
     * The id argument is sent unchanged and the result comes back typed as HandsUpRes.
     */
    public void handsUp(long roomId, final ResponseCallback<HandsUpRes> responseCallback) {
        HandsUpRequest Request = HandsUpRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).setSongId(roomId).build();
        sendRequest(Request, RoomCommands.HANDS_UP, responseCallback);
    }

    /**
     * Takes the same single id argument as handsUp and sets the same request field.
     */
    public void getHandsUpList(long roomId, final ResponseCallback<GetHandsUpListRes> responseCallback) {
        GetHandsUpListRequest Request = GetHandsUpListRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).setSongId(roomId).build();
        sendRequest(Request,RoomCommands.GET_HANDS_UP_LIST,responseCallback);
    }

    /**
     * Sends the room id and the target user id together in one request.
     */
    public void setAdmin(long roomId, long UId, final ResponseCallback<SetAdminRes> responseCallback) {
        SetAdminRequest Request = SetAdminRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).setRoomId(roomId).setUid(UId).build();
        sendRequest(Request, RoomCommands.SET_ADMIN,responseCallback);
    }

    /**
     * The room is identified only by roomId and the token; the response arrives typed as
     * CloseRoomRes.
     */
    public void closeRoom(long roomId, final ResponseCallback<CloseRoomRes> responseCallback) {
        CloseRoomRequest Request = CloseRoomRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).setRoomId(roomId).build();
        sendRequest(Request, RoomCommands.CLOSE_ROOM, responseCallback);
    }

    /**
     * The list for roomId comes back through the callback as GetRoomUserListRes.
     */
    public void getRoomUserList(long roomId, final ResponseCallback<GetRoomUserListRes> responseCallback) {
        GetRoomUserListRequest Request = GetRoomUserListRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).setRoomId(roomId).build();
        sendRequest(Request,RoomCommands.GET_ROOM_USER_LIST,responseCallback);
    }

    /**
     * Puts a song of the queue item's user in the queue, as joinQueue does.
     */
    public void queueSong(QueueItem queueItem, ResponseCallback responseCallback) {
        // The null check has to come before the item's fields are read; joinQueue itself takes
        // plain values and has no item to check.
        if (queueItem == null) {
            LogUtils.log("SMGateway", "queue item can not be null");
            return;
        }
        // sing_way and sing_part come from the item, and the song name still goes through
        // encodeText inside joinQueue.
        joinQueue(queueItem.song_id, queueItem.duration, queueItem.song_name, queueItem.sing_way, queueItem.sing_part, responseCallback);
    }

    /**
     * Delegates to quitQueue, which also handles the null item.
     */
    public void removeFromQueue(QueueItem queueItem, ResponseCallback responseCallback) {
        quitQueue(queueItem, responseCallback);
    }

    /**
     * Delegates to kickSinger with the same singing_id.
     */
    public void cancelSinger(long singing_id, ResponseCallback responseCallback) {
        kickSinger(singing_id, responseCallback);
    }

    /**
     * Moves the item in the queue; destPosition is sent as modifyQueue's diff.
     */
    public void moveQueueItem(QueueItem queueItem, int destPosition, ResponseCallback responseCallback) {
        // A null item stops in modifyQueue, which returns without calling the callback.
        modifyQueue(queueItem, destPosition, responseCallback);
    }

    /**
     * Forwards all three values to applyChorus unchanged.
     */
    public void updateChorus(long lead_singer_uid, long singing_id, int apply_status, ResponseCallback responseCallback) {
        applyChorus(lead_singer_uid, singing_id, apply_status, responseCallback);
    }

    /**
     * Delegates to broadcastEmoji, so a null bean again sends nothing.
     */
    public void sendEmoji(EmojiMessageBean messageBean, ResponseCallback responseCallback) {
        broadcastEmoji(messageBean, responseCallback);
    }

    /**
     * Forwards to setAutoPlay, which sends the flag as 1 or 0.
     */
    public void setSeatAutoPlay(boolean isAutoPlay, final ResponseCallback<SeatAutoPlayRes> responseCallback) {
        setAutoPlay(isAutoPlay, responseCallback);
    }
}
