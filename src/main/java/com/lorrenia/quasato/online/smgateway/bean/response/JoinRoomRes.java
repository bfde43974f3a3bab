/*
 * Decodes a join room reply into public fields such as the token, starlight, room mode, user info
 * and httpGateway string. Besides copying fields, handleResponseData writes the received audio
 * mode into AppSettings and, when development mode is enabled, shows it in a toast. Parsing this
 * reply therefore changes app-wide state, not just this object.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.cache.AppSettings;
import com.lorrenia.framework.smgateway.proto.GatewayProto;
import com.lorrenia.framework.smgateway.proto.UserProto;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class JoinRoomRes extends SMGatewayResponse<GatewayProto.JoinRoomRes> {
    public String token;
    public long starlight;
    public int roomMode;
    public UserInfo userInfo;
    public String httpGateway;
    public int showFlag;
    public int onlineUser;
    public long gold;


    public int giftChallengeStatus;
    public int audioMode;


    public JoinRoomRes(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    @Override
    protected GatewayProto.JoinRoomRes parseData(byte[] bytes) throws InvalidProtocolBufferException {
        return GatewayProto.JoinRoomRes.parseFrom(bytes);
    }

    @Override
    protected void handleResponseData(GatewayProto.JoinRoomRes joinRoomRes) throws InvalidProtocolBufferException {

        this.token = joinRoomRes.getToken();
        this.starlight = joinRoomRes.getStarlight();
        this.roomMode = joinRoomRes.getRoomMode();
        this.onlineUser = joinRoomRes.getOnlineUser();
        this.gold = joinRoomRes.getGold();
        this.showFlag = joinRoomRes.getShowFlag();

        // userInfo stays null when the reply has no user info. The other fields fall back to
        // protobuf defaults instead.
        if (joinRoomRes.hasUserInfo()) {
            UserProto.UserInfo userProto = joinRoomRes.getUserInfo();
            this.userInfo = new UserInfo().parseProto(userProto);
        }

        this.httpGateway = joinRoomRes.getHttpGateway();
        this.giftChallengeStatus = joinRoomRes.getGiftChallengeStatus();
        this.audioMode = joinRoomRes.getAudioMode();
        // A debug aid only. scheduleDirect queues the toast on the Android main thread, so it runs
        // there whatever thread parses the response.
        if(AppSettings.INSTANCE.getDevelopmentEnable()) {
            AndroidSchedulers.mainThread().scheduleDirect(() -> ToastUtils.show("audioMode:"+ audioMode));
        }
        // Runs on every parse, in debug or not, so the last join reply parsed decides the stored
        // audio mode. An unset field stores 0.
        AppSettings.INSTANCE.setLiveKtvAudioMode(audioMode);
    }

    @Override
    protected GatewayProto.BaseResponse getBaseResponse(GatewayProto.JoinRoomRes joinRoomRes) {
        return joinRoomRes.getBaseResponse();
    }

    /**
     * showFlag, onlineUser and gold are not printed.
     */
    @Override
    public String toString() {
        return super.toString() + "JoinRoomRes{" +
                "token='" + token + '\'' +
                ", starlight=" + starlight +
                ", roomMode=" + roomMode +
                ", userInfo=" + userInfo +
                ", httpGateway=" + httpGateway +
                ", giftChallengeStatus=" + giftChallengeStatus +
                ", audioMode=" + audioMode +
                '}';
    }
}
