/*
 * Draws and handles a button that can show a label, a square radio box or a round check mark, each
 * chosen by bits of the flags given to the constructor. A hit in contains or a key 4 press in
 * update calls select, which flips or sets the checked state and, for grouped kinds, clears
 * checkable sibling buttons under the same parent. select also raises a click flag that
 * consumeClick reports once and then clears. Bit 0x10000 sets the starting checked state.
 */
package com.galvoria.ui;

import bgn.gogohero1004.dl.R;

import app.graphics.Canvas2;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.UiPainter;

public final class CheckButton extends Widget {
    /**
     * Set by select and cleared only by consumeClick, so each select is reported once.
     */
    private boolean clicked;
    /**
     * Starts as the Button_button resource string until setLabel or setText replaces it.
     */
    String label;
    private int defaultColor;
    private int hoverColor;
    /**
     * Colors of the round check mark in paint, picked by whether the button is active.
     */
    private int activeCheckColor;
    private int inactiveCheckColor;
    private int disabledColor;
    private int pressedColor;
    private boolean checked;

    public CheckButton(String s, Widget parent, int flags) {
        super(s, parent, flags);
        label = LoongActivity.instance.getString(R.string.Button_button);
        defaultColor = UiPainter.colorNormal;
        hoverColor = UiPainter.colorHover;
        activeCheckColor = UiPainter.colorSelected;
        inactiveCheckColor = UiPainter.colorNormal;
        disabledColor = UiPainter.colorDisabled;
        pressedColor = UiPainter.colorPressed;
        checked = (0x10000 & flags) != 0;
    }

    /**
     * Flag bit 4; a radio shows a square box before its label when bit 0x10 is also set, and never
     * gets the round check mark.
     */
    private boolean isRadio() {
        return (flags & 4) != 0;
    }

    private boolean isCheckable() {
        return (flags & 8) != 0;
    }

    @Override
    public final void update() {
        // Key code 4 calls the same select as a tap inside contains.
        if (GameUtil.isKeyPressed(4, true)) {
            select();
        }
    }

    @Override
    protected final void paint(Canvas2 g, int offsetX, int offsetY) {
        int left = x + offsetX;
        int top = y + offsetY;
        // Active buttons take text and outline colors from colorTable entries 8 and 7; inactive
        // ones use a fixed text color and entry 11.
        if (active) {
            textColor = UiPainter.colorTable[8];
            outlineColor = UiPainter.colorTable[7];
        } else {
            textColor = 16776397;
            outlineColor = UiPainter.colorTable[11];
        }
        g.setClip(left, top, width, height);
        g.setFont(font);
        g.setColor(textColor);
        // This second clip replaces the first and reaches 10 pixels below the button's height.
        g.setClip(left, top, width, height + 10);
        // Bit 0x10 turns on the label; a radio draws a 10 by 10 box at the left, vertically
        // centered, and starts its text 14 pixels right of the left edge plus padding and margin.
        if ((flags & 0x10) != 0) {
            if (isRadio()) {
                g.setColor(textColor);
                g.drawRect(left + 2, top + height / 2 - 5, 10, 10);
                UiPainter.drawTextDefaultStyle(g, label, padding + (left + 8) + marginX + 6, marginY + top + padding + 3, textColor, outlineColor, 20);
            } else {
                UiPainter.drawStyledText(g, label, left + 8 + padding + marginX + 6, marginY + top + padding, 20, 2, active ? 1 : 0);
            }
        }
        // An active button draws its check mark one pixel right and down; the label above has
        // already been drawn at the unshifted place.
        if (active) {
            top++;
            left++;
        }
        // The round mark sits 2 pixels after the label text, or, when the label is shown, at left
        // + width / 2 - 5, which centers the 10-pixel circle on the width.
        if (!isRadio() && isCheckable()) {
            if (active) {
                g.setColor(activeCheckColor);
            } else {
                g.setColor(inactiveCheckColor);
            }
            int i1 = padding + left + marginX + font.stringWidth(label) + 2;
            if ((flags & 0x10) != 0)
                i1 = left + width / 2 - 5;
            g.drawRoundRect(i1, top + height / 2 - 5, 10, 10, 10, 10);
            // A checked button also fills a 6 by 6 dot inset 2 pixels inside the ring.
            if (checked) {
                g.setColor(65280);
                g.fillRoundRect(i1 + 2, top + height / 2 - 3, 6, 6, 6, 6);
            }
        }
    }

    /**
     * Compares the point to the unshifted x and y with inclusive edges, so x = 10 and width = 100
     * accept 10 through 110; a hit also calls select, so testing a point changes state.
     */
    @Override
    public final boolean contains(int i, int j) {
        if (x <= i && i <= x + width && y <= j && j <= y + height) {
            select();
            return true;
        } else {
            return false;
        }
    }

    public final void setLabel(String s1) {
        label = s1;
    }

    public final void setText(String s1) {
        setLabel(s1);
    }

    @Override
    protected final void resetLayout() {
    }

    @Override
    public final Dimension getPreferredSize() {
        // Unless spriteState.looping is set, width follows the label: text 60 wide with padding 4
        // and marginX 2 gives 60 + 8 + 4 + 6 = 78, plus 15 for a radio or check mark, so 93.
        // Height becomes 44 unless spriteState.fixed is set.
        if (!spriteState.looping) {
            width = font.stringWidth(label) + padding * 2 + marginX * 2 + 6;
            if (isRadio() || isCheckable()) {
                width = width + 15;
            }
        }
        if (!spriteState.fixed) {
            height = 44;
        }
        return new Dimension(width, height);
    }

    /**
     * A radio flips its state; a checkable, exclusive or toggle button is then forced checked and
     * every other checkable CheckButton under the same parent is cleared, so a radio that is also
     * checkable ends checked. Always returns true.
     */
    public final boolean select() {
        if (isRadio()) {
            checked = !checked;
        }
        if (isCheckable() || isExclusive() || isToggle()) {
            checked = true;
            // Uncheck the sibling buttons of the same group
            for (int i = 0; i < parent.children.size(); i++)
                if (parent.children.elementAt(i) instanceof CheckButton) {
                    CheckButton checkbutton = (CheckButton) parent.children.elementAt(i);
                    if (checkbutton.isCheckable() && checkbutton != this)
                        checkbutton.checked = false;
                }

        }
        clicked = true;
        return true;
    }

    public final boolean isChecked() {
        return checked;
    }

    public final boolean isExclusive() {
        return (flags & 0x100) != 0;
    }

    public final boolean isToggle() {
        return (flags & 0x200) != 0;
    }

    /**
     * Reports a pending click and clears it, so two calls after one select return true and then
     * false.
     */
    public final boolean consumeClick() {
        boolean flag = clicked;
        if (clicked)
            clicked = false;
        return flag;
    }
}
