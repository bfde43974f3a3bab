package com.lorrenia.quasato.online.smgateway.bean.command;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.proto.CommandProto;

/**
 * An announcement broadcast to every room (gift, rank or turntable banner): the global message read as
 * its kind and JSON.
 */
public class BroadcastAnnouncementCommand extends GlobalCommand {
    public String type;
    public String content;

    public BroadcastAnnouncementCommand(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    protected void handleCommandData(CommandProto.GlobalMsg data) {
        super.handleCommandData(data);
        type = getMsgType();
        content = getMsgContentBytes().toStringUtf8();
    }

    @Override
    public String toString() {
        return super.toString() + "BroadcastAnnouncementCommand{type=" + type + ", content=" + content + "}";
    }
}
