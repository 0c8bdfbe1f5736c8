// Stand-in for OpenWeatherMap and for the theme maker's server, used by the tests and the example only.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    // Columns of cities.tsv (metric): 0 id, 1 name, 2 country, 3 lat, 4 lon, 5 weather id, 6 main,
    // 7 description, 8 icon, 9 temp, 10 temp_min, 11 temp_max, 12 humidity, 13 pressure,
    // 14 wind speed, 15 wind deg, 16 clouds, 17 precipitation (mm in 3 h), 18 population.
    private final List<String[]> cities = new ArrayList<>();
    private final File makerDir;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final HttpServer server;

    private StubServer(int port, File dataDir) throws IOException {
        for (String line : Files.readAllLines(new File(dataDir, "cities.tsv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                cities.add(line.split("\t"));
            }
        }
        makerDir = new File(dataDir, "maker").getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public static StubServer start(int port, File dataDir) throws IOException {
        return new StubServer(port, dataDir);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "stubs/data");
        StubServer s = start(args.length > 1 ? Integer.parseInt(args[1]) : 18080, dir);
        System.out.println("Stub server at http://127.0.0.1:" + s.getPort() + "/ serving " + dir);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // For a proxy request line (GET http://api.openweathermap.org/data/2.5/...) the URI is
            // absolute, and getPath() still gives just the path.
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            if (path.startsWith("/data/2.5/")) {
                String[] r = owm(path.substring(10), query(uri.getRawQuery()));
                send(ex, Integer.parseInt(r[0]), "application/json; charset=utf-8", r[1].getBytes(StandardCharsets.UTF_8));
            } else {
                serveFile(ex, path);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private String[] owm(String api, Map<String, String> q) {
        String units = q.getOrDefault("units", "standard");
        List<String[]> found = new ArrayList<>();
        try {
            if (api.equals("find")) {
                if (q.containsKey("lat") && q.containsKey("lon")) {
                    found = nearest(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon")));
                } else {
                    String name = q.getOrDefault("q", "").split(",", -1)[0].trim().toLowerCase();
                    if (name.isEmpty()) {
                        return error(400, "Nothing to geocode");
                    }
                    for (String[] c : cities) {
                        if (c[1].toLowerCase().contains(name)) {
                            found.add(c);
                        }
                    }
                }
                int n = Math.min(found.size(), q.containsKey("cnt") ? Integer.parseInt(q.get("cnt")) : 10);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < n; i++) {
                    sb.append(i > 0 ? "," : "").append(current(found.get(i), units));
                }
                return new String[] {"200", "{\"message\":\"" + q.getOrDefault("type", "like") + "\",\"cod\":\"200\",\"count\":" + n + ",\"list\":[" + sb + "]}"};
            }
            if (!api.equals("weather") && !api.equals("forecast/daily")) {
                return error(404, "Internal error: not served by the stub");
            }
            String[] c = null;
            if (q.containsKey("id")) {
                c = cities.stream().filter(x -> x[0].equals(q.get("id").trim())).findFirst().orElse(null);
            } else if (q.containsKey("q")) {
                String name = q.get("q").split(",", -1)[0].trim();
                if (name.isEmpty()) {
                    return error(400, "Nothing to geocode");
                }
                c = cities.stream().filter(x -> x[1].equalsIgnoreCase(name)).findFirst().orElse(null);
            } else if (q.containsKey("lat") && q.containsKey("lon")) {
                c = nearest(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon"))).get(0);
            } else {
                return error(400, "Nothing to geocode");
            }
            if (c == null && api.equals("weather")) {
                // OWM's bare 404 body makes WeatherLib 1.6.0's getCurrentCondition throw a NullPointerException on
                // okhttp's thread (no listener is called): with empty coord and sys it fails on the missing weather
                // array instead, with a WeatherLibException that reaches onWeatherError.
                return new String[] {"404", "{\"cod\":\"404\",\"message\":\"city not found\",\"coord\":{},\"sys\":{}}"};
            } else if (c == null) {
                return error(404, "city not found");
            }
            int cnt = q.containsKey("cnt") ? Math.max(1, Math.min(16, Integer.parseInt(q.get("cnt")))) : 7;
            return new String[] {"200", api.equals("weather") ? current(c, units) : daily(c, units, cnt)};
        } catch (NumberFormatException e) {
            return error(400, "wrong number in request");
        }
    }

    private static String[] error(int code, String message) {
        return new String[] {String.valueOf(code), "{\"cod\":\"" + code + "\",\"message\":\"" + message + "\"}"};
    }

    private List<String[]> nearest(double lat, double lon) {
        List<String[]> list = new ArrayList<>(cities);
        list.sort(Comparator.comparingDouble(c -> {
            double dLat = d(c[3]) - lat;
            double dLon = (d(c[4]) - lon) * Math.cos(Math.toRadians(lat));
            return dLat * dLat + dLon * dLon;
        }));
        return list;
    }

    private static String current(String[] c, String units) {
        long now = System.currentTimeMillis() / 1000;
        long shift = Math.round(d(c[4]) * 240); // local solar time: 4 minutes per degree of longitude
        long midnight = now / 86400 * 86400;
        return "{\"coord\":{\"lon\":" + c[4] + ",\"lat\":" + c[3] + "},\"weather\":[" + condition(c) + "],\"base\":\"stations\","
                + "\"main\":{\"temp\":" + temp(d(c[9]), units) + ",\"pressure\":" + c[13] + ",\"humidity\":" + c[12]
                + ",\"temp_min\":" + temp(d(c[10]), units) + ",\"temp_max\":" + temp(d(c[11]), units) + "},"
                + "\"wind\":{\"speed\":" + speed(c[14], units) + ",\"deg\":" + c[15] + "},\"clouds\":{\"all\":" + c[16] + "},"
                + (d(c[17]) > 0 ? "\"" + precipKind(c) + "\":{\"3h\":" + c[17] + "}," : "")
                + "\"dt\":" + now + ",\"sys\":{\"country\":\"" + c[2] + "\",\"sunrise\":" + (midnight + 6 * 3600 - shift)
                + ",\"sunset\":" + (midnight + 18 * 3600 - shift) + "},\"id\":" + c[0] + ",\"name\":\"" + c[1] + "\",\"cod\":200}";
    }

    private static String daily(String[] c, String units, int cnt) {
        StringBuilder sb = new StringBuilder("{\"city\":{\"id\":" + c[0] + ",\"name\":\"" + c[1] + "\",\"coord\":{\"lon\":" + c[4]
                + ",\"lat\":" + c[3] + "},\"country\":\"" + c[2] + "\",\"population\":" + c[18] + "},\"cod\":\"200\",\"message\":0,\"cnt\":" + cnt + ",\"list\":[");
        long noon = System.currentTimeMillis() / 86400000L * 86400L + 12 * 3600;
        for (int i = 0; i < cnt; i++) {
            double delta = Math.round(Math.sin(i + Long.parseLong(c[0]) % 7) * 20) / 10.0; // within 2 degrees of today's
            double t = d(c[9]) + delta;
            double lo = d(c[10]) + delta;
            double hi = d(c[11]) + delta;
            sb.append(i > 0 ? "," : "").append("{\"dt\":").append(noon + i * 86400L)
                    .append(",\"temp\":{\"day\":").append(temp(t, units)).append(",\"min\":").append(temp(lo, units))
                    .append(",\"max\":").append(temp(hi, units)).append(",\"night\":").append(temp((lo + t) / 2, units))
                    .append(",\"eve\":").append(temp((t + hi) / 2, units)).append(",\"morn\":").append(temp(lo + (t - lo) / 4, units))
                    .append("},\"pressure\":").append(c[13]).append(",\"humidity\":").append(c[12])
                    .append(",\"weather\":[").append(condition(c)).append("],\"speed\":").append(speed(c[14], units))
                    .append(",\"deg\":").append(c[15]).append(",\"clouds\":").append(c[16])
                    .append(d(c[17]) > 0 ? ",\"" + precipKind(c) + "\":" + round(d(c[17]) * 8) : "").append("}");
        }
        return sb.append("]}").toString();
    }

    private static String condition(String[] c) {
        return "{\"id\":" + c[5] + ",\"main\":\"" + c[6] + "\",\"description\":\"" + c[7] + "\",\"icon\":\"" + c[8] + "\"}";
    }

    private static String precipKind(String[] c) {
        return c[5].startsWith("6") ? "snow" : "rain";
    }

    private static double temp(double celsius, String units) {
        return round(units.equals("metric") ? celsius : units.equals("imperial") ? celsius * 9 / 5 + 32 : celsius + 273.15);
    }

    private static double speed(String metresPerSecond, String units) {
        return round(d(metresPerSecond) * (units.equals("imperial") ? 2.23694 : 1));
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        File f = new File(makerDir, path).getCanonicalFile();
        if (!f.toPath().startsWith(makerDir.toPath()) || !f.isFile()) {
            send(ex, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = Files.readAllBytes(f.toPath());
        String name = f.getName();
        boolean json = name.endsWith(".json") || (!name.contains(".") && body.length > 0 && body[0] == '{');
        send(ex, 200, name.endsWith(".png") ? "image/png" : json ? "application/json" : "application/octet-stream", body);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
