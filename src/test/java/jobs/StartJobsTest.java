package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import app.prefs.SettingsStore;
import app.sound.SoundManager;

import com.downjoy.Downjoy;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.CPSplashActivity;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.SPSplashActivity;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.ValueStore;
import com.galvoria.brave.net.PacketBuffer;
import com.galvoria.brave.net.ServerConnection;
import com.galvoria.brave.script.ScriptVm;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.ui.DialogWindow;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.Permission;
import java.time.Duration;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

import standin.GameServer;

/**
 * The start-up and session jobs, in the order a player meets them: one game, from the title
 * through the home screen, a dropped connection, a crash report and a second device's login, to
 * the quit. Each test names the state it starts from and leaves.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartJobsTest {
    private static LoongActivity game;

    @Before
    public void start() {
        game = GameHarness.launch();
    }

    /** Job 1: the launcher's splash opens the second splash, which opens the game and closes. */
    @Test
    public void a_launch() {
        CPSplashActivity first = Robolectric.buildActivity(CPSplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent second = shadowOf(first).getNextStartedActivity();
        assertEquals(SPSplashActivity.class.getName(), second.getComponent().getClassName());
        assertTrue(first.isFinishing());
        SPSplashActivity splash = Robolectric.buildActivity(SPSplashActivity.class, second).setup().get();
        assertEquals(LoongActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The game itself (launched by start()) has loaded and shows its title.
        assertTrue(Scene.getCurrentScene() == Scene.getRankScene());
    }

    /** Job 2: the title's Back key asks whether to quit; No keeps the game. */
    @Test
    public void b_titleBackKey() {
        GameHarness.frames(30); // the menu slides in
        back();
        DialogWindow ask = Tracker.getHandler().findDialog("confirmExitDialog");
        assertNotNull(ask);
        GameHarness.tapWidget(ask.findComponent("btnCancel"));
        assertNull(Tracker.getHandler().findDialog("confirmExitDialog"));
        assertFalse(game.isFinishing());
    }

    /** Job 58: the title's voice button turns music and sound off, and the choice is kept. */
    @Test
    public void c_soundToggle() {
        GameHarness.tap(424, 746);
        assertFalse(SoundManager.mediaEnabled);
        assertFalse(SoundManager.soundEnabled);
        SettingsStore saved = new SettingsStore(game, "soundsetting");
        assertEquals("0,", saved.readString("media"));
        assertEquals("0,", saved.readString("sound"));
        GameHarness.tap(424, 746);
        assertTrue(SoundManager.mediaEnabled);
        assertEquals("1,", saved.readString("media"));
    }

    /**
     * Job 3: 'login' signs in through the SDK; 'entergame' logs in with its token (16.1, 16.49),
     * also when tapped as soon as the menu has slid in, while the title's connection still opens.
     */
    @Test
    public void d_logIn() {
        ValueStore.putInt("third_sdk_login_flag", 0);
        GameHarness.tap(240, 700);
        assertEquals(1, ValueStore.getInt("third_sdk_login_flag"));
        assertEquals(Downjoy.TOKEN, ValueStore.getString("third_sdk_token"));
        assertTrue(ShadowLog.getLogsForTag("EventLogger").stream().anyMatch(log -> log.msg.equals("logingame")));
        // The title anew without a connection, as at the start: it opens one once its logo has faded in.
        GameUtil.disconnect();
        Scene.gotoScene(10);
        GameHarness.waitFor("the title's menu", () -> Scene.getCurrentScene() == Scene.getRankScene()
                && (Integer) GameHarness.get(Scene.getRankScene(), "stage") == 3);
        assertNull(GameUtil.connection);
        GameHarness.tap(240, 610);
        GameHarness.waitFor("the server list", () -> Tracker.getHandler().findWindow("frmServerList") != null);
        assertTrue(ValueStore.getString("GameLoginKey").length() > 0);
    }

    /**
     * Jobs 4 and 65: the server list shows the servers the login names (16.49); the second one,
     * picked, is entered on its own connection (script native 92, 48.1); the home screen is
     * reported to analytics.
     */
    @Test
    public void e_enterGame() {
        DialogWindow list = Tracker.getHandler().findWindow("frmServerList");
        assertEquals("Server 1", list.findComponent("btnServer0").getText());
        assertEquals("Server 2", list.findComponent("btnServer1").getText());
        GameHarness.tapWidget(list.findComponent("btnServer1"));
        GameHarness.tapWidget(list.findComponent("btnEnter"));
        GameHarness.waitFor("the home screen", () -> Scene.getCurrentScene() == Scene.getLoadingScene());
        assertNull(Tracker.getHandler().findWindow("frmServerList"));
        assertEquals(Downjoy.TOKEN, GameData.playerData.name);
        assertEquals("Server 2", GameHarness.server("server"));
        assertTrue(ShadowLog.getLogsForTag("EventLogger").stream().anyMatch(log -> log.msg.equals("Function_1")));
    }

    /** Job 63: the minute's heartbeat (48.9) brings a ping (49.7), which the game echoes (49.8). */
    @Test
    public void f_heartbeat() {
        int reports = GameServer.reports.size();
        AppHolder.instance.minuteTimer = 60000;
        GameHarness.waitFor("the ping's echo", () -> GameServer.reports.stream().skip(reports).anyMatch(r -> r.startsWith("49.8 ")));
    }

    /** Job 64: a request the server leaves unanswered ends in the 'no reply' message. */
    @Test
    public void g_requestTimeout() throws IOException {
        ServerConnection.timeoutMillis = 500;
        try {
            PacketBuffer request = new PacketBuffer((byte) 48, (byte) 88); // server time: no answer
            request.valid = true;
            GameUtil.sendPacket(request);
            GameHarness.waitFor("the 'no reply' message", () -> Tracker.getHandler().findDialog("msg_error") != null);
        } finally {
            ServerConnection.timeoutMillis = 30000;
        }
        GameHarness.tapWidget(Tracker.getHandler().findDialog("msg_error").findComponent("btnOk"));
        assertNull(Tracker.getHandler().findDialog("msg_error"));
    }

    /** Job 7: at home the Back key pauses the game; 'back to game' closes the pause window. */
    @Test
    public void h_pauseMenu() {
        back();
        DialogWindow pause = Tracker.getHandler().findWidget("confirmExitWidget");
        assertNotNull(pause);
        GameHarness.tapWidget(pause.findComponent("backgame"));
        assertNull(Tracker.getHandler().findWidget("confirmExitWidget"));
        assertFalse(game.isFinishing());
    }

    /**
     * Jobs 5 and 59: when the connection drops, the account logged in with at the title logs in
     * again by itself and home returns, with the same player.
     */
    @Test
    public void i_reloginAfterDrop() throws IOException {
        Object lost = GameUtil.connection;
        int player = GameData.playerData.id;
        GameServer.dropConnections();
        GameHarness.waitFor("the reconnect screen", () -> Scene.getCurrentScene() == Scene.getMailScene());
        GameHarness.waitFor("the home screen again", () -> Scene.getCurrentScene() == Scene.getLoadingScene());
        assertTrue(GameUtil.connection != lost);
        assertEquals(player, GameData.playerData.id);
        assertEquals(Downjoy.TOKEN, GameData.playerData.name);
    }

    /** Job 60: an uncaught exception is reported to the server (127.127) before the game exits. */
    @Test
    public void j_crashReport() throws InterruptedException {
        SecurityManager keep = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the test keeps the JVM");
            }
        });
        try {
            Thread crash = new Thread(() -> {
                throw new IllegalStateException("test crash");
            }, "crashing thread");
            crash.start();
            GameHarness.waitFor("the crash report", () -> GameServer.reports.stream().anyMatch(r -> r.startsWith("127.127 ")
                    && r.contains(" crashing thread ") && r.contains("IllegalStateException: test crash")));
            crash.join(5000); // the report's second passes, then the exit that the test refuses
        } finally {
            System.setSecurityManager(keep);
        }
    }

    /** Job 7: the account entering on another device puts this one back at the title (48.127). */
    @Test
    public void k_kickedByAnotherLogin() throws Exception {
        try (Socket other = new Socket("127.0.0.2", 18889)) {
            send(other, 16, 1, Downjoy.TOKEN, Downjoy.MEMBER_ID, "");
            DataInputStream in = new DataInputStream(other.getInputStream());
            byte[] header = new byte[20];
            in.readFully(header);
            byte[] body = new byte[ByteBuffer.wrap(header, 16, 4).getInt() - 20];
            in.readFully(body);
            PacketBuffer loggedIn = new PacketBuffer(header, body);
            assertEquals(0, loggedIn.readByte());
            send(other, 48, 1, loggedIn.readString(), "", "", "");
            GameHarness.waitFor("the notice", () -> Tracker.getHandler().getPopup() != null);
            GameHarness.tapWidget(Tracker.getHandler().getPopup().findComponent("btnOk"));
            GameHarness.waitFor("the title", () -> Scene.getCurrentScene() == Scene.getRankScene());
        }
    }

    /** Job 5: a reconnect whose saved account the server refuses shows its reason, then the title. */
    @Test
    public void l_reloginRefused() throws IOException {
        GameHarness.enterGame();
        saveAccount("", "");
        GameServer.dropConnections();
        GameHarness.waitFor("the refusal", () -> Scene.getCurrentScene() == Scene.getMailScene()
                && Tracker.getHandler().getPopup() != null);
        GameHarness.tapWidget(Tracker.getHandler().getPopup().findComponent("btnOk"));
        GameHarness.waitFor("the title", () -> Scene.getCurrentScene() == Scene.getRankScene());
    }

    /** AppHolder's loop: while the Activity is paused the game stands still and its thread idles. */
    @Test
    public void m_activityPaused() throws InterruptedException {
        Thread loop = Thread.getAllStackTraces().keySet().stream().filter(thread -> java.util.Arrays
                .stream(thread.getStackTrace()).anyMatch(frame -> frame.getMethodName().equals("run")
                        && frame.getClassName().equals(AppHolder.class.getName()))).findFirst().get();
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        new Instrumentation().callActivityOnPause(game);
        Thread.sleep(100);
        int frame = AppHolder.frameCount;
        long cpu = threads.getThreadCpuTime(loop.getId());
        Thread.sleep(500);
        assertEquals(frame, AppHolder.frameCount);
        assertTrue(threads.getThreadCpuTime(loop.getId()) - cpu < 100_000_000L);
        new Instrumentation().callActivityOnResume(game);
        GameHarness.frames(2);
    }

    /** Job 7: Back at the title, then Yes, closes the game: its connection ends with it. */
    @Test
    public void n_quit() {
        GameHarness.frames(30);
        back();
        GameHarness.tapWidget(Tracker.getHandler().findDialog("confirmExitDialog").findComponent("btnOk"));
        assertTrue(game.isFinishing());
        new Instrumentation().callActivityOnDestroy(game);
        GameHarness.waitFor("the game's end", () -> !LoongActivity.running && GameUtil.connection == null);
    }

    /** Saves the account as the title's login does: the "settings" record's name and password lines. */
    private static void saveAccount(String name, String password) throws IOException {
        ByteArrayOutputStream settings = new ByteArrayOutputStream();
        new DataOutputStream(settings).writeUTF("loginname=" + name + "\npassword=" + password);
        ScriptVm.saveData("settings", settings.toByteArray());
    }

    /** A press of the hardware Back key. */
    private static void back() {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        GameHarness.frames(2);
    }

    /** Sends a packet of strings as the game's own code packs it. */
    private static void send(Socket socket, int group, int number, String... values) throws IOException {
        PacketBuffer packet = new PacketBuffer((byte) group, (byte) number);
        for (String value : values) {
            packet.writeString(value);
        }
        packet.pack();
        socket.getOutputStream().write(packet.body);
    }
}
