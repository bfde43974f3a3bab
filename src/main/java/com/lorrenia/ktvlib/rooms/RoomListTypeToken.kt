/*
 * Gson type token for RoomListBean, used when caching refreshed room history.
 */
package com.lorrenia.ktvlib.rooms

import com.google.gson.reflect.TypeToken
import com.lorrenia.quasato.ktv.bean.RoomListBean

class RoomListTypeToken : TypeToken<RoomListBean>()
