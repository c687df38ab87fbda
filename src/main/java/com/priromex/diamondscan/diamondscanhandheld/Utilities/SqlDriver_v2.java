package com.priromex.diamondscan.diamondscanhandheld.Utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * One connection to the store's SQL Server, opened with the connection settings.
 * Each SqlTask opens its own and closes it when done.
 */
public class SqlDriver_v2 {
    private Connection mConnection;

    public SqlDriver_v2(Context context) throws SQLException {
        mConnection = connect(PreferenceManager.getDefaultSharedPreferences(context));
    }

    static Connection connect(SharedPreferences prefs) throws SQLException {
        String url = "jdbc:jtds:sqlserver://" + prefs.getString("server", "") + ":"
                + prefs.getString("port", "1433") + "/" + prefs.getString("database", "");
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
        } catch (ClassNotFoundException ex) {
            throw new SQLException(ex);
        }
        return DriverManager.getConnection(url, prefs.getString("user", ""), prefs.getString("password", ""));
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        return mConnection.prepareStatement(sql);
    }

    public void close() throws SQLException {
        mConnection.close();
    }
}
