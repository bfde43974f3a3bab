package com.lorrenia.quasato.user.login

import com.lorrenia.framework.base.BaseActivity

/** The classic login screen; named in the task-root guard. */
class LoginPageActivity : BaseActivity()
