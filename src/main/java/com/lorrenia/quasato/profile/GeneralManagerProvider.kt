/*
 * Returns the GeneralManager singleton through a single accessor function.
 */
package com.lorrenia.quasato.profile

import com.lorrenia.quasato.general.manager.GeneralManager

internal object GeneralManagerProvider {
    fun getGeneralManager(): GeneralManager = GeneralManager.getInstance()
}
