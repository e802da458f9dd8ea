// Stand-in for the game's verify server and log server (and a file server for the app update's apk); not the real servers.
package standin;

import com.belvino.realNameVerify.common.CommonUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInServer {

    public static class Account {
        public boolean verified;
        public int age;
        public int played;
        public int totalPay;
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final File filesDir;
    private final List<String> logs = new ArrayList<>();
    private final List<String> funcs = new ArrayList<>();
    private final Map<String, JSONObject> lastParams = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, int[]> switches = new HashMap<>();

    private StandInServer(File filesDir) throws IOException {
        this.filesDir = filesDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static StandInServer start(File filesDir) {
        try {
            StandInServer s = new StandInServer(filesDir);
            s.server.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(s.port()));
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public synchronized void setSwitches(String channel, int isOpen, int isOpenTs, int oneHourTs) {
        switches.put(channel, new int[]{isOpen, isOpenTs, oneHourTs});
    }

    public synchronized List<String> logs() { return new ArrayList<>(logs); }

    public synchronized List<String> funcs() { return new ArrayList<>(funcs); }

    public synchronized JSONObject lastParam(String func) { return lastParams.get(func); }

    public synchronized Account account(String channel, String account) {
        return accounts.computeIfAbsent(channel + "\u0000" + account, k -> new Account());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.equals("/verify.php")) {
                send(ex, 200, verify(body).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/logInfo.php")) {
                String text = body.startsWith("json=") ? body.substring(5) : body;
                synchronized (this) { logs.add(URLDecoder.decode(text, StandardCharsets.UTF_8)); }
                send(ex, 200, "ok".getBytes(StandardCharsets.UTF_8));
            } else if (!ex.getRequestMethod().equals("GET")) {
                send(ex, 405, new byte[0]);
            } else {
                File f = new File(filesDir, new File(path).getName());
                if (f.isFile()) send(ex, 200, Files.readAllBytes(f.toPath()));
                else send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private synchronized String verify(String body) throws Exception {
        int p = body.indexOf("&param="), s = body.lastIndexOf("&sign="), d = body.lastIndexOf("&pid=", s);
        if (!body.startsWith("func=") || p < 0 || s < 0 || d < p) return "[0,\"bad request\"]";
        String func = body.substring(5, p);
        JSONObject param = new JSONObject(body.substring(p + 7, d));
        String pid = body.substring(d + 5, s);
        funcs.add(func);
        lastParams.put(func, param);
        if (!sign(param, pid).equals(body.substring(s + 6))) return "[0,\"sign error\"]";

        String channel = param.optString("channel");
        Account a = account(channel, param.optString("account"));
        int[] sw = switches.getOrDefault(channel, new int[]{1, 0, 1});
        JSONObject data = new JSONObject();
        switch (func) {
            case "isOpenVerify":
                data.put("is_open", sw[0]).put("is_openTs", sw[1]).put("one_hour_ts", sw[2]);
                break;
            case "check":
                if (!a.verified) return refused("not verified");
                data = checkData(a);
                break;
            case "begin":
                Integer age = ageOf(param.optString("idNum"));
                if (age == null || param.optString("idName").isEmpty()) return refused("verify failed");
                a.verified = true;
                a.age = age;
                data = checkData(a);
                break;
            case "visitorLogin":
                data.put("ts", now()).put("totalPlayTs", a.played).put("week567", week567()).put("isHoliday", 0);
                break;
            case "playTsLogin":
                int pAge = param.optInt("age", a.age);
                data.put("age", pAge).put("totalPlayTs", a.played).put("leftTs", leftTs(pAge, a.played)).put("ts", now());
                break;
            case "playTsSum":
                a.played = param.optInt("playTs");
                break;
            case "paySum":
                a.totalPay += param.optInt("pay");
                break;
            default:
                return refused("unknown func");
        }
        return new JSONArray().put(1).put(new JSONObject().put("code", 0).put("msg", "success").put("data", data)).toString();
    }

    private static String refused(String msg) throws Exception {
        return new JSONArray().put(1).put(new JSONObject().put("code", 1).put("msg", msg)).toString();
    }

    private JSONObject checkData(Account a) throws Exception {
        int left = leftTs(a.age, a.played);
        return new JSONObject().put("isPlay", left > 0 ? 1 : 0).put("isPay", a.age < 8 ? 0 : 1).put("age", a.age)
                .put("totalPay", a.totalPay).put("totalPlayTs", a.played).put("leftTs", left).put("ts", now())
                .put("week567", week567()).put("isHoliday", 0);
    }

    private static int leftTs(int age, int played) {
        int allowed = age >= 18 ? 1440 : week567() == 1 ? 180 : 90;
        return Math.max(0, allowed - played);
    }

    private static int week567() {
        DayOfWeek d = LocalDate.now().getDayOfWeek();
        return d == DayOfWeek.FRIDAY || d == DayOfWeek.SATURDAY || d == DayOfWeek.SUNDAY ? 1 : 0;
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private static Integer ageOf(String idNum) {
        if (idNum.length() != 18) return null;
        try {
            LocalDate birth = LocalDate.parse(idNum.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            LocalDate today = LocalDate.now();
            return birth.isBefore(today) ? Period.between(birth, today).getYears() : null;
        } catch (Exception e) {
            return null;
        }
    }

    static String keyOf(String pid) {
        switch (pid) {
            case "cn_p16": return CommonUtils.p16_key;
            case "cn_p16s": return CommonUtils.p16s_key;
            case "cn_p20": return CommonUtils.p20_key;
            case "cn_p20n": return CommonUtils.p20n_key;
            case "cn_p21": return CommonUtils.p21_key;
            default: return "null";
        }
    }

    static String sign(JSONObject param, String pid) throws Exception {
        TreeSet<String> keys = new TreeSet<>();
        for (Iterator<String> it = param.keys(); it.hasNext(); ) keys.add(it.next());
        StringBuilder sb = new StringBuilder();
        for (String k : keys) sb.append(k).append('=').append(param.get(k)).append('&');
        sb.append("signKey=").append(keyOf(pid));
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
