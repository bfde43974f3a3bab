package com.lorrenia.club.follow

/**
 * The follow-list presenter the fragment creates is ClubFollowPresenter itself.
 */
typealias ClubFollowPresenterImpl = ClubFollowPresenter
