package com.lorrenia.stubserver.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HTTP API stand-in, chat groups: GET chat/groups/{group_id}/avatar-upload-url hands out a one-time
 * URL on a small storage host of its own (127.0.0.1, unsigned, as a storage bucket's upload URL is);
 * a PUT there keeps the image bytes; PATCH chat/groups/{group_id} sets the fields sent (name, notice)
 * and, with avatarUploaded, makes the uploaded image the group's image (400 while none was uploaded).
 * Groups are the ones in {@link #groups} (unknown: 404); the answer is the group's detail.
 */
public class ChatRoutes implements ApiStubServer.Routes {

    /** A chat group as the stand-in holds it. */
    public static class Group {
        public final String groupId;
        public String groupName;
        public String notice;
        public String image;
        /** The bytes uploaded last (null until an upload came in) and where they are served. */
        public byte[] uploaded;
        String uploadedUrl;

        public Group(String groupId, String groupName) {
            this.groupId = groupId;
            this.groupName = groupName;
        }
    }

    public final Map<String, Group> groups = new ConcurrentHashMap<>();
    /** Upload token -> group id, until used. */
    private final Map<String, String> pendingUploads = new ConcurrentHashMap<>();
    private HttpServer storage;

    @Override
    public void register(ApiStubServer s) {
        s.on("GET", "chat/groups/{group_id}/avatar-upload-url", call -> {
            call.requireUser();
            Group group = group(call.param("group_id"));
            String token = UUID.randomUUID().toString().replace("-", "");
            pendingUploads.put(token, group.groupId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uploadUrl", storageUrl() + "upload/" + token);
            return m;
        });

        s.on("PATCH", "chat/groups/{group_id}", call -> {
            call.requireUser();
            Group group = group(call.param("group_id"));
            JsonObject body = call.json();
            String name = string(body.get("name"));
            String notice = string(body.get("notice"));
            JsonElement avatar = body.get("avatarUploaded");
            if (avatar != null && avatar.getAsBoolean()) {
                if (group.uploaded == null) {
                    throw new ApiStubServer.ApiError(400, 400, "no avatar uploaded");
                }
                group.image = group.uploadedUrl;
            }
            if (name != null) group.groupName = name;
            if (notice != null) group.notice = notice;
            ApiStubServer.log("group " + group.groupId + " updated, image " + group.image);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("groupId", group.groupId);
            m.put("groupName", group.groupName);
            m.put("image", group.image);
            return m;
        });
    }

    private Group group(String id) throws ApiStubServer.ApiError {
        Group group = id == null ? null : groups.get(id);
        if (group == null) {
            throw new ApiStubServer.ApiError(404, 404, "no such group");
        }
        return group;
    }

    private static String string(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The storage host, started on first use: PUT upload/{token} takes the image, GET avatar/{group_id} gives it back. */
    private synchronized String storageUrl() {
        if (storage == null) {
            try {
                storage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            storage.createContext("/", this::serveStorage);
            storage.start();
        }
        return "http://127.0.0.1:" + storage.getAddress().getPort() + "/";
    }

    private void serveStorage(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        String kind = parts.length == 3 ? parts[1] : "";
        byte[] out = new byte[0];
        int status = 404;
        if (ex.getRequestMethod().equals("PUT") && kind.equals("upload")) {
            String groupId = pendingUploads.remove(parts[2]);
            byte[] bytes = ex.getRequestBody().readAllBytes();
            if (groupId != null && bytes.length > 0) {
                Group group = groups.get(groupId);
                group.uploaded = bytes;
                group.uploadedUrl = storageUrl() + "avatar/" + groupId + "?v=" + parts[2];
                status = 200;
            } else {
                status = groupId == null ? 403 : 400;
            }
        } else if (ex.getRequestMethod().equals("GET") && kind.equals("avatar")) {
            Group group = groups.get(parts[2]);
            if (group != null && group.image != null) {
                out = group.uploaded;
                status = 200;
            }
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
