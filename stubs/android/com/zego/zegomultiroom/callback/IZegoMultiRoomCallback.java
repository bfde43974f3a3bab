/* Stand-in for the Zego LiveRoom SDK (not served by any registry): only the members the app calls. See stubs/README.md. */
package com.zego.zegomultiroom.callback;

import com.zego.zegoliveroom.entity.ZegoBigRoomMessage;
import com.zego.zegoliveroom.entity.ZegoRoomExtraInfo;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoUserState;

/**
 * Events of a second joined room, such as connection, streams, users, messages and kick-out; the
 * ZegoMultiRoom stub stores this callback but never calls it.
 */
public interface IZegoMultiRoomCallback {
    void onMultiRoomDisconnect(int errorCode, String roomID);

    void onMultiRoomReconnect(int errorCode, String roomID);

    void onMultiRoomTempBroken(int errorCode, String roomID);

    void onMultiRoomInfoUpdated(ZegoRoomInfo info, String roomID);

    void onMultiRoomStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomID);

    void onMultiRoomStreamExtraInfoUpdated(ZegoStreamInfo[] streamList, String roomID);

    void onMultiRoomExtraInfoUpdated(String roomID, ZegoRoomExtraInfo[] extraInfos);

    void onMultiRoomUserUpdate(ZegoUserState[] userList, int updateType);

    void onRecvMultiRoomMessage(String roomID, ZegoRoomMessage[] messages);

    void onRecvMultiRoomBigRoomMessage(String roomID, ZegoBigRoomMessage[] messages);

    void onMultiRoomUpdateOnlineCount(String roomID, int count);

    void onKickOutMultiRoom(int reason, String roomID, String customReason);

    void onRecvMultiRoomCustomCommand(String userID, String userName, String content, String roomID);
}
