/*
 * Stand-in for the publisher's prompt server (outside, not reachable here). Over HTTP on this
 * machine it serves the recommendations JSON and the icon files it is given, at the paths the
 * prompt client asks for; a hosts file points the client's host names at this machine.
 */
package com.melverio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PromptServer {
    private final Map<String, byte[]> _files = new HashMap<String, byte[]>();
    private HttpServer _server;

    /** the recommendations JSON answered at /games/{promptPage} */
    public synchronized void setPrompt(String promptPage, String json) {
        _files.put(promptPage, json.getBytes(StandardCharsets.UTF_8));
    }

    /** an icon file answered at /games/{name} */
    public synchronized void putIcon(String name, byte[] data) {
        _files.put(name, data);
    }

    public void start(int port) throws IOException {
        _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        _server.createContext("/games/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body;
                synchronized (PromptServer.this) {
                    body = _files.get(exchange.getRequestURI().getPath().substring("/games/".length()));
                }
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                exchange.close();
            }
        });
        _server.start();
    }

    public void stop() {
        _server.stop(0);
    }
}
