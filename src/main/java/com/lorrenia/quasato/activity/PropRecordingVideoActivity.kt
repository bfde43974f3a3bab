/*
 * Shows the detail page of one prop: a collapsing header with the prop's cover, name and use
 * count, above a tab strip and a pager of content pages. The presenter reads the launch intent and
 * loads the detail, then calls back into the BgmView methods here to show loading, an error, or
 * the loaded model. The loaded model fills the header and the pager's tabs. The floating post
 * button opens a capture dialog for the prop, and a successful capture launches mix recording with
 * the prop's id.
 */
package com.lorrenia.quasato.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.common.view.TranslucentTopBar
import com.lorrenia.framework.base.PageVisibleFragment
import com.lorrenia.framework.base.mvp.BaseActivity
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.ActivityUtils
import com.lorrenia.framework.utils.ext.NumberFormatUtils
import com.lorrenia.framework.utils.ext.ViewUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.contentclassify.bgm.BgmPresenterImpl
import com.lorrenia.quasato.contentclassify.bgm.PropsPagerAdapter
import com.lorrenia.quasato.contentclassify.bgm.bean.RecordingVideoDetailResponseModel
import com.lorrenia.quasato.contentclassify.bgm.contract.BgmPresenter
import com.lorrenia.quasato.contentclassify.bgm.contract.BgmView
import com.lorrenia.quasato.general.track.GeneralTracker
import com.lorrenia.quasato.general.props.PropsLoader.PropsCaptureListener
import com.lorrenia.quasato.general.props.model.Props
import com.lorrenia.quasato.lofter.post.LofterPostHelper
import com.lorrenia.quasato.mixrecord.ui.MixRecordActivity
import java.util.LinkedHashMap

class PropRecordingVideoActivity : BaseActivity(), BgmView<RecordingVideoDetailResponseModel> {

  private val appBarLayout: AppBarLayout by bindView(R.id.app_bar_layout)
  private val contentContainer: ContentContainer by bindView(R.id.content_container)
  private val tvPropsName: TextView by bindView(R.id.tv_props_name)
  private val tvPropsUseNum: TextView by bindView(R.id.tv_props_use_num)
  private val backIv: ImageView by bindView(R.id.back_iv)
  private val txtTitle: TextView by bindView(R.id.title_tv)
  /**
   * This binds the same view id as tvPropsUseNum, so hiding it in setupViews hides the use count
   * until bindProps makes it visible again.
   */
  private val tvVideoUseNum: TextView by bindView(R.id.tv_props_use_num)
  private val tabLayout: SlidingTabLayout by bindView(R.id.stl_tab_activity_tag)
  private val viewPager: ViewPager by bindView(R.id.view_pager)
  private val lytTitle: TranslucentTopBar by bindView(R.id.lyt_title)
  private val ivCoverProps: ImageView by bindView(R.id.iv_cover_props)
  private val lytCover: View by bindView(R.id.lyt_props_cover)
  private val floatPost: View by bindView(R.id.fl_btn)
  /**
   * Set only by bindProps. It is read later by the collapsing title, the post button and the
   * capture callback, so they all see the most recently loaded prop.
   */
  private var props: Props? = null

  private var pageChangeTime: Long = 0
  /**
   * Index of the page last selected, starting at 0. It lets onPageSelected hide the page being
   * left before showing the new one.
   */
  private var currentPage:Int = 0
    private val pagerAdapter: PropsPagerAdapter by lazy { PropsPagerAdapter(supportFragmentManager) }

  override fun createPresenter(): BgmPresenter = BgmPresenterImpl()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_props_video_detail)
    // The presenter gets the intent first, so loadDetail can use what it read from it. setupViews
    // attaches the adapter and tab strip before loadDetail, so they exist when onDetailLoaded
    // fills them.
    handleIntent()
    setupViews()
    loadDetail()
  }

  private fun loadDetail() {
    (presenter() as BgmPresenter).loadDetail()
  }

  private fun handleIntent() {
    (presenter() as BgmPresenter).handleIntent(intent)
  }

  private fun setupViews() {
    appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
      onOffsetChanged(i)
    })
    backIv.setOnClickListener {
      finish()
    }
    // Swallows clicks on the title bar
    lytTitle.setOnClickListener { }
    viewPager.adapter = pagerAdapter
    tabLayout.setViewPager(viewPager)
    viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrollStateChanged(state: Int) {
      }

      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
      }

      // The page being left is told it is hidden before the new page is marked visible. Fragments
      // that are not PageVisibleFragment are skipped by the safe casts.
      override fun onPageSelected(position: Int) {
        (pagerAdapter.getFragment(currentPage) as? PageVisibleFragment)?.onPageHidden()
        (pagerAdapter.getFragment(position) as? PageVisibleFragment)?.setPageVisible(true)

        pageChangeTime = System.currentTimeMillis()
        currentPage = position
      }
    })
    // Tapping the warning view of the error state retries the whole detail load.
    contentContainer.setWarningClickListener {
      loadDetail()
    }
    tvVideoUseNum.visibility = View.INVISIBLE
  }

  private fun onOffsetChanged(i: Int) {
    // The ratio is how far the header has collapsed over its scroll range, which is the header
    // height minus 72dp. For example, with a 600px range and an offset of -300, the ratio is 0.5:
    // the bar stays transparent, the title alpha is 0.5, the cover alpha is 0.5, and the back icon
    // stays white.
    val ratio = Math.abs(i * 1.0f / (appBarLayout.height - ResourceUtils.dpToPx(72)))
    // 0.7 is the switch point. At 0.7 or above, the bar turns white_fa, the back icon turns black
    // and the status bar gets dark content. At exactly 0.7, the title alpha is still 0.7 and the
    // cover alpha is 0.3.
    lytTitle.setBackgroundColor(if (ratio < 0.7f) ResourceUtils.getColor(R.color.transparent) else ResourceUtils.getColor(R.color.white_fa))
    txtTitle.alpha = if (ratio > 0.7f) 1.0f else ratio
    lytCover.alpha = if (ratio > 0.7f) 0.0f else (1.0f - ratio)
    txtTitle.text = props?.name
    backIv.setImageResource(if (ratio < 0.7f) R.drawable.ic_arrow_back_white_left else R.drawable.navigation_back_black)
    if (ratio < 0.7f) DeviceUtils.setStatusBarLightContent(this) else DeviceUtils.setStatusBarDarkContent(this)
  }

  override fun onDetailLoaded(model: RecordingVideoDetailResponseModel) {
    bindProps(model)
    // The tab strip is rebuilt after the adapter gets the new tabs, then it is reset to the first
    // tab before the content replaces the loading state.
    pagerAdapter.setTabs(model.tabs)
    tabLayout.notifyDataSetChanged()
    tabLayout.setCurrentTab(0)
    contentContainer.showContent()
  }

  override fun showLoading() {
      contentContainer.showLoading()
  }

  override fun showError(msg: String, networkError: Boolean?) {
    // A null networkError counts as a non-network error.
    if (networkError == true) {
      contentContainer.showNoNetwork(msg)
    } else {
      contentContainer.showError(msg)
    }
  }

  /**
   * The activity finishes even when there is no toast text to show.
   */
  override fun showToastAndFinish(toast: String?) {
    if (!toast.isNullOrEmpty()) {
      ToastUtils.show(toast)
    }
    finish()
  }

  private fun bindProps(model: RecordingVideoDetailResponseModel) {
    props = model.propsBean
    tvPropsName.text = props?.name
    // A missing or zero use count hides the label with INVISIBLE, so it keeps its space in the
    // layout.
    if ((props?.useNum ?: 0L) > 0L) {
      tvPropsUseNum.text = ResourceUtils.getString(R.string.use_video_num_s, NumberFormatUtils.format(props?.useNum ?: 0L))
      tvPropsUseNum.visibility = View.VISIBLE
    } else {
      tvPropsUseNum.visibility = View.INVISIBLE
    }
    // Glide is only started while the activity is alive. The rounded cover is set as the
    // ImageView's background, not its image source.
    if (ActivityUtils.isAlive(this)) {
      GlideImageLoader.with(this).asDrawable().load(props?.iconUrl).transform(RoundedCorners(DensityUtils.dpToPx(2f))).placeholder(R.drawable.song_place_holder).into(object : SimpleTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
          ivCoverProps.background = resource
        }
      })
    }

    // The listener is replaced on every load. The shoot event is logged on every tap with a prop,
    // while capture only starts when the presenter's canShoot allows it.
    floatPost.setOnClickListener {
      props?.let {
        AnalyticsTracker.getInstance().logEvent("shoot", LinkedHashMap<String, Any>())
        if ((presenter() as BgmPresenter).canShoot()) {
          startPropsCapture(it)
        }
      }
    }
  }

  override fun showNotSupportedDialog() {
    if (ActivityUtils.isAlive(this)) {
      AlertDialog.Builder(this)
          .setNegativeButton(R.string.cancle) { dialog, _ -> dialog.dismiss() }
          .setPositiveButton(R.string.baserecord_record_props_not_support_ok,
              object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                  // Confirming the dialog opens mix recording with no prop, which openMixRecord
                  // turns into the id string "0".
                  openMixRecord(null)
                }

              })
          .setMessage(R.string.baserecord_record_props_not_support_tip)
          .show()
    }
  }

  private fun startPropsCapture(props: Props) {
    val dialogFragment = CaptureFacade.createPropsDialog(props, object : PropsCaptureListener{
      override fun onCaptureSuccess(id: Long, path: String?) {
        // The id comes from the activity's props field, not from the callback's id argument.
        // Start, progress and error events are ignored.
        openMixRecord(this@PropRecordingVideoActivity.props?.propsId)
      }

      override fun onCaptureStart(id: Long) {
      }

      override fun onCaptureProgress(id: Long, progress: Float) {
      }

      override fun onCaptureError(id: Long, errorMsg: String) {
      }
    })
    // A null dialog from CaptureFacade means nothing is shown and nothing happens.
    dialogFragment?.let { ViewUtils.showDialog(it, supportFragmentManager, dialogFragment.tag) }
  }

  private fun openMixRecord(propsId: Long?) {
    LofterPostHelper.reset()
    GeneralTracker.setSource("hashtag")
    val intent = Intent(this, MixRecordActivity::class.java)
    intent.putExtra("mix_record_type", 0)
    // A null id is sent as "0", and the id is passed as a string extra.
    intent.putExtra("key_props_id", (propsId ?: 0L).toString())
    GeneralTracker.setSource("props")
    startActivity(intent)
  }

    override fun getPageName() = "props_square"

    companion object
}
