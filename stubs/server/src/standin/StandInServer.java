/*
 * Each HTTPS request is read by handle into a Req, with the host lowercased and stripped of its
 * port, and the body and its "verify" object kept when the body parses as JSON. A host listed in
 * down_hosts gets a 503; any other request goes to route under the class lock, and state.json is
 * rewritten after each routed request. route answers with a map sent as JSON, a String sent as an
 * HTML page, or PNG bytes. Each socket connection runs on its own thread and shares the same lock
 * and state. The text files are read again on each use, so test code can change them while the
 * server runs.
 */
package standin;

/*
 * Stand-in for the SDK's servers, which are outside the project: the account, member, game, pay, data and
 * promo hosts, the sample game's own login check (CP-1), the channel layer's hosts (CH-1/2/3), and the
 * role/user TCP socket (SOCK-1). It serves HTTPS on 127.0.0.1:443 for every host the code names (chosen
 * by Host header and path) and the socket on 127.0.0.1:5920, and answers from what it is sent and what it
 * holds: accounts registered with it, SMS and captcha codes it issued, orders it created, anti-addiction
 * state per user. It marks no order paid; only test code does, by listing order_sn in paid_orders.txt.
 *
 * Run: java standin.StandInServer OUTDIR [IP] (IP: the loopback address to serve on, 127.0.0.1 by default)
 *       (OUTDIR holds server.jks from build.sh; all files below live there)
 *   state.json          everything it holds (rewritten after each change, read at start)
 *   sms_outbox.txt      "phone code" per SMS code issued          (written)
 *   captcha_outbox.txt  "captcha_key code" per captcha drawn      (written)
 *   events.txt          one JSON object per recorded event        (written)
 *   paid_orders.txt     order_sn per line, paid orders            (read; test code writes it)
 *   realname.txt        "account type" per line, type 0/1/2, account = user name or phone, "*" = default
 *                       (read; test code writes it; default type 0, not verified)
 *   game_users.txt      "account count" per line: the account holds count game users in each game, account =
 *                       user name or phone (read; test code writes it; default 1)
 *   socket_cmds.txt     a socket cmd per line (kick_off_line, coupon_notice, ...) sent once to every bound
 *                       socket client (read; test code writes it)
 *   switches.properties onc_click_type (default 0), socket (default 1), exit_notice (default 0: no notice
 *                       on exit), mini_game (default 1; 0: empty mini game url), login_times (default 5: accounts
 *                       logged in today before the image captcha shows), down_hosts (comma separated hosts
 *                       answered with HTTP 503, as a domain out of service; default none), update_version,
 *                       update_pkg_url, update_file_md5, update_level (the channel layer's update answer, CH-2;
 *                       no update_version: no update)   (read; optional)
 *   socket_secret.txt   the socket's shared secret, copied by build.sh from the client's SocketManager (read)
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

@SuppressWarnings("unchecked")
public class StandInServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RND = new SecureRandom();
    /** The socket's shared secret as the client holds it (core/manager/SocketManager.sign); build.sh copies
     *  it into OUTDIR/socket_secret.txt. */
    static String SOCKET_SECRET = "YOUR_SOCKET_SIGN_KEY";
    static final int SOCKET_PORT = 5920;

    static File dir;
    static InetAddress address;
    static State st = new State();

    static class Account {
        int id;                 // plat_user_id
        String userName;
        String phone;
        String password;        // as sent: md5(p + md5(p))
        String token;           // auto_login_token
        String third;           // "flag:open id" for QQ / WeChat accounts
        String playDay;
        int played;             // seconds played on playDay
        Map<String, Integer> gameUsers = new LinkedHashMap<>();  // game_id -> game_user_id
        Map<String, List<Integer>> moreGameUsers = new LinkedHashMap<>();  // game_id -> further game_user_ids
    }

    static class Order {
        String orderSn, source, gameUserId, platUserId, cpTradeSn, productId, productName, totalCharge, callbackUrl;
        long created;
    }

    static class State {
        int nextId = 100001, nextGameUser = 500001, nextOrder = 1;
        List<Account> accounts = new ArrayList<>();
        Map<String, String> sms = new LinkedHashMap<>();        // phone -> code
        Map<String, String> captcha = new LinkedHashMap<>();    // captcha_key -> code
        Map<String, Integer> authCodes = new LinkedHashMap<>(); // authorize_code -> game_user_id
        Map<String, Integer> accessTokens = new LinkedHashMap<>(); // access_token -> game_user_id
        Map<String, Order> orders = new LinkedHashMap<>();
        Map<String, List<Map<String, Object>>> roles = new LinkedHashMap<>(); // game_user_id -> roles
    }

    public static void main(String[] args) throws Exception {
        dir = new File(args[0]);
        address = InetAddress.getByName(args.length > 1 ? args[1] : "127.0.0.1");
        File state = new File(dir, "state.json");
        if (state.exists()) {
            st = GSON.fromJson(new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8), State.class);
        }
        if (new File(dir, "socket_secret.txt").exists()) SOCKET_SECRET = lines("socket_secret.txt").get(0);
        startSocket();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(new File(dir, "server.jks"))) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(address, 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        log("stand-in up: https " + address.getHostAddress() + ":443, socket port " + SOCKET_PORT + ", dir " + dir);
    }

    // ------------------------------------------------------------------------------------------------ HTTP

    static class Req {
        String method, host, path, query;
        JsonObject body, verify;

        /** A field of "verify", else of the body top level (MWEB-4 sends a raw map). */
        String v(String key) {
            JsonElement e = verify != null && verify.has(key) ? verify.get(key) : body != null ? body.get(key) : null;
            return str(e);
        }

        String q(String key) {
            if (query == null) return "";
            for (String p : query.split("&")) {
                int i = p.indexOf('=');
                if (i > 0 && p.substring(0, i).equals(key)) return p.substring(i + 1);
            }
            return "";
        }

        String gameId() {
            return body != null && body.has("game") && body.get("game").isJsonObject()
                    ? str(body.getAsJsonObject("game").get("game_id")) : "";
        }
    }

    static void handle(HttpExchange ex) {
        try {
            byte[] in = readAll(ex.getRequestBody());
            Req r = new Req();
            r.method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
            r.path = ex.getRequestURI().getRawPath();
            r.query = ex.getRequestURI().getRawQuery();
            String text = new String(in, StandardCharsets.UTF_8);
            try {
                r.body = JsonParser.parseString(text).getAsJsonObject();
                if (r.body.has("verify") && r.body.get("verify").isJsonObject()) r.verify = r.body.getAsJsonObject("verify");
            } catch (Exception ignore) {
            }
            // a host listed in switches.properties down_hosts is out of service: 503, so the client tries a backup
            if (Arrays.asList(switches().getProperty("down_hosts", "").split(",")).contains(r.host)) {
                byte[] b = GSON.toJson(fail("服务不可用")).getBytes(StandardCharsets.UTF_8);
                log(r.method + " " + r.host + r.path + " (down)\n    -> 503");
                ex.sendResponseHeaders(503, b.length);
                ex.getResponseBody().write(b);
                return;
            }
            Object out;
            synchronized (StandInServer.class) {
                out = route(r);
                save();
            }
            if (out instanceof Map && (r.host.startsWith("pays.") || r.path.endsWith("/reportJrtt"))) {
                ((Map<String, Object>) out).put("", ((Map<String, Object>) out).get("ret"));  // pay helpers read ""
            }
            String type;
            byte[] bytes;
            if (out instanceof byte[]) {
                type = "image/png";
                bytes = (byte[]) out;
            } else if (out instanceof String) {
                type = "text/html; charset=utf-8";
                bytes = ((String) out).getBytes(StandardCharsets.UTF_8);
            } else {
                type = "application/json; charset=utf-8";
                bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
            }
            log(r.method + " " + r.host + r.path + (r.query != null ? "?" + r.query : "") + " " + cut(text)
                    + "\n    -> " + (out instanceof byte[] ? "[png " + bytes.length + " bytes]" : cut(new String(bytes, StandardCharsets.UTF_8))));
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");  // the local pay page (file://) reads PAY-2
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                byte[] b = GSON.toJson(fail("服务器异常")).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
            } catch (IOException ignore) {
            }
        } finally {
            ex.close();
        }
    }

    static Object route(Req r) throws Exception {
        String key = r.host + r.path;
        switch (key) {
            // ---- account.example (ACC-n)
            case "account.example/v2/summary/activeAccept":
                // a game is activated only when the request names one by its number
                return r.gameId().matches("[1-9][0-9]*") ? ok(null) : fail("游戏不存在");
            case "account.example/v2/oauth/clientManualAuthorize":
            case "account.example/v2/oauth/clientAutoAuthorize":
                return passwordLogin(r);
            case "account.example/v2/oauth/clientOneClickAuthorize": {
                // The carrier check cannot be asked here: the carrier stand-in's tokens carry the number after
                // their prefix.
                String phone = r.v("token").replaceAll("^\\D+", "");
                if (!isPhone(phone)) phone = r.v("access_token").replaceAll("^\\D+", "");
                if (!isPhone(phone)) return fail("一键登录校验失败");
                return phoneLogin(r, phone);
            }
            case "account.example/v2/oauth/clientPhoneAuthorize":
                if (!codeOk(r)) return fail("验证码错误");
                st.sms.remove(r.v("tel_num"));
                return phoneLogin(r, r.v("tel_num"));
            case "account.example/v2/oauth/thirdOpenAuthorize": {
                String id = r.v("third_open_id").isEmpty() ? r.v("code") : r.v("third_open_id");
                if (id.isEmpty()) return fail("授权失败");
                String third = r.v("flag") + ":" + id;
                for (Account a : st.accounts) if (third.equals(a.third)) return loginAnswer(r, a, false);
                Account a = newAccount(("2".equals(r.v("flag")) ? "qq_" : "wx_") + digits(8), null, null);
                a.third = third;
                return loginAnswer(r, a, true);
            }
            case "account.example/v2/api/register/register/registerByTel": {
                String phone = r.v("tel_num");
                if (find(phone) != null) return fail("该手机号已注册");
                if (!codeOk(r)) return fail("验证码错误");
                if (r.v("password").isEmpty()) return fail("密码不能为空");
                st.sms.remove(phone);
                return loginAnswer(r, newAccount(phone, phone, r.v("password")), true);
            }
            case "account.example/v2/api/register/register/registerByUsername": {
                String name = r.v("user_name");
                if (name.isEmpty() || r.v("password").isEmpty()) return fail("帐号或密码不能为空");
                if (find(name) != null) return fail("该帐号已存在");
                Account a = newAccount(name, null, r.v("password"));
                return ok(map("game_user_list", gameUserList(a, r.gameId()), "is_new", true));
            }
            case "account.example/v2/api/register/randomUser": {
                String name;
                do {
                    name = "dl" + digits(8);
                } while (find(name) != null);
                return ok(map("user", name, "pwd", randomText("abcdefghjkmnpqrstuvwxyz23456789", 8)));
            }
            case "account.example/v2/api/sendVerifyCode": {
                String phone = r.v("tel_num"), type = r.v("type");
                if (!isPhone(phone)) return fail("请输入正确的手机号");
                boolean known = find(phone) != null;
                if (!known && (type.equals("login") || type.equals("resetPassword"))) return fail("该手机号未注册");
                if (known && (type.equals("register") || type.equals("bindTel"))) return fail("该手机号已注册");
                String code = digits(6);
                st.sms.put(phone, code);
                append("sms_outbox.txt", phone + " " + code);
                return ok(null, "验证码已发送");
            }
            case "account.example/v2/api/register/isTelHadregisted":
                return ok(find(r.v("tel_num")) != null ? "registed" : "unregisted");
            case "account.example/v2/api/memberVerifyPhone":
                return codeOk(r) ? ok(null) : fail("验证码错误");
            case "account.example/v2/oauth/changePasswordByTelNum": {
                Account a = find(r.v("tel_num"));
                if (a == null) return fail("该手机号未注册");
                if (!codeOk(r)) return fail("验证码错误");
                if (r.v("password").isEmpty()) return fail("密码不能为空");
                st.sms.remove(r.v("tel_num"));
                a.password = r.v("password");
                return ok(null, "密码修改成功");
            }
            case "account.example/v2/oauth/userAntiCheck":
                return antiCheck(r);

            // ---- member hosts
            case "member.gameplatform.example/v2/oauth/askWeatherShowBindTel": {
                Account a = find(r.v("user_name"));
                if (a == null) return fail("用户不存在");
                return ok(map("is_show_bind_tel", a.phone == null));
            }
            case "member.gameplatform.example/v2/v2/oauth/setPassword": {
                Account a = byGameUser(r.v("user_id"));
                if (a == null || r.v("password").isEmpty()) return fail("设置密码失败");
                a.password = r.v("password");
                return ok(true);
            }
            case "member.example/v2/oauth/virtualCode": {
                Map<String, Object> c = new LinkedHashMap<>();
                JsonElement device = r.body == null ? null : r.body.get("device");
                c.put("virtual_code", "vc" + md5(String.valueOf(device)).substring(0, 16));
                c.put("register_times", "5");
                c.put("login_times", switches().getProperty("login_times", "5"));
                return ok(c);
            }
            case "member.example/v2/oauth/createCaptcha":
                return captcha(r.v("captcha_key"));
            case "member.example/v2/oauth/verifyCaptcha": {
                String code = st.captcha.get(r.v("captcha_key"));
                if (code == null || !code.equalsIgnoreCase(r.v("captcha_code"))) return fail("验证码错误");
                st.captcha.remove(r.v("captcha_key"));
                return ok(null);
            }
            case "member.sdk-host.example/v2/api/getOneClickConfig": {
                return ok(map("onc_click_type", Integer.parseInt(switches().getProperty("onc_click_type", "0"))));
            }

            // ---- game hosts
            case "game.gameplatform.example/v1/game/sdk/sdkSwitch": {
                Map<String, Object> c = map("imei_auth", 1, "photo_auth", 1,
                        "socket", Integer.parseInt(switches().getProperty("socket", "1")),
                        "tourist_notify", "游客帐号有丢失风险，请尽快绑定手机", "store_auth", 0, "user_feedback", 0, "pay_page", "");
                c.put("coupon", list("https://m.gameplatform.example/coupon/notice", "https://m.gameplatform.example/coupon/expire"));
                c.put("jrtt_origin_game_id", "");
                c.put("tt_time", 0);
                return ok(c);
            }
            case "game.gameplatform.example/v1/game/sdk/multipleDomain": {
                return ok(map("switch", false, "login", list(domain("https://account.example")),
                        "pay", list(domain("https://pays.gameplatform.example"))));
            }
            case "game.gameplatform.example/v1/game/sdk/bulletin": {
                // A notice after login (place 4); on exit (place 3) only when exit_notice=1, else the exit dialog shows.
                boolean on = "4".equals(r.v("place")) || "3".equals(r.v("place")) && "1".equals(switches().getProperty("exit_notice", "0"));
                return ok(on ? "https://m.gameplatform.example/notice/bulletin?place=" + r.v("place") + "&game_id=" + r.gameId() : "");
            }
            case "game.gameplatform.example/v1/advert/recordClientCallback":
                event("recordClientCallback", r.verify);
                return ok(true);
            case "game.gameplatform.example/v1/advert/reportJrtt": {
                return ok(map("money", 0, "report", false));
            }
            case "game.sdk-host.example/v1/game/sdk/getGameUrl": {
                // mini_game=0: no mini game open (empty url)
                boolean open = !"0".equals(switches().getProperty("mini_game", "1"));
                return ok(map("game_url", open ? "https://m.gameplatform.example/minigame/index?game_id=" + r.gameId() : ""));
            }

            // ---- pay hosts ("" is added beside ret in handle)
            case "pays.pay-gateway.example/v1/sdkOrder/antiPay":
            case "pays.gameplatform.example/v1/sdkOrder/antiPay": {
                Account a = byPlat(r.v("plat_user_id"));
                if (a == null) return fail("用户不存在");
                int type = antiType(a);
                return ok(map("status", type == 2, "user_anti_type", type,
                        "notify", type == 2 ? "" : type == 1 ? "根据国家规定，未成年人暂不支持充值" : "根据国家规定，充值前需完成实名认证"));
            }
            case "pays.pay-gateway.example/v1/sdkOrder/placeAnOrder":
            case "pays.gameplatform.example/v1/sdkOrder/placeAnOrder": {
                Account a = byPlat(r.v("plat_user_id"));
                if (a == null) return fail("用户不存在");
                if (r.v("total_charge").isEmpty() || r.v("product_id").isEmpty()) return fail("订单参数错误");
                Order o = newOrder("sdk", r.v("game_user_id"), a.id + "", r.v("cp_trade_sn"), r.v("product_id"),
                        r.v("product_name"), r.v("total_charge"), r.v("callback_url"));
                String base = "https://pays.pay-gateway.example/v1/sdkOrder/";
                Map<String, Object> info = map("order_sn", o.orderSn);
                // the pay type asked for (pay_type, as the native order call sends it), else Alipay H5 (1002)
                int type = list("1001", "1002", "1003", "1004", "1005", "1006", "46").contains(r.v("pay_type"))
                        ? Integer.parseInt(r.v("pay_type")) : 1002;
                Map<String, Object> c = map("order_sn", o.orderSn, "payment_type_id", type,
                        "pay_url", base + "cashier?order_sn=" + o.orderSn, "order_info", info);
                if (type == 46) c.put("h5_pay_info", map("url", base + "cashier?order_sn=" + o.orderSn));
                c.put("pay_list", list(payType("支付宝", base + "payTypeOrder?pay_type=1002&order_sn=" + o.orderSn),
                        payType("微信", base + "payTypeOrder?pay_type=1001&order_sn=" + o.orderSn)));
                return ok(c);
            }
            case "pays.pay-gateway.example/v1/sdkOrder/payTypeOrder": {
                Order o = st.orders.get(r.q("order_sn"));
                if (o == null) return fail("订单不存在");
                return ok(map("payment_type_id", Integer.parseInt(r.q("pay_type")),
                        "order_sn", o.orderSn,
                        "pay_url", "https://pays.pay-gateway.example/v1/sdkOrder/cashier?order_sn=" + o.orderSn));
            }
            case "pays.pay-gateway.example/v1/sdkOrder/cashier": {
                Order o = st.orders.get(r.q("order_sn"));
                return page("收银台", o == null ? "订单不存在" : "订单 " + o.orderSn + " " + o.productName + " ￥"
                        + o.totalCharge + "分 " + (paid().contains(o.orderSn) ? "已支付" : "未支付"));
            }
            case "pays.gameplatform.example/v1/sdkOrder/orderPayStatus":
            case "pays.pay-gateway.example/v1/sdkOrder/orderPayStatus": {
                String sn = r.v("order_sn");
                boolean paid = paid().contains(sn);
                if (!paid && !st.orders.containsKey(sn)) return fail("订单不存在");
                return ok(map("status", paid));
            }

            // ---- data host (events are written to events.txt)
            case "data.gameplatform.example/v2/appDevice/getClickData": {
                JsonElement click = r.verify == null ? null : r.verify.get("click");
                if (click != null && click.isJsonArray()) {
                    for (JsonElement e : click.getAsJsonArray()) event("getClickData", e);
                } else {
                    event("getClickData", r.verify);
                }
                return ok(null);
            }
            case "data.gameplatform.example/v2/appDevice/dataList":
                event("dataList", r.verify);
                return ok(null);

            // ---- m.gameplatform.example APIs
            case "m.gameplatform.example/api/sdk/share/content": {
                Map<String, Object> c = new LinkedHashMap<>();
                String name = r.body != null && r.body.has("game") ? str(r.body.getAsJsonObject("game").get("game_name")) : "";
                c.put("share_content", "我正在玩《" + name + "》，快来一起玩吧！");
                return ok(c);
            }
            case "m.gameplatform.example/api/sdk/redSpot/status": {
                Map<String, Object> m = ok(false);
                m.put("space_time", 0);
                m.put("red_packet", false);
                return m;
            }
            case "m.gameplatform.example/api/sdk/vip/sync_user_pay": {
                boolean payer = false;
                Set<String> paid = paid();
                for (Order o : st.orders.values()) payer |= r.v("user_id").equals(o.gameUserId) && paid.contains(o.orderSn);
                return ok(map("is_show_toast", payer));
            }
            case "m.gameplatform.example/api/sdk/vip/get_identify_user": {
                Account a = byGameUser(r.v("user_id"));
                if (a == null) return fail("用户不存在");
                String phone = a.phone == null ? "" : a.phone.substring(0, 3) + "****" + a.phone.substring(7);
                return ok(map("is_identified", a.phone != null, "info", map("phone", phone)));
            }
            case "m.gameplatform.example/api/sdk/vip/ignore":
                if (r.v("user_id").isEmpty() || r.v("id").isEmpty()) return fail("参数错误");
                event("vipIgnore", r.verify);
                return ok(null);

            // ---- promo, plugin update
            case "promo.example/api/v1/couponAct/checkActGift":
            case "hd.activity.example/api/v1/couponAct/checkActGift":
                event("checkActGift", r.verify);
                return ok(null, "暂无可领取的礼包");
            case "authorize.example/v1/game/sdkReplacePlan":
                return fail("暂无更新");

            // ---- the sample game's own server: second check of the SDK's authorize code (CP-1)
            case "authorize-test.example/v1/mockCPLoginTokenVerify": {
                Map<String, Object> m = new LinkedHashMap<>();
                Integer gu = null;
                try {
                    // session_id = Base64(authorize_code + game_user_id); codes are 32 hex chars; the game user
                    // is the one picked, any of the account's game users the code was issued to
                    String s = new String(Base64.getMimeDecoder().decode(
                            java.net.URLDecoder.decode(r.q("session_id").replace("+", "%2B"), "UTF-8")), StandardCharsets.UTF_8);
                    Integer issued = s.length() > 32 ? st.authCodes.get(s.substring(0, 32)) : null;
                    if (issued != null && byGameUser(s.substring(32)) == byGameUser(String.valueOf(issued))) {
                        gu = toInt(s.substring(32));
                    }
                } catch (IllegalArgumentException ignore) {
                }
                if (gu == null) {
                    m.put("code", 0);
                    m.put("msg", "session_id 无效");
                    return m;
                }
                String token = hex32();
                st.accessTokens.put(token, gu);
                Map<String, Object> info = map("access_token", token, "uid", String.valueOf(gu));
                m.put("code", 1);
                m.put("msg", "success");
                m.put("login_info", info);
                return m;
            }

            // ---- channel layer hosts (CH-1/2/3)
            case "zeus.sdk.example/v1/device/info":
                event("deviceInfo", r.verify != null ? r.verify : r.body);
                return ok(new LinkedHashMap<>());
            case "authorize.sdk.example/v1/version/sdkVersionDownloadInfo": {
                // update_version set: a new package is offered (the other update_* fields as set, "" when unset)
                Properties sw = switches();
                if (sw.getProperty("update_version") == null) return fail("当前已是最新版本");
                return ok(map("sdkVersion", sw.getProperty("update_version"), "pkg_url", sw.getProperty("update_pkg_url", ""),
                        "file_md5", sw.getProperty("update_file_md5", ""),
                        "updateLevel", Integer.parseInt(sw.getProperty("update_level", "1"))));
            }
            case "zeus.sdk.example/v1/payment/order": {
                if (r.v("trade_sn").isEmpty() || r.v("amount").isEmpty()) return fail("订单参数错误");
                String cb = r.v("callback_url").isEmpty() ? "https://zeus.sdk.example/v1/payment/notify" : r.v("callback_url");
                Order o = newOrder("channel", r.v("user_id"), "", r.v("trade_sn"), r.v("goods_id"), r.v("goods_name"), r.v("amount"), cb);
                Map<String, Object> c = map("order_sn", o.orderSn, "callback_url", cb);
                Map<String, Object> m = ok(c);
                m.putAll(c);  // the envelope RequestManager unwraps is its own: the fields are also at top level
                return m;
            }
        }
        if ("GET".equals(r.method)) return page(pageTitle(r), r.host + r.path + (r.query != null ? "?" + r.query : ""));
        return fail("接口不存在: " + r.path);
    }

    static Object passwordLogin(Req r) {
        Account a = find(r.v("user_name"));
        if (a == null) return fail("帐号不存在");
        String pw = r.v("password"), token = r.v("auto_login_token");
        if (!(pw.length() > 0 && pw.equals(a.password)) && !(token.length() > 0 && token.equals(a.token))) {
            return fail(pw.isEmpty() && !token.isEmpty() ? "登录已过期，请重新登录" : "密码错误");
        }
        return loginAnswer(r, a, false);
    }

    static Object phoneLogin(Req r, String phone) {
        Account a = find(phone);
        boolean isNew = a == null;
        if (isNew) a = newAccount(phone, phone, null);
        return loginAnswer(r, a, isNew);
    }

    static Map<String, Object> loginAnswer(Req r, Account a, boolean isNew) {
        List<Map<String, Object>> users = gameUserList(a, r.gameId());
        String code = hex32();
        st.authCodes.put(code, (Integer) users.get(0).get("game_user_id"));
        return ok(map("authorize_code", code, "user_show_name", a.userName,
                "auto_login_token", a.token, "is_new", isNew, "game_user_list", users));
    }

    static List<Map<String, Object>> gameUserList(Account a, String gameId) {
        Integer gu = a.gameUsers.get(gameId);
        if (gu == null) {
            gu = st.nextGameUser++;
            a.gameUsers.put(gameId, gu);
        }
        List<Integer> ids = list(gu);
        List<Integer> more = a.moreGameUsers.computeIfAbsent(gameId, k -> new ArrayList<>());
        while (more.size() < gameUserCount(a) - 1) more.add(st.nextGameUser++);
        ids.addAll(more.subList(0, Math.max(0, gameUserCount(a) - 1)));
        List<Map<String, Object>> users = new ArrayList<>();
        for (Integer id : ids) {
            Map<String, Object> m = map("game_origin_id", toInt(gameId), "plat_user_id", a.id, "game_user_id", id,
                    "id", id);
            List<Map<String, Object>> roles = st.roles.get(String.valueOf(id));
            m.put("role", roles == null ? new ArrayList<>() : roles);
            users.add(m);
        }
        return users;
    }

    /** Game users per game from game_users.txt: the account's line (user name or phone), else 1. */
    static int gameUserCount(Account a) {
        for (String l : lines("game_users.txt")) {
            String[] p = l.trim().split("\\s+");
            if (p.length >= 2 && (p[0].equals(a.userName) || p[0].equals(a.phone))) return toInt(p[1]);
        }
        return 1;
    }

    static Object antiCheck(Req r) {
        Integer gu = st.accessTokens.get(r.v("access_token"));
        Account a = gu == null ? null : byGameUser(String.valueOf(gu));
        if (a == null) return fail("登录状态已失效");
        String today = LocalDate.now().toString();
        if (!today.equals(a.playDay)) {
            a.playDay = today;
            a.played = 0;
        }
        a.played += Math.max(0, toInt(r.v("online_time")));
        int type = antiType(a);
        int[] limit = playLimit(a);
        int left = type == 2 ? -1 : Math.max(0, limit[0] - a.played);
        String who = type == 1 ? "您是未成年用户，" : "您尚未实名认证，";
        return ok(map("check_fail", -1, "check_fail_msg", "", "strategy", type == 2 ? -1 : limit[1],
                "online_time", left, "user_anti_type", type,
                "anti_notify", type == 2 ? "" : who + "今日还可游戏" + (left / 60) + "分钟",
                "wallow_notify", type == 2 ? "" : who + "今日游戏时间已用完",
                "remind_notify", type == 2 ? "" : who + "今日游戏时间剩余不足5分钟", "remind_time", 300,
                "first_login_wallow_notify", type == 2 ? "" : who + "每日游戏时间为60分钟"));
    }

    static byte[] captcha(String key) throws IOException {
        String code = randomText("ABCDEFGHJKMNPQRSTUVWXY3456789", 4);
        st.captcha.put(key, code);
        append("captcha_outbox.txt", key + " " + code);
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(240, 240, 235));
        g.fillRect(0, 0, 120, 44);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(RND.nextInt(200), RND.nextInt(200), RND.nextInt(200)));
            g.drawLine(RND.nextInt(120), RND.nextInt(44), RND.nextInt(120), RND.nextInt(44));
        }
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(RND.nextInt(120), RND.nextInt(120), RND.nextInt(120)));
            g.drawString(code.substring(i, i + 1), 10 + i * 26, 32 + RND.nextInt(6) - 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String pageTitle(Req r) {
        String p = r.path + "?" + r.query;
        if (p.contains("n_id=627") || p.contains("userAgreement")) return "用户协议";
        if (p.contains("n_id=628")) return "隐私政策";
        if (p.contains("antiAddiction")) return "实名认证";
        if (p.contains("bindPhone")) return "绑定手机";
        if (p.contains("contactUs") || p.contains("resetpassword")) return "联系客服";
        if (p.contains("coupon/notice")) return "优惠券发放提醒";
        if (p.contains("coupon/expire")) return "优惠券过期提醒";
        if (p.contains("bulletin")) return "游戏公告";
        if (p.contains("minigame")) return "小游戏";
        return r.host;
    }

    static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>";
    }

    // ------------------------------------------------------------------------------------------------ socket

    static final List<Conn> CONNS = new CopyOnWriteArrayList<>();

    static void startSocket() throws IOException {
        ServerSocket ss = new ServerSocket(SOCKET_PORT, 50, address);
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Conn c = new Conn(ss.accept());
                    CONNS.add(c);
                    new Thread(c, "sock").start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, "sock-accept");
        accept.setDaemon(true);
        accept.start();
        Thread cmds = new Thread(() -> {
            int sent = lines("socket_cmds.txt").size();  // only commands written after start are sent
            while (true) {
                try {
                    Thread.sleep(1000);
                    List<String> l = lines("socket_cmds.txt");
                    for (; sent < l.size(); sent++) {
                        for (Conn c : CONNS) c.command(l.get(sent).trim());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "sock-cmds");
        cmds.setDaemon(true);
        cmds.start();
    }

    static class Conn implements Runnable {
        final Socket s;
        String tcpKey;
        String user;  // bound game_user_id

        Conn(Socket s) {
            this.s = s;
        }

        public void run() {
            try {
                s.setTcpNoDelay(true);
                DataInputStream in = new DataInputStream(s.getInputStream());
                byte[] head = new byte[16];
                while (true) {
                    in.readFully(head);
                    int len = ((head[8] & 0xFF) << 24) | ((head[9] & 0xFF) << 16) | ((head[10] & 0xFF) << 8) | (head[11] & 0xFF);
                    byte[] body = new byte[len];
                    in.readFully(body);
                    String text = new String(body, StandardCharsets.UTF_8);
                    log("SOCK < " + cut(text));
                    Object reply;
                    synchronized (StandInServer.class) {
                        try {
                            reply = onFrame(JsonParser.parseString(text).getAsJsonObject());
                        } catch (Exception e) {  // e.g. a key that is no AES key length
                            Map<String, Object> m = map("code", 1, "msg", e.toString());
                            reply = m;
                        }
                        save();
                    }
                    send(reply);
                }
            } catch (Exception e) {
                log("SOCK closed: " + e);
            } finally {
                CONNS.remove(this);
                try {
                    s.close();
                } catch (IOException ignore) {
                }
            }
        }

        Object onFrame(JsonObject f) throws Exception {
            String cmd = str(f.get("cmd"));
            Map<String, Object> m = new LinkedHashMap<>();
            if (cmd.equals("get_key")) {
                JsonObject d = f.getAsJsonObject("data");
                if (!md5("time=" + str(d.get("time")) + SOCKET_SECRET).equalsIgnoreCase(str(d.get("sign")))) {
                    m.put("code", 1);
                    m.put("msg", "sign error");
                    return m;
                }
                tcpKey = randomText("abcdefghijklmnopqrstuvwxyz0123456789", 16);
                user = null;
                Map<String, Object> d2 = map("key", encrypt(tcpKey, SOCKET_SECRET));
                m.put("code", 0);
                m.put("data", d2);
                return m;
            }
            if (tcpKey == null) {
                m.put("code", 1);
                m.put("msg", "no key");
                return m;
            }
            JsonObject d = JsonParser.parseString(decrypt(str(f.get("data")), tcpKey)).getAsJsonObject();
            if (cmd.equals("bind")) {
                Account a = byGameUser(str(d.get("user_id")));
                user = a == null ? null : str(d.get("user_id"));
                if (a != null) event("socket.bind", d.get("user_id"));
                m.put("code", a == null ? 1 : 0);
                m.put("msg", a == null ? "bind fail" : "bind success");
                return m;
            }
            m.put("code", 0);
            m.put("data", "");
            if (cmd.equals("summary.report_role")) {
                JsonObject verify = d.getAsJsonObject("verify");
                JsonArray events = verify == null || !verify.has("role_events") ? new JsonArray() : verify.getAsJsonArray("role_events");
                String uid = d.has("user") ? str(d.getAsJsonObject("user").get("user_id")) : user;
                String gameId = d.has("game") ? str(d.getAsJsonObject("game").get("game_id")) : "";
                List<String> uuids = new ArrayList<>();
                for (JsonElement e : events) {
                    JsonObject ev = e.getAsJsonObject();
                    JsonObject role = ev.has("role") ? ev.getAsJsonObject("role") : ev;
                    keepRole(uid, gameId, role);
                    event("socket.report_role", ev);
                    uuids.add(str(ev.get("uuid")));
                }
                Map<String, Object> ext = map("uuid", uuids);
                m.put("ext", ext);
            }
            return m;
        }

        void command(String cmd) throws Exception {
            if (cmd.isEmpty() || user == null || tcpKey == null) return;
            Map<String, Object> d = map("cmd", cmd);
            Map<String, Object> m = map("code", 0, "data", encrypt(GSON.toJson(d), tcpKey), "ext", null);
            send(m);
        }

        synchronized void send(Object reply) throws IOException {
            String json = GSON.toJson(reply);
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            byte[] pkt = new byte[16 + body.length];
            pkt[8] = (byte) (body.length >> 24);
            pkt[9] = (byte) (body.length >> 16);
            pkt[10] = (byte) (body.length >> 8);
            pkt[11] = (byte) body.length;
            System.arraycopy(body, 0, pkt, 16, body.length);
            OutputStream out = s.getOutputStream();
            out.write(pkt);  // header and body in one write: the client reads the 16 header bytes in one read
            out.flush();
            log("SOCK > " + cut(json));
        }
    }

    static void keepRole(String uid, String gameId, JsonObject role) {
        if (uid == null) return;
        Map<String, Object> r = map("role_name", str(role.get("role_name")),
                "server_name", str(role.has("server_name") ? role.get("server_name") : role.get("role_server")),
                "server_id", str(role.has("server_id") ? role.get("server_id") : role.get("role_server_id")),
                "role_id", str(role.get("role_id")), "role_level", str(role.get("role_level")), "game_id", gameId);
        List<Map<String, Object>> l = st.roles.computeIfAbsent(uid, k -> new ArrayList<>());
        l.removeIf(o -> o.get("role_id").equals(r.get("role_id")) && o.get("server_id").equals(r.get("server_id")));
        l.add(r);
    }

    // AES/ECB/PKCS5Padding, key = the key text's first 16 bytes, ciphertext as hex (as core/utils/StringUtil)
    static String encrypt(String text, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey(key), "AES"));
        StringBuilder sb = new StringBuilder();
        for (byte b : c.doFinal(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xFF));
        return sb.toString();
    }

    static String decrypt(String hex, String key) throws Exception {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey(key), "AES"));
        return new String(c.doFinal(b), StandardCharsets.UTF_8);
    }

    static byte[] aesKey(String key) {
        return Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
    }

    // ------------------------------------------------------------------------------------------------ state

    static Account find(String nameOrPhone) {
        if (nameOrPhone == null || nameOrPhone.isEmpty()) return null;
        for (Account a : st.accounts) if (nameOrPhone.equals(a.userName) || nameOrPhone.equals(a.phone)) return a;
        return null;
    }

    static Account byPlat(String id) {
        for (Account a : st.accounts) if (String.valueOf(a.id).equals(id)) return a;
        return null;
    }

    static Account byGameUser(String id) {
        for (Account a : st.accounts) for (Integer gu : a.gameUsers.values()) if (String.valueOf(gu).equals(id)) return a;
        for (Account a : st.accounts) for (List<Integer> l : a.moreGameUsers.values()) for (Integer gu : l) if (String.valueOf(gu).equals(id)) return a;
        return null;
    }

    static Account newAccount(String name, String phone, String password) {
        Account a = new Account();
        a.id = st.nextId++;
        a.userName = name;
        a.phone = phone;
        a.password = password;
        a.token = hex32();
        st.accounts.add(a);
        return a;
    }

    static Order newOrder(String source, String gameUserId, String platUserId, String cpTradeSn, String productId,
                          String productName, String totalCharge, String callbackUrl) {
        Order o = new Order();
        o.orderSn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", st.nextOrder++);
        o.source = source;
        o.gameUserId = gameUserId;
        o.platUserId = platUserId;
        o.cpTradeSn = cpTradeSn;
        o.productId = productId;
        o.productName = productName;
        o.totalCharge = totalCharge;
        o.callbackUrl = callbackUrl;
        o.created = System.currentTimeMillis() / 1000;
        st.orders.put(o.orderSn, o);
        return o;
    }

    static boolean codeOk(Req r) {
        String code = st.sms.get(r.v("tel_num"));
        return code != null && code.equals(r.v("verify_code"));
    }

    /** Real-name type from realname.txt: the account's line (user name or phone), else "*", else 0. */
    static int antiType(Account a) {
        int type = 0, own = -1;
        for (String l : lines("realname.txt")) {
            String[] p = l.trim().split("\\s+");
            if (p.length < 2) continue;
            if (p[0].equals("*")) type = toInt(p[1]);
            if (p[0].equals(a.userName) || p[0].equals(a.phone)) own = toInt(p[1]);
        }
        return own >= 0 ? own : type;
    }

    /** Daily play seconds and strategy from play_time.txt: the account's line, else "*", else 3600 and 1. */
    static int[] playLimit(Account a) {
        int[] limit = {3600, 1}, own = null;
        for (String l : lines("play_time.txt")) {
            String[] p = l.trim().split("\\s+");
            if (p.length < 2) continue;
            int[] v = {toInt(p[1]), p.length > 2 ? toInt(p[2]) : 1};
            if (p[0].equals("*")) limit = v;
            if (p[0].equals(a.userName) || p[0].equals(a.phone)) own = v;
        }
        return own != null ? own : limit;
    }

    static Set<String> paid() {
        Set<String> s = new HashSet<>();
        for (String l : lines("paid_orders.txt")) if (!l.trim().isEmpty()) s.add(l.trim());
        return s;
    }

    static Properties switches() throws IOException {
        Properties p = new Properties();
        File f = new File(dir, "switches.properties");
        if (f.exists()) try (InputStream in = new FileInputStream(f)) {
            p.load(in);
        }
        return p;
    }

    static void save() throws IOException {
        File tmp = new File(dir, "state.json.tmp");
        Files.write(tmp.toPath(), GSON.toJson(st).getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), new File(dir, "state.json").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    static void event(String src, JsonElement data) {
        Map<String, Object> m = map("src", src, "time", System.currentTimeMillis() / 1000, "data", data);
        try {
            append("events.txt", GSON.toJson(m));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------------------------------------ helpers

    static Map<String, Object> ok(Object content) {
        return ok(content, "success");
    }

    static Map<String, Object> ok(Object content, String msg) {
        Map<String, Object> m = map("ret", 1, "msg", msg);
        if (content != null) m.put("content", content);
        return m;
    }

    static Map<String, Object> fail(String msg) {
        return map("ret", 0, "msg", msg);
    }

    /** A JSON object from key, value, key, value, ... */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> domain(String url) {
        return map("url", url, "host", "");
    }

    static Map<String, Object> payType(String name, String url) {
        return map("pay_name", name, "pay_url", url);
    }

    @SafeVarargs
    static <T> List<T> list(T... items) {
        List<T> l = new ArrayList<>();
        for (T t : items) l.add(t);
        return l;
    }

    static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    static String str(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int toInt(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static String digits(int n) {
        return randomText("0123456789", n);
    }

    static String randomText(String chars, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(chars.charAt(RND.nextInt(chars.length())));
        return sb.toString();
    }

    static String hex32() {
        return randomText("0123456789abcdef", 32);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static List<String> lines(String name) {
        try {
            File f = new File(dir, name);
            return f.exists() ? Files.readAllLines(f.toPath(), StandardCharsets.UTF_8) : new ArrayList<>();
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    static synchronized void append(String name, String line) throws IOException {
        Files.write(new File(dir, name).toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String cut(String s) {
        return s.length() > 1500 ? s.substring(0, 1500) + "…" : s;
    }

    static synchronized void log(String s) {
        System.out.println(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " " + s);
    }
}
