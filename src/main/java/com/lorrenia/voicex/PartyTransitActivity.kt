/*
 * Routes an incoming party-room request to PartyActivity, waiting for the gateway session when
 * needed. onCreate resolves the room id from a RoomBean extra, a roomId string extra or the link's
 * query. It then asks MyRoomPresenter for the user's own room, forwards at once, or subscribes to
 * gateway login events and checks the connection state. The loading layout is inflated lazily, and
 * a five-second check closes the page if the gateway still isn't connected. The forward, error and
 * timeout paths all end in finish().
 */
package com.lorrenia.voicex

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.event.EventBus
import com.lorrenia.framework.utils.ext.StringUtils
import com.lorrenia.ktvlib.KtvRouter
import com.lorrenia.ktvlib.PartyActivity
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.config.TransitThemeConfig
import com.lorrenia.ktvlib.manager.BubbleUsageStore
import com.lorrenia.log.Logger
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.online.smgateway.GlobalGatewayManager
import com.lorrenia.quasato.online.smgateway.event.GatewayLoginSuccessEvent
import com.lorrenia.quasato.online.smgateway.server.GatewaySessionManager
import com.lorrenia.quasato.online.smgateway.session.GatewayState
import com.lorrenia.voicex.contract.TransitContract
import com.lorrenia.voicex.fragment.TransitFragment
import com.lorrenia.voicex.home.MyRoomPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class PartyTransitActivity : MvpActivity<TransitContract.Presenter, TransitContract.View>(), TransitContract.View {
  private var transitFragment: TransitFragment? = null
  private var loadingView: STLoadingView? = null
  private var layoutInflated = false
  private var roomId: Long = 0
  private var isMyRoom: Boolean = false

  private val logTag = "party_transit"

  override fun getPageName(): String = sourceName
  override fun createPresenter(): TransitContract.Presenter = MyRoomPresenter()

  override fun onCreate(savedInstanceState: Bundle?) {
    // Use the white transit theme when started over the configured page
    if (StateManager.getInstance().getActivityCount() == 1) {
      val simpleName = StateManager.getInstance().topActivity?.javaClass?.simpleName
      if (simpleName.equals(TransitThemeConfig.getWhiteThemeActivityName(), true)) {
        setTheme(R.style.RoomTransitWhite)
      }
    }

    // setTheme runs before super.onCreate and any setContentView, so the chosen theme applies to
    // views inflated later.
    super.onCreate(savedInstanceState)

    // Stays true only when AppSettings.ignoreRoomLock is set or the current BubbleUsageStore room
    // has this roomId: already in room 42 and asked for 42 forwards at once, while being asked for
    // 7 waits for the gateway.
    var ignoreRoomLock = true
    // A room link (imy://party_room?roomId=) carries the id in its query: it goes on as the extra.
    intent.data?.getQueryParameter("roomId")?.let { if (!intent.hasExtra("roomId")) intent.putExtra("roomId", it) }
    val dataBean = intent.getParcelableExtra<RoomBean>("ktv_room_bean")
    // The bean's id wins over the string extra, so with no bean a "123" extra gives 123.
    roomId = dataBean?.id ?: StringUtils.parseLong(intent.getStringExtra("roomId"))
    // Kotlin's toBoolean gives true only for "true" in any letter case; any other text gives
    // false.
    intent.getStringExtra("my_room")?.let {
      isMyRoom = it.toBoolean()
    }

    if (isMyRoom) {
      presenter.requestMyRoom()
    } else {
      // Unless the lock is ignored, only skip waiting for the gateway when already in this room
      if (!AppSettings.ignoreRoomLock) {
        if (BubbleUsageStore.isInRoom()) {
          val roomDataBean = BubbleUsageStore.getCurrentRoom()
          if (roomDataBean == null || roomDataBean.id != roomId) ignoreRoomLock = false
        } else {
          ignoreRoomLock = false
        }
      }

      if (ignoreRoomLock) {
        Logger.log(logTag, "ignoreRoomLock")
        openPartyActivity()
        finish()
      } else {
        // Subscribing before handleTransit means a login event raised after the connect call below
        // is still received.
        waitForGatewayLogin()
        handleTransit()
      }
    }
  }

  private fun waitForGatewayLogin(){
    addDisposable(
        EventBus.getInstance().toObservable(GatewayLoginSuccessEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
          Logger.log(logTag, "GatewayLoginSuccessEvent to preJoinRoom")
          hideLoadingView()
          preJoinRoom()
        })
  }

  private fun handleTransit() {
    Logger.log(logTag, "handleTransit")
    // NOT_CONNECT reloads gateway info and CONNECTING calls connect; both show loading and start
    // the timeout. CONNECTED forwards immediately, and any other state leaves the page unchanged.
    when (GatewaySessionManager.getConnectState()) {
      GatewayState.NOT_CONNECT -> {
        if (AppConfig.isDebug()) {
          ToastUtils.showDebugMessage("gateway not connect")
        }
        Logger.log(logTag, "gateway not connect")
        GlobalGatewayManager.shared.loadGatewayInfo()
        showLoading()
        startTimeoutCheck()
      }
      GatewayState.CONNECTING -> {
        if (AppConfig.isDebug()) {
          ToastUtils.showDebugMessage("gateway connecting")
        }
        Logger.log(logTag, "gateway connecting")
        showLoading()
        startTimeoutCheck()
        GatewaySessionManager.connect()
      }
      GatewayState.CONNECTED -> {
        preJoinRoom()
      }
      else -> {
      }
    }
  }

  override fun showLoading() {
    // Inflates the transit layout at most once; until then loadingView is null and hideLoadingView
    // has no effect.
    if (layoutInflated.not()) {
      layoutInflated = true
      setContentView(R.layout.activity_party_transit)
      loadingView = findViewById<STLoadingView>(R.id.st_loading_view)
    }

  }

  private fun startTimeoutCheck() {
    // Runs once on the main thread after 5 seconds. If the gateway is still not connected and the
    // activity is alive, it flushes the logs and finishes the page.
    addDisposable(AndroidSchedulers.mainThread().scheduleDirect({
      if (GatewaySessionManager.getConnectState() != GatewayState.CONNECTED && ActivityUtils.isAlive(this)) {
        Logger.log(logTag, "check time out")
        Logger.flush()
        finish()
      }
    }, 5, TimeUnit.SECONDS))
  }

  fun onJoinRoomSuccess() {
    Logger.log(logTag, "preJoinRoom success roomId: $roomId")
    // The fragment is told about the join only while it is attached.
    if (transitFragment?.isAdded == true) {
      transitFragment?.onRoomJoined()
    }
    openPartyActivity()
    finish()
  }

  private fun hideLoadingView() {
    loadingView?.visibility = View.GONE
  }

  /**
   * Logs the room and goes straight to onJoinRoomSuccess, which opens PartyActivity and finishes
   * this page.
   */
  private fun preJoinRoom(privateRoomPassword: String? = null) {
    Logger.log(logTag, "preJoinRoom: $roomId")
    onJoinRoomSuccess()
  }

  private fun openPartyActivity() {
    // Copies the incoming action, flags and all extras, so roomId and ktv_room_bean reach
    // PartyActivity unchanged.
    val i = Intent(this, PartyActivity::class.java)
    i.action = intent.action
    i.flags = intent.flags
    i.putExtras(intent)
    startActivity(i)
  }

  override fun onMyRoomNotFound() {
    hideLoadingView()
    // With no own room found, KtvRouter opens its entry page instead.
    KtvRouter.open(this)
    finish()
  }

  override fun onMyRoomLoaded(roomBean: RoomBean) {
    hideLoadingView()
    roomId = roomBean.id
    // Builds a fresh intent instead of copying the incoming one. It carries the loaded room's id
    // as a string, the bean, and a log record for this page.
    val intent = Intent(this, PartyActivity::class.java)
    intent.putExtra("roomId", roomId.toString())
    intent.putExtra("ktv_room_bean", roomBean)
    intent.putExtra("logBean", LogRecordBean.obtain(getPageName(), sourceName))
    startActivity(intent)
    finish()
  }

  override fun onError(error: String?) {
    ToastUtils.show(error)
    Logger.flush()
    finish()
  }

  // Nothing to set up for this page
  override fun onSetupPage() {
  }
}
