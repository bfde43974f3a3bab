// Stand-in for the RongCloud IM SDK (vendor SDK, not served by a public registry): the body of a
// message, with the sender's UserInfo attached. Own code, written from the app's calls.
package io.rong.imlib.model;

public abstract class MessageContent {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
