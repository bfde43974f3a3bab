/*
 * Dialog where the user types a topic and creates a club room from it. It is both the MVP view and
 * the owner of a CreateRoomPresenterImpl. OK sends topicText to the presenter, which drives the
 * loading view and error toasts through this dialog's CreateRoomView methods. onRoomCreated then
 * launches the room and closes the dialog. A text watcher keeps topicText, the length counter and
 * the OK background in step with the input, which is capped at maxLength characters.
 */
package com.lorrenia.club.room

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.lorrenia.club.room.bean.ClubCreateRoomBean
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.framework.base.mvp.MvpDialogFragment
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.ViewUtils
import com.lorrenia.quasato.R
import com.lorrenia.ktvlib.KtvLauncher

class TopicInputDialog : MvpDialogFragment<CreateRoomPresenter, CreateRoomView>(), CreateRoomView {
    lateinit var etContent: EditText

    lateinit var tvMax: TextView

    lateinit var btnCancel: TextView

    lateinit var tvOk: TextView

    lateinit var mLoadingView: STLoadingView

    override fun createPresenter(): CreateRoomPresenterImpl {
        return CreateRoomPresenterImpl()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(R.layout.dialog_club_topic_input, container, false)
        etContent = view.findViewById(R.id.et_content)
        tvMax = view.findViewById(R.id.tv_max)
        btnCancel = view.findViewById(com.lorrenia.live.R.id.btn_cancel)
        tvMax = view.findViewById(R.id.tv_max)
        tvOk = view.findViewById(R.id.btn_ok)
        mLoadingView = view.findViewById(R.id.stv_loading)
        return view
    }

    override fun onStart() {
        super.onStart()
        // A width as GreetingDialog's: the window would wrap the layout's rows to their narrowest.
        dialog?.window?.setLayout(DensityUtils.dp2px(309f), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
    }

    private fun bindListeners() {
        // Posted so the cursor moves to the end once the EditText has been laid out with its
        // current text.
        etContent.post {
            etContent.setSelection(etContent.length())
        }
        updateMaxText()
        refreshOkButton()
        etContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                // An edit that goes past 60 characters is undone by restoring the last accepted
                // topicText. setText fires this watcher again, and the restored text then passes
                // the check. For example, pasting 10 characters into 55 gives 65, so the 55 stay.
                if (s.toString().length > maxLength) {
                    etContent.setText(topicText)
                    etContent.setSelection(etContent.length())
                } else {
                    topicText = s?.toString() ?: ""
                    updateMaxText()
                }
                //刷新按钮
                refreshOkButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        tvOk.setOnClickListener {
            // Length is rechecked here, so tapping the gray button on an empty field sends
            // nothing.
            val singleLength = etContent.length()
            if (singleLength in 1..maxLength) {
                presenter().submitTopic(topicText)
            }
        }
        btnCancel.setOnClickListener {
            dismiss()
        }

    }

    private fun refreshOkButton() {
        // topicText starts empty, so the button starts gray.
        if ((topicText?.length ?: 0) > 0)
            tvOk.setBackgroundResource(R.drawable.club_topic_input_btn)
        else
            tvOk.setBackgroundResource(R.drawable.club_topic_input_btn_gray)
    }

    private val maxLength = 60

    var topicText: String? = ""

    override fun showLoading() {
        mLoadingView.visibility = View.VISIBLE
    }

    override fun showError(error: String) {
       ToastUtils.show(error)
    }

    override fun hideLoading() {
        mLoadingView.visibility = View.GONE
    }

    override fun onRoomCreated(clubRoomBean: ClubCreateRoomBean) {
        val fragmentActivity = activity
        if (fragmentActivity != null) {
            // A null roomId is launched as "0".
            KtvLauncher.launchClubRoom(fragmentActivity, (clubRoomBean.roomId ?: 0).toString())
        }
        // Dismissing with state loss allowed avoids an exception if the result arrives after the
        // host has saved its state.
        dismissAllowingStateLoss()

    }

    private fun updateMaxText() {
        // Shows the current length against the limit, for example "12/60".
        tvMax.text = "${etContent.length()}/${maxLength}"
        if (etContent.length() <= maxLength) {
            ViewUtils.setTextColorRes(tvMax, com.lorrenia.live.R.color.c_FF9197A3)
        } else {
            ViewUtils.setTextColorRes(tvMax, com.lorrenia.live.R.color.st_pink)
        }
    }
}
