package com.lorrenia.quasato.config

/** Why the content config is asked for; value is what the server is told. */
enum class ConfigTrigger(val value: String) {
    APP_START("app_start"),
    LOGIN_IN("login_in")
}
