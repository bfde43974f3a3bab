package com.lorrenia.quasato.activity

import com.lorrenia.framework.base.BaseActivity

/** The classic home screen; named in the task-root guard. */
class MainActivity : BaseActivity()
