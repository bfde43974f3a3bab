/*
 * Holds a chat message's decoration id and URL, copied field by field from the gateway's user
 * proto; parseProto returns this so calls can chain.
 */
package com.lorrenia.quasato.online.smgateway.bean;

import com.lorrenia.framework.smgateway.proto.UserProto;

/**
 * The decoration shown around a chat message.
 */
public class DecoInfo {
    public int decoId;
    public String decoUrl;

    public DecoInfo parseProto(UserProto.DecoInfo proto) {
        decoId = proto.getDecoId();
        decoUrl = proto.getDecoUrl();
        return this;
    }

    @Override
    public String toString() {
        return "DecoInfo{decoId=" + decoId + ", decoUrl=" + decoUrl + "}";
    }
}
