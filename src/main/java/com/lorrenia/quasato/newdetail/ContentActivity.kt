package com.lorrenia.quasato.newdetail

import com.lorrenia.framework.base.BaseActivity

/** The content detail screen; named in the task-root guard. */
class ContentActivity : BaseActivity()
