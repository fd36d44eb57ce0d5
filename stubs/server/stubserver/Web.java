// Stands in for the app's web server (policy, FAQ, share, referral and checkout pages), its image host,
// the Facebook Graph API (test accounts from seed.json) and Instagram's OAuth endpoints.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

/**
 * Serves the web, image, Graph and Instagram hosts that StubServer.handle routes here; page reads
 * users, tokens, streams and orders from Api's shared maps under Api.LOCK and turns missing items
 * into Fail 404 answers. Images that are not yet stored are drawn on demand for seed and twitter
 * paths and cached in Api.FILES. Instagram codes wait in IG_CODES between the authorize and
 * access_token calls and are removed on their first successful use.
 */
final class Web {

    static final Map<String, String[]> IG_CODES = new HashMap<>(); // code -> {client_id, redirect_uri, account index}

    static String typeOf(String ext) {
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "txt": case "log": return "text/plain";
            default: return "application/octet-stream";
        }
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String doc(String lang, String title, String body) {
        return "<!DOCTYPE html><html lang=\"" + esc(lang) + "\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    /** A placeholder picture whose colour follows its path (seed images, Graph avatars). */
    static byte[] picture(String path, String ext) throws Exception {
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(path.hashCode() & 0xffffff));
        g.fillRect(0, 0, 256, 256);
        g.setColor(Color.WHITE);
        g.fillOval(64, 64, 128, 128);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, ext.startsWith("jp") ? "jpg" : "png", out);
        return out.toByteArray();
    }

    /** img.sample.example: uploads, seed images and the Twitter stand-in's avatars by path; "<path>_WxH.<ext>" serves the original. */
    static void image(Req r) throws Exception {
        String path = r.path.replaceAll("_\\d+x\\d+\\.\\w+$", "");
        Object[] f = Api.FILES.get(path);
        if (f == null && path.matches("(seed|twitter)/.+\\.(png|jpg|jpeg)")) {
            String ext = path.substring(path.lastIndexOf('.') + 1);
            f = new Object[]{typeOf(ext), picture(path, ext)};
            Api.FILES.put(path, f);
        }
        if (f == null) throw new Fail(404, 10002, "No such image");
        r.send(200, (String) f[0], (byte[]) f[1]);
    }

    /** graph.facebook.com: /<version>/me answers the test account owning the token; other Graph calls get {}. */
    static void graph(Req r) throws Exception {
        String path = r.path.replaceFirst("^v\\d+\\.\\d+/", "");
        Matcher pic = Pattern.compile("(\\d+)/picture").matcher(path);
        // The real Graph picture edge answers with a redirect to the image by default; here a PNG
        // is drawn and sent directly with status 200, its colour fixed by the id.
        if (pic.matches()) {
            r.send(200, "image/png", picture("fb/" + pic.group(1), "png"));
            return;
        }
        if (!path.equals("me")) {
            r.json(200, new JsonObject());
            return;
        }
        String token = r.q("access_token");
        if (token == null && r.header("Authorization") != null) token = r.header("Authorization").replaceFirst("(?i)^(Bearer|OAuth) ", "");
        for (JsonElement e : Api.seedArr("facebook_accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (!a.get("access_token").getAsString().equals(token)) continue;
            JsonObject o = new JsonObject();
            String fields = r.q("fields") == null ? "id,name" : r.q("fields");
            o.add("id", a.get("id"));
            for (String f : fields.split(",")) if (a.has(f.trim()) && !f.trim().equals("access_token")) o.add(f.trim(), a.get(f.trim()));
            r.json(200, o);
            return;
        }
        r.json(400, Shapes.obj("error", Shapes.obj("message", "Invalid OAuth access token.", "type", "OAuthException", "code", 190)));
    }

    /** api.instagram.com: authorize issues a code for a seed test account; access_token trades it once. */
    static void instagram(Req r) {
        JsonArray accounts = Api.seedArr("instagram_accounts");
        if (r.path.equals("oauth/authorize")) {
            String client = r.q("client_id"), redirect = r.q("redirect_uri");
            if (client == null || redirect == null || !"code".equals(r.q("response_type"))) {
                r.html(400, doc("en", "Instagram", "<p>client_id, redirect_uri and response_type=code are required.</p>"));
                return;
            }
            // Unlike Instagram, which shows a login and consent page, this signs in at once as the
            // seed account whose username matches the username parameter (the last match wins), or
            // as the first account when none matches.
            int i = 0;
            for (int k = 0; k < accounts.size(); k++) if (accounts.get(k).getAsJsonObject().get("username").getAsString().equals(r.q("username"))) i = k;
            String code = Api.hex(16);
            synchronized (IG_CODES) {
                IG_CODES.put(code, new String[]{client, redirect, String.valueOf(i)});
            }
            String to = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code;
            r.html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta http-equiv=\"refresh\" content=\"0;url=" + esc(to)
                    + "\"><title>Instagram</title></head><body><p>Signing in as " + esc(accounts.get(i).getAsJsonObject().get("username").getAsString())
                    + "…</p><a href=\"" + esc(to) + "\">Continue</a></body></html>");
            return;
        }
        if (r.path.equals("oauth/access_token") && r.method.equals("POST")) {
            Map<String, List<String>> f = r.form();
            String code = f.containsKey("code") ? f.get("code").get(0) : null;
            String[] c;
            synchronized (IG_CODES) {
                c = code == null ? null : IG_CODES.get(code);
                // client_secret only has to be present and its value is never compared, whereas
                // Instagram rejects a wrong secret.
                if (c != null && c[0].equals(first(f, "client_id")) && c[1].equals(first(f, "redirect_uri"))
                        && "authorization_code".equals(first(f, "grant_type")) && first(f, "client_secret") != null) {
                    IG_CODES.remove(code);
                    r.json(200, Shapes.instagramToken(Api.hex(20), accounts.get(Integer.parseInt(c[2])).getAsJsonObject()));
                    return;
                }
            }
            r.json(400, Shapes.obj("error_type", "OAuthException", "code", 400, "error_message", "Matching code was not found or was already used."));
            return;
        }
        r.json(404, Shapes.obj("error_type", "NotFound", "code", 404, "error_message", "Unknown endpoint"));
    }

    static String first(Map<String, List<String>> m, String k) {
        return m.containsKey(k) ? m.get(k).get(0) : null;
    }

    /** Web host pages. HtmlActivity POSTs user_agent, token, language (+ poster params) as a form. */
    static void page(Req r) {
        Map<String, List<String>> f = r.form();
        f.putAll(r.q);
        String lang = first(f, "language") == null ? "en_US" : first(f, "language"), token = first(f, "token");
        Api.U me;
        JsonObject pages = Api.seed.getAsJsonObject("pages");
        synchronized (Api.LOCK) {
            Long id = token == null ? null : Api.TOKENS.get(token.trim());
            me = id == null ? null : Api.USERS.get(id);
            String who = me == null ? "" : "<p>Signed in as " + esc(me.nickname) + "</p>";
            if (pages.has(r.path)) {
                JsonObject pg = pages.getAsJsonObject(r.path);
                r.html(200, doc(lang, pg.get("title").getAsString(), who + pg.get("body").getAsString()));
                return;
            }
            Matcher ref = Pattern.compile("v[^/]+/invite_referrals/(\\d+)").matcher(r.path);
            if (ref.matches()) {
                Api.U u = Api.USERS.get(Long.parseLong(ref.group(1)));
                if (u == null) throw new Fail(404, 10002, "No such user");
                String url = r.env.webBase() + "/" + r.path, msg = u.nickname + " invites you to watch live streams";
                String link = "toblive.tv://referral?share_type=TYPE&share_message=" + enc(msg) + "&share_url=" + enc(url) + "&share_img=" + enc(u.avatar);
                r.html(200, doc(lang, "Invite friends", who + "<p>" + esc(msg) + " (ID " + u.publicId() + ").</p>"
                        + "<p><a href=\"" + esc(link.replace("TYPE", "facebook")) + "\">Share on Facebook</a></p>"
                        + "<p><a href=\"" + esc(link.replace("TYPE", "twitter")) + "\">Share on Twitter</a></p>"
                        + "<p><a href=\"" + esc(link.replace("TYPE", "whatsapp")) + "\">Share on WhatsApp</a></p>"
                        + "<p><a href=\"" + esc("toblive.tv://referral?share_type=copy&share_message=" + url) + "\">Copy the link</a></p>"));
                return;
            }
            if (r.path.equals("share")) {
                Api.St s = Api.STREAMS.get(r.ql("streamId", -1));
                if (s == null || s.deleted) throw new Fail(404, 10002, "No such stream");
                Api.U h = Api.USERS.get(s.hostId);
                r.html(200, doc(lang, s.subject.isEmpty() ? h.nickname : s.subject, "<img src=\"" + esc(s.cover) + "\" width=\"256\" alt=\"\">"
                        + "<p>" + esc(h.nickname) + (s.status == 1 ? " is live now" : " was live") + ", "
                        + s.viewers.size() + " viewers, " + s.likes + " likes.</p>"));
                return;
            }
            Matcher ev = Pattern.compile("event/(\\d+)(/\\d+)?").matcher(r.path);
            if (ev.matches()) {
                for (JsonElement e : Api.seedArr("posters")) {
                    JsonObject po = e.getAsJsonObject();
                    if (!po.get("id").getAsString().equals(ev.group(1))) continue;
                    r.html(200, doc(lang, po.get("name").getAsString(), who + "<img src=\"" + esc(po.get("image").getAsString())
                            + "\" width=\"320\" alt=\"\"><p>" + esc(po.has("info") ? po.get("info").getAsString() : "") + "</p>"));
                    return;
                }
                throw new Fail(404, 10002, "No such event");
            }
            if (r.path.equals("unipin/checkout")) { // UniPin checkout stand-in: no UniPin account here, the order stays unpaid
                Api.Order o = null;
                for (Api.Order x : Api.ORDERS) if (x.txn.equals(r.q("txId"))) o = x;
                if (o == null) throw new Fail(404, 10002, "No such order");
                r.html(200, doc(lang, "UniPin checkout", "<p>Order " + esc(o.txn) + ": " + o.coins + " coins, "
                        + o.total + " " + Api.setting("currency_name") + ".</p><p>Payment not completed: UniPin is not reachable from this server. "
                        + "Nothing was charged; go back to return to the app.</p>"));
                return;
            }
            if (r.path.isEmpty()) {
                StringBuilder b = new StringBuilder("<ul>");
                for (String k : pages.keySet()) b.append("<li><a href=\"/").append(k).append("\">").append(esc(pages.getAsJsonObject(k).get("title").getAsString())).append("</a></li>");
                r.html(200, doc(lang, "Help", b + "</ul>"));
                return;
            }
        }
        r.html(404, doc(lang, "Not found", "<p>No such page.</p>"));
    }

    static String enc(String s) {
        try {
            return java.net.URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
