/*
 * Turns a gift-sending sync payload into display-ready objects. parseData decodes the bytes as
 * SmSync.SendPropMsg, and handleIncrSyncData copies the sender and receiver ids and nicknames and
 * converts the optional prop, lucky box and experience sections into PropInfo, LuckyBoxInfo and
 * ExpInfo. It then calls assembleGiftPlayModel, which reads those fields to build the
 * GiftPlayModel held in playGift, so the fields must be filled before that step runs. log2File and
 * toString print the same fields in the same order.
 */
package com.lorrenia.quasato.online.smgateway.bean.incrsync

import com.google.protobuf.InvalidProtocolBufferException
import com.lorrenia.log.LogUtils
import com.lorrenia.framework.smgateway.proto.SmSync
import com.lorrenia.live.model.ExpInfo
import com.lorrenia.live.model.GiftInfoModel
import com.lorrenia.live.model.GiftPlayModel
import com.lorrenia.live.model.GiftPropsInfo
import com.lorrenia.live.model.LuckyBoxInfo
import com.lorrenia.live.model.PropInfo
import com.lorrenia.quasato.online.smgateway.manager.UserInfoManager
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.user.model.BaseUserModel

class IncrSyncRoomProp @Throws(InvalidProtocolBufferException::class)
constructor(data: ByteArray) : IncrSyncData<SmSync.SendPropMsg>(data) {
    var fromUid: Long = 0
    var toUid: Long = 0
    var fromNickName: String? = null
    var toNickName: String? = null
    /**
     * The three optional sections below stay null unless the message carries them.
     */
    var luckyBoxInfo: LuckyBoxInfo? = null
    var expInfo: ExpInfo? = null
    var propInfo: PropInfo? = null
    var playGift: GiftPlayModel? = null
    var fromUserInfo: UserInfo? = null
    var toUserInfo: UserInfo? = null

    @Throws(InvalidProtocolBufferException::class)
    override fun parseData(data: ByteArray): SmSync.SendPropMsg {
        return SmSync.SendPropMsg.parseFrom(data)
    }

    override fun handleIncrSyncData(data: SmSync.SendPropMsg) {
        fromUid = data.fromUid
        toUid = data.toUid
        fromNickName = data.fromNickName
        toNickName = data.toNickName

        if (data.hasProp()) {
            propInfo = PropInfo().parseProto(data.prop)
        }
        // A lucky box with id 0 is treated as absent, so luckyBoxInfo is left unset even when the
        // section is present.
        if (data.hasLuckyBox() && data.luckyBox.id != 0) {
            luckyBoxInfo = LuckyBoxInfo().parseProto(data.luckyBox)
            luckyBoxInfo?.sourceType = 2
        }
        if (data.hasExpInfo()) {
            expInfo = ExpInfo().parseProto(data.expInfo)
        }
        //赠送礼物信息 处理
        assembleGiftPlayModel()
    }

    /**
     * Builds a fresh GiftPlayModel on every call. When propInfo is null, the gift gets null image
     * and package URLs and type 0, and count falls back to 1. The sender model is built only when
     * a user record comes back for fromUid, while toUser is always assigned from the receiver
     * lookup.
     */
    private fun assembleGiftPlayModel() {
        playGift = GiftPlayModel()
        playGift?.apply {
            gift = GiftInfoModel().apply {
                iconUrl = propInfo?.iconUrl
                playImageUrl = propInfo?.iconUrl
                downloadUrl = propInfo?.svgaUrl  //礼物资源包地址
                img_bag = propInfo?.svgaUrl  //礼物资源包地址
                type = propInfo?.type ?: 0
            }
            count = propInfo?.count ?: 1 // 组合礼物送一个
            toUserId = toUid
            fromUserInfo = UserInfoManager.getInstance().getUserInfo(fromUid, fromNickName)
            fromUserInfo?.let { user ->
                fromUser = BaseUserModel().apply {
                    userID = fromUid.toString()
                    stageName = user.nickName
                    avatar = user.profile_image
                    user.extraBean?.let { extra ->
                        portraitPendantInfo = extra.portraitPendantInfo
                        verifiedInfo = extra.verifiedInfo
                    }
                }
            }
            toUserInfo = UserInfoManager.getInstance().getUserInfo(toUid, toNickName)
            toUser = UserInfo.parseFromUserInfo(toUserInfo)
            // The qualified receiver reads this object's field. Inside apply, an unqualified name
            // would resolve first to a GiftPlayModel member of the same name, if one exists.
            luckyBoxInfo = this@IncrSyncRoomProp.luckyBoxInfo
            expInfo = this@IncrSyncRoomProp.expInfo
            // A PropsFormat is always assigned. play_type and value_exp are filled only when
            // expInfo is present; otherwise they keep PropsFormat's defaults.
            gift.propsFormat = GiftPropsInfo.PropsFormat().apply {
                this@IncrSyncRoomProp.expInfo?.let { exp ->
                    play_type = exp.playType
                    value_exp = exp.incr
                }
            }
        }

    }

    override fun log2File() {
        // Writes nothing unless logging is on.
        if (LogUtils.isLogEnable()) {
            LogUtils.log("IncrSync", "IncrSyncRoomProp{" +
                    ", fromUid=" + fromUid +
                    ", fromNickName='" + fromNickName + "\'" +
                    ", toUid=" + toUid +
                    ", luckyBoxInfo=" + luckyBoxInfo?.toString() +
                    ", expInfo=" + expInfo?.toString() +
                    ", propInfo=" + propInfo?.toString() +
                    ", playGift=" + playGift?.toString() +
                    ", fromUserInfo=" + fromUserInfo?.toString() +
                    ", toUserInfo=" + toUserInfo?.toString() +
                    ", toNickName='" + toNickName + "\'" +
                    '}'.toString())
        }
    }

    override fun toString(): String {
        // Prefixes the inherited toString output. The field list mirrors log2File, so a field
        // added to one should be added to the other.
        return "${super.toString()}IncrSyncRoomProp{" +
                ", fromUid=" + fromUid +
                ", fromNickName='" + fromNickName + "\'" +
                ", toUid=" + toUid +
                ", luckyBoxInfo=" + luckyBoxInfo?.toString() +
                ", expInfo=" + expInfo?.toString() +
                ", propInfo=" + propInfo?.toString() +
                ", playGift=" + playGift?.toString() +
                ", fromUserInfo=" + fromUserInfo?.toString() +
                ", toUserInfo=" + toUserInfo?.toString() +
                ", toNickName='" + toNickName + "\'" +
                '}'
    }
}
