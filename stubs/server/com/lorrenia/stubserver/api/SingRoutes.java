package com.lorrenia.stubserver.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * HTTP API stand-in, the sing tabs' lists: GET sing/list?tab=&page= answers a tab's rows in the order
 * they were added, {@link #PAGE} a page from page 0, as {songs: [...], recordings: [...], has_more}.
 * The song catalogue can't be had: a tab holds the songs and recordings given to {@link #addSong} and
 * {@link #addRecording} (e.g. by a test); an unknown tab is empty.
 */
public class SingRoutes implements ApiStubServer.Routes {
    public static final int PAGE = 20;

    /** A tab's rows: a song ({id, title, ...}) or a recording ({id, song, recording}). */
    private final Map<String, List<Map<String, Object>>> tabs = new ConcurrentHashMap<>();

    private List<Map<String, Object>> tab(String key) {
        return tabs.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
    }

    /** Adds a song row to tab [key]; the map returned may be given more fields (rank_list, recommend_desc, ...). */
    public Map<String, Object> addSong(String key, String songId, String title) {
        Map<String, Object> song = new LinkedHashMap<>();
        song.put("id", songId);
        song.put("title", title);
        song.put("kind", "song");
        tab(key).add(song);
        return song;
    }

    /** Adds a recording row (to join) of song [songId] to tab [key]. */
    public Map<String, Object> addRecording(String key, String recordingId, String songId, String title) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", recordingId);
        row.put("song", Map.of("id", songId, "title", title));
        row.put("recording", Map.of("id", recordingId));
        row.put("kind", "recording");
        tab(key).add(row);
        return row;
    }

    @Override
    public void register(ApiStubServer s) {
        s.on("GET", "sing/list", call -> {
            List<Map<String, Object>> rows = tab(String.valueOf(call.param("tab")));
            String p = call.param("page");
            int from = Math.max(0, p == null ? 0 : Integer.parseInt(p)) * PAGE;
            List<Object> songs = new ArrayList<>();
            List<Object> recordings = new ArrayList<>();
            for (int i = from; i < Math.min(rows.size(), from + PAGE); i++) {
                Map<String, Object> row = new LinkedHashMap<>(rows.get(i));
                (("recording".equals(row.remove("kind"))) ? recordings : songs).add(row);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("songs", songs);
            m.put("recordings", recordings);
            m.put("has_more", from + PAGE < rows.size());
            return m;
        });
    }
}
