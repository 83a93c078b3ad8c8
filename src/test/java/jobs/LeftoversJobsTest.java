package jobs;

import static jobs.GameHarness.frames;
import static jobs.GameHarness.get;
import static jobs.GameHarness.gridButton;
import static jobs.GameHarness.server;
import static jobs.GameHarness.tap;
import static jobs.GameHarness.tapWidget;
import static jobs.GameHarness.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import app.graphics.Canvas2;

import com.galvoria.brave.chat.BattleUnit;
import com.galvoria.brave.dialog.Message2;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.LevelUpEffects;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.ValueStore;
import com.galvoria.brave.item.Item;
import com.galvoria.home.GridButton;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.scene.model.CompanionInfo;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.dragonball.ListView;
import com.mibetra.brave.ui.dragonball.Widget;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The jobs the groups left, in one game: recruit candidates with their own pictures (29), pet
 * mating (37) and blessing (38), which the home bar's pet book and blessing forms reach over their
 * layers, and the quest-finish effect (52). Each test starts and ends at home.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LeftoversJobsTest {
    private static boolean entered;

    @Before
    public void start() {
        GameHarness.launch();
        if (!entered) {
            entered = true;
            GameHarness.home();
        }
    }

    @AfterClass
    public static void end() {
        GameHarness.stop();
    }

    /** Job 29: each candidate shows the pictures of its own template, the id the server offers it by. */
    @Test
    public void a_recruitCandidatesShowTheirOwnPictures() throws Exception {
        tapWidget(gridButton("companions"));
        waitFor("the candidates", () -> Scene.getCurrentScene() == Scene.getInventoryScene() && Scene.getInventoryScene().isModal());
        List<?> offered = (List<?>) get(Scene.getInventoryScene(), "companions");
        List<?> candidates = (List<?>) server("candidates");
        assertEquals(candidates.size(), offered.size());
        for (int i = 0; i < offered.size(); i++) {
            CompanionInfo shown = (CompanionInfo) offered.get(i);
            assertEquals(get(candidates.get(i), "recruitId"), shown.templateId);
            assertNotNull(shown.headImage);
        }
        tap(455, 30);
        waitFor("home", () -> Scene.getCurrentScene() == Scene.getLoadingScene());
    }

    /**
     * Job 37: the pet book names its card; Mate opens the mating layer, which draws the panel; the
     * two pups picked, Go breeds a drake: the assistant and a pet food are gone, here and on the
     * server.
     */
    @Test
    public void b_petMating() throws Exception {
        DialogWindow book = openFromBar("pets", "frmPetBook");
        waitFor("the book", () -> "Drake book".equals(book.findComponent("lblBook").getText()));
        tapWidget(book.findComponent("btnMate"));
        waitFor("the mating panel", () -> ValueStore.getObject("matingPanel") != null && Tracker.getHandler().getLayerCount() == 1);
        assertTrue(paintedPixels() > 0);
        int food = GameData.playerData.getItemCount(5301);
        tapWidget(book.findComponent("btnMain"));
        frames(3);
        tapWidget(book.findComponent("btnSecond"));
        frames(3);
        tapWidget(book.findComponent("btnGo"));
        waitFor("the drake", () -> "A drake is born.".equals(book.findComponent("lblInfo").getText()));
        frames(2); // the reply's player data is read after its text is shown
        assertArrayEquals(new int[] { 7, 9 }, petTypes(GameData.playerData.pets));
        assertEquals(2, ((List<?>) server("pets")).size());
        assertEquals(food - 1, GameData.playerData.getItemCount(5301));
        close(book, "frmPetBook");
    }

    /** Job 38: the blessing layer over the bag's helm; a stone put in, Bless raises its attribute by the stone's level. */
    @Test
    public void c_blessing() throws Exception {
        DialogWindow bless = openFromBar("bless", "frmBless");
        waitFor("the blessing panel", () -> ValueStore.getObject("blessPanel") != null);
        assertTrue(paintedPixels() > 0);
        Item helm = GameData.playerData.findItem(ValueStore.getInt("blessEquip"), false);
        int stones = GameData.playerData.getItemCount(1790);
        tapWidget(bless.findComponent("btnStone"));
        assertEquals("Stone level 1", bless.findComponent("lblInfo").getText());
        tapWidget(bless.findComponent("btnBless"));
        waitFor("the blessing", () -> "Iron helm is blessed (+1).".equals(bless.findComponent("lblInfo").getText()));
        assertEquals(helm.attrValues[0] + 1, GameData.playerData.findItem(helm.id, false).attrValues[0]);
        assertEquals(stones - 1, GameData.playerData.getItemCount(1790));
        close(bless, "frmBless");
    }

    /** Job 52: the day's sign-in finishes the first quest; its finish effect plays, ends, and the game takes touches again. */
    @Test
    public void d_questFinishEffect() throws Exception {
        Widget signIn = (Widget) get(Tracker.getHandler().homeMenu, "signinItem");
        waitFor("the sign-in button's cooldown", () -> (Integer) get(signIn, "cooldown") >= 1000);
        tapWidget(signIn);
        waitFor("the sign-in form", () -> Tracker.getHandler().findWindow("msgcon1") != null);
        ListView list = (ListView) Tracker.getHandler().findWindow("msgcon1").findComponent("idSigninPrizeListPanel");
        Method height = ListView.class.getDeclaredMethod("getRowHeight", int.class);
        height.setAccessible(true);
        tap(list.getX() + list.getWidth() / 2, list.getY() + (Integer) height.invoke(list, 0) + (Integer) height.invoke(list, 1) / 2);
        waitFor("the effect", LevelUpEffects::isBusy);
        assertEquals(3, GameData.playerData.findTask(1).state);
        waitFor("the effect's end", () -> !LevelUpEffects.isBusy() && !LevelUpEffects.hasPendingTasks());
        tapWidget(Tracker.getHandler().findWindow("msgcon1").findComponent("btnClose"));
        waitFor("the form to close", () -> Tracker.getHandler().findWindow("msgcon1") == null);
    }

    // ---------------------------------------------------------------- helpers

    /** Drags the home bar to its end, where the pet book and blessing stand, and opens one. */
    private static DialogWindow openFromBar(String key, String form) {
        GridButton button = gridButton(key);
        waitFor("the button's cooldown", () -> (Integer) get(button, "cooldown") >= 1000);
        GameHarness.drag(400, 760, 100, 760);
        frames(10);
        assertTrue(button.getX() + button.getWidth() / 2 < 480);
        tapWidget(button);
        waitFor(form, () -> Tracker.getHandler().findWindow(form) != null);
        return Tracker.getHandler().findWindow(form);
    }

    private static void close(DialogWindow window, String form) {
        tapWidget(window.findComponent("btnClose"));
        waitFor(form + " and its layer to close", () -> Tracker.getHandler().findWindow(form) == null && Tracker.getHandler().getLayerCount() == 0);
    }

    /** Draws the top layer as the frame draws it, and counts the pixels it set (every fourth). */
    private static int paintedPixels() {
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas2 canvas = new Canvas2(bitmap);
        GameUtil.currentGraphics = canvas;
        ((Message2) ((Vector<?>) get(Tracker.getHandler(), "layers")).lastElement()).draw(canvas);
        int painted = 0;
        for (int y = 0; y < 800; y += 4) {
            for (int x = 0; x < 480; x += 4) {
                painted += bitmap.getPixel(x, y) != 0 ? 1 : 0;
            }
        }
        return painted;
    }

    private static int[] petTypes(Vector<?> pets) {
        int[] types = new int[pets.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = ((BattleUnit) pets.get(i)).jobType;
        }
        return types;
    }
}
