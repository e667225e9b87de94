/*
 * Stand-in for the studio's server (main.php, ads.php, fb.php, socapi.php), which can't be reached
 * from here: a small HTTP server on 127.0.0.1 that keeps every request it is sent and answers from
 * what it holds. main.php keeps the player's fields (money, push_token, gmail); ads.php hands out
 * its own ads in turn, or an empty answer while it has none to give, serves their images and
 * counts what each ad reports (hint, click, accept); fb.php keeps the reported posts; socapi.php
 * answers the share texts it holds. Point the game at it with the system property api.server=url().
 */
package com.fenvono.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONObject;

public class StudioServer extends LoopbackServer {
    private static final String DIR = "/server/android/";

    /** One request as the server got it: the script, the agent name and the body. */
    public record Hit(String script, String agent, String body) {
    }

    // id, store app id, max count, skip count, image colour, image width
    private final Object[][] ads = {
            {"7", "com.fenvono.carbrands", 3, 1, Color.ORANGE, 160},
            {"8", "com.fenvono.carbrands.pro", 3, 1, Color.CYAN, 120},
    };
    private final List<Hit> hits = new CopyOnWriteArrayList<>();
    private final Map<String, String> player = new ConcurrentHashMap<>();
    private final Map<String, Integer> adReports = new ConcurrentHashMap<>();
    private final List<String> posts = new CopyOnWriteArrayList<>();
    private final Map<String, String> shareTexts = new ConcurrentHashMap<>();
    private int nextAd;
    private volatile boolean adsAvailable = true;

    public StudioServer() throws IOException {
        super();
    }

    /** Every request so far, oldest first. */
    public List<Hit> hits() {
        return new ArrayList<>(hits);
    }

    /** The last value main.php got for a field, such as money or push_token; null before any. */
    public String player(String field) {
        return player.get(field);
    }

    /** How many times the ad reported the action (hint, click or accept). */
    public int adReports(String adId, String action) {
        return adReports.getOrDefault(adId + " " + action, 0);
    }

    /** Whether ads.php has ads to give; without, it answers getAdID with an empty body. */
    public void setAdsAvailable(boolean available) {
        adsAvailable = available;
    }

    /** The post ids fb.php got. */
    public List<String> posts() {
        return new ArrayList<>(posts);
    }

    /** Sets what socapi.php answers for a network (FB, VK, TW or GP): message|image|link|tags. */
    public void setShareText(String network, String text) {
        shareTexts.put(network, text);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        String script = path.startsWith(DIR) ? path.substring(DIR.length()) : path;
        String text = new String(body, StandardCharsets.UTF_8);
        hits.add(new Hit(script, exchange.getRequestHeaders().getFirst("User-Agent"), text));
        Map<String, String> fields = form(text);
        switch (script) {
        case "main.php":
            player.putAll(fields);
            answer(exchange, 200, "text/plain", "OK");
            break;
        case "ads.php":
            if ("getAdID".equals(fields.get("action")) && !adsAvailable) {
                answer(exchange, 200, "text/plain", "");
            } else if ("getAdID".equals(fields.get("action"))) {
                Object[] ad = ads[nextAd++ % ads.length];
                answer(exchange, 200, "text/plain", ad[0] + "," + url() + DIR + "ad" + ad[0] + ".png," + ad[1] + "," + ad[2] + "," + ad[3]);
            } else {
                adReports.merge(fields.get("adID") + " " + fields.get("action"), 1, Integer::sum);
                answer(exchange, 200, "text/plain", "OK");
            }
            break;
        case "fb.php":
            posts.add(fields.get("post"));
            answer(exchange, 200, "text/plain", "OK");
            break;
        case "socapi.php":
            answer(exchange, 200, "application/json", new JSONObject(shareTexts).toString());
            break;
        default:
            for (Object[] ad : ads)
                if (script.equals("ad" + ad[0] + ".png")) {
                    answer(exchange, 200, "image/png", image((Color) ad[4], (Integer) ad[5]));
                    return;
                }
            answer(exchange, 404, "text/plain", "Not found");
        }
    }

    private static byte[] image(Color colour, int width) throws IOException {
        BufferedImage image = new BufferedImage(width, 90, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                image.setRGB(x, y, colour.getRGB());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
