// Stand-in for SQL Server's handling of a T-SQL batch (part of the TsqlDriver stand-in): splits a
// batch into statements and rewrites for H2 (MSSQLServer mode) only what H2 lacks:
// - statements with no semicolons between them: a DECLARE or a SET @variable ends where the next
//   statement begins; DECLARE @a T, @b T becomes SET @a = NULL, SET @b = NULL (H2 session variables);
// - geography::Point(lat, lng, srid) and x.STDistance(y), as the H2 functions that TsqlDriver registers;
// - INSERT INTO T values(...) with no column list, which in SQL Server leaves out the identity column;
// - WITH C AS(SELECT ..., RN = ROW_NUMBER() OVER(...) FROM T) DELETE FROM C WHERE ..., as a delete of
//   the rows of T whose row number matches.
// A batch of one statement is prepared by H2 itself; a longer one runs its statements in order, each
// with its share of the ? parameters, and answers with the last result set or the first update count.
package standin.sqlserver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TsqlBatch {

    private static final List<String> STATEMENTS = Arrays.asList("DECLARE", "SET", "SELECT", "INSERT", "UPDATE", "DELETE", "WITH");
    private static final Pattern DECLARE = Pattern.compile("\\s*DECLARE\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern VARIABLE = Pattern.compile("@\\w+");
    private static final Pattern POINT = Pattern.compile("geography\\s*::\\s*Point\\s*\\(", Pattern.CASE_INSENSITIVE);
    private static final Pattern STDISTANCE = Pattern.compile("(@?[\\w.]+)\\.STDistance\\s*\\(", Pattern.CASE_INSENSITIVE);
    private static final Pattern INSERT_VALUES = Pattern.compile("\\s*INSERT\\s+INTO\\s+(\\w+)\\s*(?=VALUES\\b)", Pattern.CASE_INSENSITIVE);
    private static final Pattern CTE_DELETE = Pattern.compile(
            "\\s*WITH\\s+(\\w+)\\s+AS\\s*\\(\\s*SELECT\\s+(.*)\\bFROM\\s+(\\w+)\\s*\\)\\s*DELETE\\s+FROM\\s+\\1\\b(.*)",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern ALIAS_ROW_NUMBER = Pattern.compile(
            "(\\w+)\\s*=\\s*(ROW_NUMBER\\s*\\(\\s*\\)\\s*OVER\\s*\\([^)]*\\))", Pattern.CASE_INSENSITIVE);

    private final Connection h2;
    private final List<String> statements = new ArrayList<String>();
    private final Map<Integer, Object[]> parameters = new HashMap<Integer, Object[]>();

    TsqlBatch(String sql, Connection h2) throws SQLException {
        this.h2 = h2;
        for (String statement : split(sql)) {
            rewrite(statement);
        }
    }

    boolean isSingle() {
        return statements.size() == 1;
    }

    String single() {
        return statements.get(0);
    }

    // H2's own statement for one statement; for more, one that keeps the parameters for run().
    PreparedStatement prepare() throws SQLException {
        if (isSingle()) {
            return h2.prepareStatement(single());
        }
        // A batch of several statements only handles indexed setters, executeQuery, executeUpdate
        // and close; any other JDBC call throws here, where a driver's statement would answer it.
        return (PreparedStatement) Proxy.newProxyInstance(TsqlBatch.class.getClassLoader(), new Class<?>[]{PreparedStatement.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String name = method.getName();
                if (method.getDeclaringClass() == Object.class) {
                    return TsqlDriver.call(method, this, args);
                }
                if (name.startsWith("set") && args != null && args.length >= 2 && args[0] instanceof Integer) {
                    parameters.put((Integer) args[0], new Object[]{method, args});
                    return null;
                }
                if (name.equals("executeQuery") && args == null) {
                    return executeQuery();
                }
                if (name.equals("executeUpdate") && args == null) {
                    return executeUpdate();
                }
                if (name.equals("close")) {
                    return null;
                }
                throw new SQLFeatureNotSupportedException(name);
            }
        });
    }

    ResultSet executeQuery() throws SQLException {
        ResultSet last = null;
        int parameter = 0;
        for (String statement : statements) {
            PreparedStatement ps = h2.prepareStatement(statement);
            parameter = bind(ps, parameter);
            if (ps.execute()) {
                last = ps.getResultSet();
            }
        }
        if (last == null) {
            throw new SQLException("The executeQuery method must return a result set.");
        }
        return last;
    }

    int executeUpdate() throws SQLException {
        int count = -1;
        int parameter = 0;
        for (String statement : statements) {
            PreparedStatement ps = h2.prepareStatement(statement);
            parameter = bind(ps, parameter);
            if (!ps.execute() && count < 0) {
                count = ps.getUpdateCount();
            }
        }
        return Math.max(count, 0);
    }

    // Gives ps the batch's parameters after the first `done`; answers how many are used then.
    private int bind(PreparedStatement ps, int done) throws SQLException {
        int count = ps.getParameterMetaData().getParameterCount();
        for (int i = 1; i <= count; i++) {
            Object[] set = parameters.get(done + i);
            if (set != null) {
                Object[] args = ((Object[]) set[1]).clone();
                args[0] = i;
                try {
                    TsqlDriver.call((Method) set[0], ps, args);
                } catch (SQLException | RuntimeException e) {
                    throw e;
                } catch (Throwable e) {
                    throw new SQLException(e);
                }
            }
        }
        return done + count;
    }

    // Statements end at a semicolon; a DECLARE or SET @variable also ends where the next one begins.
    private static List<String> split(String sql) {
        List<String> out = new ArrayList<String>();
        int start = 0;
        int depth = 0;
        boolean variable = false;
        for (int i = 0; i < sql.length(); i++) {
            char ch = sql.charAt(i);
            if (ch == '\'' || sql.startsWith("--", i)) {
                i = skip(sql, i);
            } else if (ch == '(') {
                depth++;
            } else if (ch == ')') {
                depth--;
            } else if (ch == ';' && depth == 0) {
                add(out, sql.substring(start, i));
                start = i + 1;
                variable = false;
            } else if (depth == 0 && Character.isLetter(ch) && (i == 0 || !isWord(sql.charAt(i - 1)))) {
                int end = i;
                while (end < sql.length() && isWord(sql.charAt(end))) {
                    end++;
                }
                String word = sql.substring(i, end).toUpperCase();
                boolean setsVariable = word.equals("DECLARE") || (word.equals("SET") && sql.substring(end).trim().startsWith("@"));
                if (setsVariable || (variable && STATEMENTS.contains(word))) {
                    add(out, sql.substring(start, i));
                    start = i;
                    variable = setsVariable;
                }
                i = end - 1;
            }
        }
        add(out, sql.substring(start));
        return out;
    }

    private static void add(List<String> out, String statement) {
        if (!statement.replaceAll("--[^\n]*", "").trim().isEmpty()) {
            out.add(statement.trim());
        }
    }

    private static boolean isWord(char ch) {
        return Character.isLetterOrDigit(ch) || ch == '_' || ch == '@' || ch == '#' || ch == '$';
    }

    // Index of the last character of the string literal or line comment that starts at i.
    private static int skip(String sql, int i) {
        if (sql.charAt(i) == '\'') {
            int end = sql.indexOf('\'', i + 1);
            return end < 0 ? sql.length() : end;
        }
        int end = sql.indexOf('\n', i);
        return end < 0 ? sql.length() : end;
    }

    // Index of the parenthesis that closes the one at open.
    private static int closing(String sql, int open) {
        int depth = 0;
        for (int i = open; i < sql.length(); i++) {
            char ch = sql.charAt(i);
            if (ch == '\'' || sql.startsWith("--", i)) {
                i = skip(sql, i);
            } else if (ch == '(') {
                depth++;
            } else if (ch == ')' && --depth == 0) {
                return i;
            }
        }
        return sql.length();
    }

    private void rewrite(String s) throws SQLException {
        Matcher m;
        // Every @name in a DECLARE is set to NULL, including one in an initial value. SQL Server
        // instead gives a declared variable its initializer.
        if (DECLARE.matcher(s).lookingAt()) {
            m = VARIABLE.matcher(s);
            while (m.find()) {
                statements.add("SET " + m.group() + " = NULL");
            }
            return;
        }
        s = POINT.matcher(s).replaceAll("GEOGRAPHY_POINT(");
        while ((m = STDISTANCE.matcher(s)).find()) {
            int close = closing(s, m.end() - 1);
            s = s.substring(0, m.start()) + "STDISTANCE(" + m.group(1) + ", " + s.substring(m.end(), close) + s.substring(close);
        }
        m = INSERT_VALUES.matcher(s);
        if (m.lookingAt()) {
            s = s.substring(0, m.end(1)) + columnsWithoutIdentity(m.group(1)) + s.substring(m.end(1));
        }
        m = CTE_DELETE.matcher(s);
        if (m.matches()) {
            String select = ALIAS_ROW_NUMBER.matcher(m.group(2)).replaceAll("$2 AS $1");
            s = "DELETE FROM " + m.group(3) + " WHERE _ROWID_ IN (SELECT ROWID_ FROM (SELECT _ROWID_ AS ROWID_, " + select
                    + " FROM " + m.group(3) + ") " + m.group(1) + m.group(4) + ")";
        }
        statements.add(s);
    }

    // " (a, b, ...)": the columns of the table but its identity column, or "" when it has none.
    private String columnsWithoutIdentity(String table) throws SQLException {
        PreparedStatement ps = h2.prepareStatement("SELECT COLUMN_NAME, IS_IDENTITY FROM INFORMATION_SCHEMA.COLUMNS "
                + "WHERE UPPER(TABLE_NAME) = UPPER(?) ORDER BY ORDINAL_POSITION");
        ps.setString(1, table);
        ResultSet rs = ps.executeQuery();
        StringBuilder columns = new StringBuilder();
        boolean identity = false;
        while (rs.next()) {
            if (rs.getString(2).equals("YES")) {
                identity = true;
            } else {
                columns.append(columns.length() == 0 ? " (" : ", ").append(rs.getString(1));
            }
        }
        ps.close();
        return identity ? columns + ") " : "";
    }
}
