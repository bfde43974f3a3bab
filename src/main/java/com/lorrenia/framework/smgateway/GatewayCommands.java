package com.lorrenia.framework.smgateway;

/**
 * Message types of the gateway wire: SocketPacket.messageType tells what the packet body frames,
 * and the framed protocol's type is the command (requests and replies) or the push type.
 */
public final class GatewayCommands {
    /** SocketPacket body is a RequestProtocol (client to gateway). */
    public static final int PACKET_REQUEST = 1;
    /** SocketPacket body is a ResponseProtocol (reply to a request, same seq). */
    public static final int PACKET_RESPONSE = 2;
    /** SocketPacket body is a PushProtocol (gateway to client, unasked). */
    public static final int PACKET_PUSH = 3;

    public static final int LOGIN = 33554433;
    public static final int LOGOUT = 33554434;

    public static final int PUSH_ROOM_MESSAGE = 50331649;
    public static final int PUSH_SYSTEM = 50331650;
    public static final int PUSH_GLOBAL = 50331651;
    public static final int PUSH_ROOM_EVENT = 50331652;
    public static final int PUSH_GIFT = 50331653;
    public static final int PUSH_PROP = 50331654;
    public static final int PUSH_SEAT_CHANGE = 50331655;
    public static final int PUSH_SEAT_SONG = 50331656;
    /** The gateway ends the session (body: GatewayProto.BaseResponse with the reason). */
    public static final int PUSH_LOGOUT = 50331657;
    public static final int PUSH_BARRAGE = 50331658;
    public static final int PUSH_BROADCAST_ANNOUNCEMENT = 50331659;

    /** Error codes given to handlers when no reply arrives. */
    public static final int ERROR_TIMEOUT = -1001;
    public static final int ERROR_DISCONNECTED = -1002;
    public static final int ERROR_NOT_CONNECTED = -1003;

    private GatewayCommands() {
    }
}
