/*
 * Holds the room's current singer, copied from the queue proto by parseProto. The song name is
 * URL-decoded when it can be, and the stream info goes into a nested QueueExtra.
 */
package com.lorrenia.quasato.online.smgateway.bean;

import com.lorrenia.framework.smgateway.proto.QueueProto;

import java.net.URLDecoder;

/**
 * The room's current singer.
 */
public class Singer {
    public long uid;
    public String nick_name;
    public long singing_id;
    public long song_id;
    public String song_name;
    public int duration;
    public int status;
    public long chorus_uid;
    public long start_time;
    /**
     * Created along with the Singer so parseProto can write stream_info without a null check.
     */
    public QueueExtra queueExtra = new QueueExtra();

    public static class QueueExtra {
        public String stream_info;
    }

    public void parseProto(QueueProto.Singer singer) {
        uid = singer.getUid();
        nick_name = singer.getNickName();
        singing_id = singer.getSingingId();
        song_id = singer.getSongId();
        song_name = singer.getSongName();
        try {
            song_name = URLDecoder.decode(song_name, "UTF-8");
        } catch (Exception e) {
            // keep the name as received
        }
        duration = singer.getDuration();
        status = singer.getStatus();
        chorus_uid = singer.getChorusUid();
        start_time = singer.getStartTime();
        queueExtra.stream_info = singer.getStreamInfo();
    }

    /**
     * A nonzero chorus_uid means a second singer sings along; 0, the protobuf default for an unset
     * number, means a solo song.
     */
    public boolean isChorus() {
        return chorus_uid != 0;
    }

    @Override
    public String toString() {
        return "Singer{uid=" + uid + ", singing_id=" + singing_id + ", song_id=" + song_id + "}";
    }
}
