/*
 * Gson type token for RoomListBean, used when reading cached room history.
 */
package com.lorrenia.ktvlib.rooms

import com.google.gson.reflect.TypeToken
import com.lorrenia.quasato.ktv.bean.RoomListBean

class HistoryRoomListTypeToken : TypeToken<RoomListBean>()
