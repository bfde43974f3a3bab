package com.lorrenia.quasato.event

/** The logout clean-up has finished. */
class LoggedOutEvent
