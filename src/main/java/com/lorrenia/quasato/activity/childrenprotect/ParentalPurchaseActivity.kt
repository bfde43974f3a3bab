package com.lorrenia.quasato.activity.childrenprotect

import com.lorrenia.framework.base.BaseActivity

/** The parental purchase approval screen; named in the task-root guard. */
class ParentalPurchaseActivity : BaseActivity()
