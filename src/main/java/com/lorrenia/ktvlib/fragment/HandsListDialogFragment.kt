/*
 * Lists raised hands in a dialog through a LegoAdapter that knows three row kinds: a settings row
 * that always comes first, then either the current hands or a single empty row. setData keeps the
 * list and rebuilds every row through commit, while notifyItem refreshes one row already shown
 * without rebuilding. The row adapters are registered in onViewCreated with whatever click
 * listener was stored by then, so setAdapterClickListener has to be called before the view is
 * created.
 */
package com.lorrenia.ktvlib.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.adapter.ClubRaisedConfAdapter
import com.lorrenia.ktvlib.adapter.ClubRaisedEmptyAdapter
import com.lorrenia.ktvlib.adapter.ClubRaisedHandAdapter
import com.lorrenia.quasato.general.view.recyclerview.ItemClickListener
import com.smilehacker.lego.LegoAdapter

/**
 * The host's list of raised hands: a settings row, then one row per raised hand (or the empty
 * row). A row's action goes to the click listener, which pulls that user to a seat.
 */
class HandsListDialogFragment : DialogFragment() {
    companion object {
        @JvmStatic
        fun create(): HandsListDialogFragment = HandsListDialogFragment()
    }

    private var clickListener: ItemClickListener? = null
    private val adapter = LegoAdapter()
    private var hands: List<ClubRaisedHandAdapter.ClubRaisedHandModel> = emptyList()

    fun setAdapterClickListener(listener: ItemClickListener) {
        clickListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_club_hands_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no listener stored yet, the rows get one that does nothing, and a listener set
        // later never reaches the adapters registered here.
        val listener = clickListener ?: object : ItemClickListener {
            override fun onItemClick(view: View, item: Any?, extra: Array<Any>?) {}
        }
        adapter.register(ClubRaisedConfAdapter(listener))
        adapter.register(ClubRaisedHandAdapter(listener))
        adapter.register(ClubRaisedEmptyAdapter())
        view.findViewById<RecyclerView>(R.id.rcy_hands).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        // Hands passed to setData before the view existed are shown from here.
        commit()
    }

    fun setData(list: List<ClubRaisedHandAdapter.ClubRaisedHandModel>) {
        hands = list
        commit()
    }

    fun getData(): List<ClubRaisedHandAdapter.ClubRaisedHandModel> = hands

    fun notifyItem(model: ClubRaisedHandAdapter.ClubRaisedHandModel) {
        adapter.notifyModelChanged(model)
    }

    private fun commit() {
        val rows = mutableListOf<Any>(ClubRaisedConfAdapter.ClubRaisedConfModel())
        // Two hands give three rows (settings, then both hands); an empty list gives the settings
        // row and then the empty row.
        if (hands.isEmpty()) rows.add(ClubRaisedEmptyAdapter.ClubRaisedEmptyModel()) else rows.addAll(hands)
        adapter.commitData(rows)
    }
}
