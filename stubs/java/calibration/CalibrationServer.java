// Stand-in for the calibration service (a server): serves the CalFactors rows it holds as JSON over HTTP on this machine.
package calibration;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CalibrationServer {
    // Each row maps CalFactors column names to numbers or text.
    public final List<Map<String, Object>> rows = new ArrayList<>();
    private final HttpServer server;

    public CalibrationServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/calibrations", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String serial = query != null && query.startsWith("serial=") ? URLDecoder.decode(query.substring(7), "UTF-8") : null;
            StringBuilder json = new StringBuilder("[");
            synchronized (rows) {
                for (Map<String, Object> row : rows) {
                    if (serial != null && !serial.equals(row.get("serial"))) continue;
                    if (json.length() > 1) json.append(',');
                    json.append('{');
                    int n = 0;
                    for (Map.Entry<String, Object> field : row.entrySet()) {
                        if (n++ > 0) json.append(',');
                        Object value = field.getValue();
                        json.append('"').append(field.getKey()).append("\":");
                        json.append(value instanceof Number ? value.toString() : "\"" + value + "\"");
                    }
                    json.append('}');
                }
            }
            byte[] body = json.append(']').toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    // A row whose every range maps the raw sample s to a + b·s.
    public Map<String, Object> add(int id, String serial, long time, double a, double b) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("serial", serial);
        row.put("label", "cal" + id);
        row.put("description", "bench");
        row.put("caltime", time);
        for (int r = 0; r < 11; r++) {
            for (int c = 0; c < 6; c++) row.put("r" + r + "c" + c, c == 0 ? a : c == 1 ? b : 0.0);
        }
        row.put("vref", 2.5);
        row.put("vreflow", -2.5);
        synchronized (rows) {
            rows.add(row);
        }
        return row;
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
