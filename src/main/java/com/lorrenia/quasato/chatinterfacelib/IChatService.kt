package com.lorrenia.quasato.chatinterfacelib

/**
 * The chat module's service type in the app's ServiceProvider.
 */
interface IChatService
