package com.lorrenia.quasato.general.bean

/** The banners of the recharge page (BannerApi.getRechargeBanner). */
class BannerResponse {
    var items: List<BannerBean>? = null
}
