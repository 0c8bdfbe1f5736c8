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

/**
 * OpenWeatherMap's paths (/data/2.5/weather, /find, /forecast/daily by id, name or coordinates)
 * answered from cities.tsv; any other path is a file under maker/.
 */
public class StubServer {
    // Columns of cities.tsv (metric): 0 id, 1 name, 2 country, 3 lat, 4 lon, 5 weather id, 6 main,
    // 7 description, 8 icon, 9 temp, 10 temp_min, 11 temp_max, 12 humidity, 13 pressure,
    // 14 wind speed, 15 wind deg, 16 clouds, 17 precipitation (mm in 3 h), 18 population.
    private final List<String[]> cities = new ArrayList<>();
    private final File makerDir;
    private final HttpServer server;

    private StubServer(int port, File dataDir) throws IOException {
        for (String line : Files.readAllLines(new File(dataDir, "cities.tsv").toPath())) {
            if (!line.isBlank() && !line.startsWith("#")) {
                cities.add(line.split("\t"));
            }
        }
        makerDir = new File(dataDir, "maker");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port, File dataDir) throws IOException {
        return new StubServer(port, dataDir);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "stubs/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 18080;
        start(port, dir);
        System.out.println("Stub server at http://127.0.0.1:" + port + "/ serving " + dir);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // A proxied request line holds the absolute URL; getPath() still gives just the path.
        URI uri = exchange.getRequestURI();
        try {
            if (uri.getPath().startsWith("/data/2.5/")) {
                // No appid key is checked here, so a request without one is answered, whereas
                // OpenWeatherMap refuses such requests with 401.
                String[] answer = weather(uri.getPath().substring(10), query(uri.getRawQuery()));
                send(exchange, Integer.parseInt(answer[0]), "application/json", answer[1].getBytes(StandardCharsets.UTF_8));
            } else {
                File file = new File(makerDir, uri.getPath());
                if (file.isFile()) {
                    send(exchange, 200, file.getName().endsWith(".png") ? "image/png" : "application/json",
                            Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private String[] weather(String api, Map<String, String> q) {
        String units = q.getOrDefault("units", "standard");
        String name = q.getOrDefault("q", "").split(",")[0].trim().toLowerCase();
        List<String[]> found = new ArrayList<>();
        if (q.containsKey("lat") && q.containsKey("lon")) {
            double lat = Double.parseDouble(q.get("lat"));
            double lon = Double.parseDouble(q.get("lon"));
            found.addAll(cities);
            // Coordinates always match the city whose latitude and longitude are nearest by
            // squared degree difference, however far away that city is.
            found.sort(Comparator.comparingDouble(c -> Math.pow(d(c[3]) - lat, 2) + Math.pow(d(c[4]) - lon, 2)));
        } else if (q.containsKey("id") || !name.isEmpty()) {
            for (String[] c : cities) {
                boolean like = api.equals("find") ? c[1].toLowerCase().contains(name) : c[1].equalsIgnoreCase(name);
                if (c[0].equals(q.get("id")) || (!name.isEmpty() && like)) {
                    found.add(c);
                }
            }
        } else {
            return error(400, "Nothing to geocode");
        }
        if (api.equals("find")) {
            StringBuilder list = new StringBuilder();
            for (int i = 0; i < Math.min(found.size(), Integer.parseInt(q.getOrDefault("cnt", "10"))); i++) {
                list.append(i > 0 ? "," : "").append(current(found.get(i), units));
            }
            return new String[] {"200", "{\"cod\":\"200\",\"list\":[" + list + "]}"};
        }
        if (found.isEmpty()) {
            // Empty coord and sys let WeatherLib's parser reach the missing weather and report an error.
            return new String[] {"404", "{\"cod\":\"404\",\"message\":\"city not found\",\"coord\":{},\"sys\":{}}"};
        }
        if (api.equals("weather")) {
            return new String[] {"200", current(found.get(0), units)};
        }
        if (api.equals("forecast/daily")) {
            return new String[] {"200", daily(found.get(0), units, Integer.parseInt(q.getOrDefault("cnt", "7")))};
        }
        // Other /data/2.5 paths, such as the three-hourly /forecast, get 404 from the stub, while
        // OpenWeatherMap serves them.
        return error(404, "not served by the stub");
    }

    private static String[] error(int code, String message) {
        return new String[] {String.valueOf(code), "{\"cod\":\"" + code + "\",\"message\":\"" + message + "\"}"};
    }

    private static String current(String[] c, String units) {
        // dt is always the request time, and sunrise and sunset always fall six hours either side
        // of it for every city, unlike OpenWeatherMap, which gives each city's own times.
        long now = System.currentTimeMillis() / 1000;
        return "{\"coord\":{\"lon\":" + c[4] + ",\"lat\":" + c[3] + "},\"weather\":[" + condition(c) + "],"
                + "\"main\":{\"temp\":" + temp(d(c[9]), units) + ",\"pressure\":" + c[13] + ",\"humidity\":" + c[12]
                + ",\"temp_min\":" + temp(d(c[10]), units) + ",\"temp_max\":" + temp(d(c[11]), units) + "},"
                + "\"wind\":{\"speed\":" + speed(c[14], units) + ",\"deg\":" + c[15] + "},\"clouds\":{\"all\":" + c[16] + "},"
                + (d(c[17]) > 0 ? "\"" + precipitation(c) + "\":{\"3h\":" + c[17] + "}," : "")
                + "\"dt\":" + now + ",\"sys\":{\"country\":\"" + c[2] + "\",\"sunrise\":" + (now - 6 * 3600)
                + ",\"sunset\":" + (now + 6 * 3600) + "},\"id\":" + c[0] + ",\"name\":\"" + c[1] + "\",\"cod\":200}";
    }

    /** cnt days of the city's weather, its temperatures shifted by up to two degrees a day. */
    private static String daily(String[] c, String units, int cnt) {
        StringBuilder sb = new StringBuilder("{\"city\":{\"id\":" + c[0] + ",\"name\":\"" + c[1] + "\",\"coord\":{\"lon\":"
                + c[4] + ",\"lat\":" + c[3] + "},\"country\":\"" + c[2] + "\",\"population\":" + c[18] + "},\"cod\":\"200\",\"list\":[");
        long noon = System.currentTimeMillis() / 86400000L * 86400L + 12 * 3600;
        for (int i = 0; i < cnt; i++) {
            double delta = Math.sin(i) * 2;
            double t = d(c[9]) + delta;
            double lo = d(c[10]) + delta;
            double hi = d(c[11]) + delta;
            sb.append(i > 0 ? "," : "").append("{\"dt\":").append(noon + i * 86400L)
                    .append(",\"temp\":{\"day\":").append(temp(t, units)).append(",\"min\":").append(temp(lo, units))
                    .append(",\"max\":").append(temp(hi, units)).append(",\"night\":").append(temp(lo, units))
                    .append(",\"eve\":").append(temp(t, units)).append(",\"morn\":").append(temp(lo, units))
                    .append("},\"pressure\":").append(c[13]).append(",\"humidity\":").append(c[12])
                    .append(",\"weather\":[").append(condition(c)).append("],\"speed\":").append(speed(c[14], units))
                    .append(",\"deg\":").append(c[15]).append(",\"clouds\":").append(c[16]).append("}");
        }
        return sb.append("]}").toString();
    }

    private static String condition(String[] c) {
        return "{\"id\":" + c[5] + ",\"main\":\"" + c[6] + "\",\"description\":\"" + c[7] + "\",\"icon\":\"" + c[8] + "\"}";
    }

    private static String precipitation(String[] c) {
        return c[5].startsWith("6") ? "snow" : "rain";
    }

    private static double temp(double celsius, String units) {
        double value = units.equals("metric") ? celsius : units.equals("imperial") ? celsius * 9 / 5 + 32 : celsius + 273.15;
        return Math.round(value * 100) / 100.0;
    }

    private static double speed(String metresPerSecond, String units) {
        return Math.round(d(metresPerSecond) * (units.equals("imperial") ? 223.694 : 100)) / 100.0;
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
    }
}
