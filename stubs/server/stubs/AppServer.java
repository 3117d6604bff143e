/*
 * Stand-in for the app's server (base utils.HTTP, normally https://service.example/Escan): a small
 * working server on a loopback port that keeps users, sessions, invoice and taxi records,
 * transactions, pay orders and images in memory (STUBS.md part 2). Replies are JSON; status "0" is
 * success, "2" an unknown session, "3" no recognitions left, "1" any other refusal.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okio.Okio;

public class AppServer {

    static final String BASE = "/Escan";
    static final String[] INVOICE_KEYS = {"id", "dateOfIssue", "invoiceCode", "invoiceNumber",
            "productName", "price", "goumai", "goumaiIdentify", "sellerName", "identifyNumber"};
    static final String[] TAXI_KEYS = {"id", "invoiceCode", "tnumber", "tname", "invoiceNumber",
            "certificate", "tdate", "pickUpTime", "getOffTime", "tprice", "mileage", "waitingTime", "fare"};
    /** Packages on sale: id, amount (yuan), frequency (recognitions). */
    static final String[][] CHARGE_SETS = {{"1", "5", "10"}, {"2", "20", "50"}, {"3", "35", "100"}};
    /** The WeChat app id (the app's own placeholder), merchant id and signing key the server is set up with. */
    static final String WX_APP_ID = "YOUR_WECHAT_APP_ID", PARTNER_ID = "1230000001", PAY_KEY = "stand-in-merchant-key";
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    /** Recognitions a user gets when first signing in. */
    public int startCount = 3;

    /** A WeChat user of the app; its lists hold the user's records, oldest first. */
    public static class User {
        public final String wxId;
        public String name, photo, unionid;
        public int count;
        public final List<JSONObject> invoices = new ArrayList<>(), taxis = new ArrayList<>(),
                transactions = new ArrayList<>(), orders = new ArrayList<>();

        User(String wxId) {
            this.wxId = wxId;
        }
    }

    private final HttpServer http;
    private final Map<String, User> users = new HashMap<>(), sessions = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int nextId = 1;

    public static AppServer start() throws IOException {
        return new AppServer();
    }

    private AppServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** What utils.HTTP is set to; the app appends its paths (and imgUrl values) to it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + BASE;
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized User user(String wxId) {
        return users.get(wxId);
    }

    /** What mem_wx_login does: the user (created on first sign-in) gets a new session. */
    public synchronized String signIn(String wxId, String wxName, String wxPhoto, String wxUnionid) {
        User u = users.get(wxId);
        if (u == null) {
            users.put(wxId, u = new User(wxId));
            u.count = startCount;
        }
        u.name = wxName;
        u.photo = wxPhoto;
        u.unionid = wxUnionid;
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, u);
        return session;
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out = new byte[0];
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            path = path.startsWith(BASE + "/") ? path.substring(BASE.length()) : "";
            byte[] image;
            synchronized (this) {
                image = images.get(path);
            }
            if (image != null) {
                type = "image/jpeg";
                out = image;
            } else {
                Map<String, String> p = new HashMap<>();
                Map<String, byte[]> files = new HashMap<>();
                readParams(ex, p, files);
                JSONObject reply;
                synchronized (this) {
                    reply = answer(path, p, files);
                }
                if (reply == null) {
                    code = 404;
                } else {
                    out = reply.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream body = ex.getResponseBody()) {
            body.write(out);
        }
    }

    private JSONObject answer(String path, Map<String, String> p, Map<String, byte[]> files) throws Exception {
        if (path.equals("/front/user/mem_wx_login")) {
            String wxId = p.getOrDefault("wxId", "");
            return wxId.isEmpty() ? status("1") : ok().put("rd_session",
                    signIn(wxId, p.get("wxName"), p.get("wxPhoto"), p.get("wxUnionid")));
        }
        User u = sessions.get(p.get("rd_session"));
        if (path.equals("/front/user/checkrd_session")) {
            return status(u == null ? "2" : "0");
        }
        if (u == null) {
            return path.startsWith("/front/") || path.startsWith("/back/") ? status("2") : null;
        }
        String id = p.getOrDefault("id", "");
        JSONObject r;
        switch (path) {
            case "/front/user/queryUserInfo":
                return ok().put("surplusFrequency", u.count);
            case "/front/user/queryTransactionDetail":
                return ok().put("transactions", page(u.transactions, p, null, null));
            case "/front/user/queryChargeSet":
                JSONArray sets = new JSONArray();
                for (String[] c : CHARGE_SETS) {
                    sets.put(new JSONObject().put("id", c[0]).put("amount", c[1]).put("frequency", c[2]));
                }
                return ok().put("username", u.name).put("surplusFrequency", u.count)
                        .put("photo", u.photo).put("chargeSets", sets);
            case "/front/user/byChargeSetToWx":
                return payOrder(u, p.getOrDefault("chargeSetId", ""));
            case "/back/auth/xiaoYan":
                return recognise(u, files.get("file"), INVOICE_KEYS, p.getOrDefault("typeId", ""));
            case "/front/invoice/taxiRecognition":
                return recognise(u, files.get("file"), TAXI_KEYS, null);
            case "/back/auth/saveOrupdateInvok":
                return save(u.invoices, p, INVOICE_KEYS, "imgUrl", "typeId");
            case "/front/invoice/saveOrUpdateTaxi":
                return save(u.taxis, p, TAXI_KEYS, "imgUrl");
            case "/back/auth/queryUserInvoice":
                return ok().put("Invoice", page(u.invoices, p, p.get("searchWord"), INVOICE_KEYS));
            case "/front/invoice/queryMyTaix":
                return ok().put("taix", page(u.taxis, p, p.get("searchWord"), TAXI_KEYS));
            case "/back/auth/queryinvoiceInfoBack":
                r = find(u.invoices, id);
                return r == null ? status("1") : ok().put("invoice", r);
            case "/front/invoice/taxiDetails":
                r = find(u.taxis, id);
                return r == null ? status("1") : merge(ok(), r);
            case "/back/auth/deleteInvoice":
                String type = p.get("type");
                List<JSONObject> list = "1".equals(type) ? u.invoices : "2".equals(type) ? u.taxis : null;
                r = list == null ? null : find(list, id);
                if (r == null) {
                    return status("1");
                }
                list.remove(r);
                return ok();
            default:
                return null;
        }
    }

    /** A recognition: uses one count, stores the image, books a transaction; the fields come back empty. */
    private JSONObject recognise(User u, byte[] image, String[] keys, String typeId) throws JSONException {
        if (u.count <= 0) {
            return status("3");
        }
        if (image == null || image.length == 0) {
            return status("1");
        }
        String imgUrl = "/img/" + nextId++ + ".jpg";
        images.put(imgUrl, image);
        u.count--;
        u.transactions.add(new JSONObject().put("info", typeId == null ? "出租车发票识别" : "发票识别")
                .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()))
                .put("detail", "-1次"));
        JSONObject fields = new JSONObject();
        for (String k : keys) {
            fields.put(k, "");
        }
        fields.put("imgUrl", imgUrl);
        return typeId == null ? merge(ok(), fields) : ok().put("invoice", fields.put("typeId", typeId));
    }

    /** Saves a new record (empty id) or updates the user's record with that id. */
    private JSONObject save(List<JSONObject> list, Map<String, String> p, String[] keys, String... more)
            throws JSONException {
        String id = p.getOrDefault("id", "");
        JSONObject r;
        if (id.isEmpty()) {
            list.add(r = new JSONObject().put("id", String.valueOf(nextId++)));
        } else if ((r = find(list, id)) == null) {
            return status("1");
        }
        for (String k : keys) {
            if (!k.equals("id")) {
                r.put(k, p.getOrDefault(k, ""));
            }
        }
        for (String k : more) {
            r.put(k, p.getOrDefault(k, ""));
        }
        return ok().put("id", r.getString("id"));
    }

    /** Page pageNo (size pageSize, default 10), newest first, of the records with word in a field. */
    private static JSONArray page(List<JSONObject> list, Map<String, String> p, String word, String[] keys) {
        int size = number(p.get("pageSize"), 10), skip = (number(p.get("pageNo"), 1) - 1) * size;
        JSONArray out = new JSONArray();
        for (int i = list.size() - 1; i >= 0 && out.length() < size; i--) {
            JSONObject r = list.get(i);
            boolean match = word == null || word.isEmpty();
            for (int k = 1; !match && k < keys.length; k++) { // keys[0] is the record's id
                match = r.optString(keys[k]).contains(word);
            }
            if (match && skip-- <= 0) {
                out.put(r);
            }
        }
        return out;
    }

    /** A new unpaid order and the WeChat Pay parameters for it, signed as WeChat Pay's APP pay asks. */
    private JSONObject payOrder(User u, String chargeSetId) throws Exception {
        String[] set = null;
        for (String[] c : CHARGE_SETS) {
            set = c[0].equals(chargeSetId) ? c : set;
        }
        if (set == null) {
            return status("1");
        }
        TreeMap<String, String> pay = new TreeMap<>();
        pay.put("appid", WX_APP_ID);
        pay.put("partnerid", PARTNER_ID);
        pay.put("prepayid", String.format(Locale.ROOT, "wx%d%06d", System.currentTimeMillis(), nextId++));
        pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.put("package", "Sign=WXPay");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : pay.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(
                text.append("key=").append(PAY_KEY).toString().getBytes(StandardCharsets.UTF_8));
        String sign = String.format("%032X", new BigInteger(1, md5));
        u.orders.add(new JSONObject().put("prepayid", pay.get("prepayid")).put("chargeSetId", set[0])
                .put("amount", set[1]).put("frequency", set[2]).put("paid", false));
        return ok().put("appid", pay.get("appid")).put("partnerid", pay.get("partnerid"))
                .put("prepayid", pay.get("prepayid")).put("nonceStr", pay.get("noncestr"))
                .put("timeStamp", pay.get("timestamp")).put("package", pay.get("package")).put("sign", sign);
    }

    private static JSONObject find(List<JSONObject> list, String id) {
        for (JSONObject r : list) {
            if (r.optString("id").equals(id)) {
                return r;
            }
        }
        return null;
    }

    private static JSONObject merge(JSONObject into, JSONObject from) throws JSONException {
        for (Iterator<String> k = from.keys(); k.hasNext(); ) {
            String key = k.next();
            into.put(key, from.get(key));
        }
        return into;
    }

    private static JSONObject status(String status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    private static JSONObject ok() throws JSONException {
        return status("0");
    }

    private static int number(String s, int otherwise) {
        try {
            int n = Integer.parseInt(s);
            return n > 0 ? n : otherwise;
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Query string, then a form or multipart body (file parts go to files). */
    static void readParams(HttpExchange ex, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        form(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null) {
            return;
        }
        if (type.startsWith("multipart/")) {
            try (MultipartReader reader = new MultipartReader(Okio.buffer(Okio.source(ex.getRequestBody())),
                    MediaType.get(type).parameter("boundary"))) {
                for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                    String disposition = String.valueOf(part.headers().get("Content-Disposition"));
                    Matcher name = PART_NAME.matcher(disposition);
                    if (!name.find()) {
                        continue;
                    }
                    if (disposition.contains("filename=")) {
                        files.put(name.group(1), part.body().readByteArray());
                    } else {
                        p.put(name.group(1), part.body().readUtf8());
                    }
                }
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            form(Okio.buffer(Okio.source(ex.getRequestBody())).readUtf8(), p);
        }
    }

    static void form(String text, Map<String, String> p) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
