package jobs;

import static jobs.GameHarness.field;
import static jobs.GameHarness.frames;
import static jobs.GameHarness.get;
import static jobs.GameHarness.openActivity;
import static jobs.GameHarness.player;
import static jobs.GameHarness.plot;
import static jobs.GameHarness.server;
import static jobs.GameHarness.tap;
import static jobs.GameHarness.tapWidget;
import static jobs.GameHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.downjoy.Downjoy;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.VipLevelInfo;
import com.mibetra.brave.scene.FarmScene;
import com.mibetra.brave.scene.HomeScreen;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.RewardPopup;

import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The economy jobs whose UI is a server form shipped as an asset: the VIP page and its recharge
 * options (frmVIP, from the home screen's charge '+'), planting a tree on the farm (frmPetList and
 * frmSeedUI) and starting an escort (frmSeedUI from the escort board).
 */
@RunWith(RobolectricTestRunner.class)
public class EconomyFormsJobsTest {

    @Before
    public void home() {
        GameHarness.enter();
        GameHarness.leaveFailedScene();
        GameHarness.home();
        assertNull(Tracker.getHandler().findWindow("dailyNoticeWidget"));
    }

    /** Jobs 47 and 46: the VIP page shows the level and the options; an option is an order the SDK is paid. */
    @Test
    public void vipPageOrdersARechargeThePaymentSdkTakes() throws Exception {
        DialogWindow vip = openVip();
        assertEquals("VIP " + GameData.playerData.vipLevel, text(vip, "lblVip"));
        assertEquals("Free farm fields: 0 (VIP 3: 1)", text(vip, "lblPage"));
        assertEquals("100 crystals: 10 yuan", text(vip, "btnOpt0"));
        assertEquals("550 crystals: 50 yuan", text(vip, "btnOpt1"));
        assertNull(text(vip, "btnOpt2"));
        // unpaid: the order is made, the page closes, nothing else follows
        tapWidget(vip.findComponent("btnOpt0"));
        waitFor("the order", () -> orders().size() == 1);
        assertTrue(((String) orders().get(0)).endsWith("-1"));
        assertNull(Tracker.getHandler().findWindow("frmVIP"));
        Downjoy.setPaidForTest(true);
        try {
            DialogWindow again = openVip();
            tapWidget(again.findComponent("btnOpt1"));
            waitFor("the page after paying", () -> Tracker.getHandler().findWindow("frmVIP") != null
                    && Tracker.getHandler().findWindow("frmVIP") != again);
            assertTrue(((String) orders().get(1)).endsWith("-2"));
        } finally {
            Downjoy.setPaidForTest(false);
        }
        tapWidget(Tracker.getHandler().findWindow("frmVIP").findComponent("btnClose"));
        assertNull(Tracker.getHandler().findWindow("frmVIP"));
    }

    /** Job 44: an exp tree for a companion on the open field, a money tree where the ripe one was. */
    @Test
    public void farmPlantsExpAndMoneyTrees() throws Exception {
        HomeScreen home = Scene.getLoadingScene();
        if ((Integer) get(home, "expandedIndex") != 3) {
            tapWidget(home.findButton("HomeFunction_4"));
        }
        waitFor("the group", () -> (Boolean) get(home, "arrowVisible") && home.findButton("HomeSubFunction_2") != null);
        tapWidget(home.findButton("HomeSubFunction_2"));
        waitFor("the farm", () -> Scene.getCurrentScene() == Scene.getSkillScene() && plot(8) != null && plot(2).canPlant);
        frames(10);
        // the exp tree: the companion is chosen first
        tapWidget(FarmScene.findButton("FarmFunction_3"));
        tapWidget(Tracker.getHandler().findWindow("planttype").findComponent("plantExp"));
        DialogWindow pets = Tracker.getHandler().findWindow("frmPetList");
        assertEquals(GameData.playerData.name, text(pets, "btnPet0"));
        assertEquals(GameData.playerData.getUnit(GameData.playerData.teamMemberIds[1]).name, text(pets, "btnPet1"));
        tapWidget(pets.findComponent("btnPet1"));
        DialogWindow seed = Tracker.getHandler().findWindow("frmSeedUI");
        assertEquals("Exp tree", text(seed, "lblTitle"));
        assertNull(Tracker.getHandler().findWindow("frmPetList"));
        tapWidget(seed.findComponent("btnPlant"));
        waitFor("the exp tree", () -> plot(2).planted && plot(2).treeType == 1 && plot(2).remainingTime > 0);
        assertNull(Tracker.getHandler().findWindow("frmSeedUI"));
        tapWidget(Tracker.getHandler().findWindow("planttype").findComponent("exit"));
        // the money tree, on the field the ripe tree leaves
        tapWidget(FarmScene.findButton("FarmFunction_1"));
        waitFor("the harvest", () -> Tracker.getHandler().getTopFrame() instanceof RewardPopup);
        tapWidget(Tracker.getHandler().getTopFrame().findComponent("button"));
        tapWidget(FarmScene.findButton("FarmFunction_1"));
        // with the day's plantings used up, the money tree's seeds are not offered
        VipLevelInfo plantings = GameData.findHero(16);
        int free = plantings.freeTimes;
        int paid = plantings.paidTimes;
        plantings.freeTimes = 0;
        plantings.paidTimes = 0;
        tapWidget(Tracker.getHandler().findWindow("planttype").findComponent("plantMoney"));
        assertNull(Tracker.getHandler().findWindow("frmSeedUI"));
        tapWidget(Tracker.getHandler().getTopPopup().findComponent("btnOk"));
        plantings.freeTimes = free;
        plantings.paidTimes = paid;
        tapWidget(Tracker.getHandler().findWindow("planttype").findComponent("plantMoney"));
        assertEquals("Money tree", text(Tracker.getHandler().findWindow("frmSeedUI"), "lblTitle"));
        tapWidget(Tracker.getHandler().findWindow("frmSeedUI").findComponent("btnPlant"));
        waitFor("the money tree", () -> plot(0).planted && plot(0).treeType == 0 && plot(0).remainingTime > 0);
        tapWidget(Tracker.getHandler().findWindow("planttype").findComponent("exit"));
        tapWidget(Tracker.getHandler().findWindow("farm").findComponent("exit"));
    }

    /** Job 27: the board's Escort button opens the seed form, whose Start sends the player's escort out. */
    @Test
    public void escortStartsFromTheSeedFormAndComesBack() throws Exception {
        Scene board = openActivity("btn_icon_escort", Scene.getQuestScene());
        int escorts = (Integer) get(board, "escortCount");
        tap(328, 682);
        DialogWindow seed = Tracker.getHandler().findWindow("frmSeedUI");
        assertEquals("Escort", text(seed, "lblTitle"));
        tapWidget(seed.findComponent("btnPlant"));
        waitFor("the own escort", () -> get(board, "myEscort") != null);
        assertNull(Tracker.getHandler().findWindow("frmSeedUI"));
        assertEquals(escorts - 1, get(board, "escortCount"));
        assertEquals(server("escortsLeft"), get(board, "escortCount"));
        // while it runs, the button opens nothing
        tap(328, 682);
        assertNull(Tracker.getHandler().findWindow("frmSeedUI"));
        // once it is back (on both clocks), its reward is paid and the board is free again
        setServer("escortEnd", System.currentTimeMillis() - 1);
        long gold = GameData.playerData.gold.getValue();
        ((com.galvoria.brave.dispatch.chat.EscortRecord) get(board, "myEscort")).expireDate = new Date(0);
        waitFor("the reward", () -> Tracker.getHandler().getTopFrame() instanceof RewardPopup);
        waitFor("the gold", () -> GameData.playerData.gold.getValue() == gold + 800);
        assertNull(get(board, "myEscort"));
        tapWidget(Tracker.getHandler().getTopFrame().findComponent("button"));
        tap(450, 30);
        waitFor("the home screen", () -> Scene.getCurrentScene() == Scene.getLoadingScene());
    }

    // ---------------------------------------------------------------- helpers

    private static DialogWindow openVip() {
        tap(460, 45);
        waitFor("the VIP page", () -> Tracker.getHandler().findWindow("frmVIP") != null);
        return Tracker.getHandler().findWindow("frmVIP");
    }

    private static String text(DialogWindow window, String widget) {
        return window.findComponent(widget).getText();
    }

    private static List<?> orders() {
        return (List<?>) server("orders");
    }

    private static void setServer(String name, long value) throws Exception {
        field(player().getClass(), name).setLong(player(), value);
    }
}
