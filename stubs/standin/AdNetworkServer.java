/*
 * Stand-in for the ad network's servers (slot server, log server, APK file host), which are not
 * rebuilt. It runs in-process on 127.0.0.1 so tests and the start launcher can point
 * AppContextHolder.slotUrl and AppContextHolder.apiUrl at baseUrl():
 *   GET  /slot/apps       the app list for AdMaster, JSON {"code":200,"apps":[...]} built from the
 *                         .apk files served here (those a test put, else a small default list)
 *   GET|POST /log/...     keeps the log line (query or body, URL-decoded), answers {"code":200}
 *   GET  /icon/NAME.png   a small solid-colour icon drawn for NAME
 *   GET  any putFile path the file, honouring "Range: bytes=N-" with 206
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class AdNetworkServer {
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final Set<String> defaultFiles = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final Map<String, Integer> counts = new ConcurrentHashMap<String, Integer>();
    private final List<String> lines = new ArrayList<String>();

    private AdNetworkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } finally {
                    ex.close();
                }
            }
        });
    }

    public static AdNetworkServer start() {
        try {
            AdNetworkServer s = new AdNetworkServer();
            s.server.start();
            for (String pkg : new String[]{"com.standin.puzzle", "com.standin.racer"}) {
                byte[] apk = new byte[48 * 1024 + pkg.length()];
                for (int i = 0; i < apk.length; i++) {
                    apk[i] = (byte) (i * 31 + pkg.charAt(i % pkg.length()));
                }
                String path = "/apk/" + pkg + ".apk";
                s.putFile(path, apk);
                s.defaultFiles.add(path);
            }
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String putFile(String path, byte[] data) {
        files.put(path, data);
        return baseUrl() + path;
    }

    public List<String> logLines() {
        synchronized (lines) {
            return new ArrayList<String>(lines);
        }
    }

    public int requestCount(String path) {
        Integer n = counts.get(path);
        return n == null ? 0 : n;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        synchronized (counts) {
            counts.put(path, requestCount(path) + 1);
        }
        if (path.startsWith("/log")) {
            String line = "POST".equals(ex.getRequestMethod())
                    ? new String(readAll(ex.getRequestBody()), "UTF-8") : ex.getRequestURI().getRawQuery();
            synchronized (lines) {
                lines.add(URLDecoder.decode(line == null ? "" : line, "UTF-8"));
            }
            reply(ex, 200, "application/json", "{\"code\":200}".getBytes("UTF-8"));
        } else if (path.equals("/slot/apps")) {
            reply(ex, 200, "application/json", appList().getBytes("UTF-8"));
        } else if (path.startsWith("/icon/")) {
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            int rgb = 0x404040 | (path.hashCode() & 0x7f7f7f);
            for (int y = 0; y < 48; y++) {
                for (int x = 0; x < 48; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            reply(ex, 200, "image/png", png.toByteArray());
        } else if (files.containsKey(path)) {
            byte[] data = files.get(path);
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range != null && range.matches("bytes=\\d+-")) {
                int from = Integer.parseInt(range.substring(6, range.length() - 1));
                if (from >= data.length) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
                byte[] part = new byte[data.length - from];
                System.arraycopy(data, from, part, 0, part.length);
                reply(ex, 206, "application/vnd.android.package-archive", part);
            } else {
                reply(ex, 200, "application/vnd.android.package-archive", data);
            }
        } else {
            ex.sendResponseHeaders(404, -1);
        }
    }

    // one entry per served .apk file: the files a test put, or the default ones when it put none
    private String appList() {
        Map<String, byte[]> own = new TreeMap<String, byte[]>();
        Map<String, byte[]> defaults = new TreeMap<String, byte[]>();
        for (Map.Entry<String, byte[]> e : files.entrySet()) {
            if (e.getKey().endsWith(".apk")) {
                (defaultFiles.contains(e.getKey()) ? defaults : own).put(e.getKey(), e.getValue());
            }
        }
        StringBuilder sb = new StringBuilder("{\"code\":200,\"apps\":[");
        int id = 0;
        for (Map.Entry<String, byte[]> e : (own.isEmpty() ? defaults : own).entrySet()) {
            String pkg = e.getKey().substring(e.getKey().lastIndexOf('/') + 1, e.getKey().length() - 4);
            String title = pkg.substring(pkg.lastIndexOf('.') + 1);
            title = Character.toUpperCase(title.charAt(0)) + title.substring(1);
            if (id > 0) {
                sb.append(',');
            }
            id++;
            sb.append("{\"packageId\":").append(id)
                    .append(",\"packageName\":").append(quote(pkg))
                    .append(",\"title\":").append(quote(title))
                    .append(",\"sdkSummary\":").append(quote(title + " from the ad network stand-in"))
                    .append(",\"size\":").append(e.getValue().length)
                    .append(",\"versionCode\":1,\"versionName\":\"1.0\",\"rateScore\":4")
                    .append(",\"downloadUrl\":").append(quote(baseUrl() + e.getKey()))
                    .append(",\"iconUrl\":").append(quote(baseUrl() + "/icon/" + pkg + ".png"))
                    .append('}');
        }
        return sb.append("]}").toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
