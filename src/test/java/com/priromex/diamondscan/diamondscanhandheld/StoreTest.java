package com.priromex.diamondscan.diamondscanhandheld;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.priromex.diamondscan.diamondscanhandheld.Activity.ActivityMain;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import sqlserver.SqlServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A test against the SQL Server stand-in, started fresh for each test with the schema,
 * data/store.sql and the test's own data files; the app's settings point at it.
 * Tasks run as soon as they are set up; idle() delivers their results.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreTest {
    /**
     * A new server for each test, started in startStore and closed in stopStore.
     */
    protected SqlServerStandIn mServer;

    /** Extra files under src/test/resources/data */
    protected String[] data() {
        return new String[0];
    }

    @Before
    public void startStore() throws Exception {
        List<Path> files = new ArrayList<>();
        // The schema goes first so its tables exist before any rows are loaded. A test's own files
        // go last, so they can build on the rows in store.sql.
        files.add(Paths.get("src/main/sql/schema.sql"));
        files.add(Paths.get("src/test/resources/data/store.sql"));
        for (String file : data())
            files.add(Paths.get("src/test/resources/data", file));
        mServer = SqlServerStandIn.start(0, files.toArray(new Path[0]));
        // Settings take the port the server reports, not a fixed one.
        setServer("127.0.0.1", mServer.getPort());
        // Background work then runs at once on the calling thread. Its results are still posted to
        // the main looper, so idle() must follow.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // snackbars queue in a static manager whose timeouts end with each test's looper: start it afresh
        Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
    }

    @After
    public void stopStore() {
        mServer.close();
    }

    protected static void setServer(String server, int port) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server", server).putString("port", String.valueOf(port))
                .putString("database", "store").putString("user", "sa").putString("password", "sa").commit();
    }

    /**
     * Runs everything posted to the main looper, including task results.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call starts a new ActivityMain. Check getStaff() to see whether sign-in worked.
     */
    protected static ActivityMain signIn(String password) {
        ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
        ((EditText) main.findViewById(R.id.passwordEditText)).setText(password);
        main.findViewById(R.id.goButton).performClick();
        idle();
        return main;
    }

    /** Starts the activity that from started last, as Android would */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // This is null if nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The first column of the first row, read straight from the database */
    protected Object value(String sql, Object... args) throws Exception {
        // Reads through the server's own H2 connection, not through the app.
        try (Connection h2 = mServer.h2(); PreparedStatement statement = h2.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++)
                statement.setObject(i + 1, args[i]);
            ResultSet rs = statement.executeQuery();
            // Null means either no row or an SQL NULL in the first column; callers can't tell
            // which.
            return rs.next() ? rs.getObject(1) : null;
        }
    }
}
