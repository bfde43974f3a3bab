package com.lorrenia.stubserver.api;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * HTTP API stand-in, leaderboards, levels and VIP (voicex). It keeps the gifts sent (POST gifts, or
 * recordGift), the experience each user earned and the daily tasks each user finished, and answers
 * from them:
 * GET rank/users?time=week|month&type=stars|gifters&previous= (gold received / sent in the period),
 * GET rank/rooms?time=&previous= (gold sent in each room), GET users/level (level from experience,
 * today's tasks, rewards unlocked by level), GET users/vip-level (VIP points are the gold a user
 * sent; today's points; privileges unlocked by VIP level). Periods are UTC weeks (from Monday) and
 * months. POST props/{id}/videos?props_name=&title= records a video made with a prop; GET props/{id}
 * answers the prop, its use count and its videos. GET users/vip/upgrade-message is the VIP level the
 * user reached and has not acknowledged (DELETE of its callBack); icons/{kind}_{id}.png are one-colour
 * placeholder icons (task, reward, prop).
 */
public class VoicexRoutes implements ApiStubServer.Routes {
    static final int LIMIT = 50;
    /** VIP points needed for VIP levels 1..10. */
    static final int[] VIP_POINTS = {100, 500, 1000, 2000, 5000, 10000, 20000, 50000, 100000, 200000};
    static final int MAX_LEVEL = 50;

    /** A daily task: done once the user sent at least minGifts gifts and minGold gold that day. */
    static final class Task {
        final String id, name, deeplink;
        final int exp, minGifts, minGold;

        Task(String id, String name, int exp, int minGifts, int minGold, String deeplink) {
            this.id = id; this.name = name; this.exp = exp; this.minGifts = minGifts; this.minGold = minGold; this.deeplink = deeplink;
        }
    }

    static final List<Task> TASKS = List.of(
            new Task("send_gift", "Send a gift", 20, 1, 0, "imy://party_room"),
            new Task("send_5_gifts", "Send 5 gifts", 50, 5, 0, "imy://party_room"),
            new Task("send_100_gold", "Send 100 gold of gifts", 80, 0, 100, "imy://party_room"));

    /** Level rewards: {name, unlock level, type (0 portrait, 1 landscape)}. */
    static final Object[][] REWARDS = {
            {"Newcomer badge", 1, 0}, {"Room frame", 3, 1}, {"Entrance effect", 5, 1}, {"Chat bubble", 10, 0}};
    static final Object[][] PRIVILEGES = {
            {"VIP badge", 1}, {"Colored name", 2}, {"Entrance banner", 3}, {"Exclusive gifts", 5}, {"Anti-kick", 7}, {"Exclusive service", 9}};

    static final class Gift {
        final String from, to;
        final long roomId, timeSec;
        final int gold;

        Gift(String from, String to, long roomId, int gold, long timeSec) {
            this.from = from; this.to = to; this.roomId = roomId; this.gold = gold; this.timeSec = timeSec;
        }
    }

    private final List<Gift> gifts = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> exp = new ConcurrentHashMap<>();
    /** user -> task id -> the UTC day (epoch day) it was last done. */
    private final Map<String, Map<String, Long>> tasksDone = new ConcurrentHashMap<>();
    private ApiStubServer server;
    /** prop id -> its name, and the titles of the videos made with it, oldest first. */
    private final Map<Long, String> propsNames = new ConcurrentHashMap<>();
    private final Map<Long, List<String>> propsVideos = new ConcurrentHashMap<>();
    /** user -> the VIP level whose upgrade message was acknowledged; "user:level" -> its message id. */
    private final Map<String, Integer> vipAcknowledged = new ConcurrentHashMap<>();
    private final Map<String, Integer> vipMessageIds = new ConcurrentHashMap<>();

    @Override
    public void register(ApiStubServer s) {
        server = s;
        s.on("POST", "gifts", call -> {
            ApiStubServer.User me = call.requireUser();
            String room = call.param("room_id");
            recordGift(me.userId, call.param("to_uid"), room == null ? 0 : Long.parseLong(room),
                    Integer.parseInt(call.param("gold")), System.currentTimeMillis() / 1000);
            return ApiStubServer.ok(levelData(me.userId));
        });
        s.on("GET", "rank/users", call -> ApiStubServer.ok(rank(call.param("type"), call.param("time"),
                Boolean.parseBoolean(call.param("previous")))));
        s.on("GET", "rank/rooms", call -> ApiStubServer.ok(rank("rooms", call.param("time"),
                Boolean.parseBoolean(call.param("previous")))));
        s.on("GET", "users/level", call -> levelData(call.requireUser().userId));
        s.on("GET", "users/vip-level", call -> vipData(call.requireUser().userId));
        s.on("GET", "users/vip/upgrade-message", call -> {
            String uid = call.requireUser().userId;
            Map<String, Object> vip = vipData(uid);
            int level = (Integer) vip.get("crtLevel");
            if (level <= vipAcknowledged.getOrDefault(uid, 0)) {
                return "{\"datas\":null}".getBytes(java.nio.charset.StandardCharsets.UTF_8); // no message
            }
            int id = vipMessageIds.computeIfAbsent(uid + ":" + level, k -> vipMessageIds.size() + 1);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("msgId", id);
            m.put("crtLevel", level);
            m.put("datas", vip.get("privilegeList"));
            m.put("callBack", s.url() + "users/vip/upgrade-message/" + id);
            return m;
        });
        s.on("DELETE", "users/vip/upgrade-message/{id}", call -> {
            String uid = call.requireUser().userId;
            for (Map.Entry<String, Integer> e : vipMessageIds.entrySet()) {
                if (e.getValue() == Integer.parseInt(call.param("id")) && e.getKey().startsWith(uid + ":")) {
                    vipAcknowledged.merge(uid, Integer.parseInt(e.getKey().substring(uid.length() + 1)), Math::max);
                    return ApiStubServer.ok(null);
                }
            }
            throw new ApiStubServer.ApiError(404, 404, "no such message");
        });
        s.on("GET", "icons/{file}", call -> icon(call.param("file")));
        // a video made with a prop (props_name names the prop the first time), as another device posts it
        s.on("POST", "props/{id}/videos", call -> {
            call.requireUser();
            long id = Long.parseLong(call.param("id"));
            String name = call.param("props_name");
            if (name != null) propsNames.putIfAbsent(id, name);
            propsVideos.computeIfAbsent(id, k -> new CopyOnWriteArrayList<>()).add(call.param("title"));
            return ApiStubServer.ok(null);
        });
        // a prop's page: the prop with its use count, and its videos newest first
        s.on("GET", "props/{id}", call -> {
            long id = Long.parseLong(call.param("id"));
            String name = propsNames.get(id);
            if (name == null) throw new ApiStubServer.ApiError(404, 404, "no such prop");
            List<String> newest = new ArrayList<>(propsVideos.get(id));
            java.util.Collections.reverse(newest);
            Map<String, Object> props = new LinkedHashMap<>();
            props.put("props_id", id);
            props.put("name", name);
            props.put("use_num", newest.size());
            props.put("icon_url", s.url() + "icons/prop_" + id + ".png");
            Map<String, Object> tab = new LinkedHashMap<>();
            tab.put("name", "New");
            tab.put("videos", newest);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("props", props);
            m.put("tabs", List.of(tab));
            return m;
        });
    }

    /** Records a gift: the sender earns its gold as experience, and any daily task it completes. */
    public synchronized void recordGift(String from, String to, long roomId, int gold, long timeSec) {
        gifts.add(new Gift(from, to, roomId, gold, timeSec));
        exp.merge(from, gold, Integer::sum);
        long day = timeSec / 86400;
        Map<String, Long> done = tasksDone.computeIfAbsent(from, k -> new ConcurrentHashMap<>());
        int count = 0, sum = 0;
        for (Gift g : gifts) {
            if (g.from.equals(from) && g.timeSec / 86400 == day) { count++; sum += g.gold; }
        }
        for (Task t : TASKS) {
            if (count >= t.minGifts && sum >= t.minGold && !Long.valueOf(day).equals(done.get(t.id))) {
                done.put(t.id, day);
                exp.merge(from, t.exp, Integer::sum);
            }
        }
        ApiStubServer.log("gift " + from + " -> " + to + " room " + roomId + " gold " + gold);
    }

    /** A plain one-colour icon, 96x96: blue for tasks, amber for rewards, purple for props. */
    static byte[] icon(String file) throws ApiStubServer.ApiError {
        int rgb = file.startsWith("task_") ? 0x42A5F5 : file.startsWith("reward_") ? 0xFFB300 : file.startsWith("prop_") ? 0xAB47BC : -1;
        if (rgb < 0 || !file.endsWith(".png")) throw new ApiStubServer.ApiError(404, 404, "no such icon");
        return PurchaseRoutes.plainPicture(96, 96, rgb);
    }

    /** Total experience needed for a level: 100, 300, 600, ... */
    static int levelExp(int level) {
        return 100 * level * (level + 1) / 2;
    }

    static int levelOf(int exp) {
        int level = 0;
        while (level < MAX_LEVEL && exp >= levelExp(level + 1)) level++;
        return level;
    }

    Map<String, Object> levelData(String uid) {
        int e = exp.getOrDefault(uid, 0);
        int level = levelOf(e);
        long today = System.currentTimeMillis() / 1000 / 86400;
        Map<String, Long> done = tasksDone.getOrDefault(uid, Map.of());
        List<Map<String, Object>> tasks = new ArrayList<>();
        boolean all = true;
        for (Task t : TASKS) {
            boolean completed = Long.valueOf(today).equals(done.get(t.id));
            all &= completed;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("taskId", t.id);
            m.put("taskName", t.name);
            m.put("taskExp", t.exp);
            m.put("isCompleted", completed);
            m.put("deeplink", t.deeplink);
            m.put("taskIcon", server.url() + "icons/task_" + t.id + ".png");
            tasks.add(m);
        }
        List<Map<String, Object>> rewards = new ArrayList<>();
        for (int i = 0; i < REWARDS.length; i++) {
            int unlock = (Integer) REWARDS[i][1];
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", "reward_" + (i + 1));
            m.put("rewardName", REWARDS[i][0]);
            m.put("rewardDescription", "Unlocked at Lv." + unlock);
            m.put("rewardType", REWARDS[i][2]);
            m.put("unLockLevel", unlock);
            m.put("isUnLockLevel", level >= unlock);
            m.put("deeplink", "imy://me");
            m.put("jumpBtnText", "Use");
            m.put("rewardIcon", server.url() + "icons/reward_" + (i + 1) + ".png");
            rewards.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("crtLevel", level);
        m.put("nextLevel", Math.min(level + 1, MAX_LEVEL));
        m.put("isMaxLevel", level >= MAX_LEVEL);
        m.put("crtLevelExp", e);
        m.put("nextLevelExp", levelExp(Math.min(level + 1, MAX_LEVEL)));
        m.put("preExp", level == 0 ? 0 : levelExp(level));
        m.put("isCompleteAllTask", all);
        m.put("taskList", tasks);
        m.put("rewardList", rewards);
        return m;
    }

    /** The user's VIP level, from the gifts the user sent. */
    int vipLevel(String uid) {
        return (Integer) vipData(uid).get("crtLevel");
    }

    Map<String, Object> vipData(String uid) {
        int points = 0, today = 0;
        long day = System.currentTimeMillis() / 1000 / 86400;
        for (Gift g : gifts) {
            if (g.from.equals(uid)) {
                points += g.gold;
                if (g.timeSec / 86400 == day) today += g.gold;
            }
        }
        int level = 0;
        while (level < VIP_POINTS.length && points >= VIP_POINTS[level]) level++;
        List<Map<String, Object>> privileges = new ArrayList<>();
        for (Object[] p : PRIVILEGES) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", p[0]);
            m.put("level", "VIP " + p[1]);
            m.put("isEnable", level >= (Integer) p[1]);
            m.put("deepLink", "imy://vip");
            privileges.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("crtLevel", level);
        m.put("nextLevel", Math.min(level + 1, VIP_POINTS.length));
        m.put("isMaxLevel", level >= VIP_POINTS.length);
        m.put("isShowExclusiveService", level >= 9);
        m.put("crtLevelExp", points);
        m.put("nextLevelExp", VIP_POINTS[Math.min(level, VIP_POINTS.length - 1)]);
        m.put("preExp", level == 0 ? 0 : VIP_POINTS[level - 1]);
        m.put("todayExp", today);
        m.put("expGuide", "Send gifts to earn VIP points");
        m.put("privilegeList", privileges);
        return m;
    }

    /** The [start, end) of the UTC week or month holding now, or of the one before it. */
    static long[] period(String time, boolean previous, long nowSec) {
        LocalDate today = LocalDate.ofEpochDay(nowSec / 86400);
        LocalDate start = "month".equals(time) ? today.withDayOfMonth(1)
                : today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        LocalDate end = "month".equals(time) ? start.plusMonths(1) : start.plusWeeks(1);
        if (previous) {
            end = start;
            start = "month".equals(time) ? start.minusMonths(1) : start.minusWeeks(1);
        }
        return new long[]{start.atStartOfDay().toEpochSecond(ZoneOffset.UTC), end.atStartOfDay().toEpochSecond(ZoneOffset.UTC)};
    }

    Map<String, Object> rank(String type, String time, boolean previous) {
        long now = System.currentTimeMillis() / 1000;
        long[] p = period(time, previous, now);
        Map<String, Integer> sums = new HashMap<>();
        for (Gift g : gifts) {
            if (g.timeSec < p[0] || g.timeSec >= p[1]) continue;
            String key = "rooms".equals(type) ? String.valueOf(g.roomId) : "gifters".equals(type) ? g.from : g.to;
            sums.merge(key, g.gold, Integer::sum);
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(sums.entrySet());
        sorted.sort((a, b) -> b.getValue() != a.getValue().intValue() ? b.getValue() - a.getValue() : a.getKey().compareTo(b.getKey()));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : sorted.subList(0, Math.min(LIMIT, sorted.size()))) {
            Map<String, Object> m = new LinkedHashMap<>();
            if ("rooms".equals(type)) {
                m.put("roomId", Long.parseLong(e.getKey()));
                m.put("roomName", "Room " + e.getKey());
            } else {
                ApiStubServer.User u = server.userById(e.getKey());
                m.put("uid", Long.parseLong(e.getKey()));
                m.put("stageName", u == null ? e.getKey() : u.profile.getOrDefault("stage_name", e.getKey()));
                m.put("profileImage", u == null ? null : u.profile.get("avatar"));
                m.put("userLevel", levelOf(exp.getOrDefault(e.getKey(), 0)));
                m.put("vipLevel", vipLevel(e.getKey()));
            }
            m.put("gold", String.valueOf(e.getValue()));
            list.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", list);
        m.put("nowTime", now);
        m.put("endTime", p[1]);
        m.put("timeZone", "UTC");
        m.put("limitCount", LIMIT);
        m.put("ruleHref", server.url() + "rank/rules?type=" + type);
        return m;
    }
}
