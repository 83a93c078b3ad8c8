/*
 * Holds a panel where the player pairs an attribute item with a stone item, each with a level from
 * 1 up to a cap, and reports those choices through getters. selectAttr and selectStone load items
 * from the player's data and set their level to 1; selectAttr also reads a cost from upgradeCosts,
 * and selectStone reads a rate from one of three tables picked by the stone's group. updateTouch
 * then marks the level buttons that sit at a limit and, once the widget is ready, moves the layout
 * rows to their resting values. render draws the title, frame, base item name and a scrolling tip
 * line, and reset clears both choices.
 */
package com.galvoria.ui;

import bgn.gogohero1004.dl.R;

import app.graphics.Canvas2;
import com.galvoria.brave.AreaManager;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.sprite.AnimLoader;
import com.galvoria.brave.sprite.Image;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.item.Item;

public final class BlessPanel extends UiWidget {

    /**
     * Three rows of three stone group ids; selectStone matches a stone's groupId against them, and
     * the row that holds it (0, 1 or 2) picks successRatesA, successRatesB or successRatesC.
     */
    private static final int[][] ATTR_STONE_IDS = {{1790,1791,1792}, {1793,1794,1795}, {1796,1797,1798}};
    /**
     * Indexed by level 1 to 10 with index 0 left at zero; selectAttr reads entry 1, giving a cost
     * of 11.
     */
    private static int[] upgradeCosts;
    /**
     * Rate tables for stone rows 0, 2 and 1 in that order, each indexed by level 1 to 10 and
     * filled in the static block.
     */
    private static int[] successRatesA;
    private static int[] successRatesC;
    private static int[] successRatesB;
    /**
     * Two rows of labels from the pet_rateText resource array: entry 0 alone, then entries 1 to 6.
     */
    private static final String[][] rateTexts;
    private int index2;
    private int rowBase;
    private Item attrItem;
    private Item stoneItem;
    private int attrLevel;
    private int stoneLevel;
    private int costValue;
    private int successRate;
    private Image eggImage;
    private final String plsPutStoneText;
    private final String rateText;
    private Item baseItem;
    private int rowIndex;
    private int rowHeight;
    private int leftEdge;
    private int barHeight;
    private int topY;
    private int footerHeight;
    private int midX;
    private int bottomY;
    private int middleHeight;
    private int lowerY;
    private int totalHeight;
    private int leftPad;
    private int midPad;
    private int rightPad;
    private String title;
    public final String tips[];
    private TextLine tipLabel;
    /**
     * Six per-button states: updateTouch turns 1 back to 0 for all six, and sets 2 on entries 0
     * and 1 from stoneLevel and on 4 and 5 from attrLevel; entries 2 and 3 are only ever cleared.
     */
    private byte buttonStates[];

    /**
     * Looks up base item i in the player's data and derives the layout rows from the screen inset
     * and title bar height; the tip line starts on the first entry of BlessPanel_tip, so that
     * array must not be empty.
     */
    public BlessPanel(int i, int j, String s) {
        eggImage = AnimLoader.load("egg.jgp");
        plsPutStoneText = LoongActivity.instance.getString(R.string.BlessPanel_plsPutAttrStone);
        rateText = LoongActivity.instance.getString(R.string.BlessPanel_rate);
        baseItem = GameData.playerData.getItem(i, false);
        rowIndex = j;
        rowHeight = 83;
        leftEdge = AreaManager.topInset + 5;
        barHeight = GameUtil.titleBarHeight;
        topY = -barHeight;
        footerHeight = 22;
        midX = leftEdge + barHeight + 5;
        bottomY = 800;
        // Height left between the title bar and the 22-pixel footer on an 800-pixel screen; for
        // example an inset of 0 and a bar height of 40 give leftEdge 5 and 800 - 5 - 40 - 22 =
        // 733.
        middleHeight = 800 - leftEdge - barHeight - footerHeight;
        // midX + middleHeight cancels leftEdge and barHeight, so lowerY is always 783 whatever the
        // inset, and this is the row updateTouch later moves totalHeight to.
        lowerY = midX + middleHeight;
        // Starts one middleHeight below the screen bottom (1533 in the example), so the tip box
        // render draws at totalHeight - 16 falls outside the 800-pixel clip until updateTouch
        // moves totalHeight to lowerY.
        totalHeight = bottomY + middleHeight;
        // Subtraction binds tighter than the shift, so each pad is half a span: with the numbers
        // above, (5 - (-40)) >> 1 = 22, (800 - 50) >> 1 = 375 and (1533 - 783) >> 1 = 375.
        leftPad = leftEdge - topY >> 1;
        midPad = bottomY - midX >> 1;
        rightPad = totalHeight - lowerY >> 1;
        title = s;
        tips = LoongActivity.instance.getResources().getStringArray(R.array.BlessPanel_tip);
        tipLabel = new TextLine(tips[0], 351, 3);
        buttonStates = new byte[6];
    }

    /**
     * Runs the base touch handling, then recomputes the button states on each call from the
     * current items and levels, so they follow any change made by selectAttr, selectStone or
     * reset.
     */
    @Override
    public final void updateTouch() {
        super.updateTouch();
        // A state of 1 lasts for a single call: each pass turns it back to 0 before the limit
        // checks below run.
        if (buttonStates[0] == 1) {
            buttonStates[0] = 0;
        }
        if (buttonStates[1] == 1) {
            buttonStates[1] = 0;
        }
        if (buttonStates[2] == 1) {
            buttonStates[2] = 0;
        }
        if (buttonStates[3] == 1) {
            buttonStates[3] = 0;
        }
        if (buttonStates[4] == 1) {
            buttonStates[4] = 0;
        }
        if (buttonStates[5] == 1) {
            buttonStates[5] = 0;
        }
        // With a stone chosen, both stone buttons are cleared first so a 2 left from an earlier
        // level does not linger; with no stone, both are set to 2.
        if (stoneItem != null) {
            buttonStates[0] = 0;
            buttonStates[1] = 0;
            // Level 1 is the floor, so button 0 gets 2 there; the ceiling is the smaller of the
            // stone's typeId and 10, so a stone with typeId 6 puts button 1 at 2 once stoneLevel
            // reaches 6. The else lets only one of the pair be set.
            if (stoneLevel <= 1) {
                buttonStates[0] = 2;
            } else if (stoneLevel >= stoneItem.typeId || stoneLevel >= 10) {
                buttonStates[1] = 2;
            }
        } else {
            buttonStates[1] = buttonStates[0] = 2;
        }
        // Same rule for the attribute item on buttons 4 and 5, capped by its typeId and by 10.
        if (attrItem != null) {
            buttonStates[4] = 0;
            buttonStates[5] = 0;
            if (attrLevel <= 1) {
                buttonStates[4] = 2;
            } else if (attrLevel >= attrItem.typeId || attrLevel >= 10) {
                buttonStates[5] = 2;
            }
        } else {
            buttonStates[5] = buttonStates[4] = 2;
        }
        // Once ready, the three rows jump to their resting values in one step: totalHeight to 783,
        // bottomY to midX and topY to leftEdge. active is set false before the moves and true
        // after, so it always ends true.
        if (ready) {
            active = false;
            totalHeight = lowerY;
            bottomY = midX;
            topY = leftEdge;
            active = true;
        }
    }

    /**
     * Loads attribute item i; on success the level returns to 1 and costValue to upgradeCosts[1] =
     * 11. When no item is found, attrItem becomes null, the old level and cost stay, and
     * getAttrLevel reports -1.
     */
    public final void selectAttr(int i) {
        attrItem = GameData.playerData.getItem(i, false);
        if (attrItem != null) {
            attrLevel = 1;
            costValue = upgradeCosts[attrLevel];
        }
    }

    /**
     * Draws over the full 480 by 800 area; the base item name sits at x 270, 19 pixels below topY,
     * so it moves when updateTouch changes topY.
     */
    @Override
    public final void render(Canvas2 graphics) {
        int ai[] = UiPainter.getDefaultRect();
        UiPainter.drawSpacedText(graphics, title);
        UiPainter.drawPanelFrame();
        UiPainter.drawTextDefaultStyle(graphics, baseItem.name, 270, topY + 9 + 10, 16776397, UiPainter.colorTable[11], 17);
        graphics.setClip(0, 0, 480, 800);
        if (tipLabel != null) {
            // The tip box top is totalHeight - 16; after updateTouch sets totalHeight to 783, the
            // 24-pixel box spans 767 to 791, inside the 800-pixel screen.
            UiPainter.drawBorderBox(graphics, ai[0] + 4, totalHeight + 2 - 18, ai[2] - 8, 24);
            TextLine line = tipLabel;
            int textX = ai[0] + 8;
            int textY = totalHeight + 2 - 18;
            // The clip is narrowed to the label's visible width so the text, shifted by
            // scrollOffset, shows only inside the box; the full-screen clip is restored right
            // after.
            graphics.setClip(textX, textY, line.visibleWidth, GameUtil.lineHeight);
            graphics.setColor(16776397);
            graphics.drawString(line.label, line.scrollOffset + textX, textY, 20);
            graphics.setClip(0, 0, 480, 800);
        }
    }

    /**
     * Drops both chosen items and zeroes their levels, so getAttrLevel and getStoneLevel return
     * -1; costValue and successRate keep their last values.
     */
    @Override
    public final void reset() {
        attrItem = null;
        stoneItem = null;
        stoneLevel = 0;
        attrLevel = 0;
    }

    /**
     * Loads stone item i, sets its level to 1 and reads successRate from the table its group
     * selects: groupId 1794 lies in row 1, so successRatesB[1] gives 26, while 1790 gives 34 and
     * 1796 gives 13. When no item is found, successRate keeps its old value.
     */
    public final void selectStone(int i) {
        stoneItem = GameData.playerData.getItem(i, false);
        if (stoneItem != null) {
            stoneLevel = 1;
            int j = stoneItem.groupId;
            // The stone's row in ATTR_STONE_IDS picks the rate table; unknown stones get a zero rate
            int[] rates = new int[11];
            // The labeled break leaves both loops at the first matching id; each id appears once
            // in the table, so that first match is the only one.
            label0:
            for (int k = 0; k < ATTR_STONE_IDS.length; k++) {
                for (int i1 = 0; i1 < ATTR_STONE_IDS[k].length; i1++) {
                    if (ATTR_STONE_IDS[k][i1] != j) {
                        continue;
                    }
                    if (k == 0) {
                        rates = successRatesA;
                    } else if (k == 1) {
                        rates = successRatesB;
                    } else if (k == 2) {
                        rates = successRatesC;
                    }
                    break label0;
                }
            }
            successRate = rates[stoneLevel];
        }
    }

    @Override
    public final int getIndex() {
        return index2;
    }

    /**
     * Uses -1 to mean no attribute item is chosen; getStoneLevel follows the same rule for the
     * stone.
     */
    public final int getAttrLevel() {
        return attrItem != null ? attrLevel : -1;
    }

    public final int getStoneLevel() {
        return stoneItem != null ? stoneLevel : -1;
    }

    /**
     * Maps the chosen stone's category to a slot: 32 gives 0, 33 gives rowBase + 1, and any other
     * category or no stone gives -1.
     */
    public final int getSlot() {
        int flag = -1;
        if (stoneItem != null) {
            if (stoneItem.category == 32) {
                flag = 0;
            } else if (stoneItem.category == 33) {
                flag = rowBase + 1;
            }
        }
        return flag;
    }

    /**
     * The script's names for the members above, in the order its calls list them: setClock is
     * selectAttr, fade selectStone, evaluate getAttrLevel, getLevel getStoneLevel, resetHit reset
     * and getPosition getSlot.
     */
    public final void setClock(int i) {
        selectAttr(i);
    }

    public final void fade(int i) {
        selectStone(i);
    }

    public final int evaluate() {
        return getAttrLevel();
    }

    public final int getLevel() {
        return getStoneLevel();
    }

    public final void resetHit() {
        reset();
    }

    public final int getPosition() {
        return getSlot();
    }

    static {
        // Fills the four tables for levels 1 to 10 and leaves index 0 at zero; each table rises
        // with level and ends at 100, 300, 100 and 200 in order.
        upgradeCosts = new int[11];
        upgradeCosts[1] = 11;
        upgradeCosts[2] = 36;
        upgradeCosts[3] = 51;
        upgradeCosts[4] = 62;
        upgradeCosts[5] = 71;
        upgradeCosts[6] = 79;
        upgradeCosts[7] = 85;
        upgradeCosts[8] = 90;
        upgradeCosts[9] = 95;
        upgradeCosts[10] = 100;
        successRatesA = new int[11];
        successRatesA[1] = 34;
        successRatesA[2] = 108;
        successRatesA[3] = 153;
        successRatesA[4] = 187;
        successRatesA[5] = 213;
        successRatesA[6] = 236;
        successRatesA[7] = 255;
        successRatesA[8] = 271;
        successRatesA[9] = 286;
        successRatesA[10] = 300;
        successRatesC = new int[11];
        successRatesC[1] = 13;
        successRatesC[2] = 25;
        successRatesC[3] = 37;
        successRatesC[4] = 48;
        successRatesC[5] = 58;
        successRatesC[6] = 68;
        successRatesC[7] = 77;
        successRatesC[8] = 85;
        successRatesC[9] = 93;
        successRatesC[10] = 100;
        successRatesB = new int[11];
        successRatesB[1] = 26;
        successRatesB[2] = 51;
        successRatesB[3] = 74;
        successRatesB[4] = 96;
        successRatesB[5] = 117;
        successRatesB[6] = 136;
        successRatesB[7] = 154;
        successRatesB[8] = 171;
        successRatesB[9] = 186;
        successRatesB[10] = 200;
        // The pet_rateText array is read once per entry, so LoongActivity.instance must be set
        // before this class is first used, when this static block runs.
        rateTexts = (new String[][] {
            {
                LoongActivity.instance.getResources().getStringArray(R.array.pet_rateText)[0]
            }, {
                LoongActivity.instance.getResources().getStringArray(R.array.pet_rateText)[1], LoongActivity.instance.getResources().getStringArray(R.array.pet_rateText)[2], LoongActivity.instance.getResources().getStringArray(R.array.pet_rateText)[3], LoongActivity.instance.getResources().getStringArray(R.array.pet_rateText)[4], LoongActivity.instance.getResources().getStringArray(R.array.pet_rateText)[5], LoongActivity.instance.getResources().getStringArray(R.array.pet_rateText)[6]
            }
        });
    }
}
