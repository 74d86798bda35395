package com.vallafen.all;

import android.os.StrictMode;
import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;

public class ConnectionClass {

    // The screens query from the UI thread, so the network is allowed there.
    // Driver, URL, user and password come from the sql.* system properties.
    public Connection CONN() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection conn = null;
        try {
            // Loading the class registers the driver with DriverManager. Each sql.* property falls
            // back to the default shown when it is unset.
            Class.forName(System.getProperty("sql.driver", "net.sourceforge.jtds.jdbc.Driver"));
            conn = DriverManager.getConnection(System.getProperty("sql.url", "jdbc:jtds:sqlserver://localhost:1433/vallafen"),
                    System.getProperty("sql.user", ""), System.getProperty("sql.password", ""));
        } catch (Exception e) {
            // Any failure is only logged, so the method returns null and every caller must check
            // for it.
            Log.e("ConnectionClass", "CONN", e);
        }
        return conn;
    }
}
