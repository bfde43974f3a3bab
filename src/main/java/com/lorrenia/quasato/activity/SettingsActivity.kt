package com.lorrenia.quasato.activity

import com.lorrenia.framework.base.BaseActivity

/** The settings screen; named in the task-root guard. */
class SettingsActivity : BaseActivity()
