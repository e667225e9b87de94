/*
 * Stand-in for Twitter's API, which can't be reached from here: a small HTTP server on 127.0.0.1
 * for the OAuth 1.0a sign-in (request token, authorize page, access token) and status updates,
 * with and without media. It keeps the statuses it is sent. twitter4j's own system properties
 * point it here: twitter4j.restBaseURL=url()/1.1/ and twitter4j.oauth.requestTokenURL,
 * authorizationURL and accessTokenURL = url()/oauth/request_token, /authorize, /access_token.
 */
package com.fenvono.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterServer extends LoopbackServer {

    /** A status as it was posted: its id, its text and the size of its media (0 without). */
    public record Tweet(long id, String text, int mediaBytes) {
    }

    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<String, String> callbacks = new ConcurrentHashMap<>();
    private final Map<String, String> verifiers = new ConcurrentHashMap<>();
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
    private final List<Tweet> tweets = new CopyOnWriteArrayList<>();

    public TwitterServer() throws IOException {
        super();
    }

    /** The statuses posted so far, oldest first. */
    public List<Tweet> tweets() {
        return new ArrayList<>(tweets);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        // OAuth parameters come in the Authorization header or in the form body
        Map<String, String> oauth = oauth(exchange.getRequestHeaders().getFirst("Authorization"));
        if (path.startsWith("/oauth/"))
            oauth.putAll(form(new String(body, StandardCharsets.UTF_8)));
        switch (path) {
        case "/oauth/request_token": {
            String token = "request" + ids.incrementAndGet();
            callbacks.put(token, oauth.getOrDefault("oauth_callback", "oob"));
            answer(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=secret-" + token + "&oauth_callback_confirmed=true");
            break;
        }
        case "/oauth/authorize": {
            String token = form(exchange.getRequestURI().getRawQuery()).get("oauth_token");
            if (!callbacks.containsKey(token)) {
                answer(exchange, 401, "text/html", "<html><body>This request token is not known.</body></html>");
                break;
            }
            String verifier = "verifier" + ids.incrementAndGet();
            verifiers.put(token, verifier);
            // Twitter asks the user to sign in here and, for an oob callback, shows a PIN. This
            // page approves at once, and it links even an oob callback as a URL with the token and
            // verifier appended.
            String link = callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifier;
            answer(exchange, 200, "text/html", "<html><body><a id=\"allow\" href=\"" + link + "\">Authorize app</a></body></html>");
            break;
        }
        case "/oauth/access_token": {
            String token = oauth.get("oauth_token");
            if (token == null || !verifiers.containsKey(token) || !verifiers.get(token).equals(oauth.get("oauth_verifier"))) {
                answer(exchange, 401, "text/plain", "Invalid request token.");
                break;
            }
            verifiers.remove(token);
            String access = "access" + ids.incrementAndGet();
            accessTokens.add(access);
            // Every access token belongs to the same user, id 1 named player, where Twitter
            // answers with the signed-in account.
            answer(exchange, 200, "text/plain", "oauth_token=" + access + "&oauth_token_secret=secret-" + access + "&user_id=1&screen_name=player");
            break;
        }
        case "/1.1/statuses/update.json":
        case "/1.1/statuses/update_with_media.json": {
            if (!accessTokens.contains(oauth.get("oauth_token"))) {
                answer(exchange, 401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
                break;
            }
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, byte[]> fields = contentType != null && contentType.startsWith("multipart/form-data")
                    ? multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9))
                    : bytes(form(new String(body, StandardCharsets.UTF_8)));
            byte[] status = fields.get("status");
            byte[] media = fields.get("media[]");
            // Unlike Twitter, which refuses a duplicate status, this accepts the same text any
            // number of times.
            Tweet tweet = new Tweet(ids.incrementAndGet(), status == null ? "" : new String(status, StandardCharsets.UTF_8), media == null ? 0 : media.length);
            tweets.add(tweet);
            answer(exchange, 200, "application/json", json(tweet));
            break;
        }
        default:
            answer(exchange, 404, "application/json", "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}");
        }
    }

    private static Map<String, String> oauth(String header) {
        Map<String, String> fields = new HashMap<>();
        if (header != null && header.startsWith("OAuth "))
            for (String pair : header.substring(6).split(",")) {
                String[] keyValue = pair.trim().split("=", 2);
                if (keyValue.length == 2)
                    fields.put(keyValue[0], URLDecoder.decode(keyValue[1].replace("\"", ""), StandardCharsets.UTF_8));
            }
        return fields;
    }

    private static Map<String, byte[]> bytes(Map<String, String> fields) {
        Map<String, byte[]> values = new HashMap<>();
        fields.forEach((key, value) -> values.put(key, value.getBytes(StandardCharsets.UTF_8)));
        return values;
    }

    /** The parts of a multipart/form-data body by their names. */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headersEnd < 0 || name < 0 || name > headersEnd)
                continue;
            String content = part.substring(headersEnd + 4);
            if (content.endsWith("\r\n"))
                content = content.substring(0, content.length() - 2);
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static String json(Tweet tweet) {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String now = format.format(new Date());
        try {
            JSONObject user = new JSONObject().put("id", 1).put("id_str", "1").put("screen_name", "player").put("name", "Player").put("created_at", now);
            return new JSONObject().put("id", tweet.id()).put("id_str", String.valueOf(tweet.id())).put("text", tweet.text())
                    .put("created_at", now).put("user", user).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
