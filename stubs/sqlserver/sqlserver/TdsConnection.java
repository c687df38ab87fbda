// Part of the SQL Server stand-in (see SqlServerStandIn): one client connection speaking TDS to jTDS, running statements on H2.
package sqlserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_16LE;

/** One client of the stand-in: TDS 7.0/7.1 messages in, tokens out, statements run on its own H2 connection. */
final class TdsConnection {
    private static final LocalDateTime EPOCH = LocalDateTime.of(1900, 1, 1, 0, 0);
    private static final byte[] COLLATION = {0x09, 0x04, (byte) 0xD0, 0x00, 0x34}; // Latin1_General, cp1252
    private static final Charset CP1252 = Charset.forName("windows-1252");
    private static final Map<Integer, String> PROC_IDS = Map.of(10, "sp_executesql", 11, "sp_prepare",
            12, "sp_execute", 13, "sp_prepexec", 15, "sp_unprepare");
    private static final Pattern PARAM = Pattern.compile("(?<![@\\w])@(\\w+)");
    private static final int DONE = 0xFD, DONEPROC = 0xFE, DONEINPROC = 0xFF;
    private static final int MORE = 0x01, ERROR = 0x02, COUNT = 0x10, ATTENTION = 0x20;

    private final Connection h2;
    private final Socket socket; // null while loading SQL files: then errors throw
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final Map<Integer, String[]> prepared = new HashMap<>(); // handle -> {sql, parameter declarations}
    private boolean tds71 = true, inProc, implicitTransactions;
    private int rowCount, lastDone = -1, handles;

    TdsConnection(Connection h2, Socket socket) {
        this.h2 = h2;
        this.socket = socket;
    }

    /** Runs the statements of a SQL file; the first failing one throws. */
    void script(String sql) throws SQLException {
        execute(sql, Map.of());
        out.reset();
    }

    void serve() throws IOException, SQLException {
        InputStream in = socket.getInputStream();
        while (true) {
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            int type, status;
            do {
                byte[] header = in.readNBytes(8);
                if (header.length < 8) return;
                type = header[0] & 0xFF;
                status = header[1];
                message.write(in.readNBytes(((header[2] & 0xFF) << 8 | header[3] & 0xFF) - 8));
            } while ((status & 1) == 0);
            ByteBuffer p = ByteBuffer.wrap(message.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
            try {
                switch (type) {
                    case 0x10: login(p); break;
                    case 0x01: execute(new String(p.array(), UTF_16LE), Map.of()); break;
                    case 0x03: rpc(p); break;
                    case 0x06: done(DONE, ATTENTION, 0); break;
                    default: throw new IllegalArgumentException("Unsupported TDS message type " + type);
                }
            } catch (RuntimeException e) {
                // Any runtime failure is reported as error 50000, whereas SQL Server reports its
                // own numbered error.
                error(50000, e.toString());
                done(DONE, ERROR, 0);
            }
            inProc = false;
            if (out.size() == 0) done(DONE, 0, 0);
            send(socket.getOutputStream());
        }
    }

    /**
     * No user name or password is read or checked, so every login succeeds, whereas SQL Server
     * rejects unknown logins and wrong passwords.
     */
    private void login(ByteBuffer p) {
        tds71 = p.getInt(4) != 0x70000000;
        String db = new String(p.array(), p.getShort(68) & 0xFFFF, 2 * (p.getShort(70) & 0xFFFF), UTF_16LE);
        // The requested database is only echoed back, and every connection works on the same H2
        // database. SQL Server switches to the named database and fails the login if it does not
        // exist.
        envChange(1, db.isEmpty() ? "master" : db, "master");
        envChange(4, "4096", "4096");
        b(0xE3); s(8); b(7); b(5); out.writeBytes(COLLATION); b(0);
        String product = "Microsoft SQL Server";
        b(0xAD); s(10 + 2 * product.length()); b(1);
        out.writeBytes(tds71 ? new byte[]{0x71, 0, 0, 1} : new byte[]{7, 0, 0, 0}); // big-endian here
        bvar(product);
        out.writeBytes(new byte[]{(byte) (tds71 ? 8 : 7), 0, 0, 0});
        done(DONE, 0, 0);
    }

    // ---- RPC: sp_prepare / sp_execute / sp_executesql / sp_prepexec / sp_unprepare ----

    private void rpc(ByteBuffer p) throws SQLException {
        inProc = true;
        while (p.hasRemaining()) {
            int nameLength = p.getShort() & 0xFFFF, id = nameLength == 0xFFFF ? p.getShort() : -1; // TDS 7.1: ids
            String proc = id >= 0 ? PROC_IDS.getOrDefault(id, "#" + id)
                    : text(p, 2 * nameLength, 0xE7).toString().toLowerCase(Locale.ROOT);
            p.getShort(); // option flags
            List<Object> args = new ArrayList<>();
            while (p.hasRemaining() && (p.get(p.position()) & 0xFF) < 0x80) { // 0x80 (0xFF in TDS 7.2) ends the RPC
                int name = p.get() & 0xFF;
                p.position(p.position() + 2 * name + 1); // parameter name, status
                args.add(value(p));
            }
            if (p.hasRemaining()) p.get();
            call(proc, args);
        }
    }

    private void call(String proc, List<Object> a) throws SQLException {
        Integer handle = null;
        switch (proc) {
            case "sp_prepare":
            case "sp_prepexec":
                handle = ++handles;
                prepared.put(handle, new String[]{(String) a.get(2), (String) a.get(1)});
                if (proc.equals("sp_prepexec")) execute(handle, a.subList(3, a.size()));
                break;
            case "sp_execute":
                execute((Integer) a.get(0), a.subList(1, a.size()));
                break;
            case "sp_executesql":
                execute((String) a.get(0), params(a.size() > 1 ? (String) a.get(1) : "", a.subList(Math.min(2, a.size()), a.size())));
                break;
            case "sp_unprepare":
                prepared.remove(a.get(0));
                break;
            default:
                error(2812, "Could not find stored procedure '" + proc + "'.");
        }
        b(0x79); i(0); // RETURNSTATUS
        if (handle != null) { // the @handle OUTPUT parameter, as RETURNVALUE
            b(0xAC); s(0); bvar("@handle"); b(1); s(0); s(0); b(0x26); b(4); b(4); i(handle);
        }
        done(DONEPROC, 0, 0);
    }

    private void execute(int handle, List<Object> values) throws SQLException {
        String[] p = prepared.get(handle);
        if (p == null) error(8179, "Could not find prepared statement with handle " + handle + ".");
        else execute(p[0], params(p[1], values));
    }

    /** Parameter name (lower case, without @) to value, from declarations like "@P0 nvarchar(4000),@P1 int". */
    private static Map<String, Object> params(String declarations, List<Object> values) {
        Map<String, Object> params = new HashMap<>();
        Matcher d = PARAM.matcher(declarations == null ? "" : declarations);
        for (int i = 0; i < values.size() && d.find(); i++) params.put(d.group(1).toLowerCase(Locale.ROOT), values.get(i));
        return params;
    }

    /** Reads one typed parameter value (the types jTDS sends). */
    private Object value(ByteBuffer p) {
        int type = p.get() & 0xFF;
        switch (type) {
            case 0x26: case 0x6D: case 0x68: case 0x6F: { // INTN, FLTN, BITN, DATETIMN
                p.get();
                int n = p.get() & 0xFF;
                if (n == 0) return null;
                if (type == 0x68) return p.get() != 0;
                if (type == 0x6D) return n == 4 ? (Object) p.getFloat() : (Object) p.getDouble();
                if (type == 0x6F) return n == 4 ? EPOCH.plusDays(p.getShort() & 0xFFFF).plusMinutes(p.getShort() & 0xFFFF)
                        : EPOCH.plusDays(p.getInt()).plusNanos(Math.round(p.getInt() * 10 / 3.0) * 1_000_000L);
                return n == 8 ? (Object) p.getLong() : n == 4 ? p.getInt() : n == 2 ? p.getShort() : p.get() & 0xFF;
            }
            case 0x6A: case 0x6C: { // DECIMALN, NUMERICN
                p.get(); p.get();
                int scale = p.get();
                int n = p.get() & 0xFF;
                if (n == 0) return null;
                int sign = p.get();
                byte[] magnitude = new byte[n - 1];
                for (int k = magnitude.length - 1; k >= 0; k--) magnitude[k] = p.get();
                return new BigDecimal(new BigInteger(sign == 0 ? -1 : 1, magnitude), scale);
            }
            case 0xE7: case 0xEF: case 0xA7: case 0xAF: case 0xA5: case 0xAD: { // (N)(VAR)CHAR, (VAR)BINARY
                p.getShort();
                if (type != 0xA5 && type != 0xAD && tds71) p.position(p.position() + 5);
                int n = p.getShort() & 0xFFFF;
                return n == 0xFFFF ? null : text(p, n, type);
            }
            case 0x27: case 0x2F: case 0x25: case 0x2D: { // short VARCHAR, CHAR, VARBINARY, BINARY
                p.get();
                int n = p.get() & 0xFF;
                return n == 0 ? null : text(p, n, type);
            }
            case 0x23: case 0x63: case 0x22: { // TEXT, NTEXT, IMAGE
                p.getInt();
                if (type != 0x22 && tds71) p.position(p.position() + 5);
                int n = p.getInt();
                return n == 0 ? null : text(p, n, type);
            }
            default:
                throw new IllegalArgumentException("Unsupported parameter type 0x" + Integer.toHexString(type));
        }
    }

    private static Object text(ByteBuffer p, int n, int type) {
        byte[] bytes = new byte[n];
        p.get(bytes);
        if (type == 0xE7 || type == 0xEF || type == 0x63) return new String(bytes, UTF_16LE);
        if (type == 0xA5 || type == 0xAD || type == 0x25 || type == 0x2D || type == 0x22) return bytes;
        return new String(bytes, CP1252);
    }

    // ---- running a batch of T-SQL statements ----

    private void execute(String batch, Map<String, Object> params) throws SQLException {
        boolean skip = false;
        for (String stmt : SqlServerStandIn.split(batch)) {
            if (skip) {
                skip = false;
                continue;
            }
            String u = stmt.toUpperCase(Locale.ROOT);
            try {
                if (u.matches("(?s)IF\\b.*")) {
                    try (PreparedStatement ps = prepare("SELECT CASE WHEN " + stmt.substring(2) + " THEN 1 ELSE 0 END", params);
                         ResultSet rs = ps.executeQuery()) {
                        skip = !rs.next() || rs.getInt(1) != 1;
                    }
                } else if (u.matches("(?s)(BEGIN\\s+TRAN(SACTION)?|COMMIT|ROLLBACK|SET|USE)\\b.*")) {
                    // BEGIN TRANSACTION only turns auto-commit off, and the first COMMIT or
                    // ROLLBACK ends the transaction, so nesting is not counted and @@TRANCOUNT is
                    // only ever 0 or 1. In SQL Server each BEGIN TRANSACTION raises @@TRANCOUNT
                    // and only the outermost COMMIT commits.
                    if (u.startsWith("BEGIN")) h2.setAutoCommit(false);
                    if (u.matches("(?s)(COMMIT|ROLLBACK)\\b.*") && !h2.getAutoCommit()) {
                        if (u.startsWith("COMMIT")) h2.commit(); else h2.rollback();
                        h2.setAutoCommit(!implicitTransactions);
                    }
                    if (u.matches("SET\\s+IMPLICIT_TRANSACTIONS\\s+\\w+")) {
                        implicitTransactions = u.endsWith("ON");
                        h2.setAutoCommit(!implicitTransactions);
                    }
                    rowCount = 0; // other SETs (NOCOUNT, TEXTSIZE...) and USE: ignored
                } else {
                    run(stmt, u, params);
                }
            } catch (SQLException | RuntimeException e) {
                // Any failing statement ends the rest of the batch here. For errors such as a
                // constraint violation, SQL Server ends only that statement and goes on with the
                // next one unless XACT_ABORT is on.
                if (socket == null) throw new SQLException(e.getMessage() + "\nin: " + stmt, e);
                String message = String.valueOf(e instanceof SQLException ? e.getMessage() : e.toString());
                error(number(e), message.replaceFirst("(?s); SQL statement:.*", ""));
                done(inProc ? DONEINPROC : DONE, ERROR, 0);
                return;
            }
        }
    }

    private void run(String stmt, String upper, Map<String, Object> params) throws SQLException {
        try (PreparedStatement ps = prepare(stmt, params)) {
            if (ps.execute()) {
                try (ResultSet rs = ps.getResultSet()) {
                    rowCount = rows(rs, stmt);
                }
                done(inProc ? DONEINPROC : DONE, 0, rowCount);
            } else {
                rowCount = Math.max(ps.getUpdateCount(), 0);
                boolean dml = upper.matches("(?s)(INSERT|UPDATE|DELETE|MERGE)\\b.*");
                done(inProc ? DONEINPROC : DONE, dml ? COUNT : 0, dml ? rowCount : 0);
            }
        }
    }

    /** Session variables and @parameters (bound as ?) filled in, the statement translated for H2. */
    private PreparedStatement prepare(String sql, Map<String, Object> params) throws SQLException {
        sql = sql.replaceAll("(?i)@@ROWCOUNT\\b", "" + rowCount)
                .replaceAll("(?i)@@TRANCOUNT\\b", h2.getAutoCommit() ? "0" : "1")
                .replaceAll("(?i)@@MAX_PRECISION\\b", "38")
                .replaceAll("(?i)@@IDENTITY\\b", "SCOPE_IDENTITY()");
        List<Object> args = new ArrayList<>();
        Matcher m = PARAM.matcher(sql);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String name = m.group(1).toLowerCase(Locale.ROOT);
            if (params.containsKey(name)) {
                args.add(params.get(name));
                m.appendReplacement(sb, "?");
            }
        }
        m.appendTail(sb);
        PreparedStatement ps = h2.prepareStatement(SqlServerStandIn.translate(sb.toString()));
        for (int i = 0; i < args.size(); i++) ps.setObject(i + 1, args.get(i));
        return ps;
    }

    private static int number(Exception e) {
        switch (e instanceof SQLException ? ((SQLException) e).getErrorCode() : 0) {
            case 23505: return 2627;                          // primary key / unique violation
            case 23502: return 515;                           // NULL into NOT NULL
            case 23503: case 23506: return 547;               // foreign key
            case 42102: case 42103: case 42104: return 208;   // invalid object name
            case 42122: return 207;                           // invalid column name
            case 42000: case 42001: return 102;               // syntax
            case 22001: return 8152;                          // string would be truncated
            case 22018: return 245;                           // conversion failed
            case 90022: return 195;                           // not a recognized function
            default: return 50000;
        }
    }

    // ---- tokens ----

    /** COLMETADATA and ROW tokens for a result set; returns its row count. */
    private int rows(ResultSet rs, String sql) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        int n = md.getColumnCount();
        String[] spelled = spelling(sql, n);
        char[] kind = new char[n + 1];
        int[] scale = new int[n + 1];
        b(0x81); s(n);
        for (int c = 1; c <= n; c++) {
            // Every column is declared nullable whatever its definition, whereas SQL Server sends
            // each column's real nullability.
            s(0); s(1); // user type, flags (nullable)
            switch (md.getColumnType(c)) {
                // TINYINT and SMALLINT go out as 4-byte ints and REAL as an 8-byte float, whereas
                // SQL Server sends them as 1-, 2- and 4-byte values, so clients see the wider
                // types.
                case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER:
                    kind[c] = 'I'; b(0x26); b(4); break;
                case Types.BIGINT:
                    kind[c] = 'L'; b(0x26); b(8); break;
                case Types.REAL: case Types.FLOAT: case Types.DOUBLE:
                    kind[c] = 'F'; b(0x6D); b(8); break;
                case Types.DECIMAL: case Types.NUMERIC:
                    int precision = Math.min(Math.max(md.getPrecision(c), 1), 38);
                    scale[c] = Math.min(Math.max(md.getScale(c), 0), precision);
                    kind[c] = 'D'; b(0x6A); b(17); b(precision); b(scale[c]); break;
                case Types.BOOLEAN: case Types.BIT:
                    kind[c] = 'B'; b(0x68); b(1); break;
                case Types.DATE: case Types.TIME: case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE:
                    kind[c] = 'T'; b(0x6F); b(8); break;
                // Every other type, binary columns included, goes out as NVARCHAR text read with
                // getString, whereas SQL Server sends binary data as binary.
                default:
                    kind[c] = 'S'; b(0xE7); s(8000);
                    if (tds71) out.writeBytes(COLLATION);
            }
            String label = md.getColumnLabel(c);
            bvar(label.equalsIgnoreCase(spelled[c]) ? spelled[c] : label);
        }
        int count = 0;
        for (; rs.next(); count++) {
            b(0xD1);
            for (int c = 1; c <= n; c++) {
                switch (kind[c]) {
                    case 'I': { int v = rs.getInt(c); if (rs.wasNull()) b(0); else { b(4); i(v); } break; }
                    case 'L': { long v = rs.getLong(c); if (rs.wasNull()) b(0); else { b(8); l(v); } break; }
                    case 'F': { double v = rs.getDouble(c); if (rs.wasNull()) b(0); else { b(8); l(Double.doubleToLongBits(v)); } break; }
                    case 'B': { boolean v = rs.getBoolean(c); if (rs.wasNull()) b(0); else { b(1); b(v ? 1 : 0); } break; }
                    case 'D': {
                        BigDecimal v = rs.getBigDecimal(c);
                        if (v == null) { b(0); break; }
                        BigInteger unscaled = v.setScale(scale[c], RoundingMode.HALF_UP).unscaledValue();
                        byte[] magnitude = unscaled.abs().toByteArray(); // big-endian
                        b(magnitude.length + 1); b(unscaled.signum() < 0 ? 0 : 1);
                        for (int k = magnitude.length - 1; k >= 0; k--) b(magnitude[k]);
                        break;
                    }
                    case 'T': {
                        Timestamp v = rs.getTimestamp(c);
                        if (v == null) { b(0); break; }
                        LocalDateTime t = v.toLocalDateTime();
                        long days = ChronoUnit.DAYS.between(EPOCH, t.truncatedTo(ChronoUnit.DAYS));
                        long ticks = Math.round(t.toLocalTime().toNanoOfDay() * 3e-7); // 1/300 s
                        if (ticks >= 300 * 86400) { days++; ticks = 0; }
                        b(8); i((int) days); i((int) ticks);
                        break;
                    }
                    default: {
                        String v = rs.getString(c);
                        if (v == null) { s(0xFFFF); break; }
                        // Longer strings are cut to 4000 characters without any warning, whereas
                        // SQL Server sends the whole value.
                        if (v.length() > 4000) v = v.substring(0, 4000);
                        s(2 * v.length()); out.writeBytes(v.getBytes(UTF_16LE));
                    }
                }
            }
        }
        return count;
    }

    private static final Pattern TOKEN = Pattern.compile("(?s)'(?:[^']|'')*'|\\[[^\\]]*]|\\w+|.");

    /** The SELECT list's spelling of each result column's name (index 1..n; SQL Server returns a column's name as the
     *  query spells it, H2 as the table declares it); null where the list does not line up with the columns. */
    private static String[] spelling(String sql, int n) {
        String[] names = new String[n + 1];
        Matcher select = Pattern.compile("(?is)\\s*SELECT\\s+(?:DISTINCT\\s+|TOP\\s+\\d+\\s+)*").matcher(sql);
        if (!select.lookingAt()) return names;
        List<String> items = new ArrayList<>();
        int depth = 0, start = select.end();
        Matcher t = TOKEN.matcher(sql).region(start, sql.length());
        while (t.find() && start >= 0) {
            if (t.group().equals("(")) depth++;
            else if (t.group().equals(")")) depth--;
            else if (depth == 0 && (t.group().equals(",") || t.group().equalsIgnoreCase("FROM"))) {
                items.add(sql.substring(start, t.start()));
                start = t.group().equals(",") ? t.end() : -1;
            }
        }
        if (start >= 0) items.add(sql.substring(start));
        for (int c = 0; c < n && items.size() == n; c++) {
            Matcher name = Pattern.compile("(\\w+)]?\\s*$").matcher(items.get(c));
            if (name.find()) names[c + 1] = name.group(1);
        }
        return names;
    }

    private void error(int number, String message) {
        if (message.length() > 2000) message = message.substring(0, 2000);
        String server = "standin";
        b(0xAA); s(12 + 2 * message.length() + 2 * server.length());
        // The state is always 1 and the severity always 16, whereas SQL Server varies both with
        // the error.
        i(number); b(1); b(16); // state, class
        s(message.length()); out.writeBytes(message.getBytes(UTF_16LE));
        // The server name is fixed, the procedure is empty and the line is always 1, whereas SQL
        // Server gives the line of the failing statement.
        bvar(server); bvar(""); s(1); // procedure, line
    }

    private void envChange(int type, String newValue, String oldValue) {
        b(0xE3); s(3 + 2 * (newValue.length() + oldValue.length())); b(type); bvar(newValue); bvar(oldValue);
    }

    /** DONE / DONEPROC / DONEINPROC, marked "more"; send() unmarks the last one of the response. */
    private void done(int token, int status, int count) {
        b(token);
        lastDone = out.size();
        s(status | MORE); s(0); i(count);
    }

    private void send(OutputStream os) throws IOException {
        byte[] data = out.toByteArray();
        out.reset();
        if (lastDone >= 0) data[lastDone] &= ~MORE;
        lastDone = -1;
        int at = 0, id = 1;
        do {
            // Packets hold at most 4096 bytes, the size announced at login, whatever packet size
            // the client asked for, whereas SQL Server uses the negotiated size.
            int n = Math.min(4096 - 8, data.length - at);
            boolean last = at + n == data.length;
            os.write(new byte[]{4, (byte) (last ? 1 : 0), (byte) ((n + 8) >> 8), (byte) (n + 8), 0, 0, (byte) id++, 0});
            os.write(data, at, n);
            at += n;
        } while (at < data.length);
        os.flush();
    }

    private void b(int v) { out.write(v); }
    private void s(int v) { b(v); b(v >> 8); }
    private void i(int v) { s(v); s(v >> 16); }
    private void l(long v) { i((int) v); i((int) (v >> 32)); }
    private void bvar(String v) { b(v.length()); out.writeBytes(v.getBytes(UTF_16LE)); }
}
