package com.lorrenia.quasato.discover

import com.lorrenia.quasato.R

/** The chart of collabs (link userranking, rank_type 1). */
class CollabChartActivity : ChartActivity() {
    override val titleRes = R.string.chart_collab_title
}
