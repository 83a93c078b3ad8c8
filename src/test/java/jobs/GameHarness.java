package jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galvoria.brave.AppHolder;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.LevelUpEffects;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.home.GridButton;
import com.galvoria.ui.PagedText;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.scene.FarmPlot;
import com.mibetra.brave.scene.FarmScene;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.ListView;
import com.mibetra.brave.ui.dragonball.Panel;
import com.mibetra.brave.ui.dragonball.Widget;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Map;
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
    private static boolean entered;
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
        return launch(LoongActivity.class);
    }

    /**
     * Starts the game as {@link #launch()} does, from the given activity as Android does: each
     * activity (after its splash, 2 s) starts the next, until the game's.
     */
    public static LoongActivity launch(Class<? extends Activity> first) {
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
            Activity started = Robolectric.buildActivity(first).setup().get();
            while (!(started instanceof LoongActivity)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                Intent next = shadowOf(started).getNextStartedActivity();
                try {
                    started = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            activity = (LoongActivity) started;
            waitFor("the title screen", () -> Scene.getCurrentScene() == Scene.getRankScene());
        }
        return activity;
    }

    /**
     * Takes the player from the title screen into the game's home screen: a tap shows the title's
     * menu, "Enter game", tapped as soon as the menu has slid in, logs in (16.1), and the server
     * list's enter button enters the world.
     */
    public static void enterGame() {
        frames(5);
        tap(240, 400);
        waitFor("the title's menu", () -> (Integer) get(Scene.getRankScene(), "stage") == 3);
        tap(240, 610);
        waitFor("the server list", () -> Tracker.getHandler().findWindow("frmServerList") != null);
        tapWidget(Tracker.getHandler().findWindow("frmServerList").findComponent("btnEnter"));
        waitFor("the home screen", () -> Scene.getCurrentScene() == Scene.getLoadingScene());
    }

    /** Launches the game (see {@link #launch()}) and enters it once per JVM (see {@link #enterGame()}). */
    public static LoongActivity enter() {
        LoongActivity game = launch();
        if (!entered) {
            entered = true;
            enterGame();
        }
        return game;
    }

    /**
     * The usual start of a test: the game entered, the home screen shown, and the day's notice,
     * which opens over it once, closed with its close button.
     */
    public static void home() {
        enter();
        waitFor("the home screen", () -> Scene.getCurrentScene() == Scene.getLoadingScene());
        frames(10);
        DialogWindow notice = Tracker.getHandler().findWindow("dailyNoticeWidget");
        if (notice != null) {
            tapWidget((Widget) notice.getRootMenu().getChildren().lastElement());
            waitFor("the notice to close", () -> Tracker.getHandler().findWindow("dailyNoticeWidget") == null);
        }
    }

    /** Where a failed test left the player in another scene: back home, so that the others still run. */
    public static void leaveFailedScene() {
        if (Scene.getCurrentScene() != Scene.getLoadingScene() && Scene.getCurrentScene().isModal()) {
            FontSizes.closeAll();
            Scene.gotoScene(1);
        }
    }

    /** Opens the daily activity hub (the home screen's third function button), then its entry with that icon. */
    public static Scene openActivity(String icon, Scene scene) {
        tapWidget(Scene.homeScene().findButton("HomeFunction_3"));
        waitFor("the activity hub", () -> Tracker.getHandler().findWindow("activityContainer") != null);
        DialogWindow hub = Tracker.getHandler().findWindow("activityContainer");
        Widget entry = null;
        for (int i = 0; entry == null && hub.findComponent("dailycomp_" + i) != null; i++) {
            for (Object child : ((Panel) hub.findComponent("dailycomp_" + i)).getChildren()) {
                if (icon.equals(get(child, "imageName"))) {
                    entry = (Widget) child;
                }
            }
        }
        tapWidget(entry);
        waitFor(icon, () -> Scene.getCurrentScene() == scene && scene.isModal());
        frames(2);
        return scene;
    }

    /** A tap at the middle of a widget. */
    public static void tapWidget(Widget widget) {
        tap(widget.getX() + widget.getWidth() / 2, widget.getY() + widget.getHeight() / 2);
    }

    /** Ends the game loop. */
    public static void stop() {
        LoongActivity.running = false;
    }

    /** Lets the game thread and the UI thread run until the condition holds (at most 60 s: slow machines too). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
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

    /** A tap at the middle of a rectangle. */
    public static void tapRect(Rect2 rect) {
        tap(rect.x + rect.width / 2, rect.y + rect.height / 2);
    }

    /** Taps the middle of a list row. */
    public static void tapRow(ListView list, int row) {
        try {
            Method height = ListView.class.getDeclaredMethod("getRowHeight", int.class);
            height.setAccessible(true);
            int y = list.getY();
            for (int i = 0; i < row; i++) {
                y += (Integer) height.invoke(list, i);
            }
            tap(list.getX() + list.getWidth() / 2, y + (Integer) height.invoke(list, row) / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The home menu's grid button with the given title. */
    public static GridButton gridButton(String key) {
        for (Object button : (List<?>) get(Tracker.getHandler().homeMenu, "gridItems")) {
            if (((GridButton) button).getTitle().equals(key)) {
                return (GridButton) button;
            }
        }
        throw new AssertionError("no grid button " + key);
    }

    /** Taps a form's "btnClose" and waits for the form to go. */
    public static void closeForm(String form) {
        tapWidget(Tracker.getHandler().findWindow(form).findComponent("btnClose"));
        waitFor(form + " to close", () -> Tracker.getHandler().findWindow(form) == null);
    }

    /** The text of the message popup on top. */
    public static String popupText() {
        StringBuilder text = new StringBuilder();
        for (String[] page : ((PagedText) get(Tracker.getHandler().getTopPopup(), "messageText")).lines) {
            for (String line : page) {
                text.append(line);
            }
        }
        return text.toString();
    }

    /** A plot of the farm, once the farm lists it. */
    public static FarmPlot plot(int index) {
        return FarmScene.plots != null && FarmScene.plots.size() > index ? (FarmPlot) FarmScene.plots.get(index) : null;
    }

    /** The stand-in server's record of this player. */
    public static Object player() {
        Map<?, ?> players;
        try {
            players = (Map<?, ?>) field(Class.forName("standin.GameServer"), "players").get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (Object player : players.values()) {
            if ((Integer) get(player, "id") == GameData.playerData.id) {
                return player;
            }
        }
        throw new AssertionError("no record of player " + GameData.playerData.id);
    }

    /** A field of the player's record on the stand-in server. */
    public static Object server(String name) {
        return get(player(), name);
    }

    /** A field of an object (or a static one of a class), in its class or a superclass, private ones too. */
    public static Object get(Object owner, String name) {
        boolean isStatic = owner instanceof Class;
        try {
            return field(isStatic ? (Class<?>) owner : owner.getClass(), name).get(isStatic ? null : owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** A field of a class or of a superclass, made accessible. */
    public static Field field(Class<?> type, String name) {
        for (; type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                continue;
            }
        }
        throw new AssertionError("no field " + name);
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
