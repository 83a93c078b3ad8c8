/*
 * Robolectric tests that play the game's growth functions from the home screen and check the
 * results. Each test opens a function with openFunction, reads the opened scene's named fields
 * through GameHarness.get, taps widgets, and waits on conditions. It then checks what changed in
 * GameData, in the server's state read through server, and on screen. Each test ends by returning
 * home, which is the scene Scene.getLoadingScene() returns. The helpers at the bottom
 * (openFunction, tapButton, closePopup, touch) are shared by the tests and by GrowthFormsJobsTest.
 */
package jobs;

import static jobs.GameHarness.get;
import static jobs.GameHarness.popupText;
import static jobs.GameHarness.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.graphics.Canvas2;
import bgn.gogohero1004.dl.R;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.chat.BattleUnit;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.item.AttrList;
import com.galvoria.brave.item.FateReward;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.scene.model.CompanionInfo;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.dragonball.ScrollList;
import com.mibetra.brave.ui.dragonball.Widget;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The growth jobs (29-40), each from the home screen as a player reaches it: a function's icon,
 * the screen's own widgets, the stand-in server's reply, what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GrowthJobsTest {

    /** The game starts with the first test (Robolectric makes Android anew for each); each starts at home. */
    @Before
    public void home() {
        // Every test below begins from this state and expects it, so each one finishes by waiting
        // for the home scene again.
        GameHarness.home();
    }

    @Test
    public void recruitCompanion() {
        openFunction(4);
        Scene screen = Scene.recruitScene();
        GameHarness.waitFor("the companions", () -> screen.isModal());
        assertTrue("the screen is drawn, not black", Tracker.getHandler().isReady());
        // The test keeps this reference and later waits on its size, so it relies on the scene
        // removing a recruited companion from this same list in place.
        List<?> offered = (List<?>) get(screen, "companions");
        // the stand-in's costs, {gold, reputation}: four times more for each grade above Cora's
        long[][] costs = { { 5000, 300 }, { 20000, 1200 }, { 80000, 4800 } };
        // Row i of the offer is checked against grade i of the table, so the list must come in
        // rising cost order.
        for (int i = 0; i < costs.length; i++) {
            assertEquals(costs[i][0], ((CompanionInfo) offered.get(i)).goldCost);
            assertEquals(costs[i][1], ((CompanionInfo) offered.get(i)).reputationCost);
        }
        int before = offered.size();
        int partners = GameData.playerData.partners.size();
        // Nothing is selected by hand here, so the recruit goes to the first row, the 5000-gold
        // entry that the checks below show to be Cora.
        GameHarness.tapWidget(Scene.recruitScene().recruitButton);
        GameHarness.waitFor("the companion to leave the list", () -> offered.size() == before - 1);
        assertEquals(partners + 1, GameData.playerData.partners.size());
        // New partners are appended, so the recruit is the collection's last element.
        BattleUnit recruit = (BattleUnit) GameData.playerData.partners.lastElement();
        assertEquals("Cora", recruit.name);
        assertTrue(popupText().contains("Cora"));
        closePopup();
        // Esk costs more than the player has: the screen itself refuses, asking the server nothing
        GameHarness.tapRow((ScrollList) get(screen, "recruitList"), 1);
        GameHarness.tapWidget(Scene.recruitScene().recruitButton);
        GameHarness.waitFor("the refusal", () -> Tracker.getHandler().getTopPopup() != null);
        assertEquals(GameUtil.getString(R.string.companion_condition, new String[] { GameUtil.formatNumber(4800L),
                GameUtil.formatNumber(80000L) }), popupText());
        closePopup();
        // The unchanged list and partner count show the refusal altered no state.
        assertEquals(before - 1, offered.size());
        assertEquals(partners + 1, GameData.playerData.partners.size());
        // A tap near the top-right corner leaves the scene, as the wait for home confirms.
        GameHarness.tap(455, 30);
        GameHarness.waitFor("home", () -> Scene.getCurrentScene() == Scene.getLoadingScene());
    }

    @Test
    public void powerUpSlot() {
        openFunction(21);
        Scene screen = Scene.attributeScene();
        // The array is held before the upgrade, so the wait below depends on the scene filling
        // this same array's slot 0 in place.
        AttrList[] shown = (AttrList[]) get(screen, "attrLists");
        long crystals = GameData.player.crystals.getAmount();
        // the cost label names what the power-up takes
        StringBuilder cost = new StringBuilder();
        // The label keeps its text as wrapped lines of pieces. These are joined and whitespace is
        // collapsed before comparing, so wrapping points do not matter.
        for (String[] line : ((com.galvoria.ui.PagedText) get(screen, "costLabel")).lines) {
            cost.append(String.join("", line));
        }
        String slot = AppHolder.instance.getResources().getStringArray(R.array.Powerup_name)[0];
        // GameData.counts[0] is the price of the first slot's power-up, the same amount the
        // crystal check below expects to be taken.
        assertEquals("Power up " + slot + " for " + GameData.counts[0] + " crystals?", cost.toString().replaceAll("\\s+", " ").trim());
        tapButton(screen, "upgradeButton");
        GameHarness.waitFor("the raised slot", () -> shown[0] != null && shown[0].entries[0] != null);
        // A first power-up leaves slot 0 at version 1.
        assertEquals(1, shown[0].version);
        assertEquals(crystals - GameData.counts[0], GameData.player.crystals.getAmount());
        String[] names = (String[]) get(screen, "attrNames");
        assertTrue(names[0], names[0].length() > 0);
        tapButton(screen, "closeButton");
        GameHarness.waitFor("home", () -> Scene.getCurrentScene() == Scene.getLoadingScene());
    }

    /** A slot past those the VIP level opens (VIP page 34) only tells the VIP level that opens it. */
    @Test
    public void powerUpLockedSlot() {
        openFunction(21);
        Scene screen = Scene.attributeScene();
        Widget[] slots = (Widget[]) get(screen, "slotButtons");
        // Slots 0 to open-1 are open, so index open is the first locked slot. With 3 open slots,
        // slots[3] is tapped.
        int open = GameData.player.getSlotCount();
        GameHarness.tapWidget(slots[open]);
        GameHarness.waitFor("the message", () -> Tracker.getHandler().getTopPopup() != null);
        // The message must name the next VIP level up. A player at VIP 2 reads "VIP 3".
        assertTrue(popupText(), popupText().contains("VIP " + (GameData.player.vipLevel + 1)));
        // Tapping a locked slot must not move the selection off slot 0.
        assertEquals(0, (int) (Integer) get(screen, "selectedSlot"));
        closePopup();
        tapButton(screen, "closeButton");
        GameHarness.waitFor("home", () -> Scene.getCurrentScene() == Scene.getLoadingScene());
    }

    @Test
    public void injectExp() {
        openFunction(17);
        Scene screen = Scene.expBallScene();
        int pool = GameData.playerData.expBallValue;
        DialogWindow panel = (DialogWindow) get(screen, "expPanel");
        Widget inject = panel.findComponent("btnZhuru");
        int x = inject.getX() + inject.getWidth() / 2;
        int y = inject.getY() + inject.getHeight() / 2;
        // Injection runs while the button is held, so the test sends a separate press and release
        // with 20 frames between, rather than a tap.
        touch(MotionEvent.ACTION_DOWN, x, y);
        GameHarness.waitFor("the injection", () -> (Boolean) get(screen, "injecting"));
        GameHarness.frames(20);
        touch(MotionEvent.ACTION_UP, x, y);
        GameHarness.waitFor("the exp ball's new value", () -> GameData.playerData.expBallValue < pool);
        // The screen's shown value must match the pool after the injection.
        assertEquals(GameData.playerData.expBallValue, (int) (Integer) get(screen, "currentExp"));
        // Each fill, asked about while the pool holds exp, counts the fills left down; at 0 the screen refuses itself.
        for (int left = GameData.findHero(32).leftCount - 1; left >= 0; left--) {
            int fillsLeft = left;
            GameHarness.tapWidget(panel.findComponent("btnfillup"));
            GameHarness.waitFor("the question", () -> Tracker.getHandler().getTopPopup() != null);
            // Tapping OK on the question confirms the fill.
            closePopup();
            GameHarness.waitFor("the fill", () -> ("还有" + fillsLeft + "次灌注").equals(panel.findComponent("leftFillCount").getText()));
            // The server's count must agree with the label after each fill.
            assertEquals(fillsLeft, (int) (Integer) server("fillsLeft"));
        }
        GameHarness.tapWidget(panel.findComponent("btnfillup"));
        GameHarness.waitFor("the refusal", () -> Tracker.getHandler().getTopPopup() != null);
        assertEquals(GameUtil.getString(R.string.expbook_notenoughfill, new String[0]), popupText());
        closePopup();
        // With exp in the pool, the pool's circle clips only the pool: the window drawn after it shows whole.
        Canvas2 canvas = new Canvas2(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        screen.render(canvas);
        // After render returns, the clip must again cover the whole canvas. Any narrower clip set
        // while drawing has to be undone by then.
        assertEquals(new Rect(0, 0, 480, 800), canvas.getCanvas().getClipBounds());
        GameHarness.tapWidget(panel.findComponent("btnExit"));
        GameHarness.waitFor("home", () -> Scene.getCurrentScene() == Scene.getLoadingScene());
    }

    @Test
    public void prayForFate() {
        openFunction(7);
        Scene screen = Scene.huntScene();
        DialogWindow ui = (DialogWindow) get(screen, "dialogUi");
        long gold = GameData.playerData.gold.getAmount();
        GameHarness.tapWidget(ui.findComponent("btnHuntPress"));
        // State 2 is the fate being shown after a prayer, and state 0 is ready to pray again.
        GameHarness.waitFor("the fate", () -> (Integer) get(screen, "state") == 2);
        assertEquals(1, GameData.playerData.huntItems.size());
        assertTrue(GameData.playerData.gold.getAmount() < gold);
        // A tap in the middle of the screen dismisses the shown fate.
        GameHarness.tap(240, 400);
        GameHarness.waitFor("the hunt again", () -> (Integer) get(screen, "state") == 0);
        // The hunt counter label must show the server's remaining hunts.
        assertEquals(String.valueOf(server("huntsLeft")), ui.findComponent("textValue").getText());
        // The frame draws the scene, whose spot (its light and ball at 248,537) shows through the window over it.
        Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Scene.renderCurrentScene(new Canvas2(frame));
        // The scene alone is drawn first, and that spot must not be opaque black (0xFF000000).
        int spot = frame.getPixel(248, 537);
        assertTrue(spot != 0xFF000000);
        // The overlay windows are then drawn on the same frame. The equal pixel shows nothing
        // drawn over that spot.
        Tracker.draw(new Canvas2(frame));
        assertEquals(spot, frame.getPixel(248, 537));
        GameHarness.tapWidget(ui.findComponent("btnExit"));
        GameHarness.waitFor("home", () -> Scene.getCurrentScene() == Scene.getLoadingScene());
    }

    @Test
    public void equipFate() {
        openFunction(7);
        GameHarness.waitFor("the hunt", () -> Scene.huntScene().isModal());
        GameHarness.tapWidget(((DialogWindow) get(Scene.huntScene(), "dialogUi")).findComponent("btnBag"));
        GameHarness.waitFor("the fate bag", () -> Tracker.getHandler().findWindow("frmFateBag") != null);
        DialogWindow bag = Tracker.getHandler().findWindow("frmFateBag");
        // The fate is taken before the tap so the slot can be compared by identity. griditem0 is
        // the first bag cell.
        FateReward fate = (FateReward) GameData.playerData.fateBag.get(0);
        GameHarness.tapWidget(bag.findComponent("griditem0"));
        GameHarness.waitFor("the fate's menu", () -> Tracker.getHandler().getTopPopup() != null);
        // The menu's entry is looked up by its shown label, the localized Equip string.
        GameHarness.tapWidget(Tracker.getHandler().getTopPopup().findComponent(GameUtil.getString(R.string.HuntFateBag_Equip, new String[0])));
        // The comparison is by reference, so the slot must hold the very object that was in the
        // bag.
        GameHarness.waitFor("the fate in slot 1", () -> GameData.playerData.fates[0] == fate);
        assertTrue(!GameData.playerData.fateBag.contains(fate));
        // btn1 closes the fate bag, as the following wait shows.
        GameHarness.tapWidget(bag.findComponent("btn1"));
        GameHarness.waitFor("the bag to close", () -> Tracker.getHandler().findWindow("frmFateBag") == null);
        GameHarness.tapWidget(((DialogWindow) get(Scene.huntScene(), "dialogUi")).findComponent("btnExit"));
        GameHarness.waitFor("home", () -> Scene.getCurrentScene() == Scene.getLoadingScene());
    }

    /** Feeding one bag fate to another through its upgrade window: no level-up is announced when none happened. */
    @Test
    public void eatFate() {
        openFunction(7);
        GameHarness.waitFor("the hunt", () -> Scene.huntScene().isModal());
        GameHarness.tapWidget(((DialogWindow) get(Scene.huntScene(), "dialogUi")).findComponent("btnBag"));
        GameHarness.waitFor("the fate bag", () -> Tracker.getHandler().findWindow("frmFateBag") != null);
        DialogWindow bag = Tracker.getHandler().findWindow("frmFateBag");
        // The first bag fate is the one that eats, and the size is kept to see exactly one fate
        // consumed.
        FateReward eater = (FateReward) GameData.playerData.fateBag.get(0);
        int size = GameData.playerData.fateBag.size();
        GameHarness.tapWidget(bag.findComponent("griditem0"));
        GameHarness.waitFor("the fate's menu", () -> Tracker.getHandler().getTopPopup() != null);
        GameHarness.tapWidget(Tracker.getHandler().getTopPopup().findComponent(GameUtil.getString(R.string.upgrade, new String[0])));
        GameHarness.waitFor("the upgrade window", () -> Tracker.getHandler().findWindow("hunt_upgrade_container") != null);
        DialogWindow upgrade = Tracker.getHandler().findWindow("hunt_upgrade_container");
        // The first cell of the upgrade window is the fate to be fed. The popup that follows is
        // confirmed with OK.
        GameHarness.tapWidget(upgrade.findComponent("griditem0"));
        GameHarness.waitFor("the confirmation", () -> Tracker.getHandler().getTopPopup() != null);
        closePopup();
        GameHarness.waitFor("the eaten fate to leave the bag", () -> GameData.playerData.fateBag.size() == size - 1);
        // The result is compared by fateId and exp, not by reference, since the bag's first entry
        // may be a new object.
        FateReward fed = (FateReward) GameData.playerData.fateBag.get(0);
        assertEquals(eater.fateId, fed.fateId);
        assertTrue(fed.expCurrent > eater.expCurrent);
        // A few frames pass so any level-up notice would have time to appear, and none must.
        GameHarness.frames(5);
        assertEquals(null, Tracker.getHandler().getTopPopup());
        GameHarness.tapWidget(upgrade.findComponent("btnClose"));
        GameHarness.tapWidget(bag.findComponent("btn1"));
        GameHarness.waitFor("the bag to close", () -> Tracker.getHandler().findWindow("frmFateBag") == null);
        GameHarness.tapWidget(((DialogWindow) get(Scene.huntScene(), "dialogUi")).findComponent("btnExit"));
        GameHarness.waitFor("home", () -> Scene.getCurrentScene() == Scene.getLoadingScene());
    }

    /** Two prayers' fates gathered into the bag; 'Eat all' asks, sends 51.13, and the kept fate takes the others' exp. */
    @Test
    public void eatAllFates() {
        openFunction(7);
        Scene screen = Scene.huntScene();
        GameHarness.waitFor("the hunt", () -> screen.isModal());
        DialogWindow ui = (DialogWindow) get(screen, "dialogUi");
        // Two prayers, each fate dismissed, so the hunt holds at least two fates to gather.
        for (int i = 0; i < 2; i++) {
            GameHarness.tapWidget(ui.findComponent("btnHuntPress"));
            GameHarness.waitFor("the fate", () -> (Integer) get(screen, "state") == 2);
            GameHarness.tap(240, 400);
            GameHarness.waitFor("the hunt again", () -> (Integer) get(screen, "state") == 0);
        }
        // After gathering, the bag should hold its own fates plus every hunt item.
        int gathered = GameData.playerData.fateBag.size() + GameData.playerData.huntItems.size();
        GameHarness.tapWidget(ui.findComponent("griditem0"));
        GameHarness.waitFor("the fate's menu", () -> Tracker.getHandler().getTopPopup() != null);
        GameHarness.tapWidget(Tracker.getHandler().getTopPopup().findComponent(GameUtil.getString(R.string.HuntFunction_receiveTotal, new String[0])));
        GameHarness.waitFor("the fates in the bag", () -> GameData.playerData.fateBag.size() == gathered);
        GameHarness.tapWidget(ui.findComponent("btnBag"));
        GameHarness.waitFor("the fate bag", () -> Tracker.getHandler().findWindow("frmFateBag") != null);
        DialogWindow bag = Tracker.getHandler().findWindow("frmFateBag");
        // A copy is taken because the bag list itself shrinks when the fates are eaten.
        List<?> before = new ArrayList<Object>(GameData.playerData.fateBag);
        GameHarness.tapWidget(bag.findComponent("btnTunshi"));
        GameHarness.waitFor("the question", () -> Tracker.getHandler().getTopPopup() != null);
        assertTrue(popupText(), popupText().startsWith("Merge all fates into"));
        closePopup();
        // Eating all leaves a single fate, both here and on the server.
        GameHarness.waitFor("the fates eaten", () -> GameData.playerData.fateBag.size() == 1);
        assertEquals(1, ((List<?>) server("fateBag")).size());
        FateReward kept = (FateReward) GameData.playerData.fateBag.get(0);
        // Only the earlier copy of the kept fate, matched by fateId, is compared. It must have
        // gained a level or exp.
        for (Object fate : before) {
            if (((FateReward) fate).fateId == kept.fateId) {
                FateReward was = (FateReward) fate;
                assertTrue(kept.level > was.level || kept.expCurrent > was.expCurrent);
            }
        }
        // A second popup, the kept fate's notice, follows the question.
        GameHarness.waitFor("the kept fate's notice", () -> Tracker.getHandler().getTopPopup() != null);
        closePopup();
        GameHarness.tapWidget(bag.findComponent("btn1"));
        GameHarness.waitFor("the bag to close", () -> Tracker.getHandler().findWindow("frmFateBag") == null);
        GameHarness.tapWidget(ui.findComponent("btnExit"));
        GameHarness.waitFor("home", () -> Scene.getCurrentScene() == Scene.getLoadingScene());
    }

    @Test
    public void pickTeamRole() {
        openFunction(21);
        Scene screen = Scene.attributeScene();
        BattleUnit partner = (BattleUnit) GameData.playerData.partners.firstElement();
        tapButton(screen, "roleListButton");
        GameHarness.waitFor("the team list", () -> Tracker.getHandler().findWindow("teamContainer") != null);
        // The team list names each row "teamRole" plus the partner's id.
        GameHarness.tapWidget(Tracker.getHandler().findWindow("teamContainer").findComponent("teamRole" + partner.id));
        GameHarness.waitFor("the list to close", () -> Tracker.getHandler().findWindow("teamContainer") == null);
        assertEquals(partner.name, get(screen, "nameText"));
        // Picking the partner must switch the screen to that partner's name and attribute lists.
        assertEquals(partner.attrLists, get(screen, "attrLists"));
        tapButton(screen, "closeButton");
        GameHarness.waitFor("home", () -> Scene.getCurrentScene() == Scene.getLoadingScene());
    }

    // ---------------------------------------------------------------- the player's moves

    /** Opens the home screen's function that leads to the scene: its group button, then its icon. */
    static void openFunction(int sceneId) {
        // The home item is chosen by the scene it leads to. The scene id also serves as the text
        // for failed waits.
        GrowthFormsJobsTest.openHomeItem(item -> item.targetSceneId == sceneId, "scene " + sceneId);
        GameHarness.waitFor("scene " + sceneId, () -> Scene.getCurrentScene().getSceneId() == sceneId);
        // A few frames let the new scene finish settling before the test reads its fields.
        GameHarness.frames(5);
    }

    /** Taps one of a scene's own buttons (a field holding a widget with its bounds). */
    static void tapButton(Object scene, String name) {
        Rect2 r = ((Widget) get(scene, name)).bounds;
        // The tap lands on the bounds' centre, with integer division. For x 100 and width 51 it
        // lands at 125.
        GameHarness.tap(r.x + r.width / 2, r.y + r.height / 2);
    }

    /** Taps the OK of the message on top. */
    static void closePopup() {
        DialogWindow popup = Tracker.getHandler().getTopPopup();
        GameHarness.tapWidget(popup.findComponent("btnOk"));
        // The wait is for a different top popup rather than none, so a popup that follows this
        // one, such as eatAllFates' notice, still ends the wait.
        GameHarness.waitFor("the message to close", () -> Tracker.getHandler().getTopPopup() != popup);
    }

    static void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down and up events share this builder. Both times are the current uptime, and no
        // modifier keys are set.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        AppHolder.instance.dispatchTouchEvent(event);
        // The event goes back to the platform's pool after dispatch and is not touched again.
        event.recycle();
        // Two frames let the game handle the touch before the caller goes on.
        GameHarness.frames(2);
    }
}
