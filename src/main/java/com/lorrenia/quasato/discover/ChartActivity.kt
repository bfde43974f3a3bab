package com.lorrenia.quasato.discover

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * A chart screen: its title only. The charts' lists come from a service that this build does not
 * have.
 */
abstract class ChartActivity : AppCompatActivity() {
    abstract val titleRes: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            setText(titleRes)
            gravity = Gravity.CENTER
        })
    }
}
