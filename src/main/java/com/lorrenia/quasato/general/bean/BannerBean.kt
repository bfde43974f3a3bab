package com.lorrenia.quasato.general.bean

/** One banner of the recharge page; no caller reads its fields yet. */
class BannerBean
