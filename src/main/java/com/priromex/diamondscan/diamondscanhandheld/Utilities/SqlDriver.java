package com.priromex.diamondscan.diamondscanhandheld.Utilities;

import android.content.SharedPreferences;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The shared connection of the Database/ classes and the fragments.
 * It reopens on the next getInstance() after close().
 */
public class SqlDriver {
    private static SqlDriver sInstance;
    private static SharedPreferences sPrefs;
    private Connection mConnection;

    /**
     * Hands over the connection settings at start; the next getInstance() connects with them
     */
    public static synchronized void setPreferences(SharedPreferences prefs) {
        sPrefs = prefs;
        sInstance = null;
    }

    public static synchronized SqlDriver getInstance() throws SQLException {
        if (sInstance == null || sInstance.mConnection.isClosed()) {
            SqlDriver driver = new SqlDriver();
            driver.mConnection = SqlDriver_v2.connect(sPrefs);
            sInstance = driver;
        }
        return sInstance;
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        return mConnection.prepareStatement(sql);
    }

    public void close() throws SQLException {
        mConnection.close();
    }
}
