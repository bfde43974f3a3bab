package com.lorrenia.quasato.activity.childrenprotect

import com.lorrenia.framework.base.BaseActivity

/** The parental consent screen; named in the task-root guard. */
class ParentalConsentActivity : BaseActivity()
