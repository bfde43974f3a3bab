/*
 * Built through Builder with a PartyModule; inject then points a fragment's event sending at the
 * module's activity.
 */
package com.lorrenia.ktvlib.di

import com.lorrenia.ktvlib.fragment.BaseFragment

/** Hands a party room fragment its screen (from the module). */
class PartyComponent private constructor(private val module: PartyModule) {
    fun inject(fragment: BaseFragment) {
        // A null activity is ignored, so the fragment keeps the one it got in onAttach.
        fragment.bindActivity(module.activity)
    }

    class Builder {
        private var module: PartyModule? = null

        fun partyModule(module: PartyModule): Builder = apply { this.module = module }

        /**
         * Throws IllegalStateException when partyModule was never called.
         */
        fun build(): PartyComponent = PartyComponent(module ?: throw IllegalStateException("PartyModule not set"))
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
