/*
 * Static drawing and utility helpers for a 480 by 800 game screen. Flag words carry colour bits,
 * ring-row bits and corner bits. getColorByFlags turns the colour bits into one of thirteen colour
 * slots. drawLayeredFrame picks a ring row from frameOffsets and draws nested corner-cut outlines
 * through drawCornerMarks, while drawSelectableBox and drawBevelFrame build buttons and panels
 * from those pieces. Text goes through drawOutlinedText and drawTextLine, which stamp offset
 * copies in an outline colour before the face. Short wrappers give script and widget code their
 * own names for these helpers. Other helpers read and write a SettingsStore named guide, open the
 * input dialog, load icons and UI data, and draw random numbers. The static block fills every
 * table and reads string resources, so it needs LoongActivity.instance.
 */
package com.galvoria.brave.dispatch;

import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.EventHandler;
import app.prefs.SettingsStore;
import bgn.gogohero1004.dl.R;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.activity.InputActivity;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.AreaManager;
import com.galvoria.brave.BattleScene;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.chat.Actor;
import com.galvoria.brave.chat.BattleUnit;
import com.galvoria.brave.item.Item;
import com.galvoria.brave.script.ScriptVm;
import com.galvoria.brave.sprite.AnimData;
import com.galvoria.brave.sprite.AnimLoader;
import com.galvoria.brave.sprite.Animation2;
import com.galvoria.brave.sprite.Image;
import com.galvoria.ui.Widget;

import java.io.IOException;
import java.util.Random;

/**
 * Every member is static. The static block at the end calls getString on LoongActivity.instance,
 * so that instance must exist before anything first touches this class, or class initialization
 * fails.
 */
public final class UiPainter {

    /**
     * The thirteen colour slots that getColorByFlags and drawColoredLine choose from by flag bit.
     * Nothing in this class assigns them, so each holds whatever other code stores and 0 until
     * then. Frame, line and button helpers all read them at draw time.
     */
    public static int colorSlotA;
    public static int colorSlotB;
    public static int colorSlotC;
    public static int colorSlotD;
    public static int colorSlotE;
    public static int colorSlotF;
    public static int colorSlotG;
    public static int colorSlotH;
    public static int colorSlotI;
    public static int colorSlotJ;
    public static int colorSlotK;
    public static int colorSlotL;
    public static int colorSlotM;
    /**
     * Ring colour rows for drawLayeredFrame. Flag bits 16 to 16384 pick row 0 to 9, and each row
     * lists one colour per nested outline, outermost first. It is not assigned here, so it must
     * hold at least ten rows before drawLayeredFrame sees any of those bits.
     */
    public static int[][] frameOffsets;
    public static BitmapImage coinIcon;
    public static BitmapImage expIcon;
    public static BitmapImage prestigeIcon;
    public static BitmapImage crystalIcon;
    public static BitmapImage equipIcon;
    /**
     * Set to 20 in the static block. drawTextDefault hands it to drawTextDefaultStyle in the
     * anchor position.
     */
    public static int defaultFontSize;
    public static final Rect2 firstButtonRect;
    public static final Rect2 secondButtonRect;
    public static final Rect2 leftArrowRect;
    public static final Rect2 rightArrowRect;
    public static final Rect2 leftLabelRect;
    public static final Rect2 rightLabelRect;
    public static AnimData loadingAnim;
    public static AnimData loadingAnimData;
    public static AnimData radarAnim;
    public static AnimData keyFocusAnim;
    /**
     * Seeded from the clock when the class loads, so sequences differ from run to run.
     * randomInRange and its alias random draw from it.
     */
    public static Random random;
    /**
     * Holds three values, read only through getGalaxyValue, so indexes 0 to 2 are the valid ones.
     */
    private static int[] frameBorderParams;
    /**
     * Twenty-four colours. colorTable names the same array, so a write through either name is seen
     * through the other.
     */
    public static int[] statusColors;
    public static int statusIndex;
    public static int statusOffset;
    /**
     * Looked up from string resources once, while the class loads.
     */
    private static final String goldLabel;
    private static final String silverLabel;
    private static final String copperLabel;
    /**
     * Outline style numbers that drawOutlinedText switches on: 0, 1 and 2 choose a pattern, 3
     * draws none, and 4 stands for whatever defaultColorMode holds.
     */
    public static int styleThickOutline;
    public static int styleThinOutline;
    public static int styleShadow;
    public static int stylePlain;
    public static int styleUseDefault;
    /**
     * The style that drawTextDefaultStyle always passes, and the one drawOutlinedText uses when it
     * is given styleUseDefault. It starts at 0, the thirteen-copy outline.
     */
    public static int defaultColorMode;
    /**
     * Colour tables filled in the static block. Several hold a single entry, and tabColorsB is the
     * very same array as tabColorsA.
     */
    public static final int[] frameColors;
    public static final int[] buttonColors;
    public static final int[] listColors;
    public static final int[] listBorderColors;
    public static final int[] selectColors;
    public static final int[] hintColors;
    public static final int[] shadowColors;
    public static final int[] headerColors;
    public static final int[] footerColors;
    public static final int[] tabColorsA;
    public static final int[] tabColorsB;
    public static final int[] gradientColors;
    public static final int[] barColors;
    public static final int[] overlayColors;
    public static final int[] scrollColors;
    public static final int[] sliderColors;
    public static final int[] gridColorsA;
    public static final int[] gridColorsB;
    public static final int[] gridColorsC;
    /**
     * fontColorsA backs outlineColorAt and its quality wrappers with six entries. fontColorsC
     * backs fontColorAt with the same six plus one more. fontColorsB is fontColorsA without its
     * first two entries.
     */
    public static final int[] fontColorsA;
    public static final int[] fontColorsB;
    public static final int[] fontColorsC;
    /**
     * Six offsets that rise from 0 to 3 and fall back to 1.
     */
    public static final int[] pressOffsets;
    /**
     * A character set read from a string resource at class load. checkCharset looks each character
     * of its argument up in it.
     */
    public static final String imgFontChars;
    /**
     * Twelve keypad captions in keypad order. The star and hash captions are followed by resource
     * strings.
     */
    private static final String[] keyLabels;
    /**
     * Other names the callers use for the top-bar rectangles: the coin icon (leftArrowRect), the
     * coin amount (leftLabelRect), the crystal icon (rightArrowRect) and the crystal amount
     * (rightLabelRect). Each is the same object as the rectangle it names.
     */
    public static final Rect2 coinIconArea;
    public static final Rect2 coinBounds;
    public static final Rect2 leftCloseRect;
    public static final Rect2 coinTextArea;
    public static final Rect2 goldValueBounds;
    public static final Rect2 leftTabRect;
    public static final Rect2 moneyBox;
    public static final Rect2 crystalIconArea;
    public static final Rect2 crystalBounds;
    public static final Rect2 rightCloseRect;
    public static final Rect2 crystalTextArea;
    public static final Rect2 crystalValueBounds;
    public static final Rect2 rightTabRect;
    public static final Rect2 crystalBox;
    /**
     * The UI palette that widgets and scripts index by colour id; the same array as statusColors.
     */
    public static int[] colorTable;
    /**
     * The four-entry font colours; the same array as fontColorsB.
     */
    public static final int[] fontColorsShort;
    /**
     * The widgets' names for the colour slots, copied from them when the class is loaded.
     */
    public static int panelColor;
    public static int accentColor;
    public static int labelColor;
    public static int colorNormal;
    public static int colorHover;
    public static int colorSelected;
    public static int colorPressed;
    public static int colorDisabled;
    public static int inputNormalColor;
    public static int inputFocusColor;
    public static int inputFillColor;
    /**
     * Outline styles as the text helpers name them: modeNormal is styleThickOutline, modeHover
     * styleThinOutline, modeAuto styleShadow, modeDisabled stylePlain (PagedText then draws
     * without drawOutlinedText) and modeDefault styleUseDefault, which drawOutlinedText replaces
     * by defaultColorMode.
     */
    public static int modeNormal;
    public static int modeHover;
    public static int modeAuto;
    public static int modeDisabled;
    public static int modeDefault;
    /**
     * Bytes 7 and 8 of the monster display settings, stored by the script VM.
     */
    public static int drawMode;
    public static int drawState;

    public static int fontColorAt(int index) {
        // An index past the end falls back to entry 0, so index 9 gives fontColorsC[0]. A negative
        // index is not caught and throws ArrayIndexOutOfBoundsException.
        return (index < fontColorsC.length ? fontColorsC[index] : fontColorsC[0]);
    }

    /**
     * Returns a value in the half-open range [min, max), or min when the range is empty.
     * Example: (3, 7) gives 3 to 6.
     */
    public static int randomInRange(int min, int max) {
        // Masking with Integer.MAX_VALUE clears the sign bit, so the remainder is never negative.
        // Example: min 3 and max 7 with a masked value of 10 gives 3 + 10 % 4 = 5. When max is not
        // above min, min comes back and no random number is drawn.
        return (max > min ? min + (random.nextInt() & Integer.MAX_VALUE) % (max - min) : min);
    }

    public static Rect makeRect(int x, int y, int width, int height) {
        // Turns a width and height into Android's right and bottom edges. Example: (10, 20, 30,
        // 40) becomes left 10, top 20, right 40 and bottom 60.
        return new Rect(x, y, x + width, y + height);
    }

    public static void initialize() {
    }

    /**
     * Draws four three-pixel-thick corner brackets around a square of side size centered on
     * (centerX, centerY), reaching two pixels past each side. Example: center (100, 100) with side
     * 20 gives origin (88, 88) and a span of 24. Lines at offsets 0 and 2 use one flag color and
     * offset 1 uses the other.
     */
    public static void drawCornerFrame(Canvas2 canvas, int centerX, int centerY, int size) {
        // Integer halving drops the remainder, so an odd size places the square half a pixel off
        // its exact centre. Size 21 around 100 starts at 90 instead of 89.5.
        int left = centerX - size / 2;
        int top = centerY - size / 2;
        int originX = left + -2;
        int originY = top + -2;
        int span = size + 4;
        // Flag 67108864 is bit 0x4000000. getColorByFlags tests no earlier bit that is set here,
        // so it returns colorSlotG. The seven lines below draw the outer and inner strokes of the
        // top-left bracket.
        canvas.setColor(getColorByFlags(67108864));
        canvas.drawLine(originX + 2, originY + 0, originX + 7, originY + 0);
        canvas.drawLine(originX + 2, originY + 2, originX + 8, originY + 2);
        canvas.drawLine(originX + 8, originY + 1, originX + 8, originY + 2);
        canvas.drawLine(originX + 0, originY + 2, originX + 0, originY + 7);
        canvas.drawLine(originX + 2, originY + 2, originX + 2, originY + 8);
        canvas.drawLine(originX + 1, originY + 8, originX + 2, originY + 8);
        canvas.drawLine(originX + 1, originY + 1, originX + 1, originY + 1);
        // Flag 4194304 is bit 0x400000, which maps to colorSlotC. These two lines fill the middle
        // stroke between the two colorSlotG strokes.
        canvas.setColor(getColorByFlags(4194304));
        canvas.drawLine(originX + 2, originY + 1, originX + 7, originY + 1);
        canvas.drawLine(originX + 1, originY + 2, originX + 1, originY + 7);
        // Moving the origin one pixel left makes originX + span land on the last pixel of the
        // span. With origin 88 and span 24, the right bracket's outer edge sits at 111, the 24th
        // pixel counted from 88.
        originX = originX + -1;
        canvas.setColor(getColorByFlags(67108864));
        canvas.drawLine(originX + span + -2, originY + 0, originX + span + -7, originY + 0);
        canvas.drawLine(originX + span + -2, originY + 2, originX + span + -8, originY + 2);
        canvas.drawLine(originX + span + -8, originY + 1, originX + span + -8, originY + 2);
        canvas.drawLine(originX + span + 0, originY + 2, originX + span + 0, originY + 7);
        canvas.drawLine(originX + span + -2, originY + 2, originX + span + -2, originY + 8);
        canvas.drawLine(originX + span + -1, originY + 8, originX + span + -2, originY + 8);
        canvas.drawLine(originX + span + -1, originY + 1, originX + span + -1, originY + 1);
        canvas.setColor(getColorByFlags(4194304));
        canvas.drawLine(originX + span + -2, originY + 1, originX + span + -7, originY + 1);
        canvas.drawLine(originX + span + -1, originY + 2, originX + span + -1, originY + 7);
        // The x shift is undone and y takes the same one-pixel shift, so the two lower brackets
        // end on row 111 in the same example.
        originX = originX + 1;
        originY = originY + -1;
        canvas.setColor(getColorByFlags(67108864));
        canvas.drawLine(originX + 2, originY + span + 0, originX + 7, originY + span + 0);
        canvas.drawLine(originX + 2, originY + span + -2, originX + 8, originY + span + -2);
        canvas.drawLine(originX + 8, originY + span + -1, originX + 8, originY + span + -2);
        canvas.drawLine(originX + 0, originY + span + -2, originX + 0, originY + span + -7);
        canvas.drawLine(originX + 2, originY + span + -2, originX + 2, originY + span + -8);
        canvas.drawLine(originX + 1, originY + span + -8, originX + 2, originY + span + -8);
        canvas.drawLine(originX + 1, originY + span + -1, originX + 1, originY + span + -1);
        canvas.setColor(getColorByFlags(4194304));
        canvas.drawLine(originX + 2, originY + span + -1, originX + 7, originY + span + -1);
        canvas.drawLine(originX + 1, originY + span + -2, originX + 1, originY + span + -7);
        // Both shifts now apply together, so the bottom-right bracket mirrors the top-left one in
        // both directions.
        originX = originX + -1;
        canvas.setColor(getColorByFlags(67108864));
        canvas.drawLine(originX + span + -2, originY + span + 0, originX + span + -7, originY + span + 0);
        canvas.drawLine(originX + span + -2, originY + span + -2, originX + span + -8, originY + span + -2);
        canvas.drawLine(originX + span + -8, originY + span + -1, originX + span + -8, originY + span + -2);
        canvas.drawLine(originX + span + 0, originY + span + -2, originX + span + 0, originY + span + -7);
        canvas.drawLine(originX + span + -2, originY + span + -2, originX + span + -2, originY + span + -8);
        canvas.drawLine(originX + span + -1, originY + span + -8, originX + span + -2, originY + span + -8);
        canvas.drawLine(originX + span + -1, originY + span + -1, originX + span + -1, originY + span + -1);
        canvas.setColor(getColorByFlags(4194304));
        canvas.drawLine(originX + span + -2, originY + span + -1, originX + span + -7, originY + span + -1);
        canvas.drawLine(originX + span + -1, originY + span + -2, originX + span + -1, originY + span + -7);
    }

    public static void drawBorderBox(Canvas2 canvas, int x, int y, int width, int height) {
        // One outline, then three fills, each inset one pixel more and two pixels smaller than the
        // last. Each fill covers the middle of the one before, so a one-pixel band of every
        // earlier colour stays visible around it.
        canvas.setColor(605264);
        canvas.drawRect(x + 0, y + 0, width + -1, height + -1);
        canvas.setColor(1290);
        canvas.fillRect(x + 1, y + 1, width + -2, height + -2);
        canvas.setColor(2578);
        canvas.fillRect(x + 2, y + 2, width + -4, height + -4);
        canvas.setColor(3609);
        canvas.fillRect(x + 3, y + 3, width + -6, height + -6);
    }

    public static void drawCachedImage(Canvas2 canvas, int id, int frame, int x, int y, int anchor) {
        try {
            // The cache is keyed by boxed Integer ids. An absent id returns null rather than
            // throwing.
            Image image = (Image) Item.nameCache.get((new Integer(id)));
            int frameIndex = frame;
            if (image == null) {
                // On a miss, Item is asked for the info of that id and nothing is drawn on this
                // call. An id of -1 skips the request entirely.
                if (id != -1) {
                    Item.requestInfo(id);
                }
                return;
            }
            image.draw(canvas, frameIndex, x, y, 0, anchor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Outlines a w-by-h box whose corners may be cut diagonally by cutSize pixels. Bits 1, 2, 4 and
     * 8 of flags select top-left, top-right, bottom-left and bottom-right. Higher bits are
     * ignored, so a whole flag word can be passed in. Each diagonal is drawn twice, one pixel
     * apart, to make it two pixels thick.
     */
    private static void drawCornerMarks(Canvas2 canvas, int x, int y, int width, int height, int cutSize, int color, int flags) {
        boolean cutTopLeft = (flags & 1) != 0;
        boolean cutTopRight = (flags & 2) != 0;
        boolean cutBottomLeft = (flags & 4) != 0;
        boolean cutBottomRight = (flags & 8) != 0;
        canvas.setColor(color);
        // Edges end on right and bottom themselves, so an outline covers width + 1 by height + 1
        // pixels. That is why drawLayeredFrame passes width - 1 and height - 1 to fit its box.
        int right = x + width;
        int bottom = y + height;
        // edges stop short of every corner that is cut diagonally
        int leftEdgeTop = cutTopLeft ? y + cutSize : y;
        int topEdgeLeft = cutTopLeft ? x + cutSize : x;
        int rightEdgeTop = cutTopRight ? y + cutSize : y;
        int topEdgeRight = cutTopRight ? right - cutSize : right;
        int leftEdgeBottom = cutBottomLeft ? bottom - cutSize : bottom;
        int bottomEdgeLeft = cutBottomLeft ? x + cutSize : x;
        int bottomEdgeRight = cutBottomRight ? right - cutSize : right;
        int rightEdgeBottom = cutBottomRight ? bottom - cutSize : bottom;
        // Example: x 10, y 10, width 20, height 20, cutSize 3 and flags 1 draw the top edge from x
        // 13 to 30 and the left edge from y 13 to 30. The top-left corner is left open for the
        // diagonal.
        canvas.drawLine(topEdgeLeft, y, topEdgeRight, y);
        canvas.drawLine(x, leftEdgeTop, x, leftEdgeBottom);
        canvas.drawLine(bottomEdgeLeft, bottom, bottomEdgeRight, bottom);
        canvas.drawLine(right, rightEdgeTop, right, rightEdgeBottom);
        if (cutTopLeft) {
            // In that example the two diagonals run from (10, 13) to (13, 10) and from (11, 13) to
            // (13, 11).
            canvas.drawLine(x + 0, y + cutSize, x + cutSize, y + 0);
            canvas.drawLine(x + 1, y + cutSize, x + cutSize, y + 1);
        }
        if (cutTopRight) {
            canvas.drawLine(right - cutSize, y + 0, right, y + cutSize);
            canvas.drawLine(right - cutSize, y + 1, right + -1, y + cutSize);
        }
        if (cutBottomLeft) {
            canvas.drawLine(x + 0, bottom - cutSize, x + cutSize, bottom);
            canvas.drawLine(x + 1, bottom - cutSize, x + cutSize, bottom - 1);
        }
        if (cutBottomRight) {
            canvas.drawLine(right - cutSize, bottom, right, bottom - cutSize);
            canvas.drawLine(right - cutSize + -1, bottom, right + 0, bottom - cutSize + -1);
        }
    }

    public static void drawStyledPanel(Canvas2 canvas, int x, int y, int width, int height, int palette, boolean filled) {
        // Palette 0, and any value other than 1 or 2, keeps this default set. Entries 0 to 2
        // colour the three outlines and entry 3 colours the fill.
        int[] colors = {5713942, 78160, 5713942, 9921340};
        if (palette == 1) {
            colors = new int[] {16641102, 7290400, 16641102, 12356702};
        } else if (palette == 2) {
            colors = new int[] {605264, 1547, 2578, 3609};
        }
        canvas.setColor(colors[0]);
        // Three outlines, each inset one pixel and two pixels smaller than the one before it.
        canvas.drawRect(x, y, width, height);
        canvas.setColor(colors[1]);
        canvas.drawRect(x + 1, y + 1, width - 2, height - 2);
        canvas.setColor(colors[2]);
        canvas.drawRect(x + 2, y + 2, width - 4, height - 4);
        if (filled) {
            canvas.setColor(colors[3]);
            // The fill starts inside the third outline and is width - 5 wide, so it ends at x +
            // width - 2.
            canvas.fillRect(x + 3, y + 3, width - 5, height - 5);
        }
    }

    /**
     * Direction 4 draws a box with an arrow pointing left of x, and direction 8 one pointing
     * right. Directions 16 and 32 draw nothing. Example: font height 20 gives a 20-pixel box
     * starting at y - 12, with the arrow tip 30 pixels from x.
     */
    public static void drawSideButton(Canvas2 canvas, int x, int y, int direction, String label) {
        if (direction == 4) {
            int boxSize = GameUtil.fontHeight;
            // The box is as tall as the font, and its vertical middle is boxTop + boxSize / 2,
            // which works out to y - 2.
            int boxTop = y - 2 - (boxSize >> 1);
            int tipOffset = (boxSize >> 1) + boxSize;
            // The clip starts one pixel right of the box's left edge, so that edge is not drawn
            // and the box stays open where the two arrow lines meet it.
            canvas.setClip(x - boxSize + 1, boxTop, boxSize + 1, boxSize + 1);
            canvas.setColor(getColorByFlags(268435456));
            canvas.drawRect(x - boxSize, boxTop, boxSize, boxSize);
            // The clip is reset to the whole 480 by 800 surface before the arrow lines are drawn,
            // because they lie outside the box.
            canvas.setClip(0, 0, 480, 800);
            canvas.drawLine(x - boxSize, boxTop, x - tipOffset, (boxSize >> 1) + boxTop);
            canvas.drawLine(x - boxSize, boxTop + boxSize, x - tipOffset, (boxSize >> 1) + boxTop);
            // Subtraction binds tighter than >>, so the label moves by half of (boxSize - label
            // width), rounded down when negative. Example: a 30-pixel label in a 20-pixel box
            // starts 5 pixels left of the box. The vertical term is 0 because boxSize is the font
            // height.
            canvas.drawString(label, x - boxSize + (boxSize - GameUtil.font.stringWidth(label) >> 1), boxTop + (boxSize - GameUtil.fontHeight >> 1), 20);
        } else if (direction == 8) {
            int boxSize = GameUtil.fontHeight;
            int boxTop = y - 2 - (boxSize >> 1);
            int tipOffset = (boxSize >> 1) + boxSize;
            // This clip covers x to x + boxSize - 1. The rectangle is drawn tipOffset wide, so it
            // loses its right side and stays open toward the arrow.
            canvas.setClip(x, boxTop, boxSize, boxSize + 1);
            canvas.setColor(getColorByFlags(268435456));
            canvas.drawRect(x, boxTop, tipOffset, boxSize);
            canvas.setClip(0, 0, 480, 800);
            canvas.drawLine(x + boxSize, boxTop, x + tipOffset, (boxSize >> 1) + boxTop);
            canvas.drawLine(x + boxSize, boxTop + boxSize, tipOffset + x, (boxSize >> 1) + boxTop);
            canvas.drawString(label, (boxSize - GameUtil.font.stringWidth(label) >> 1) + x, boxTop + (boxSize - GameUtil.fontHeight >> 1), 20);
        } else if (direction == 16) {
            int markSize = GameUtil.verticalMarkSize;
        } else if (direction == 32) {
            int markSize = GameUtil.verticalMarkSize;
        }
    }

    /**
     * Lays text out vertically, one character per 25-pixel row, in up to three columns whose x
     * positions depend on the length. Null text draws nothing. The colour is set once and used for
     * every character.
     */
    public static void drawSpacedText(Canvas2 canvas, String text) {
        int lastColumnRow = 0;
        if (text != null) {
            canvas.setColor(16309373);
            char[] chars = text.toCharArray();
            if (text.length() <= 5) {
                // Up to five characters share one column at x 50. Four characters give 75 - 100 /
                // 2 = 25, so the rows fall at 65, 90, 115 and 140. Integer division rounds odd
                // lengths: three characters start at 78.
                int topOffset = 75 - text.length() * 25 / 2;
                for (; lastColumnRow < text.length(); lastColumnRow++) {
                    canvas.drawChar(chars, lastColumnRow, 50, topOffset + 40 + lastColumnRow * 25);
                }
                return;
            }
            if (text.length() <= 10) {
                // Six to ten characters put the first five in a left column at x 37, from y 55 to
                // 155. The rest go to a column at x 63, spaced the same way as the one-column
                // case.
                for (int row = 0; row < 5; row++) {
                    canvas.drawChar(chars, row, 37, row * 25 + 55);
                }
                int topOffset = 75 - (text.length() - 5) * 25 / 2;
                for (; lastColumnRow < text.length() - 5; lastColumnRow++) {
                    canvas.drawChar(chars, lastColumnRow + 5, 63, topOffset + 40 + lastColumnRow * 25);
                }
                return;
            }
            if (text.length() > 10) {
                // Over ten characters fill two columns of five at x 30 and 50. Everything after
                // the tenth goes to a third column at x 70, which has no length limit. Twenty
                // characters put its ten rows from y -10 to 215.
                for (int row = 0; row < 5; row++) {
                    canvas.drawChar(chars, row, 30, row * 25 + 55);
                    canvas.drawChar(chars, row + 5, 50, row * 25 + 55);
                }
                int topOffset = 75 - (text.length() - 10) * 25 / 2;
                for (; lastColumnRow < text.length() - 10; lastColumnRow++) {
                    canvas.drawChar(chars, lastColumnRow + 10, 70, topOffset + 40 + lastColumnRow * 25);
                }
                return;
            }
        }
    }

    public static void drawTextAtBaseline(Canvas2 canvas, String text, int x, int y, int anchor) {
        // The given y is moved up by GameUtil.textOffsetY. drawTextLine applies the same shift, so
        // both text paths place a line alike.
        canvas.drawSizedText(text, x, y - GameUtil.textOffsetY, anchor);
    }

    public static void drawTextDefault(Canvas2 canvas, String text, int x, int y, int faceColor, int outlineColor) {
        drawTextDefaultStyle(canvas, text, x, y, faceColor, outlineColor, defaultFontSize);
    }

    public static void drawTextDefaultStyle(Canvas2 canvas, String text, int x, int y, int faceColor, int outlineColor, int anchor) {
        // Passes defaultColorMode directly as the style, so changing that field restyles all text
        // drawn through these wrappers.
        drawOutlinedText(canvas, text, x, y, faceColor, outlineColor, anchor, defaultColorMode);
    }

    /**
     * faceColor is the face color, outlineColor the outline color, anchor the text anchor (the
     * size is the font's) and style the outline style. Style 0 stamps thirteen offset copies
     * reaching two pixels right and down, style 1 stamps four orthogonal copies, style 2 stamps
     * one diagonal shadow, and style 3 or any unknown value draws no outline.
     */
    public static void drawOutlinedText(Canvas2 canvas, String text, int x, int y, int faceColor, int outlineColor, int anchor, int style) {
        // The paint is fetched once and handed to every stamp, so the outline copies and the face
        // share the same paint settings.
        Paint paint = canvas.getPaint();
        // an outline color of 1 means the text is drawn without outline
        if (outlineColor == 1) {
            canvas.setColor(faceColor);
            drawTextLine(canvas, text, x, y, anchor, paint);
        } else {
            // styleUseDefault is swapped for defaultColorMode before the switch. If
            // defaultColorMode itself held 4, it would fall to the default case and draw no
            // outline.
            switch (style == styleUseDefault ? defaultColorMode : style) {
                case 0:
                    canvas.setColor(outlineColor);
                    drawTextLine(canvas, text, x + 2, y, anchor, paint);
                    drawTextLine(canvas, text, x + 2, y + 1, anchor, paint);
                    drawTextLine(canvas, text, x, y + 2, anchor, paint);
                    drawTextLine(canvas, text, x + 1, y + 2, anchor, paint);
                    drawTextLine(canvas, text, x + 2, y + 2, anchor, paint);
                    drawTextLine(canvas, text, x + 1, y + -1, anchor, paint);
                    drawTextLine(canvas, text, x + -1, y + 1, anchor, paint);
                    drawTextLine(canvas, text, x + -1, y + -1, anchor, paint);
                    drawTextLine(canvas, text, x + 0, y + -1, anchor, paint);
                    drawTextLine(canvas, text, x + -1, y + 0, anchor, paint);
                    drawTextLine(canvas, text, x + 0, y + 1, anchor, paint);
                    drawTextLine(canvas, text, x + 1, y + 0, anchor, paint);
                    drawTextLine(canvas, text, x + 1, y + 1, anchor, paint);
                    break;
                case 1:
                    canvas.setColor(outlineColor);
                    drawTextLine(canvas, text, x + 0, y + -1, anchor, paint);
                    drawTextLine(canvas, text, x + 0, y + 1, anchor, paint);
                    drawTextLine(canvas, text, x + -1, y + 0, anchor, paint);
                    drawTextLine(canvas, text, x + 1, y + 0, anchor, paint);
                    break;
                case 2:
                    canvas.setColor(outlineColor);
                    drawTextLine(canvas, text, x + 1, y + 1, anchor, paint);
                    break;
                default:
                    break;
            }
            // The face is drawn last so it sits on top of the outline copies. Afterwards the color
            // is reset to white, but only in this branch; the plain branch leaves faceColor set.
            canvas.setColor(faceColor);
            drawTextLine(canvas, text, x, y, anchor, paint);
            canvas.setColor(16777215);
        }
    }

    private static void drawTextLine(Canvas2 canvas, String text, int x, int y, int anchor, Paint paint) {
        // Same shift as drawTextAtBaseline, but through drawSizedTextWithPaint, so the caller's
        // paint is used.
        canvas.drawSizedTextWithPaint(text, x, y - GameUtil.textOffsetY, anchor, paint);
    }

    /**
     * active false draws the inactive frame. active with pressed draws the pressed frame shifted by
     * one and blinking. Otherwise it draws the normal frame over an offset shadow frame. The inner
     * layer is boxHeight / 2 - 2 tall, covering only the upper part. The clip is reset to the whole
     * 480x800 surface first.
     */
    public static void drawSelectableBox(Canvas2 canvas, String text, int x, int y, int width, boolean pressed, boolean active) {
        canvas.setClip(0, 0, 480, 800);
        // The box is two pixels taller than the font. Each flag word below breaks down, through
        // drawLayeredFrame, into a colour bit, a ring-row bit and a corner mask.
        int boxHeight = GameUtil.fontHeight + 2;
        int frameY;
        int frameX;
        if (!active) {
            // 278543 is 0x40000 + 16384 + 15: colorSlotM, ring row 9 and all four corners cut.
            // 540675 is 0x80000 + 16384 + 3: colorSlotL, row 9 and the top corners only.
            drawLayeredFrame(canvas, x, y, width, boxHeight, 278543);
            drawLayeredFrame(canvas, x + 1, y + 1, width + -2, boxHeight / 2 + -2, 540675);
            frameY = y;
            frameX = x;
        } else if (pressed) {
            frameX = x + 1;
            frameY = y + 1;
            // the pressed frame blinks every five frames
            if (AppHolder.frameCount / 5 % 2 == 0) {
                // 1073750031 is 0x40000000 + 8192 + 15: colorSlotK with row 8. The other blink
                // phase, 1073743887, uses row 6 (bit 2048) instead.
                drawLayeredFrame(canvas, frameX, frameY, width, boxHeight, 1073750031);
            } else {
                drawLayeredFrame(canvas, frameX, frameY, width, boxHeight, 1073743887);
            }
            // -2147483645 is 0x80000003: colorSlotJ and the top corners, with no ring bit.
            // drawLayeredFrame therefore draws no rings and only fills the area.
            drawLayeredFrame(canvas, frameX + 1, frameY + 1, width + -2, boxHeight / 2 + -2, -2147483645);
        } else {
            // The shadow frame, 536887311 = 0x20000000 + 16384 + 15, is drawn first, three pixels
            // down and right, so the normal frame covers most of it. The normal frame, 2097231, is
            // colorSlotB with row 2. The inner layer, 4194563, is colorSlotC, row 4 and the top
            // corners.
            drawLayeredFrame(canvas, x + 3, y + 3, width + -2, boxHeight + -2, 536887311);
            drawLayeredFrame(canvas, x, y, width, boxHeight, 2097231);
            drawLayeredFrame(canvas, x + 1, y + 1, width + -2, boxHeight / 2 + -2, 4194563);
            frameY = y;
            frameX = x;
        }
        // A small mark at the frame's top-left: a three-pixel colorSlotB square, a single pixel
        // just below and right of it, and a cross in colour 16777215 over the square.
        canvas.setColor(colorSlotB);
        canvas.fillRect(frameX + 2, frameY + 2, 3, 3);
        canvas.drawLine(frameX + 5, frameY + 5, frameX + 5, frameY + 5);
        canvas.setColor(16777215);
        canvas.drawLine(frameX + 2, frameY + 3, frameX + 4, frameY + 3);
        canvas.drawLine(frameX + 3, frameY + 2, frameX + 3, frameY + 4);
        // Null text is measured as 0 wide and is skipped when drawing.
        int textWidth = (text == null ? 0 : GameUtil.font.stringWidth(text));
        int textX = width / 2 + x - textWidth / 2;
        // Pressed text moves one pixel right and down along with the shifted frame. y itself is
        // changed here, after all frames are drawn.
        if (pressed) {
            textX++;
            y++;
        }
        if (text != null) {
            // Active text is drawn in colour 0 and inactive text in -10332567.
            canvas.setColor((active ? 0 : -10332567));
            canvas.drawString(text, textX, y + 1, 20);
        }
    }

    /**
     * The animation is loaded on first draw. Every unit except the player's has its animation
     * reset on each call. A unit whose top is under 50 is lowered a fixed 35; otherwise it is
     * lowered by top + 1 (top 60 gives 61). x is centered on centerX by the unit width, plus the
     * frame's own x offset.
     */
    public static void drawCharacterSprite(BattleUnit unit, Canvas2 canvas, int centerX, int y) {
        if (!unit.initialized) {
            AnimLoader.load(unit.getAnimKey(), unit);
        }
        if (unit != GameData.playerData.getPlayerUnit()) {
            unit.animation.reset();
        }
        int top = unit.getTop();
        if (top < 50) {
            y += 35;
        } else {
            y = y + 0 + (top + 1);
        }
        // The offset is looked up for the animation's current index and frame, and only element 0,
        // the horizontal part, is applied.
        int[] frameOffset = unit.animation.animData.getFrameOffset(unit.animation.animIndex, unit.animation.frameIndex);
        Animation2 animation = unit.animation;
        // Example: centerX 240, unit width 60 and frame offset 4 draw at x 4 + 240 - 30 = 214.
        animation.draw(canvas, frameOffset[0] + (centerX - unit.getWidth() / 2), y);
    }

    public static void logDebug(String className, String message) {
        // The tag is built from the given class name, so each caller logs under its own tag.
        Log.d(("in class " + className), message);
    }

    public static void showInputDialog(String title, String text, int maxLength, EventHandler handler, int mode) {
        // A Widget handler with flag bit 2 set gets no dialog at all.
        if (handler instanceof Widget && (((Widget) handler).getFlags() & 2) != 0) {
            return;
        }
        // isOpen is set before the dialog opens. Until something clears it again, any further
        // request does nothing.
        if (!InputActivity.isOpen) {
            InputActivity.isOpen = true;
            InputActivity.open(handler, title, text, maxLength, mode);
            InputActivity.show();
        }
    }

    public static boolean saveGuideFile(String name, byte[] data) {
        // This helper and the other guide helpers below each open a fresh SettingsStore, all with
        // the store name guide.
        SettingsStore store = new SettingsStore(LoongActivity.instance, "guide");
        boolean saved = false;
        try {
            saved = store.putBytes(name, data);
        } catch (Exception e) {
            // On an exception, the failure is logged and false returned. data.toString() prints
            // the array's identity, not its bytes.
            Log.v("saveRmsFile-Exception", ("name=" + name + "  data=" + data.toString()));
            return false;
        }
        // This tag is logged whenever putBytes did not throw. The value returned is still
        // putBytes's own result, which may be false.
        Log.v("saveGuideFile-success", ("name=" + name + "  data=" + data.toString()));
        return saved;
    }

    public static String[] splitLines(String text) {
        return split(text, '\n');
    }

    public static String[] split(String text, char separator) {
        // The separator is wrapped in a one-character string for GameUtil.split, so splitLines,
        // split and splitByChar all split on a single character.
        return GameUtil.split(text, String.valueOf(separator));
    }

    public static int getScaleFactor() {
        return 1;
    }

    public static int outlineColorAt(int index) {
        // The table has six entries. An index of 6 or more returns entry 0, and a negative index
        // throws.
        return (index < fontColorsA.length ? fontColorsA[index] : fontColorsA[0]);
    }

    public static final Actor findSlotItem(int id, int type) {
        // Type picks the lookup: 0 AreaManager.findObjectById, 3 findPortalById, 4 the player
        // data's findUnit, 10 and 11 the BattleScene ally and enemy lookups, and 12 a scan of
        // AreaManager.sprites. Type 8 ignores id and returns GameData.playerData. Unknown types
        // give null.
        switch (type) {
            case 0:
                return AreaManager.findObjectById(id);
            case 3:
                return AreaManager.findPortalById(id);
            case 4:
                return GameData.playerData.findUnit(id);
            case 8:
                return GameData.playerData;
            case 10:
                return BattleScene.findAllyById(id);
            case 11:
                return BattleScene.findEnemyById(id);
            case 12:
                if (AreaManager.sprites != null) {
                    int i = 0;
                    // A linear scan in which the first matching id wins, so a later sprite with a
                    // duplicate id is never returned. A null array or no match falls through to
                    // null.
                    while (i < AreaManager.sprites.length) {
                        if (id == AreaManager.sprites[i].id) {
                            return AreaManager.sprites[i];
                        }
                        i++;
                    }
                }
                break;
            default:
                break;
        }
        return null;
    }

    public static void drawBevelFrame(Canvas2 canvas, int width, int height, int x, int y) {
        // Takes width and height before x and y, unlike the other frame helpers. The flag word's
        // top byte is neither 0 nor 0xFF, so drawFlaggedRect blends it. The fill starts five
        // pixels in, inside the five outlines drawn next.
        drawFlaggedRect(canvas, -2013258706, x + 0 + 5, y + 0 + 5, width + -9, height + -9);
        canvas.setColor(2892826);
        // Five outlines, each inset one pixel and two pixels smaller than the last, drawn over the
        // translucent fill.
        canvas.drawRect(x + 0, y + 0, width, height);
        canvas.setColor(15983532);
        canvas.drawRect(x + 1, y + 1, width + -2, height + -2);
        canvas.setColor(0);
        canvas.drawRect(x + 2, y + 2, width + -4, height + -4);
        canvas.setColor(6060170);
        canvas.drawRect(x + 3, y + 3, width + -6, height + -6);
        canvas.setColor(3889001);
        canvas.drawRect(x + 4, y + 4, width + -8, height + -8);
    }

    public static void drawFlaggedRect(Canvas2 canvas, int color, int x, int y, int width, int height) {
        // The top byte acts as alpha: 0 draws nothing, 0xFF fills with the low 24 bits, and any
        // other value goes whole to fillAlphaRect. Example: 0xFF336699 fills opaquely with
        // 0x336699.
        int alpha = color & -16777216;
        if (alpha != 0) {
            // fully opaque colors are filled directly, others are blended
            if ((alpha & -16777216) == -16777216) {
                canvas.setColor(color & 16777215);
                canvas.fillRect(x, y, width, height);
            } else {
                canvas.fillAlphaRect(color, x, y, width, height);
            }
        }
    }

    /**
     * Style 1 draws at size 22 and always leaves the font at size 20 afterwards, whatever it was
     * before. Style 2 picks one of four palettes by paletteIndex, draws a one-pixel shadow right,
     * below and diagonally before the face. Styles 5 and 7 are identical. Outline color 0 is not
     * the "no outline" value 1, so those styles are outlined.
     */
    public static void drawStyledText(Canvas2 canvas, String text, int x, int y, int anchor, int style, int paletteIndex) {
        // Styles 3 to 8 and the default all go through drawTextDefaultStyle with outline colour 0
        // and differ only in face colour. Style 6 and the default are identical.
        switch (style) {
            case 1:
                canvas.getFont().setSize(22);
                drawTextDefaultStyle(canvas, text, x, y, 7214, 2736339, anchor);
                canvas.getFont().setSize(20);
                return;
            case 2:
                // Palettes 1 and 2 share a shadow colour and differ only in their face colour. An
                // unknown paletteIndex draws nothing. These stamps use plain drawString, so unlike
                // the outlined styles they get no textOffsetY shift.
                switch (paletteIndex) {
                    case 0:
                        canvas.setColor(12254974);
                        canvas.drawString(text, x + 1, y + 1, anchor);
                        canvas.drawString(text, x + 1, y, anchor);
                        canvas.drawString(text, x + 0, y + 1, anchor);
                        canvas.setColor(1517399);
                        canvas.drawString(text, x + 0, y + 0, anchor);
                        return;
                    case 1:
                        canvas.setColor(16187066);
                        canvas.drawString(text, x + 1, y + 1, anchor);
                        canvas.drawString(text, x + 1, y, anchor);
                        canvas.drawString(text, x + 0, y + 1, anchor);
                        canvas.setColor(9633792);
                        canvas.drawString(text, x + 0, y + 0, anchor);
                        return;
                    case 2:
                        canvas.setColor(16187066);
                        canvas.drawString(text, x + 1, y + 1, anchor);
                        canvas.drawString(text, x + 1, y, anchor);
                        canvas.drawString(text, x + 0, y + 1, anchor);
                        canvas.setColor(3487029);
                        canvas.drawString(text, x + 0, y + 0, anchor);
                        return;
                    case 3:
                        canvas.setColor(12254974);
                        canvas.drawString(text, x + 1, y + 1, anchor);
                        canvas.drawString(text, x + 1, y, anchor);
                        canvas.drawString(text, x + 0, y + 1, anchor);
                        canvas.setColor(2182460);
                        canvas.drawString(text, x + 0, y + 0, anchor);
                        return;
                    default:
                        return;
                }
            case 3:
                drawTextDefaultStyle(canvas, text, x, y, 14671839, 0, anchor);
                return;
            case 4:
                drawTextDefaultStyle(canvas, text, x, y, 16753152, 0, anchor);
                return;
            case 5:
                drawTextDefaultStyle(canvas, text, x, y, 16776398, 0, anchor);
                return;
            case 6:
                drawTextDefaultStyle(canvas, text, x, y, 16777215, 0, anchor);
                return;
            case 7:
                drawTextDefaultStyle(canvas, text, x, y, 16776398, 0, anchor);
                return;
            case 8:
                drawTextDefaultStyle(canvas, text, x, y, 6381921, 0, anchor);
                return;
            case 9:
                // Style 9 uses the same three-stamp shadow as style 2 with its own two colours,
                // also without the textOffsetY shift.
                canvas.setColor(3215376);
                canvas.drawString(text, x + 1, y + 1, anchor);
                canvas.drawString(text, x + 1, y, anchor);
                canvas.drawString(text, x, y + 1, anchor);
                canvas.setColor(16776192);
                canvas.drawString(text, x, y, anchor);
                return;
            default:
                drawTextDefaultStyle(canvas, text, x, y, 16777215, 0, anchor);
                return;
        }
    }

    public static void checkCharset(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            imgFontChars.indexOf(chars[i]);
            i++;
        }
    }

    public static boolean saveGuideEntry(String key, String value) {
        // Stores the string under key and returns putString's result. Unlike saveGuideFile,
        // exceptions are not caught here.
        SettingsStore store = new SettingsStore(LoongActivity.instance, "guide");
        return store.putString(key, value);
    }

    // maps the first matching color flag bit to its configured color
    public static int getColorByFlags(int flags) {
        int color = 0;
        // Bits are tested in this fixed order and the first set one wins. Example: 0x4400000 has
        // bits 0x4000000 and 0x400000; 0x400000 is tested first, so colorSlotC comes back. E is
        // tested after F and G, and 0x80000000 before 0x40000000. No listed bit gives 0.
        if ((0x100000 & flags) != 0) {
            color = colorSlotA;
        } else {
            if ((0x200000 & flags) != 0) {
                color = colorSlotB;
            } else {
                if ((0x400000 & flags) != 0) {
                    color = colorSlotC;
                } else {
                    if ((0x1000000 & flags) != 0) {
                        color = colorSlotD;
                    } else {
                        if ((0x2000000 & flags) != 0) {
                            color = colorSlotF;
                        } else {
                            if ((0x4000000 & flags) != 0) {
                                color = colorSlotG;
                            } else {
                                if ((0x8000000 & flags) != 0) {
                                    color = colorSlotE;
                                } else {
                                    if ((0x10000000 & flags) != 0) {
                                        color = colorSlotH;
                                    } else {
                                        if ((0x20000000 & flags) != 0) {
                                            color = colorSlotI;
                                        } else {
                                            if ((0x80000000 & flags) != 0) {
                                                color = colorSlotJ;
                                            } else {
                                                if ((0x40000000 & flags) != 0) {
                                                    color = colorSlotK;
                                                } else {
                                                    if ((0x80000 & flags) != 0) {
                                                        color = colorSlotL;
                                                    } else {
                                                        if ((0x40000 & flags) != 0) {
                                                            color = colorSlotM;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return color;
    }

    /**
     * Saves a cut of the screen for scripts (native 102 hands it back): a non-zero argument draws
     * the current scene into GameUtil.screenImage, zero drops it. Returns 1 while a cut is held.
     */
    public static int saveCut(int keep) {
        if (keep == 0) {
            GameUtil.screenImage = null;
            return 0;
        }
        // Each call creates a fresh 480 by 800 bitmap, draws the current scene into it, and only
        // then stores it, replacing any cut held before.
        BitmapImage cut = BitmapImage.createBlank(480, 800);
        com.mibetra.brave.scene.Scene.renderCurrentScene(cut.createCanvas());
        GameUtil.screenImage = cut;
        return 1;
    }

    public static void loadUiResources() {
        byte[] data = ScriptVm.loadData("ui");
        // Missing ui data leaves AppHolder.localCache as it was. So does a ResourcePack
        // constructor that throws, because the assignment then never happens.
        if (data != null) {
            try {
                AppHolder.localCache = new ResourcePack(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void drawColoredLine(Canvas2 canvas, int x, int y, int width, int height, int flags) {
        // Only the first three colour bits are tested, in getColorByFlags's order. Any other bit
        // leaves the colour at 0.
        int color = 0;
        if ((0x100000 & flags) != 0) {
            color = colorSlotA;
        } else {
            if ((0x200000 & flags) != 0) {
                color = colorSlotB;
            } else {
                if ((0x400000 & flags) != 0) {
                    color = colorSlotC;
                }
            }
        }
        canvas.setColor(color);
        // Height 1 draws a horizontal line from x to x + width, and when both are 1 this branch
        // wins. Otherwise width 1 draws a vertical line. Any other size sets the colour and draws
        // nothing. Example: (5, 5, 10, 1) spans x 5 to 15.
        if (height == 1) {
            canvas.drawLine(x, y, x + width, y);
        } else {
            if (width == 1) {
                canvas.drawLine(x, y, x, y + height);
            }
        }
    }

    public static byte[] loadGuideBytes(String key) {
        // Opens a fresh store named guide on each read, the same way the save helpers do.
        return new SettingsStore(LoongActivity.instance, "guide").getBytes(key);
    }

    public static String readGuideString(String key) {
        return new SettingsStore(LoongActivity.instance, "guide").getString(key);
    }

    public static void update() {
    }

    public static void drawLayeredFrame(Canvas2 canvas, int x, int y, int width, int height, int flags) {
        int[] ringColors = new int[0];
        int row = -1;
        boolean filled = true;
        // Only the lowest set ring bit counts, tested from 16 upward, and it picks row 0 to 9.
        // Bits 512 and 1024 both give row 5. With no ring bit, the ring colour list stays empty.
        if ((flags & 16) != 0) {
            row = 0;
        } else {
            if ((flags & 32) != 0) {
                row = 1;
            } else {
                if ((flags & 64) != 0) {
                    row = 2;
                } else {
                    if ((flags & 128) != 0) {
                        row = 3;
                    } else {
                        if ((flags & 256) != 0) {
                            row = 4;
                        } else {
                            if ((flags & 512) != 0) {
                                row = 5;
                            } else {
                                if ((flags & 1024) != 0) {
                                    row = 5;
                                } else {
                                    if ((flags & 2048) != 0) {
                                        row = 6;
                                    } else {
                                        if ((flags & 4096) != 0) {
                                            row = 7;
                                        } else {
                                            if ((flags & 8192) != 0) {
                                                row = 8;
                                            } else {
                                                if ((flags & 16384) != 0) {
                                                    row = 9;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (row >= 0) {
            ringColors = frameOffsets[row];
        }
        // this flag suppresses the filled interior
        int specFlagMasked = flags & 8388608;
        if (specFlagMasked != 0) {
            filled = false;
        }
        // fillColor comes from the colour bits through getColorByFlags. When the interior is
        // suppressed, the 0 set here is never drawn.
        int fillColor = (specFlagMasked != 0 ? 0 : getColorByFlags(flags));
        int ringCount = ringColors.length;
        // Each ring colour draws one outline whose corners are cut by ringCount pixels, the number
        // of rings, then steps one pixel in on every side. Example: three colours on a 40 by 20
        // box at (0, 0) draw outlines at (0, 0) spanning 39 by 19, at (1, 1) 37 by 17, and at (2,
        // 2) 35 by 15.
        for (int i = 0; i < ringCount; i++) {
            // flags reaches drawCornerMarks unchanged, and that method reads only its low four
            // bits as the corner mask.
            drawCornerMarks(canvas, x, y, width - 1, height - 1, ringCount, ringColors[i], flags);
            x++;
            y++;
            width -= 2;
            height -= 2;
        }
        if (filled) {
            int ringWidth = width - 1;
            int ringHeight = height - 1;
            canvas.setColor(fillColor);
            // The fill repeats ringCount outlines in fillColor with the same cut corners, then one
            // fillRect covers what is left. Continuing the example: outlines at (3, 3), (4, 4) and
            // (5, 5), then a 28 by 8 fillRect at (6, 6). With no ring bit, the loop goes straight
            // to a fillRect of the whole box.
            for (int ringsLeft = ringCount; ringsLeft >= 0; ringsLeft--) {
                if (ringsLeft == 0) {
                    canvas.setColor(fillColor);
                    canvas.fillRect(x, y, ringWidth + 1, ringHeight + 1);
                    return;
                }
                drawCornerMarks(canvas, x, y, ringWidth, ringHeight, ringCount, fillColor, flags);
                x++;
                y++;
                ringWidth -= 2;
                ringHeight -= 2;
            }
            return;
        }
    }

    public static final void release() {
    }

    public static void drawFullCornerFrame(Canvas2 canvas, int x, int y, int width, int height, int color) {
        // Mask 0xF cuts all four corners, each by two pixels, in one colour.
        drawCornerMarks(canvas, x, y, width, height, 2, color, 0xf);
    }

    public static boolean isGuideFlagSet(String key) {
        return new SettingsStore(LoongActivity.instance, "guide").contains(key);
    }

    public static void reset() {
    }

    /**
     * Draws a filled drawStyledPanel using the given palette.
     */
    public static void drawAllCornerMarks(Canvas2 canvas, int x, int y, int width, int height, int palette) {
        drawStyledPanel(canvas, x, y, width, height, palette, true);
    }

    public static int[] getDefaultRect() {
        // A new array is built on every call, so a caller can change the one it receives without
        // affecting later calls.
        return new int[] {96, 15, 359, 796};
    }

    public static void loadBitmaps() {
        try {
            if (false) {
                throw (IOException) null;
            }
            // If one load throws IOException, the icons assigned before it keep their new images
            // and the rest keep their previous values.
            coinIcon = BitmapImage.createImage(LoongActivity.instance, R.drawable.coin);
            expIcon = BitmapImage.createImage(LoongActivity.instance, R.drawable.exp);
            prestigeIcon = BitmapImage.createImage(LoongActivity.instance, R.drawable.shengwang);
            crystalIcon = BitmapImage.createImage(LoongActivity.instance, R.drawable.crystal);
            equipIcon = BitmapImage.createImage(LoongActivity.instance, R.drawable.equip);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static int random(int min, int max) {
        return randomInRange(min, max);
    }

    public static String[] splitByChar(String text, char separator) {
        return split(text, separator);
    }

    /**
     * Item and fate colours by quality or category, the same table as outlineColorAt.
     */
    public static int itemQualityColor(int quality) {
        return outlineColorAt(quality);
    }

    public static int petQualityColor(int quality) {
        return outlineColorAt(quality);
    }

    public static int qualityColor(int quality) {
        return outlineColorAt(quality);
    }

    public static int getCategoryColor(int category) {
        return outlineColorAt(category);
    }

    /**
     * Role colours by quality, the same table as fontColorAt.
     */
    public static int getQualityColor(int quality) {
        return fontColorAt(quality);
    }

    public static void drawText(Canvas2 canvas, String text, int x, int y, int anchor) {
        drawTextAtBaseline(canvas, text, x, y, anchor);
    }

    public static void drawNumber(Canvas2 canvas, String text, int x, int y, int anchor) {
        drawTextAtBaseline(canvas, text, x, y, anchor);
    }

    public static void drawText(Canvas2 canvas, String text, int x, int y, int faceColor, int outlineColor) {
        // These wrappers reach drawOutlinedText with defaultColorMode as the style. The
        // six-argument forms also pass defaultFontSize in the anchor position.
        drawTextDefault(canvas, text, x, y, faceColor, outlineColor);
    }

    public static void drawString(Canvas2 canvas, String text, int x, int y, int faceColor, int outlineColor) {
        drawTextDefault(canvas, text, x, y, faceColor, outlineColor);
    }

    public static void drawMultiline(Canvas2 canvas, String text, int x, int y, int faceColor, int outlineColor) {
        drawTextDefault(canvas, text, x, y, faceColor, outlineColor);
    }

    public static void drawText(Canvas2 canvas, String text, int x, int y, int faceColor, int outlineColor, int anchor) {
        // The seven-argument forms pass the caller's anchor through unchanged.
        drawTextDefaultStyle(canvas, text, x, y, faceColor, outlineColor, anchor);
    }

    public static void drawOutlinedText(Canvas2 canvas, String text, int x, int y, int faceColor, int outlineColor, int anchor) {
        drawTextDefaultStyle(canvas, text, x, y, faceColor, outlineColor, anchor);
    }

    /**
     * The script's names for the frame helpers: drawBox is drawFullCornerFrame, drawRect
     * drawLayeredFrame and drawThinRect drawColoredLine (both take the flag word), drawBorder
     * drawCornerFrame, drawImportantTask drawSideButton, drawMultilineStyled drawSelectableBox,
     * drawBattleItem drawCachedImage and drawUnit drawCharacterSprite.
     */
    public static void drawBox(Canvas2 canvas, int x, int y, int width, int height, int color) {
        drawFullCornerFrame(canvas, x, y, width, height, color);
    }

    public static void drawRect(Canvas2 canvas, int x, int y, int width, int height, int flags) {
        drawLayeredFrame(canvas, x, y, width, height, flags);
    }

    public static void drawThinRect(Canvas2 canvas, int x, int y, int width, int height, int flags) {
        drawColoredLine(canvas, x, y, width, height, flags);
    }

    public static void drawBorder(Canvas2 canvas, int centerX, int centerY, int size) {
        drawCornerFrame(canvas, centerX, centerY, size);
    }

    public static void drawImportantTask(Canvas2 canvas, int x, int y, int direction, String label) {
        drawSideButton(canvas, x, y, direction, label);
    }

    public static void drawMultilineStyled(Canvas2 canvas, String text, int x, int y, int width, boolean pressed, boolean active) {
        drawSelectableBox(canvas, text, x, y, width, pressed, active);
    }

    public static void drawBattleItem(Canvas2 canvas, int id, int frame, int x, int y, int anchor) {
        drawCachedImage(canvas, id, frame, x, y, anchor);
    }

    public static void drawUnit(BattleUnit unit, Canvas2 canvas, int centerX, int y) {
        drawCharacterSprite(unit, canvas, centerX, y);
    }

    public static int measure(int flags) {
        // Returns the colour that getColorByFlags picks for the flag bits; nothing is measured.
        return getColorByFlags(flags);
    }

    public static void padText(String text) {
        checkCharset(text);
    }

    public static boolean setInputText(String key, String value) {
        // Writes value under key in the guide store and returns whether putString succeeded.
        // Nothing is shown on screen.
        return saveGuideEntry(key, value);
    }

    public static void openTextInput(String title, String text, int maxLength, EventHandler handler, int mode) {
        showInputDialog(title, text, maxLength, handler, mode);
    }

    /**
     * The parameter table that no other member reads. Example: 1 gives 60.
     */
    public static int getGalaxyValue(int index) {
        // Valid indexes are 0 to 2. Any other index throws ArrayIndexOutOfBoundsException.
        return frameBorderParams[index];
    }

    /**
     * Like initialize, update and reset, these draw and keep nothing on this port: their callers
     * pass no canvas and no values (the J2ME keypad, input prompt and text cache they stood for
     * are replaced by the Android text entry).
     */
    public static void showInput() {
    }

    public static void cancelInput() {
    }

    public static void refreshText() {
    }

    public static void resetBattleMessage() {
    }

    public static void showWaiting() {
    }

    public static void prepareText() {
    }

    public static void drawFrame() {
    }

    public static void drawPanelFrame() {
    }

    static {
        // Runs once, when the class is first used. Order matters: the alias assignments near the
        // end copy values and references that are set above them.
        UiPainter.defaultFontSize = 20;
        firstButtonRect = new Rect2(206, 73, 120, 31);
        secondButtonRect = new Rect2(341, 73, 120, 31);
        leftArrowRect = new Rect2(16, 68, 26, 26);
        rightArrowRect = new Rect2(438, 68, 26, 26);
        leftLabelRect = new Rect2(42, 71, 70, 20);
        rightLabelRect = new Rect2(370, 71, 70, 20);
        UiPainter.loadingAnim = null;
        UiPainter.loadingAnimData = null;
        UiPainter.radarAnim = null;
        UiPainter.keyFocusAnim = null;
        UiPainter.random = new Random(System.currentTimeMillis());
        // Three values, read back one at a time through getGalaxyValue.
        UiPainter.frameBorderParams = new int[] {59, 60, 61};
        UiPainter.statusColors = new int[] {13645824, 15759360, 15777864, 15790232, 5775384, 4198416, 14190640, 15745024, 15777888, 8947848, 15920617, 3149840, 10504240, 10376246, 12609600, 13140024, 0, 7876648, 15757376, 9973792, 15722444, 15324574, 14599036, 12883540};
        UiPainter.statusIndex = 0;
        UiPainter.statusOffset = 0;
        // These three lookups, and imgFontChars and keyLabels below, go through
        // LoongActivity.instance, so it must be set before this block runs.
        goldLabel = LoongActivity.instance.getString(R.string.Tool_gold);
        silverLabel = LoongActivity.instance.getString(R.string.Tool_silver);
        copperLabel = LoongActivity.instance.getString(R.string.Tool_copper);
        UiPainter.styleThickOutline = 0;
        UiPainter.styleThinOutline = 1;
        UiPainter.styleShadow = 2;
        UiPainter.stylePlain = 3;
        UiPainter.styleUseDefault = 4;
        UiPainter.defaultColorMode = 0;
        frameColors = new int[] {-1721106721};
        buttonColors = new int[] {-1248825};
        listColors = new int[] {-923961};
        listBorderColors = new int[] {-923961};
        selectColors = new int[] {-1248825};
        hintColors = new int[] {-923961};
        shadowColors = new int[] {-1326648889};
        headerColors = new int[] {-1326324025};
        footerColors = new int[] {-1326324025};
        tabColorsA = new int[] {-2916601, -2916601, -4168702, -4168702, -1720497, -1720497};
        // tabColorsB shares tabColorsA's array instead of copying it, so writing one entry changes
        // both names.
        tabColorsB = tabColorsA;
        gradientColors = new int[] {-9879535, -4224718, -531316};
        barColors = new int[] {-15445208, -13131205, -5640031};
        overlayColors = new int[] {0, 16777215};
        scrollColors = new int[] {-997888, -4141};
        sliderColors = new int[] {-2975744, -142938};
        gridColorsA = new int[] {4689021, 10802320, 10802320, 10802320, 10802320, 10802320, 10802320, 11328148, 11919512, 11919512, 11919512, 11919512, 11919512, 14874064, 4156785};
        gridColorsB = new int[] {4689021, 11919512, 11919512, 11919512, 11919512, 11919512, 11919512, 12707494, 13429684, 13429684, 13429684, 13429684, 13429684, 14874064, 4156785};
        gridColorsC = new int[] {5987176, 9408410, 9408410, 9408410, 9408410, 9408410, 9408410, 9408410, 9671582, 9934754, 9934754, 9934754, 9934754, 11316401, 5987176};
        fontColorsA = new int[] {12632256, 16777215, 7399792, 7322617, 13058047, 16754688};
        fontColorsB = new int[] {7399792, 7322617, 13058047, 16754688};
        fontColorsC = new int[] {12632256, 16777215, 7399792, 7322617, 13058047, 16754688, 16600399};
        pressOffsets = new int[] {0, 1, 2, 3, 2, 1};
        imgFontChars = LoongActivity.instance.getString(R.string.Tool_imgFont);
        keyLabels = new String[] {"1", "2ABC", "3DEF", "4GHI", "5JKL", "6MNO", "7PQRS", "8TUV", "9WXY", ("*" + LoongActivity.instance.getString(R.string.Tool_del)), "0", ("#" + LoongActivity.instance.getString(R.string.Tool_alter))};
        // The alias rectangles point at the four objects built above; none of them is a copy.
        coinIconArea = leftArrowRect;
        coinBounds = leftArrowRect;
        leftCloseRect = leftArrowRect;
        coinTextArea = leftLabelRect;
        goldValueBounds = leftLabelRect;
        leftTabRect = leftLabelRect;
        moneyBox = leftLabelRect;
        crystalIconArea = rightArrowRect;
        crystalBounds = rightArrowRect;
        rightCloseRect = rightArrowRect;
        crystalTextArea = rightLabelRect;
        crystalValueBounds = rightLabelRect;
        rightTabRect = rightLabelRect;
        crystalBox = rightLabelRect;
        // colorTable and fontColorsShort share their arrays with statusColors and fontColorsB.
        colorTable = statusColors;
        fontColorsShort = fontColorsB;
        // These copy the slot values as they stand when this block runs. Later writes to the
        // colour slots do not reach them.
        panelColor = colorSlotA;
        accentColor = colorSlotG;
        labelColor = colorSlotH;
        colorNormal = colorSlotB;
        colorHover = colorSlotC;
        colorSelected = colorSlotJ;
        colorPressed = colorSlotK;
        colorDisabled = colorSlotM;
        inputNormalColor = colorSlotD;
        inputFocusColor = colorSlotF;
        inputFillColor = colorSlotE;
        // The style numbers are copied by value in the same way, so changing a style field later
        // leaves these unchanged.
        modeNormal = styleThickOutline;
        modeHover = styleThinOutline;
        modeAuto = styleShadow;
        modeDisabled = stylePlain;
        modeDefault = styleUseDefault;
    }
}
