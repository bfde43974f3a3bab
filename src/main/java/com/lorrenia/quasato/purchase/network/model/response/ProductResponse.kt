/*
 * Mirrors the product JSON, so the snake_case property names must match the payload keys exactly.
 */
package com.lorrenia.quasato.purchase.network.model.response

/** The diamond products on sale: {dm_error, error_msg, data{goods[]}}. */
class ProductResponse {
    var dm_error: Int = 0
    var error_msg: String? = null
    /**
     * Null when the payload has no data object.
     */
    var data: DataBean? = null

    class DataBean {
        var goods: List<GoodsBean>? = null

        class GoodsBean {
            var product: String? = null
            var diamonds: Int = 0
            var extra_diamonds: Int = 0
            var price: Double = 0.0
            var currency: String? = null
            var activity_name: String? = null
            var activity_tag: String? = null
        }
    }
}
