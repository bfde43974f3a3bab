package com.lorrenia.voicex.home

/** The greeting dialog's name for the greeting presenter. */
typealias GreetingPresenterImpl = GreetingPresenter
