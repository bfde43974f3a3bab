/*
 * Route type that adds nothing to RouteBase.
 */
package com.lorrenia.chatlib.route

class RouteLocal : RouteBase() {
}
