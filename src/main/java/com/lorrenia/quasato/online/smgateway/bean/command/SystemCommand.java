/*
 * Decodes a gateway system message into two public fields: parseData reads the bytes as a
 * CommandProto.SystemMsg, and handleCommandData copies its type and uid.
 */
package com.lorrenia.quasato.online.smgateway.bean.command;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.proto.CommandProto;

public class SystemCommand extends SMGatewayCommand<CommandProto.SystemMsg> {
    public int type;
    public long uid;


    /**
     * Known values of type; any other value is stored as received.
     */
    public interface CommandType {
        //用户其他设备登录
        int DUPLICATE_LOGIN = 1;
        //系统维护
        int SYSTEM_MAINTENANCE = 2;
    }

    public SystemCommand(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    protected CommandProto.SystemMsg parseData(byte[] data) throws InvalidProtocolBufferException {
        return CommandProto.SystemMsg.parseFrom(data);
    }

    @Override
    protected void handleCommandData(CommandProto.SystemMsg commandData) throws InvalidProtocolBufferException {
        this.type = commandData.getType();
        this.uid = commandData.getUid();
    }

    @Override
    public String toString() {
        // Puts the superclass's string in front of this class's fields.
        return super.toString() + "SystemCommand{" +
                "type=" + type +
                ", uid=" + uid +
                '}';
    }
}
