package com.lorrenia.common.event

/** An item was removed elsewhere; lists that show it drop it. */
class ItemRemovedEvent(val item: Any?)
