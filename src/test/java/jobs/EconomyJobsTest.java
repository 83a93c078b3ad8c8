/*
 * Drives the economy features through GameHarness, starting each test from the home screen. Each
 * test reaches a feature the way a player does, by tapping widgets or screen points. It then polls
 * with waitFor until game data (crystals, gold, item counts, farm plots) reaches an exact value
 * worked out from what was read before the action. Helpers hold the shared steps: opening an item
 * in the fourth function group, the gift-code flow that routes typed text through a real
 * InputActivity, a recursive Android view search, and collecting bubble text from AppHolder's
 * popup list.
 */
package jobs;

import static jobs.GameHarness.get;
import static jobs.GameHarness.plot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galvoria.brave.AppHolder;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.bubble.TextBubble;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.Tracker;
import com.mibetra.brave.scene.FarmScene;
import com.mibetra.brave.scene.HomeScreen;
import com.mibetra.brave.scene.LotteryPage;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.scene.model.Goods;
import com.mibetra.brave.scene.model.LotteryPrize;
import com.mibetra.brave.ui.ChoicePopup;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.RewardPopup;
import com.mibetra.brave.ui.ShopPanel;
import com.mibetra.brave.ui.activity.InputActivity;
import com.mibetra.brave.ui.dragonball.ListView;
import com.mibetra.brave.ui.dragonball.Panel;
import com.mibetra.brave.ui.dragonball.Widget;

import java.util.List;
import java.util.function.LongSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The economy jobs (41-48) from the home screen as a player reaches them: the fourth function
 * button's group (lottery, farm, shop), the top menu's gift code, the charge '+', the screens' own
 * widgets, the stand-in server's replies, and what the player then has and sees.
 */
@RunWith(RobolectricTestRunner.class)
public class EconomyJobsTest {
    /**
     * Item id passed to getItemCount. Buying the first shop good adds to its count, and the
     * lottery's ticket text follows it: one spin takes one away, and one bought ticket adds one.
     */
    private static final int TICKET = 152;

    @Before
    public void home() {
        // Every test runs these three steps first, so openGroupItem and the top-menu taps always
        // begin from the home screen.
        GameHarness.enter();
        GameHarness.leaveFailedScene();
        GameHarness.home();
    }

    @Test
    public void shopListsGoodsAndSellsThem() {
        openGroupItem(3);
        GameHarness.waitFor("the goods", () -> !goods(shop()).isEmpty());
        ShopPanel shop = shop();
        // the first tab: the goods of category 0, dearest first
        assertEquals(2, goods(shop).size());
        // The list is ordered, so index 0 is the good that the tap below buys.
        Goods first = (Goods) goods(shop).get(0);
        assertEquals(45, first.price);
        long crystals = GameData.playerData.crystals.getValue();
        int tickets = GameData.playerData.getItemCount(TICKET);
        ListView list = (ListView) shop.findComponent("shopListPanel");
        // Taps 12 pixels in from the list's right edge and 10 below its top, on the first listed
        // row, then confirms the popup that opens.
        GameHarness.tap(list.getX() + list.getWidth() - 12, list.getY() + 10);
        GameHarness.tapWidget(Tracker.getHandler().getTopPopup().findComponent("btnOk"));
        // The expected balance is the crystals read before the tap minus the 45 asserted as the
        // first good's price. The ticket check below then ties that good to the TICKET item, with
        // first.count as the number added.
        waitForChange("the purchase", () -> GameData.playerData.crystals.getValue(), crystals - 45);
        assertEquals(tickets + first.count, GameData.playerData.getItemCount(TICKET));
        GameHarness.waitFor("the purchase notice", () -> bubbleText().contains("购买成功"));
        // the second tab lists the other category; short of crystals, the VIP page is offered
        GameHarness.tapWidget(shop.findComponent("shop_tabidx_1"));
        assertEquals(5000, ((Goods) goods(shop).get(0)).price);
        assertEquals("Wooden chest", ((Goods) goods(shop).get(1)).name);
        // Same point on the second tab's first row, which costs 5000. The test expects this to
        // open a second popup rather than spend anything.
        GameHarness.tap(list.getX() + list.getWidth() - 12, list.getY() + 10);
        DialogWindow confirm = Tracker.getHandler().getTopPopup();
        GameHarness.tapWidget(confirm.findComponent("btnOk"));
        // Only a popup other than the confirm ends the wait, so leftover state from the confirm
        // cannot satisfy it.
        GameHarness.waitFor("the VIP offer", () -> Tracker.getHandler().getTopPopup() != null
                && Tracker.getHandler().getTopPopup() != confirm);
        // Crystals are still at the first purchase's total, so the refused buy spent nothing.
        assertEquals(crystals - 45, GameData.playerData.crystals.getValue());
        GameHarness.tapWidget(Tracker.getHandler().getTopPopup().findComponent("btnCancel"));
        // The root menu's third child is tapped to close the shop; the wait below checks its
        // window is gone.
        GameHarness.tapWidget((Widget) shop.getRootMenu().getChildren().get(2));
        GameHarness.waitFor("the shop to close", () -> Tracker.getHandler().findWindow("shopContainer") == null);
    }

    @Test
    public void lotterySpinsPaysThePrizeAndSellsTickets() {
        openGroupItem(1);
        // The lottery is the scene returned by getSignInScene, and it must also report modal
        // before the spin button is tapped.
        GameHarness.waitFor("the lottery", () -> Scene.getCurrentScene() == Scene.getSignInScene() && Scene.getSignInScene().isModal());
        LotteryPage lottery = Scene.getSignInScene();
        int tickets = GameData.playerData.getItemCount(TICKET);
        GameHarness.tapWidget(lottery.findWidget("lotteryButton"));
        GameHarness.waitFor("the prize", () -> Tracker.getHandler().getTopPopup() instanceof ChoicePopup);
        assertEquals("现有奖券: " + (tickets - 1), get(lottery, "ticketText"));
        // the prize the wheel stopped on: 0 gold, 1 crystals, 4 an item
        LotteryPrize prize = ((LotteryPrize[]) ((List<?>) get(lottery, "prizeLists")).get((Integer) get(lottery, "selectedType")))[
                (Integer) get(lottery, "highlightedPrize")];
        // Reads whichever balance the prize pays into. For example, a type 1 prize of 20 with 100
        // crystals held makes the wait below expect 120.
        LongSupplier kept = () -> prize.type == 0 ? GameData.playerData.gold.getValue() : prize.type == 1
                ? GameData.playerData.crystals.getValue() : GameData.playerData.getItemCount(prize.item.groupId);
        long before = kept.getAsLong();
        GameHarness.tapWidget(Tracker.getHandler().getTopPopup().findComponent("收取"));
        waitForChange("the prize", kept, before + prize.amount);
        // Collecting resets highlightedPrize to -1.
        GameHarness.waitFor("the highlight to clear", () -> (Integer) get(lottery, "highlightedPrize") == -1);
        // buying tickets for gold: the count shown follows
        long gold = GameData.playerData.gold.getValue();
        int owned = GameData.playerData.getItemCount(TICKET);
        GameHarness.tapWidget(lottery.findWidget("lotteryBuyTicket"));
        GameHarness.tapWidget(lottery.findWidget("buyticket0"));
        // The first buy option, buyticket0, costs 1000 gold, and the ticket text must then show
        // one more ticket.
        waitForChange("the tickets", () -> GameData.playerData.gold.getValue(), gold - 1000);
        GameHarness.waitFor("the ticket count", () -> ("现有奖券: " + (owned + 1)).equals(get(lottery, "ticketText")));
        // The ticket dialog is closed directly, and the lottery is then left by tapping the centre
        // of its closeArea rectangle.
        Tracker.getHandler().findDialog("BuyLotteryTicketUI").close();
        Rect2 close = (Rect2) get(lottery, "closeArea");
        GameHarness.tap(close.x + close.width / 2, close.y + close.height / 2);
    }

    @Test
    public void farmHarvestsSpeedsUpAndOpensFields() {
        openGroupItem(2);
        GameHarness.waitFor("the farm", () -> Scene.getCurrentScene() == Scene.getSkillScene() && plot(8) != null);
        GameHarness.frames(10);
        long gold = GameData.playerData.gold.getValue();
        GameHarness.tapWidget(FarmScene.findButton("FarmFunction_1"));
        // Harvesting the ripe tree on plot 0 pays 800 gold and leaves that plot unplanted.
        waitForChange("the harvest", () -> GameData.playerData.gold.getValue(), gold + 800);
        GameHarness.waitFor("the harvest popup", () -> Tracker.getHandler().getTopFrame() instanceof RewardPopup);
        assertFalse(plot(0).planted);
        GameHarness.tapWidget(Tracker.getHandler().getTopFrame().findComponent("button"));
        // the growing tree: finishing it costs a crystal a minute
        int minutes = plot(1).remainingTime / 60000;
        long crystals = GameData.playerData.crystals.getValue();
        GameHarness.tapWidget(FarmScene.findButton("FarmFunction_2"));
        GameHarness.tapWidget(Tracker.getHandler().getTopPopup().findComponent("btnOk"));
        // Reuses the minutes computed before the tap, so time passing during the wait does not
        // change the expected price.
        waitForChange("the speed-up", () -> GameData.playerData.crystals.getValue(), crystals - Math.max(1, minutes));
        GameHarness.waitFor("the tree to ripen", () -> plot(1).remainingTime == 0);
        // a field that can be opened
        assertTrue(plot(3).canOpen);
        // On plot 3 this button first opens the field. Once the field can be planted, the same
        // button shows the planttype window instead.
        GameHarness.tapWidget(FarmScene.findButton("FarmFunction_4"));
        GameHarness.tapWidget(Tracker.getHandler().getTopPopup().findComponent("btnOk"));
        GameHarness.waitFor("the field to open", () -> plot(3).canPlant && !plot(3).canOpen);
        // an open field offers the two trees (their seed forms come from the server)
        GameHarness.tapWidget(FarmScene.findButton("FarmFunction_4"));
        assertNotNull(Tracker.getHandler().findWindow("planttype"));
        GameHarness.tapWidget(Tracker.getHandler().findWindow("planttype").findComponent("exit"));
        GameHarness.tapWidget(Tracker.getHandler().findWindow("farm").findComponent("exit"));
    }

    @Test
    public void giftCodeIsGoodOnce() {
        tapGiftButton();
        long crystals = GameData.playerData.crystals.getValue();
        // The first use of this code adds exactly 10 crystals and closes the input window.
        enterCode("WELCOME");
        waitForChange("the gift", () -> GameData.playerData.crystals.getValue(), crystals + 10);
        assertNull(Tracker.getHandler().findWindow("presentcodeinputer"));
        tapGiftButton();
        // A lower-case form with a trailing space must also be refused, and crystals must stay at
        // the first gift's total.
        enterCode("welcome ");
        GameHarness.waitFor("the refusal", () -> Tracker.getHandler().getTopPopup() != null);
        assertEquals(crystals + 10, GameData.playerData.crystals.getValue());
        GameHarness.tapWidget(Tracker.getHandler().getTopPopup().findComponent("btnOk"));
    }

    /**
     * The charge '+' asks for the VIP info (16.53); its reply carries the VIP tables, which the
     * screens read (the farm's free-field hint), and opens the VIP form (closed here: EconomyFormsJobsTest tests it).
     */
    @Test
    public void vipInfoArrivesFromTheChargeButton() {
        // Cleared first, so the wait below passes only once the VIP reply has set the platform
        // again.
        GameData.platform = null;
        GameHarness.tap(460, 45);
        GameHarness.waitFor("the VIP info", () -> "standin".equals(GameData.platform));
        closeVipForm();
        assertTrue(GameData.initialized);
        // Upgrade 12 at level 3 with value 1 is the pair the VIP page shows as its free-field
        // hint.
        assertEquals(3, GameData.findUpgrade(12, true).level);
        assertEquals(1, GameData.findUpgrade(12, true).effectValue);
    }

    // ---------------------------------------------------------------- helpers

    /** The VIP form that the VIP info (16.54) opens, closed by its own button. */
    private static void closeVipForm() {
        GameHarness.waitFor("the VIP form", () -> Tracker.getHandler().findWindow("frmVIP") != null);
        GameHarness.tapWidget(Tracker.getHandler().findWindow("frmVIP").findComponent("btnClose"));
    }

    /** Taps the fourth function button, then its group's item (1 lottery, 2 farm, 3 shop). */
    private static void openGroupItem(int index) {
        HomeScreen home = Scene.getLoadingScene();
        // Taps the fourth function button only when expandedIndex is not 3, that is, when that
        // group is not already the expanded one.
        if ((Integer) get(home, "expandedIndex") != 3) {
            GameHarness.tapWidget(home.findButton("HomeFunction_4"));
        }
        // Both the arrow and the numbered sub-button must be present before the tap, or findButton
        // could return null.
        GameHarness.waitFor("the group", () -> (Boolean) get(home, "arrowVisible") && home.findButton("HomeSubFunction_" + index) != null);
        GameHarness.tapWidget(home.findButton("HomeSubFunction_" + index));
    }

    private static ShopPanel shop() {
        return (ShopPanel) Tracker.getHandler().findWindow("shopContainer");
    }

    /** The goods the shop lists, in their order. */
    private static List<?> goods(ShopPanel shop) {
        return (List<?>) get(shop, "shopItems");
    }

    /** The top menu's gift code button, once it takes taps again (a second after its last). */
    private static void tapGiftButton() {
        Widget button = Tracker.getHandler().homeMenu.findComponent("presentcode");
        // Waits until the main screen accepts touches and the button's cooldown counter has
        // reached 1000.
        GameHarness.waitFor("the gift button", () -> Tracker.getHandler().mainTouchable && (Integer) get(button, "cooldown") >= 1000);
        GameHarness.tapWidget(button);
    }

    /** Types the code in the gift code window's text entry, then taps OK. */
    private static void enterCode(String code) {
        GameHarness.waitFor("the gift code window", () -> Tracker.getHandler().findWindow("presentcodeinputer") != null);
        DialogWindow window = Tracker.getHandler().findWindow("presentcodeinputer");
        Panel body = (Panel) window.findComponent("body");
        // The body panel's second child is the text entry; tapping it makes LoongActivity start an
        // activity.
        GameHarness.tapWidget((Widget) body.getChildren().get(1));
        // The Intent that LoongActivity just started is taken and used to build the InputActivity,
        // so the input screen receives the same extras the game sent.
        Intent entry = Shadows.shadowOf(LoongActivity.instance).getNextStartedActivity();
        Activity input = Robolectric.buildActivity(InputActivity.class, entry).setup().get();
        // Sets the first EditText and clicks the first Button found in the input screen's views,
        // then confirms with OK in the game window.
        find(input.getWindow().getDecorView(), EditText.class).setText(code);
        find(input.getWindow().getDecorView(), Button.class).performClick();
        GameHarness.tapWidget(window.findComponent("btnOk"));
    }

    /**
     * Depth-first, parent before children: returns the view itself when it matches, otherwise the
     * first match among its children in order, or null if none match. Non-group views skip the
     * loop because the instanceof test is part of its condition.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void waitForChange(String what, LongSupplier value, long expected) {
        // Puts the expected value in the wait's label, so a timeout reports which number was
        // awaited.
        GameHarness.waitFor(what + " (" + expected + ")", () -> value.getAsLong() == expected);
    }

    private static String bubbleText() {
        StringBuilder text = new StringBuilder();
        // Reads AppHolder's static popupList and joins the text of every TextBubble in it, so one
        // contains check covers all visible bubbles.
        for (Object o : (List<?>) get(AppHolder.class, "popupList")) {
            if (o instanceof TextBubble) {
                text.append(((TextBubble) o).text);
            }
        }
        return text.toString();
    }
}
