package com.lorrenia.quasato.user.model

/** The new-user (NUX) steps that a login can ask for. */
object NuxStep {
    object SupportSteps {
        const val AGE_VERIFICATION = "age_verification"
        const val PYML = "pyml"
    }
}
