/*
 * Stand-in for the reverse-geocoding web service that HttpThread asks, for runs and tests on this
 * machine. It answers GET /geoapi/V1/reverseGeoCoder?lat=..&lon=.. from the place in places.tsv
 * (beside this file) nearest to the point, as UTF-8 XML in the shape HttpThread parses: Country
 * (Code, Name), Address, Building (Id, Name, Floor, Area), Road (Name, PopularName, Kana,
 * PopularKana); an element is left out where the row has no value. Missing or non-numeric lat or
 * lon: 400. Any other path: 404.
 * Start it with: java stubs/ReverseGeocoderStub.java PORT (from the project's root).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class ReverseGeocoderStub {
    static final String PATH = "/geoapi/V1/reverseGeoCoder";

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("reverse geocoder stand-in on http://localhost:" + server.getAddress().getPort() + PATH);
    }

    /** Starts the stand-in on the port (0 for a free one) with the places in stubs/places.tsv. */
    public static HttpServer start(int port) throws IOException {
        List<String> places = Files.readAllLines(Paths.get("stubs/places.tsv"), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> answer(exchange, places.subList(1, places.size())));
        server.start();
        return server;
    }

    static void answer(HttpExchange exchange, List<String> places) throws IOException {
        int code = 200;
        String body = "";
        double lat = Double.NaN, lon = Double.NaN;
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            try {
                if (pair.startsWith("lat=")) lat = Double.parseDouble(pair.substring(4));
                if (pair.startsWith("lon=")) lon = Double.parseDouble(pair.substring(4));
            } catch (NumberFormatException e) {
                // left NaN: a bad request
            }
        }
        if (!exchange.getRequestURI().getPath().equals(PATH)) {
            code = 404;
        } else if (Double.isNaN(lat) || Double.isNaN(lon)) {
            code = 400;
        } else {
            body = xml(nearest(places, lat, lon));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String[] nearest(List<String> places, double lat, double lon) {
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (String line : places) {
            String[] row = line.split("\t", -1);
            double d = Math.pow(Double.parseDouble(row[0]) - lat, 2) + Math.pow(Double.parseDouble(row[1]) - lon, 2);
            if (d < bestDistance) {
                bestDistance = d;
                best = row;
            }
        }
        return best;
    }

    /** One Feature with the row's values; an element without a value is left out. */
    static String xml(String[] r) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><YDF><Feature><Property>"
                + section("Country", "Code", r[2], "Name", r[3])
                + element("Address", r[4])
                + section("Building", "Id", r[5], "Name", r[6], "Floor", r[7], "Area", r[8])
                + section("Road", "Name", r[9], "PopularName", r[10], "Kana", r[11], "PopularKana", r[12])
                + "</Property></Feature></YDF>";
    }

    static String section(String name, String... children) {
        StringBuilder inner = new StringBuilder();
        for (int i = 0; i < children.length; i += 2) inner.append(element(children[i], children[i + 1]));
        return element(name, inner.toString());
    }

    static String element(String name, String value) {
        return value.isEmpty() ? "" : "<" + name + ">" + value + "</" + name + ">";
    }
}
