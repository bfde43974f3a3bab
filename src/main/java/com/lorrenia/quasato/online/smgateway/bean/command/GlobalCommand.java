/*
 * Decodes an app-wide GlobalMsg push: the base constructor parses the bytes and calls
 * handleCommandData, which stores the type and raw content for the getters. Subclasses such as
 * BroadcastAnnouncementCommand call it first and then read the getters.
 */
package com.lorrenia.quasato.online.smgateway.bean.command;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.proto.CommandProto;

/**
 * An app-wide push (VIP, level and experience messages): a type name and UTF-8 JSON content.
 */
public class GlobalCommand extends SMGatewayCommand<CommandProto.GlobalMsg> {
    /**
     * These fields are set during the superclass constructor, before this class's field
     * initializers would run, so they must stay without initializers or they would wipe the parsed
     * values.
     */
    private String msgType;
    private ByteString msgContentBytes;

    public GlobalCommand(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    protected CommandProto.GlobalMsg parseData(byte[] data) throws InvalidProtocolBufferException {
        return CommandProto.GlobalMsg.parseFrom(data);
    }

    @Override
    protected void handleCommandData(CommandProto.GlobalMsg data) {
        msgType = data.getMsgType();
        msgContentBytes = data.getMsgContent();
    }

    public String getMsgType() {
        return msgType;
    }

    public ByteString getMsgContentBytes() {
        return msgContentBytes;
    }

    @Override
    public String toString() {
        return super.toString() + "GlobalCommand{msgType=" + msgType + "}";
    }
}
