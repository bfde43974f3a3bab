package com.lorrenia.quasato.user.model

/** Posted on the event bus when the user blocks or unblocks someone; the Me tab reloads its counts on it. */
class BlockEvent
