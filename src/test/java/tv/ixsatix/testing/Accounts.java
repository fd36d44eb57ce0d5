// Test setup over the stub API server's own REST surface: new accounts (through the SMS code the
// server issued) and calls a test makes to check what the server now holds.
package tv.ixsatix.testing;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import tv.ixsatix.sdk.Constants;

public final class Accounts {

    public static final String NATIONAL_CODE = "62";
    public static final String PASSWORD = "secret123";
    public static final String IM_PASSWORD = "YOUR_IM_PASSWORD";
    private static final Random RANDOM = new Random();

    public static final class Account {
        public String mobile;
        public String token;
        public long userId;
        public String imUserId;
    }

    private Accounts() {
    }

    /** A plain Smack client of this account on the XMPP server, registered in-band with the password every app client uses. */
    public static XMPPTCPConnection chat(Account account) throws Exception {
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName(Constants.mXMPPServerUrl)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .setResource("peer").build());
        connection.connect();
        AccountManager.getInstance(connection).createAccount(account.imUserId, IM_PASSWORD);
        connection.login(account.imUserId, IM_PASSWORD);
        return connection;
    }

    /** A fresh phone number nobody has registered yet. */
    public static String newMobile() {
        return "8" + (100000000L + RANDOM.nextInt(899999999));
    }

    /** Registers a new account the way the app does: SMS code, then sign-up. */
    public static Account register() {
        return register(NATIONAL_CODE);
    }

    /** The same, under this country code. */
    public static Account register(String nationalCode) {
        Account a = new Account();
        a.mobile = newMobile();
        JsonObject code = new JsonObject();
        code.addProperty("mobile", a.mobile);
        code.addProperty("national_code", nationalCode);
        code.addProperty("verification_code_type", 1);
        call("POST", "v1/users/verification_code", null, code);
        JsonObject signUp = new JsonObject();
        signUp.addProperty("mobile", a.mobile);
        signUp.addProperty("national_code", nationalCode);
        signUp.addProperty("password", PASSWORD);
        signUp.addProperty("verification_code", sms(nationalCode, a.mobile));
        JsonObject token = call("POST", "v1/users/sign_up", null, signUp).getAsJsonObject();
        a.token = token.get("token").getAsString();
        a.userId = token.get("user_id").getAsLong();
        a.imUserId = token.get("im_user_id").getAsString();
        return a;
    }

    /** The last SMS code the server sent to this number (the stand-in for the SMS gateway). */
    public static String sms(String nationalCode, String mobile) {
        return call("GET", "_test/sms?national_code=" + nationalCode + "&mobile=" + mobile, null, null)
                .getAsJsonObject().get("code").getAsString();
    }

    /** The SMS code the server sent to this number, once it was sent. */
    public static String sms(Host host, String nationalCode, String mobile) {
        String[] code = new String[1];
        host.waitFor("SMS to " + mobile, () -> {
            try {
                code[0] = sms(nationalCode, mobile);
                return true;
            } catch (AssertionError e) {
                return false;
            }
        });
        return code[0];
    }

    /** Calls the API server; a non-200 answer fails the test with its body. */
    public static JsonElement call(String method, String path, String token, JsonElement body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Constants.mAPIServerUrl + "/" + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Content-Type", "application/json");
            if (token != null) {
                c.setRequestProperty("X-Auth-Token", token);
            }
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = c.getResponseCode();
            String text = read(code == 200 ? c.getInputStream() : c.getErrorStream());
            if (code != 200) {
                throw new AssertionError(method + " " + path + " -> " + code + " " + text);
            }
            return new JsonParser().parse(text);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; in != null && (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
