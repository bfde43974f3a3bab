/*
 * Shows one tab of a singing list in a RecyclerView and forwards the tab to a lazily built
 * SingSubpagePresenter, which reports back through showData, showContent, showError and the
 * load-complete callbacks. The chosen tab list and position decide the layout, the tab key used in
 * logs, and whether pull-to-refresh stays on. Pull and load-more gestures reach the presenter
 * through a weakly held listener, while RxBus play, stop and VIP-unlock events redraw the rows.
 * Clicks arrive with the binder class and view id, which pick a sing, join, play, pause,
 * friend-recording or song-detail action, each logged to analytics. updateTabs has to run before
 * onCreateView, because loadLayout reads the tabs there.
 */
package com.lorrenia.quasato.sing

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.base.BasePresenter
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.log.ExposureReporter
import com.lorrenia.framework.log.RecommendLogParams
import com.lorrenia.framework.log.interfaces.LogParam
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.RouteUtils
import com.lorrenia.framework.utils.Router
import com.lorrenia.framework.utils.ThreadUtils
import com.lorrenia.framework.utils.collection.CollectionUtils
import com.lorrenia.framework.utils.event.RxBus
import com.lorrenia.recorderinterfacelib.RecorderLogHelper
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.link.LinkUtils
import com.lorrenia.quasato.event.SingListShownEvent
import com.lorrenia.quasato.event.VipSongUnlockEvent
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.utils.parseRank
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeList
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView
import com.lorrenia.quasato.launch.sing.SingLauncher
import com.lorrenia.quasato.nativead.NativeAdManager
import com.lorrenia.quasato.nativead.bean.NativeAdBean
import com.lorrenia.quasato.player.PlayExtras
import com.lorrenia.quasato.player.PlayerController
import com.lorrenia.quasato.player.PlayerHelper
import com.lorrenia.quasato.player.event.PlayItemEvent
import com.lorrenia.quasato.player.event.PlayStatusEvent
import com.lorrenia.quasato.player.event.PlayStopEvent
import com.lorrenia.quasato.sing.bean.SongBean
import com.lorrenia.quasato.sing.bean.TabBean
import com.lorrenia.quasato.sing.binder.BaseSingBinder
import com.lorrenia.quasato.sing.binder.NativeAdBinder
import com.lorrenia.quasato.sing.binder.SongBinder
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.util.PageLauncher
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import com.lorrenia.quasato.general.contract.SubpageContract.Presenter as SubpagePresenter
import com.lorrenia.quasato.general.contract.SubpageContract.View as SubpageView
import com.lorrenia.quasato.sing.binder.RecordingsBinder as RecordingsBinder

/**
 * Acts as the list view for the presenter, the click listener for all three binders, and the
 * native-ad binder listener.
 */
class SingSubpageFragment : BaseFragment(), View.OnClickListener,
        LogParam, SubpageView,
    BaseSingBinder.OnItemClickListener, NativeAdBinder.Listener {

    /**
     * newInstance attaches an empty Bundle, so no tab is passed through arguments; the caller
     * supplies the tabs through updateTabs.
     */
    companion object {
        fun newInstance(): SingSubpageFragment {
            val bundle = Bundle()
            val fragment = SingSubpageFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Holds the presenter through a WeakReference so the list's listener does not keep it
         * alive; once the presenter is collected, refresh and load-more gestures do nothing.
         */
        class PresenterLoadingListener(presenter: SubpagePresenter) : TypeRecyclerView.LoadingListener {
            private var presenterRef: WeakReference<SubpagePresenter>? = WeakReference(presenter)

            override fun onRefresh() {
                getPresenter()?.refresh()
            }

            override fun onLoadMore() {
                getPresenter()?.loadMore()
            }

            fun getPresenter(): SubpagePresenter? {
                return presenterRef?.get()
            }
        }
    }

    /**
     * Set only in handleTabs, to "my_songs", "collab" or "library:<key>"; getTabKey turns null
     * into "".
     */
    private var tabKey: String? = null
    /**
     * Compared with == (element equality for lists) in handleTabs, so passing an equal list with
     * the same position skips the update.
     */
    private var tabs: CopyOnWriteArrayList<TabBean>? = null
    /**
     * The last list given to showData; it decides between the error view and the list, and gives
     * the click index.
     */
    private var datas: List<Any>? = null
    private var recyclerView: TypeRecyclerView? = null
    private var emptyView: View? = null
    private var noDataView: View? = null
    private var messageText: TextView? = null
    private var refreshView: View? = null
    private var subEmptyView: View? = null
    private var iconEmpty: View? = null
    private var errorImage: ImageView? = null
    /**
     * -1 means no tab chosen yet, which makes onCreate read the position from the saved state.
     */
    private var position: Int = -1
    private var presenter: SubpagePresenter? = null
    private val adapter = MultiTypeAdapter()
    /**
     * When not empty, it adds a trend log to recording playback and is passed on to the
     * song-detail page.
     */
    private var source: String = ""
    /**
     * Built on first use, either when the presenter is created or when onViewCreated attaches the
     * list, so both share one instance.
     */
    private val nativeAdHelperLazy by lazy {
        NativeAdManager()
    }

    override fun getPresenter(): BasePresenter {
        return getSubpagePresenter()
    }

    /**
     * Casts to the contract presenter, which throws for any other type, and then calls
     * attachPresenter, which does nothing; the fragment keeps the presenter it built itself.
     */
    override fun setPresenter(presenter: Any) {
        this.attachPresenter(presenter as SubpagePresenter)
    }

    /**
     * The source page is always the same string as the tab key.
     */
    override fun getSourcePage(): String {
        return getTabKey()
    }

    override fun getTabKey(): String {
        return this.tabKey ?: ""
    }

    /**
     * The field is only assigned here, always with a SingSubpagePresenter, so the cast holds;
     * every lifecycle and click path goes through this method.
     */
    fun getSubpagePresenter(): SingSubpagePresenter {
        if (this.presenter == null) {
            this.presenter = SingSubpagePresenter(this, getNativeAdManager())
        }
        return this.presenter as SingSubpagePresenter
    }

    fun updateTabs(tabs: CopyOnWriteArrayList<TabBean>?, pos: Int) {
        this.handleTabs(tabs, pos)
    }

    fun setPlayDatasource(playDatasource: String) {
        source = playDatasource
    }

    fun attachPresenter(presenter: SubpagePresenter) {
        // ignore
    }

    /**
     * Values set by updateTabs before creation win, and the Bundle is read only for the fields
     * still unset. After the fragment is recreated, tabs is null and position is -1, so both come
     * from "tabs" and "pos". With no Bundle they stay null and -1, and handleTabs returns early
     * because nothing changed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var tabs: CopyOnWriteArrayList<TabBean>? = this.tabs
        if (this.tabs == null) {
            // The Bundle stores an ArrayList, which is copied into the CopyOnWriteArrayList type
            // the field needs.
            tabs = savedInstanceState?.getParcelableArrayList<TabBean>("tabs")?.let {
                CopyOnWriteArrayList(it)
            }
        }
        var pos: Int = this.position
        if (this.position == -1) {
            pos = savedInstanceState?.getInt("pos") ?: -1
        }
        handleTabs(tabs, pos)
    }

    /**
     * The layout id depends on the selected tab, so the tabs must already be set when the view is
     * built.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(loadLayout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.recyclerView = view.findViewById<View>(R.id.rcc_list) as TypeRecyclerView
        this.recyclerView?.run {
            layoutManager = LinearLayoutManager(this@SingSubpageFragment.context)
            setLoadMoreBesideNum(15)
            // Pull-to-refresh and load-more from the list go to the presenter's refresh and
            // loadMore.
            setLoadingListener(PresenterLoadingListener(getSubpagePresenter()))
            // Each data class gets its own binder, and the fragment receives every binder's clicks
            // through onItemClick or the ad listener.
            this@SingSubpageFragment.adapter.register(NativeAdBean::class.java,
                NativeAdBinder(this@SingSubpageFragment.context!!, this@SingSubpageFragment))
            this@SingSubpageFragment.adapter.register(Recordings::class.java,
                    RecordingsBinder(this@SingSubpageFragment.context!!, this@SingSubpageFragment))
            this@SingSubpageFragment.adapter.register(SongBean::class.java,
                    SongBinder(this@SingSubpageFragment.context!!, this@SingSubpageFragment, getTabKey(), getSourcePage()))
            setAdapter(this@SingSubpageFragment.adapter)
            // When scrolling stops, the rows on screen are bound again and exposures are flushed.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        rebindVisibleItems()
                    }
                }
            })
            // Gives the ad manager the same list the adapter is attached to.
            getNativeAdManager().attachRecyclerView(this)
        }
        this.emptyView = view.findViewById(R.id.lyt_empty)
        this.noDataView = view.findViewById(R.id.lyt_empty_no_data)
        this.refreshView = view.findViewById(R.id.ll_nodata_refresh)
        this.messageText = view.findViewById(R.id.tv_message_2)
        this.iconEmpty = view.findViewById(R.id.icon_empty)
        this.subEmptyView = view.findViewById(R.id.lyt_sub_empty)
        this.errorImage = view.findViewById(R.id.iv_loading_error)
        // The refresh button is the only view given this listener, and onClick handles only its
        // id.
        this.refreshView?.setOnClickListener(this)
        subscribeEvents()
    }

    /**
     * Each subscription is handed to addDisposable and observed on the main thread, because every
     * handler touches the adapter.
     */
    private fun subscribeEvents() {
        // Any change in play status redraws all rows, so each row's play or pause state follows
        // the player.
        addDisposable(RxBus.getInstance().toObservable(PlayStatusEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { adapter.notifyDataSetChanged() }))

        addDisposable(RxBus.getInstance().toObservable(PlayItemEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
            try {
                adapter.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }))

        addDisposable(RxBus.getInstance().toObservable(PlayStopEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
            try {
                adapter.notifyDataSetChanged()
            } catch (e: Exception) {
            }

        }))

        // Marks each song whose id matches the unlocked song and redraws the list; a failed
        // MultiTypeList cast or any other exception is swallowed.
        addDisposable(RxBus.getInstance().toObservable(VipSongUnlockEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { event ->
                    try {
                        adapter.items?.let { items ->
                            (items as MultiTypeList).itemsData.forEach { data ->
                                if (data is SongBean && data.id == event.songId) {
                                    data.isUnlockVipSongPlayad = true
                                    adapter.notifyDataSetChanged()
                                }
                            }
                        }
                    } catch (e: Exception) {

                    }
                }))
    }

    // Binds the rows that are currently on screen again.
    private fun rebindVisibleItems() {
        // Both the list and a LinearLayoutManager are required; without them, nothing is bound.
        val recyclerView = this.recyclerView ?: return
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val listDatas = adapter.items
        val firstItem = manager.findFirstVisibleItemPosition()
        // Clamps to itemCount; for example, with rows 3 to 9 visible and 8 items, the loop runs
        // 3..8, and index 8 is skipped because getOrNull returns null.
        val lastItem = Math.min(manager.findLastVisibleItemPosition(), adapter.itemCount)
        // The first and last positions come back as RecyclerView.NO_POSITION (-1) when nothing is
        // laid out, which skips the whole pass.
        if (firstItem >= 0 && lastItem >= 0) {
            for (index in firstItem..lastItem) {
                val item = if (listDatas != null) CollectionUtils.getOrNull(listDatas, index) else null
                // Positions without an attached holder give null and are skipped, so only rows
                // that already exist are bound again.
                val holder = recyclerView.findViewHolderForAdapterPosition(index)
                item?.let {
                    holder?.run {
                        adapter.onBindViewHolder(this, it)
                    }
                }
            }
            // Sends the exposures collected while rebinding.
            ExposureReporter.flush()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The list is stored as an ArrayList under the same "tabs" and "pos" keys that onCreate
        // reads.
        outState.putParcelableArrayList("tabs", tabs?.let { ArrayList(it) })
        outState.putInt("pos", this.position)
    }

    override fun onResume() {
        super.onResume()
        getSubpagePresenter().onPageResume()
    }

    /**
     * Detaches the presenter and clears the listener before the view goes away; the presenter
     * object lives on until onDestroy releases it.
     */
    override fun onDestroyView() {
        getSubpagePresenter().detach()
        recyclerView?.setLoadingListener(null)
        super.onDestroyView()
    }

    override fun onDestroy() {
        getSubpagePresenter().release()
        super.onDestroy()
    }

    override fun getTabName(): String? {
        return getSubpagePresenter().getTab()?.name
    }

    /**
     * A visible tab always refreshes. A hidden tab refreshes only when its key is "my_songs", and
     * the bounds check keeps a -1 or stale position from indexing tabs. onPageHidden then runs for
     * every hide.
     */
    override fun onVisibilityChanged(isVisible: Boolean) {
        super.onVisibilityChanged(isVisible)
        if (isVisible.not()) {
            if ((tabs?.size ?: 0) > position && position >= 0) {
                if (tabs?.get(position)?.key == "my_songs") {
                    getSubpagePresenter().refresh()
                }
            }
        } else {
            getSubpagePresenter().refresh()
        }
        if (!isVisible) {
            getSubpagePresenter().onPageHidden()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_nodata_refresh -> {
                // Refreshes only while a network is available; otherwise it shows the
                // network-error toast.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    getSubpagePresenter().refresh()
                } else {
                    DeviceUtils.showNetworkErrorToast(context)
                }
            }
        }
    }

    /**
     * Turns off the loading state, shows either the empty state or the list, and hands the list to
     * the adapter. Pull-to-refresh is switched off after the first non-empty result on every tab
     * except "my_songs".
     */
    override fun showData(datas: List<Any>) {
        this.datas = datas

        recyclerView?.run {
            setIsNeedLoading(false)
        }

        if (CollectionUtils.isEmpty(datas)) {
            showEmptyState()
        } else {
            noDataView?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
        }
        adapter.items = datas
        adapter.notifyDataSetChanged()

        if (!datas.isEmpty()) {
            if (tabs?.get(position)?.key != "my_songs") {
                recyclerView?.setPullRefreshEnabled(false)
            }
        }

        // Posting to the list runs the rebind after the new data is laid out, when the visible
        // positions are valid.
        recyclerView?.post {
            rebindVisibleItems()
        }

        // The shown event is sent 1500 ms later on the main thread, for empty and non-empty lists
        // alike.
        ThreadUtils.getMainHandler().postDelayed({
            RxBus.getInstance().post(SingListShownEvent())
        }, 1500)
    }

    /**
     * Hides both empty views, turns loading back on and asks the list to refresh.
     */
    override fun showContent() {
        noDataView?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE

        recyclerView?.run {
            setIsNeedLoading(true)
            refresh()
        }

    }

    override fun onListChanged(datas: List<Any>?) {
        // do nothing.
    }

    /**
     * The "collab" and "my_songs" tabs share one layout, and every other key uses the general
     * subpage layout; with tabs unset, both checks are null, so the general layout is picked.
     */
    private fun loadLayout(): Int {
        return if (tabs?.get(position)?.key == "collab" || tabs?.get(position)?.key == "my_songs") {
            R.layout.fragment_sing_collab_msong
        } else {
            R.layout.fragment_sing_subpage
        }
    }

    /**
     * Ends the load-more indicator; hasMore is not read.
     */
    override fun stopLoadMore(hasMore: Boolean) {
        recyclerView?.loadMoreComplete()
    }

    override fun onLoadComplete() {
        recyclerView?.refreshComplete()
    }

    /**
     * A load failure uses the network variant of the error state, with the no-signal image and the
     * network message.
     */
    override fun showLoadError() {
        showErrorState(true)
    }

    /**
     * The message text is not shown; the generic API-error image and the no-content text are used
     * instead.
     */
    override fun showError(errMsg: String) {
        showErrorState()
    }

    private fun showEmptyState() {

        // With rows already present, the list stays visible and both empty views are hidden.
        if (datas?.isNotEmpty() == true) {
            recyclerView?.visibility = View.VISIBLE
            emptyView?.visibility = View.GONE
            noDataView?.visibility = View.GONE
            return
        }
        // Offline, an empty result shows the network error; online, it shows the no-data view.
        if (NetworkUtils.isNetworkAvailable(context).not()) {
            showLoadError()
        } else {
            recyclerView?.visibility = View.GONE
            noDataView?.visibility = View.VISIBLE
            emptyView?.visibility = View.GONE
        }
    }

    /**
     * Recording rows join on btn_sing and play otherwise; song rows sing, toggle playback, open a
     * friend's recording or open song detail.
     */
    override fun <T : BaseSingBinder<*, *>, E : Parcelable?> onItemClick(view: View, type: Class<T>, item: E?) {
        if (item != null) {
            // indexOf gives -1 when the item is not in datas and 0 when datas is null; that index
            // goes into every log and launch.
            val index = this.datas?.indexOf(item) ?: 0
            if (type == RecordingsBinder::class.java) {
                val recordings = item as Recordings
                when (view.id) {
                    R.id.btn_sing -> {
                        RecorderLogHelper.saveEntrance(getTabKey(), getSourcePage(), index)
                        SingLauncher.startJoin(context, recordings, index, this)
                        val map = mapOf("song_id" to recordings.song.id, "index" to index, "form" to "join")
                        AnalyticsTracker.getInstance().logClick(getTabKey(), "enter_recording", getSourcePage(), map)
                    }
                    else -> {
                        val extras = PlayExtras.fromLog(LogRecordBean.obtain(getTabKey(), getSourcePage(), index))
                        if (source.isNotEmpty()) {
                            extras.setTrendLog(TweetTrendLogBean(source, "-1", -1, "", ""))
                        }
                        PlayerHelper.playRecording(recordings, extras, getSourcePage())
                    }
                }
            } else if (type == SongBinder::class.java) {
                val songBean = item as SongBean
                val param = mapOf("song_id" to songBean.id, "index" to index, "form" to "sing").toMutableMap()
                RecommendLogParams(songBean.rInfo, getTabKey(), "${index}").appendTo(param)
                when (view.id) {
                    R.id.btn_sing -> {
                        RecorderLogHelper.saveEntrance(getTabKey(), getSourcePage(), index)
                        // Wraps the song in a new Recordings carrying its recommendation info,
                        // because the sing launcher takes a recording.
                        var recordings = Recordings()
                        recordings.song = songBean
                        recordings.rInfo = songBean.rInfo
                        SingLauncher.startSing(context, recordings, -1, index, this, null, null, false, false, RecommendLogParams(songBean.rInfo, getTabKey(), "${index}"))
                        AnalyticsTracker.getInstance().logClick(getTabKey(), "sing_button", getSourcePage(), param)
                    }
                    R.id.iv_play_state -> {
                        songBean.rankList?.let {
                            // Plays the first entry of rankList; a null entry ends the block
                            // without playing or logging.
                            val recordings = it[0] as Recordings? ?: return@let
                            var extras: PlayExtras
                            var action = "play"
                            // While the player is busy with this same recording, the click pauses
                            // and logs "pause". In every other case, this recording starts as a
                            // recommendation and "play" is logged.
                            if (PlayerController.get().isPlaying() || PlayerController.get().isPreparing()) {
                                if (PlayerHelper.getCurrentItem()?.isSameRecording(recordings.recording.id) == true) {
                                    PlayerController.get().pause()
                                    action = "pause"
                                } else {
                                    extras = PlayExtras.fromLog(LogRecordBean.obtain(getTabKey(), getSourcePage(), index))
                                    extras.setTrendLog(TweetTrendLogBean(ResourceUtils.getStringFormatted(R.string.sing_play_cover, getTabKeyLowerCase()), index.toString(), recordings.recording?.grade?.orEmpty().parseRank(), songBean.rInfo, ""))
                                    recordings.rInfo = songBean.rInfo
                                    PlayerHelper.playRecommend(recordings, extras, getSourcePage())
                                }
                            } else {
                                extras = PlayExtras.fromLog(LogRecordBean.obtain(getTabKey(), getSourcePage(), index))
                                extras.setTrendLog(TweetTrendLogBean(ResourceUtils.getStringFormatted(R.string.sing_play_cover, getTabKeyLowerCase()), index.toString(), recordings.recording?.grade?.orEmpty().parseRank(), songBean.rInfo, ""))
                                recordings.rInfo = songBean.rInfo
                                PlayerHelper.playRecommend(recordings, extras, getSourcePage())
                            }
                            // Logs the action taken along with the recording id and the two
                            // recommendation flags.
                            val params = MapUtils.build("song_id", songBean.id, "index", index, "action", action, "recording_id", recordings.getRecording().id).apply {
                                addRecommendParams(songBean, this)
                            }


                            AnalyticsTracker.getInstance().logClick(getTabKey(), "sing_recommend_click", getSourcePage(), params)

                            // Redraws the rows so the play icon shows the new player state.
                            adapter.notifyDataSetChanged()
                        }
                    }
                    R.id.ll_following_sing -> {
                        // Acts only when there is a recommended friend recording id, and opens its
                        // detail page with the friend source appended.
                        if (songBean?.recommendRecordingId?.isNullOrEmpty() == false) {
                            val params = MapUtils.build("song_id", songBean.id, "index", index,
                                    "recording_id", songBean.recommendRecordingId).apply {
                                addRecommendParams(songBean, this)
                            }
                            AnalyticsTracker.getInstance().logClick(getTabKey(), "sing_friend_click", getSourcePage(), params)
                            Router.open(context, LinkUtils.appendSource(RouteUtils.recordingDetailUrl(songBean.recommendRecordingId), ResourceUtils.getStringFormatted(R.string.sing_play_friend, getTabKeyLowerCase())))
                        }
                    }
                    else -> {
                        // Any other view on a song row opens the song's detail page.
                        AnalyticsTracker.getInstance().logClick(getTabKey(), "song_detail", getSourcePage(), param)
                        PageLauncher.openSongDetail(context, songBean.title, songBean.id, getTabKey(), source)
                    }
                }
                // Flushes exposures after song clicks only; recording clicks do not flush.
                ExposureReporter.flush()
            }
        }
    }

    /**
     * Writes 1 or 0 flags; for example, an empty rankList with recommenDesc "a" gives
     * recommend_recording 0 and friend_recording 1. A null songBean counts as empty for both.
     */
    private fun addRecommendParams(songBean: SongBean?, params: MutableMap<String, Any>) {
        if (CollectionUtils.isEmpty(songBean?.rankList)) {
            params.put("recommend_recording", 0)
        } else {
            params.put("recommend_recording", 1)
        }
        if (songBean?.recommenDesc.isNullOrEmpty()) {
            params.put("friend_recording", 0)
        } else {
            params.put("friend_recording", 1)
        }
    }

    private fun getTabKeyLowerCase(): String? {
        // Returns "" when no tab is selected or the list is empty, and null when the key itself is
        // null.
        return if (position <= -1 || CollectionUtils.isEmpty(tabs)) "" else tabs?.get(position)?.key?.lowercase()
    }

    /**
     * Ignores a repeat of the same tabs and position. Otherwise it stores both, builds tabKey, and
     * gives the selected tab to the presenter; for example, key "pop" gives "library:pop".
     */
    private fun handleTabs(tabs: CopyOnWriteArrayList<TabBean>?, pos: Int) {
        if (this.tabs == tabs && this.position == pos) {
            return
        }

        this.tabs = tabs
        this.position = pos

        when (tabs?.get(pos)?.key) {
            "my_songs" -> {
                this.tabKey = "my_songs"
                getSubpagePresenter().setTab(tabs?.get(pos))
            }
            "collab" -> {
                this.tabKey = "collab"
                getSubpagePresenter().setTab(tabs?.get(pos))
            }
            else -> {
                this.tabKey = "library:${tabs?.get(pos)?.key}"
                getSubpagePresenter().setTab(tabs?.get(pos))
            }
        }
        // Marks the fragment as prepared once a tab has been applied.
        isPrepared = true
    }


    /**
     * Only shows the error view when there is no data, so a failed refresh keeps a loaded list.
     * The isNetworkError flag chooses the message and image.
     */
    private fun showErrorState(isNetworkError: Boolean? = false) {
        recyclerView?.setIsNeedLoading(false)
        if (datas?.isNotEmpty() != true) {
            recyclerView?.visibility = View.GONE
            noDataView?.visibility = View.GONE
            emptyView?.visibility = View.VISIBLE
            messageText?.visibility = View.VISIBLE
            messageText?.text = ResourceUtils.getString(if (isNetworkError == true) R.string.network_error else R.string.trend_no_content_tips)

            errorImage?.setImageResource(
                when (isNetworkError) {
                    true -> R.drawable.iv_no_signal
                    else -> R.drawable.common_icon_api_error
                }
            )

            // Stretches the error view from its top edge to the screen bottom minus a margin; for
            // example, with a 2000 px screen, a top of 400 and a 150 px margin, the height is
            // 1450. The isAdded check is needed because resources throws when the fragment is
            // detached.
            emptyView?.let {
                if (isAdded) {
                    val location = IntArray(2)
                    it.getLocationOnScreen(location)
                    it.layoutParams.height = DeviceUtils.getScreenHeight() - location[1] - resources.getDimensionPixelSize(R.dimen.margin_normal_50)
                }
            }

        } else {
            recyclerView?.visibility = View.VISIBLE
            emptyView?.visibility = View.GONE
            noDataView?.visibility = View.GONE
        }
    }

    /**
     * Returns the lazily built manager, so the presenter and the list share one instance.
     */
    private fun getNativeAdManager() = nativeAdHelperLazy
}
