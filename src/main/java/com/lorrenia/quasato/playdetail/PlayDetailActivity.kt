package com.lorrenia.quasato.playdetail

import com.lorrenia.framework.base.BaseActivity

/** The play detail screen; named in the task-root guard. */
class PlayDetailActivity : BaseActivity()
