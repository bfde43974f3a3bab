package com.lorrenia.log

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes log lines of the enabled modules to files/xlog/<module>.log. Off until [setEnabled];
 * only modules passed to [enableModule] are written.
 */
object FileLogger {
    private var dir: File? = null
    private var enabled = false
    private val modules = HashSet<String>()

    @JvmStatic
    fun init(context: Context) {
        dir = File(context.filesDir, "xlog")
    }

    @JvmStatic
    fun setEnabled(on: Boolean) {
        enabled = on
    }

    @JvmStatic
    fun enableModule(module: String) {
        modules.add(module)
    }

    @JvmStatic
    @Synchronized
    fun log(module: String, msg: String) {
        val d = dir ?: return
        if (!enabled || module !in modules) return
        d.mkdirs()
        val time = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
        File(d, "$module.log").appendText("$time $msg\n")
    }
}
