// Stand-in for the app's own server (see README): the endpoints of app/api/config/ApiService.kt,
// served on loopback and doing their work in memory (sessions, SMS codes kept instead of texted,
// WeChat sign-in, books, bills, reports, config, agreement pages, feedback, secure settings).
package appserver;

import com.bookkeeping.data.bean.AppVersionRequest;
import com.bookkeeping.data.bean.BillBean;
import com.bookkeeping.data.bean.BindMobileRequest;
import com.bookkeeping.data.bean.BookItem;
import com.bookkeeping.data.bean.ConfigInfo;
import com.bookkeeping.data.bean.ConfigResponseData;
import com.bookkeeping.data.bean.FeedbackRequest;
import com.bookkeeping.data.bean.LocalBillCommitBean;
import com.bookkeeping.data.bean.PasswordData;
import com.bookkeeping.data.bean.ResetPasswordRequest;
import com.bookkeeping.data.bean.SecureMobileRequest;
import com.bookkeeping.data.bean.SetPasswordRequest;
import com.bookkeeping.data.bean.UserInfo;
import com.common.network.response.BaseResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppServer {

    private static final String API = "/ntyyap/agmbrv/";
    private static final Pattern DYNAMIC = Pattern.compile(
            "(DELETE user/accountBooks|DELETE user/accountBooks/delDailyBill|DELETE user/books/delUserBooks|GET user/accountBooks/yearBillList)/(-?\\d{1,18})\\.json");
    private static final Map<Integer, String> PAGES = Map.of(
            1, "隐私政策", 2, "用户协议", 3, "注销协议", 7, "第三方SDK目录", 8, "个人信息收集清单");

    private static final class User {
        String phone = "", wx, password = "", secureMobile = "";
        final Ledger ledger = new Ledger();
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService pool;
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> sessions = new LinkedHashMap<>(); // token → user
    private final Map<String, String> codes = new HashMap<>(); // phone → SMS code still to be used
    private final Map<String, String> lastCodes = new HashMap<>(); // phone → last SMS code sent
    private final Map<String, String> texts = new HashMap<>(); // phone → last text sent
    private final Map<String, String> wxCodes = new HashMap<>(); // WeChat code → WeChat identity
    private final Map<String, String> wxPending = new HashMap<>(); // uuid → WeChat identity awaiting a phone
    private final List<FeedbackRequest> feedback = new ArrayList<>();
    private String versionId = "1.0.0", versionBody = "", downloadUrl;
    private boolean mustUpdate;

    private AppServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "app-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    // ---- public surface

    /** Starts on 127.0.0.1 at a free port. */
    public static AppServer start() {
        try {
            AppServer s = new AppServer();
            s.http.start();
            s.downloadUrl = s.url() + "download/app.apk";
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "http://127.0.0.1:PORT/", the base URL for system property app.server.url. */
    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to the phone (it is kept here instead of texted), or null. */
    public synchronized String smsCode(String phone) { return lastCodes.get(phone); }

    /** The last text sent to the phone: an SMS code or a privacy-password reset, or null. */
    public synchronized String lastText(String phone) { return texts.get(phone); }

    /** A fresh WeChat authorization code for a WeChat identity, as WeChat would hand the app. Other codes stand for themselves. */
    public synchronized String wxCode(String wechatId) {
        String code = "wx" + UUID.randomUUID().toString().replace("-", "");
        wxCodes.put(code, wechatId);
        return code;
    }

    /** Makes a version available; the default "1.0.0" is not newer than the app. */
    public synchronized void setLatestVersion(String versionId, String versionBody, boolean mustUpdate) {
        this.versionId = versionId;
        this.versionBody = versionBody;
        this.mustUpdate = mustUpdate;
    }

    /** The user holding this session token (tourists included), or null. */
    public synchronized UserInfo userByToken(String token) {
        return sessions.containsKey(token) ? info(token) : null;
    }

    /** The user with this phone, with its newest session token (null if none), or null. */
    public synchronized UserInfo userByPhone(String phone) {
        User u = byPhone(phone);
        if (u == null) return null;
        String token = null;
        for (Map.Entry<String, User> e : sessions.entrySet()) if (e.getValue() == u) token = e.getKey();
        UserInfo i = info(u);
        i.setToken(token);
        return i;
    }

    /** The account books of the user with this token or phone (empty if no such user). */
    public synchronized List<BookItem> books(String tokenOrPhone) {
        User u = find(tokenOrPhone);
        return u == null ? List.of() : u.ledger.books();
    }

    /** All bills of the user with this token or phone, newest first (empty if no such user). */
    public synchronized List<BillBean> bills(String tokenOrPhone) {
        User u = find(tokenOrPhone);
        return u == null ? List.of() : u.ledger.all();
    }

    /** The privacy password and secure phone of the user with this token or phone, or null. */
    public synchronized PasswordData secure(String tokenOrPhone) {
        User u = find(tokenOrPhone);
        return u == null ? null : new PasswordData(u.password, u.secureMobile);
    }

    /** Every feedback received, oldest first. */
    public synchronized List<FeedbackRequest> feedback() { return new ArrayList<>(feedback); }

    // ---- HTTP

    private final class Req {
        final HttpExchange ex;
        final Map<String, String> params = new HashMap<>();
        final String body;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            byte[] raw = ex.getRequestBody().readAllBytes();
            body = new String(raw, StandardCharsets.UTF_8);
            form(ex.getRequestURI().getRawQuery(), params);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) form(body, params);
            if (type.startsWith("multipart/form-data")) multipart(type, raw, params);
        }

        String header(String name) { return ex.getRequestHeaders().getFirst(name); }

        String param(String name) { return params.get(name); }

        int number(String name, int absent) {
            String v = params.get(name);
            if (v == null || v.isEmpty()) return absent;
            try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { throw new Ledger.Bad("参数错误"); }
        }

        LocalDate date(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? null : Ledger.date(v);
        }

        /** The caller's token: the declared token field where the endpoint has one, else header token. */
        String token() {
            String t = params.get("token");
            return t != null && !t.isEmpty() ? t : header("token");
        }

        <T> T json(Class<T> type) {
            T value;
            try { value = gson.fromJson(body, type); } catch (JsonParseException e) { throw new Ledger.Bad("参数错误"); }
            if (value == null) throw new Ledger.Bad("参数错误");
            return value;
        }
    }

    private static void form(String text, Map<String, String> out) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(String type, byte[] raw, Map<String, String> out) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!b.find()) return;
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part.substring(0, split));
            if (!name.find()) continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            out.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Matcher page = Pattern.compile("/protocol/(\\d+)\\.html").matcher(path);
            if (page.matches() && PAGES.containsKey(Integer.parseInt(page.group(1)))) {
                String title = PAGES.get(Integer.parseInt(page.group(1)));
                send(ex, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                        + title + "</h1><p>本页为" + title + "。</p></body></html>");
                return;
            }
            if (!path.startsWith(API)) { send(ex, 404, "text/plain", "not found"); return; }
            Req req = new Req(ex);
            BaseResponse<Object> out;
            synchronized (this) {
                try {
                    out = new BaseResponse<>(200, "操作成功", route(ex.getRequestMethod() + " " + path.substring(API.length()), req));
                } catch (Ledger.Bad e) {
                    out = e.code == 404 ? null : new BaseResponse<>(e.code, e.getMessage(), null);
                }
            }
            if (out == null) send(ex, 404, "text/plain", "not found");
            else send(ex, 200, "application/json", gson.toJson(out));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    // ---- endpoints

    private Object route(String call, Req r) {
        switch (call) {
            case "POST user/touristsRegisterOrGetInfo.json": {
                String token = r.header("token");
                return sessions.containsKey(token) ? info(token) : info(issue(newUser()));
            }
            case "POST user/sendAuthSms.json": {
                String phone = phone(r.param("phoneNumber")), code = digits(4);
                codes.put(phone, code);
                lastCodes.put(phone, code);
                texts.put(phone, "您的验证码是" + code + "，请勿泄露。");
                return null;
            }
            case "POST user/phoneLoginAccount.json": {
                String phone = phone(r.param("phoneNumber"));
                verify(phone, r.param("code"));
                return login(phoneUser(phone), r.token());
            }
            case "POST userAuth/wxAuth.json": {
                String code = r.param("code");
                if (code == null || code.isEmpty()) throw new Ledger.Bad("微信授权失败");
                // WeChat exchanges an authorization code for the user's identity only once, and
                // only for codes it issued; here a code found in wxCodes stays usable because it
                // is never removed, and any other non-empty code is accepted as the WeChat
                // identity itself.
                String wechatId = wxCodes.getOrDefault(code, code);
                for (User u : users) if (wechatId.equals(u.wx)) return login(u, r.token());
                String uuid = UUID.randomUUID().toString().replace("-", "");
                wxPending.put(uuid, wechatId);
                UserInfo i = new UserInfo();
                i.setUuid(uuid);
                return i;
            }
            case "POST userAuth/wxAuthBindMobile.json": {
                BindMobileRequest b = r.json(BindMobileRequest.class);
                String phone = phone(b.getMobile()), wechatId = wxPending.get(b.getUuid());
                if (wechatId == null) throw new Ledger.Bad("微信授权已失效，请重新登录");
                User existing = byPhone(phone);
                if (existing != null && existing.wx != null && !existing.wx.equals(wechatId)) throw new Ledger.Bad("该手机号已绑定其他微信");
                verify(phone, b.getVerifyCode());
                User u = phoneUser(phone);
                u.wx = wechatId;
                wxPending.remove(b.getUuid());
                return login(u, r.token());
            }
            case "POST user/outAccount.json":
                user(r);
                sessions.remove(r.token());
                return info(issue(newUser()));
            case "POST user/writeOff.json":
                drop(user(r));
                return null;
            case "GET user/books/list.json":
                return user(r).ledger.books();
            case "POST user/books/create.json":
                user(r).ledger.createBook(r.json(BookItem.class).getBooksType());
                return null;
            case "POST user/accountBooks.json":
                return user(r).ledger.add(bill(r.json(BillBean.class)));
            case "PUT user/accountBooks.json": {
                User u = user(r);
                BillBean b = r.json(BillBean.class);
                return u.ledger.update(b.getId(), bill(b));
            }
            case "POST user/accountBooks/batchCreate.json": {
                User u = user(r);
                List<LocalBillCommitBean.UserAccount> list = r.json(LocalBillCommitBean.class).getUserAccountBooks();
                if (list == null || list.isEmpty()) throw new Ledger.Bad("没有需要上传的账单");
                List<Ledger.Bill> bills = new ArrayList<>();
                for (LocalBillCommitBean.UserAccount a : list) bills.add(Ledger.bill(a.getBillAmount(), a.getBillDate(), a.getBillName(),
                        a.getBillType(), a.getBooksType(), a.getRemarks(), a.getTagName()));
                bills.forEach(u.ledger::add);
                return bills.size();
            }
            case "GET user/accountBooks/monthlyList.json": {
                User u = user(r);
                YearMonth month;
                try { month = YearMonth.parse(String.valueOf(r.param("month"))); } catch (RuntimeException e) { throw new Ledger.Bad("月份格式错误"); }
                int book = r.number("booksType", 1);
                Ledger.checkBook(book);
                return u.ledger.month(month, book);
            }
            case "GET user/accountBooks/page.json": {
                User u = user(r);
                return u.ledger.page(r.number("pageNum", 1), r.number("pageSize", 20), r.number("billType", 0),
                        r.date("startDate"), r.date("endDate"), r.number("booksType", 0), r.param("sortField"));
            }
            case "GET user/accountBooks/statistics.json": {
                User u = user(r);
                return u.ledger.statistics(r.number("statisticsMode", -1), r.number("billType", 0), r.number("year", 0),
                        r.number("monthly", 0), r.param("startDate"), r.param("endDate"), r.number("booksType", 0));
            }
            case "GET user/accountBooks/exportDataList.json": {
                User u = user(r);
                LocalDate from = r.date("startDate"), to = r.date("endDate");
                if (from == null || to == null) throw new Ledger.Bad("请选择时间范围");
                return u.ledger.export(from, to, r.number("booksType", 0));
            }
            case "POST configInfo/list.json": {
                if (!"version_message_info".equals(r.json(AppVersionRequest.class).getConfigKey())) throw new Ledger.Bad("配置不存在");
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("versionId", versionId);
                v.put("versionBody", versionBody);
                v.put("downloadUrl", downloadUrl);
                v.put("mustUpdate", mustUpdate);
                ConfigResponseData d = new ConfigResponseData();
                d.setConfigValue(gson.toJson(v));
                d.setStatus(1);
                return d;
            }
            case "POST protocol/config/getConfig.json": {
                List<ConfigInfo> list = new ArrayList<>();
                for (int type : new int[] {1, 2, 3, 7, 8}) {
                    ConfigInfo c = new ConfigInfo();
                    c.setProtocolType(type);
                    c.setProtocolUrl(url() + "protocol/" + type + ".html");
                    list.add(c);
                }
                return list;
            }
            case "POST feedback/add.json": {
                FeedbackRequest f = r.json(FeedbackRequest.class);
                if (f.getContent() == null || f.getContent().trim().isEmpty()) throw new Ledger.Bad("反馈内容不能为空");
                feedback.add(f);
                return "提交成功";
            }
            case "GET user/secureSetting/queryUserSecureSetting.json": {
                User u = user(r);
                return new PasswordData(u.password, u.secureMobile);
            }
            case "POST user/secureSetting/settingPrivacyPassword.json": {
                User u = user(r);
                SetPasswordRequest s = r.json(SetPasswordRequest.class);
                String pw = s.getPrivacyPassword();
                if (pw == null || !pw.matches("\\d{4}")) throw new Ledger.Bad("密码须为4位数字");
                if (!pw.equals(s.getConfirmPrivacyPassword())) throw new Ledger.Bad("两次输入密码不一致");
                if (u.secureMobile.isEmpty()) throw new Ledger.Bad("请先设置安全手机");
                u.password = pw;
                return null;
            }
            case "PUT user/secureSetting/resetPrivacyPassword.json": {
                User u = user(r);
                if (u.secureMobile.isEmpty()) throw new Ledger.Bad("请先设置安全手机");
                if (u.password.isEmpty()) throw new Ledger.Bad("未设置隐私密码");
                u.password = digits(4);
                texts.put(u.secureMobile, "您的隐私密码已重置为" + u.password + "，请勿泄露。");
                return null;
            }
            case "PUT user/secureSetting/cancelPrivacyPassword.json": {
                User u = user(r);
                String pw = r.json(ResetPasswordRequest.class).getPrivacyPassword();
                if (u.password.isEmpty()) throw new Ledger.Bad("未设置隐私密码");
                if (!u.password.equals(pw)) throw new Ledger.Bad("密码错误");
                u.password = "";
                return null;
            }
            case "POST user/secureSetting/settingSecureMobile.json": {
                User u = user(r);
                SecureMobileRequest s = r.json(SecureMobileRequest.class);
                String phone = phone(s.getMobile());
                verify(phone, s.getVerifyCode());
                u.secureMobile = phone;
                return null;
            }
            default:
                break;
        }
        Matcher m = DYNAMIC.matcher(call);
        if (!m.matches()) throw new Ledger.Bad(404, null);
        User u = user(r);
        long id = Long.parseLong(m.group(2));
        switch (m.group(1)) {
            case "DELETE user/accountBooks": u.ledger.delete(id); return null;
            case "DELETE user/accountBooks/delDailyBill": u.ledger.deleteDay(id); return null;
            case "DELETE user/books/delUserBooks": u.ledger.deleteBook(id < 1 || id > 6 ? 0 : (int) id); return null;
            default: return u.ledger.year(id < 1900 || id > 2100 ? 0 : (int) id, r.number("booksType", 1));
        }
    }

    // ---- users, sessions, codes

    private User user(Req r) {
        User u = sessions.get(r.token());
        if (u == null) throw new Ledger.Bad(501, "请先登录");
        return u;
    }

    private User find(String tokenOrPhone) {
        User u = sessions.get(tokenOrPhone);
        return u != null ? u : byPhone(tokenOrPhone);
    }

    private User byPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (User u : users) if (phone.equals(u.phone)) return u;
        return null;
    }

    private User newUser() {
        User u = new User();
        users.add(u);
        return u;
    }

    private User phoneUser(String phone) {
        User u = byPhone(phone);
        if (u == null) { u = newUser(); u.phone = phone; }
        return u;
    }

    private String issue(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u);
        return token;
    }

    /** Signs u in with a new token; a tourist calling (its token sent along) hands its data to u. */
    private UserInfo login(User u, String callerToken) {
        User caller = sessions.get(callerToken);
        if (caller != null && caller != u && caller.phone.isEmpty()) {
            u.ledger.merge(caller.ledger);
            drop(caller);
        }
        return info(issue(u));
    }

    private void drop(User u) {
        users.remove(u);
        sessions.values().removeIf(x -> x == u);
    }

    private UserInfo info(String token) {
        UserInfo i = info(sessions.get(token));
        i.setToken(token);
        return i;
    }

    private static UserInfo info(User u) {
        UserInfo i = new UserInfo();
        i.setPhoneNumber(u.phone);
        i.setActiveDayCnt(u.ledger.activeDays());
        return i;
    }

    private static String phone(String phone) {
        if (phone == null || !phone.trim().matches("1\\d{10}")) throw new Ledger.Bad("手机号格式错误");
        return phone.trim();
    }

    private void verify(String phone, String code) {
        if (code == null || !code.trim().equals(codes.get(phone))) throw new Ledger.Bad("验证码错误");
        codes.remove(phone);
    }

    private String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(random.nextInt(10));
        return s.toString();
    }

    private static Ledger.Bill bill(BillBean b) {
        return Ledger.bill(b.getBillAmount(), b.getBillDate(), b.getBillName(), b.getBillType(), b.getBooksType(), b.getRemarks(), b.getTagName());
    }
}
