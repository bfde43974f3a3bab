/*
 * Holds one singing-queue entry, copied from the gateway's queue proto by parseProto, which also
 * turns the URL-encoded song name back into readable text.
 */
package com.lorrenia.quasato.online.smgateway.bean;

import com.lorrenia.framework.smgateway.proto.QueueProto;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * One entry of the room's singing queue.
 */
public class QueueItem {
    public long uid;
    public long song_id;
    public int duration;
    /**
     * Starts as "" so toString shows an empty name, not null, before parseProto runs.
     */
    public String song_name = "";
    public long singing_id;
    public int sing_way;
    public int sing_part;
    public String nick_name = "";

    public void parseProto(QueueProto.Item item) {
        uid = item.getUid();
        song_id = item.getSongId();
        duration = item.getDuration();
        // sent URL-encoded (BaseRoomRequests.encodeText), kept so by the gateway: read back as typed
        try {
            // URLDecoder also turns '+' into a space, so "Hello+World%21" becomes "Hello World!";
            // a broken escape such as "100%" throws IllegalArgumentException and the raw name is
            // kept.
            song_name = URLDecoder.decode(item.getSongName(), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            song_name = item.getSongName();
        }
        singing_id = item.getSingingId();
        sing_way = item.getSingWay();
        sing_part = item.getSingPart();
        nick_name = item.getNickName();
    }

    @Override
    public String toString() {
        return "QueueItem{uid=" + uid + ", song_id=" + song_id + ", duration=" + duration
                + ", song_name='" + song_name + "', singing_id=" + singing_id + "}";
    }
}
