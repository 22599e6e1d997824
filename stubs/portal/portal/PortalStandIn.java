/*
 * Stand-in for the broadband provider's usage portal (the real one can't be had here): a small JDK
 * HTTP server on loopback that serves the usage page. GET gives the login page; POST checks username and
 * password against its accounts file and renders that account's usage page, or the login page again.
 * Accounts file: one account a line, "username,password,used (with GB, MB or KB),allowance in GB (blank: the page names none),billing period".
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public final class PortalStandIn {
    public static final String PATH = "/view_my_broadband_usage/index.php";

    private static final String LOGIN_PAGE = "<html><body><form method=\"post\" action=\"" + PATH + "\">"
            + "<input type=\"hidden\" name=\"authentication_realm\" value=\"portal\">"
            + "<input name=\"username\"><input type=\"password\" name=\"password\">"
            + "<input type=\"submit\" value=\"Log in\"></form></body></html>";

    private PortalStandIn() {
    }

    /** Starts the portal on a free loopback port and returns the usage page's address. */
    public static String start(Path accountsFile) throws IOException {
        Map<String, String[]> accounts = new HashMap<>();
        for (String line : Files.readAllLines(accountsFile, StandardCharsets.UTF_8)) {
            String[] account = line.split(",", 5);
            if (account.length == 5) {
                for (int i = 0; i < account.length; i++) {
                    account[i] = account[i].trim();
                }
                accounts.put(account[0], account);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, exchange -> {
            String page = LOGIN_PAGE;
            if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String[] account = accounts.get(form.getOrDefault("username", ""));
                if (account != null && account[1].equals(form.get("password"))) {
                    page = usagePage(account);
                }
            }
            send(exchange, page);
        });
        server.start();
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + PATH;
    }

    private static String usagePage(String[] account) {
        return "<html><body><h2>Broadband usage for " + account[0] + "</h2>"
                + "<p>You have used <span class=\"usageAllowance\">" + account[2] + "</span>"
                + (account[3].isEmpty() ? "" : " of your <strong>" + account[3] + "GB allowance</strong>")
                + " this month.</p>"
                + "<h3>Your current billing period</h3><p>" + account[4] + "</p></body></html>";
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, String page) throws IOException {
        byte[] body = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
