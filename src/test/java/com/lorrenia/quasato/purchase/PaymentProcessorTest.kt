package com.lorrenia.quasato.purchase

import com.lorrenia.club.ClubStandIn
import com.lorrenia.quasato.purchase.pay.base.DeveloperPayload
import com.lorrenia.quasato.purchase.pay.base.PaymentProcessor
import com.lorrenia.quasato.purchase.pay.base.Product
import com.lorrenia.quasato.user.UserPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaymentProcessorTest {
    /** Logged out again: the next test class starts as a fresh install would. */
    @After
    fun logOut() {
        ClubStandIn.logOut()
    }

    /** The store step is the subclass's; here it only records what it was handed. */
    private class Processor(override val userId: String) : PaymentProcessor() {
        /**
         * Read once, when the processor is built after loginAs, so it holds the buyer's token.
         */
        override val token: String = UserPrefs.oauthToken
        val payloads = mutableListOf<DeveloperPayload>()
        override fun doPurchase(product: Product, developerPayload: DeveloperPayload) {
            payloads.add(developerPayload)
        }
    }

    @Test
    fun theServerOrderGoesToTheStoreStepAndAnUnknownProductIsRefused() {
        val buyer = ClubStandIn.user("Buyer", "buyer")
        ClubStandIn.loginAs(buyer)
        val errors = mutableListOf<Int>()
        val processor = Processor(buyer.userId).apply {
            orderListener = object : PaymentProcessor.OrderListener {
                override fun onOrderStart() {}
                override fun onOrderSuccess(orderId: Long) {}
                override fun onOrderError(errorCode: Int, errorMessage: String?) { errors.add(errorCode) }
            }
        }
        val product = Product("diamonds_100", 0.99, "USD")
        processor.processPurchase(product)
        ClubStandIn.waitFor { processor.payloads.isNotEmpty() }
        val payload = processor.payloads.single()
        // A positive order id shows that the payload carries an order the server created.
        assertTrue(payload.orderId > 0)
        assertEquals(buyer.userId, payload.userId)
        assertEquals(payload.orderId, processor.pendingProduct!!.orderId)

        processor.processPurchase(Product("no_such_product"))
        ClubStandIn.waitFor { errors.isNotEmpty() }
        assertEquals(listOf(10689), errors)
        // Still one payload: the refused product never reached doPurchase.
        assertEquals(1, processor.payloads.size)
    }
}
