package com.mibetra.brave.ui.dragonball;

import app.graphics.Canvas2;
import com.galvoria.brave.chat.Actor;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.item.FateReward;
import com.galvoria.brave.sprite.Image;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.ValueListener;

/**
 * The upgrade window of a fate: the fate (icon, name, level, experience towards the next level,
 * description) over the fates of the bag it can eat. A tap on one of them asks to confirm, then
 * asks the server to feed it to the fate (51.17 with the two fate ids, as a drop in the bag does);
 * the answers refresh the window. The fate is one of the bag (slot -1) or the one in a slot of the
 * player (role -1) or of a partner; refresh reads it again from there.
 *
 * The equipment upgrade window (frmUpgradeEquip) shows in it what an upgrade needs (showPreview),
 * its result (showResult) or why it failed (showError).
 */
public class UpgradePanel extends Panel {
    private static final int WIDTH = 420;
    private static final int HEIGHT = 560;
    private static final int PADDING = 16;
    private static final int HEADER_HEIGHT = 150;
    private FateReward fate;
    private final int slot;
    private final int roleId;
    private final ItemGrid foodGrid;
    private final ProgressBar expBar;
    private final Label messageLabel;
    /** The fates of the bag the fate can eat, as the grid shows them. */
    private final java.util.List foods = new java.util.ArrayList();

    public UpgradePanel(FateReward fate, int slot, int roleId) {
        super("upgradePanel");
        this.fate = fate;
        this.slot = slot;
        this.roleId = roleId;
        this.setBounds(new Rect2((480 - WIDTH) / 2, (800 - HEIGHT) / 2, WIDTH, HEIGHT));
        this.setSkin(SKIN_CONTAINER);
        Button2 close = new Button2("btnClose", "");
        close.setImageName("btn_close");
        int closeWidth = close.getImage() != null ? close.getImage().getWidth() : 50;
        int closeHeight = close.getImage() != null ? close.getImage().getHeight() : 50;
        close.setListener(new CloseListener());
        this.add(close, new Rect2(WIDTH - closeWidth, 0, closeWidth, closeHeight));
        this.expBar = new ProgressBar("expBar", FLAG_DEFAULT, UiAssets.loadDrawable("picbarbg"),
                UiAssets.loadDrawable("picbar"), 0.0);
        this.add(this.expBar, new Rect2(PADDING + 90, PADDING + 80, WIDTH - 2 * PADDING - 90, 16));
        this.messageLabel = new Label("");
        this.messageLabel.setTextStyle(HCENTER | VCENTER | TEXT_OUTLINE);
        this.messageLabel.setTouchMode(TOUCH_NONE);
        this.add(this.messageLabel, new Rect2(PADDING, HEIGHT - PADDING - 60, WIDTH - 2 * PADDING, 60));
        this.foodGrid = new ItemGrid(new FoodAdapter());
        this.foodGrid.setBounds(new Rect2(PADDING, HEADER_HEIGHT, WIDTH - 2 * PADDING,
                HEIGHT - HEADER_HEIGHT - PADDING - 60));
        this.foodGrid.setListener(new FoodListener());
        this.add(this.foodGrid);
        this.refresh();
    }

    /**
     * Reads the fate again from the bag or its slot, and the fates it can eat.
     */
    @Override
    public void refresh() {
        FateReward current = this.findFate();
        if (current != null) {
            this.fate = current;
        }
        this.foods.clear();
        for (int index = 0; index < GameData.playerData.fateBag.size(); ++index) {
            FateReward food = (FateReward) GameData.playerData.fateBag.get(index);
            if (food != null && food.fateId != this.fate.fateId) {
                this.foods.add(food);
            }
        }
        this.expBar.progress = this.fate.expRequired > 0 ? (double) this.fate.expCurrent / this.fate.expRequired : 1.0;
        super.refresh();
    }

    private FateReward findFate() {
        if (this.slot > 0) {
            Actor owner = this.roleId == -1 ? GameData.playerData : GameData.playerData.getRole(this.roleId);
            return owner != null && this.slot <= owner.fates.length ? owner.fates[this.slot - 1] : null;
        }
        for (int index = 0; index < GameData.playerData.fateBag.size(); ++index) {
            FateReward bagFate = (FateReward) GameData.playerData.fateBag.get(index);
            if (bagFate != null && bagFate.fateId == this.fate.fateId) {
                return bagFate;
            }
        }
        return null;
    }

    public FateReward getFate() {
        return this.fate;
    }

    @Override
    public void paint(Canvas2 canvas) {
        super.paint(canvas);
        int x = this.getX() + PADDING;
        int y = this.getY() + PADDING;
        if (this.fate.sprite != null) {
            this.fate.sprite.draw(canvas, 0, x + 40, y + 40, HCENTER | VCENTER);
        }
        int textX = x + 90;
        ListView.drawText(canvas, this.fate.title, textX, y, TOP | LEFT, UiPainter.outlineColorAt(this.fate.category),
                GameUtil.titleFont);
        ListView.drawText(canvas, "LV " + this.fate.level, textX, y + 30, TOP | LEFT, this.textColor, this.getFont());
        ListView.drawText(canvas, this.fate.expCurrent + "/" + this.fate.expRequired, textX, y + 56, TOP | LEFT,
                this.textColor, this.getFont());
        if (this.fate.description != null) {
            ListView.drawText(canvas, this.fate.description, x, y + 110, TOP | LEFT, this.textColor,
                    GameUtil.smallFont);
        }
    }

    /**
     * What an equipment upgrade needs: the materials (type and count), the price and the gold the
     * player has; enabled tells whether it can be done.
     */
    public boolean showPreview(int equipId, byte[] materialTypes, int[] materialCounts, int heroId, int price, int gold,
                               boolean enabled) {
        StringBuilder text = new StringBuilder();
        if (materialTypes != null) {
            for (int index = 0; index < materialTypes.length; ++index) {
                text.append(materialTypes[index]).append(" x").append(materialCounts[index]).append("  ");
            }
        }
        text.append('\n').append(GameUtil.formatNumber(price)).append(" / ").append(GameUtil.formatNumber(gold));
        this.messageLabel.setText(text.toString());
        this.messageLabel.setTextColor(enabled && gold >= price ? 0xFFFFFF : 0xFF0000);
        return enabled;
    }

    /**
     * The result of an equipment upgrade: the item's new name, the gold and stones left and the
     * materials left.
     */
    public void showResult(int equipId, byte[] materialTypes, int[] materialCounts, short gold, short stones,
                           String itemName, int heroId) {
        StringBuilder text = new StringBuilder(itemName != null ? itemName : "");
        text.append('\n').append(gold).append(" / ").append(stones);
        if (materialTypes != null) {
            for (int index = 0; index < materialTypes.length; ++index) {
                text.append("  ").append(materialTypes[index]).append(" x").append(materialCounts[index]);
            }
        }
        this.messageLabel.setText(text.toString());
        this.messageLabel.setTextColor(0x00FF00);
    }

    public void showError(int equipId, String message, int heroId) {
        this.messageLabel.setText(message);
        this.messageLabel.setTextColor(0xFF0000);
    }

    /**
     * The bag fates the fate can eat.
     */
    private final class FoodAdapter extends ItemGridAdapter {
        @Override
        public int getCount() {
            return UpgradePanel.this.foods.size();
        }

        @Override
        public Object getItem(int index) {
            return UpgradePanel.this.foods.get(index);
        }

        @Override
        public Image getIcon(int index) {
            return ((FateReward) UpgradePanel.this.foods.get(index)).sprite;
        }

        @Override
        public String getTitle(int index) {
            return ((FateReward) UpgradePanel.this.foods.get(index)).title;
        }

        @Override
        public int getBorderColor(int index) {
            return UiPainter.outlineColorAt(((FateReward) UpgradePanel.this.foods.get(index)).category);
        }

        @Override
        public int getStackSize(int index) {
            return ((FateReward) UpgradePanel.this.foods.get(index)).level;
        }
    }

    /**
     * A tapped fate is fed to the fate once confirmed.
     */
    private final class FoodListener implements EventListener {
        @Override
        public boolean onEvent(UiEvent event) {
            if ((event.type == 8 || event.type == 9) && event.touch.index < UpgradePanel.this.foods.size()) {
                final FateReward food = (FateReward) UpgradePanel.this.foods.get(event.touch.index);
                final FateReward target = UpgradePanel.this.fate;
                String message = GameUtil.colorize(food.title, UiPainter.outlineColorAt(food.category)) + " → "
                        + GameUtil.colorize(target.title, UiPainter.outlineColorAt(target.category)) + "?";
                BaseDialog.showConfirm("", message).setListener(new ValueListener() {
                    @Override
                    public void onValueChanged(int value) {
                        if (value == BaseDialog.BUTTON_OK) {
                            // The level before eating, which the answer (51.18) compares with.
                            com.mibetra.brave.scene.FateBagPanel.instance.lastLevel = target.level;
                            GameUtil.sendRequest((byte) 51, (byte) 17, target.fateId, food.fateId);
                        }
                    }
                });
                return true;
            }
            return false;
        }
    }

    /**
     * Closes the window of the panel.
     */
    private final class CloseListener implements EventListener {
        @Override
        public boolean onEvent(UiEvent event) {
            if (event.type == 3) {
                DialogWindow window = UpgradePanel.this.getWindow();
                if (window != null) {
                    window.close();
                }
                return true;
            }
            return false;
        }
    }
}
