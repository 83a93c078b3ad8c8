package jobs;

import static jobs.GameHarness.frames;
import static jobs.GameHarness.tap;
import static jobs.GameHarness.tapWidget;
import static jobs.GameHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import app.graphics.Canvas2;

import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.chat.ChatMessage;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.ResourceEntry;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.ValueStore;
import com.galvoria.brave.item.Item;
import com.galvoria.home.HomeMenu;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.engine.node.Node;
import com.mibetra.brave.engine.sprite.MenuItemSprite;
import com.mibetra.brave.scene.ChatPanel;
import com.mibetra.brave.scene.CsInfoListener;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.ListPopup;
import com.mibetra.brave.ui.activity.BugFeedBackActivity;
import com.mibetra.brave.ui.activity.InputActivity;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.Widget;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.GameServer;

/**
 * The social group's jobs, in one running game: the title's jobs first, then a new account's
 * opening and role, then the jobs at home as that player.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SocialJobsTest {
    @Before
    public void start() {
        GameHarness.launch();
    }

    /** Job 56: the title's customer-service button opens the frmCSInfo window, which closes again. */
    @Test
    public void a56CustomerServiceInfo() throws Exception {
        frames(5);
        tap(240, 400);
        frames(30);
        for (Object child : ((Node) field(Scene.getRankScene(), "buttonGroup")).getChildren()) {
            if (child instanceof MenuItemSprite && field(child, "listener") instanceof CsInfoListener) {
                tapRect(((MenuItemSprite) child).getBounds());
            }
        }
        waitFor("the CS window", () -> Tracker.getHandler().findWindow("frmCSInfo") != null);
        assertTrue(Tracker.getHandler().findWindow("frmCSInfo").findComponent("lblInfo").getText().length() > 0);
        tapWidget(Tracker.getHandler().findWindow("frmCSInfo").findComponent("btnClose"));
        waitFor("the window to close", () -> Tracker.getHandler().findWindow("frmCSInfo") == null);
        assertSame(Scene.getRankScene(), Scene.getCurrentScene());
    }

    /**
     * Job 6: a new account, on the first server of the list (job 4), gets the opening (48.60); past
     * its first part the role form frmActorUI takes the role's name through the text entry: an
     * empty one is refused, a typed one names the role (48.7 -> 48.8), then the story plays on by
     * taps, through its battle, to home, which shows the name.
     */
    @Test
    public void b06NewPlayerOpeningAndRole() throws Exception {
        ValueStore.putObject("third_sdk_token", "newcomer-" + System.nanoTime());
        tap(240, 610);
        waitFor("the server list", () -> Tracker.getHandler().findWindow("frmServerList") != null);
        tapWidget(Tracker.getHandler().findWindow("frmServerList").findComponent("btnServer0"));
        tapWidget(Tracker.getHandler().findWindow("frmServerList").findComponent("btnEnter"));
        waitFor("the opening", () -> Scene.getCurrentScene() == Scene.getFriendListScene());
        Scene opening = Scene.getFriendListScene();
        frames(10);
        tapRect(field(opening, "skipButton"));
        waitFor("the role form", () -> Tracker.getHandler().findWindow("frmActorUI") != null);
        DialogWindow role = Tracker.getHandler().findWindow("frmActorUI");
        typeName(role, "");
        tapWidget(role.findComponent("btnCreate"));
        waitFor("the refusal", () -> Tracker.getHandler().findDialog("msg_error") != null);
        assertEquals("Give your role a name.", GameHarness.popupText());
        tapWidget(Tracker.getHandler().findDialog("msg_error").findComponent("btnOk"));
        assertSame(role, Tracker.getHandler().findWindow("frmActorUI"));
        typeName(role, "Aria");
        tapWidget(role.findComponent("btnCreate"));
        waitFor("the role's player data", () -> Tracker.getHandler().findWindow("frmActorUI") == null);
        assertEquals("Aria", GameData.playerData.name);
        assertEquals("Server 1", GameHarness.server("server"));
        boolean battle = false;
        for (int i = 0; i < 60 && Scene.getCurrentScene() != Scene.getLoadingScene(); i++) {
            battle |= Scene.getCurrentScene() == Scene.gameScene;
            tap(240, 500);
            frames(Scene.getCurrentScene() == opening && (Integer) field(opening, "state") == 3 ? 130 : 15);
        }
        assertTrue("the story's battle", battle);
        assertSame(Scene.getLoadingScene(), Scene.getCurrentScene());
        assertSame(null, Scene.getFriendListScene());
        assertEquals("Aria", GameData.playerData.avatarId); // the name the home screen shows
        // The new player's guide (49.25) holds every touch but the one on the sign-in button.
        tapWidget((Widget) field(Tracker.getHandler().homeMenu, "signinItem"));
        waitFor("the guide's sign-in form", () -> Tracker.getHandler().findWindow("msgcon1") != null);
        tapWidget(Tracker.getHandler().findWindow("msgcon1").findComponent("btnClose"));
        waitFor("the sign-in form to close", () -> Tracker.getHandler().findWindow("msgcon1") == null);
    }

    /**
     * Job 54: from the home screen's chat strip, a line with an item link goes out (55.1), comes
     * back from the server (55.2) with the item's name, and a tap on the link shows the item's
     * detail (55.3 -> 55.4).
     */
    @Test
    public void c54Chat() throws Exception {
        closeNotice();
        tap(240, 800 - HomeMenu.bottomBarHeight - FontSizes.bottomBar.getHeight() / 2);
        waitFor("the chat", () -> Scene.getCurrentScene() == Scene.getTaskScene());
        ChatPanel chat = Scene.getTaskScene();
        frames(5);
        // closed with the emotions open, the chat opens again without them
        tapRect(field(chat, "motionRect"));
        tapRect(field(chat, "closeRect"));
        waitFor("the home screen", () -> Scene.getCurrentScene() == Scene.getLoadingScene());
        closeNotice();
        tap(240, 800 - HomeMenu.bottomBarHeight - FontSizes.bottomBar.getHeight() / 2);
        waitFor("the chat", () -> Scene.getCurrentScene() == Scene.getTaskScene());
        frames(5);
        tapRect(field(chat, "sendRect")); // nothing typed: refused, and no cooldown starts
        tapRect(field(chat, "itemRect"));
        tapRect(field(chat, "gridRect"), 30, 30);
        waitFor("the item's menu", () -> Tracker.getHandler().getTopPopup() instanceof ListPopup);
        tapWidget((Widget) Tracker.getHandler().getTopPopup().getRootMenu().getChildren().get(0));
        tapRect(field(chat, "subCloseRect"));
        tapRect(new Rect2(30, 570, 415, 70));
        InputActivity input = Robolectric.buildActivity(InputActivity.class,
                shadowOf(LoongActivity.instance).getNextStartedActivity()).setup().get();
        ViewGroup entry = (ViewGroup) ((ViewGroup) input.findViewById(android.R.id.content)).getChildAt(0);
        EditText edit = (EditText) entry.getChildAt(0);
        Item sword = GameData.player.equippedItems[0];
        assertEquals("[" + sword.getTitle() + "]", edit.getText().toString());
        edit.setText(edit.getText() + " for sale");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        tapRect(field(chat, "sendRect"));
        waitFor("the line", () -> ChatMessage.messages.size() > 0
                && ((ChatMessage) ChatMessage.messages.get(0)).text.endsWith(" for sale"));
        ChatMessage line = (ChatMessage) ChatMessage.messages.get(0);
        assertEquals("Aria says:[" + sword.getTitle() + "] for sale",
                line.plainText.substring(line.plainText.indexOf("] ") + 2));
        look();
        ResourceEntry link = (ResourceEntry) line.segments.get(0);
        assertEquals(sword.id, link.id);
        tap(50 + link.children[0].x + 3, line.drawY + link.children[0].y + 3);
        waitFor("the item's detail", () -> link.detail != null);
        assertEquals(sword.id, ((Item) link.detail).id);
        assertNotNull(field(chat, "popup"));
        tapRect(field(chat, "closeRect"));
        waitFor("the home screen", () -> Scene.getCurrentScene() == Scene.getLoadingScene());
    }

    /**
     * Job 57: the Menu key opens the bug report screen; an empty report is refused (the screen
     * takes it back), a written one is taken (127.1 -> 127.2): the screen closes and the game says so.
     */
    @Test
    public void d57BugFeedback() throws Exception {
        RoboMenu menu = new RoboMenu(LoongActivity.instance);
        LoongActivity.instance.onCreateOptionsMenu(menu);
        LoongActivity.instance.onOptionsItemSelected(menu.getItem(0));
        ActivityController<BugFeedBackActivity> screen = Robolectric.buildActivity(BugFeedBackActivity.class,
                shadowOf(LoongActivity.instance).getNextStartedActivity()).setup();
        BugFeedBackActivity report = screen.get();
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = report.getComponentName();
        shadowOf((ActivityManager) report.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
        ViewGroup layout = (ViewGroup) ((ViewGroup) report.findViewById(android.R.id.content)).getChildAt(0);
        Button submit = (Button) layout.getChildAt(1);
        submit.performClick();
        waitFor("the refusal", () -> report.submitState == -1 && submit.isEnabled());
        ((EditText) layout.getChildAt(0)).setText("The map froze");
        submit.performClick();
        waitFor("the report to be taken", () -> report.isFinishing());
        screen.pause().stop().destroy();
        assertTrue(GameServer.reports.contains("127.1 The map froze"));
        waitFor("the thanks", () -> Tracker.getHandler().getTopPopup() != null);
        Vector<?> parts = Tracker.getHandler().getTopPopup().getRootMenu().getChildren();
        tapWidget((Widget) parts.get(parts.size() - 1));
        waitFor("the thanks to close", () -> Tracker.getHandler().getTopPopup() == null);
    }

    /**
     * Job 61: once a newer client is known (script native 816 sets the flag and the address), the
     * game loop offers it; Download opens the progress dialog, whose Cancel stops the download. A
     * later download runs to its end and keeps the package in the app's own files.
     */
    @Test
    public void e61ApkUpdateOffer() throws Exception {
        LoongActivity.updateManager.url = "http://127.0.0.2:1/Hero.apk";
        LoongActivity.versionChecker.hasNewVersion = true;
        waitFor("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(LoongActivity.updateManager.message, shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the download's progress", () -> ShadowAlertDialog.getLatestAlertDialog() != offer);
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(progress.isShowing() && !offer.isShowing());
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        frames(2);
        assertTrue(!progress.isShowing() && (Boolean) field(LoongActivity.updateManager, "cancelled"));
        // offered again, the update downloads whole into the app's own files, for the installer
        byte[] apk = "a newer client".getBytes();
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.2", 0), 0);
        site.createContext("/Hero.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        site.start();
        LoongActivity.updateManager.url = "http://127.0.0.2:" + site.getAddress().getPort() + "/Hero.apk";
        LoongActivity.versionChecker.hasNewVersion = true;
        waitFor("the second offer", () -> ShadowAlertDialog.getLatestAlertDialog() != progress);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the download", () -> LoongActivity.updateManager.finished);
        site.stop(0);
        assertTrue(Arrays.equals(apk, Files.readAllBytes(new File(LoongActivity.instance.getFilesDir(), "Hero.apk").toPath())));
    }

    /** Taps the role form's name, types the name into the text entry that opens, and confirms it. */
    private static void typeName(DialogWindow role, String name) {
        tapWidget(role.findComponent("lblName"));
        InputActivity input = Robolectric.buildActivity(InputActivity.class,
                shadowOf(LoongActivity.instance).getNextStartedActivity()).setup().get();
        ViewGroup entry = (ViewGroup) ((ViewGroup) input.findViewById(android.R.id.content)).getChildAt(0);
        EditText edit = (EditText) entry.getChildAt(0);
        edit.setText(name);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("the name on the form", () -> name.equals(role.findComponent("lblName").getText()));
    }

    /** Closes the daily notice that the home screen opens after login, by its close button. */
    static void closeNotice() {
        frames(10);
        DialogWindow notice = Tracker.getHandler().findDialog("dailyNoticeWidget");
        if (notice != null) {
            Vector<?> parts = notice.getRootMenu().getChildren();
            tapWidget((Widget) parts.get(parts.size() - 1));
            waitFor("the notice to close", () -> Tracker.getHandler().getActiveDialog() == null);
        }
    }

    /**
     * Draws the scene as the player sees it: Robolectric's surface gives the game loop no canvas
     * (lockCanvas is null), so nothing is drawn, and what paint lays out (a chat line's place) is
     * never set.
     */
    static void look() {
        Scene.renderCurrentScene(new Canvas2(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    }

    static void tapRect(Object rect) {
        tapRect(rect, ((Rect2) rect).width / 2, ((Rect2) rect).height / 2);
    }

    static void tapRect(Object rect, int dx, int dy) {
        tap(((Rect2) rect).x + dx, ((Rect2) rect).y + dy);
    }

    /** A field of an object, private ones too (GameHarness.get). */
    static Object field(Object owner, String name) {
        return GameHarness.get(owner, name);
    }
}
