package com.lorrenia.ktvlib.fragment

/**
 * The room's advanced user-info panel. The seat-song rows take its permissions model: whether the viewer is
 * the host, an admin, or was granted control of the songs.
 */
class UserInfoAdvanceFragment : BaseFragment() {

    data class GrantedPermissions(
        val isHost: Boolean,
        val isAdmin: Boolean,
        val canControl: Boolean
    )
}
