package com.lorrenia.quasato.discover

import com.lorrenia.quasato.R

/** The top hits chart (link tophits; extra tab). */
class TopHitsActivity : ChartActivity() {
    override val titleRes = R.string.chart_top_hits_title
}
