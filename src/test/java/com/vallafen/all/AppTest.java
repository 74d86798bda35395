package com.vallafen.all;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh copy of the test Firebase tree and a fresh SQL Server stand-in database
 * loaded with src/test/resources/test.sql.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void useTestData() throws IOException {
        // Each test writes to a temporary copy, so its changes never reach firebase.json or the
        // next test.
        File tree = File.createTempFile("firebase", ".json");
        tree.deleteOnExit();
        Files.copy(new File("src/test/resources/firebase.json").toPath(), tree.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.setProperty("firebase.database.file", tree.getPath());
        System.setProperty("firebase.storage.dir", "stubs/data/storage");
        System.setProperty("sql.driver", "standin.sqlserver.TsqlDriver");
        // A random UUID gives every test its own database, so rows inserted in one test never show
        // in another.
        System.setProperty("sql.url", "jdbc:tsqlstub:" + UUID.randomUUID() + ";data=src/test/resources/test.sql");
    }

    /** Starts a screen the way the app does: with the extras of the intent that opens it. */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass sets only the target component and keeps the extras of the given intent.
        return Robolectric.buildActivity(screen, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    /** The next screen that the activity opened (permission requests passed over). */
    static Intent next(Activity activity) {
        Intent next;
        // Intents with no component, such as permission requests, are skipped, and null is
        // returned once none are left.
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper until the work of a background thread shows (10 s at most). */
    static boolean await(BooleanSupplier done) throws InterruptedException {
        // 400 turns × 25 ms gives 10 s, and the main looper is run each turn so that results
        // posted by the background thread are handled.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        // The condition is checked once more, so the state after the last turn is what gets
        // returned.
        return done.getAsBoolean();
    }

    /** Changes the SQL Server stand-in's data as the store's side would. */
    static void sql(String update) throws Exception {
        // Each call opens a new connection and closes it when the update is done.
        try (Connection con = new ConnectionClass().CONN()) {
            con.createStatement().executeUpdate(update);
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String texts(Activity activity) {
        return Start.texts(activity.getWindow().getDecorView());
    }
}
