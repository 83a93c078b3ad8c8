package jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galvoria.brave.AppHolder;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.LevelUpEffects;
import com.galvoria.brave.dispatch.Tracker;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.ui.dragonball.Widget;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.GameServer;

/**
 * Runs the game as a player meets it: the stand-in game server on the manifest's address, the
 * game's Activity with its own game thread, and touches on the game view. Each test class runs in
 * a JVM of its own (surefire), since the game keeps its state in static fields.
 */
public final class GameHarness {
    private static boolean serverStarted;
    /** The game, started once per JVM: the test methods of a class share it. */
    private static LoongActivity activity;

    private GameHarness() {
    }

    /**
     * Starts the stand-in server and the game once per JVM and waits for the title screen. Call it
     * at the start of each test method (Robolectric sets up Android anew for each, so not from
     * a @BeforeClass): later calls return the running game, wherever the last test left it.
     */
    public static LoongActivity launch() {
        if (!serverStarted) {
            serverStarted = true;
            Thread server = new Thread(() -> {
                try {
                    GameServer.main(new String[0]);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }, "stand-in server");
            server.setDaemon(true);
            server.start();
        }
        // Robolectric plays no media: every track is a one-second silence. Robolectric forgets this
        // before each test, so it is set on every call.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        if (activity == null) {
            activity = Robolectric.buildActivity(LoongActivity.class).setup().get();
            waitFor("the title screen", () -> Scene.getCurrentScene() == Scene.getRankScene());
        }
        return activity;
    }

    /**
     * Takes the player from the title screen into the game's home screen: a tap shows the title's
     * menu, "Enter game" logs in (16.1), and the server list's enter button enters the world.
     */
    public static void enterGame() {
        frames(5);
        tap(240, 400);
        frames(30);
        tap(240, 610);
        waitFor("the server list", () -> Tracker.getHandler().findWindow("frmServerList") != null);
        tapWidget(Tracker.getHandler().findWindow("frmServerList").findComponent("btnEnter"));
        waitFor("the home screen", () -> Scene.getCurrentScene() == Scene.getLoadingScene());
    }

    /** A tap at the middle of a widget. */
    public static void tapWidget(Widget widget) {
        tap(widget.getX() + widget.getWidth() / 2, widget.getY() + widget.getHeight() / 2);
    }

    /** Ends the game loop. */
    public static void stop() {
        LoongActivity.running = false;
    }

    /** Lets the game thread and the UI thread run until the condition holds (at most 20 s). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            pause(30);
        }
    }

    /** Lets the game run for about the given number of frames. */
    public static void frames(int count) {
        int end = AppHolder.frameCount + count;
        waitFor(count + " frames", () -> AppHolder.frameCount >= end);
    }

    /** A finger's tap on the game view at a point of the 480x800 screen. */
    public static void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(2);
    }

    /** A finger drawn across the game view. */
    public static void drag(int x0, int y0, int x1, int y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        for (int step = 1; step <= 5; step++) {
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * step / 5, y0 + (y1 - y0) * step / 5);
        }
        touch(MotionEvent.ACTION_UP, x1, y1);
        frames(2);
    }

    private static void touch(int action, int x, int y) {
        // The game takes no touch while a level-up or quest-finish effect plays (LevelUpEffects), and
        // one queued where effects play starts within a frame or two.
        if (action == MotionEvent.ACTION_DOWN) {
            waitFor("the effect to end", () -> !LevelUpEffects.isBusy()
                    && !(LevelUpEffects.hasPendingTasks() && Scene.getCurrentScene().isCacheable()));
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        AppHolder.instance.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
