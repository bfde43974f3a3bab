package com.lorrenia.live.module.emoji.bean

import com.google.gson.annotations.SerializedName

/** An emoji users can send on a seat: its id, its animation ("dir/name.svga") and kind (1: picture frames). */
class EmojiInfoEntity : Cloneable {
    @SerializedName("emoji_id")
    var emojiId: Int = 0
    @SerializedName("image_svga")
    var imageSvga: String = ""
    @SerializedName("type")
    var type: Int = 0

    public override fun clone(): Any = super.clone()
}
