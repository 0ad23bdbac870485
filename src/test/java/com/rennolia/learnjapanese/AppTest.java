package com.rennolia.learnjapanese;

import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.design.widget.NavigationView;

import com.rennolia.learnjapanese.activity.MainActivity;
import com.rennolia.learnjapanese.model.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * What the tests share: the app started as the launcher starts it, the media players that it
 * creates, every source of which plays for two minutes, and its downloads, which wait until a
 * test runs them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * In creation order, so players.get(n) is the nth player the app made.
     */
    protected final List<ShadowMediaPlayer> players = new ArrayList<>();
    private final PausedExecutorService downloads = new PausedExecutorService();
    private final List<ServerSocket> servers = new ArrayList<>();

    @Before
    public void recordPlayers() {
        // Every source reports 120000 ms, two minutes, with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // AsyncTasks queue on this paused executor and run only in download().
        ShadowPausedAsyncTask.overrideExecutor(downloads);
    }

    @After
    public void stopServers() throws IOException {
        // Closing a server makes its blocked accept throw, which ends its thread's loop.
        for (ServerSocket server : servers) {
            server.close();
        }
    }

    /** Runs the downloads started so far, then hands their ends to the screen. */
    protected void download() {
        downloads.runAll();
        // The tasks' completions are posted to the main looper, so they run only once it is idled.
        idle();
    }

    /**
     * The URL of a server on this machine that answers each request with body. One that drops
     * announces twice that length and resets the connection after body, as a lost network does.
     */
    protected String serve(byte[] body, boolean drop) throws IOException {
        // Port 0 picks a free port; binding to loopback keeps it off the network.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        servers.add(server);
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads up to the blank line that ends the headers; the request is not
                    // checked, so any path gets body.
                    for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                    }
                    OutputStream response = socket.getOutputStream();
                    // With drop the announced length is double what is sent, so the client still
                    // waits for data when the connection ends.
                    response.write(("HTTP/1.1 200 OK\r\nConnection: close\r\nContent-Length: "
                            + body.length * (drop ? 2 : 1) + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    response.write(body);
                    response.flush();
                    // A zero linger makes the close send a reset in place of a normal end; without
                    // drop the socket closes normally.
                    socket.setSoLinger(drop, 0);
                } catch (IOException closed) {
                }
            }
        });
        // A daemon thread cannot keep the test JVM running if a server is left open.
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/audio.mp3";
    }

    /** Changes the app's copied database, as a later version of its data would. */
    protected static void update(MainActivity main, String sql, Object... args) {
        // Opens the copy in the app's databases folder, which exists only once MainActivity has
        // started.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                main.getDatabasePath("japanese_with_anna_v1.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql, args);
        db.close();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Global global() {
        return (Global) RuntimeEnvironment.getApplication();
    }

    protected static MainActivity startMain() {
        // setup takes the activity from create to visible; idle then runs what it posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * Drives the same menu action a tap would, then lets the posted work run.
     */
    protected static void selectDrawerItem(MainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** The source that a player of the screen is playing now, or null. */
    protected DataSource playing() {
        // The first started player in creation order wins; null means nothing plays.
        for (ShadowMediaPlayer player : players) {
            if (player.getState() == ShadowMediaPlayer.State.STARTED) {
                return player.getDataSource();
            }
        }
        return null;
    }

    protected static DataSource source(String path) {
        return DataSource.toDataSource(path);
    }
}
