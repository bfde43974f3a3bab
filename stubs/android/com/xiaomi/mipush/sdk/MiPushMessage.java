/* Stand-in for the Xiaomi push SDK's message: the payload text the server sent (see PushMessageReceiver). */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
