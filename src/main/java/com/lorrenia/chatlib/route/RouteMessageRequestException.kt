/*
 * Exception subclass with no fields, built with no message or cause.
 */
package com.lorrenia.chatlib.route

class RouteMessageRequestException : Exception() {
}
