/*
 * Shows a selectable list of music entries that comes through the shared MusicSelectionCache
 * singleton, not through the intent. createIntent must run first so the cache holds the list.
 * onCreate reads that list and binds it to a LegoAdapter with MusicSelectBinder. The select-all
 * row toggles every entry not marked isRepeatAdd. Done moves the selected entries into
 * secondaryMusicList and clears musicList, and onDestroy also clears it unless the activity is
 * only being recreated.
 */
package com.lorrenia.voicex

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoAdapter
import com.lorrenia.framework.base.BaseActivity
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.ktvlib.R
import com.lorrenia.voicex.adapter.MusicSelectBinder
import com.lorrenia.voicex.music.bean.MusicSelectBean
import com.lorrenia.voicex.musiccache.MusicSelectionCache

class MusicSearchSelectActivity : BaseActivity() {
  /**
   * Starts false, so the first tap on the select-all row selects everything eligible.
   */
  private var selectAll = false
  private val ivBack: ImageView by bindView(R.id.back_iv)
  private val tvTitle: TextView by bindView(R.id.title_tv)
  private val ivSearch: ImageView by bindView(R.id.search_iv)

  private val rvList: RecyclerView by bindView(R.id.type_recycler_view)
  private val adapter = LegoAdapter()
  private val ivSelectAll: ImageView by bindView(R.id.local_music_select_all)
  private val lySelectAll: View by bindView(R.id.local_music_select_all_lay)
  private val tvSelectDone: TextView by bindView(R.id.local_music_select_done)

  private var musicList: ArrayList<MusicSelectBean>? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_music_select)
    musicList = MusicSelectionCache.instance.musicList
    ivSearch.visibility = View.GONE
    tvTitle.text = getString(R.string.voicex_music_select_music)
    ivBack.setOnClickListener {
      finish()
    }
    rvList.addItemDecoration(MusicSearchSelectItemDecoration())
    lySelectAll.setOnClickListener {
      selectAll = !selectAll
      ivSelectAll.isSelected = selectAll
      musicList?.forEach {bean ->
        if (!bean.isRepeatAdd) {
          bean.isSelect = selectAll
          if (selectAll) {
            bean.musicBean?.addTime = System.currentTimeMillis()
          } else {
            bean.musicBean?.addTime = 0L
          }
        }
      }
      musicList?.let {musicList->
        adapter.commitData(musicList)
      }
    }

    tvSelectDone.setOnClickListener{
      // Gathers every bean with isSelect set, including repeat-added ones whose flag the toggle
      // never changed.
      val checkList = ArrayList<MusicSelectBean>()
      musicList?.forEach {bean ->
        if (bean.isSelect) {
          checkList.add(bean)
        }
      }
      MusicSelectionCache.instance.musicList = null
      MusicSelectionCache.instance.secondaryMusicList = checkList
      finish()
    }

    rvList.layoutManager = LinearLayoutManager(this)
    adapter.register(MusicSelectBinder())
    rvList.adapter = adapter
    musicList?.let {musicList->
      adapter.commitData(musicList)
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // A configuration change recreates the activity, which reads the list from the cache again in
    // onCreate, so the list is kept then.
    if (!isChangingConfigurations) {
      MusicSelectionCache.instance.musicList = null
    }
  }

  companion object {

    fun createIntent(ctx: Context, list:ArrayList<MusicSelectBean>): Intent {
      // The list goes into the process-wide cache; the returned intent carries no extras.
      MusicSelectionCache.instance.musicList = list
      return Intent(ctx, MusicSearchSelectActivity::class.java)
    }
  }
}
