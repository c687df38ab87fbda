// A stand-in for Microsoft SQL Server, for development and tests (not shipped in the app): a small TDS
// server on 127.0.0.1 speaking enough of the protocol for the jTDS 1.3.1 JDBC driver, running the
// statements, translated from T-SQL where needed, on an embedded in-memory H2 database (MODE=MSSQLServer),
// comparing text case-insensitively as SQL Server's default collation does.
package sqlserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlServerStandIn implements AutoCloseable {
    private static final AtomicInteger DATABASES = new AtomicInteger();
    private final String url;
    private final Connection keepAlive;
    private final ServerSocket server;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();

    /** Starts on 127.0.0.1:port (0 = any free port) with a fresh database loaded from the SQL files, in order. */
    public static SqlServerStandIn start(int port, Path... sqlFiles) throws Exception {
        return new SqlServerStandIn(port, sqlFiles);
    }

    private SqlServerStandIn(int port, Path[] sqlFiles) throws Exception {
        url = "jdbc:h2:mem:sqlserver" + DATABASES.incrementAndGet() + "_" + System.nanoTime()
                + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE;DB_CLOSE_DELAY=-1"
                + ";INIT=CREATE SCHEMA IF NOT EXISTS dbo\\;SET SCHEMA dbo";
        keepAlive = DriverManager.getConnection(url);
        try (Connection h2 = h2()) {
            TdsConnection loader = new TdsConnection(h2, null);
            for (Path file : sqlFiles) loader.script(Files.readString(file));
        }
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "sqlserver-stand-in:" + getPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** A new direct connection to the H2 database behind the stand-in (schema dbo), for test assertions. */
    public Connection h2() throws SQLException {
        return DriverManager.getConnection(url);
    }

    public void close() {
        try { server.close(); } catch (IOException ignored) { }
        for (Socket s : clients) try { s.close(); } catch (IOException ignored) { }
        try (Statement s = keepAlive.createStatement()) { s.execute("SHUTDOWN"); } catch (SQLException ignored) { }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                clients.add(socket);
                Thread t = new Thread(() -> serve(socket), "sqlserver-stand-in client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return; // closed
            }
        }
    }

    private void serve(Socket socket) {
        try (socket; Connection h2 = h2()) {
            socket.setTcpNoDelay(true);
            new TdsConnection(h2, socket).serve();
        } catch (IOException | SQLException e) {
            // client gone or stand-in closed
        } finally {
            clients.remove(socket);
        }
    }

    /** Arguments: port, then SQL files (schema first, then data). Runs until killed. */
    public static void main(String[] args) throws Exception {
        Path[] files = new Path[args.length - 1];
        for (int i = 1; i < args.length; i++) files[i - 1] = Path.of(args[i]);
        SqlServerStandIn s = start(Integer.parseInt(args[0]), files);
        System.out.println("SQL Server stand-in listening on 127.0.0.1:" + s.getPort());
        Thread.currentThread().join();
    }

    // ---- T-SQL: splitting a batch into statements and translating a statement for H2 ----

    private static final Pattern GO = Pattern.compile("(?im)^\\s*GO\\s*$");

    /**
     * Splits a batch on ';', on GO lines and before statement keywords at nesting depth 0
     * (T-SQL needs no separator: "BEGIN TRANSACTION UPDATE ... UPDATE ... COMMIT").
     * "IF cond" becomes a statement of its own, which guards the next one.
     */
    static List<String> split(String batch) {
        String sql = GO.matcher(batch).replaceAll(";");
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        String head = "", prev = "";
        int depth = 0;
        for (int i = 0; i < sql.length(); ) {
            char c = sql.charAt(i);
            char next = i + 1 < sql.length() ? sql.charAt(i + 1) : 0;
            int j = i + 1;
            if (c == '\'' || c == '"' || c == '[') {
                char close = c == '[' ? ']' : c;
                while (j < sql.length() && (sql.charAt(j) != close || sql.startsWith("" + close + close, j))) {
                    j += sql.charAt(j) == close ? 2 : 1; // a doubled quote stays inside
                }
                j = Math.min(j + 1, sql.length());
            } else if (c == '-' && next == '-' || c == '/' && next == '*') {
                int end = c == '-' ? sql.indexOf('\n', i) : sql.indexOf("*/", i) + 1;
                i = end <= 0 ? sql.length() : end + 1;
                cur.append(' ');
                continue;
            } else if (c == ';' && depth == 0) {
                add(out, cur);
                head = prev = "";
                i++;
                continue;
            } else if (Character.isLetter(c) || c == '_' || c == '@' || c == '#') {
                while (j < sql.length() && (Character.isLetterOrDigit(sql.charAt(j)) || "_@#$".indexOf(sql.charAt(j)) >= 0)) j++;
                String word = sql.substring(i, j).toUpperCase(Locale.ROOT);
                boolean qualified = i > 0 && sql.charAt(i - 1) == '.';
                if (depth == 0 && !qualified && startsStatement(word, head, prev)) {
                    add(out, cur);
                    head = "";
                }
                if (head.isEmpty()) head = word;
                if (depth == 0) prev = word;
            } else if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            }
            cur.append(sql, i, j);
            i = j;
        }
        add(out, cur);
        return out;
    }

    private static boolean startsStatement(String word, String head, String prev) {
        switch (word) {
            case "SELECT":
                return !List.of("INSERT", "CREATE", "ALTER", "WITH").contains(head)
                        && !List.of("UNION", "ALL", "EXCEPT", "INTERSECT").contains(prev);
            case "INSERT": case "UPDATE": case "DELETE":
                return !prev.equals("ON") && !prev.equals("FOR");
            case "SET":
                return !List.of("UPDATE", "ALTER", "CREATE").contains(head);
            case "BEGIN": case "COMMIT": case "ROLLBACK": case "IF": case "CREATE": case "DROP": case "ALTER":
            case "TRUNCATE": case "USE": case "DECLARE": case "EXEC": case "EXECUTE": case "PRINT":
                return true;
            default:
                return false;
        }
    }

    private static void add(List<String> out, StringBuilder cur) {
        String s = cur.toString().trim();
        if (!s.isEmpty()) out.add(s);
        cur.setLength(0);
    }

    private static final Pattern DATEPART = Pattern.compile("(?i)\\bDATEPART\\s*\\(\\s*(\\w+)\\s*,");
    private static final Pattern CONVERT = Pattern.compile("(?i)\\bCONVERT\\s*\\(\\s*VARCHAR\\s*\\(\\s*(\\d+)\\s*\\)\\s*,\\s*([\\w.\\[\\]]+)\\s*\\)");
    private static final Pattern CHARINDEX = Pattern.compile("(?i)\\bCHARINDEX\\s*\\(\\s*([^,()]+?)\\s*,\\s*([^,()]+?)\\s*\\)");
    private static final Pattern COMPOUND = Pattern.compile("(?<=[\\s,])([\\w\\[\\].]+)\\s*([-+*/])=");
    private static final String OUT_COL = "(?:INSERTED|DELETED)\\.(?:[\\w\\[\\]]+|\\*)";
    private static final Pattern OUTPUT = Pattern.compile(
            "(?is)\\s*\\bOUTPUT\\s+(" + OUT_COL + "(?:\\s*,\\s*" + OUT_COL + ")*)\\s*");

    /** Rewrites what H2 lacks: DATEPART, CONVERT(VARCHAR(n), a datetime column) in SQL Server's default style 0
     *  ("Jan  5 2024  2:30PM"), CHARINDEX ignoring case (H2's IGNORECASE leaves it out), x -= v,
     *  and OUTPUT INSERTED.x (as H2's FINAL TABLE). */
    static String translate(String sql) {
        sql = DATEPART.matcher(sql).replaceAll("EXTRACT($1 FROM ");
        sql = CONVERT.matcher(sql).replaceAll("LEFT(FORMATDATETIME($2, 'MMM ppd yyyy pph:mma', 'en'), $1)");
        sql = CHARINDEX.matcher(sql).replaceAll("CHARINDEX(UPPER($1), UPPER($2))");
        sql = COMPOUND.matcher(sql).replaceAll("$1 = $1 $2 ");
        Matcher m = OUTPUT.matcher(sql);
        if (m.find()) {
            String cols = m.group(1).replaceAll("(?i)\\b(INSERTED|DELETED)\\.", "");
            boolean delete = sql.toUpperCase(Locale.ROOT).startsWith("DELETE");
            sql = "SELECT " + cols + " FROM " + (delete ? "OLD" : "FINAL") + " TABLE ("
                    + sql.substring(0, m.start()) + " " + sql.substring(m.end()) + ")";
        }
        return sql;
    }
}
