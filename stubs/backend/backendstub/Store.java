// Stand-in for BigQuery's storage and SQL engine: an in-memory SQLite database (sqlite-jdbc)
// holding the oaftools tables, which runs each job's GoogleSQL after one small rewrite.
//
// The only rewrite: named query parameters (@name) become JDBC '?' placeholders, bound in order
// of appearance with the value of the name. Everything else the app's statements use -
// backtick-quoted project.dataset.table names and columns, UNION ALL, BETWEEN on 'yyyy-MM-dd'
// text, ORDER BY ... LIMIT, INSERT ... VALUES - is SQL that SQLite runs as it is.
package backendstub;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Store implements AutoCloseable {

    /** A result column: its name and BigQuery type (STRING, INTEGER, FLOAT, NUMERIC, BOOLEAN). */
    record Column(String name, String type) {}

    /** columns and rows for a query; columns empty and affectedRows set for DML. */
    record Result(String statementType, List<Column> columns, List<List<String>> rows, long affectedRows) {
        boolean isQuery() { return statementType.equals("SELECT") || statementType.equals("WITH"); }
    }

    private final Connection conn;

    Store() throws SQLException {
        // The driver itself, not DriverManager: tests in another Robolectric sandbox (another class
        // loader) would find only the first sandbox's registered driver, which they may not use.
        conn = new org.sqlite.JDBC().connect("jdbc:sqlite::memory:", new java.util.Properties());
        runScript(Schema.DDL);
    }

    Connection connection() { return conn; }

    /** Runs every ';'-separated statement of a script (quotes and -- comments respected). */
    synchronized void runScript(String script) throws SQLException {
        try (Statement st = conn.createStatement()) {
            for (String sql : splitStatements(script)) {
                st.execute(sql);
            }
        }
    }

    /** Runs one GoogleSQL statement with named parameters (name without '@' -> Java value). */
    synchronized Result run(String googleSql, Map<String, Object> params) throws SQLException {
        List<String> names = new ArrayList<>();
        String sql = namedToPositional(googleSql, names);
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < names.size(); i++) {
                if (!params.containsKey(names.get(i))) {
                    throw new SQLException("Query parameter '" + names.get(i) + "' not found");
                }
                ps.setObject(i + 1, params.get(names.get(i)));
            }
            String type = firstKeyword(googleSql);
            if (!ps.execute()) {
                return new Result(type, List.of(), List.of(), ps.getUpdateCount());
            }
            try (ResultSet rs = ps.getResultSet()) {
                ResultSetMetaData md = rs.getMetaData();
                List<Column> columns = new ArrayList<>();
                for (int c = 1; c <= md.getColumnCount(); c++) {
                    columns.add(new Column(md.getColumnLabel(c), bigQueryType(md.getColumnTypeName(c))));
                }
                List<List<String>> rows = new ArrayList<>();
                while (rs.next()) {
                    List<String> row = new ArrayList<>();
                    for (int c = 1; c <= columns.size(); c++) {
                        row.add(rs.getString(c));
                    }
                    rows.add(row);
                }
                return new Result(type, columns, rows, 0);
            }
        }
    }

    @Override
    public synchronized void close() throws SQLException {
        conn.close();
    }

    /** Replaces each @name outside quotes and comments by '?', collecting the names in order. */
    static String namedToPositional(String sql, List<String> namesOut) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < sql.length()) {
            int skip = skipQuotedOrComment(sql, i);
            if (skip > i) {
                out.append(sql, i, skip);
                i = skip;
            } else if (sql.charAt(i) == '@' && i + 1 < sql.length()
                    && Character.isJavaIdentifierStart(sql.charAt(i + 1))) {
                int end = i + 1;
                while (end < sql.length() && Character.isJavaIdentifierPart(sql.charAt(end))) end++;
                namesOut.add(sql.substring(i + 1, end));
                out.append('?');
                i = end;
            } else {
                out.append(sql.charAt(i++));
            }
        }
        return out.toString();
    }

    static List<String> splitStatements(String script) {
        List<String> statements = new ArrayList<>();
        int start = 0, i = 0;
        while (i <= script.length()) {
            int skip = i < script.length() ? skipQuotedOrComment(script, i) : i;
            if (skip > i) {
                i = skip;
            } else if (i == script.length() || script.charAt(i) == ';') {
                String stmt = script.substring(start, i).trim();
                if (!stmt.replaceAll("(?m)^\\s*--.*$", "").isBlank()) statements.add(stmt);
                start = ++i;
            } else {
                i++;
            }
        }
        return statements;
    }

    /** If a quoted text ('...', "...", `...`) or a -- comment starts at i, the index after it. */
    private static int skipQuotedOrComment(String s, int i) {
        char c = s.charAt(i);
        if (c == '\'' || c == '"' || c == '`') {
            int j = i + 1;
            while (j < s.length()) {
                if (s.charAt(j) == c) return j + 1;
                j++;
            }
            return s.length();
        }
        if (c == '-' && s.startsWith("--", i)) {
            int nl = s.indexOf('\n', i);
            return nl < 0 ? s.length() : nl;
        }
        return i;
    }

    private static String firstKeyword(String sql) {
        String t = sql.stripLeading().replaceAll("^\\(+", "");
        int end = 0;
        while (end < t.length() && Character.isLetter(t.charAt(end))) end++;
        return t.substring(0, end).toUpperCase(Locale.ROOT);
    }

    private static String bigQueryType(String sqliteType) {
        String t = sqliteType == null ? "" : sqliteType.toUpperCase(Locale.ROOT);
        if (t.contains("INT")) return "INTEGER";
        if (t.contains("REAL") || t.contains("FLOA") || t.contains("DOUB")) return "FLOAT";
        if (t.contains("NUM") || t.contains("DEC")) return "NUMERIC";
        if (t.contains("BOOL")) return "BOOLEAN";
        return "STRING";
    }
}
