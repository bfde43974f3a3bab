package com.lorrenia.quasato.online.smgateway.bean;

import com.lorrenia.framework.smgateway.proto.QueueProto;

/**
 * The singer's gift challenge: which gift, how many are wanted and how many came.
 */
public class GiftChallengeItem {
    public int status;
    public int giftId;
    public int target;
    public int current;
    public long endTime;

    public GiftChallengeItem parseProto(QueueProto.GiftChallenge proto) {
        status = proto.getStatus();
        giftId = proto.getGiftId();
        target = proto.getTarget();
        current = proto.getCurrent();
        endTime = proto.getEndTime();
        return this;
    }
}
