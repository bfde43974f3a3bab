/*
 * Decodes one in-room message from the gateway into public fields that callers read after
 * construction. parseData reads the raw bytes as a CommandProto.RoomMsg. handleCommandData copies
 * the room id, sender uid and nickname, then switches on the embedded DynamicMsg type and hands
 * its data bytes to one private handler, which parses them as that type's own protobuf message.
 * Each handler fills only its own group of fields, so fields belonging to other types keep their
 * defaults of zero or null. Three types also resolve the sender to a UserInfo through the
 * UserInfoManager singleton.
 */
package com.lorrenia.quasato.online.smgateway.bean.command;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.proto.CommandProto;
import com.lorrenia.framework.smgateway.proto.GatewayProto;
import com.lorrenia.framework.smgateway.proto.PropProto;
import com.lorrenia.framework.smgateway.proto.UserProto;
import com.lorrenia.quasato.club.ClubUserUpdate;
import com.lorrenia.quasato.club.bean.RoomUserList;
import com.lorrenia.quasato.online.smgateway.manager.UserInfoManager;
import com.lorrenia.quasato.online.smgateway.bean.DecoInfo;
import com.lorrenia.quasato.online.smgateway.bean.GiftChallengeItem;
import com.lorrenia.quasato.online.smgateway.bean.QueueItem;
import com.lorrenia.quasato.online.smgateway.bean.Singer;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomProp;
import com.lorrenia.quasato.online.smgateway.bean.turntable.TurntableStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 房间内消息,包括聊天消息，通知消息，KTV一般通知等
 */
public class RoomMessageCommand extends SMGatewayCommand<CommandProto.RoomMsg> {

    //房间聊天消息
    public int type;
    public String fromNickName;
    public long fromUid;
    public long roomId;
    //更新派对房异常时的消息通知类型
    public ClubUserUpdate handsUpNotify;

    /**
     * Values of DynamicMsg.type that handleCommandData switches on; every value listed has its own
     * case, and any other value falls to the default branch.
     */
    public interface MessageType {
        int CHAT = 0;  //聊天
        int POWERINFO = 1;  //房间权限信息
        int KTV_NOTIFY = 2;  //ktv独自通知
        int ROOM_USER_NOTIFY = 3;  //协调者，房间上下主播，进出房等通知
        int COMMON = 4;   //房间公用消息
        int BIG_ROOM_NOTIFY = 5;   //房间权限变化等通知
        int WARNING_NOTIFY = 8;
        int PROP_NOTIFY = 9; //发道具
        int SEAT_TURNTABLE_NOTIFY = 11;
        int HANDSUP_NOTIFY = 12;   //派对房异常验证
        int ROOM_USER_LIST_NOTIFY = 13;  //全局房间用户列表的通知
    }

    public interface BigRoomNotifyType {
        int USER_ENTER = 0;  //用户进房间
        int USER_ROLE_CHANGE = 1;  //用户身份变化，权限变化表等
    }

    public interface VocalCommonType {
        int NOTIFY_SEND_ICON_ANIM = 7;  //送礼icon动画通知
    }

    public interface LiveCommonType {
        int EXIT_OPEN_LIVE = 1;
        int ANCHOR_STATUS = 2;
        int FOLLOW = 3;
        int SHARE = 4;
        int SONG_LIST_UPDATE = 5;
        int LIVE_CALL = 6;
        int LIVE_CALL_HEARTBEAT = 7;
        int USER_HORSE = 8;
        int MESSAGE_COMMON_TYPE = 9;
        int PK_COMMON_MSG = 10;
        int ROOM_DEBUG_MSG = 11;
    }

    public interface AnchorStatus {
        int STATUS_OFFLINE = 0;
        int STATUS_ONLINE = 1;
        int STATUS_BAD_NETWORK = 2;
        int STATUS_GOOD_NETWORK = 3;
    }

    public interface KTVCommonType {
        int NOTIFY_SINGER_KICK_RESULT = 1;  //房主踢人后，被踢的的用户的通知
        int NOTIFY_ALL_ROOM = 2;  //全房广播通知
        int NOTIFY_CUT_SING_TIME = 3;  //切歌，唱歌时长
        int USER_HORSE = 8;  //飘屏
        int NOTIFY_SEND_EMOJI_MESSAGE = 6;  //派对房发表情消息
        int NOTIFY_CALL_USER_TO_SEAT = 5;  //房主呼叫人上麦后，被呼叫者拒绝或者超时后的通知
        int NOTIFY_CHANGE_PARTY_ANNOUNCEMENT = 9;  //修改公告，通知给user

        int NOTIFY_CHANGE_PARTY_ROOM_NAME = 10;  //修改房间名称
        int NOTIFY_CHANGE_PARTY_ROOM_LABEL = 11;  //修改房间标签
    }

    public interface LiveCommonSubType {
        int USER_KICKED_SUCCESS = 1;  //主播踢人成功的通知
        int ADMIN_SET_SUCCESS = 2;  //主播设置管理员成功的通知
        int ADMIN_SET_CANCEL = 3;  //主播取消管理员的通知
    }

    //进出房，上下麦等消息通知
    public int notifyType;
    /**
     * Null unless a KTV_NOTIFY message carries a queue item; filled whatever the notifyType is.
     */
    public QueueItem queueItem;  //排麦队列发生变化时，表示哪些用户需要更新
    public Singer singer;  //麦上歌手变化时，表示哪些歌手需要更新
    //唱完广播消息
    public long singingIdFinishMsg;   //唱完后歌唱信息的singingId
    public int singWayFinsihMsg;   //最终闯麦方式
    public long singerUidFinishMsg;  //最终主唱UId
    public int roomFinishCreatorGoldMsg;  //唱完后获得的星光币
    public int singerGoldFinishMsg;  //唱完后主唱获得的星光币
    public int starlightFinishMsg;  //唱完获得的总星光
    public long chorusUidFinishMsg; //唱完后合唱的Uid
    public int chorusRoomCreatorGoldFinishMsg;  //合唱唱完后房主的星光币
    public int chorusSingerGoldFinishMsg;  //合唱唱完后合唱的星光币
    public int chorusSingerStarlightFinishMsg;  //合唱唱完后总星光
    /**
     * Also filled for KICK_SINGER notifications, where the other finish fields stay zero.
     */
    public int finishReason; //收听断开原因
    /**
     * Built from the first prop of a PROP_NOTIFY list only; stays null when the list is empty.
     */
    public IncrSyncRoomProp roomProp; // 道具相关的信息
    //成员进对房间等消息通知
    public UserInfo userInfo;
    /**
     * Filled, together with text, optUserId and notifyUserReason, only for ROOM_USER_NOTIFY
     * messages.
     */
    public int roomUserNotifyType;
    public String text;
    public long optUserId;
    public int notifyUserReason;
    public String chatContent;
    //受警告等，房间异常等消息
    public int tinyType;
    /**
     * tinyType, tinyContent and sysExtra are written by both COMMON and WARNING_NOTIFY messages
     * from the same DynamicMsgTiny layout, so only type tells which of the two produced them.
     */
    public String tinyContent;
    public String sysExtra;

    public GiftChallengeItem giftChallengeItem;
    //派对房房间的麦状态转盘
    public int turntableNotifyType;  //麦位转盘状态的通知
    public TurntableStatus turntableStatus;  //麦位转盘信息
    public int turntableNotifyErrorCode;  //麦位转盘错误的error code


    public int roomNotifyType;
    public List<UserInfo> roomNotifyUserList;  //全局列表需要更新的用户列表
    /**
     * Copy of the power bits for POWERINFO messages; null for every other type.
     */
    public byte[] data;
    public RoomUserList roomUserList;
    public DecoInfo decoInfo;
    /**
     * Non-null, possibly empty, after a CHAT message; null for other types.
     */
    public List<UserInfo> mentionedUidList;
    /**
     * Set only by CHAT messages.
     */
    public int msg_id;

    /**
     * Passes the raw bytes to the superclass; the declared InvalidProtocolBufferException reports
     * bytes that cannot be parsed.
     */
    public RoomMessageCommand(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    protected CommandProto.RoomMsg parseData(byte[] data) throws InvalidProtocolBufferException {
        // parseFrom throws on malformed bytes rather than returning a partial message.
        return CommandProto.RoomMsg.parseFrom(data);
    }

    @Override
    protected void handleCommandData(CommandProto.RoomMsg roomMsgCmd) throws InvalidProtocolBufferException {
        // roomType is inherited from the superclass; if the message has no room base, the protobuf
        // getter returns the default instance and roomType gets that default.
        roomType = roomMsgCmd.getRoomBase().getRoomType();
        roomId = roomMsgCmd.getRoomId();
        fromUid = roomMsgCmd.getFromUid();
        fromNickName = roomMsgCmd.getFromNickName();
        GatewayProto.DynamicMsg dynamicMsg = roomMsgCmd.getDynamicMsg();
        type = dynamicMsg.getType();
        // The sender fields above are set before this switch because the lookups in three of the
        // cases read fromUid and fromNickName.
        switch (dynamicMsg.getType()) {
            case MessageType.CHAT:
                handleChatMsg(dynamicMsg);
                break;
            case MessageType.PROP_NOTIFY:
                handleSendProp(dynamicMsg);
                break;
            case MessageType.POWERINFO:
                handlePowerInfoMsg(dynamicMsg);
                break;
            case MessageType.KTV_NOTIFY:
                // KTV_NOTIFY, COMMON and BIG_ROOM_NOTIFY resolve the sender to a UserInfo before
                // parsing; the other types leave userInfo null.
                userInfo = UserInfoManager.getInstance().getUserInfo(fromUid, fromNickName);
                handleNotifyMsg(dynamicMsg);
                break;
            case MessageType.ROOM_USER_NOTIFY:
                handleRoomUserNotifyMsg(dynamicMsg);
                break;
            case MessageType.COMMON:
                userInfo = UserInfoManager.getInstance().getUserInfo(fromUid, fromNickName);
                handleRoomCommonCommand(dynamicMsg);
                break;
            case MessageType.BIG_ROOM_NOTIFY:
                userInfo = UserInfoManager.getInstance().getUserInfo(fromUid, fromNickName);
                handleRoomNotifyCommand(dynamicMsg);
                break;
            case MessageType.WARNING_NOTIFY:
                handleWarningNotify(dynamicMsg);
                break;
            case MessageType.SEAT_TURNTABLE_NOTIFY:
                handleSeatTurntableNotify(dynamicMsg);
                break;
            case MessageType.HANDSUP_NOTIFY:
                handleHandsUpNotify(dynamicMsg);
                break;
            case MessageType.ROOM_USER_LIST_NOTIFY:
                handleRoomUserListNotify(dynamicMsg);
                break;
            // An unknown type leaves every type-specific field at its default, so only roomId,
            // fromUid, fromNickName, type and roomType carry data.
            default:
                break;
        }
    }

    private void handleRoomUserListNotify(GatewayProto.DynamicMsg dynamicMsg) throws InvalidProtocolBufferException {
        GatewayProto.RoomUserListNotify roomUserListNotify = GatewayProto.RoomUserListNotify.parseFrom(dynamicMsg.getData());
        // roomUserList is assigned only when the notification contains a list; otherwise it stays
        // null.
        if (roomUserListNotify.hasRoomUserList()) {
            roomUserList = new RoomUserList().parseProto(roomUserListNotify.getRoomUserList());
        }
    }

    private void handleHandsUpNotify(GatewayProto.DynamicMsg dynamicMsg) throws InvalidProtocolBufferException {
        GatewayProto.HandsUpNotify up = GatewayProto.HandsUpNotify.parseFrom(dynamicMsg.getData());
        // The ClubUserUpdate is built from the message field of the hands-up notification.
        handsUpNotify = new ClubUserUpdate().parseMessage(up.getMessage());
    }


    private void handleSendProp(GatewayProto.DynamicMsg dynamicMsg) throws InvalidProtocolBufferException {
        PropProto.PropSendList propSendList = PropProto.PropSendList.parseFrom((dynamicMsg.getData()));
        // Only the first prop is kept; it is serialized back to bytes because IncrSyncRoomProp is
        // constructed from bytes, and an empty list leaves roomProp null.
        if (propSendList.getPropsCount() > 0) {
            roomProp = new IncrSyncRoomProp(propSendList.getProps(0).toByteArray());
        }
    }

    private void handleSeatTurntableNotify(GatewayProto.DynamicMsg dynamicMsg) throws InvalidProtocolBufferException {
        GatewayProto.SeatTurntableNotify seatNotify = GatewayProto.SeatTurntableNotify.parseFrom(dynamicMsg.getData());
        // Notify type and error code are always copied, while turntableStatus is set only when
        // present, so a notification without a status leaves it null.
        turntableNotifyType = seatNotify.getNotifyType();
        if (seatNotify.hasTurntableStatus()) {
            turntableStatus = new TurntableStatus().parseProto(seatNotify.getTurntableStatus());
        }
        turntableNotifyErrorCode = seatNotify.getErrorCode();
    }

    private void handleChatMsg(GatewayProto.DynamicMsg dynamicMsg) throws InvalidProtocolBufferException {
        GatewayProto.ChatMessage chatMessage = GatewayProto.ChatMessage.parseFrom((dynamicMsg.getData()));
        chatContent = chatMessage.getContent();
        msg_id = chatMessage.getMsgId();
        // A fresh list is made for each chat message, so it is empty rather than null when nobody
        // is mentioned.
        mentionedUidList = new ArrayList<>();
        List<UserProto.MentionedUser> mentionedUids = chatMessage.getMentionedUidsList();
        if (mentionedUids != null && mentionedUids.size() > 0) {
            for (UserProto.MentionedUser mentionedUser : mentionedUids) {
                // Each mention becomes a UserInfo looked up through UserInfoManager by the uid and
                // nickname carried in the message, keeping the order of the mentions.
                mentionedUidList.add(UserInfoManager.getInstance().getUserInfo(mentionedUser.getUid(), mentionedUser.getNickName()));
            }
        }
        // decoInfo stays null when the chat message has no decoration info.
        if (chatMessage.hasDecoInfo()) {
            decoInfo = new DecoInfo().parseProto(chatMessage.getDecoInfo());
        }
    }

    private void handlePowerInfoMsg(GatewayProto.DynamicMsg dynamicMsg) throws InvalidProtocolBufferException {
        GatewayProto.RoomPowerInfo roomBitPro = GatewayProto.RoomPowerInfo.parseFrom((dynamicMsg.getData()));
        // The array is sized to the ByteString length and filled by copyTo from offset 0; for
        // example 3 bytes of power bits give a 3-element array holding the same bytes, and an
        // empty field gives a zero-length array.
        data = new byte[roomBitPro.getPowerBits().size()];
        roomBitPro.getPowerBits().copyTo(data, 0);
    }

    private void handleNotifyMsg(GatewayProto.DynamicMsg dynamicMsg) throws InvalidProtocolBufferException {
        GatewayProto.KtvNotify dynamicKtvNotify = GatewayProto.KtvNotify.parseFrom(dynamicMsg.getData());
        notifyType = dynamicKtvNotify.getNotifyType();
        // FINISH_SINGING copies every finish field plus finishReason, KICK_SINGER copies only
        // finishReason, and every other notify type copies none of them.
        switch (notifyType) {
            case PartyNotifyType.FINISH_SINGING:
                singingIdFinishMsg = dynamicKtvNotify.getFinishInfo().getSingingId();
                singWayFinsihMsg = dynamicKtvNotify.getFinishInfo().getSingWay().getNumber();
                singerUidFinishMsg = dynamicKtvNotify.getFinishInfo().getSingerUid();
                roomFinishCreatorGoldMsg = dynamicKtvNotify.getFinishInfo().getRoomCreatorGold();
                singerGoldFinishMsg = dynamicKtvNotify.getFinishInfo().getSingerGold();
                starlightFinishMsg = dynamicKtvNotify.getFinishInfo().getStarlight();
                finishReason = dynamicKtvNotify.getFinishReason();
                chorusUidFinishMsg = dynamicKtvNotify.getFinishInfo().getChorusUid();
                chorusRoomCreatorGoldFinishMsg = dynamicKtvNotify.getFinishInfo().getChorusRoomCreatorGold();
                chorusSingerGoldFinishMsg = dynamicKtvNotify.getFinishInfo().getChorusSingerGold();
                chorusSingerStarlightFinishMsg = dynamicKtvNotify.getFinishInfo().getChorusSingerStarlight();
                break;
            case PartyNotifyType.KICK_SINGER:
                finishReason = dynamicKtvNotify.getFinishReason();
                break;
            default:
                break;
        }
        // queueItem, singer and giftChallengeItem are parsed for any notifyType whenever the
        // message carries them, independent of the switch above.
        if (dynamicKtvNotify.hasQueueItem()) {
            queueItem = new QueueItem();
            queueItem.parseProto(dynamicKtvNotify.getQueueItem());
        }
        if (dynamicKtvNotify.hasSinger()) {
            singer = new Singer();
            singer.parseProto(dynamicKtvNotify.getSinger());
        }
        if (dynamicKtvNotify.hasGiftChallenge()) {
            giftChallengeItem = new GiftChallengeItem().parseProto(dynamicKtvNotify.getGiftChallenge());
        }
    }

    private void handleRoomUserNotifyMsg(GatewayProto.DynamicMsg dynamicMsg) throws InvalidProtocolBufferException {
        GatewayProto.RoomUserNotify dynamicGroupNotify = GatewayProto.RoomUserNotify.parseFrom(dynamicMsg.getData());
        // All four values are copied straight from the RoomUserNotify message.
        roomUserNotifyType = dynamicGroupNotify.getNotifyType();
        text = dynamicGroupNotify.getText();
        optUserId = dynamicGroupNotify.getOptUserId();
        notifyUserReason = dynamicGroupNotify.getReason();
    }

    private void handleRoomCommonCommand(GatewayProto.DynamicMsg dynamicMsg) throws InvalidProtocolBufferException {
        GatewayProto.DynamicMsgTiny dynamicMsgTiny = GatewayProto.DynamicMsgTiny.parseFrom(dynamicMsg.getData());
        // Same layout and target fields as handleWarningNotify.
        tinyType = dynamicMsgTiny.getTinyType();
        tinyContent = dynamicMsgTiny.getContent();
        sysExtra = dynamicMsgTiny.getSysExtra();
    }

    private void handleRoomNotifyCommand(GatewayProto.DynamicMsg dynamicMsg) throws InvalidProtocolBufferException {
        GatewayProto.BigRoomNotify bigRoomItem = GatewayProto.BigRoomNotify.parseFrom(dynamicMsg.getData());
        roomNotifyType = bigRoomItem.getNotifyType();
        // The list is created before the empty check, so a notification with no users leaves an
        // empty list rather than null.
        roomNotifyUserList = new ArrayList<>();
        List<UserProto.UserItem> userItems = bigRoomItem.getUsersList();
        if (userItems == null || userItems.isEmpty()) {
            return;
        }
        // Each UserItem is converted through UserInfo.parseProto in list order.
        for (UserProto.UserItem info : userItems) {
            roomNotifyUserList.add(new UserInfo().parseProto(info));
        }
    }


    private void handleWarningNotify(GatewayProto.DynamicMsg dynamicMsg) throws InvalidProtocolBufferException {
        GatewayProto.DynamicMsgTiny dynamicMsgTiny = GatewayProto.DynamicMsgTiny.parseFrom(dynamicMsg.getData());
        // Same parsing as handleRoomCommonCommand, writing the same three fields.
        tinyType = dynamicMsgTiny.getTinyType();
        tinyContent = dynamicMsgTiny.getContent();
        sysExtra = dynamicMsgTiny.getSysExtra();
    }

    @Override
    public String toString() {
        // Prints only part of the state: roomProp, turntable, hands-up, gift challenge, room user
        // list, msg_id, text, optUserId and notifyUserReason are not included; data goes through
        // Arrays.toString, which prints null for a null array.
        return "RoomMessageCommand{" +
                "roomId=" + roomId +
                ", fromUid=" + fromUid +
                ", type=" + type +
                ", fromNickName='" + fromNickName + '\'' +
                ", chatContent='" + chatContent + '\'' +
                ", mentionedUidList=" + mentionedUidList +
                ", decoInfo=" + decoInfo +
                ", data=" + Arrays.toString(data) +
                ", notifyType=" + notifyType +
                ", singingIdFinishMsg=" + singingIdFinishMsg +
                ", singWayFinsihMsg=" + singWayFinsihMsg +
                ", singerUidFinishMsg=" + singerUidFinishMsg +
                ", roomFinishCreatorGoldMsg=" + roomFinishCreatorGoldMsg +
                ", singerGoldFinishMsg=" + singerGoldFinishMsg +
                ", starlightFinishMsg=" + starlightFinishMsg +
                ", chorusUidFinishMsg=" + chorusUidFinishMsg +
                ", chorusRoomCreatorGoldFinishMsg=" + chorusRoomCreatorGoldFinishMsg +
                ", chorusSingerGoldFinishMsg=" + chorusSingerGoldFinishMsg +
                ", chorusSingerStarlightFinishMsg=" + chorusSingerStarlightFinishMsg +
                ", finishReason=" + finishReason +
                ", roomUserNotifyType=" + roomUserNotifyType +
                ", tinyType=" + tinyType +
                ", tinyContent='" + tinyContent + '\'' +
                ", sysExtra='" + sysExtra + '\'' +
                ", queueItem=" + queueItem +
                ", singer=" + singer +
                ", roomNotifyType=" + roomNotifyType +
                ", roomNotifyUserList=" + roomNotifyUserList +
                ", userInfo=" + userInfo +
                "}";
    }

    //房间内语聊消息通知类型
    public interface PartyNotifyType {
        int JOIN_QUEUE = 0;  //上麦
        int QUIT_QUEUE = 1;  //下麦
        int START_SINGING = 2;  //开始唱歌
        /**
         * Selects the branch in handleNotifyMsg that copies the full finish info.
         */
        int FINISH_SINGING = 3;  //唱完=结束唱歌
        int RANK_UPDATE = 4;  //贡献榜排名变化
        int SINGER_INIT = 5;  //初始化信息
        int GIVE_UP_SINGING = 6;  //放弃唱歌
        /**
         * handleNotifyMsg copies only finishReason for this type.
         */
        int KICK_SINGER = 7;  //下麦
        int APPLY_CHORUS = 8; //房主同意合唱请求
        int READY_CHORUS = 9; //观众点击预约听筒请求合唱
        int START_CHALLENGE = 10; //主播点击开始挑战
        int STOP_CHALLENGE = 11;  //主播点击结束挑战，或者倒计时结束
        int MODIFY_CHALLENGE = 12;  //修改配置结果通知
        int START_CHALLENGING = 13;  //人迎战
        int UPDATE_CHALLENGING = 14;  //更新配置
        int STOP_CHALLENGING = 15;//迎战结束
    }

    //房间聊天时的异常类型的通知
    public interface RoomUserNotifyType {
        int KICK_USER = 0; // 用户被踢
        int CLEAN_USER = 1; // 用户时间太早了，需要清除
        int LOW_VERSION = 2; // 用户版本低，禁止进入
        int ROOM_CLOSED = 3; // 房间已被解散
    }

    /**
     * 麦位转盘相关内容通知
     */
    public interface TurntableNotifyType {
        int TURNTABLE_CLOSE = 1;  //供下播等情况下转盘的关闭
        int TURNTABLE_CREATE = 0;  //转盘创建
        int TURNTABLE_BEGIN = 2;  //转盘开始转，用于管理员手动启动转盘
        int TURNTABLE_JOIN = 3;  //等待开始的转盘，等其他观众加入时间到后，开始转盘
        int TURNTABLE_SHOW = 4;  //转盘内容的通知，用于场次交接时转盘信息的重新通知
    }
}
