/*
 * Decodes a PK status reply from the gateway into public fields. parseData turns the raw bytes
 * into a GatewayProto.PkStatusRes, getBaseResponse hands the base class the embedded BaseResponse,
 * and handleResponseData copies each body field across. The two sides of the PK are kept as
 * parallel field groups, one for the inviting side and one for the invited side. stopType is the
 * only field computed here rather than copied, and it is set by comparing pk_status with the
 * PKStatus constants.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.proto.GatewayProto;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;

public class GetPkStatusRes extends SMGatewayResponse<GatewayProto.PkStatusRes> {
    public String pk_id;
    public String pk_status;

    /**
     * Stays null when the reply has no invite user info. The starlight and live id beside it then
     * still read 0, the protobuf default.
     */
    public UserInfo invite_user_info;
    public long invite_starlight;
    public long invite_live_id;

    /**
     * Follows the same rules as the invite group: the user info is null when absent and the
     * numbers are 0.
     */
    public UserInfo beinvite_user_info;
    public long beinvite_starlight;
    public long beinvite_live_id;

    public long current_time;
    public long start_time;
    public long punish_time;
    public long stop_time;

    public String rank_data;
    public long win_uid;

    public int pk_type;

    public boolean isTie;

    public int streamSwitch;

    public int stopType; //0:正常流程结束（默认）；1：abort_pk
    public String divisionData;

    public boolean stickerStatus;
    public String stickerData;


    /**
     * Known pk_status values as they arrive on the wire. handleResponseData reads only ABORT_PK
     * and matches it by exact string equality, so a value that differs in case or spacing counts
     * as a normal end.
     */
    public interface PKStatus {
        String NOT_IN_PK = "pk_status_not_in_pk";
        String INIT = "pk_status_init";
        String ERROR = "pk_status_error";
        String CONFIRM = "pk_status_confirm";
        String START = "pk_status_start";
        String PUNISH = "pk_status_punish";
        String STOP = "pk_status_stop";
        String ABORT_PK = "pk_status_cancel";
    }

    public GetPkStatusRes(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    @Override
    protected GatewayProto.PkStatusRes parseData(byte[] bytes) throws InvalidProtocolBufferException {
        return GatewayProto.PkStatusRes.parseFrom(bytes);
    }

    @Override
    protected void handleResponseData(GatewayProto.PkStatusRes pkStatusRes) throws InvalidProtocolBufferException {
        this.pk_id = pkStatusRes.getPkId();
        this.pk_status = pkStatusRes.getPkStatus();

        if(pkStatusRes.hasInviteUserInfo()){
            this.invite_user_info = new UserInfo().parseProto(pkStatusRes.getInviteUserInfo());
        }
        this.invite_live_id = pkStatusRes.getInviteLiveId();
        this.invite_starlight = pkStatusRes.getInviteStarlight();

        if(pkStatusRes.hasBeinviteUserInfo()){
            this.beinvite_user_info = new UserInfo().parseProto(pkStatusRes.getBeinviteUserInfo());
        }
        this.beinvite_live_id = pkStatusRes.getBeinviteLiveId();
        this.beinvite_starlight = pkStatusRes.getBeinviteStarlight();

        this.current_time = pkStatusRes.getCurrentTime();
        this.start_time = pkStatusRes.getStartTime();
        this.punish_time = pkStatusRes.getPunishTime();
        this.stop_time = pkStatusRes.getStopTime();
        this.rank_data = pkStatusRes.getRankData();
        this.win_uid = pkStatusRes.getWinUid();
        this.pk_type = pkStatusRes.getPkType();
        this.isTie = pkStatusRes.getIsTie();

        // Must run after pk_status is set at the top of this method. Protobuf string getters
        // return an empty string rather than null, so equals can always be called. For example,
        // pk_status_cancel gives 1, while pk_status_stop or an empty status gives 0.
        this.stopType = pk_status.equals(PKStatus.ABORT_PK) ? 1 : 0;
        this.streamSwitch = pkStatusRes.getStreamSwitch();
        this.divisionData = pkStatusRes.getDivisionData();
        this.stickerStatus = pkStatusRes.getStickerStatus();
        this.stickerData = pkStatusRes.getStickerData();
    }

    @Override
    protected GatewayProto.BaseResponse getBaseResponse(GatewayProto.PkStatusRes pkStatusRes) {
        return pkStatusRes.getBaseResponse();
    }

    /**
     * Used for logging. stopType, stickerStatus and stickerData are not printed, and no base-class
     * text is prepended.
     */
    @Override
    public String toString() {
        return "GetPkStatusRes{" +
                "pk_id='" + pk_id + '\'' +
                ", pk_status='" + pk_status + '\'' +
                ", invite_user_info=" + invite_user_info +
                ", invite_starlight=" + invite_starlight +
                ", invite_live_id=" + invite_live_id +
                ", beinvite_user_info=" + beinvite_user_info +
                ", beinvite_starlight=" + beinvite_starlight +
                ", beinvite_live_id=" + beinvite_live_id +
                ", current_time=" + current_time +
                ", start_time=" + start_time +
                ", punish_time=" + punish_time +
                ", stop_time=" + stop_time +
                ", rank_data='" + rank_data + '\'' +
                ", win_uid=" + win_uid +
                ", pk_type=" + pk_type +
                ", isTie=" + isTie +
                ", streamSwitch=" + streamSwitch +
                ", divisionData=" + divisionData +
                '}';
    }
}
