/*
 * Wraps the gateway response that lists a room's seats. parseData decodes the bytes as a
 * GetSeatResponse, and getBaseResponse exposes its base part to the parent class.
 * handleResponseData converts every RoomProto.Seat into a SeatItem in seatItems.
 */
package com.lorrenia.quasato.online.smgateway.bean.multichat;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.proto.MultiChatProto;
import com.lorrenia.framework.smgateway.proto.RoomProto;
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse;

import java.util.ArrayList;
import java.util.List;

public class GetSeatRes extends SMGatewayResponse<MultiChatProto.GetSeatResponse> {
    /**
     * Null until handleResponseData runs. After that it is a new list, empty when the response has
     * no seats.
     */
    public List<SeatItem> seatItems;

    public GetSeatRes(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    protected MultiChatProto.GetSeatResponse parseData(byte[] data) throws InvalidProtocolBufferException {
        return MultiChatProto.GetSeatResponse.parseFrom(data);
    }

    @Override
    protected void handleResponseData(MultiChatProto.GetSeatResponse data) throws InvalidProtocolBufferException {
        // A fresh list is created on each call, so handling twice does not duplicate entries.
        seatItems = new ArrayList<>();
        List<RoomProto.Seat> proto = data.getSeatsList();
        if (proto != null) {
            for (RoomProto.Seat s : proto) {
                // Converted items keep the response order. Speaking flags stay at their defaults
                // because parseProto does not set them.
                SeatItem item = SeatItem.parseProto(s);
                seatItems.add(item);
            }
        }
    }

    @Override
    protected MultiChatProto.BaseResponse getBaseResponse(MultiChatProto.GetSeatResponse proto) {
        return proto.getBase();
    }

    @Override
    public String toString() {
        return super.toString() + "GetSeatRes{" +
                "seatItems=" + seatItems +
                '}';
    }
}
