package com.lorrenia.quasato.online.smgateway.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.smgateway.proto.UserProto;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.quasato.general.bean.UserInfoExtraBean;
import com.lorrenia.quasato.online.smgateway.manager.UserInfoManager;
import com.lorrenia.quasato.user.model.UserModel;

/**
 * A room user as the gateway describes it: uid, nick name, avatar, and the extras (pendant,
 * verified mark) that come as JSON in {@link #extra}.
 */
public class UserInfo {
    @SerializedName("uid")
    public long uid;
    @SerializedName("nick_name")
    public String nickName;
    @SerializedName("profile_image")
    public String profile_image;
    @SerializedName("extra")
    public String extra;
    public UserInfoExtraBean extraBean = new UserInfoExtraBean();
    /** The user's level and VIP state, as a call window shows its caller. */
    public int level;
    public boolean isVip;
    public int vipLevel;

    public UserInfo() {
    }

    public UserInfo(long uid, String nickName) {
        this.uid = uid;
        this.nickName = nickName;
    }

    public UserInfo parseProto(UserProto.UserInfo proto) {
        uid = proto.getUid();
        nickName = proto.getNickName();
        profile_image = proto.getProfileImage();
        extra = proto.getExtra();
        convertCommonData();
        return this;
    }

    /** Reads the extras out of the JSON in {@link #extra}; nothing changes when there is none. */
    public void convertCommonData() {
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        UserInfoExtraBean bean = JsonUtils.fromJson(extra, UserInfoExtraBean.class);
        if (bean != null) {
            extraBean = bean;
        }
    }

    public UserInfo parseProto(UserProto.UserItem proto) {
        uid = proto.getUid();
        nickName = proto.getNickName();
        profile_image = proto.getProfile();
        return this;
    }

    /** The app's user model of this room user (id, stage name, avatar). */
    public UserModel transformToUserModel() {
        UserModel model = new UserModel();
        model.setUserID(String.valueOf(uid));
        model.setStageName(nickName);
        model.setAvatar(profile_image);
        return model;
    }

    public static UserModel parseFromUserInfo(UserInfo info) {
        return info == null ? null : info.transformToUserModel();
    }

    /**
     * The avatar known for uid, or "" when none is known yet.
     */
    public static String getUserProfileByUID(Long uid) {
        String profile = uid == null ? null : UserInfoManager.getInstance().getProfile(uid);
        return profile == null ? "" : profile;
    }

    @Override
    public String toString() {
        return "UserInfo{uid=" + uid + ", nickName='" + nickName + "', profile_image='" + profile_image + "'}";
    }
}
