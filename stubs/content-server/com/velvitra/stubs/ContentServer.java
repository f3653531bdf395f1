package com.velvitra.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Locale;

/**
 * STAND-IN for the app's content server (the CMS REST API behind network.VelviTraRESTClient),
 * which can't be had here. It serves what its data folder holds and computes nothing:
 *
 *   GET /content/{country}/{language}/{bundle}  -> data/content/{country}/{language}/{bundle}.json
 *   GET /locales                                -> data/locales.json
 *   GET /released-countries                     -> data/released-countries.json
 *   GET /users/{fboId}                          -> data/users/{fboId}.json
 *   GET /files/...                              -> data/files/... (images, PDFs, videos)
 *
 * Anything the folder lacks (country, language, bundle, FBO id, file) answers 404.
 * JSON paths are looked up in lower case: the app asks "GBL/en-US" for the update notice and the
 * profile's codes ("usa/en-us") for the rest.
 *
 * By hand (java 17 runs a single source file):
 *   java stubs/content-server/com/velvitra/stubs/ContentServer.java 8765 stubs/content-server/data
 * In tests: ContentServer.start(port, dataDir) ... ContentServer.stop().
 */
public final class ContentServer {

    private static HttpServer server;

    private ContentServer() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java ContentServer.java <port> <data folder>");
            System.exit(2);
        }
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("content server stand-in on http://127.0.0.1:" + args[0] + "/ serving " + args[1]);
    }

    public static synchronized void start(int port, File dataDir) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already running");
        }
        final File root = dataDir.getCanonicalFile();
        if (!root.isDirectory()) {
            throw new IOException("no data folder " + root);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                serve(exchange, root);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void serve(HttpExchange exchange, File root) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = null;
        // ".." could leave the data folder; such paths are simply not there
        if (!path.contains("..")) {
            if (path.startsWith("/files/")) {
                file = new File(root, path);
            } else if (path.length() > 1 && !path.endsWith("/")) {
                file = new File(root, path.toLowerCase(Locale.ROOT) + ".json");
            }
        }
        if (file == null || !file.isFile()) {
            byte[] body = ("{\"message\":\"not found: " + path.replace("\"", "") + "\",\"isSuccess\":false}").getBytes("UTF-8");
            send(exchange, 404, "application/json; charset=utf-8", body);
            return;
        }
        send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".json")) return "application/json; charset=utf-8";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".pdf")) return "application/pdf";
        if (lower.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }
}
