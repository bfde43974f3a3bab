package com.lorrenia.quasato.user.model

/** The user a live room's call is made with, as the server describes users. */
class LiveConnectUserModel : UserModel()
