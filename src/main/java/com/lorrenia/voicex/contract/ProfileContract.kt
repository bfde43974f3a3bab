package com.lorrenia.voicex.contract

import com.lorrenia.framework.base.mvp.MvpPresenter
import com.lorrenia.quasato.general.bean.ProfileTitleItemBean
import com.lorrenia.quasato.general.bean.UserProfileBean

/** The Me tab: the presenter loads the profile and counts, the view binds them. */
class ProfileContract {

    interface View {
        fun bindProfileTitles(titles: MutableList<ProfileTitleItemBean>)

        fun bindUserProfile(model: UserProfileBean)
    }

    abstract class Presenter : MvpPresenter<View>() {
        abstract fun loadProfile()
    }
}
