/*
 * Decodes a queue reply into a list of QueueItem and an optional Singer. parseData,
 * getBaseResponse and handleResponseData are the hooks declared by the SMGatewayResponse base
 * class.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.proto.GatewayProto;
import com.lorrenia.framework.smgateway.proto.QueueProto;
import com.lorrenia.quasato.online.smgateway.bean.QueueItem;
import com.lorrenia.quasato.online.smgateway.bean.Singer;

import java.util.ArrayList;
import java.util.List;

public class GetQueueRes extends SMGatewayResponse<GatewayProto.QueueRes> {
    public List<QueueItem> queueItems;
    public Singer singer;

    public GetQueueRes(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    @Override
    protected GatewayProto.QueueRes parseData(byte[] bytes) throws InvalidProtocolBufferException {
        return GatewayProto.QueueRes.parseFrom(bytes);
    }

    @Override
    protected void handleResponseData(GatewayProto.QueueRes queueRes) throws InvalidProtocolBufferException {
        // Built fresh on every call, so queueItems is an empty list rather than null once this has
        // run. A reply with three items gives three QueueItem objects in wire order.
        this.queueItems = new ArrayList<>();
        List<QueueProto.Item> tempItems = queueRes.getItemsList();
        if (tempItems != null) {
            for (QueueProto.Item tempItem : tempItems) {
                QueueItem queueItem = new QueueItem();
                queueItem.parseProto(tempItem);
                this.queueItems.add(queueItem);
            }
        }

        // singer stays null when the reply has no singer message, so readers must check it before
        // use.
        if (queueRes.hasSinger()) {
            this.singer = new Singer();
            this.singer.parseProto(queueRes.getSinger());
        }
    }

    @Override
    protected GatewayProto.BaseResponse getBaseResponse(GatewayProto.QueueRes queueRes) {
        return queueRes.getBaseResponse();
    }

    /**
     * Appends both fields after the base class text.
     */
    @Override
    public String toString() {
        return super.toString() + "GetQueueRes{" +
                "queueItems=" + queueItems +
                ", singer=" + singer +
                '}';
    }
}
