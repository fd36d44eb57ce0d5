// Stands in for the app's API and payment servers: in-memory state seeded from seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import stubserver.StubServer.Env;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

final class Api {

    static final class U {
        long id, coins, diamonds, received, spent, giftSent, exp, likes, birthday, bankPaymentId, watchMs, lastTick, watching;
        String nickname, avatar, motto = "", mobile, nationalCode, account, pwHash, salt, pushToken, bankCard, bankHolder, rewardDay, authFailReason;
        int gender, sign, sns, channel, loginTimes, isStar, authStatus, bankCardType, org, rewardsToday;
        boolean robot;
        final Map<String, String> idCards = new HashMap<>();
        final Set<Long> moderators = new LinkedHashSet<>();

        String imUserId() {
            return "u" + id;
        }

        String publicId() {
            return String.valueOf(100000 + id);
        }
    }

    static final class St {
        long id, hostId, started, ended, watches, likes, diamonds, topic;
        int status = 1;
        boolean paused, deleted;
        String subject = "", room, cover, pushKey, deviceId;
        List<Integer> channels = new ArrayList<>();
        final Set<Long> members = new LinkedHashSet<>(), viewers = new HashSet<>();
        final Set<String> domains = ConcurrentHashMap.newKeySet();
    }

    static final class GiftRec {
        long from, to, stream, coins, diamonds, time;
        int giftId, count;
    }

    static final class Order {
        long id, user, packageId, paymentId, coins, time;
        double price, fee, total;
        int status; // 0 waiting, 1 paid, 2 failed, 3 paying
        String txn, payCode;
    }

    static final class Exchange {
        long id, user, pkg, diamonds, coins, time;
    }

    static final class Withdraw {
        long id, user, diamonds, time, paid;
        double amount, fee;
        int status = 1; // reviewing
        String card, holder;
    }

    interface H {
        Object run(Req r, String[] p) throws Exception;
    }

    /** A handler's second half, run outside the state lock (it waits for the chat server). */
    interface Later {
        JsonElement run() throws Exception;
    }

    static final Object LOCK = new Object(), DONE = new Object();
    static final SecureRandom RND = new SecureRandom();
    static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor();
    static JsonObject seed, settings;
    static final List<Env> ENVS = new ArrayList<>();
    static final Map<Long, U> USERS = new LinkedHashMap<>();
    static final Map<String, Long> TOKENS = new HashMap<>();
    static final Map<Long, St> STREAMS = new LinkedHashMap<>();
    static final Map<Long, LinkedHashMap<Long, Long>> FOLLOWEES = new HashMap<>(), FOLLOWERS = new HashMap<>();
    static final List<GiftRec> GIFTS = new ArrayList<>();
    static final List<long[]> LIKES = new ArrayList<>(), SHARES = new ArrayList<>(); // {host|user, from|stream, n|type, time}
    static long watchClock; // ms that PUT _test/clock moved the watch-time clock ahead (time passing in a test)
    static final Map<String, String[]> SMS = new LinkedHashMap<>(); // "nc|mobile|type" -> {code, expiry ms}
    static final List<Order> ORDERS = new ArrayList<>();
    static final List<Exchange> EXCHANGES = new ArrayList<>();
    static final List<Withdraw> WITHDRAWS = new ArrayList<>();
    static final List<JsonObject> REPORTS = new ArrayList<>(), FEEDBACK = new ArrayList<>();
    static final Map<String, Object[]> FILES = new ConcurrentHashMap<>(); // image-host path -> {type, bytes}
    static final Set<String> PURCHASES = new HashSet<>();
    static final List<Object[]> ROUTES = new ArrayList<>();
    static long nextUser = 1001, nextStream = 5001, nextId = 1;
    static PublicKey billingKey;

    // ---- seed and lookups ----

    static void load(File f) throws Exception {
        seed = new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        settings = seed.getAsJsonObject("settings");
        for (JsonElement e : seed.getAsJsonArray("environments")) ENVS.add(new Gson().fromJson(e, Env.class));
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            U u = new U();
            u.id = o.get("id").getAsLong();
            u.nickname = str(o, "nickname");
            u.avatar = str(o, "avatar");
            u.motto = str(o, "motto");
            u.gender = (int) lng(o, "gender", 0);
            u.nationalCode = str(o, "national_code");
            u.mobile = str(o, "mobile");
            u.coins = lng(o, "coins", 0);
            u.diamonds = lng(o, "diamonds", 0);
            u.received = lng(o, "gift_received", 0);
            u.exp = lng(o, "exp", 0);
            u.likes = lng(o, "liked_count", 0);
            u.isStar = (int) lng(o, "is_star", 0);
            u.org = (int) lng(o, "organization_id", 0);
            u.robot = o.has("robot") && o.get("robot").getAsBoolean();
            u.channel = 1;
            if (o.has("password")) setPassword(u, str(o, "password"));
            USERS.put(u.id, u);
            nextUser = Math.max(nextUser, u.id + 1);
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("streams")) {
            JsonObject o = e.getAsJsonObject();
            St s = new St();
            s.id = o.get("id").getAsLong();
            s.hostId = o.get("host_id").getAsLong();
            s.subject = str(o, "subject");
            s.cover = str(o, "cover_image");
            s.topic = lng(o, "topic_id", 0);
            s.status = (int) lng(o, "status", 1);
            s.started = now - lng(o, "started_minutes_ago", 10) * 60000;
            s.ended = s.status == 1 ? 0 : s.started + lng(o, "duration_minutes", 30) * 60000;
            s.likes = lng(o, "likes", 0);
            s.watches = lng(o, "watches", 0);
            for (JsonElement c : o.getAsJsonArray("channels")) s.channels.add(c.getAsInt());
            if (s.status == 1) for (JsonElement m : o.getAsJsonArray("members")) s.members.add(m.getAsLong());
            s.viewers.addAll(s.members);
            s.room = "live" + s.id + "x" + hex(3);
            s.pushKey = hex(8);
            STREAMS.put(s.id, s);
            nextStream = Math.max(nextStream, s.id + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("follows")) follow(e.getAsJsonArray().get(0).getAsLong(), e.getAsJsonArray().get(1).getAsLong(), 0);
        routes();
    }

    static Env env(String host) {
        for (Env e : ENVS) if (host.equals(e.api) || host.equals(e.payment) || host.equals(e.web)) return e;
        return host.equals("localhost") && !ENVS.isEmpty() ? ENVS.get(0) : null;
    }

    static String setting(String k) {
        return settings.get(k).getAsString();
    }

    static Number num(String k) {
        return settings.get(k).getAsNumber();
    }

    static JsonArray seedArr(String k) {
        return seed.getAsJsonArray(k);
    }

    static String str(JsonObject b, String k) {
        JsonElement e = b.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long lng(JsonObject b, String k, long def) {
        try {
            return b.get(k).getAsLong();
        } catch (Exception e) {
            return def;
        }
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static Fail bad(String msg) {
        return new Fail(400, 10001, msg);
    }

    static U user(long id) {
        U u = USERS.get(id);
        if (u == null) throw new Fail(404, 10002, "No such user");
        return u;
    }

    static U user(String id) {
        return user(Long.parseLong(id));
    }

    static St stream(String id) {
        St s = STREAMS.get(Long.parseLong(id));
        if (s == null || s.deleted) throw new Fail(404, 10002, "No such stream");
        return s;
    }

    static St live(String id, U me) {
        St s = stream(id);
        if (s.status != 1) throw new Fail(410, 30007, "This live has ended", Shapes.user(user(s.hostId), me));
        return s;
    }

    static JsonObject gift(long id) {
        for (JsonElement e : seedArr("gifts")) if (e.getAsJsonObject().get("gift_id").getAsLong() == id) return e.getAsJsonObject();
        throw new Fail(404, 10002, "No such gift");
    }

    static <T> List<T> page(List<T> l, Req r, String sizeKey) {
        return page(l, r, sizeKey, 20);
    }

    static <T> List<T> page(List<T> l, Req r, String sizeKey, int size) {
        int off = (int) Math.max(0, r.ql("offset", 0)), len = (int) Math.min(100, Math.max(0, r.ql(sizeKey, size)));
        return off >= l.size() ? new ArrayList<T>() : new ArrayList<>(l.subList(off, Math.min(l.size(), off + len)));
    }

    static long startOfDay() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    // ---- users, levels, follows ----

    static void setPassword(U u, String pw) throws Exception {
        if (pw == null || pw.length() < 6) throw bad("The password needs at least 6 characters");
        u.salt = hex(16);
        u.pwHash = hash(pw, u.salt);
    }

    static String hash(String pw, String salt) throws Exception {
        PBEKeySpec spec = new PBEKeySpec(pw.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 10000, 256);
        return Base64.getEncoder().encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded());
    }

    static boolean checkPassword(U u, String pw) throws Exception {
        return u.pwHash != null && pw != null && u.pwHash.equals(hash(pw, u.salt));
    }

    static U newUser(String nickname) {
        U u = new U();
        u.id = nextUser++;
        u.nickname = nickname == null || nickname.trim().isEmpty() ? "User" + u.publicId() : nickname.trim();
        u.avatar = setting("default_avatar");
        u.coins = num("register_bonus_coins").longValue();
        USERS.put(u.id, u);
        return u;
    }

    static JsonObject signIn(U u, boolean first) {
        u.loginTimes++;
        String t = hex(24);
        TOKENS.put(t, u.id);
        return Shapes.token(t, u, first);
    }

    static U byPhone(String nc, String mobile) {
        for (U u : USERS.values()) if (mobile != null && mobile.equals(u.mobile) && nc != null && nc.equals(u.nationalCode)) return u;
        return null;
    }

    static void checkPhone(String nc, String mobile) {
        boolean known = false;
        for (JsonElement e : seedArr("national_codes")) known |= e.getAsJsonObject().get("national_code").getAsString().equals(nc);
        if (!known) throw bad("Unknown country code");
        if (mobile == null || !mobile.matches("\\d{5,15}")) throw bad("Invalid mobile number");
    }

    static void useCode(String nc, String mobile, int type, String code) {
        String[] c = SMS.get(nc + "|" + mobile + "|" + type);
        if (c == null || code == null || !c[0].equals(code.trim()) || Long.parseLong(c[1]) < System.currentTimeMillis())
            throw new Fail(400, 100003, "Wrong or expired verification code");
        SMS.remove(nc + "|" + mobile + "|" + type);
    }

    static String issueCode(String nc, String mobile, int type) {
        String code = String.format("%06d", RND.nextInt(1000000));
        SMS.remove(nc + "|" + mobile + "|" + type);
        SMS.put(nc + "|" + mobile + "|" + type, new String[]{code, String.valueOf(System.currentTimeMillis() + num("sms_code_ttl_seconds").longValue() * 1000)});
        // No text message goes out here, unlike a phone verification service: the code is only
        // printed to standard output, and otherwise it can only be read back through the _test/sms
        // route.
        System.out.println("SMS to +" + nc + " " + mobile + " (type " + type + "): " + code);
        return code;
    }

    static int level(U u) {
        JsonArray t = seedArr("level_exp");
        int l = 1;
        for (int i = 0; i < t.size(); i++) if (u.exp >= t.get(i).getAsLong()) l = i + 1;
        return l;
    }

    /** {exp floor of the current level, exp floor of the next level} */
    static long[] levelFloor(U u) {
        JsonArray t = seedArr("level_exp");
        int l = level(u);
        return new long[]{t.get(l - 1).getAsLong(), l < t.size() ? t.get(l).getAsLong() : Math.max(u.exp, t.get(l - 1).getAsLong())};
    }

    /** Privilege ids held, highest first: "level" ids by level, "honor" ids by coins spent (seed privileges_all conditions). */
    static JsonArray ids(U u, String kind) {
        JsonArray a = new JsonArray(), all = seed.getAsJsonObject("privileges_all").getAsJsonArray(kind);
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonElement e = all.get(i);
            long cond = e.getAsJsonObject().get("condition").getAsLong();
            if (kind.equals("level") ? level(u) >= cond : u.spent >= cond) a.add(e.getAsJsonObject().get("id"));
        }
        return a;
    }

    static Set<Long> followees(long id) {
        return FOLLOWEES.containsKey(id) ? FOLLOWEES.get(id).keySet() : Collections.<Long>emptySet();
    }

    static Set<Long> followers(long id) {
        return FOLLOWERS.containsKey(id) ? FOLLOWERS.get(id).keySet() : Collections.<Long>emptySet();
    }

    static boolean follows(long a, long b) {
        return followees(a).contains(b);
    }

    static void follow(long a, long b, long time) {
        FOLLOWEES.computeIfAbsent(a, k -> new LinkedHashMap<>()).put(b, time);
        FOLLOWERS.computeIfAbsent(b, k -> new LinkedHashMap<>()).put(a, time);
    }

    static List<U> usersNewestFirst(Map<Long, Long> m) {
        List<U> l = new ArrayList<>();
        if (m != null) for (Long id : m.keySet()) l.add(0, USERS.get(id));
        return l;
    }

    static List<U> topBy(ToLongFunction<U> f, U me, int n) {
        List<U> l = new ArrayList<>();
        for (U u : USERS.values()) if (u.id != me.id && !u.robot && !follows(me.id, u.id) && hosts(u.id)) l.add(u);
        l.sort(Comparator.comparingLong(f).reversed());
        return l.subList(0, Math.min(n, l.size()));
    }

    static boolean hosts(long uid) {
        for (St s : STREAMS.values()) if (s.hostId == uid && !s.deleted) return true;
        return false;
    }

    static boolean hasReplay(long uid) {
        for (St s : STREAMS.values()) if (s.hostId == uid && s.status == 3 && !s.deleted) return true;
        return false;
    }

    static JsonArray users(List<U> l, U me) {
        JsonArray a = new JsonArray();
        for (U u : l) a.add(Shapes.user(u, me));
        return a;
    }

    static JsonArray fans(List<U> l, U me) {
        JsonArray a = new JsonArray();
        for (U u : l) a.add(Shapes.fan(u, me));
        return a;
    }

    // ---- streams ----

    static List<Object[]> presets() {
        List<Object[]> l = new ArrayList<>();
        for (JsonElement e : seedArr("play_presets")) {
            JsonObject o = e.getAsJsonObject();
            l.add(new Object[]{str(o, "suffix"), str(o, "preset_name"), str(o, "preset_description")});
        }
        return l;
    }

    static String tagName(St s) {
        for (JsonElement e : seedArr("topics")) if (e.getAsJsonObject().get("id").getAsLong() == s.topic) return str(e.getAsJsonObject(), "name");
        for (JsonElement e : seedArr("channels"))
            if (!s.channels.isEmpty() && e.getAsJsonObject().get("id").getAsInt() == s.channels.get(0))
                return e.getAsJsonObject().getAsJsonArray("names").get(0).getAsString();
        return "";
    }

    static long trending(St s) {
        return s.members.size() * 100L + s.likes + s.diamonds * 10 + s.watches;
    }

    interface Pick {
        boolean ok(St s);
    }

    static List<St> streams(Pick p, Comparator<St> order) {
        List<St> l = new ArrayList<>();
        for (St s : STREAMS.values()) if (!s.deleted && p.ok(s)) l.add(s);
        l.sort(order);
        return l;
    }

    static final Comparator<St> NEWEST = (a, b) -> Long.compare(b.started, a.started);
    static final Comparator<St> HOT = (a, b) -> a.status != b.status ? a.status - b.status : b.members.size() - a.members.size();

    static JsonObject listLive(Req r, Pick p, Comparator<St> order) {
        return Shapes.streams(page(streams(s -> s.status == 1 && p.ok(s), order), r, "length"), r.me);
    }

    static void join(St s, U u) {
        for (St o : STREAMS.values()) if (o != s && o.members.contains(u.id)) leave(o, u);
        if (s.members.add(u.id)) s.watches++;
        s.viewers.add(u.id);
        tick(u);
        u.watching = s.id;
        u.lastTick = System.currentTimeMillis() + watchClock;
    }

    static void leave(St s, U u) {
        if (u.watching == s.id) tick(u);
        s.members.remove(u.id);
        if (u.watching == s.id) u.watching = 0;
    }

    /** Adds the time since the viewer's last poll to today's watch time (capped, so a vanished viewer stops counting). */
    static void tick(U u) {
        long now = System.currentTimeMillis() + watchClock;
        String today = LocalDate.now().toString();
        if (!today.equals(u.rewardDay)) {
            u.rewardDay = today;
            u.rewardsToday = 0;
            u.watchMs = 0;
        }
        if (u.watching != 0 && u.lastTick > 0) u.watchMs += Math.min(now - u.lastTick, 30000);
        u.lastTick = now;
    }

    static void end(St s) {
        s.status = 3;
        s.ended = System.currentTimeMillis();
        s.paused = false;
        for (Long id : new ArrayList<>(s.members)) leave(s, USERS.get(id));
        s.members.clear();
        for (String d : s.domains) Bot.destroy(d, s.room, "close");
        s.domains.clear();
    }

    /** Posts a server message of this type into the stream's room on every XMPP domain it has. */
    static void say(St s, int type, U from, Consumer<JsonObject> fill) {
        for (String d : s.domains) {
            JsonObject m = Shapes.chat(type, from, s, d);
            fill.accept(m);
            Bot.post(d, s.room, m.toString());
        }
    }

    /** Seed robots (users with "robot") enter a live one by one (type 11). */
    static void robots(St s) {
        long every = num("robot_interval_seconds").longValue();
        TIMER.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK) {
                    if (s.status != 1) return;
                    for (U u : USERS.values()) {
                        if (u.robot && !s.members.contains(u.id)) {
                            s.members.add(u.id);
                            s.viewers.add(u.id);
                            s.watches++;
                            say(s, 11, u, m -> m.addProperty("message", "robot.enter"));
                            TIMER.schedule(this, every, TimeUnit.SECONDS);
                            return;
                        }
                    }
                }
            }
        }, every, TimeUnit.SECONDS);
    }

    /** The room on this domain is created (by the bot) before the answer is built. */
    static Object withRoom(St s, String domain, Later answer) {
        if (s.domains.contains(domain)) return answer;
        return (Later) () -> {
            try {
                Bot.ensureRoom(domain, s.room);
            } catch (Exception e) {
                throw new Fail(503, 30001, "Chat room unavailable: " + e.getMessage());
            }
            synchronized (LOCK) {
                s.domains.add(domain);
                return answer.run();
            }
        };
    }

    static void credit(U from, St s, long coins, long giftId, int count) {
        if (from.coins < coins) throw new Fail(400, 20001, "Not enough coins");
        U host = user(s.hostId);
        long diamonds = Math.round(coins * num("gift_diamond_rate").doubleValue());
        from.coins -= coins;
        from.spent += coins;
        host.diamonds += diamonds;
        host.received += diamonds;
        s.diamonds += diamonds;
        GiftRec g = new GiftRec();
        g.from = from.id;
        g.to = host.id;
        g.stream = s.id;
        g.coins = coins;
        g.diamonds = diamonds;
        g.giftId = (int) giftId;
        g.count = count;
        g.time = System.currentTimeMillis();
        GIFTS.add(g);
    }

    // ---- payments ----

    /** {payment channel, package} of the seed payments list */
    static JsonObject[] pkg(long paymentId, long packageId) {
        for (JsonElement e : seedArr("payments")) {
            JsonObject ch = e.getAsJsonObject().getAsJsonObject("payment");
            if (ch.get("id").getAsLong() != paymentId) continue;
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("coin_package_list"))
                if (p.getAsJsonObject().get("id").getAsLong() == packageId) return new JsonObject[]{ch, p.getAsJsonObject()};
        }
        throw bad("No such package for this payment channel");
    }

    static Order order(U me, JsonObject[] cp, int status) {
        Order o = new Order();
        o.id = nextId++;
        o.user = me.id;
        o.paymentId = cp[0].get("id").getAsLong();
        o.packageId = cp[1].get("id").getAsLong();
        o.coins = cp[1].get("coins").getAsLong();
        o.price = cp[1].get("price").getAsDouble();
        o.fee = Math.round(o.price * cp[0].get("percentage_fee").getAsDouble()) / 100.0;
        o.total = cp[0].get("fee_mode").getAsInt() == 1 ? o.price + o.fee : o.price;
        o.time = System.currentTimeMillis();
        o.txn = "TX" + o.time + o.id;
        o.status = status;
        ORDERS.add(o);
        return o;
    }

    static Order txn(String txn, U me) {
        for (Order o : ORDERS) if (o.txn.equals(txn) && o.user == me.id) return o;
        throw new Fail(404, 10002, "No such order");
    }

    static boolean billingSignatureOk(String data, String sig) {
        try {
            if (billingKey == null) {
                byte[] raw = Files.readAllBytes(new File(StubServer.certs, "billing.pub").toPath());
                String txt = new String(raw, StandardCharsets.ISO_8859_1);
                if (txt.contains("-----BEGIN")) txt = txt.replaceAll("-----[A-Z ]+-----", "");
                byte[] der = txt.trim().matches("[A-Za-z0-9+/=\\s]+") ? Base64.getMimeDecoder().decode(txt) : raw;
                billingKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
            }
            Signature v = Signature.getInstance("SHA1withRSA");
            v.initVerify(billingKey);
            v.update(data.getBytes(StandardCharsets.UTF_8));
            return v.verify(Base64.getDecoder().decode(sig));
        } catch (Exception e) {
            System.err.println("billing signature check: " + e);
            return false;
        }
    }

    static String store(Object[] part, U me) {
        String name = (String) part[0], type = (String) part[1];
        String ext = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "bin";
        if (!ext.matches("[a-z0-9]{1,5}")) ext = "bin";
        String path = "up/" + me.id + "/" + hex(8) + "." + ext;
        FILES.put(path, new Object[]{type == null || !type.matches("[a-z]+/[a-z0-9.+-]+") ? Web.typeOf(ext) : type, part[2]});
        return "http://" + StubServer.IMG_HOST + "/" + path;
    }

    static Object[] filePart(Req r, String name) {
        Map<String, Object[]> parts = r.parts();
        Object[] p = name != null ? parts.get(name) : null;
        if (p == null) for (Object[] x : parts.values()) if (x[0] != null) p = x;
        if (p == null || ((byte[]) p[2]).length == 0) throw bad("No file uploaded");
        return p;
    }

    // ---- routing ----

    static void on(String spec, H h) {
        String[] mp = spec.split(" ", 2);
        boolean open = mp[0].startsWith("*"), pay = mp[0].contains("PAY:");
        String method = mp[0].replace("*", "").replace("PAY:", "");
        ROUTES.add(new Object[]{method, Pattern.compile(mp[1].replace("{}", "(\\d+)")), open, pay, h});
    }

    static void handle(Req r) throws Exception {
        boolean payHost = r.host.equals(r.env.payment);
        for (Object[] rt : ROUTES) {
            Matcher m = ((Pattern) rt[1]).matcher(r.path);
            if (!rt[0].equals(r.method) || (Boolean) rt[3] != payHost || !m.matches()) continue;
            String[] g = new String[m.groupCount()];
            for (int i = 0; i < g.length; i++) g[i] = m.group(i + 1);
            Object out;
            synchronized (LOCK) {
                if (!(Boolean) rt[2]) {
                    String t = r.header("X-Auth-Token");
                    Long id = t == null ? null : TOKENS.get(t.trim());
                    if (id == null) throw new Fail(401, 100017, "Please sign in again");
                    r.me = USERS.get(id);
                }
                out = ((H) rt[4]).run(r, g);
            }
            if (out instanceof Later) out = ((Later) out).run();
            if (out != DONE) r.json(200, out == null ? new JsonObject() : (JsonElement) out);
            return;
        }
        throw new Fail(404, 10002, "No such endpoint: " + r.method + " /" + r.path);
    }

    static void routes() {
        // -- stand-in for the SMS gateway: tests read the codes the server "sent" here (test only) --
        on("*GET _test/sms", (r, p) -> {
            String key = r.q("national_code") + "|" + r.q("mobile") + "|", found = null, type = null;
            for (Map.Entry<String, String[]> e : SMS.entrySet())
                if ((r.q("national_code") == null ? e.getKey().contains("|" + r.q("mobile") + "|") : e.getKey().startsWith(key))
                        && (r.q("type") == null || e.getKey().endsWith("|" + r.q("type")))) {
                    found = e.getValue()[0];
                    type = e.getKey().substring(e.getKey().lastIndexOf('|') + 1);
                }
            if (found == null) throw new Fail(404, 10002, "No code sent to this number");
            return Shapes.obj("code", found, "type", Integer.parseInt(type));
        });
        // -- test only: what the server holds that no app call reads back, and settings a test changes --
        on("*GET _test/push_token/{}", (r, p) -> Shapes.obj("registration_token", user(p[0]).pushToken));
        on("*GET _test/feedback", (r, p) -> Shapes.arr(FEEDBACK));
        on("*GET _test/reports", (r, p) -> Shapes.arr(REPORTS));
        // stand-in for the back office that reviews and pays out withdrawals: 0 paid, 3 rejected, 5 pay failed
        on("*POST _test/withdraw_review/{}", (r, p) -> {
            for (Withdraw w : WITHDRAWS)
                if (w.id == Long.parseLong(p[0])) {
                    w.status = (int) r.ql("status", 0);
                    if (w.status == 0) w.paid = System.currentTimeMillis();
                }
            return null;
        });
        // stand-in for the back office that reviews identity verifications: 2 approved, 3 rejected with a reason
        on("*POST _test/auth_review/{}", (r, p) -> {
            U u = user(p[0]);
            u.authStatus = (int) r.ql("status", 2);
            u.authFailReason = r.q("reason");
            return null;
        });
        on("*PUT _test/clock", (r, p) -> {
            watchClock += lng(r.json(), "seconds", 0) * 1000;
            return null;
        });
        on("*PUT _test/settings", (r, p) -> {
            for (Map.Entry<String, JsonElement> e : r.json().entrySet()) settings.add(e.getKey(), e.getValue());
            return null;
        });

        // -- account --
        on("*GET v1/version/check", (r, p) -> {
            String cur = r.q("current_version") == null ? "0" : r.q("current_version");
            int force = cmpVersion(cur, setting("min_version")) < 0 ? 2 : cmpVersion(cur, setting("latest_version")) < 0 ? 1 : 0;
            return Shapes.obj("url", setting("upgrade_url"), "force_upgrade", force, "latest_version", setting("latest_version"));
        });
        on("*POST v1/users/verification_code", (r, p) -> {
            JsonObject b = r.json();
            String nc = str(b, "national_code"), mobile = str(b, "mobile");
            int type = (int) lng(b, "verification_code_type", 0);
            checkPhone(nc, mobile);
            U owner = byPhone(nc, mobile);
            if (type < 1 || type > 3) throw bad("Unknown verification code type");
            if (type == 1 && owner != null) throw new Fail(409, 100002, "This mobile number is already registered");
            if (type == 2 && owner == null) throw new Fail(404, 100004, "This mobile number is not registered");
            issueCode(nc, mobile, type);
            return null;
        });
        on("*POST v1/users/sign_up", (r, p) -> {
            JsonObject b = r.json();
            String nc = str(b, "national_code"), mobile = str(b, "mobile");
            checkPhone(nc, mobile);
            if (byPhone(nc, mobile) != null) throw new Fail(409, 100002, "This mobile number is already registered");
            if (str(b, "password") == null || str(b, "password").length() < 6) throw bad("The password needs at least 6 characters");
            useCode(nc, mobile, 1, str(b, "verification_code"));
            U u = newUser(null);
            u.nationalCode = nc;
            u.mobile = mobile;
            u.channel = 1;
            setPassword(u, str(b, "password"));
            return signIn(u, false);
        });
        on("*POST v1/users/sign_in", (r, p) -> {
            JsonObject b = r.json();
            String account = str(b, "account");
            int sns = (int) lng(b, "sns", 0);
            if (account == null || account.isEmpty()) throw bad("Account missing");
            if (sns > 0) {
                for (U u : USERS.values()) if (u.sns == sns && account.equals(u.account)) return signIn(u, false);
                U u = newUser(str(b, "nickname"));
                u.sns = sns;
                u.account = account;
                u.channel = 2;
                return signIn(u, true);
            }
            for (U u : USERS.values())
                if (u.mobile != null && account.equals(u.nationalCode + u.mobile) && checkPassword(u, str(b, "password"))) return signIn(u, false);
            throw new Fail(400, 100001, "Wrong account or password");
        });
        on("POST v1/users/notification_token", (r, p) -> {
            r.me.pushToken = str(r.json(), "registration_token");
            return null;
        });
        on("DELETE v1/users/sign_out", (r, p) -> {
            TOKENS.remove(r.header("X-Auth-Token").trim());
            return null;
        });
        on("PUT v1/users/change_password", (r, p) -> {
            JsonObject b = r.json();
            if (!checkPassword(r.me, str(b, "password"))) throw new Fail(400, 100001, "Wrong password");
            setPassword(r.me, str(b, "new_password"));
            return null;
        });
        on("*PUT v1/users/forget_password", (r, p) -> {
            JsonObject b = r.json();
            U u = byPhone(str(b, "national_code"), str(b, "mobile"));
            if (u == null) throw new Fail(404, 100004, "This mobile number is not registered");
            if (str(b, "password") == null || str(b, "password").length() < 6) throw bad("The password needs at least 6 characters");
            useCode(u.nationalCode, u.mobile, 2, str(b, "verification_code"));
            setPassword(u, str(b, "password"));
            return null;
        });
        on("POST v1/users/confirm_verification_code", (r, p) -> {
            JsonObject b = r.json();
            String nc = str(b, "national_code"), mobile = str(b, "mobile");
            checkPhone(nc, mobile);
            U owner = byPhone(nc, mobile);
            if (owner != null && owner != r.me) throw new Fail(409, 100002, "This mobile number is already registered");
            useCode(nc, mobile, 3, str(b, "verification_code"));
            r.me.nationalCode = nc;
            r.me.mobile = mobile;
            return null;
        });
        on("GET v1/users/me/info", (r, p) -> Shapes.userInfo(r.me));
        on("GET v1/users/me/coins", (r, p) -> Shapes.userInfo(r.me));
        on("GET v1/users/{}/info", (r, p) -> Shapes.user(user(p[0]), r.me));
        on("GET v1/users/me/profile", (r, p) -> Shapes.profile(r.me));
        on("PUT v1/users/me/profile", (r, p) -> {
            JsonObject b = r.json();
            String nick = str(b, "nickname");
            if (nick != null && (nick.trim().isEmpty() || nick.length() > 30)) throw bad("Nickname must have 1 to 30 characters");
            if (nick != null) r.me.nickname = nick.trim();
            if (str(b, "motto") != null) r.me.motto = str(b, "motto");
            r.me.gender = (int) lng(b, "gender", r.me.gender);
            r.me.sign = (int) lng(b, "sign", r.me.sign);
            r.me.birthday = lng(b, "birthday", r.me.birthday);
            return null;
        });
        on("POST v1/users/upload_profile", (r, p) -> {
            r.me.avatar = store(filePart(r, "profile_image"), r.me);
            return null;
        });
        on("POST v1/users/id_card_image", (r, p) -> {
            Object[] t = r.parts().get("type");
            String type = t == null ? "1" : new String((byte[]) t[2], StandardCharsets.UTF_8).replaceAll("\\D", "");
            Object[] f = null;
            for (Map.Entry<String, Object[]> e : r.parts().entrySet()) if (!e.getKey().equals("type") && e.getValue()[0] != null) f = e.getValue();
            if (f == null) throw bad("No file uploaded");
            r.me.idCards.put(type, store(f, r.me));
            return null;
        });
        on("POST v1/users/auth_host", (r, p) -> {
            JsonObject b = r.json();
            if (str(b, "real_name") == null || str(b, "id_card_number") == null) throw bad("Name and ID card number are required");
            if (r.me.idCards.isEmpty()) throw bad("Upload your ID card images first");
            r.me.authStatus = 1; // being reviewed until the back office (_test/auth_review) decides
            return null;
        });
        on("GET v1/users/auth_host", (r, p) -> Shapes.obj("user_auth_status", r.me.authStatus, "user_auth_fail_reason", r.me.authFailReason));
        on("*GET v1/users/national_code_list", (r, p) -> seedArr("national_codes"));
        on("GET v1/report/reasons", (r, p) -> Shapes.obj("reasons", seedArr("report_reasons")));
        on("POST v1/report", (r, p) -> {
            JsonObject b = r.json();
            U u = user(lng(b, "user_id", 0));
            String reason = str(b, "reason");
            if (reason == null || reason.trim().isEmpty()) throw bad("Pick a reason");
            REPORTS.add(Shapes.obj("from", r.me.id, "user_id", u.id, "reason", reason, "time", System.currentTimeMillis()));
            return null;
        });

        // -- social --
        on("POST v1/users/{}/follow", (r, p) -> {
            U u = user(p[0]);
            if (u.id == r.me.id) throw bad("You cannot follow yourself");
            boolean was = follows(r.me.id, u.id);
            follow(r.me.id, u.id, System.currentTimeMillis());
            String sid = r.form().containsKey("stream_id") ? r.form().get("stream_id").get(0) : null;
            St s = sid == null ? null : STREAMS.get(Long.parseLong(sid));
            if (!was && s != null && s.status == 1 && s.hostId == u.id) say(s, 13, r.me, m -> { });
            return null;
        });
        on("DELETE v1/users/{}/follow", (r, p) -> {
            U u = user(p[0]);
            if (FOLLOWEES.containsKey(r.me.id)) FOLLOWEES.get(r.me.id).remove(u.id);
            if (FOLLOWERS.containsKey(u.id)) FOLLOWERS.get(u.id).remove(r.me.id);
            return null;
        });
        on("GET v1/users/followees", (r, p) -> fans(page(usersNewestFirst(FOLLOWEES.get(r.me.id)), r, "limit"), r.me));
        on("GET v1/users/followers", (r, p) -> fans(page(usersNewestFirst(FOLLOWERS.get(r.me.id)), r, "limit"), r.me));
        on("GET v1/users/others_followees", (r, p) -> fans(page(usersNewestFirst(FOLLOWEES.get(user(r.q("user_id")).id)), r, "limit"), r.me));
        on("GET v1/users/others_followers", (r, p) -> fans(page(usersNewestFirst(FOLLOWERS.get(user(r.q("user_id")).id)), r, "limit"), r.me));
        on("GET v2/hosts/recommended", (r, p) -> Shapes.obj(
                "follows", users(topBy(u -> followers(u.id).size(), r.me, 6), r.me),
                "likes", users(topBy(u -> u.likes, r.me, 6), r.me)));
        on("GET v1/users/search_results", (r, p) -> {
            String k = r.q("keyword") == null ? "" : r.q("keyword").trim().toLowerCase();
            List<U> l = new ArrayList<>();
            for (U u : USERS.values())
                if (!k.isEmpty() && !u.robot && (u.nickname.toLowerCase().contains(k) || u.publicId().equals(k))) l.add(u);
            return users(page(l, r, "limit"), r.me);
        });
        on("GET v2/streams/search_results", (r, p) -> {
            String k = r.q("keyword") == null ? "" : r.q("keyword").trim().toLowerCase();
            return Shapes.streams(page(streams(s -> !k.isEmpty() && (s.subject.toLowerCase().contains(k)
                    || user(s.hostId).nickname.toLowerCase().contains(k)), HOT), r, "length"), r.me);
        });
        on("GET v1/users/billboard", (r, p) -> {
            int type = (int) r.ql("billboard_type", 1);
            long since = r.ql("period_type", 2) == 1 ? startOfDay() : 0;
            Map<Long, Long> score = new HashMap<>();
            for (GiftRec g : GIFTS) {
                if (g.time < since) continue;
                if (type == 1) score.merge(g.from, g.coins, Long::sum);
                if (type == 2) score.merge(g.to, g.diamonds, Long::sum);
            }
            if (type == 3)
                for (Map.Entry<Long, LinkedHashMap<Long, Long>> e : FOLLOWERS.entrySet())
                    for (long t : e.getValue().values()) if (t >= since) score.merge(e.getKey(), 1L, Long::sum);
            if (type == 4) for (long[] l : LIKES) if (l[3] >= since) score.merge(l[0], l[2], Long::sum);
            List<Map.Entry<Long, Long>> rows = new ArrayList<>(score.entrySet());
            rows.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            JsonArray a = new JsonArray();
            for (Map.Entry<Long, Long> e : page(rows, r, "limit")) {
                JsonObject o = Shapes.user(USERS.get(e.getKey()), r.me);
                o.addProperty("billboard_item_amount", e.getValue());
                a.add(o);
            }
            return a;
        });
        H contributions = (r, p) -> {
            long host = p.length > 0 ? user(p[0]).id : r.me.id;
            Map<Long, Long> sum = new LinkedHashMap<>();
            long total = 0;
            for (GiftRec g : GIFTS)
                if (g.to == host) {
                    sum.merge(g.from, g.diamonds, Long::sum);
                    total += g.diamonds;
                }
            List<Map.Entry<Long, Long>> rows = new ArrayList<>(sum.entrySet());
            rows.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            int off = (int) Math.max(0, r.ql("offset", 0));
            List<JsonObject> l = new ArrayList<>();
            for (Map.Entry<Long, Long> e : page(rows, r, "length")) l.add(Shapes.millionaire(USERS.get(e.getKey()), e.getValue(), off + l.size() + 1));
            return Shapes.obj("total_sent_diamonds", total, "millionaires", Shapes.arr(l));
        };
        on("GET v1/millionaires", contributions);
        on("GET v1/millionaires/{}", contributions);
        on("GET v1/users/me/level", (r, p) -> Shapes.level(r.me, seed.getAsJsonObject("privileges_all")));
        on("PUT v1/stream/grant/moderator/{}", (r, p) -> {
            U u = user(p[0]);
            if (u.id == r.me.id) throw bad("You cannot be your own moderator");
            r.me.moderators.add(u.id);
            return null;
        });
        on("PUT v1/stream/cancel/moderator/{}", (r, p) -> {
            if (!r.me.moderators.remove(user(p[0]).id)) throw new Fail(404, 10002, "Not a moderator");
            return null;
        });
        on("GET v1/host/moderators", (r, p) -> {
            List<U> l = new ArrayList<>();
            for (long id : r.me.moderators) l.add(USERS.get(id));
            return users(l, r.me);
        });
        on("GET v1/referral", (r, p) -> new JsonPrimitive(r.env.webBase() + "/v1/invite_referrals/" + r.me.id));

        // -- wallet, withdrawal --
        on("GET v1/withdraw_payments", (r, p) -> seedArr("withdraw_payments"));
        on("GET v1/withdraw", (r, p) -> Shapes.withdrawInfo(r.me));
        on("POST v1/users/bank_card", (r, p) -> {
            JsonObject b = r.json();
            long pid = lng(b, "payment_id", 0);
            boolean known = false;
            for (JsonElement e : seedArr("withdraw_payments")) known |= e.getAsJsonObject().get("id").getAsLong() == pid;
            String card = str(b, "bank_card"), holder = str(b, "bankcard_holder");
            if (!known) throw bad("Pick a bank");
            if (card == null || !card.matches("\\d{6,30}")) throw bad("Invalid bank card number");
            if (holder == null || holder.trim().isEmpty()) throw bad("Card holder missing");
            r.me.bankPaymentId = pid;
            r.me.bankCardType = (int) lng(b, "bank_card_type", 0);
            r.me.bankCard = card;
            r.me.bankHolder = holder.trim();
            return null;
        });
        on("POST v1/withdraw/apply", (r, p) -> {
            JsonObject b = r.json();
            long d = lng(b, "diamonds_count", 0);
            U me = r.me;
            if (me.authStatus != 2) throw new Fail(400, 40001, "Verify your identity first");
            if (me.bankCard == null || !me.bankCard.equals(str(b, "bank_card"))) throw new Fail(400, 40001, "Bind your bank card first");
            if (d < num("min_withdraw_diamonds").longValue() || d % 1000 != 0) throw new Fail(400, 40001, "Invalid diamond amount");
            if (d > me.diamonds) throw new Fail(400, 20002, "Not enough diamonds");
            me.diamonds -= d;
            Withdraw w = new Withdraw();
            w.id = nextId++;
            w.user = me.id;
            w.diamonds = d;
            w.amount = d * num("trans_rate").doubleValue();
            w.fee = num("inter_bank_fee").doubleValue();
            w.card = me.bankCard;
            w.holder = me.bankHolder;
            w.time = System.currentTimeMillis();
            WITHDRAWS.add(w);
            return null;
        });
        on("GET v1/withdraw_record/list", (r, p) -> {
            List<JsonObject> l = new ArrayList<>();
            for (Withdraw w : WITHDRAWS) if (w.user == r.me.id) l.add(0, Shapes.withdraw(w));
            return Shapes.arr(page(l, r, "length"));
        });
        on("POST v1/users/balance", (r, p) -> Shapes.obj("wallet_diamonds", r.me.diamonds, "total_diamonds_received", r.me.received));
        on("GET v1/transactions/conversion_packages", (r, p) -> Shapes.obj("exchange_package_lst", seedArr("exchange_packages"),
                "walletInfo", Shapes.obj("wallet_diamonds", r.me.diamonds, "wallet_coins", r.me.coins)));
        on("POST v1/transactions/exchange", (r, p) -> {
            JsonObject pk = null;
            for (JsonElement e : seedArr("exchange_packages")) if (e.getAsJsonObject().get("id").getAsLong() == r.ql("package_id", -1)) pk = e.getAsJsonObject();
            if (pk == null) throw bad("No such exchange package");
            long d = pk.get("diamonds").getAsLong();
            if (r.ql("diamond_quantity", -1) != d) throw bad("Diamond quantity does not match the package");
            if (r.me.diamonds < d) throw new Fail(400, 20002, "Not enough diamonds");
            r.me.diamonds -= d;
            r.me.coins += pk.get("coins").getAsLong();
            Exchange x = new Exchange();
            x.id = nextId++;
            x.user = r.me.id;
            x.pkg = pk.get("id").getAsLong();
            x.diamonds = d;
            x.coins = pk.get("coins").getAsLong();
            x.time = System.currentTimeMillis();
            EXCHANGES.add(x);
            return null;
        });
        on("GET v1/transactions/exchange_history", (r, p) -> {
            List<JsonObject> l = new ArrayList<>();
            for (Exchange x : EXCHANGES) if (x.user == r.me.id) l.add(0, Shapes.exchange(x));
            return Shapes.obj("list", Shapes.arr(page(l, r, "length")));
        });
        H giftRecords = (r, p) -> {
            boolean sent = r.path.endsWith("sent");
            List<JsonObject> l = new ArrayList<>();
            long bulletins = 0;
            for (GiftRec g : GIFTS) {
                if ((sent ? g.from : g.to) != r.me.id) continue;
                if (g.giftId == 0) bulletins++;
                else l.add(0, Shapes.giftRecord(g, USERS.get(sent ? g.to : g.from), gift(g.giftId), sent));
            }
            return Shapes.obj("bulletin_number", bulletins, "records", Shapes.arr(page(l, r, "length")));
        };
        on("GET v1/gifts/sent", giftRecords);
        on("GET v1/gifts/received", giftRecords);

        // -- coin purchase --
        on("GET v1/subscriptions/payments_coin_packages", (r, p) -> seedArr("payments"));
        on("GET v1/subscriptions/payment", (r, p) -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : seedArr("payments")) {
                JsonObject ch = e.getAsJsonObject().getAsJsonObject("payment");
                if (r.ql("payment_id", 0) == 0 || ch.get("id").getAsLong() == r.ql("payment_id", 0)) a.add(ch);
            }
            return a;
        });
        on("GET v1/subscriptions/coin_packages", (r, p) -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : seedArr("payments"))
                for (JsonElement pk : e.getAsJsonObject().getAsJsonArray("coin_package_list")) {
                    JsonArray chs = new JsonArray();
                    chs.add(e.getAsJsonObject().get("payment"));
                    a.add(Shapes.obj("package_id", pk.getAsJsonObject().get("id"), "coin_package_info", pk, "payment_list", chs));
                }
            return a;
        });
        H load = (r, p) -> {
            JsonObject[] cp = pkg(r.ql("payment_id", -1), r.ql("package_id", -1));
            if (r.ql("coin_quantity", -1) != cp[1].get("coins").getAsLong()) throw bad("Coin quantity does not match the package");
            return Shapes.order(order(r.me, cp, 0), "https://" + r.env.payment);
        };
        on("POST v1/subscriptions/load", load);
        on("POST v2/subscriptions/upoint_load", load);
        on("GET v1/subscriptions/load_history", (r, p) -> {
            List<JsonObject> l = new ArrayList<>();
            for (Order o : ORDERS) if (o.user == r.me.id) l.add(0, Shapes.paymentRecord(o));
            return Shapes.obj("list", Shapes.arr(page(l, r, "length")));
        });
        on("POST v1/payment/google_callback", (r, p) -> {
            JsonObject b = r.json();
            String data = str(b, "purchase_data"), sig = str(b, "signature");
            if (data == null || sig == null || !billingSignatureOk(data, sig)) throw new Fail(400, 20003, "Invalid purchase signature");
            JsonObject pd = new JsonParser().parse(data).getAsJsonObject();
            String token = str(pd, "purchaseToken"), product = str(pd, "productId");
            if (lng(pd, "purchaseState", 0) != 0) throw new Fail(400, 20003, "The purchase is not completed");
            if (token == null || PURCHASES.contains(token)) throw new Fail(400, 20003, "This purchase was already used");
            for (JsonElement e : seedArr("payments")) {
                if (e.getAsJsonObject().getAsJsonObject("payment").get("id").getAsInt() != 1) continue;
                for (JsonElement pk : e.getAsJsonObject().getAsJsonArray("coin_package_list"))
                    if (pk.getAsJsonObject().get("product_code").getAsString().equals(product)) {
                        PURCHASES.add(token);
                        order(r.me, new JsonObject[]{e.getAsJsonObject().getAsJsonObject("payment"), pk.getAsJsonObject()}, 1);
                        r.me.coins += pk.getAsJsonObject().get("coins").getAsLong();
                        return null;
                    }
            }
            throw new Fail(400, 20003, "Unknown product");
        });
        // payment host: DOKU, UniPin, UPoint. None of their back ends is reachable here, so nothing gets paid.
        on("PAY:POST payment/pay/doku_wallet/android", (r, p) -> {
            JsonObject b = r.json();
            String txn = str(b, "res_transaction_id") != null ? str(b, "res_transaction_id") : str(b, "transaction_id");
            Order o = txn(String.valueOf(txn), r.me);
            o.status = 2;
            return Shapes.doku("5511", null, "DOKU wallet payment was not completed");
        });
        on("PAY:POST doku_atm/generate_code", (r, p) -> {
            JsonObject b = r.json();
            Order o = txn(String.valueOf(str(b, "txId")), r.me);
            long amount = lng(b, "amount", -1);
            if (amount != (long) o.price && amount != (long) o.total) throw bad("Amount does not match the order");
            if (o.payCode == null) o.payCode = String.format("%011d", (long) (RND.nextDouble() * 1e11));
            return Shapes.doku("0000", o.payCode, "Pay at an ATM with this virtual account number");
        });
        on("PAY:GET payment/pay", (r, p) -> {
            Order o = txn(String.valueOf(r.q("txId")), r.me);
            o.status = 3;
            r.redirect(r.env.webBase() + "/unipin/checkout?txId=" + o.txn);
            return DONE;
        });
        on("PAY:GET payment/upoint/generate_smscode", (r, p) -> {
            Order o = txn(String.valueOf(r.q("trx_id")), r.me);
            String phone = r.q("phone_number");
            if (phone == null || !phone.matches("\\d{6,15}")) throw bad("Invalid phone number");
            o.status = 3;
            // the carrier's payment code, also sent by SMS; the user texts it to the carrier, which never confirms here
            return Shapes.upointCode(issueCode("", phone, 4));
        });

        // -- streams --
        on("POST v1/stream/start", (r, p) -> {
            JsonObject b = r.json();
            U me = r.me;
            for (St o : STREAMS.values()) if (o.hostId == me.id && o.status == 1) end(o);
            St s = new St();
            s.id = nextStream++;
            s.hostId = me.id;
            s.subject = str(b, "subject") == null ? "" : str(b, "subject");
            s.deviceId = str(b, "device_id");
            if (b.has("channels"))
                for (JsonElement c : b.getAsJsonArray("channels"))
                    for (JsonElement ch : seedArr("channels"))
                        for (JsonElement n : ch.getAsJsonObject().getAsJsonArray("names"))
                            if (n.getAsString().equalsIgnoreCase(c.getAsString())) s.channels.add(ch.getAsJsonObject().get("id").getAsInt());
            s.started = System.currentTimeMillis();
            s.room = "live" + s.id + "x" + hex(3);
            s.cover = me.avatar;
            s.pushKey = hex(8);
            STREAMS.put(s.id, s);
            String dom = r.env.im;
            return (Later) () -> {
                try {
                    Bot.ensureRoom(dom, s.room);
                } catch (Exception e) {
                    synchronized (LOCK) {
                        STREAMS.remove(s.id);
                    }
                    throw new Fail(503, 30001, "Chat room unavailable: " + e.getMessage());
                }
                synchronized (LOCK) {
                    s.domains.add(dom);
                    robots(s);
                    return Shapes.stream(s, me, false);
                }
            };
        });
        on("GET v1/stream/play/{}", (r, p) -> {
            St s = live(p[0], r.me);
            if (s.hostId != r.me.id) join(s, r.me);
            return withRoom(s, r.env.im, () -> Shapes.stream(s, r.me, true));
        });
        on("GET v2/stream/watch_vod/{}", (r, p) -> {
            St s = stream(p[0]);
            if (s.status != 3) throw bad("This stream has no replay");
            s.watches++;
            return Shapes.stream(s, r.me, true);
        });
        on("POST v1/stream/watch_vod/{}", (r, p) -> {
            St s = stream(p[0]);
            if (s.status != 3) throw bad("This stream has no replay");
            s.watches++;
            return null;
        });
        on("PUT v1/stream/close/{}", (r, p) -> {
            St s = stream(p[0]);
            if (s.hostId == r.me.id) {
                if (s.status == 1) end(s);
            } else {
                leave(s, r.me);
            }
            return Shapes.stream(s, r.me, s.hostId != r.me.id);
        });
        on("POST v1/stream/status", (r, p) -> {
            JsonObject b = r.json();
            St s = live(String.valueOf(lng(b, "stream_id", -1)), r.me);
            int ev = (int) lng(b, "event_type", 0);
            if (s.hostId != r.me.id) throw new Fail(403, 10003, "Only the host can report this");
            if (ev != 3 && ev != 4) throw bad("Unknown event type");
            if (s.paused != (ev == 3)) say(s, ev == 3 ? 9 : 10, r.me, m -> m.addProperty("message", setting(ev == 3 ? "away_message" : "back_message")));
            s.paused = ev == 3;
            return null;
        });
        on("GET v1/streams/{}", (r, p) -> Shapes.stream(stream(p[0]), r.me, false));
        on("GET v1/stream/members/{}", (r, p) -> {
            St s = stream(p[0]);
            if (r.me.watching == s.id) tick(r.me);
            List<U> l = new ArrayList<>();
            for (long id : s.members) l.add(USERS.get(id));
            l = page(l, r, "length", 10); // without paging: the first page of 10
            return Shapes.watchers(s, r.me, l, r.me.rewardDay != null && r.me.rewardDay.equals(LocalDate.now().toString()) ? r.me.watchMs / 1000 : 0);
        });
        on("POST v1/bulletin/{}", (r, p) -> {
            St s = live(p[0], r.me);
            String text = str(r.json(), "bulletin_text");
            if (text == null || text.trim().isEmpty() || text.length() > 100) throw bad("Write 1 to 100 characters");
            long cost = num("bulletin_coins").longValue();
            credit(r.me, s, cost, 0, 1);
            r.me.exp += cost;
            say(s, 1, r.me, m -> {
                m.addProperty("message", text);
                m.addProperty("coins", cost);
            });
            JsonObject m = Shapes.chat(1, r.me, s, r.env.im);
            m.addProperty("message", text);
            m.addProperty("coins", cost);
            return m;
        });
        on("POST v1/gifts/{}/streams/{}", (r, p) -> {
            JsonObject g = gift(Long.parseLong(p[0]));
            St s = live(p[1], r.me);
            if (s.hostId == r.me.id) throw bad("You cannot send gifts to yourself");
            int combo = (int) Math.max(1, r.ql("gift_combo_count", 1));
            long cost = g.get("coins").getAsLong() * combo;
            credit(r.me, s, cost, g.get("gift_id").getAsLong(), combo);
            r.me.giftSent += cost;
            r.me.exp += g.get("exp_value").getAsLong() * combo;
            Consumer<JsonObject> fill = m -> {
                m.add("gift", g.get("gift_code"));
                m.addProperty("combo", combo);
                m.addProperty("coins", cost);
                m.addProperty("message", g.get("gift_name").getAsString());
            };
            say(s, 2, r.me, fill);
            JsonObject m = Shapes.chat(2, r.me, s, r.env.im);
            fill.accept(m);
            return m;
        });
        on("PUT v1/stream/like/{}/{}", (r, p) -> {
            St s = live(p[0], r.me);
            long n = Long.parseLong(p[1]);
            if (n < 1 || n > 10000) throw bad("Invalid like count");
            s.likes += n;
            user(s.hostId).likes += n;
            LIKES.add(new long[]{s.hostId, r.me.id, n, System.currentTimeMillis()});
            say(s, 7, r.me, m -> m.addProperty("likes", n));
            return null;
        });
        on("GET v1/gifts", (r, p) -> {
            String v = setting("gift_version");
            return Shapes.obj("current_version", v, "gifts", v.equals(r.q("version")) ? null : seedArr("gifts"));
        });
        on("GET v1/share/{}/{}", (r, p) -> {
            St s = stream(p[0]);
            int type = Integer.parseInt(p[1]);
            if (type < 1 || type > 4) throw bad("Unknown share type");
            return Shapes.share(type, r.env.webBase() + "/share?streamId=" + s.id, s.cover,
                    (s.subject.isEmpty() ? user(s.hostId).nickname : s.subject) + (s.status == 1 ? " - live now" : ""));
        });
        on("GET v1/share_star/{}/{}/{}", (r, p) -> {
            U star = user(p[0]);
            for (JsonElement e : seedArr("posters")) {
                JsonObject po = Shapes.poster(e.getAsJsonObject(), r.env);
                if (po.get("id").getAsLong() != Long.parseLong(p[2])) continue;
                JsonElement up = po.get("url_and_param");
                String url = up != null && up.isJsonObject() && up.getAsJsonObject().has("url") ? up.getAsJsonObject().get("url").getAsString() : r.env.webBase();
                return Shapes.share(Integer.parseInt(p[1]), url, str(po, "image"), str(po, "name") + " - " + star.nickname);
            }
            throw new Fail(404, 10002, "No such poster");
        });
        on("POST v1/share/{}/{}/done", (r, p) -> {
            St s = stream(p[0]);
            int type = Integer.parseInt(p[1]);
            SHARES.add(new long[]{r.me.id, s.id, type, System.currentTimeMillis()});
            if (s.status == 1 && type <= 3) say(s, 12, r.me, m -> m.addProperty("share_to", String.valueOf(type)));
            return null;
        });
        on("GET v1/topics", (r, p) -> Shapes.obj("topic_list", r.q("offset") == null ? seedArr("topics") : Shapes.arr(page(list(seedArr("topics")), r, "length"))));
        on("GET v2/activities", (r, p) -> seedArr("topics"));
        on("GET v2/organizations", (r, p) -> Shapes.arr(page(list(seedArr("organizations")), r, "length")));
        H posters = (r, p) -> {
            long type = r.path.endsWith("splash") ? 0 : r.ql("page_type", -1);
            JsonArray a = new JsonArray();
            for (JsonElement e : seedArr("posters")) {
                long pt = e.getAsJsonObject().get("page_type").getAsLong();
                if (type == pt || (type == -1 && pt != 0)) a.add(Shapes.poster(e.getAsJsonObject(), r.env));
            }
            return a;
        };
        on("*GET v1/posters/splash", posters);
        on("GET v1/posters", posters);
        on("GET v2/posters", posters);
        on("GET v1/streams/recommend", (r, p) -> Shapes.streams(streams(s -> s.status == 1 && s.hostId != r.me.id, HOT), r.me));
        on("GET v1/streams/latest", (r, p) -> Shapes.streams(page(streams(s -> s.status == 1 || (r.ql("dvr", 0) == 1 && s.status == 3), NEWEST), r, "length"), r.me));
        on("GET v2/streams/trending", (r, p) -> listLive(r, s -> true, (a, b) -> Long.compare(trending(b), trending(a))));
        on("GET v1/streams/hot", (r, p) -> listLive(r, s -> true, HOT));
        on("GET v1/streams/star", (r, p) -> listLive(r, s -> user(s.hostId).isStar == 1, HOT));
        on("GET v2/streams/organizations", (r, p) -> listLive(r, s -> user(s.hostId).org != 0, HOT));
        on("GET v2/streams/organizations/{}", (r, p) -> listLive(r, s -> user(s.hostId).org == Integer.parseInt(p[0]), HOT));
        on("GET v2/streams/activities", (r, p) -> listLive(r, s -> s.topic != 0, NEWEST));
        on("GET v2/activities/{}/streams", (r, p) -> listLive(r, s -> s.topic == Long.parseLong(p[0]), NEWEST));
        on("GET v1/topic/{}/streams", (r, p) -> listLive(r, s -> s.topic == Long.parseLong(p[0]), NEWEST));
        on("GET v2/streams/channel/{}", (r, p) -> listLive(r, s -> s.channels.contains(Integer.parseInt(p[0])), HOT));
        on("GET v1/streams/me/follow", (r, p) -> Shapes.streams(page(streams(s -> follows(r.me.id, s.hostId), HOT), r, "length"), r.me));
        on("GET v1/streams/me", (r, p) -> Shapes.streams(page(streams(s -> s.hostId == r.me.id, NEWEST), r, "length"), r.me));
        on("GET v1/{}/streams", (r, p) -> Shapes.streams(page(streams(s -> s.hostId == user(p[0]).id, HOT), r, "length"), r.me));
        on("POST v1/vod/{}/delete", (r, p) -> {
            St s = stream(p[0]);
            if (s.hostId != r.me.id) throw new Fail(403, 10003, "Only the host can delete this replay");
            if (s.status == 1) throw bad("The stream is still live");
            s.deleted = true;
            return null;
        });
        on("GET v1/watch_reward/list", (r, p) -> {
            tick(r.me);
            return Shapes.obj("list", r.me.rewardsToday, "received", r.me.rewardsToday >= 5);
        });
        on("POST v1/watch_reward/receive", (r, p) -> {
            U me = r.me;
            tick(me);
            JsonArray coins = settings.getAsJsonArray("watch_reward_coins");
            long need = num("watch_reward_seconds").longValue() * 1000;
            if (me.rewardsToday >= coins.size()) throw bad("All of today's rewards are claimed");
            if (me.watchMs < need) throw bad("Keep watching: " + (need - me.watchMs + 999) / 1000 + " s to go");
            me.coins += coins.get(me.rewardsToday).getAsLong();
            me.rewardsToday++;
            me.watchMs -= need;
            return Shapes.obj("list", me.rewardsToday, "received", true);
        });

        // -- uploads, feedback --
        H collect = (r, p) -> {
            FEEDBACK.add(Shapes.obj("user", r.me.id, "kind", r.path, "file", store(filePart(r, null), r.me)));
            return null;
        };
        on("POST v2/live_collect", collect);
        on("POST v2/speed_collect", collect);
        on("POST v2/users/upload_feedback", (r, p) -> Shapes.obj("url", store(filePart(r, null), r.me)));
        on("POST v2/users/feedback", (r, p) -> {
            if (r.q("description") == null || r.q("description").trim().isEmpty()) throw bad("Describe the problem");
            JsonObject o = Shapes.obj("user", r.me.id, "time", System.currentTimeMillis());
            for (Map.Entry<String, List<String>> e : r.q.entrySet()) o.add(e.getKey(), new Gson().toJsonTree(e.getValue()));
            FEEDBACK.add(o);
            return null;
        });
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    static int cmpVersion(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }
}
