/*
 * Decodes a room users reply into a count, a refresh time, starlight and a list of UserInfo. It
 * overrides log2File so that file logs show only the counters, not the user list.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.log.LogUtils;
import com.lorrenia.framework.smgateway.proto.GatewayProto;
import com.lorrenia.framework.smgateway.proto.UserProto;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class RoomUsersRes extends SMGatewayResponse<GatewayProto.RoomUsersRes> {
    public long count;
    public long reflushTime;
    public List<UserInfo> userList;
    public long starlight;

    public RoomUsersRes(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    @Override
    protected GatewayProto.RoomUsersRes parseData(byte[] bytes) throws InvalidProtocolBufferException {
        return GatewayProto.RoomUsersRes.parseFrom(bytes);
    }

    @Override
    protected void handleResponseData(GatewayProto.RoomUsersRes roomUsersRes) throws
            InvalidProtocolBufferException {
        this.count = roomUsersRes.getCount();
        this.reflushTime = roomUsersRes.getReflushTime();
        this.starlight = roomUsersRes.getStarlight();
        // Recreated on each call, so userList is never null after parsing. The null and size
        // checks only skip the loop, and an empty reply leaves an empty list. Two users on the
        // wire give two UserInfo entries in the same order.
        this.userList = new ArrayList<>();
        List<UserProto.UserInfo> userProtos = roomUsersRes.getUserListList();
        if (userProtos != null && userProtos.size() > 0) {
            for (UserProto.UserInfo tempProto : userProtos) {
                userList.add(new UserInfo().parseProto(tempProto));
            }
        }
    }

    @Override
    protected GatewayProto.BaseResponse getBaseResponse(GatewayProto.RoomUsersRes roomUsersRes) {
        return roomUsersRes.getBaseResponse();
    }

    /**
     * Writes under the RoomUsersPolling tag, and only when LogUtils reports logging enabled.
     * Leaving userList out keeps each line short however many users the room has.
     */
    @Override
    protected void log2File() {
        if (LogUtils.isLogEnable()) {
            String logMsg = "SMGatewayResponse{" +
                    "retCode=" + retCode +
                    "}RoomUsersRes{" +
                    "count=" + count +
                    ", reflushTime=" + reflushTime +
                    ", starlight=" + starlight +
                    '}';
            LogUtils.log("RoomUsersPolling", "parse response proto: " + logMsg);
        }
    }

    /**
     * Unlike the file log, this includes the full userList.
     */
    @Override
    public String toString() {
        return super.toString() + "RoomUsersRes{" +
                "count=" + count +
                ", reflushTime=" + reflushTime +
                ", userList=" + userList +
                ", starlight=" + starlight +
                '}';
    }
}
