/*
 * Stand-in for the account server that HttpTool posts to, a sign-in service. It keeps its users
 * in memory and answers the three form POSTs at the host, port and paths of HttpTool's URLs with
 * {"status": "N"}. The host name is pointed at this machine by the JVM's hosts file (stubs/hosts).
 * It serves HTTPS with the key pair that the build makes for that host name, in the store that
 * the JVM trusts (javax.net.ssl.trustStore).
 */
package com.quavotro.temperature.host;

import com.quavotro.temperature.tool.HttpTool;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.Conscrypt;

public class AccountServer {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    /** What HttpTool sends for an empty password. */
    private static final String EMPTY_PASSWORD = HttpTool.encryption("");
    /** Phone to {password hash, email}. */
    private static final Map<String, String[]> users = new ConcurrentHashMap<>();
    private static HttpsServer server;

    /**
     * Serves until the JVM ends. A second start, or one in a JVM where another copy of this
     * class already serves, changes nothing.
     */
    public static synchronized void start() throws IOException, GeneralSecurityException {
        if (server != null) {
            return;
        }
        URL url = new URL(HttpTool.SIGN_UP);
        try {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(url.getHost()), url.getDefaultPort()), 0);
        } catch (BindException alreadyServing) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        tls.init(keyManagers.getKeyManagers(), null, null);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext(url.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, signUp(form(exchange)));
            }
        });
        server.createContext(new URL(HttpTool.LOGIN).getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, login(form(exchange)));
            }
        });
        server.createContext(new URL(HttpTool.FORGET_PASSWORD).getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, retrieve(form(exchange)));
            }
        });
        server.start();
    }

    /** Stops serving, as a server that is down; start() serves the same users again. */
    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    /** 1 for a new phone, 10 when it exists, 2 when a field is empty or the email is no email. */
    private static int signUp(Map<String, String> form) {
        String phone = form.get("phone");
        String password = form.get("userpwd");
        String email = form.get("userEmail");
        if (phone.isEmpty() || password.isEmpty() || password.equals(EMPTY_PASSWORD) || !EMAIL.matcher(email).matches()) {
            return 2;
        }
        return users.putIfAbsent(phone, new String[]{password, email}) == null ? 1 : 10;
    }

    /** 1 when phone and password match, 2 for a wrong password, 8 for an unknown phone. */
    private static int login(Map<String, String> form) {
        String[] user = users.get(form.get("account"));
        if (user == null) {
            return 8;
        }
        return user[0].equals(form.get("userpwd")) ? 1 : 2;
    }

    /** 1, with the new password set, when phone and email match a user; else 2. */
    private static int retrieve(Map<String, String> form) {
        String[] user = users.get(form.get("phone"));
        if (user == null || !user[1].equals(form.get("userEmail"))) {
            return 2;
        }
        user[0] = form.get("userpwd");
        return 1;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            form.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status) throws IOException {
        byte[] body = ("{\"status\": \"" + status + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
