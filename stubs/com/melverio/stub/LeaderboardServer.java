/*
 * Stand-in for the global leaderboard server that the score client talks to (a game's server,
 * not rebuilt here). It keeps what is submitted while it runs and answers the client's
 * submit and query calls over HTTP on this machine: a daily board holds today's entries, the
 * all-time board all of them, pages come in the game's sort order, and a score the same user
 * already has in that mode is a duplicate.
 */
package com.melverio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardServer {
    private static final int DAILY = 0;
    private static final int ORDER_DESC = 1;

    private static class Entry {
        String user;
        int mode;
        double value;
        String day;
    }

    private final List<Entry> _entries = new ArrayList<Entry>();
    private HttpServer _server;

    public synchronized void add(String user, int mode, double value, String day) {
        Entry entry = new Entry();
        entry.user = user;
        entry.mode = mode;
        entry.value = value;
        entry.day = day;
        _entries.add(entry);
    }

    public void start(int port) throws IOException {
        _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        _server.createContext("/games/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        _server.start();
    }

    public void stop() {
        _server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        byte[] body;
        int status = 200;
        try {
            if (path.endsWith("/submit")) {
                body = submit(params).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/query")) {
                body = query(params).toString().getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                body = new byte[0];
            }
        } catch (RuntimeException | JSONException e) {
            status = 400;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private synchronized JSONObject submit(Map<String, String> params) throws JSONException {
        String user = params.get("user");
        int mode = Integer.parseInt(params.get("mode"));
        double value = Double.parseDouble(params.get("value"));
        boolean duplicated = false;
        for (Entry entry : _entries) {
            if (entry.user.equals(user) && entry.mode == mode && entry.value == value) {
                duplicated = true;
            }
        }
        if (!duplicated) {
            add(user, mode, value, LocalDate.now().toString());
        }
        JSONObject json = page(params, user, true);
        json.put("duplicated", duplicated);
        return json;
    }

    private synchronized JSONObject query(Map<String, String> params) throws JSONException {
        return page(params, params.get("user"), Boolean.parseBoolean(params.get("showme")));
    }

    private JSONObject page(Map<String, String> params, String user, boolean showme) throws JSONException {
        int mode = Integer.parseInt(params.get("mode"));
        int count = Integer.parseInt(params.get("count"));
        int offset = Integer.parseInt(params.get("offset"));
        String today = LocalDate.now().toString();

        List<Entry> board = new ArrayList<Entry>();
        for (Entry entry : _entries) {
            if (entry.mode == mode && (Integer.parseInt(params.get("type")) != DAILY || entry.day.equals(today))) {
                board.add(entry);
            }
        }
        final boolean lowerFirst = Integer.parseInt(params.get("order")) == ORDER_DESC;
        board.sort(new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return lowerFirst ? Double.compare(a.value, b.value) : Double.compare(b.value, a.value);
            }
        });

        int mine = -1;
        for (int i = 0; i < board.size() && mine < 0; i++) {
            if (board.get(i).user.equals(user)) {
                mine = i;
            }
        }
        if (showme && mine >= 0) {
            offset = mine / count * count;
        }

        JSONObject json = new JSONObject();
        JSONArray scores = new JSONArray();
        for (int i = offset; i < Math.min(offset + count, board.size()); i++) {
            scores.put(toJson(board.get(i), i + 1));
        }
        json.put("scores", scores);
        json.put("offset", offset);
        json.put("total", board.size());
        if (mine >= 0) {
            json.put("me", toJson(board.get(mine), mine + 1));
        }
        return json;
    }

    private static JSONObject toJson(Entry entry, int rank) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("user", entry.user);
        json.put("value", entry.value);
        json.put("rank", rank);
        return json;
    }

    static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }
}
