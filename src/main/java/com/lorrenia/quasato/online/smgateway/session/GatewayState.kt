package com.lorrenia.quasato.online.smgateway.session

/** Where the app's gateway session stands: none, opening (connecting or logging in), logged in. */
enum class GatewayState {
    NOT_CONNECT,
    CONNECTING,
    CONNECTED
}
