package com.lorrenia.quasato.online.smgateway.manager;

import android.text.TextUtils;

import com.lorrenia.framework.smgateway.proto.UserProto;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One UserInfo per uid for the room, so every push and reply that names a user shares the
 * latest nick name and avatar.
 */
public class UserInfoManager {
    private static final UserInfoManager INSTANCE = new UserInfoManager();
    private final Map<Long, UserInfo> users = new HashMap<>();

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * The known user for uid (created when unknown), none without a uid. A non-empty name replaces
     * the stored one.
     */
    public synchronized UserInfo getUserInfo(Long uid, String nickName) {
        if (uid == null) {
            return null;
        }
        UserInfo info = users.get(uid);
        if (info == null) {
            info = new UserInfo(uid, nickName);
            users.put(uid, info);
        } else if (!TextUtils.isEmpty(nickName)) {
            info.nickName = nickName;
        }
        return info;
    }

    public synchronized UserInfo update(long uid, UserProto.UserInfo proto) {
        UserInfo info = getUserInfo(uid, null);
        if (proto != null) {
            info.parseProto(proto);
            info.uid = uid;
        }
        return info;
    }

    public synchronized String getProfile(long uid) {
        UserInfo info = users.get(uid);
        return info == null ? null : info.profile_image;
    }

    public synchronized void reset() {
        users.clear();
    }

    /**
     * Drops the users known only by uid, so the next push that names them fills them in afresh.
     */
    public synchronized void refresh() {
        Iterator<UserInfo> it = users.values().iterator();
        while (it.hasNext()) {
            if (TextUtils.isEmpty(it.next().nickName)) {
                it.remove();
            }
        }
    }
}
