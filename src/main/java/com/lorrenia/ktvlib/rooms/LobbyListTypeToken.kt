package com.lorrenia.ktvlib.rooms

import com.google.gson.reflect.TypeToken
import com.lorrenia.quasato.ktv.bean.LobbyBean

/**
 * 等待房间大厅列表
 * 各种字段：[LobbyBean]
 * 可解析对象：[List<LobbyBean>]
 */
class LobbyListTypeToken : TypeToken<List<LobbyBean>>()
