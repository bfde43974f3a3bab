package com.lorrenia.ktvlib.listener

/**
 * Receives the room's event codes (gateway, engine and screen codes). An event with one argument
 * is the same event whether it is sent as onEvent(code, arg, obj) or onEventWithArg, and an error
 * event with two arguments is onEventWithArgs.
 */
interface PartyRoomEventListener {
    fun onEvent(code: Int, obj: Any?)

    fun onEventWithArg(code: Int, arg1: Int, obj: Any?)

    fun onEventWithArgs(code: Int, arg1: Int, arg2: Int, obj: Any?)

    fun onEvent(code: Int, arg1: Int, obj: Any?) = onEventWithArg(code, arg1, obj)

    fun onErrorEvent(code: Int, arg1: Int, arg2: Int, obj: Any?) = onEventWithArgs(code, arg1, arg2, obj)
}
