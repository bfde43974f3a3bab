package com.lorrenia.quasato.general.props

/** Capturing with a prop. */
object PropsLoader {
    /** How a capture with prop [id] goes. */
    interface PropsCaptureListener {
        fun onCaptureStart(id: Long)
        fun onCaptureProgress(id: Long, progress: Float)
        fun onCaptureSuccess(id: Long, path: String?)
        fun onCaptureError(id: Long, errorMsg: String)
    }
}
