package com.lorrenia.quasato.activity.childrenprotect

import com.lorrenia.framework.base.BaseActivity

/** The age check; named in the task-root guard. */
class CheckAgeActivity : BaseActivity()
