package com.lorrenia.live.model;

import com.lorrenia.quasato.user.model.BaseUserModel;
import com.lorrenia.quasato.user.model.UserModel;

import java.util.List;

/** One gift to play on the room screen: the gift, how many, from whom to whom, and its extras. */
public class GiftPlayModel {
    public GiftInfoModel gift;
    public int count;
    public int seatStarlight;
    public long toUserId;
    public BaseUserModel fromUser;
    public UserModel toUser;
    public List<UserModel> batchUserList;
    public LuckyBoxInfo luckyBoxInfo;
    public ExpInfo expInfo;

    @Override
    public String toString() {
        return "GiftPlayModel{gift=" + gift + ", count=" + count + ", toUserId=" + toUserId
                + ", luckyBoxInfo=" + luckyBoxInfo + ", expInfo=" + expInfo + '}';
    }
}
