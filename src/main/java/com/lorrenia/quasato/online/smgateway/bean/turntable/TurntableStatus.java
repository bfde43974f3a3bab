/*
 * Copies the turntable proto into plain fields. Both user lists are built through UserInfoManager,
 * so each entry is the shared per-uid UserInfo rather than a fresh copy.
 */
package com.lorrenia.quasato.online.smgateway.bean.turntable;

import com.lorrenia.framework.smgateway.proto.RoomProto;
import com.lorrenia.framework.smgateway.proto.UserProto;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.manager.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The seat turntable: its settings and the users still in the game and already out.
 */
public class TurntableStatus {
    public int status;
    public int countLimit;
    public int gold;
    public int mode;
    public boolean isWithMe;
    public List<UserInfo> gameUsers;
    public List<UserInfo> outUsers;

    public TurntableStatus parseProto(RoomProto.TurntableStatus proto) {
        status = proto.getStatus();
        countLimit = proto.getCountLimit();
        gold = proto.getGold();
        mode = proto.getMode();
        isWithMe = proto.getWithMe();
        gameUsers = users(proto.getGameUsersList());
        outUsers = users(proto.getOutUsersList());
        return this;
    }

    /**
     * Because the objects are shared, a new profile_image set here changes the avatar every holder
     * of that uid sees; an empty profile keeps the known avatar, and getUserInfo likewise keeps
     * the known name when the nick name is empty.
     */
    private static List<UserInfo> users(List<UserProto.UserItem> items) {
        List<UserInfo> list = new ArrayList<>();
        for (UserProto.UserItem item : items) {
            // The uid is boxed from a long, so it is never null, and getUserInfo never returns
            // null here.
            UserInfo info = UserInfoManager.getInstance().getUserInfo(item.getUid(), item.getNickName());
            if (!item.getProfile().isEmpty()) {
                info.profile_image = item.getProfile();
            }
            list.add(info);
        }
        return list;
    }
}
