package com.lorrenia.imsdk.entity

/**
 * One message of the own IM: conversation type code (1 private, 2 group), sender and target
 * IM ids, the content's type name and its JSON body.
 */
data class ImMissive(
    val conversationType: Int,
    val from: String?,
    val to: String?,
    val contentType: String,
    val content: String,
    val timestamp: Long = System.currentTimeMillis()
)
