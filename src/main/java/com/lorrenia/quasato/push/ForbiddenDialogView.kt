/*
 * Builds one row of a dialog inside a given container and fills it from a ForbiddenDialogBean. The
 * constructor inflates the row layout, keeps references to its three images, title, checkbox and
 * count text, and adds the row to the container. bind then copies the bean's values into those
 * views, and it can be called again with another bean.
 */
package com.lorrenia.quasato.push

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.GlideImageLoader
import com.lorrenia.quasato.R

class ForbiddenDialogView(private val container: ViewGroup) {
    private val firstImage: ImageView
    private val secondImage: ImageView
    private val thirdImage: ImageView
    private val missView: TextView
    private val checkBox: CheckBox
    private val titleView: TextView

    init {
        // The layout is inflated with attachToRoot false, so it takes the container's layout
        // params but is not attached yet; the addView call at the end of init attaches it.
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_forbidden_dialog, container, false)
        firstImage = view.findViewById(R.id.iv_1)
        secondImage = view.findViewById(R.id.iv_2)
        thirdImage = view.findViewById(R.id.iv_3)
        missView = view.findViewById(R.id.tv_miss)
        checkBox = view.findViewById(R.id.checkbox)
        titleView = view.findViewById(R.id.tv_title)

        container.addView(view)
    }

    fun bind(bean: ForbiddenDialogBean) {
        // Inside run, unqualified names refer to the bean; the view's own fields are qualified
        bean.run {
            // A null image source hides its view with GONE, so the view takes no space. A non-null
            // source makes the view visible and loads it with 2 dp rounded corners over a gray
            // placeholder. The same steps repeat for the second and third images.
            if (firstImage == null) {
                this@ForbiddenDialogView.firstImage.visibility = View.GONE
            } else {
                this@ForbiddenDialogView.firstImage.visibility = View.VISIBLE
                GlideImageLoader.with(this@ForbiddenDialogView.firstImage.context)
                        .load(firstImage)
                        .transform(RoundedCorners(DensityUtils.dp2px(2f)))
                        .placeholder(ColorDrawable(ResourceUtils.getColor(R.color.common_edittext_gray)))
                        .into(this@ForbiddenDialogView.firstImage)
            }
            if (secondImage == null) {
                this@ForbiddenDialogView.secondImage.visibility = View.GONE
            } else {
                this@ForbiddenDialogView.secondImage.visibility = View.VISIBLE
                GlideImageLoader.with(this@ForbiddenDialogView.secondImage.context)
                        .load(secondImage)
                        .transform(RoundedCorners(DensityUtils.dp2px(2f)))
                        .placeholder(ColorDrawable(ResourceUtils.getColor(R.color.common_edittext_gray)))
                        .into(this@ForbiddenDialogView.secondImage)
            }
            if (thirdImage == null) {
                this@ForbiddenDialogView.thirdImage.visibility = View.GONE
            } else {
                this@ForbiddenDialogView.thirdImage.visibility = View.VISIBLE
                GlideImageLoader.with(this@ForbiddenDialogView.thirdImage.context)
                        .load(thirdImage)
                        .transform(RoundedCorners(DensityUtils.dp2px(2f)))
                        .placeholder(ColorDrawable(ResourceUtils.getColor(R.color.common_edittext_gray)))
                        .into(this@ForbiddenDialogView.thirdImage)
            }
            this@ForbiddenDialogView.titleView.text = title
            // The listener is removed before isChecked is set, so restoring the bean's state does
            // not fire the old listener. A new listener bound to this bean is then attached, so
            // later user taps go to the current bean.
            this@ForbiddenDialogView.checkBox.setOnCheckedChangeListener(null)
            this@ForbiddenDialogView.checkBox.isChecked = checked
            this@ForbiddenDialogView.checkBox.setOnCheckedChangeListener(ForbiddenDialogCheckedChangeListener(this))

            // A count of zero shows a fixed no-message text. Otherwise the count, for example 3 as
            // "3", is passed as text into the bean's pattern.
            if (count == 0) {
                this@ForbiddenDialogView.missView.setText(R.string.forbidden_dialog_no_message_yet)
            } else {
                this@ForbiddenDialogView.missView.setText(MessageFormatter.format(pattern, count.toString()))
            }
        }
    }
}
