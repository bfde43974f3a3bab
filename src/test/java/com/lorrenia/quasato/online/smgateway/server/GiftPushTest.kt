/*
 * Feeds raw GiftProto pushes straight into a room's SMGatewayCallbacks.onPush and checks the
 * IncrSyncRoomGift that reaches onGiftReceived. The room is an anonymous subclass for room 7 whose
 * other callbacks do nothing; only the gift callback records. LiveGiftCache.gifts sets which gift
 * ids are known, and that decides whether a push gets a playGift animation.
 */
package com.lorrenia.quasato.online.smgateway.server

import com.lorrenia.framework.smgateway.GatewayCommands
import com.lorrenia.framework.smgateway.proto.GiftProto
import com.lorrenia.live.LiveGiftCache
import com.lorrenia.live.model.GiftInfoModel
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomGift
import com.lorrenia.quasato.online.smgateway.request.BaseRoomRequests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GiftPushTest {
    private val gifts = mutableListOf<IncrSyncRoomGift>()
    private val room = object : SMGatewayCallbacks(7L) {
        override fun onRoomIdle(onlineCount: Long) {}
        override fun getClientType() = 0
        override fun getGateway(): BaseRoomRequests? = null
        override fun onDetached() {}
        override fun getProtocolVersion() = 0
        override fun onGiftReceived(bean: IncrSyncRoomGift) { gifts.add(bean) }
    }

    /**
     * Every push carries the same sender (5, "Ann") and receiver (6); callers add only the gift
     * id, count, batch type or lucky box.
     */
    private fun push(msg: GiftProto.GiftMsg.Builder) =
        room.onPush(GatewayCommands.PUSH_GIFT, msg.setFromUid(5).setFromNickName("Ann").setToUid(6).build().toByteArray())

    @Test
    fun giftPushBuildsTheAnimationOfAKnownGift() {
        LiveGiftCache.gifts = listOf(GiftInfoModel().apply { gift_id = 3; type = GiftInfoModel.TYPE_FULL_SCREEN })
        push(GiftProto.GiftMsg.newBuilder().setGiftId(3).setCount(2)
            .setLuckyBox(GiftProto.LuckyBox.newBuilder().setId(1).setType(4)))
        val play = gifts.single().playGift
        assertEquals(3, play.gift.gift_id)
        assertEquals(2, play.count)
        assertEquals(6L, play.toUserId)
        assertEquals("Ann", play.fromUser.stageName)
        // The lucky box was sent with id 1 and type 4, and the play info reports it as sourceType
        // 1.
        assertEquals(1, play.luckyBoxInfo.sourceType)

        // a gift to many users without their uids is dropped; an unknown gift gets no animation
        push(GiftProto.GiftMsg.newBuilder().setGiftId(3).setBatchType(IncrSyncRoomGift.BATCH_TYPE_MULTI))
        // gifts[1] exists because the multi-user push still reaches onGiftReceived; only its
        // animation and sender uid are left empty.
        assertNull(gifts[1].playGift)
        assertEquals(0L, gifts[1].fromUid)
        push(GiftProto.GiftMsg.newBuilder().setGiftId(9))
        assertNull(gifts[2].playGift)
    }
}
