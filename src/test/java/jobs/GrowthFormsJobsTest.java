package jobs;

import static jobs.GameHarness.get;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galvoria.brave.chat.BattleUnit;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.item.Item;
import com.galvoria.ui.PagedText;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.scene.ItemInfo;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.LoadingUI;
import com.mibetra.brave.ui.dragonball.Widget;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The growth jobs whose only screens are server forms (31, 35, 36, 39, 40), each from the home
 * screen as a player reaches it: the function's icon, the form's own widgets, the stand-in server's
 * answer, what the form and the player data then show.
 */
@RunWith(RobolectricTestRunner.class)
public class GrowthFormsJobsTest {
    /** The stand-in server's sword kind (its blueprint makes one). */
    private static final int SWORD = 401;

    /** The game starts with the first test (Robolectric makes Android anew for each); each starts at home. */
    @Before
    public void home() {
        GameHarness.home();
    }

    /**
     * Job 31, from the power-up screen's power button: the worn sword's cell, its price, the
     * upgrade: the sword comes back one level up.
     */
    @Test
    public void upgradeEquipment() {
        openHomeItem(item -> item.targetSceneId == 21, "the power-up");
        GameHarness.waitFor("the power-up", () -> Scene.getCurrentScene() == Scene.attributeScene());
        GameHarness.frames(5);
        Rect2 power = ((Widget) get(Scene.attributeScene(), "powerButton")).bounds;
        GameHarness.tap(power.x + power.width / 2, power.y + power.height / 2);
        DialogWindow form = waitForm("frmUpgradeEquip");
        Item sword = (Item) GameData.playerData.equipItems.firstElement();
        long gold = GameData.playerData.gold.getAmount();
        GameHarness.tapWidget(form.findComponent("btnEquip0"));
        Widget preview = form.findComponent("lblPreview");
        GameHarness.waitFor("the price", () -> (sword.name + " +1: 1000 / " + gold).equals(preview.getText()));
        assertEquals(sword.name + " +0", form.findComponent("btnEquip0").getText());
        GameHarness.tapWidget(form.findComponent("btnUpgrade"));
        GameHarness.waitFor("the next price", () -> preview.getText().endsWith(": 2000 / " + (gold - 1000)));
        Item upgraded = (Item) GameData.playerData.equipItems.firstElement();
        assertEquals(sword.id, upgraded.id);
        assertEquals(1, upgraded.upgradeLevel);
        assertEquals(gold - 1000, GameData.playerData.gold.getAmount());
        assertEquals(sword.name + " +1", form.findComponent("btnEquip0").getText());
        close(form, "btnClose");
        Rect2 exit = ((Widget) get(Scene.attributeScene(), "closeButton")).bounds;
        GameHarness.tap(exit.x + exit.width / 2, exit.y + exit.height / 2);
        GameHarness.waitFor("home", () -> Scene.getCurrentScene() == Scene.getLoadingScene());
    }

    /**
     * Jobs 40 and 39: the character sheet shows the team's roles; a partner's button shows that
     * partner; the blueprint of the bag opens the crafting form, which makes its sword.
     */
    @Test
    public void playerDetailAndCraft() {
        DialogWindow sheet = openMenuForm("frmPlayerDetailUI");
        assertEquals(GameData.playerData.name, sheet.findComponent("lblName").getText());
        BattleUnit partner = (BattleUnit) GameData.playerData.getUnit(GameData.playerData.teamMemberIds[1]);
        assertEquals(partner.name, sheet.findComponent("btnRole1").getText());
        GameHarness.tapWidget(sheet.findComponent("btnRole1"));
        GameHarness.waitFor("the partner", () -> partner.name.equals(sheet.findComponent("lblName").getText()));
        assertEquals("Level " + partner.level, sheet.findComponent("lblLevel").getText());
        int swords = GameData.playerData.getItemCount(SWORD);
        long gold = GameData.playerData.gold.getAmount();
        GameHarness.tapWidget(sheet.findComponent("bag2"));
        DialogWindow craft = waitForm("frmMakeItem");
        Widget info = craft.findComponent("lblInfo");
        GameHarness.waitFor("what it makes", () -> "Iron sword: 500 gold".equals(info.getText()));
        GameHarness.tapWidget(craft.findComponent("btnMake"));
        GameHarness.waitFor("the sword", () -> "Made: Iron sword".equals(info.getText()));
        assertEquals(swords + 1, GameData.playerData.getItemCount(SWORD));
        assertEquals(gold - 500, GameData.playerData.gold.getAmount());
        close(craft, "btnClose");
        close(sheet, "btnClose");
    }

    /**
     * Job 40 as another form's script asks it, 48.17 {player id}: the answer (48.18) keeps the
     * player's units as the viewed ones and opens the character sheet, where no loading screen stays.
     */
    @Test
    public void viewPlayer() {
        GameUtil.sendRequest((byte) 48, (byte) 17, GameData.playerData.id);
        DialogWindow sheet = waitForm("frmPlayerDetailUI");
        assertEquals(GameData.playerData.name, GameData.playerData.viewedUnit.name);
        assertEquals(GameData.playerData.teamMemberIds.length - 1, GameData.playerData.viewedPartners.size());
        assertEquals(null, Tracker.getHandler().findWindow(LoadingUI.loadingName));
        close(sheet, "btnClose");
    }

    /**
     * Job 36: the skill form names the skills; learning one takes a point and marks it. With no
     * point left the server's refusal shows its reason, and the form, which every reply reaches,
     * stays as it was; no reply makes the form's script throw.
     */
    @Test
    public void learnSkill() {
        DialogWindow form = openForm("frmSkillUI");
        Widget points = form.findComponent("lblPoints");
        GameHarness.waitFor("the points", () -> "Skill points: 2".equals(points.getText()));
        assertEquals("Iron wall", form.findComponent("btnSkill1").getText());
        String unlearned = form.findComponent("btnSkill3").getText();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            GameHarness.tapWidget(form.findComponent("btnSkill1"));
            GameHarness.waitFor("the learned skill", () -> "Skill points: 1".equals(points.getText()));
            assertEquals("Iron wall (learned)", form.findComponent("btnSkill1").getText());
            assertEquals(2, GameData.playerData.skillData.skillIds[0]);
            GameHarness.tapWidget(form.findComponent("btnSkill2"));
            GameHarness.waitFor("the last point spent", () -> "Skill points: 0".equals(points.getText()));
            GameHarness.tapWidget(form.findComponent("btnSkill3"));
            GameHarness.waitFor("the refusal", () -> Tracker.getHandler().findDialog("msg_error") != null);
        } finally {
            System.setErr(err);
        }
        DialogWindow refusal = Tracker.getHandler().findDialog("msg_error");
        StringBuilder reason = new StringBuilder();
        for (String[] line : ((PagedText) get(refusal, "messageText")).lines) {
            reason.append(String.join("", line));
        }
        assertEquals("No skill points left.", reason.toString());
        assertFalse(log.toString(), log.toString().contains("Exception"));
        assertEquals("Skill points: 0", points.getText());
        assertEquals(unlearned, form.findComponent("btnSkill3").getText());
        GameHarness.tapWidget(refusal.findComponent("btnOk"));
        close(form, "btnClose");
    }

    /** Job 35: the home's team ring opens the formation; two members change places and the team follows. */
    @Test
    public void formation() {
        int[] team = GameData.playerData.teamMemberIds.clone();
        GameHarness.tap(50, 390); // the adventure button, over the ring's bottom, opens its row only
        GameHarness.frames(5);
        assertEquals(null, Tracker.getHandler().findWindow("frmFormationUI"));
        GameHarness.tap(50, 390);
        GameHarness.tap(240, 290);
        DialogWindow form = waitForm("frmFormationUI");
        GameHarness.tapWidget(form.findComponent("btnSlot1"));
        GameHarness.tapWidget(form.findComponent("btnSlot2"));
        assertEquals(GameData.playerData.getUnit(team[2]).name, form.findComponent("btnSlot1").getText());
        GameHarness.tapWidget(form.findComponent("btnSave"));
        GameHarness.waitFor("the saved team", () -> "Saved".equals(form.findComponent("lblInfo").getText()));
        assertArrayEquals(new int[] { team[0], team[2], team[1] }, GameData.playerData.teamMemberIds);
        close(form, "btnClose");
    }

    // ---------------------------------------------------------------- the player's moves

    /** Opens the form of a function of the bottom menu: its grid button. */
    static DialogWindow openMenuForm(String formName) {
        for (Object button : (List<?>) get(Tracker.getHandler().homeMenu, "gridItems")) {
            if (formName.equals(get(button, "pageName"))) {
                GameHarness.tapWidget((Widget) button);
                return waitForm(formName);
            }
        }
        throw new AssertionError("no menu button opens " + formName);
    }

    /** Opens the form of a home function. */
    static DialogWindow openForm(String formName) {
        openHomeItem(item -> formName.equals(item.formName), formName);
        return waitForm(formName);
    }

    /**
     * Uses a home function: its group button, then its icon, at the icon's left (the home's top
     * menu lies over the right of the first row).
     */
    static void openHomeItem(Predicate<ItemInfo> which, String what) {
        Scene home = Scene.getCurrentScene();
        List<?> groups = (List<?>) get(home, "itemGroups");
        Rect2[] buttons = (Rect2[]) get(home, "buttonRects");
        for (int g = 0; g < groups.size(); g++) {
            List<?> items = (List<?>) groups.get(g);
            for (int i = 0; i < items.size(); i++) {
                if (which.test((ItemInfo) items.get(i))) {
                    GameHarness.tap(buttons[g].x + buttons[g].width / 2, buttons[g].y + buttons[g].height / 2);
                    GameHarness.waitFor("the function row", () -> ((List<?>) get(home, "subRects")).size() > 0);
                    Rect2 icon = (Rect2) ((List<?>) get(home, "subRects")).get(i);
                    GameHarness.tap(icon.x + icon.width / 4, icon.y + icon.height / 2);
                    return;
                }
            }
        }
        throw new AssertionError("no home function opens " + what);
    }

    static DialogWindow waitForm(String formName) {
        GameHarness.waitFor(formName, () -> Tracker.getHandler().findWindow(formName) != null);
        GameHarness.frames(3);
        return Tracker.getHandler().findWindow(formName);
    }

    /** Taps a form's close button and waits for it to go. */
    static void close(DialogWindow form, String button) {
        GameHarness.tapWidget(form.findComponent(button));
        GameHarness.waitFor("the form to close", () -> Tracker.getHandler().findWindow(form.getName()) == null);
    }
}
