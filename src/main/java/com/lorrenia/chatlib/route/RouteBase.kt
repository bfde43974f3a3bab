/*
 * Open base type with no members, extended by RouteLocal and RouteRemote.
 */
package com.lorrenia.chatlib.route

open class RouteBase {
}
