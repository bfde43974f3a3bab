/*
 * Decodes an incremental-sync gift message from protobuf bytes and copies its sender, receiver,
 * gift id, count and batch data into public fields. The base class receives the raw bytes in the
 * constructor, and parseData turns them into a GiftMsg for handleIncrSyncData. When the gift id
 * matches a cached gift that is a normal or full-screen gift, handleIncrSyncData also builds a
 * GiftPlayModel. That model carries the sender and receiver user models, an optional lucky box
 * and, for batch gifts, the list of recipients. In every other case playGift is left unset, so
 * readers must check it for null.
 */
package com.lorrenia.quasato.online.smgateway.bean.incrsync;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.log.LogUtils;
import com.lorrenia.framework.smgateway.proto.GiftProto;
import com.lorrenia.live.GiftLoader;
import com.lorrenia.live.LiveGiftCache;
import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.model.GiftPlayModel;
import com.lorrenia.live.model.LuckyBoxInfo;
import com.lorrenia.quasato.online.smgateway.manager.UserInfoManager;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.util.UidListParser;
import com.lorrenia.quasato.user.model.BaseUserModel;
import com.lorrenia.quasato.user.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class IncrSyncRoomGift extends IncrSyncData<GiftProto.GiftMsg> {
    public long transactionId;
    public long fromUid;
    public String fromNickName;
    public long toUid;
    public String toNickName;
    public int giftId;
    public int count;
    /**
     * Stays null unless the gift id was found in LiveGiftCache and that gift is a normal or
     * full-screen gift.
     */
    public GiftPlayModel playGift;
    public UserInfo fromUser;
    public UserInfo toUser;
    public int seatStarlight;

    public int batchType;//批量送礼
    public String batchToUids;
    public String batchStarlight;
    /**
     * Filled from batchToUids by parseBatchUids before the early-return check, so it is set even
     * when the rest of the message is skipped.
     */
    public List<UserInfo> batchToUserList;

    public static final  int BATCH_TYPE_SINGLE = 0;
    public static final  int BATCH_TYPE_MULTI = 1;
    public static final  String BATCH_UIDS_SEPARATOR = ",";

    public IncrSyncRoomGift(byte[] incrSyncData) throws InvalidProtocolBufferException {
        super(incrSyncData);
    }

    @Override
    protected GiftProto.GiftMsg parseData(byte[] data) throws InvalidProtocolBufferException {
        return GiftProto.GiftMsg.parseFrom(data);
    }

    @Override
    protected void handleIncrSyncData(GiftProto.GiftMsg data) throws InvalidProtocolBufferException {
        // Runs before the batch check below, so batchToUserList always reflects the current
        // message, even one that is then ignored.
        parseBatchUids(data);
        // On this early return none of the scalar fields below are assigned. They keep their
        // defaults, and playGift is not built.
        if (data.getBatchType() == BATCH_TYPE_MULTI && TextUtils.isEmpty(data.getBatchToUids())) {//批量送礼但uid为空时不处理
            return;
        }
        this.transactionId = data.getTransactionId();
        this.fromUid = data.getFromUid();
        this.toUid = data.getToUid();
        this.giftId = data.getGiftId();
        this.count = data.getCount();
        this.fromNickName = data.getFromNickName();
        this.toNickName = data.getToNickName();
        this.seatStarlight = data.getSeatStarlight();
        this.batchType = data.getBatchType();
        this.batchToUids = data.getBatchToUids();
        this.batchStarlight = data.getBatchStarlight();

        //根据礼物id从缓存中获取对应的礼物
        GiftInfoModel gift = null;
        // Linear search that takes the first cached gift whose gift_id equals giftId. If nothing
        // matches, gift stays null and no play model is built.
        if (LiveGiftCache.gifts != null) {
            for (GiftInfoModel model : LiveGiftCache.gifts) {
                if (model.gift_id == giftId) {
                    gift = model;
                    break;
                }
            }
        } else {
            // No search follows the load, so gift stays null for this message and playGift is not
            // created, whatever the load does.
            GiftLoader.load();
        }
        //只处理普通礼物和全屏礼物
        if (gift != null && (gift.isNormalGift() || gift.isFullScreenGift())) {
            playGift = new GiftPlayModel();
            playGift.gift = gift;
            playGift.count = count;
            playGift.seatStarlight = seatStarlight;
            playGift.toUserId = toUid;

            // The message's nickname is passed with the uid. Name and avatar are then copied from
            // the returned UserInfo into a BaseUserModel whose id is the uid as a decimal string.
            fromUser = UserInfoManager.getInstance().getUserInfo(fromUid,fromNickName);
            BaseUserModel userModel = new BaseUserModel();
            userModel.setUserID(String.valueOf(fromUid));
            userModel.setStageName(fromUser.nickName);
            userModel.setAvatar(fromUser.profile_image);
            // Pendant and verification info are copied only when extra data is present. Otherwise
            // those fields of the model are left unset.
            if (fromUser.extraBean != null) {
                userModel.setPortraitPendantInfo(fromUser.extraBean.getPortraitPendantInfo());
                userModel.setVerifiedInfo(fromUser.extraBean.getVerifiedInfo());
            }
            playGift.fromUser = userModel;

            // toUser keeps the raw UserInfo, while the play model gets the converted form from
            // UserInfo.parseFromUserInfo.
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(toUid,toNickName);
            toUser = userInfo;
            playGift.toUser = UserInfo.parseFromUserInfo(userInfo);

            // A lucky box is attached only when the message has one and its type is non-zero.
            if (data.hasLuckyBox() && data.getLuckyBox().getType() != 0) {
                playGift.luckyBoxInfo = new LuckyBoxInfo().parseProto(data.getLuckyBox());
                playGift.luckyBoxInfo.setSourceType(1);
            }
            // Each recipient is converted in the order the uid list was parsed.
            if (batchToUserList != null) {//批量送礼，把uid列表转换成userModel列表
                List<UserModel> userModelList = new ArrayList<>();
                for (UserInfo info : batchToUserList) {
                    userModelList.add(info.transformToUserModel());
                }
                playGift.batchUserList = userModelList;
            }
        }
    }

    /**
     * 解析uids列表
     * @param data  gift数据
     */
    private void parseBatchUids(GiftProto.GiftMsg data) {
         // Replaces any earlier list on every call, using whatever UidListParser returns for the
         // batch uid string.
         batchToUserList = UidListParser.parseUids(data.getBatchToUids());
    }

    @Override
    protected void log2File() {
        // The string is only built when logging is enabled. It holds only the core transfer
        // fields, not the play model or batch data.
        if (LogUtils.isLogEnable()) {
            LogUtils.log("IncrSync", "IncrSyncRoomGift{" +
                    "transactionId=" + transactionId +
                    ", fromUid=" + fromUid +
                    ", fromNickName='" + fromNickName + '\'' +
                    ", toUid=" + toUid +
                    ", toNickName='" + toNickName + '\'' +
                    ", giftId=" + giftId +
                    ", count=" + count +
                    '}');
        }

    }

    @Override
    public String toString() {
        // Prefixes the base class text and, unlike log2File, includes the play model, user objects
        // and batch fields.
        return super.toString()+"IncrSyncRoomGift{" +
                "transactionId=" + transactionId +
                ", fromUid=" + fromUid +
                ", fromNickName='" + fromNickName + '\'' +
                ", toUid=" + toUid +
                ", toNickName='" + toNickName + '\'' +
                ", giftId=" + giftId +
                ", count=" + count +
                ", playGift=" + playGift +
                ", fromUser=" + fromUser +
                ", toUser=" + toUser +
                ", seatStarlight=" + seatStarlight +
                ", batchType=" + batchType +
                ", batchToUids='" + batchToUids + '\'' +
                ", batchStarlight='" + batchStarlight + '\'' +
                '}';
    }

    public IncrSyncRoomGift covertPropMsg(IncrSyncRoomProp origin) {

        return null;
    }
}
