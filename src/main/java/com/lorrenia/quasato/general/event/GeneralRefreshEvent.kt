package com.lorrenia.quasato.general.event

/** Posted on the event bus to ask open screens to refresh; type says which (2: a new room screen opened). */
class GeneralRefreshEvent(val type: Int)
