package jobs;

import static jobs.GameHarness.get;
import static jobs.GameHarness.popupText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import bgn.gogohero1004.dl.R;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.chat.BattleUnit;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.item.AttrList;
import com.galvoria.brave.item.FateReward;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.scene.ItemInfo;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.scene.model.CompanionInfo;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.dragonball.ScrollList;
import com.mibetra.brave.ui.dragonball.Widget;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The growth jobs (29-40), each from the home screen as a player reaches it: a function's icon,
 * the screen's own widgets, the stand-in server's reply, what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class GrowthJobsTest {

    /** The game starts with the first test (Robolectric makes Android anew for each); each starts at home. */
    @Before
    public void home() {
        GameHarness.home();
    }

    @Test
    public void recruitCompanion() {
        openFunction(4);
        Scene screen = Scene.recruitScene();
        GameHarness.waitFor("the companions", () -> screen.isModal());
        assertTrue("the screen is drawn, not black", Tracker.getHandler().isReady());
        List<?> offered = (List<?>) get(screen, "companions");
        // the stand-in's costs, {gold, reputation}: four times more for each grade above Cora's
        long[][] costs = { { 5000, 300 }, { 20000, 1200 }, { 80000, 4800 } };
        for (int i = 0; i < costs.length; i++) {
            assertEquals(costs[i][0], ((CompanionInfo) offered.get(i)).goldCost);
            assertEquals(costs[i][1], ((CompanionInfo) offered.get(i)).reputationCost);
        }
        int before = offered.size();
        int partners = GameData.playerData.partners.size();
        GameHarness.tapWidget(Scene.recruitScene().recruitButton);
        GameHarness.waitFor("the companion to leave the list", () -> offered.size() == before - 1);
        assertEquals(partners + 1, GameData.playerData.partners.size());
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
        assertEquals(before - 1, offered.size());
        assertEquals(partners + 1, GameData.playerData.partners.size());
        GameHarness.tap(455, 30);
        GameHarness.waitFor("home", () -> Scene.getCurrentScene() == Scene.getLoadingScene());
    }

    @Test
    public void powerUpSlot() {
        openFunction(21);
        Scene screen = Scene.attributeScene();
        AttrList[] shown = (AttrList[]) get(screen, "attrLists");
        long crystals = GameData.player.crystals.getAmount();
        tapButton(screen, "upgradeButton");
        GameHarness.waitFor("the raised slot", () -> shown[0] != null && shown[0].entries[0] != null);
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
        int open = GameData.player.getSlotCount();
        GameHarness.tapWidget(slots[open]);
        GameHarness.waitFor("the message", () -> Tracker.getHandler().getTopPopup() != null);
        assertTrue(popupText(), popupText().contains("VIP " + (GameData.player.vipLevel + 1)));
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
        touch(MotionEvent.ACTION_DOWN, x, y);
        GameHarness.waitFor("the injection", () -> (Boolean) get(screen, "injecting"));
        GameHarness.frames(20);
        touch(MotionEvent.ACTION_UP, x, y);
        GameHarness.waitFor("the exp ball's new value", () -> GameData.playerData.expBallValue < pool);
        assertEquals(GameData.playerData.expBallValue, (int) (Integer) get(screen, "currentExp"));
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
        GameHarness.waitFor("the fate", () -> (Integer) get(screen, "state") == 2);
        assertEquals(1, GameData.playerData.huntItems.size());
        assertTrue(GameData.playerData.gold.getAmount() < gold);
        GameHarness.tap(240, 400);
        GameHarness.waitFor("the hunt again", () -> (Integer) get(screen, "state") == 0);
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
        FateReward fate = (FateReward) GameData.playerData.fateBag.get(0);
        GameHarness.tapWidget(bag.findComponent("griditem0"));
        GameHarness.waitFor("the fate's menu", () -> Tracker.getHandler().getTopPopup() != null);
        GameHarness.tapWidget(Tracker.getHandler().getTopPopup().findComponent(GameUtil.getString(R.string.HuntFateBag_Equip, new String[0])));
        GameHarness.waitFor("the fate in slot 1", () -> GameData.playerData.fates[0] == fate);
        assertTrue(!GameData.playerData.fateBag.contains(fate));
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
        FateReward eater = (FateReward) GameData.playerData.fateBag.get(0);
        int size = GameData.playerData.fateBag.size();
        GameHarness.tapWidget(bag.findComponent("griditem0"));
        GameHarness.waitFor("the fate's menu", () -> Tracker.getHandler().getTopPopup() != null);
        GameHarness.tapWidget(Tracker.getHandler().getTopPopup().findComponent(GameUtil.getString(R.string.upgrade, new String[0])));
        GameHarness.waitFor("the upgrade window", () -> Tracker.getHandler().findWindow("hunt_upgrade_container") != null);
        DialogWindow upgrade = Tracker.getHandler().findWindow("hunt_upgrade_container");
        GameHarness.tapWidget(upgrade.findComponent("griditem0"));
        GameHarness.waitFor("the confirmation", () -> Tracker.getHandler().getTopPopup() != null);
        closePopup();
        GameHarness.waitFor("the eaten fate to leave the bag", () -> GameData.playerData.fateBag.size() == size - 1);
        FateReward fed = (FateReward) GameData.playerData.fateBag.get(0);
        assertEquals(eater.fateId, fed.fateId);
        assertTrue(fed.expCurrent > eater.expCurrent);
        GameHarness.frames(5);
        assertEquals(null, Tracker.getHandler().getTopPopup());
        GameHarness.tapWidget(upgrade.findComponent("btnClose"));
        GameHarness.tapWidget(bag.findComponent("btn1"));
        GameHarness.waitFor("the bag to close", () -> Tracker.getHandler().findWindow("frmFateBag") == null);
        GameHarness.tapWidget(((DialogWindow) get(Scene.huntScene(), "dialogUi")).findComponent("btnExit"));
        GameHarness.waitFor("home", () -> Scene.getCurrentScene() == Scene.getLoadingScene());
    }

    @Test
    public void pickTeamRole() {
        openFunction(21);
        Scene screen = Scene.attributeScene();
        BattleUnit partner = (BattleUnit) GameData.playerData.partners.firstElement();
        tapButton(screen, "roleListButton");
        GameHarness.waitFor("the team list", () -> Tracker.getHandler().findWindow("teamContainer") != null);
        GameHarness.tapWidget(Tracker.getHandler().findWindow("teamContainer").findComponent("teamRole" + partner.id));
        GameHarness.waitFor("the list to close", () -> Tracker.getHandler().findWindow("teamContainer") == null);
        assertEquals(partner.name, get(screen, "nameText"));
        assertEquals(partner.attrLists, get(screen, "attrLists"));
        tapButton(screen, "closeButton");
        GameHarness.waitFor("home", () -> Scene.getCurrentScene() == Scene.getLoadingScene());
    }

    // ---------------------------------------------------------------- the player's moves

    /** Opens the home screen's function that leads to the scene: its group button, then its icon. */
    static void openFunction(int sceneId) {
        Scene home = Scene.getCurrentScene();
        List<?> groups = (List<?>) get(home, "itemGroups");
        Rect2[] buttons = (Rect2[]) get(home, "buttonRects");
        for (int g = 0; g < groups.size(); g++) {
            List<?> items = (List<?>) groups.get(g);
            for (int i = 0; i < items.size(); i++) {
                if (((ItemInfo) items.get(i)).targetSceneId == sceneId) {
                    GameHarness.tap(buttons[g].x + buttons[g].width / 2, buttons[g].y + buttons[g].height / 2);
                    GameHarness.waitFor("the function row", () -> ((List<?>) get(home, "subRects")).size() > 0);
                    Rect2 icon = (Rect2) ((List<?>) get(home, "subRects")).get(i);
                    GameHarness.tap(icon.x + icon.width / 2, icon.y + icon.height / 2);
                    GameHarness.waitFor("scene " + sceneId, () -> Scene.getCurrentScene().getSceneId() == sceneId);
                    GameHarness.frames(5);
                    return;
                }
            }
        }
        throw new AssertionError("no function leads to scene " + sceneId);
    }

    /** Taps one of a scene's own buttons (a field holding a widget with its bounds). */
    static void tapButton(Object scene, String name) {
        Rect2 r = ((Widget) get(scene, name)).bounds;
        GameHarness.tap(r.x + r.width / 2, r.y + r.height / 2);
    }

    /** Taps the OK of the message on top. */
    static void closePopup() {
        DialogWindow popup = Tracker.getHandler().getTopPopup();
        GameHarness.tapWidget(popup.findComponent("btnOk"));
        GameHarness.waitFor("the message to close", () -> Tracker.getHandler().getTopPopup() != popup);
    }

    static void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        AppHolder.instance.dispatchTouchEvent(event);
        event.recycle();
        GameHarness.frames(2);
    }
}
