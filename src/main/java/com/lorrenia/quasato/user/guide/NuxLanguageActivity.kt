package com.lorrenia.quasato.user.guide

import com.lorrenia.framework.base.BaseActivity

/** The new-user language step; named in the task-root guard. */
class NuxLanguageActivity : BaseActivity()
