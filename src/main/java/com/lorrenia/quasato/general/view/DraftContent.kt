package com.lorrenia.quasato.general.view

/**
 * A conversation's unsent text as it is kept (serialized) between visits.
 */
class DraftContent {
    var content: String? = null
}
