package com.lorrenia.ktvlib.element

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.ktvlib.adapter.TurntableSettingComponent
import com.lorrenia.ktvlib.adapter.TurntableSettingComponent.TurntableSettingModel
import com.smilehacker.lego.LegoAdapter

/**
 * One setting of a new turntable (entry gold or player count): its name over a row of values, one
 * of them selected. getValue is the selected value, 0 when none is.
 */
class TurntableSettingsSelectorElement @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), TurntableSettingComponent.TurntableSettingListener {

    private val nameView = TextView(context)
    private val list = RecyclerView(context)
    private val adapter = LegoAdapter()
    private var models: List<TurntableSettingModel> = emptyList()
    private var registered = false

    init {
        orientation = VERTICAL
        nameView.setTextColor(0xDE000000.toInt())
        addView(nameView)
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        list.adapter = adapter
        addView(list)
    }

    fun setName(name: String) {
        nameView.text = name
    }

    fun getValue(): Int = models.firstOrNull { it.selected == true }?.value ?: 0

    /** type goes to each value row (0: gold, shown with the gold icon). */
    fun setOptions(options: List<Int>, selected: Int, type: Int) {
        if (!registered) {
            adapter.register(TurntableSettingComponent(type, this))
            registered = true
        }
        models = options.map { TurntableSettingModel(it, it == selected) }
        adapter.commitData(models)
    }

    override fun onSettingSelected(value: Int, type: Int) {
        models.forEach { it.selected = it.value == value }
        adapter.notifyDataSetChanged()
    }
}
