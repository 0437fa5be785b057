/*
 * Shared setup for Robolectric tests of GalviDorActivity. Each test starts from a paused
 * choreographer, a fresh Picasso, the MAIN status and the US locale, then builds the activity
 * through start and drives it with idle, waitFor, click and type, while the main looper runs only
 * when told to. Helpers also serve files over local HTTP, write storage objects and remote-config
 * files, and point the matching system properties at them. tearDown clears those properties, stops
 * every server and destroys the activity. Any helper that reads activity needs start to have run
 * first.
 */
package galvidor.namtao.duoihinhbatchu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a phone would, with the stand-ins' settings pointing at this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    Application app;
    GalviDorActivity activity;
    ActivityController<GalviDorActivity> controller;
    /**
     * Every server made by serve is kept here, so tearDown can stop them even when a test fails
     * midway.
     */
    final List<HttpServer> servers = new ArrayList<>();
    final AtomicInteger requests = new AtomicInteger();

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        // While paused, frame callbacks run only as idle moves the looper clock, so animations
        // advance exactly with the test's steps.
        ShadowChoreographer.setPaused(true);
        // Every data source reports a length of 1000 ms and no preparation delay, so sounds
        // prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Clearing Picasso's static singleton keeps an instance tied to an earlier test's
        // application out of this test.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".com.squareup.picasso").close();
        // currentStatus is static and outlives each activity, so it is reset here. Otherwise a
        // test would begin in whatever state the previous test left.
        GalviDorActivity.currentStatus = GalviDorActivity.Status.MAIN;
        RewardedAd.watchedToEnd = true;
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDownHost() {
        System.clearProperty("database.seed");
        System.clearProperty("storage.root");
        System.clearProperty("remoteconfig.file");
        for (HttpServer server : servers) server.stop(0);
        // controller is null when a test failed before start. When it is set, the lifecycle is run
        // down in the order pause, stop, destroy.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("galvidor", 0);
    }

    GalviDorActivity start(Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the returned activity is
        // already on screen.
        controller = Robolectric.buildActivity(GalviDorActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    /**
     * The same launch intent as start() with the extra from=notification added. In MenuTest this
     * extra opens the template question screen.
     */
    Intent notificationTap() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, GalviDorActivity.class)
                .putExtra("from", "notification");
    }

    GalviDorActivity start() {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, GalviDorActivity.class));
    }

    /**
     * Moves the clock in small steps, so that what each step posts runs in its time.
     */
    void idle(long millis) {
        shadowOf(getMainLooper()).idle();
        // idle(1000) runs the ready tasks, then takes 100 steps of ten milliseconds each. A value
        // under 10, such as 5, still takes one step.
        for (long step = 0; step < millis; step += 10) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Lets the main looper and the app's worker threads run until the condition holds.
     */
    void waitFor(BooleanSupplier condition) {
        // The ten-second limit is wall time, because worker threads such as downloads run in real
        // time. Each pass also moves the looper clock by 50 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Play, then Ready, up to the open board of the current level.
     */
    void play() {
        // Both lists load off the main thread, so Play is tapped only once both exist. The pauses
        // let each screen change finish before the next tap.
        waitFor(() -> activity.lstGalviDor != null && activity.lstExtend != null);
        idle(1000);
        click(R.id.iv_playMain_xb);
        idle(1500);
        click(R.id.iv_ready);
        idle(1500);
        assertTrue(GalviDorActivity.currentStatus == GalviDorActivity.Status.OPEN);
    }

    void click(int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    void clickDialog(int id) {
        assertTrue(ShadowDialog.getLatestDialog().findViewById(id).performClick());
    }

    Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Taps each letter's first free key on the keyboard grid.
     */
    void type(String letters) {
        type(letters, activity.gv_keyboard_xb);
    }

    void type(String letters, GridView grid) {
        for (char letter : letters.toCharArray()) {
            int key = -1;
            // Only a bare letter matches, so a key already placed (stored with a plus) is skipped.
            // Of two free keys with the same letter, the lower index wins.
            for (int i = 0; i < activity.arrayItemKeyBorad.length && key < 0; i++) {
                if (activity.arrayItemKeyBorad[i].equals("" + letter)) key = i;
            }
            assertTrue("no key " + letter, key >= 0);
            tapGrid(grid, key);
        }
    }

    void tapGrid(GridView grid, int position) {
        // Children exist only for positions on screen, indexed from the first visible one. For any
        // other position a fresh view is taken from the adapter, so the click still reaches the
        // grid's item listener.
        View view = grid.getChildAt(position - grid.getFirstVisiblePosition());
        if (view == null) view = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(view, position, position);
    }

    /**
     * The answer's letters in order, without the gaps.
     */
    String answer() {
        return activity.mGalviDor.getResult().replace("-", "");
    }

    File writeFile(String name, String text) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        return file;
    }

    /**
     * A Random whose every draw is 0, for the game's chance steps.
     */
    static Random zeroRandom() {
        return new Random() {
            @Override
            public int nextInt(int bound) {
                return 0;
            }
        };
    }

    /**
     * An HTTP server on 127.0.0.1 serving the given paths; 404 for any other.
     */
    HttpServer serve(Map<String, byte[]> files) throws IOException {
        // Port 0 lets the system pick a free port; callers read it back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 sends the 404 with no body. Otherwise the body's exact length is
            // declared before it is written.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        servers.add(server);
        return server;
    }

    /**
     * Puts an object into a storage bucket of the stand-in's folder.
     */
    void storageObject(String bucket, String path, byte[] bytes) throws IOException {
        File root = new File(app.getCacheDir(), "storage");
        // The property names the root folder and each bucket is a folder under it, so bucket b and
        // path p land at root/b/p.
        System.setProperty("storage.root", root.getPath());
        File object = new File(new File(root, bucket), path);
        object.getParentFile().mkdirs();
        Files.write(object.toPath(), bytes);
    }

    void remoteConfig(String properties) throws IOException {
        // The text is written to remote.properties in the cache dir, and the property points at
        // that file. A later call overwrites the same file.
        System.setProperty("remoteconfig.file", writeFile("remote.properties", properties).getPath());
    }
}
