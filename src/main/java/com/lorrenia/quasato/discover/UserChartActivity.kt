package com.lorrenia.quasato.discover

import com.lorrenia.quasato.R

/** The chart of users (link userranking, rank_type 2). */
class UserChartActivity : ChartActivity() {
    override val titleRes = R.string.chart_user_title
}
