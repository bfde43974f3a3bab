/*
 * Checks the gateway's binary framing. A RequestProtocol encodes to bytes and decodes back field
 * for field. A ResponseProtocol whose declared body length runs past the input is refused. A prop
 * push without ExpInfo still yields a playable gift.
 */
package com.lorrenia.framework.smgateway.protocol

import com.lorrenia.framework.smgateway.proto.SmSync
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomProp
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GatewayFramingTest {

    @Test
    fun requestRoundTripsInNetworkByteOrder() {
        val request = RequestProtocol()
        request.id = 0x0102030405060708L
        request.type = 33554692
        request.sequence = 7
        request.body = "hello".toByteArray()
        request.bodyLength = request.body.size
        request.checksum = request.computeChecksum()

        val bytes = request.encode()
        // 29 bytes is a 24-byte header plus the 5 bytes of "hello". The id is written first, most
        // significant byte first, so byte 0 is 0x01 and byte 7 is 0x08.
        assertEquals(29, bytes.size)
        assertEquals(1.toByte(), bytes[0])
        assertEquals(8.toByte(), bytes[7])

        val decoded = RequestProtocol().decode(bytes)
        assertEquals(request.id, decoded.id)
        assertEquals(33554692, decoded.type)
        assertEquals(7, decoded.sequence)
        assertArrayEquals("hello".toByteArray(), decoded.body)
        // The decoded checksum is compared with one recomputed from the decoded fields, so any
        // field it covers that came back changed would fail this check.
        assertEquals(decoded.computeChecksum(), decoded.checksum)
    }

    @Test(expected = IllegalArgumentException::class)
    fun responseWithLengthPastTheInputIsRejected() {
        val bytes = ByteArray(30)
        bytes[23] = 7 // bodyLength 7, only 6 bytes follow the 24-byte header
        ResponseProtocol().decode(bytes)
    }

    @Test
    fun aPropPushWithoutExpInfoStillMakesItsGift() {
        val push = SmSync.SendPropMsg.newBuilder().setFromUid(1).setToUid(2).setProp(SmSync.PropInfo.newBuilder().setCount(3)).build()
        val gift = IncrSyncRoomProp(push.toByteArray()).playGift!!
        assertEquals(3, gift.count)
        // With no ExpInfo in the push, the gift still carries the count 3, and its play_type is 0.
        assertEquals(0, gift.gift.propsFormat.play_type)
    }
}
