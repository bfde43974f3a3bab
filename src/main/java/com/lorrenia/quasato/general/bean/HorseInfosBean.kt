package com.lorrenia.quasato.general.bean

import com.lorrenia.live.module.gift.resource.GiftResourceManager
import java.io.File

/** The entrance ("horse") animations on offer: each with a main and a backup download link. */
class HorseInfosBean {
    var list: List<HorseInfoData>? = null

    class HorseInfoData {
        var horse_id: Int = 0
        var movie_url: String? = null
        var movie_backup_url: String? = null

        /** The link being downloaded: 1 the main one, 2 the backup. */
        @Transient
        var crtSourceType: Int = 1

        val movieSourcePath: String?
            get() = if (crtSourceType == 2) movie_backup_url else movie_url

        /** The file's name under the gift resource folder (one name for both links). */
        val movieLocalFileName: String
            get() = "horse_$horse_id.svga"

        val localFolderPath: String
            get() = File(GiftResourceManager.getInstance().directory, movieLocalFileName).path
    }
}
