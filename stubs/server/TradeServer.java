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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

/**
 * Stand-in for the broker's trade server, which can't be had here. It serves, from a data folder:
 * content/PAGE/KEY.html   content pages per language key (disclaimer, disclaimer_extra, cme4a, cme7, web) and files;
 * accounts/ID/account.properties   the account: password, client_acc_code, force_change_pwd, alert_change_pwd,
 *     Agreement4A, Agreement7 (Y: to be accepted) and the user settings handed on at sign-in;
 * accounts/ID/agreed.txt   agreements accepted, one a line, written by this server;
 * accounts/ID/statements/yyyyMMdd.pdf   daily statements;
 * accounts/ID/fund_io.csv   fund in/out records, "yyyyMMdd,IN|OUT,amount,status" a line.
 * Answers are XML whose elements are named after the app's xml.model classes and fields.
 * Run: java stubs/server/TradeServer.java PORT DATA_FOLDER
 */
public final class TradeServer
{
    private static final List<String> AUTH_FIELDS = List.of("client_acc_code", "force_change_pwd", "alert_change_pwd");
    private static final List<String> CME_FIELDS = List.of("Agreement4A", "Agreement7");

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
        if (!file.startsWith(data.resolve("content")) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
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
        StringBuilder xml = new StringBuilder();
        if (account != null && !account.contains("/") && Files.isDirectory(data.resolve("accounts").resolve(account)))
            answer(request, data.resolve("accounts").resolve(account), query, xml);
        if (xml.length() == 0)
            element(xml, "error_response", "unknown request, account or session");
        send(exchange, 200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void answer(String request, Path account, Map<String, String> query, StringBuilder xml) throws IOException
    {
        Properties props = new Properties();
        try (var in = Files.newBufferedReader(account.resolve("account.properties"))) {
            props.load(in);
        }
        Path agreed = account.resolve("agreed.txt");
        List<String> accepted = Files.exists(agreed) ? Files.readAllLines(agreed) : List.of();
        switch (request) {
            case "login":
                if (!props.getProperty("password", "").equals(query.get("password"))) {
                    xml.append("<client_auth_response><auth_result>N</auth_result></client_auth_response>");
                    return;
                }
                String sessionId = UUID.randomUUID().toString();
                sessions.put(sessionId, account.getFileName().toString());
                StringBuilder auth = new StringBuilder(), setting = new StringBuilder(), cme = new StringBuilder();
                element(auth, "auth_result", "Y");
                element(setting, "SessionID", sessionId);
                element(setting, "MobileCMEAgreement4AURL", "/content/cme4a/");
                element(setting, "MobileCMEAgreement7URL", "/content/cme7/");
                for (String name : props.stringPropertyNames()) {
                    String value = props.getProperty(name);
                    if (AUTH_FIELDS.contains(name))
                        element(auth, name, value);
                    else if (CME_FIELDS.contains(name))
                        element(cme, name, accepted.contains(name.substring("Agreement".length())) ? "N" : value);
                    else if (!name.equals("password"))
                        element(setting, name, value);
                }
                xml.append("<login_response><client_auth_response>").append(auth).append("</client_auth_response><user_setting>")
                        .append(setting).append("</user_setting><user_cme_info>").append(cme).append("</user_cme_info></login_response>");
                return;
            case "cme_agreement":
                Files.writeString(agreed, query.get("agreement") + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                element(xml, "cme_agreement_response", "OK");
                return;
            case "daily_statement_dates":
                List<String> dates = new ArrayList<>(), paths = new ArrayList<>();
                Path statements = account.resolve("statements");
                if (Files.isDirectory(statements)) {
                    try (Stream<Path> files = Files.list(statements)) {
                        files.map(file -> file.getFileName().toString()).filter(name -> name.endsWith(".pdf"))
                                .sorted((a, b) -> b.compareTo(a)).forEach(name -> {
                            dates.add(name.substring(0, 8));
                            paths.add("statements/" + name);
                        });
                    }
                }
                xml.append("<mobile_daily_statement_enq_response>");
                if (!dates.isEmpty()) {
                    element(xml, "daily_statement_dateStr", String.join("%%", dates));
                    element(xml, "daily_statement_pathStr", String.join("%%", paths));
                }
                xml.append("</mobile_daily_statement_enq_response>");
                return;
            case "daily_statement":
                Path pdf = account.resolve(query.getOrDefault("path", "")).normalize();
                StringBuilder hex = new StringBuilder();
                if (pdf.startsWith(account.resolve("statements")) && Files.isRegularFile(pdf))
                    for (byte b : Files.readAllBytes(pdf))
                        hex.append(String.format("%02x", b));
                xml.append("<gen_mobile_daily_statement_enq_response>");
                element(xml, "hexStr", hex.toString());
                xml.append("</gen_mobile_daily_statement_enq_response>");
                return;
            case "fund_io":
                xml.append("<fund_io_enq_response>");
                List<String> records = fundRecords(account);
                if (!records.isEmpty())
                    element(xml, "fund_io_recordStr", String.join("%%", records));
                xml.append("</fund_io_enq_response>");
                return;
            case "max_withdrawal":
                // what came in less what went or is going out; rejected records move nothing
                BigDecimal balance = BigDecimal.ZERO;
                for (String record : fundRecords(account)) {
                    String[] fields = record.split(",");
                    if (fields[3].equalsIgnoreCase("Rejected"))
                        continue;
                    BigDecimal amount = new BigDecimal(fields[2]);
                    balance = fields[1].equalsIgnoreCase("IN") ? balance.add(amount) : balance.subtract(amount);
                }
                xml.append("<max_withdrawal_enq_response>");
                element(xml, "max_withdrawal", balance.max(BigDecimal.ZERO).setScale(2).toPlainString());
                xml.append("</max_withdrawal_enq_response>");
                return;
            default:
        }
    }

    private static List<String> fundRecords(Path account) throws IOException
    {
        Path file = account.resolve("fund_io.csv");
        List<String> records = new ArrayList<>();
        if (Files.exists(file))
            for (String line : Files.readAllLines(file))
                if (!line.isBlank())
                    records.add(line.trim());
        return records;
    }

    private static void element(StringBuilder xml, String name, String value)
    {
        xml.append('<').append(name).append('>').append(value.replace("&", "&amp;").replace("<", "&lt;"))
                .append("</").append(name).append('>');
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
