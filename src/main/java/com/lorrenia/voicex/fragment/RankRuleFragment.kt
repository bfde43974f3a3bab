/*
 * Builds one leaderboard page from three arguments, which newInstance packs into a StringTriple
 * under rank_params. onViewCreated registers every row type the list may hold, for both users and
 * rooms. RankModel then loads the first page on an IO thread, and the rows are committed on the
 * main thread; a failure commits a single empty-state row with a network-error message. RankModel
 * reports the rules link through onRuleHref, which stores it for getRuleUrl. The load is disposed
 * in onDestroyView.
 */
package com.lorrenia.voicex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.component.NoMoreDataComponent
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.ktvlib.R
import com.lorrenia.voicex.adapter.RankDividerAdapter
import com.lorrenia.voicex.adapter.RankHeaderAdapter
import com.lorrenia.voicex.adapter.RankUserAdapter
import com.lorrenia.voicex.adapter.RoomRankAdapter
import com.lorrenia.voicex.adapter.RoomRankEmptyAdapter
import com.lorrenia.voicex.adapter.RoomRankFooterAdapter
import com.lorrenia.voicex.adapter.RoomRankHeaderAdapter
import com.lorrenia.voicex.model.RankModel
import com.lorrenia.voicex.parcel.StringTriple
import com.smilehacker.lego.LegoAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * One leaderboard page: session ("cur_session"/"previous_session"), type ("rooms"/"stars"/
 * "gifters") and time ("week"/"month") go to RankModel; its rows fill the list and the rules
 * link it reports is kept for RankOuterFragment's rules tap.
 */
class RankRuleFragment : Fragment(), RankModel.RuleHrefListener {

    companion object {
        fun newInstance(session: String, type: String, time: String): RankRuleFragment {
            return RankRuleFragment().apply {
                arguments = Bundle().apply {
                    // firstText holds the session, secondText the type and thirdText the time, and
                    // onViewCreated reads them with those meanings.
                    putParcelable("rank_params", StringTriple().apply {
                        firstText = session
                        secondText = type
                        thirdText = time
                    })
                }
            }
        }
    }

    /**
     * Stays null until RankModel calls onRuleHref, so getRuleUrl returns null until then.
     */
    private var ruleUrl: String? = null
    private var disposable: Disposable? = null
    val adapter = LegoAdapter()

    fun getRuleUrl(): String? = ruleUrl

    override fun onRuleHref(ruleHref: String?) {
        ruleUrl = ruleHref
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rank_rule, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the arguments are missing, an empty StringTriple is used, so the page counts as not
        // previous and the type is empty.
        val params = arguments?.getParcelable<StringTriple>("rank_params") ?: StringTriple()
        // Only the exact string previous_session sets this. It is passed to both header adapters,
        // and in RoomRankHeaderAdapter it hides the countdown.
        val previous = params.firstText == "previous_session"
        // Both user and room row types are registered, so any rows the type produces can be bound.
        adapter.register(RankHeaderAdapter("page_rank", params.secondText.orEmpty(), previous))
        adapter.register(RoomRankHeaderAdapter(previous))
        adapter.register(RankDividerAdapter())
        adapter.register(RankUserAdapter("page_rank", params.secondText.orEmpty()))
        adapter.register(RoomRankAdapter())
        adapter.register(RoomRankFooterAdapter())
        adapter.register(RoomRankEmptyAdapter())
        adapter.register(NoMoreDataComponent())
        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@RankRuleFragment.adapter
        }
        val model = RankModel(params)
        // The listener is set before loadData, so a rules link reported during the load reaches
        // this fragment.
        model.listener = this
        // loadData(true, null) asks for the first page. A null items list is committed as an empty
        // list.
        disposable = model.loadData(true, null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ adapter.commitData(it.items.orEmpty()) }, {
                // On any error the list is replaced by a single empty-state row showing the
                // placeholder picture and the network-error text.
                adapter.commitData(listOf(RoomRankEmptyAdapter.RoomRankEmptyModel(R.drawable.voicex_placeholder_image,
                    ResourceUtils.getString(R.string.network_error))))
            })
    }

    override fun onDestroyView() {
        // Disposing here stops the load's callbacks once the fragment's view is destroyed.
        disposable?.dispose()
        super.onDestroyView()
    }
}
