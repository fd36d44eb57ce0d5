// THE list of JSON shapes the stub server uses (stand-in for the app's servers). Every answer body is
// built here; keys are the app models' names (@SerializedName, else snake_case of the Java property).
// Seed lists (gifts, packages, posters, ...) are kept in seed.json already in these shapes and are
// passed through. Request bodies it reads (keys): VerificationCode {mobile, national_code,
// verification_code_type 1 register|2 forget|3 confirm mobile}; AccountRequestBody {mobile, national_code,
// password, verification_code}; LoginUserInfo {account, password, channel, sns 1 fb|2 twitter|4 instagram,
// nickname}; CorrectPwdRequestBody {password, new_password}; NotificationRequestBody {registration_token,
// platform}; ProfileRequestBody {nickname, gender, sign, motto, birthday}; ReportRequestBody {user_id,
// reason}; ReportStreamStatusBody {stream_id, event_type 3 away|4 back}; StreamStartRequestBody {subject,
// channels, device_id, device_platform}; BulletInRequestBody {bulletin_text}; BindCardRequestBody
// {bank_card_type, payment_id, bank_card, bankcard_holder}; SendWithdrawInfoRequestBody {amount,
// bankcard_holder, bank_card, diamonds_count}; GooglePlayRequestBody {purchase_data, signature};
// DOKUATMRequestBody {amount, orderNames, txId, payer}; DOKU wallet: the SDK JSON + {order_names, payer}.
// Error codes: 100017 sign in again, 30007 stream ended (+host), 30001 chat room unavailable, 10001 bad
// request, 10002 not found, 10003 forbidden, 100001 wrong account/password, 100002 mobile registered,
// 100003 bad/expired verification code, 100004 mobile not registered, 20001 not enough coins,
// 20002 not enough diamonds, 20003 payment refused, 40001 withdrawal refused.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class Shapes {

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    static JsonArray arr(List<? extends JsonElement> l) {
        JsonArray a = new JsonArray();
        for (JsonElement e : l) a.add(e);
        return a;
    }

    /** ErrorMessage */
    static JsonObject error(long code, String msg, JsonObject host) {
        return obj("error_code", code, "message", msg, "host", host);
    }

    /** CustomerToken */
    static JsonObject token(String token, Api.U u, boolean first) {
        return obj("token", token, "im_user_id", u.imUserId(), "user_id", u.id, "login_times", u.loginTimes,
                "is_user_first_sign_in", first);
    }

    /** MyPrivilege {honors:[201..207], levels:[101..104]} */
    static JsonObject privileges(Api.U u) {
        return obj("honors", Api.ids(u, "honor"), "levels", Api.ids(u, "level"));
    }

    /** User; wallets only for the user itself; is_moderator: the viewer made this user a moderator of their rooms. */
    static JsonObject user(Api.U u, Api.U viewer) {
        boolean self = viewer != null && viewer.id == u.id;
        JsonArray honors = Api.ids(u, "honor");
        return obj("id", u.id, "user_id", u.id, "channel", u.channel, "sns", u.sns, "avatar", u.avatar,
                "gender", u.gender, "nickname", u.nickname, "public_id", u.publicId(), "sign", u.sign,
                "motto", u.motto, "level", Api.level(u), "is_followed", viewer != null && Api.follows(viewer.id, u.id),
                "wallet_diamonds", self ? u.diamonds : 0, "wallet_coins", self ? u.coins : 0,
                "mobile", self ? u.mobile : null, "national_code", self ? u.nationalCode : null,
                "im_user_id", u.imUserId(), "gift_received", u.received, "gift_sent", u.giftSent,
                "total_spent_coin", u.spent, "total_followee", Api.followees(u.id).size(),
                "total_follower", Api.followers(u.id).size(), "liked_count", u.likes, "is_star", u.isStar,
                "is_moderator", viewer != null && viewer.moderators.contains(u.id) ? 1 : 0, "user_privileges", privileges(u),
                "privilege_code", honors.size() > 0 ? honors.get(0).getAsInt() : 0,
                "is_authed_as_host", u.authStatus == 2, "follows", Api.followees(u.id).size(), "likes", u.likes);
    }

    /** UserInfo (getMyInfo, getMyCoins) */
    static JsonObject userInfo(Api.U u) {
        return obj("id", u.id, "avatar", u.avatar, "nickname", u.nickname, "gender", u.gender, "level", Api.level(u),
                "public_id", u.publicId(), "sign", u.sign, "motto", u.motto,
                "total_followee", Api.followees(u.id).size(), "total_follower", Api.followers(u.id).size(),
                "liked_count", u.likes, "wallet_diamonds", u.diamonds, "wallet_coins", u.coins,
                "has_dvr", Api.hasReplay(u.id) ? 1 : 0, "user_privileges", privileges(u));
    }

    /** ProfileInfo: UserInfo + birthday */
    static JsonObject profile(Api.U u) {
        JsonObject o = userInfo(u);
        o.addProperty("birthday", u.birthday);
        return o;
    }

    /** AttentionFans (followee/follower rows); is_followed = the requester follows that user. */
    static JsonObject fan(Api.U u, Api.U me) {
        return obj("id", u.id, "nickname", u.nickname, "avatar", u.avatar, "motto", u.motto, "gender", u.gender,
                "level", Api.level(u), "is_followed", Api.follows(me.id, u.id));
    }

    /** StreamDetail; viewer is set on play answers. */
    static JsonObject stream(Api.St s, Api.U me, boolean withViewer) {
        Api.U h = Api.user(s.hostId);
        JsonArray plays = new JsonArray();
        for (Object[] p : Api.presets()) {
            String key = s.room + p[0];
            plays.add(obj("preset_name", p[1], "preset_description", p[2],
                    "rtmp_play_url", Api.setting("rtmp_base") + "/" + key,
                    "http_flv_url", Api.setting("flv_base") + "/" + key + ".flv"));
        }
        JsonArray push = new JsonArray();
        if (me != null && me.id == s.hostId && s.status == 1) push.add(Api.setting("rtmp_base") + "/" + s.room + "?key=" + s.pushKey);
        long end = s.status == 1 ? System.currentTimeMillis() : s.ended;
        return obj("id", s.id, "watches", s.watches, "total_viewers", s.viewers.size(),
                "watchings", s.members.size(), "likes", s.likes, "push_url", push, "duration", end - s.started,
                "play_url_list", plays, "status", s.status == 1 && s.paused ? 5 : s.status,
                "exception_msg", s.paused ? Api.setting("away_message") : null, "cover_image", s.cover,
                "play_url", s.status == 1 ? Api.setting("flv_base") + "/" + s.room + ".flv" : Api.setting("vod_base") + "/" + s.room + ".mp4",
                "dvr_url", s.status == 3 ? Api.setting("vod_base") + "/" + s.room + ".mp4" : null,
                "started", String.valueOf(s.started / 1000), "im_room_name", s.room,
                "host", user(h, me), "viewer", withViewer && me != null ? user(me, me) : null,
                "tag_name", Api.tagName(s), "subject", s.subject, "host_name", h.nickname, "host_id", h.id,
                "trending_factor", Api.trending(s));
    }

    /** StreamCluster and MyStream: {stream_details:[StreamDetail]} */
    static JsonObject streams(List<Api.St> l, Api.U me) {
        JsonArray a = new JsonArray();
        for (Api.St s : l) a.add(stream(s, me, false));
        return obj("stream_details", a);
    }

    /** WatcherCluster */
    static JsonObject watchers(Api.St s, Api.U me, List<Api.U> page, long watched) {
        JsonArray a = new JsonArray();
        for (Api.U u : page) {
            JsonObject o = user(u, me);
            o.addProperty("is_moderator", Api.user(s.hostId).moderators.contains(u.id) ? 1 : 0);
            a.add(o);
        }
        return obj("members", s.members.size(), "daily_watch_time", watched, "list", a);
    }

    /** ChatMessage (REST answer of bulletin/gift and every server-posted room message). */
    static JsonObject chat(int type, Api.U from, Api.St s, String domain) {
        return obj("name", from.nickname, "level", Api.level(from), "avatar", from.avatar, "type", type,
                "timestamp", System.currentTimeMillis(), "from_jid", from.imUserId() + "@" + domain,
                "sender_id", from.id, "sender_im_id", from.imUserId(), "gift_received", Api.user(s.hostId).received,
                "coins", 0, "combo", 1, "likes", 0L, "message", "");
    }

    /** LevelInfo */
    static JsonObject level(Api.U u, JsonObject privilegesAll) {
        long[] floor = Api.levelFloor(u);
        return obj("level", Api.level(u), "exp_limit", floor[0], "exp_value", u.exp, "exp_diff", floor[1] - u.exp,
                "user_privileges", privileges(u), "privileges_all", privilegesAll);
    }

    /** Millionaires row of ContributionResult {total_sent_diamonds, millionaires} */
    static JsonObject millionaire(Api.U u, long diamonds, int rank) {
        JsonArray honors = Api.ids(u, "honor");
        return obj("sender_id", u.id, "diamond_amount", diamonds, "sender_name", u.nickname, "sender_avatar", u.avatar,
                "sender_gender", u.gender, "sender_level", Api.level(u),
                "sender_privilege", honors.size() > 0 ? honors.get(0).getAsInt() : 0, "rank", rank);
    }

    /** GiftSendRecord (sent=true) or GiftReceiveRecord; other = the receiver or the sender. */
    static JsonObject giftRecord(Api.GiftRec g, Api.U other, JsonObject gift, boolean sent) {
        String p = sent ? "receiver_" : "sender_";
        return obj("gift_id", g.giftId, "gift_code", Integer.parseInt(gift.get("gift_code").getAsString().replaceAll("\\D", "")),
                sent ? "coins" : "diamonds", sent ? g.coins : g.diamonds, p + "id", other.id, p + "name", other.nickname,
                p + "avatar", other.avatar, p + "gender", other.gender, p + "level", Api.level(other),
                "gift_name", gift.get("gift_name"), "gift_img", gift.get("image_url"),
                "receiver_privilege_list", privileges(other), "sent_time", g.time / 1000);
    }

    /** DOKUWalletResponse (v1/subscriptions/load) and UPointResponse (v2/subscriptions/upoint_load) */
    static JsonObject order(Api.Order o, String dokuHost) {
        return obj("id", o.id, "user_id", o.user, "channel_id", o.paymentId, "payment_id", o.paymentId, "type", 1,
                "doku_host", dokuHost, "doku_android_mall_id", Api.setting("doku_mall_id"),
                "doku_android_shared_key", Api.setting("doku_shared_key"), "transaction_number", o.txn,
                "total_amount", o.total, "tax_fee_amount", 0, "payment_fee_amount", o.fee, "net_amount", o.price,
                "transaction_time", o.time / 1000, "status", o.status, "currency", Api.setting("currency"));
    }

    /** PaymentRecord */
    static JsonObject paymentRecord(Api.Order o) {
        return obj("id", o.id, "transaction_number", o.txn, "payment_id", o.paymentId, "package_id", o.packageId,
                "coin_total", o.coins, "amount", o.total, "created", o.time / 1000, "status", o.status);
    }

    /** DOKUResponse */
    static JsonObject doku(String code, String payCode, String msg) {
        return obj("response_code", code, "pay_code", payCode, "response_msg", msg);
    }

    /** UPoint payment/upoint/generate_smscode: the code the user texts to the carrier. */
    static JsonObject upointCode(String code) {
        return obj("sms_code", code);
    }

    /** ExchangeRecord */
    static JsonObject exchange(Api.Exchange e) {
        return obj("id", e.id, "user_id", e.user, "exchange_package_id", e.pkg, "exchange_package_count", 1,
                "total_diamonds", e.diamonds, "total_coins", e.coins, "status", 1, "created", e.time / 1000,
                "status_name", "success");
    }

    /** WithdrawRecord */
    static JsonObject withdraw(Api.Withdraw w) {
        return obj("id", w.id, "amount", w.amount, "real_amount", w.amount - w.fee, "inter_bank_fee", w.fee,
                "diamonds_count", w.diamonds, "apply_time", w.time / 1000, "into_account_time", w.paid / 1000, "status", w.status);
    }

    /** WithdrawInfo */
    static JsonObject withdrawInfo(Api.U u) {
        return obj("user_id", u.id, "auth_status", u.authStatus, "is_auth", u.authStatus == 2, "is_bind", u.bankCard != null,
                "bank_card", u.bankCard, "bankcard_holder", u.bankHolder,
                "min_withdraw_diamonds", Api.num("min_withdraw_diamonds"), "trans_rate", Api.num("trans_rate"),
                "inter_bank_fee", Api.num("inter_bank_fee"));
    }

    /** ShareResponse */
    static JsonObject share(int type, String url, String image, String description) {
        return obj("type", type, "url", url, "image_url", image, "description", description);
    }

    /** Poster: seed poster with url_and_param.url made absolute on the request's web host. */
    static JsonObject poster(JsonObject seed, StubServer.Env env) {
        JsonObject p = seed.deepCopy();
        p.remove("page_type");
        JsonElement up = p.get("url_and_param");
        if (up != null && up.isJsonObject() && up.getAsJsonObject().has("url")) {
            String url = up.getAsJsonObject().get("url").getAsString();
            if (url.startsWith("/")) up.getAsJsonObject().addProperty("url", env.webBase() + url);
        }
        return p;
    }

    /** Instagram /oauth/access_token answer */
    static JsonObject instagramToken(String token, JsonObject account) {
        return obj("access_token", token, "user", account);
    }
}
