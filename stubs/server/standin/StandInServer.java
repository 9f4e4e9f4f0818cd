// Stand-in for the servers the app talks to, which cannot be had here: the caricature data API
// (categories, their caricatures and plain placeholder pictures) and the cartoonify service
// (answers with the posted face, its colours reduced to fewer levels for each model_id).
// Java standard library only; run with: java stubs/server/standin/StandInServer.java [port]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    static final String[] CATEGORIES = {"Male Caricature", "Female Caricature", "Kids Caricature", "Sports Caricature",
            "Office Caricature", "Music Caricature", "Party Caricature", "Travel Caricature", "Hero Caricature",
            "Couple Caricature", "Friends Caricature"};
    static final int DOWNLOADED_PER_CATEGORY = 2;
    static final int FIRST_COUPLE_CATEGORY = 9;
    private static final Pattern IMAGE = Pattern.compile("\\\\\"image\\\\\"\\s*:\\s*\\\\\"([A-Za-z0-9+/=]*)\\\\\"");
    private static final Pattern MODEL = Pattern.compile("\\\\\"model_id\\\\\"\\s*:\\s*(\\d+)");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * Starts the server on 127.0.0.1 at the given port (0 for any free one).
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", exchange -> {
            try {
                handle(exchange, base);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, String base) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.substring(1).split("/");
        if (path.equals("/categories")) {
            StringBuilder json = new StringBuilder("[");
            for (int i = 0; i < CATEGORIES.length; i++) {
                json.append(i == 0 ? "" : ",").append(String.format(
                        "{\"CaiID\":%d,\"CategoryName\":\"%s\",\"CategoryPriority\":%d,\"Icon\":\"%simg/thumb/%d-0.png\"}",
                        i + 1, CATEGORIES[i], i + 1, base, i + 1));
            }
            sendJson(exchange, json.append("]").toString());
        } else if (parts.length == 3 && parts[0].equals("categories") && parts[2].equals("caricatures")) {
            int id = Integer.parseInt(parts[1]);
            boolean couple = id - 1 >= FIRST_COUPLE_CATEGORY;
            StringBuilder json = new StringBuilder("[");
            for (int n = 0; n < DOWNLOADED_PER_CATEGORY; n++) {
                String name = id + "-" + n + ".png";
                json.append(n == 0 ? "" : ",").append(String.format(
                        "{\"Front\":\"%simg/front/%s\",\"Back\":\"%simg/back/%s\",\"Thumb\":\"%simg/thumb/%s\","
                                + "\"Coordinate\":\"%s\",\"RotationPoint\":\"%s\",\"RotationAngle\":\"%s\"}",
                        base, name, base, name, base, name,
                        couple ? "40,50:180,210;220,50:360,210" : "90,30:210,190",
                        couple ? "110,130;290,130" : "150,110", couple ? "0;0" : "0"));
            }
            sendJson(exchange, json.append("]").toString());
        } else if (parts.length == 3 && parts[0].equals("img")) {
            String[] name = parts[2].replace(".png", "").split("-");
            send(exchange, 200, "image/png", png(picture(parts[1], Integer.parseInt(name[0]), Integer.parseInt(name[1]))));
        } else if (path.equals("/transform") && exchange.getRequestMethod().equals("POST")) {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher image = IMAGE.matcher(request);
            Matcher model = MODEL.matcher(request);
            if (!image.find() || !model.find()) {
                send(exchange, 400, "text/plain", "expected image and model_id".getBytes(StandardCharsets.UTF_8));
                return;
            }
            BufferedImage face = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(image.group(1))));
            String output = Base64.getEncoder().encodeToString(png(posterize(face, Integer.parseInt(model.group(1)))));
            sendJson(exchange, "{\"body\": \"{\\\"output\\\": \\\"" + output + "\\\"}\"}");
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Plain placeholders, one solid shape each: a body with room for the face (front), a backdrop
     * (back) or a small tile (thumb), in a colour that tells the caricatures apart.
     */
    static BufferedImage picture(String kind, int category, int number) {
        boolean couple = category - 1 >= FIRST_COUPLE_CATEGORY;
        Color color = Color.getHSBColor((category * 0.13f + number * 0.41f) % 1f, 0.6f, kind.equals("back") ? 0.95f : 0.7f);
        int width = kind.equals("thumb") ? 96 : couple ? 400 : 300;
        int height = kind.equals("thumb") ? 128 : 400;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        if (kind.equals("back")) {
            g.fillRect(0, 0, width, height);
        } else {
            g.fillRect(width / 5, height / 2, width * 3 / 5, height / 2);
        }
        g.dispose();
        return image;
    }

    /**
     * The face with each colour channel reduced to 2 + model_id levels; alpha is kept.
     */
    static BufferedImage posterize(BufferedImage face, int modelId) {
        int levels = 2 + modelId;
        BufferedImage out = new BufferedImage(face.getWidth(), face.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < face.getHeight(); y++) {
            for (int x = 0; x < face.getWidth(); x++) {
                int p = face.getRGB(x, y);
                int result = p & 0xff000000;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    int level = Math.round(((p >> shift) & 0xff) * (levels - 1) / 255f);
                    result |= (level * 255 / (levels - 1)) << shift;
                }
                out.setRGB(x, y, result);
            }
        }
        return out;
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
