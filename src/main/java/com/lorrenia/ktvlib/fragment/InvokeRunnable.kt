/*
 * Runnable adapter that runs a Kotlin function and ignores its return value.
 */
package com.lorrenia.ktvlib.fragment

private class InvokeRunnable(private val action: () -> Any) : Runnable {
    override fun run() {
        action.invoke()
    }
}
