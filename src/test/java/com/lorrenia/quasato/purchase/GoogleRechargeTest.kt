package com.lorrenia.quasato.purchase

import android.widget.LinearLayout
import android.widget.TextView
import com.anjlab.android.iab.v3.BillingProcessor
import com.lorrenia.club.ClubStandIn
import com.lorrenia.quasato.purchase.activity.google.GoogleRechargeActivity
import com.lorrenia.quasato.util.QuasaToUtils
import com.lorrenia.stubserver.api.PurchaseRoutes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GoogleRechargeTest {
    @After
    fun logOut() {
        ClubStandIn.logOut()
    }

    @Test
    fun aPurchaseThatTheStoreLeavesUnpaidIsRefusedAndReported() {
        val buyer = ClubStandIn.user("Payer", "payer")
        ClubStandIn.loginAs(buyer)
        // With paid set to false, the store step reports UNPAID, which then shows up in the
        // order's results list.
        BillingProcessor.setPaidForTest(false)
        val app = RuntimeEnvironment.getApplication()
        QuasaToUtils.openRecharge(app, 2)
        // openRecharge on the application only records the start; the shadow hands back that
        // intent so the activity can be built from it.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(GoogleRechargeActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(GoogleRechargeActivity::class.java, intent).setup().get()
        val goods = page.findViewById<LinearLayout>(com.lorrenia.quasato.purchase.R.id.ll_goods)
        // Three goods rows are expected; row 1 shows 500 diamonds while its order's product id is
        // diamonds_550.
        ClubStandIn.waitFor { goods.childCount == 3 }
        val row = goods.getChildAt(1)
        assertEquals("500", row.findViewById<TextView>(com.lorrenia.quasato.purchase.R.id.tv_diamonds).text.toString())

        row.performClick()
        val orders = ClubStandIn.server.area(PurchaseRoutes::class.java).orders
        ClubStandIn.waitFor { orders.values.any { it.userId == buyer.userId && it.results.isNotEmpty() } }
        // single() also checks that the click placed exactly one order for the buyer.
        val order = orders.values.single { it.userId == buyer.userId }
        assertEquals("diamonds_550", order.productId)
        assertEquals("unpaid", order.state)
        assertEquals(listOf(BillingProcessor.UNPAID), order.results)
        ClubStandIn.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Recharge failed (1): the store did not take the payment", ShadowToast.getTextOfLatestToast())
    }
}
