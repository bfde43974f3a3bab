/*
 * Returns the UploadManager singleton through a single accessor function.
 */
package com.lorrenia.quasato.profile

import com.lorrenia.quasato.publish.upload.UploadManager

internal object UploadManagerProvider {
    fun getUploadManager(): UploadManager = UploadManager.getInstance()
}
