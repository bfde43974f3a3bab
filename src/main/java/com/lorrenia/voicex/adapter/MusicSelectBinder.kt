package com.lorrenia.voicex.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.ktvlib.R
import com.lorrenia.voicex.music.bean.MusicSelectBean
import com.smilehacker.lego.LegoComponent

/**
 * A song row of the song picker. A tap picks or unpicks the song (stamping or clearing its
 * addTime); a song already in the playlist shows as picked and cannot be changed.
 */
class MusicSelectBinder : LegoComponent<MusicSelectBinder.MusicSelectHolder, MusicSelectBean>() {

    override fun getViewHolder(parent: ViewGroup): MusicSelectHolder =
        MusicSelectHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_music_select, parent, false))

    override fun onBindData(holder: MusicSelectHolder, model: MusicSelectBean) {
        holder.txtName.text = model.musicBean?.musicName ?: model.musicBean?.musicPath?.substringAfterLast('/')
        holder.imgCheck.isSelected = model.isSelect || model.isRepeatAdd
        holder.imgCheck.isEnabled = !model.isRepeatAdd
        holder.itemView.setOnClickListener {
            if (model.isRepeatAdd) return@setOnClickListener
            model.isSelect = !model.isSelect
            model.musicBean?.addTime = if (model.isSelect) System.currentTimeMillis() else 0L
            holder.imgCheck.isSelected = model.isSelect
        }
    }

    class MusicSelectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtName: TextView by bindView(R.id.txt_music_name)
        val imgCheck: ImageView by bindView(R.id.img_music_check)
    }
}
