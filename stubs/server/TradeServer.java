/*
 * Serves a folder over HTTP on the loopback address: paths under /content/ return files from its
 * content folder, trying a .html suffix when the bare path is no file, and paths under /api/
 * answer with small XML documents built by element. A login request checks the password from
 * account.properties, stores a random session id mapped to the account folder name in the shared
 * sessions map, and returns auth fields, settings and agreement flags, where an agreement already
 * listed in agreed.txt reads N. Every other API call must carry that id as sid, so login has to
 * come first. Statement dates, paths and fund records are joined with %%, a statement PDF comes
 * back as lowercase hex, and the withdrawal limit adds IN records and subtracts the others,
 * skipping rejected ones, floored at zero.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the broker's trade server, which can't be had here. Its data folder holds
 * content/PAGE/KEY.html (pages per language key) and other files to serve, and for each account
 * accounts/ID/account.properties (password, client_acc_code, force_change_pwd, alert_change_pwd, Agreement4A and
 * Agreement7 = Y to be asked; the rest are user settings), agreed.txt (agreements accepted, written here),
 * statements/yyyyMMdd.pdf and fund_io.csv (yyyyMMdd,IN|OUT,amount,status a line).
 */
public final class TradeServer
{
    private static final List<String> AUTH_FIELDS = List.of("client_acc_code", "force_change_pwd", "alert_change_pwd");

    private final Path data;
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    private TradeServer(Path data)
    {
        this.data = data.toAbsolutePath().normalize();
    }

    public static HttpServer start(int port, Path data) throws IOException
    {
        TradeServer trade = new TradeServer(data);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/content/", trade::content);
        server.createContext("/api/", trade::api);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException
    {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Trade server stand-in on http://localhost:" + server.getAddress().getPort());
    }

    private void content(HttpExchange exchange) throws IOException
    {
        Path file = data.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!Files.isRegularFile(file))
            file = file.resolveSibling(file.getFileName() + ".html");
        if (!file.startsWith(data.resolve("content")) || !Files.isRegularFile(file))
            send(exchange, 404, "text/plain", "not found".getBytes());
        else
            send(exchange, 200, file.toString().endsWith(".pdf") ? "application/pdf" : "text/html; charset=utf-8", Files.readAllBytes(file));
    }

    private void api(HttpExchange exchange) throws IOException
    {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", StandardCharsets.UTF_8));
        }
        String request = exchange.getRequestURI().getPath().substring("/api/".length());
        String account = request.equals("login") ? query.get("account") : sessions.get(String.valueOf(query.get("sid")));
        String xml = null;
        if (account != null && !account.contains("/") && Files.isDirectory(data.resolve("accounts").resolve(account)))
            xml = answer(request, data.resolve("accounts").resolve(account), query);
        if (xml == null)
            xml = element("error_response", "unknown request, account or session");
        send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private String answer(String request, Path account, Map<String, String> query) throws IOException
    {
        Path agreed = account.resolve("agreed.txt");
        switch (request) {
            case "login":
                Properties props = new Properties();
                try (var in = Files.newBufferedReader(account.resolve("account.properties"))) {
                    props.load(in);
                }
                if (!props.getProperty("password", "").equals(query.get("password")))
                    return element("client_auth_response", element("auth_result", "N"));
                List<String> accepted = Files.exists(agreed) ? Files.readAllLines(agreed) : List.of();
                String sessionId = UUID.randomUUID().toString();
                sessions.put(sessionId, account.getFileName().toString());
                String auth = element("auth_result", "Y"), cme = "";
                String setting = element("SessionID", sessionId) + element("MobileCMEAgreement4AURL", "/content/cme4a/")
                        + element("MobileCMEAgreement7URL", "/content/cme7/");
                for (String name : props.stringPropertyNames()) {
                    String value = props.getProperty(name);
                    if (AUTH_FIELDS.contains(name))
                        auth += element(name, value);
                    else if (name.startsWith("Agreement"))
                        cme += element(name, accepted.contains(name.substring("Agreement".length())) ? "N" : value);
                    else if (!name.equals("password"))
                        setting += element(name, value);
                }
                return element("login_response", element("client_auth_response", auth) + element("user_setting", setting)
                        + element("user_cme_info", cme));
            case "cme_agreement":
                Files.writeString(agreed, query.get("agreement") + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                return element("cme_agreement_response", "OK");
            case "daily_statement_dates":
                String[] names = account.resolve("statements").toFile().list((dir, name) -> name.endsWith(".pdf"));
                List<String> dates = new ArrayList<>(), paths = new ArrayList<>();
                if (names != null) {
                    Arrays.sort(names, Collections.reverseOrder());
                    for (String name : names) {
                        dates.add(name.substring(0, 8));
                        paths.add("statements/" + name);
                    }
                }
                return element("mobile_daily_statement_enq_response", dates.isEmpty() ? ""
                        : element("daily_statement_dateStr", String.join("%%", dates)) + element("daily_statement_pathStr", String.join("%%", paths)));
            case "daily_statement":
                Path pdf = account.resolve(query.getOrDefault("path", "")).normalize();
                StringBuilder hex = new StringBuilder();
                if (pdf.startsWith(account.resolve("statements")) && Files.isRegularFile(pdf))
                    for (byte b : Files.readAllBytes(pdf))
                        hex.append(String.format("%02x", b));
                return element("gen_mobile_daily_statement_enq_response", element("hexStr", hex.toString()));
            case "fund_io":
                List<String> records = fundRecords(account);
                return element("fund_io_enq_response", records.isEmpty() ? "" : element("fund_io_recordStr", String.join("%%", records)));
            case "max_withdrawal":
                // what came in less what went or is going out; rejected records move nothing
                BigDecimal balance = BigDecimal.ZERO;
                for (String record : fundRecords(account)) {
                    String[] fields = record.split(",");
                    if (!fields[3].equalsIgnoreCase("Rejected"))
                        balance = fields[1].equalsIgnoreCase("IN") ? balance.add(new BigDecimal(fields[2])) : balance.subtract(new BigDecimal(fields[2]));
                }
                return element("max_withdrawal_enq_response", element("max_withdrawal", balance.max(BigDecimal.ZERO).setScale(2).toPlainString()));
            default:
                return null;
        }
    }

    private static List<String> fundRecords(Path account) throws IOException
    {
        List<String> records = new ArrayList<>();
        if (Files.exists(account.resolve("fund_io.csv")))
            for (String line : Files.readAllLines(account.resolve("fund_io.csv")))
                if (!line.isBlank())
                    records.add(line.trim());
        return records;
    }

    // an element holding text, or the elements given
    private static String element(String name, String content)
    {
        return "<" + name + ">" + (content.startsWith("<") ? content : content.replace("&", "&amp;").replace("<", "&lt;")) + "</" + name + ">";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
