package com.lorrenia.quasato.mixrecord.ui

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lorrenia.quasato.R

/**
 * The recording screen (extras mix_record_type, key_props_id): its title and the prop it records
 * with only; recording itself is the capture module's.
 */
class MixRecordActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = getString(R.string.mix_record_title, intent.getStringExtra("key_props_id") ?: "0")
            gravity = Gravity.CENTER
        })
    }
}
