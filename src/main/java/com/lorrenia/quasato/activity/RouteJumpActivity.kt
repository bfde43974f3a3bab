package com.lorrenia.quasato.activity

import com.lorrenia.framework.base.BaseActivity

/** The screen that hands a route on; named in the task-root guard. */
class RouteJumpActivity : BaseActivity()
