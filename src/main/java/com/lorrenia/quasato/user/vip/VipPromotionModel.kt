package com.lorrenia.quasato.user.vip

/** What the VIP promotion dialog shows: title, text, button label and the page the button opens. */
class VipPromotionModel(
    var title: String? = null,
    var description: String? = null,
    var buttonText: String? = null,
    var url: String? = null
)
