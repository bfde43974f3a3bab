package com.lorrenia.live.module.gift.util

import com.lorrenia.framework.App
import com.opensource.svgaplayer.SVGAParser
import java.io.File
import java.io.FileInputStream

/** Decodes an SVGA animation file on disk; a missing file is an error. */
object SvgaLoader {
    @JvmStatic
    fun load(path: String, completion: SVGAParser.ParseCompletion) {
        val file = File(path)
        if (!file.isFile) {
            completion.onError()
            return
        }
        SVGAParser(App.INSTANCE).decodeFromInputStream(FileInputStream(file), path, completion, true)
    }
}
