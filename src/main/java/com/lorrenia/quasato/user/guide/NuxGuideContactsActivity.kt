package com.lorrenia.quasato.user.guide

import com.lorrenia.framework.base.BaseActivity

/** The new-user contacts step; named in the task-root guard. */
class NuxGuideContactsActivity : BaseActivity()
