/*
 * Factory usable as a lambda: each call returns a new, empty SeatInfo list with an initial
 * capacity of 8.
 */
package com.lorrenia.ktvlib.fragment

import com.lorrenia.quasato.ktv.bean.SeatInfo

object SeatListInitializer : () -> ArrayList<SeatInfo> {
    override fun invoke() : ArrayList<SeatInfo> = createSeatList()

    fun createSeatList(): ArrayList<SeatInfo> {
        return ArrayList<SeatInfo>(8)
    }
}
