/*
 * Wraps a NotificationSetRequest in a read-only request property.
 */
package com.lorrenia.quasato.push

import com.lorrenia.quasato.bean.RequestBean.NotificationSetRequest

class NotificationSetHolder(val request: NotificationSetRequest) {
}
