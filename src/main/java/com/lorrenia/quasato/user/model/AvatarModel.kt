package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

/** An avatar upload: the image as base64 text, its MIME type and what it is for ("profile"). */
class AvatarModel(
    @SerializedName("image") val image: String?,
    @SerializedName("content_type") val contentType: String?,
    @SerializedName("type") val type: String?
)
