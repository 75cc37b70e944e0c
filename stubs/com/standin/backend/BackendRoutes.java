/*
 * Stand-in for the SDK's own back end: the answers, routed by path only (the host prefixes are the
 * code's hidden strings). Users, tokens, bound emails, codes, coupons and orders live in memory.
 * Replies follow JsonResultParser: "code" ("0" success), payload in "content", encrypted with the
 * project's CryptoUtils.randomBase64Encrypt wherever the caller decrypts.
 * Login payload keys = the UserInfo field names (suid, username, access_token, autoStr, ...).
 */
package com.standin.backend;

import com.standin.backend.BackendStandIn.Request;
import com.standin.backend.BackendStandIn.Response;
import com.welvaren.utils.common.crypto.CryptoUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class BackendRoutes {

    /**
     * Made anew on each start, so autoStr and the md5 signs built with it in one run never match
     * those of the next run.
     */
    private static final String SECRET = CryptoUtils.getRandomCharAndNum(16);
    /** USD value of one unit of each currency the pay screens use. */
    private static final Map<String, Double> USD_RATE = new LinkedHashMap<>();

    static {
        // These rates stay fixed for the whole run, while market rates move; currency_exchange and
        // prepaid_info both convert through this table.
        String[] rates = {"USD", "1", "EUR", "1.08", "GBP", "1.26", "JPY", "0.0067", "KRW", "0.00074",
                "TWD", "0.031", "HKD", "0.128", "THB", "0.028", "VND", "0.00004", "IDR", "0.000064",
                "MYR", "0.21", "PHP", "0.018", "SGD", "0.74", "TRY", "0.031", "RUB", "0.011",
                "BRL", "0.2", "MXN", "0.058", "INR", "0.012", "MMK", "0.00048", "AED", "0.27"};
        for (int i = 0; i < rates.length; i += 2) {
            USD_RATE.put(rates[i], Double.valueOf(rates[i + 1]));
        }
    }

    private final AtomicLong mIds = new AtomicLong(100000);
    private final Map<String, User> mByName = new LinkedHashMap<>();
    private final Map<String, User> mByToken = new LinkedHashMap<>();
    private final Map<String, User> mBySuid = new LinkedHashMap<>();
    private final Map<String, String> mCodes = new LinkedHashMap<>();
    private final Map<String, JSONObject> mOrders = new LinkedHashMap<>();
    private final Map<String, byte[]> mImages = new LinkedHashMap<>();
    private final Map<String, Double> mPrices = new LinkedHashMap<>();
    private final Map<String, String> mCards = new LinkedHashMap<>();
    private final List<String> mCrashLogs = new ArrayList<>();
    /** Game-operation flags an operator changed on the console; they override the defaults below. */
    private final Map<String, String> mOpConf = new LinkedHashMap<>();

    static final class User {
        String suid, username, password = "", token, autoStr, email = "", type, mobile = "";
        boolean tmp, cancelled, realName, newUser = true;
        long fbShare, vkShare;
        final List<JSONObject> coupons = new ArrayList<>();
    }

    BackendRoutes() {
        mImages.put("0", picture());
    }

    /** The stand-in's own picture (a plain disc, 96 x 96 PNG), served at the image addresses it names. */
    private static byte[] picture() {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(0x2E7D32));
        g.fillRect(0, 0, 96, 96);
        g.setColor(new java.awt.Color(0xFFC107));
        g.fillOval(16, 16, 64, 64);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    synchronized String lastCode(String address) {
        return mCodes.get(address);
    }

    synchronized void product(String sku, String usdPrice) {
        mPrices.put(sku, Double.valueOf(usdPrice));
    }

    synchronized void card(String number, String password) {
        mCards.put(number, password);
    }

    synchronized void opConf(String key, String value) {
        mOpConf.put(key, value);
    }

    synchronized Response answer(Request r) throws Exception {
        String path = r.path.startsWith("apiapm/api/apm/") ? "apm" : r.path;
        switch (path) {
            // ---- login -------------------------------------------------------------------------
            case "service/user/auto_login": {
                // Tokens live only in memory, so after a restart every saved token misses here and
                // auto login gets the 401 'token expired' reply.
                User u = mByToken.get(r.token());
                if (u == null || u.cancelled) {
                    return new Response(401, "application/json", fail("1001", "token expired", true));
                }
                return login(u);
            }
            case "user/entry/direct_login": {
                String name = "tmp_" + CryptoUtils.md5(r.p("did") + r.p("client_id")).substring(0, 10);
                User u = mByName.get(name);
                if (u == null || u.cancelled) {
                    u = newUser(name, "TMP");
                    u.tmp = true;
                }
                return login(u);
            }
            case "user/entry/login":
            case "user/entryglo/login": {
                User u = mByName.get(r.p("user_name").toLowerCase(Locale.ROOT));
                if (u == null || u.cancelled || u.tmp || !u.password.equals(r.p("user_pwd"))) {
                    return json(fail("1001", "Wrong account or password", true));
                }
                return login(u);
            }
            case "user/entry/register":
            case "user/entryglo/register":
                return register(r);
            case "user/google/login_with_token":
                return thirdLogin(r, "google", "id_token", "2004");
            case "user/fb/login_with_token":
                return thirdLogin(r, "facebook", "fb_access_token", "2003");
            case "user/vk/sdk_login":
                return thirdLogin(r, "vk", r.params.containsKey("vk_uid") ? "vk_uid" : "access_token", "2005");
            case "user/huawei/login_with_token":
                return thirdLogin(r, "huawei", "authorizationCode", "2008");
            case "user/apple/login_with_token":
                return thirdLogin(r, "apple", "identityToken", "2007");
            case "user/twitter/login_with_token":
                return thirdLogin(r, "twitter", "twitter_oauth_token", "2006");
            case "user/twitter/initiate_login_with_twitter":
                // The authorize address is on this server and carries a random request token, not
                // Twitter's own OAuth page, so no Twitter account takes part.
                return json(ok(r.site() + "user/twitter/authorize?oauth_token=" + CryptoUtils.getRandomCharAndNum(20)
                        + "&oauth_callback=" + URLEncoder.encode(String.valueOf(r.headers.get("redirect_uri")), "UTF-8"), true));
            case "user/twitter/authorize":
                // the user signs in at once: back to the callback with the request token and a verifier
                return redirect(r.p("oauth_callback") + "?oauth_token=" + r.p("oauth_token") + "&oauth_verifier=" + CryptoUtils.getRandomCharAndNum(12));
            case "auth/authorize":
                // Apple's sign-in page (host appleid.apple.com): back to redirect_uri with a new Apple user's code and token
                return redirect(r.p("redirect_uri") + "#code=" + CryptoUtils.getRandomCharAndNum(16) + "&id_token="
                        + CryptoUtils.getRandomCharAndNum(24) + "&state=" + URLEncoder.encode(r.p("state"), "UTF-8"));
            case "user/password/get_back_by_mail_result": {
                if (!r.token().isEmpty() && !mByToken.containsKey(r.token())) {
                    return new Response(200, "text/plain", "invalid_token");
                }
                String email = r.p("email").toLowerCase(Locale.ROOT);
                if (findByEmail(email) == null) {
                    return json(fail("1006", "No account uses " + email, true));
                }
                mail(email, CryptoUtils.getRandomCharAndNum(6));
                return json(ok("A password reset mail was sent to " + email, true));
            }
            case "user/password/new_change_password": {
                User u = mByName.get(r.p("user_name").toLowerCase(Locale.ROOT));
                if (u == null || u.tmp || u.cancelled) {
                    return json(fail("1001", "Wrong account or password", true));
                }
                String bad = checkPassword(r.p("user_pwd"), r.params.containsKey("confirm_user_pwd") ? r.p("confirm_user_pwd") : r.p("user_pwd"));
                if (bad != null) {
                    return json(fail("1003", bad, true));
                }
                u.password = r.p("user_pwd");
                return json(ok("Password changed", true));
            }
            case "user/util/send_verify_code": {
                String to = r.p("user_name").toLowerCase(Locale.ROOT);
                if (!to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return json(fail("1005", "Invalid email address", true));
                }
                mail(to, String.valueOf(100000 + (int) (Math.random() * 900000)));
                return json(ok("Verification code sent to " + to, true));
            }
            case "user/util/bind_email": {
                User u = mByToken.get(r.token());
                String email = r.p("user_name").toLowerCase(Locale.ROOT);
                if (u == null || u.cancelled) {
                    return json(fail("1001", "Please log in again", true));
                }
                if (!codeMatches(email, r.p("verify_code"))) {
                    return json(fail("1007", "Wrong verification code", true));
                }
                User other = findByEmail(email);
                if (other != null && other != u) {
                    return json(fail("1008", email + " is bound to another account", true));
                }
                u.email = email;
                return json(ok("Bound " + email + " to " + u.username, true));
            }
            case "user/util/cancel_user": {
                User u = mByToken.get(r.token());
                if (u == null || u.cancelled) {
                    return json(fail("1001", "Please log in again", true));
                }
                if (u.tmp) {
                    return json(fail("1010", "Guest accounts cannot be closed", true));
                }
                if (!u.password.isEmpty() && !u.password.equals(r.p("user_pwd"))) {
                    return json(fail("1001", "Wrong account or password", true));
                }
                if (!r.p("verify_code").isEmpty() && !codeMatches(u.email.isEmpty() ? u.username : u.email, r.p("verify_code"))) {
                    return json(fail("1007", "Wrong verification code", true));
                }
                u.cancelled = true;
                mByToken.remove(u.token);
                return json(ok("Account " + u.username + " closed", true));
            }
            case "user/util/graphics_show":
                return json(ok("no", true));
            case "captcha/show/index":
                return html("Captcha", "<p>Captcha " + esc(r.p("id")) + " for uid " + esc(r.p("uid")) + "</p>");
            case "api/user/check_user_pay": {
                User u = userOf(r);
                if (u == null) {
                    return json(fail("1001", "Please log in again", true));
                }
                return json(ok(new JSONObject().put("uid", u.suid).put("scene", r.p("scene")).put("status", "normal").put("tips", "").toString(), true));
            }
            case "sdk/game/exit_ui":
                return json(ok(new JSONObject().put("item_url", r.site() + "sdk/game/exit_page?game_id=" + r.p("game_id"))
                        .put("item_click", "web").put("item_extra", r.p("spec_lang")).put("picture_url", "").toString(), true));
            case "sdk/game/exit_page":
                return html("Exit", "<p>Games of " + esc(r.p("game_id")) + "</p>");

            // ---- base --------------------------------------------------------------------------
            case "setting/game/game_op_conf": {
                JSONObject c = new JSONObject().put("open_praise_guide", "yes").put("open_mock_guide", "no")
                        .put("open_privacy_guide", "no").put("open_checked_guide", "yes").put("re_p_url", "")
                        .put("open_apple_login", "yes").put("open_google_login", "yes").put("open_twitter_login", "yes")
                        .put("open_vk_login", "yes").put("open_hw_login", "yes").put("open_gl_cs_model", "no")
                        .put("open_firebase_push", "yes");
                for (Map.Entry<String, String> e : mOpConf.entrySet()) {
                    c.put(e.getKey(), e.getValue().startsWith("{") ? new JSONObject(e.getValue()) : e.getValue());
                }
                return json(new JSONObject().put("code", "0").put("content", c).toString());
            }
            case "translates/translate/msTranslate":
            case "translates/translate/msTranslateBatch":
                // no translation service can be had here: the text comes back marked with its target language
                return json(ok("[" + r.p("to") + "] " + r.p("content"), true));
            case "sdk/push/push_token":
                // The Firebase token is only checked for presence; it is neither stored nor used
                // to push anything.
                return r.p("firebase_token").isEmpty() ? json(fail("1011", "firebase_token missing", true))
                        : json(ok("push token saved for device " + r.p("did"), true));
            case "media/config/version.plist":
                return plist(new String[]{"config_version", "1.0.0"});
            case "media/config/global.plist":
                return plist(new String[]{"find_pwd_url", r.site() + "user/ucenter/find_by_email", "mailbox_url", r.site() + "mailbox"});
            case "media/config/email.plist": {
                List<String> pairs = new ArrayList<>();
                for (User u : mByName.values()) {
                    String mail = u.email.isEmpty() ? u.username : u.email;
                    if (mail.contains("@") && !u.tmp) {
                        pairs.add(mail.substring(mail.indexOf('@') + 1));
                        pairs.add(r.site() + "mailbox?address=" + mail);
                    }
                }
                return plist(pairs.toArray(new String[0]));
            }
            case "mailbox":
                return html("Mailbox", "<p>" + esc(r.p("address")) + ": last code " + esc(String.valueOf(mCodes.get(r.p("address")))) + "</p>");
            case "api/util/social_status":
            case "api/util/update_social_status": {
                User u = userOf(r);
                if (u == null) {
                    return json(fail("1001", "Please log in again", false));
                }
                long now = System.currentTimeMillis() / 1000;
                if (path.startsWith("api/util/update")) {
                    u.fbShare = "true".equals(r.p("fb_shared")) ? now : u.fbShare;
                    u.vkShare = "true".equals(r.p("vk_shared")) ? now : u.vkShare;
                    return json(new JSONObject().put("code", "0").put("content", "updated").toString());
                }
                return json(new JSONObject().put("code", "0").put("result", new JSONObject().put("fb_share", String.valueOf(u.fbShare))
                        .put("vk_share", String.valueOf(u.vkShare)).put("time", now)).toString());
            }
            case "sdk/hg/game_conf": {
                JSONArray games = new JSONArray();
                for (int i = 1; i <= 2; i++) {
                    games.put(new JSONObject().put("hg_id", String.valueOf(i)).put("hg_name", "Mini game " + i)
                            .put("hg_link", r.site() + "sdk/hg/play?hg_id=" + i + "&uid=" + r.p("uid"))
                            .put("level_range", "1-100").put("is_open", "1").put("mode", "1")
                            .put("spec_lang", r.p("spec_lang")).put("is_horizontal", i == 1 ? "1" : "0"));
                }
                return json(ok(games.toString(), true));
            }
            case "sdk/hg/play":
                return html("Mini game", "<p>Game " + esc(r.p("hg_id")) + " for " + esc(r.p("uid")) + "</p>");
            case "sdk/game/upload_img": {
                byte[] img = r.files.get(r.p("file_key").isEmpty() ? "input_upload_file" : r.p("file_key"));
                if (img == null || img.length == 0) {
                    return json(fail("1012", "No image uploaded", false));
                }
                String id = String.valueOf(mIds.incrementAndGet());
                mImages.put(id, img);
                return json(new JSONObject().put("code", "0").put("content", new JSONObject().put("user_img_id", id)
                        .put("url", r.site() + "sdk/game/img?id=" + id)).toString());
            }
            case "vk.png":
            case "sdk/game/img": {
                // vk.png: FNConfigEN.vkShareImageUrl
                byte[] img = mImages.get(path.equals("vk.png") ? "0" : r.p("id"));
                Response res = new Response(img == null ? 404 : 200, "image/png", "");
                res.body = img == null ? new byte[0] : img;
                return res;
            }
            case "user/realnamesys/verified_check": {
                User u = userOf(r);
                return json(ok(new JSONObject().put("rns_status", u != null && u.realName ? "yes" : "no").toString(), true));
            }
            case "user/realnamesys/travellet_smscode": {
                if (!r.p("mobile_no").matches("\\+?\\d{6,15}") || r.p("real_name").isEmpty()) {
                    return json(fail("4005", "Enter your name and a valid mobile number", true));
                }
                // No SMS goes out and, unlike mail(), nothing is printed; lastCode with the mobile
                // number is the only way to read this code.
                mCodes.put(r.p("mobile_no"), String.valueOf(100000 + (int) (Math.random() * 900000)));
                return json(ok(new JSONObject().put("mobile_no", r.p("mobile_no")).toString(), true));
            }
            case "user/realnamesys/travellet_verify":
                return realNameVerify(r);
            case "apm":
                return json(new JSONObject().put("code", "0").put("content", "logged " + r.p("code")).toString());
            case "api/crash": {
                // the crash-upload host (crashcatch2's FNToolConfig.uploadUrl): keeps each log sent
                if (r.p("log").isEmpty()) {
                    return new Response(400, "application/json", fail("1014", "No crash log", false));
                }
                mCrashLogs.add(r.p("info") + "\n" + r.p("log"));
                return json(ok("Crash log " + mCrashLogs.size() + " of " + r.p("plugin") + " " + r.p("version") + " kept", false));
            }

            // ---- pay ---------------------------------------------------------------------------
            case "pay/util/nc_v2":
                return json(ok(payConfig(r).toString(), true));
            case "pay/coupons/coupons_list": {
                User u = userOf(r);
                if (u == null) {
                    return json(fail("1001", "Please log in again", true));
                }
                return json(ok(new JSONObject().put("data", new JSONArray(u.coupons)).toString(), true));
            }
            case "pay/util/amount_to_gold":
            case "pay/util/currency_exchange": {
                JSONObject out = new JSONObject();
                boolean gold = path.endsWith("gold");
                Double from = USD_RATE.get(gold ? r.p("currency_code") : r.p("from_currency_code"));
                Double to = gold ? Double.valueOf(0.01) : USD_RATE.get(r.p("to_currency_code"));
                if (from == null || to == null) {
                    return json(fail("4006", "Unknown currency", true));
                }
                for (String amount : r.p("amount_list").split(";")) {
                    double v = Double.parseDouble(amount) * from / to;
                    out.put(amount, gold ? String.valueOf(Math.round(v)) : String.format(Locale.US, "%.2f", v));
                }
                return json(ok(out.toString(), true));
            }
            case "pay/coupons/prepaid_info":
                return prepaidInfo(r);
            case "pay/mycard520/ingame_get_order_id":
                return json(ok(new JSONObject().put("order_id", String.valueOf(mIds.incrementAndGet())).toString(), true));
            case "pay/mycard520/ingame_pay":
            case "pay/card4399/sdk_card4399":
                return cardPay(r);
            case "pay/util/apckiehcaso":
                // no integrity verdict can be checked here: like a licence check, it always refuses
                return json(ok("0", true));
            case "pay/page":
            case "pay/page/confirm": {
                JSONObject o = mOrders.get(r.p("order_id"));
                if (o == null) {
                    return html("Order", "<p>No order " + esc(r.p("order_id")) + "</p>");
                }
                if (path.endsWith("confirm")) {
                    // The confirm link alone marks the order paid and its coupon used; no payment
                    // provider takes part.
                    o.put("status", "paid");
                    JSONObject coupon = coupon(mBySuid.get(o.getString("suid")), o.getString("coupon_code"));
                    if (coupon != null) {
                        coupon.put("status", "used");
                    }
                }
                return html("Order " + o.getString("order_id"), "<p>" + esc(o.getString("product_id")) + " " + esc(o.getString("get_money"))
                        + " " + esc(o.getString("currency_code")) + " (" + esc(o.getString("channel")) + ", coupon "
                        + esc(o.optString("coupon_code")) + "): " + o.getString("status")
                        + "</p><a href=\"" + r.site() + "pay/page/confirm?order_id=" + o.getString("order_id") + "\">Pay</a>");
            }
            case "userCenter": {
                User u = userOf(r);
                StringBuilder rows = new StringBuilder();
                for (JSONObject o : mOrders.values()) {
                    if (u != null && u.suid.equals(o.optString("suid"))) {
                        rows.append("<li>").append(o.getString("order_id")).append(' ').append(esc(o.getString("product_id")))
                                .append(' ').append(o.getString("status")).append("</li>");
                    }
                }
                return html("User center", u == null ? "<p>Please log in</p>" : "<p>" + esc(u.username) + "</p><ul>" + rows + "</ul>");
            }

            // ---- assistant ---------------------------------------------------------------------
            case "plugin/config":
                return assistantData(r);
            case "plugin/config/common":
                return json(new JSONObject().put("code", "0").put("content",
                        new JSONObject().put("webview_can_not_upload_file", userOf(r) == null).toString()).toString());
            case "plugin/share/report":
            case "plugin/stat/event":
                // signed {time, flag, data}: flag = md5(data + time + the secret placeholder of the code)
                return json(new JSONObject().put("code", CryptoUtils.md5(r.p("data") + r.p("time") + "YOUR_SIGN_SECRET")
                        .equalsIgnoreCase(r.p("flag")) ? "0" : "1").toString());
            case "plugin/session/mark": {
                int mark = r.p("mark").matches("[1-5]") ? Integer.parseInt(r.p("mark")) : 0;
                return json(new JSONObject().put("code", mark > 0 && !r.p("session_id").isEmpty() ? 1 : 0)
                        .put("msg", mark > 0 ? "Rated " + mark + " for session " + r.p("session_id") : "Bad rating").toString());
            }
            default:
                if (path.startsWith("pay/") && path.contains("order_success") || path.endsWith("promo_success")) {
                    return storeOrder(r);
                }
                if (path.startsWith("pay/")) {
                    return channelOrder(r);
                }
                return new Response(404, "application/json", fail("404", "No such path: " + path, false));
        }
    }

    // ---- login helpers ------------------------------------------------------------------------

    private User newUser(String name, String type) {
        User u = new User();
        u.suid = String.valueOf(mIds.incrementAndGet());
        u.username = name;
        u.type = type;
        u.token = CryptoUtils.getRandomCharAndNum(32);
        u.autoStr = CryptoUtils.md5(u.token + SECRET);
        long now = System.currentTimeMillis() / 1000;
        try {
            u.coupons.add(new JSONObject().put("coupon_code", "WELCOME" + u.suid).put("coupon_name", "10% off")
                    .put("coupon_type", "1").put("status", "unused").put("discount_rate", "0.9").put("icon", "")
                    .put("start_time", String.valueOf(now)).put("end_time", String.valueOf(now + 30 * 86400)));
        } catch (Exception ignored) {
        }
        mByName.put(name, u);
        mBySuid.put(u.suid, u);
        mByToken.put(u.token, u);
        return u;
    }

    private Response login(User u) throws Exception {
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject info = new JSONObject().put("suid", u.suid).put("username", u.username).put("access_token", u.token)
                .put("autoStr", u.autoStr).put("is_tmp_account", u.tmp ? "1" : "0").put("timestamp", ts)
                .put("mail_status", u.email.isEmpty() ? "0" : "1")
                .put("userType", u.type).put("is_new_game_user", u.newUser ? "1" : "0")
                .put("isNewTempUser", u.tmp && u.newUser ? "1" : "0")
                .put("suidSignStr", CryptoUtils.md5(u.suid + ts + SECRET)).put("signStr", CryptoUtils.md5(u.username + ts + SECRET))
                .put("targetServerId", "").put("serverLastLogin", "").put("server_last_login", "");
        u.newUser = false;
        return json(ok(info.toString(), true));
    }

    private Response register(Request r) throws Exception {
        String name = r.p("user_name").toLowerCase(Locale.ROOT);
        if (!name.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") && !name.matches("[a-z0-9_]{4,32}")) {
            return json(fail("1005", "Invalid account name", true));
        }
        User old = mByName.get(name);
        if (old != null && !old.cancelled) {
            return json(fail("1002", "The account " + name + " already exists", true));
        }
        String bad = checkPassword(r.p("user_pwd"), r.params.containsKey("confirm_user_pwd") ? r.p("confirm_user_pwd") : r.p("user_pwd"));
        if (bad != null) {
            return json(fail("1003", bad, true));
        }
        if (!r.p("verify_code").isEmpty() && !codeMatches(name, r.p("verify_code"))) {
            return json(fail("1007", "Wrong verification code", true));
        }
        User u;
        if (!r.p("tmp_user_name").isEmpty()) {
            u = mByToken.get(r.token());
            if (u == null) {
                u = mByName.get(r.p("tmp_user_name"));
            }
            if (u == null || !u.username.equals(r.p("tmp_user_name"))) {
                return json(fail("1001", "Please log in again", true));
            }
            if (!u.tmp) {
                return json(fail("2002", u.username + " is already bound", true));
            }
            mByName.remove(u.username);
            u.username = name;
            u.tmp = false;
            u.type = "TMP2REGISTER";
            mByName.put(name, u);
        } else {
            u = newUser(name, "REGISTER");
        }
        u.password = r.p("user_pwd");
        u.email = name.contains("@") ? name : u.email;
        return login(u);
    }

    /** Third-party token login; with bind_tmp_user=yes the guest behind the token becomes that account. */
    private Response thirdLogin(Request r, String provider, String tokenKey, String boundCode) throws Exception {
        String id = thirdId(r.p(tokenKey));
        if (id.isEmpty()) {
            return json(fail("1013", provider + " token missing", true));
        }
        String name = CryptoUtils.md5(provider + ":" + id).substring(0, 16) + "@" + provider;
        User known = mByName.get(name);
        if (known != null && known.cancelled) {
            mByName.remove(name);
            known = null;
        }
        if ("yes".equals(r.p("bind_tmp_user"))) {
            User tempUser = mByToken.get(r.token());
            if (tempUser == null) {
                return json(fail("1001", "Please log in again", true));
            }
            if (!tempUser.tmp) {
                return json(fail("2002", tempUser.username + " is already bound", true));
            }
            if (known != null) {
                return json(fail(boundCode, "This " + provider + " account already has a game account", true));
            }
            mByName.remove(tempUser.username);
            tempUser.username = name;
            tempUser.tmp = false;
            tempUser.type = "apple".equals(provider) ? "TMP2APPLE" : "TMP2REGISTER";
            mByName.put(name, tempUser);
            return login(tempUser);
        }
        return login(known != null ? known : newUser(name, "apple".equals(provider) ? "APPLE" : "REGISTER"));
    }

    /** The stable id a provider token names: a JWT's sub (or email), else the token itself. */
    private static String thirdId(String token) {
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
                String sub = claims.optString("sub", claims.optString("email"));
                if (!sub.isEmpty()) {
                    return sub;
                }
            } catch (Exception ignored) {
            }
        }
        // A token that is not three dot-separated parts, or whose payload has neither sub nor
        // email, is its own id. A random token like the id_token from auth/authorize therefore
        // names a new account each time, while a real Apple id_token is a JWT whose sub stays the
        // same for the user.
        return token;
    }

    private User findByEmail(String email) {
        for (User u : mByName.values()) {
            if (!u.cancelled && email.equals(u.email)) {
                return u;
            }
        }
        return null;
    }

    private User userOf(Request r) {
        User u = mByToken.get(r.token());
        if (u == null) {
            u = mBySuid.get(r.p("uid"));
        }
        return u == null || u.cancelled ? null : u;
    }

    private static String checkPassword(String pwd, String confirm) {
        if (pwd.length() < 6 || pwd.length() > 32) {
            return "The password must have 6 to 32 characters";
        }
        return pwd.equals(confirm) ? null : "The passwords do not match";
    }

    /**
     * Nothing is mailed: the code replaces any earlier one for the address and is only printed, so
     * codeMatches, lastCode and the mailbox page accept or show just the newest code.
     */
    private void mail(String to, String code) {
        mCodes.put(to, code);
        System.out.println("[backend stand-in] code for " + to + ": " + code);
    }

    private boolean codeMatches(String to, String code) {
        return code != null && !code.isEmpty() && code.equals(mCodes.get(to));
    }

    private Response realNameVerify(Request r) throws Exception {
        User u = userOf(r);
        if (u == null) {
            return json(fail("1001", "Please log in again", true));
        }
        if (!codeMatches(r.p("email").toLowerCase(Locale.ROOT), r.p("email_verify_code"))) {
            return json(fail("4001", "Wrong email code", true));
        }
        if (!codeMatches(r.p("mobile_no"), r.p("mobile_otp"))) {
            return json(fail("4002", "Wrong SMS code", true));
        }
        String birth = r.p("birthdate");
        int year = Integer.parseInt(new java.text.SimpleDateFormat("yyyy", Locale.US).format(new java.util.Date()));
        if (!birth.matches("(19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])") || Integer.parseInt(birth.substring(0, 4)) > year) {
            return json(fail("4003", "Invalid birthday", true));
        }
        u.realName = true;
        u.mobile = r.p("mobile_no");
        return json(ok(new JSONObject().put("rns_status", "yes").toString(), true));
    }

    // ---- pay helpers --------------------------------------------------------------------------

    private static JSONObject channel(int pwId, String name, int sort) throws Exception {
        return new JSONObject().put("pw_id", pwId).put("name", name).put("channel_id", name.toLowerCase(Locale.ROOT))
                .put("icon", "").put("max_m", "1000").put("min_m", "1").put("reb", "0").put("sort", sort)
                .put("is_coupons_channel", true).put("p_id", "p" + pwId);
    }

    private JSONObject payConfig(Request r) throws Exception {
        JSONArray global = new JSONArray().put(channel(11001, "Xsolla", 1)).put(channel(10201, "PayPal", 2))
                .put(channel(10601, "Upay", 3)).put(channel(10801, "Coin", 4)).put(channel(10901, "Card", 5))
                .put(channel(10103, "GMO Card", 6)).put(channel(0, "Online banking", 7)
                        .put("sub_p", new JSONArray().put(channel(10101, "GMO", 1)).put(channel(10102, "Easy2Pay", 2))));
        JSONObject list = new JSONObject().put("Global", global).put("KR", new JSONArray().put(channel(11501, "WelcomePay", 1)));
        JSONObject embedded = new JSONObject().put("rule_scope", "g_e_tp_p").put("o_3_p", true).put("o_t_p_l", 0).put("o_t_p_g", "false");
        // the in-game pay page promotion, shown from role level 10
        JSONObject promotion = new JSONObject().put("rule_scope", "pmt_pp").put("o_3_p", true).put("o_t_p_l", 10);
        User u = userOf(r);
        return new JSONObject().put("channel_list", list).put("pmt_switch", new JSONObject().put("Global", new JSONArray().put(embedded).put(promotion)))
                .put("o_official_p", "yes").put("plat_m", "0").put("in_app_product_name", "Gold")
                .put("open_v_sys", u != null).put("p_to_cs", "1");
    }

    private Response prepaidInfo(Request r) throws Exception {
        User u = userOf(r);
        if (u == null) {
            return json(fail("1001", "Please log in again", true));
        }
        JSONObject coupon = coupon(u, r.p("coupon_code"));
        if (coupon == null && !r.p("coupon_code").isEmpty()) {
            return json(fail("4007", "Unknown coupon " + r.p("coupon_code"), true));
        }
        Double usd = mPrices.get(r.p("product_id"));
        Double to = USD_RATE.get(r.p("to_currency_code"));
        Double from = USD_RATE.get(r.p("from_currency_code"));
        if (usd == null || to == null || from == null) {
            return json(fail("4011", "Unknown product or currency", true));
        }
        boolean usable = coupon != null && "unused".equals(coupon.getString("status"));
        double original = usd / to;
        double pay = usable ? original * Double.parseDouble(coupon.getString("discount_rate")) : original;
        return json(ok(new JSONObject().put("is_supported", usable).put("coupon_code", r.p("coupon_code"))
                .put("original_amount", String.format(Locale.US, "%.2f", original))
                .put("coupon_amount", String.format(Locale.US, "%.2f", original - pay))
                .put("pay_amount", String.format(Locale.US, "%.2f", pay))
                .put("from_original_amount", String.format(Locale.US, "%.2f", original * to / from))
                .put("from_pay_amount", String.format(Locale.US, "%.2f", pay * to / from))
                .put("growth_value", String.valueOf(Math.round(pay * to * 10))).toString(), true));
    }

    /** A channel order: kept in memory; the reply names the pay page on this server that shows it. */
    private Response channelOrder(Request r) throws Exception {
        User u = userOf(r);
        if (u == null) {
            return json(fail("1001", "Please log in again", true));
        }
        // the card page (upay/sdk_card_pay) is sent no amount
        if (r.p("product_id").isEmpty() || r.p("get_money").isEmpty() && !r.path.endsWith("sdk_card_pay")) {
            return json(fail("4008", "product_id and get_money are required", true));
        }
        String id = String.valueOf(mIds.incrementAndGet());
        String url = r.site() + "pay/page?order_id=" + id;
        JSONObject o = new JSONObject().put("order_id", id).put("suid", u.suid).put("product_id", r.p("product_id"))
                .put("server_id", r.p("server_id")).put("role_id", r.p("role_id")).put("get_money", r.p("get_money"))
                .put("currency_code", r.p("currency_code")).put("channel", r.path.split("/")[1])
                .put("callback_info", r.p("callback_info")).put("coupon_code", r.p("coupon_code")).put("status", "created");
        mOrders.put(id, o);
        JSONObject coupon = coupon(u, r.p("coupon_code"));
        if (coupon != null && "unused".equals(coupon.getString("status"))) {
            coupon.put("status", "locked");
        }
        if (r.path.endsWith("sdk_card_pay") || r.path.endsWith("show")) {
            return answer(pageRequest(r, id));
        }
        JSONObject pay = new JSONObject().put("pay_url", "1".equals(r.p("pay_by_session")) ? o.toString() : url)
                .put("order_number", id).put("price", r.p("get_money")).put("mid", r.p("client_id"))
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("initial_value", CryptoUtils.md5(id + SECRET))
                .put("sign", CryptoUtils.md5(id + r.p("get_money") + SECRET));
        // String templates read "content" (the URL); object templates read the first key that holds an object
        return json(new JSONObject().put("code", "0").put("content", CryptoUtils.randomBase64Encrypt(url))
                .put("result", CryptoUtils.randomBase64Encrypt(pay.toString())).toString());
    }

    /** A point card pays once: the number must be issued, the password must match, then the card is spent. */
    private Response cardPay(Request r) throws Exception {
        User u = userOf(r);
        if (u == null) {
            return json(fail("1001", "Please log in again", true));
        }
        // The card is checked against the cards added with card(), not with any card issuer, and
        // is then removed, so a second payment with it fails.
        if (!r.p("card_pwd").equals(mCards.get(r.p("card_no")))) {
            return json(fail("4012", "Wrong card number or password", true));
        }
        mCards.remove(r.p("card_no"));
        String id = r.p("order_id").isEmpty() ? String.valueOf(mIds.incrementAndGet()) : r.p("order_id");
        mOrders.put(id, new JSONObject().put("order_id", id).put("suid", u.suid).put("product_id", r.p("product_id"))
                .put("channel", r.path.split("/")[1]).put("callback_info", r.p("callback_info")).put("status", "paid"));
        return json(ok("Paid order " + id, true));
    }

    private static JSONObject coupon(User u, String code) throws Exception {
        for (JSONObject c : u == null ? new ArrayList<JSONObject>() : u.coupons) {
            if (c.getString("coupon_code").equals(code)) {
                return c;
            }
        }
        return null;
    }

    private static Request pageRequest(Request r, String id) {
        Request page = new Request();
        page.method = "GET";
        page.host = r.host;
        page.path = "pay/page";
        page.params.put("order_id", id);
        return page;
    }

    /** A store purchase check (Google, Huawei, OneStore, Samsung, Amazon, Catappult, RuStore). */
    private Response storeOrder(Request r) throws Exception {
        User u = userOf(r);
        String key = "";
        for (String k : new String[]{"orderId", "purchaseToken", "purchase_token", "transaction_id", "invoiceId", "amazon_id", "originalData"}) {
            if (key.isEmpty()) {
                key = r.p(k);
            }
        }
        if (u == null) {
            return json(fail("1001", "Please log in again", true));
        }
        if (key.isEmpty()) {
            return json(fail("4010", "No purchase to check", true));
        }
        // No store is asked: the first non-empty key field counts as a paid purchase, and sending
        // the same path and key again only turns the reply into 'Already delivered'.
        String id = r.path + ":" + key;
        boolean repeat = mOrders.containsKey(id);
        mOrders.put(id, new JSONObject().put("order_id", key).put("suid", u.suid).put("status", "paid")
                .put("product_id", r.p("product_id").isEmpty() ? r.p("productId") : r.p("product_id")));
        return json(ok((repeat ? "Already delivered " : "Delivered ") + key, true));
    }

    // ---- assistant ----------------------------------------------------------------------------

    private Response assistantData(Request r) throws Exception {
        User u = userOf(r);
        if (u == null) {
            return json(fail("1001", "Please log in again", false));
        }
        JSONObject property = new JSONObject().put("defaultX", "0px").put("defaultY", "0.3").put("defaultIsShowMenu", 0)
                .put("hidenAlpha", "0.5").put("floatIconHeight", "48dp").put("btnMenuHeight", "40dp").put("bthShareHeight", "40dp")
                .put("btnCloseHeight", "40dp").put("hidenType", 1).put("welcomeStyle", 1).put("alpha", "1")
                .put("hint", "Hi " + u.username).put("posX", 0).put("posY", 0).put("shakeMode", 0);
        JSONObject meta = new JSONObject().put("host", System.getProperty("standin.chat.host", "127.0.0.1"))
                .put("port", Integer.parseInt(System.getProperty("standin.chat.port", "0")))
                .put("ocsKey", CryptoUtils.md5("ocs" + u.suid + SECRET)).put("signKey", CryptoUtils.md5("sign" + u.suid + SECRET))
                .put("weixinAppKey", "");
        JSONArray config = new JSONArray()
                .put(new JSONObject().put("id", 2008).put("code", 2009).put("action", "SHOW_OCS").put("payload", ""))
                .put(new JSONObject().put("id", 3004).put("code", 3004).put("action", "SHOW_WEB")
                        .put("payload", r.site() + "plugin/home?uid=" + u.suid))
                .put(new JSONObject().put("id", 2001).put("code", 2001).put("action", "SHOW_NOTICE").put("payload", new JSONObject()
                        .put("noticeId", 1).put("updateTime", 1).put("showCount", 1).put("url", r.site() + "plugin/notice?id=1")))
                .put(new JSONObject().put("id", 1002).put("code", 1002).put("action", "SHARE_LINK").put("payload", new JSONObject()
                        .put("title", "Play with me").put("description", "Join " + u.username).put("url", r.site() + "plugin/home")
                        .put("link", r.site() + "plugin/home").put("picture", r.site() + "sdk/game/img?id=0")))
                .put(new JSONObject().put("id", 3005).put("code", 3005).put("action", "SHOW_IMG").put("payload", new JSONArray()
                        .put(new JSONObject().put("url", r.site() + "sdk/game/img?id=0").put("size", 0).put("md5", ""))))
                .put(new JSONObject().put("id", 3002).put("code", 3002).put("action", "SHOW_SOCIETY").put("payload", new JSONObject()
                        .put("url", r.site() + "plugin/forum").put("token", u.token).put("uid", u.suid)))
                .put(new JSONObject().put("id", 4001).put("code", 4001).put("action", "SHOW_CLOSE").put("payload", ""));
        return json(new JSONObject().put("isShow", 1).put("birthdayGift", 0).put("canHide", 1).put("property", property)
                .put("metaData", meta).put("config", config).toString());
    }

    // ---- reply forms --------------------------------------------------------------------------

    private static String ok(String content, boolean encrypt) throws Exception {
        return new JSONObject().put("code", "0").put("content", encrypt ? CryptoUtils.randomBase64Encrypt(content) : content).toString();
    }

    private static String fail(String code, String message, boolean encrypt) {
        try {
            return new JSONObject().put("code", code).put("content", encrypt ? CryptoUtils.randomBase64Encrypt(message) : message).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Response json(String body) {
        return new Response(200, "application/json; charset=utf-8", body);
    }

    private static Response html(String title, String body) {
        return new Response(200, "text/html; charset=utf-8",
                "<!DOCTYPE html><html><head><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
    }

    private static Response redirect(String location) {
        Response res = new Response(302, "text/html; charset=utf-8", "");
        res.location = location;
        return res;
    }

    private static Response plist(String[] pairs) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict>");
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            sb.append("<key>").append(esc(pairs[i])).append("</key><string>").append(esc(pairs[i + 1])).append("</string>");
        }
        return new Response(200, "application/xml", sb.append("</dict></plist>").toString());
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
