package com.lorrenia.stubserver.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HTTP API stand-in, the songs sung in rooms: a song's data (GET songs/user-records?song_id=: the
 * file names of its instrumental, lyrics and guide vocal, and the bit rate to record at) and its
 * files (GET songs/{song_id}/files/{name}, the bytes). The song library can't be had: it holds the
 * songs given to {@link #addSong}; an unknown song or file is 404.
 */
public class SongRoutes implements ApiStubServer.Routes {

    /** A song of the library: its files by name (null name: none) and the recommended bit rate. */
    public static final class Song {
        final String instrumental, lyrics, vocal;
        final int bitRate;
        final Map<String, byte[]> files = new ConcurrentHashMap<>();

        Song(String instrumental, String lyrics, String vocal, int bitRate) {
            this.instrumental = instrumental;
            this.lyrics = lyrics;
            this.vocal = vocal;
            this.bitRate = bitRate;
        }
    }

    private final Map<String, Song> songs = new ConcurrentHashMap<>();

    /** Puts a song into the library: files name -> bytes, one of them named as instrumental/lyrics/vocal. */
    public void addSong(String songId, int bitRate, String instrumental, String lyrics, String vocal, Map<String, byte[]> files) {
        Song song = new Song(instrumental, lyrics, vocal, bitRate);
        song.files.putAll(files);
        songs.put(songId, song);
    }

    private Song song(String id) throws ApiStubServer.ApiError {
        Song song = songs.get(id);
        if (song == null) throw new ApiStubServer.ApiError(404, 404, "no such song: " + id);
        return song;
    }

    @Override
    public void register(ApiStubServer s) {
        s.on("GET", "songs/user-records", call -> {
            Song song = song(call.param("song_id"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("song_id", call.param("song_id"));
            m.put("recommend_bit_rate", song.bitRate);
            m.put("instrumental_file_name", song.instrumental);
            m.put("lyrics_file_name", song.lyrics);
            m.put("guide_vocal_file_name", song.vocal);
            return m;
        });
        s.on("GET", "songs/{song_id}/files/{name}", call -> {
            byte[] bytes = song(call.param("song_id")).files.get(call.param("name"));
            if (bytes == null) throw new ApiStubServer.ApiError(404, 404, "no such file: " + call.param("name"));
            return bytes;
        });
    }
}
