/*
 * Gathers state from SideInfo providers, keyed by their type, into one JSON payload for SEI. It
 * also turns received SEI bytes back into that JSON, and then into a SideInfoPacket. On sending,
 * register links each provider's listener to this manager, toJson merges the active providers, and
 * withHeader adds the 16-byte header for the Variant. On receiving, parse checks the SEI type and
 * header and pulls out the JSON text. unpack then reads it using the layout toJson writes: type 1
 * fields at the top level and other types in the "data" array.
 */
package com.jalbetec.sideinfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.jalbetec.log.LogManager;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

// Collects side info from registered providers and builds/parses SEI payloads.
public class SideInfoManager implements SideInfo.Listener {

    public enum Variant {
        TTT,
        SM,
    }

    private static final byte[] ttHeader;
    private static final byte[] smHeader;

    static {
        // 3c a3 de 19 b6 18 49 dc aa 33 a5 fe 8f d2 fd 5e
        ttHeader = new byte[]{0x3c, (byte)0xa3, (byte)0xde, 0x19, (byte)0xb6, 0x18, 0x49, (byte)0xdc, (byte)0xaa, 0x33, (byte)0xa5, (byte)0xfe, (byte)0x8f, (byte)0xd2, (byte)0xfd, 0x5e};

        // 3c a3 de 19 b6 18 49 dc aa 33 a5 fe 8f d2 53 4d
        smHeader = new byte[]{0x3c, (byte)0xa3, (byte)0xde, 0x19, (byte)0xb6, 0x18, 0x49, (byte)0xdc, (byte)0xaa, 0x33, (byte)0xa5, (byte)0xfe, (byte)0x8f, (byte)0xd2, (byte)0x53, 0x4d};
    }

    private String uid;
    private Variant variant;
    private boolean enabled = true;


    /**
     * Keyed by getType, so registering a second provider of the same type replaces the first in
     * the payload.
     */
    private HashMap<Integer, SideInfo> providers = new HashMap<>();

    /**
     * Set by onChanged whenever a provider's state code or background flag changes.
     */
    private AtomicBoolean dirty = new AtomicBoolean(false);

    public static class SideInfoPacket {
        public long time;
        public String uid;

        // entries keyed by side info type: 2 -> AccompanyState, 1 -> Boolean background flag
        public List<Map.Entry<Integer, Object>> items = new ArrayList<>();
    }

    public SideInfoManager(Variant source, String uid) {
        this.variant = source;
        this.uid = uid;
    }

    synchronized public void register(SideInfo provider) {
        providers.put(provider.getType(), provider);
        provider.setListener(this);
    }

    /**
     * Any variant other than TTT gets smHeader. Both headers are 16 bytes, so a 10-byte body
     * becomes a 26-byte packet.
     */
    public static byte[] withHeader(Variant variant, byte[] bytes) {
        byte[] header;
        if (variant == Variant.TTT) {
            header = ttHeader;
        } else {
            header = smHeader;
        }

        byte[] packet = new byte[header.length + bytes.length];
        System.arraycopy(header, 0, packet, 0, header.length);
        System.arraycopy(bytes, 0, packet, header.length, bytes.length);

        return packet;
    }

    public String toJson() {
        JSONObject payload = new JSONObject();

        JSONArray jsonArray = new JSONArray();

        synchronized (this) {
            for (SideInfo item : providers.values()) {
                if (item.isActive()) {
                    JSONObject object = item.toJson();
                    object.put("type", item.getType());
                    // Type 1 fields, together with its "type" key, are merged into the top level,
                    // and every other type is added to "data". unpack relies on this split.
                    if (item.getType() == 1)
                    {
                        payload.putAll(object);
                    } else {
                        jsonArray.add(object);
                    }
                }
            }

            if (!jsonArray.isEmpty()) {
                payload.put("data", jsonArray);
            }
        }

        // Returns an empty string when no provider is active. "time" is milliseconds of the
        // monotonic clock, not wall-clock time.
        if (!payload.isEmpty()) {
            payload.put("time", System.nanoTime()/1000000);
            payload.put("uid", uid);
            return payload.toString();
        }

        return "";
    }

    @Override
    public void onChanged(SideInfo sideinfo) {
        dirty.set(true);
    }

    public static JSONObject parse(int sei_type, byte[] sei_payload) {
        if (sei_type == 5) { // sei 类型 5代表user unregister sei
            // Every payload must hold the 16-byte header. By default, the rest of the payload
            // after it is the JSON text.
            if (sei_payload.length < 16) {
                LogManager.info("VideoSideInfoHelper", "parse too short, length:" + sei_payload.length);

                return null;
            }

            int jsonLength = sei_payload.length -16;
            int start = 16;

            byte[] headerBytes = new byte[16];
            System.arraycopy(sei_payload,0, headerBytes, 0, 16);

            if (Arrays.equals(headerBytes, ttHeader)) {
                // The TTT form reads a big-endian JSON length from bytes 32 and 33 and starts the
                // JSON at byte 34, so at least 34 bytes are needed. Masking with 255 drops the
                // byte's sign. For example, hi 0x01 and lo 0x2C give 300, which needs a payload of
                // at least 334 bytes.
                if (34 > sei_payload.length) {
                    LogManager.info("VideoSideInfoHelper", "parse too short, length:" + sei_payload.length);
                    return null;
                }

                int hi = sei_payload[32] & ((1 << 8) - 1);
                int lo = sei_payload[33] & ((1 << 8) - 1);

                jsonLength = (hi << 8) + lo;
                start = 34;
            } else if (!Arrays.equals(headerBytes, smHeader)) {
                LogManager.info("VideoSideInfoHelper", "parse unknown uuid");
                return null;
            }

            // Rejects a length that would read past the end, and an empty JSON. A 16-byte SM
            // payload gives length 0, and parsing returns null.
            if (jsonLength + start <= sei_payload.length && jsonLength > 0) {

                String jsonString = null;
                try {
                    // Decoded with the platform default charset. A JSON syntax error is logged and
                    // yields null.
                    jsonString = new String(sei_payload, start, jsonLength);
                    return JSONObject.parseObject(jsonString);
                } catch (JSONException ex) {
                    LogManager.info("VideoSideInfoHelper", "parse error:" + ex.getMessage());
                }
            } else {
                LogManager.info("VideoSideInfoHelper",
                                "parse error json_len:" + jsonLength + ",length:" + sei_payload.length);
            }
        }

        return null;
    }

    /**
     * Returns null only for a null object. Otherwise the packet may have no items when nothing
     * matches.
     */
    public static SideInfoPacket unpack(JSONObject obj) {
        if (obj != null) {
            SideInfoPacket packet = new SideInfoPacket();

            packet.uid = obj.getString("uid");
            packet.time = obj.getLongValue("time");

            JSONArray jsonDataArray = obj.getJSONArray("data");
            if (jsonDataArray != null) {
                ListIterator<Object> it = jsonDataArray.listIterator();
                while (it.hasNext()) {
                    // Entries other than type 2 are skipped. An accompany entry is kept only if
                    // all three of its fields are present and the packet has a uid.
                    JSONObject object = (JSONObject)it.next();
                    if (object != null) {
                        int type = object.getIntValue("type");
                        if (type == 2) {
                            // accompany entry: {act, pos, song}
                            AccompanySideInfo.AccompanyState state = new AccompanySideInfo().fromJson(object);
                            if (state != null && packet.uid != null) {
                                Map.Entry<Integer, Object> info = new AbstractMap.SimpleEntry(type, state);
                                packet.items.add(info);
                            }
                        }
                    }
                }
            }

            // The background flag is read from the top-level object, where toJson merged the type
            // 1 fields.
            int type = obj.getIntValue("type");
            if (type == 1) {
                Boolean back = new BackgroundSideInfo().fromJson(obj);
                if (back != null) {
                    Map.Entry<Integer, Object> info = new AbstractMap.SimpleEntry(type, back);
                    packet.items.add(info);
                }
            }

            return packet;
        }

        return null;
    }


}
