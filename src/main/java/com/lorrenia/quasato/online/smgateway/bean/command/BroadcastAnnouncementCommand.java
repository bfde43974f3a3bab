package com.lorrenia.quasato.online.smgateway.bean.command;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.proto.CommandProto;

/**
 * An announcement broadcast to every room (gift, rank or turntable banner): its kind and JSON.
 */
public class BroadcastAnnouncementCommand extends SMGatewayCommand<CommandProto.GlobalMsg> {
    public String type;
    public String content;

    public BroadcastAnnouncementCommand(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    protected CommandProto.GlobalMsg parseData(byte[] data) throws InvalidProtocolBufferException {
        return CommandProto.GlobalMsg.parseFrom(data);
    }

    @Override
    protected void handleCommandData(CommandProto.GlobalMsg data) {
        type = data.getMsgType();
        content = data.getMsgContent().toStringUtf8();
    }

    @Override
    public String toString() {
        return super.toString() + "BroadcastAnnouncementCommand{type=" + type + ", content=" + content + "}";
    }
}
