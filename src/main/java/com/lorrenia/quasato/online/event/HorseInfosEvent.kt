package com.lorrenia.quasato.online.event

import com.lorrenia.quasato.general.bean.HorseInfosBean

/** The entrance rides on offer, as another part of the app fetched them. */
class HorseInfosEvent(val horseInfos: List<HorseInfosBean.HorseInfoData>?)
