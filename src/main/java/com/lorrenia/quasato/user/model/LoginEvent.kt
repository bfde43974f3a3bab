package com.lorrenia.quasato.user.model

/** Posted when a user has logged in. */
class LoginEvent(val user: UserModel?)
