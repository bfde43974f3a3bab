package com.lorrenia.quasato.controller

/** Playback of an audio file by the voice engine; a listener hears when the file has played out. */
class AudioPlayController {
    interface OnPlayCompleteListener {
        fun onPlayComplete()
    }
}
