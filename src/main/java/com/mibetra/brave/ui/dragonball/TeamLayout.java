package com.mibetra.brave.ui.dragonball;

import com.mibetra.brave.engine.geom.Rect2;
import com.galvoria.brave.chat.BattleUnit;
import com.galvoria.brave.chat.PetLoader;
import com.galvoria.brave.dispatch.GameData;

/**
 * The team list of a "teamContainer" window: one row for the player and one for each role of
 * the team, and a close button. Picking a row stores the role id under "portal_role_id" in the
 * ValueStore (0 for the player) and closes the window; the screen below reads it when it is shown
 * again.
 */
public class TeamLayout extends Panel {
    private static final int ROW_HEIGHT = 56;
    private static final int ROW_WIDTH = 300;
    /** The screen the list was opened for. */
    protected String target;

    public TeamLayout(String target) {
        super("teamLayout");
        this.target = target;
        this.setFlags(FLAG_FILL | FLAG_MODAL);
        this.build();
    }

    private void build() {
        PetLoader player = GameData.playerData;
        int[] roleIds = player.getRoleIds();
        int rows = roleIds.length + 1;
        int height = rows * ROW_HEIGHT + 60;
        int left = (480 - ROW_WIDTH - 20) / 2;
        int top = (800 - height) / 2;
        Panel list = new Panel("teamList");
        list.setStyle(STYLE_PANEL);
        this.add(list, new Rect2(left, top, ROW_WIDTH + 20, height));
        this.addRow(list, 0, 0, player.name, player.level);
        for (int index = 0; index < roleIds.length; ++index) {
            BattleUnit role = player.getRole(roleIds[index]);
            if (role != null) {
                this.addRow(list, index + 1, roleIds[index], role.name, role.level);
            }
        }
        Button2 close = new Button2("teamClose", "");
        close.setImageName("btn_close");
        int closeWidth = close.getImage() != null ? close.getImage().getWidth() : 50;
        int closeHeight = close.getImage() != null ? close.getImage().getHeight() : 50;
        close.setListener(new TeamPickListener(-1));
        list.add(close, new Rect2(ROW_WIDTH + 20 - closeWidth, 0, closeWidth, closeHeight));
    }

    private void addRow(Panel list, int row, int roleId, String name, int level) {
        Button2 button = new Button2("teamRole" + roleId, name + "  Lv." + level);
        button.setSkin(UiAssets.buttonNormal);
        button.addFlag(FLAG_SCALE);
        button.setTextStyle(buttonTextStyle);
        button.setTag(roleId);
        button.setListener(new TeamPickListener(roleId));
        list.add(button, new Rect2(10, 40 + row * ROW_HEIGHT, ROW_WIDTH, ROW_HEIGHT - 6));
    }

    public String getTarget() {
        return this.target;
    }
}
