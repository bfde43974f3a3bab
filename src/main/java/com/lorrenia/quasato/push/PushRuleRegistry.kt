package com.lorrenia.quasato.push

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.ExtraSerializer
import com.lorrenia.quasato.push.db.PushMessage
import org.json.JSONObject

/**
 * A show rule for one push type, as a push carries it under "rule": whether the type may show while
 * the screen is on ("immediate_flag" "1"), and its daily and per-pass limits by the message's level
 * (index; the last entry for higher levels; -1 or none: no limit).
 */
class PushRule(
    @SerializedName("type") val type: String? = null,
    @SerializedName("immediate_flag") val immediateFlag: String? = null,
    @SerializedName("daily_limits") val dailyLimits: List<Int>? = null,
    @SerializedName("session_limits") val sessionLimits: List<Int>? = null
) {
    fun dailyLimit(level: Int): Int = limitAt(dailyLimits, level)

    fun sessionLimit(level: Int): Int = limitAt(sessionLimits, level)

    private fun limitAt(limits: List<Int>?, level: Int): Int =
        if (limits.isNullOrEmpty()) -1 else limits[level.coerceIn(0, limits.size - 1)]
}

/** The show rules by push type, kept in the "push_rules" preferences. */
object PushRuleRegistry {
    private val prefs by lazy { App.INSTANCE.getSharedPreferences("push_rules", Context.MODE_PRIVATE) }
    private val rules: MutableMap<String, PushRule> by lazy {
        val saved: List<PushRule>? = ExtraSerializer.getInstance()
            .fromJson(prefs.getString("rules", null), object : TypeToken<List<PushRule>>() {}.type)
        saved.orEmpty().filter { it.type != null }.associateByTo(LinkedHashMap()) { it.type!! }
    }

    @Synchronized
    fun rules(): List<PushRule> = ArrayList(rules.values)

    /** Called as a message is shown: keeps the rule it carries and counts the show for its frequency key. */
    @Synchronized
    fun saveRuleFor(message: PushMessage) {
        val rule = try {
            JSONObject(message.json()).optJSONObject("rule")
        } catch (e: Exception) {
            null
        }
        ExtraSerializer.getInstance().fromJson(rule?.toString(), PushRule::class.java)?.let { parsed ->
            val type = parsed.type ?: message.type()
            if (type != null) rules[type] = PushRule(type, parsed.immediateFlag, parsed.dailyLimits, parsed.sessionLimits)
        }
        PushFrequencyKey.counterOf(PushFrequencyKey.keyOf(message)).increment()
    }

    @Synchronized
    fun persist() {
        prefs.edit().putString("rules", ExtraSerializer.getInstance().serialize(rules.values.toList())).apply()
        PushFrequencyKey.persist()
    }
}
