// Stand-in for the Microsoft SQL Server that the app reaches through jTDS: a JDBC driver for URLs
// jdbc:tsqlstub:<name>[;data=<path to .sql file>]. Each name is an in-memory H2 database in
// MSSQLServer mode; when it is new, the classpath /schema.sql (T-SQL) is run on it, then the data
// file if given. The app's T-SQL is handed to H2 through TsqlBatch, which rewrites what H2 lacks.
// It registers itself when loaded, so ConnectionClass's Class.forName is all it needs.
package standin.sqlserver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public class TsqlDriver implements Driver {

    private static final String PREFIX = "jdbc:tsqlstub:";
    private static final double EARTH_RADIUS = 6371008.8;

    static {
        try {
            DriverManager.registerDriver(new TsqlDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String[] parts = url.substring(PREFIX.length()).split(";");
        String data = null;
        for (int i = 1; i < parts.length; i++) {
            if (parts[i].startsWith("data=")) {
                data = parts[i].substring("data=".length());
            }
        }
        Connection h2 = new org.h2.Driver().connect("jdbc:h2:mem:" + parts[0] + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1", new Properties());
        create(h2, data);
        return wrap(h2);
    }

    // Runs the schema and the data file on a database that has no tables yet.
    private static synchronized void create(Connection h2, String data) throws SQLException {
        Statement st = h2.createStatement();
        ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'");
        rs.next();
        if (rs.getInt(1) > 0) {
            return;
        }
        st.execute("CREATE ALIAS IF NOT EXISTS GEOGRAPHY_POINT FOR 'standin.sqlserver.TsqlDriver.point'");
        st.execute("CREATE ALIAS IF NOT EXISTS STDISTANCE FOR 'standin.sqlserver.TsqlDriver.distance'");
        try {
            new TsqlBatch(new String(TsqlDriver.class.getResourceAsStream("/schema.sql").readAllBytes(), StandardCharsets.UTF_8), h2).executeUpdate();
            if (data != null) {
                new TsqlBatch(new String(Files.readAllBytes(Paths.get(data)), StandardCharsets.UTF_8), h2).executeUpdate();
            }
        } catch (java.io.IOException e) {
            throw new SQLException(e);
        }
    }

    // The connection is H2's, except that the statements it makes take T-SQL.
    private static Connection wrap(final Connection h2) {
        return (Connection) Proxy.newProxyInstance(TsqlDriver.class.getClassLoader(), new Class<?>[]{Connection.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getName().equals("prepareStatement") && args.length == 1) {
                    return new TsqlBatch((String) args[0], h2).prepare();
                }
                if (method.getName().equals("createStatement") && args == null) {
                    return statement(h2.createStatement(), h2);
                }
                return call(method, h2, args);
            }
        });
    }

    private static Statement statement(final Statement st, final Connection h2) {
        return (Statement) Proxy.newProxyInstance(TsqlDriver.class.getClassLoader(), new Class<?>[]{Statement.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                boolean query = method.getName().equals("executeQuery");
                if ((query || method.getName().equals("executeUpdate")) && args.length == 1) {
                    TsqlBatch batch = new TsqlBatch((String) args[0], h2);
                    if (batch.isSingle()) {
                        return call(method, st, new Object[]{batch.single()});
                    }
                    return query ? batch.executeQuery() : (Object) batch.executeUpdate();
                }
                return call(method, st, args);
            }
        });
    }

    static Object call(Method method, Object target, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    // geography::Point(lat, lng, srid), kept as its well-known text "POINT (lng lat)".
    public static String point(double lat, double lng, int srid) {
        return "POINT (" + lng + " " + lat + ")";
    }

    // a.STDistance(b) for two points: the great-circle distance in metres.
    public static Double distance(String a, String b) {
        if (a == null || b == null) {
            return null;
        }
        String[] p = a.substring(a.indexOf('(') + 1, a.indexOf(')')).trim().split("\\s+");
        String[] q = b.substring(b.indexOf('(') + 1, b.indexOf(')')).trim().split("\\s+");
        double lat1 = Math.toRadians(Double.parseDouble(p[1]));
        double lat2 = Math.toRadians(Double.parseDouble(q[1]));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(Double.parseDouble(q[0]) - Double.parseDouble(p[0]));
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
