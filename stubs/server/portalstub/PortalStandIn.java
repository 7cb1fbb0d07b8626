/*
 * Stand-in for the learning portal server that the app talks to (Config.getDomain), which can't be
 * had here: see README, "Stand-ins". It serves HTTPS on 127.0.0.1:443 under /frt, with the key pair
 * that the build writes to target/stub.jks, and answers from the data files in stubs/data. The
 * settings that point the app's domain at it are in pom.xml (hosts file and trust store).
 */
package portalstub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PortalStandIn {

    public static final int PORT = 443;
    private static final String CONTEXT = "/frt";

    /** One nation of selectListNat.mob. */
    public static class Nation {
        public int natNid;
        public String natCd;
        public String natNm;
    }

    /** One open file; fileSize and fileByteSize are taken from the file served. */
    public static class OpenFile {
        public int openFileNid;
        public int natNid;
        public String tenantId;
        public String langCd;
        public String langCdNm;
        public int dispOrd;
        public String openFileTitle;
        public String regDtm;
        public String updDtm;
        public String isNewYn;
        public int dwnCnt;
        public String fileUuid;
        public String fileSize;
        public Long fileByteSize;
        public String origFileNm;
        public String origFileExt;
        public String tmnlImgUuid;
    }

    /** One FAQ; the list answers carry no answer text and no images. */
    public static class Faq {
        public int faqNid;
        public int natNid;
        public String natNm;
        public String qstnCont;
        public String answCont;
        public String[] fileUuidArr;
        public int viewFgr;
        public String regUserNm;
        public String regDtm;
        public String updDtm;
    }

    private static class AppData {
        List<String> tenants;
        String lastAppVer;
        String oldestAppVer;
        String linkUrl;
    }

    private final Gson gson = new Gson();
    private final File dataDir;
    private final AppData app;
    private final List<Nation> nations;
    private final List<OpenFile> openFiles;
    private final List<Faq> faqs;
    private final Map<String, File> files = new HashMap<>();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private HttpsServer server;
    private ExecutorService executor;

    public PortalStandIn(File dataDir) throws IOException {
        this.dataDir = dataDir;
        app = read("app.json", AppData.class);
        nations = read("nations.json", new TypeToken<List<Nation>>() {}.getType());
        openFiles = read("openfiles.json", new TypeToken<List<OpenFile>>() {}.getType());
        faqs = read("faqs.json", new TypeToken<List<Faq>>() {}.getType());
        List<Map<String, String>> fileList = read("files.json", new TypeToken<List<Map<String, String>>>() {}.getType());
        for (Map<String, String> f : fileList) {
            files.put(f.get("fileUuid"), new File(new File(dataDir, "files"), f.get("path")));
        }
        for (OpenFile f : openFiles) {
            File file = files.get(f.fileUuid);
            f.fileByteSize = file.length();
            f.fileSize = String.format(Locale.US, "%.1fKB", file.length() / 1024.0);
        }
    }

    private <T> T read(String name, java.lang.reflect.Type type) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(dataDir, name)), StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, type);
        }
    }

    /** The latest and the oldest supported app versions that verStatus is computed from. */
    public void setVersions(String lastAppVer, String oldestAppVer) {
        app.lastAppVer = lastAppVer;
        app.oldestAppVer = oldestAppVer;
    }

    public OpenFile openFile(int openFileNid) {
        return find(openFiles, f -> f.openFileNid == openFileNid);
    }

    public Faq faq(int faqNid) {
        return find(faqs, f -> f.faqNid == faqNid);
    }

    private Nation nation(int natNid) {
        return find(nations, n -> n.natNid == natNid);
    }

    private static <T> T find(List<T> list, Predicate<T> match) {
        for (T item : list) {
            if (match.test(item)) {
                return item;
            }
        }
        return null;
    }

    public void start(File keyStore) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext(CONTEXT, this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    /** Stops serving; the sessions it held are forgotten. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        sessions.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String service = exchange.getRequestURI().getPath().substring(CONTEXT.length());
            if (service.equals("/cmm/eco/fil/File/publicFile.mob")) {
                sendFile(exchange);
                return;
            }
            String session = sessionOf(exchange.getRequestHeaders().getFirst("Cookie"));
            if (session != null && !sessions.contains(session) && exchange.getRequestHeaders().getFirst("Edt-Id-Token") == null) {
                exchange.sendResponseHeaders(401, -1);
                return;
            }
            if (session == null || !sessions.contains(session)) {
                String id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
                sessions.add(id);
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/frt; HttpOnly");
            }
            JsonObject body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            Map<String, Object> envelope = answer(service, body);
            if (envelope.containsKey("resultCode") && !service.equals("/cmm/eco/usr/SetUpMob/selectAppVersion.mob")) {
                String verStatus = verStatus(exchange.getRequestHeaders().getFirst("Edt-App-Ver"));
                if (verStatus != null) {
                    envelope.put("verStatus", verStatus);
                }
            }
            byte[] json = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(envelope.containsKey("resultCode") ? 200 : 404, json.length);
            exchange.getResponseBody().write(json);
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static String sessionOf(String cookie) {
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            part = part.trim();
            if (part.startsWith("JSESSIONID=")) {
                return part.substring("JSESSIONID=".length());
            }
        }
        return null;
    }

    private void sendFile(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        File file = files.get(query.get("fileUuid"));
        if (file == null || !app.tenants.contains(query.get("tenantId"))) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String name = file.getName();
        exchange.getResponseHeaders().add("Content-Type", name.endsWith(".png") ? "image/png"
                : name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".mp4") ? "video/mp4" : "text/plain");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
    }

    /** The answer envelope of one API request; an unknown service gets an empty map (404). */
    private Map<String, Object> answer(String service, JsonObject body) {
        if (service.equals("/cmm/eco/usr/SetUpMob/selectAppVersion.mob")) {
            Map<String, Object> data = new HashMap<>();
            data.put("lastAppVer", app.lastAppVer);
            data.put("linkUrl", app.linkUrl);
            return success(data);
        }
        if (!service.startsWith("/ptl/oct/")) {
            return new HashMap<>();
        }
        if (!app.tenants.contains(text(body, "tenantId"))) {
            return error("E001", "Unknown tenant: " + text(body, "tenantId"));
        }
        switch (service) {
            case "/ptl/oct/ofd/OpenFileMob/selectListNat.mob":
                return success(nations);
            case "/ptl/oct/ofd/OpenFileMob/selectListOpenFile.mob":
                return listOpenFiles(body);
            case "/ptl/oct/ofd/OpenFileMob/selectMobFileSts.mob": {
                OpenFile f = openFile(number(body, "openFileNid"));
                if (f == null) {
                    return error("E003", "Unknown file: " + body.get("openFileNid"));
                }
                Map<String, Object> data = new HashMap<>();
                data.put("tenantId", text(body, "tenantId"));
                data.put("openFileNid", f.openFileNid);
                data.put("fileUuid", f.fileUuid);
                data.put("origFileNm", f.origFileNm);
                data.put("fileByteSize", f.fileByteSize);
                return success(data);
            }
            case "/ptl/oct/ofd/OpenFileMob/insertMobDwnHis.mob": {
                OpenFile f = openFile(number(body, "openFileNid"));
                if (f == null) {
                    return error("E003", "Unknown file: " + body.get("openFileNid"));
                }
                synchronized (this) {
                    f.dwnCnt++;
                }
                return success(null);
            }
            case "/ptl/oct/faq/OpenFileFaqMob/selectListOpenFileFaq.mob":
                return listFaqs(body);
            case "/ptl/oct/faq/OpenFileFaqMob/selectOpenFileFaq.mob": {
                Faq f = faq(number(body, "faqNid"));
                if (f == null) {
                    return error("E004", "Unknown FAQ: " + body.get("faqNid"));
                }
                synchronized (this) {
                    f.viewFgr++;
                }
                Faq detail = copy(f);
                detail.natNm = nation(f.natNid).natNm;
                return success(detail);
            }
            default:
                return new HashMap<>();
        }
    }

    private Map<String, Object> listOpenFiles(JsonObject body) {
        Nation nation = nation(number(body, "natNid"));
        if (nation == null) {
            return error("E002", "Unknown nation: " + body.get("natNid"));
        }
        String search = text(body, "searchCont").toLowerCase(Locale.ROOT);
        List<OpenFile> found = new ArrayList<>();
        for (OpenFile f : openFiles) {
            if (f.natNid == nation.natNid && f.openFileTitle.toLowerCase(Locale.ROOT).contains(search)) {
                OpenFile row = copy(f);
                row.tenantId = text(body, "tenantId");
                found.add(row);
            }
        }
        String sort = text(body, "sortOption");
        Comparator<OpenFile> order = Comparator.comparingInt(f -> f.dispOrd);
        if (sort.equals("S02")) {
            order = Comparator.comparing((OpenFile f) -> f.regDtm).reversed();
        } else if (sort.equals("S03")) {
            order = Comparator.comparingInt((OpenFile f) -> f.dwnCnt).reversed();
        }
        found.sort(order);
        List<OpenFile> page = page(found, body);
        Map<String, Object> data = new HashMap<>();
        data.put("totalCnt", found.size());
        data.put("rowNum", number(body, "rowNum") + page.size());
        data.put("openFileList", page);
        return success(data);
    }

    private Map<String, Object> listFaqs(JsonObject body) {
        Nation nation = nation(number(body, "natNid"));
        if (nation == null) {
            return error("E002", "Unknown nation: " + body.get("natNid"));
        }
        String search = text(body, "searchCont").toLowerCase(Locale.ROOT);
        List<Faq> found = new ArrayList<>();
        for (Faq f : faqs) {
            if (f.natNid == nation.natNid && (f.qstnCont.toLowerCase(Locale.ROOT).contains(search)
                    || f.answCont.toLowerCase(Locale.ROOT).contains(search))) {
                Faq row = copy(f);
                row.natNm = nation.natNm;
                row.answCont = null;
                row.fileUuidArr = null;
                found.add(row);
            }
        }
        List<Faq> page = page(found, body);
        Map<String, Object> data = new HashMap<>();
        data.put("totalCnt", found.size());
        data.put("rowNum", number(body, "rowNum") + page.size());
        data.put("faqList", page);
        return success(data);
    }

    private <T> List<T> page(List<T> all, JsonObject body) {
        int from = Math.min(Math.max(number(body, "rowNum"), 0), all.size());
        int size = body.has("pageSize") ? number(body, "pageSize") : all.size();
        return all.subList(from, Math.min(all.size(), from + Math.max(size, 0)));
    }

    /** A copy to answer with, taken while no counter is changing. */
    @SuppressWarnings("unchecked")
    private synchronized <T> T copy(T item) {
        return (T) gson.fromJson(gson.toJson(item), item.getClass());
    }

    /**
     * "Expired" below the oldest supported version, "Valid" and the latest below the latest, else
     * "Latest"; none without a version header.
     */
    private String verStatus(String appVer) {
        if (appVer == null) {
            return null;
        }
        if (compareVersions(appVer, app.oldestAppVer) < 0) {
            return "Expired";
        }
        if (compareVersions(appVer, app.lastAppVer) < 0) {
            return "Valid" + app.lastAppVer;
        }
        return "Latest";
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static String text(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int number(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static Map<String, Object> success(Object data) {
        Map<String, Object> envelope = new HashMap<>();
        envelope.put("resultCode", "SUCCESS");
        envelope.put("resultMsg", "OK");
        envelope.put("data", data);
        return envelope;
    }

    private static Map<String, Object> error(String code, String message) {
        Map<String, Object> envelope = new HashMap<>();
        envelope.put("resultCode", code);
        envelope.put("resultMsg", message);
        return envelope;
    }

    /** mvn test-compile exec:java@stand-in : serves until the process is stopped. */
    public static void main(String[] args) throws Exception {
        PortalStandIn standIn = new PortalStandIn(new File(System.getProperty("stub.data", "stubs/data")));
        standIn.start(new File(System.getProperty("stub.keystore", "target/stub.jks")));
        System.out.println("Portal stand-in on https://127.0.0.1:" + PORT + CONTEXT + " (www.learning-portal.example)");
        Thread.currentThread().join();
    }
}
