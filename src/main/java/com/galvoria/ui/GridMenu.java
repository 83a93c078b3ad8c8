/*
 * Lays child widgets out in a grid and runs touch input, key-driven focus movement, scrolling and
 * a message strip over them. resetLayout puts each child in a row given by its sprite-state level
 * and a column given by its order within that level. It then stretches looping or fixed cells into
 * the spare space, sets positions and 0-based rows and columns, picks the first focusable child as
 * focus, and turns on scrolling when the content is taller than the viewport. update reads pending
 * touch coordinates and keys 0 to 3, 9 and 10 to move focus, scroll and fire the two action
 * buttons. paint draws the frame, scrollbar, visible children and message strip. Scrollbar
 * geometry is written by paint and read by update, so taps are tested against the last painted
 * layout.
 */
package com.galvoria.ui;

import app.graphics.Canvas2;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.AreaManager;
import com.galvoria.brave.dialog.Message2;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.UiPainter;

import java.util.Hashtable;
import java.util.Vector;

public final class GridMenu extends Widget
{
    /**
     * The child that receives update calls and key navigation; every change of focus blurs the old
     * one before refocus marks the new one active.
     */
    private Widget focused;
    /**
     * Set by addChild from the first exclusive CheckButton and kept out of children, so it is
     * neither laid out nor painted here; in this class only key 9 fires it.
     */
    private CheckButton leftAction;
    /**
     * Set from the first toggle CheckButton, kept out of children the same way, and fired only by
     * key 10.
     */
    private CheckButton rightAction;
    /**
     * Both labels are copied from the action buttons in resetLayout; while a label is null its
     * soft key does nothing.
     */
    private String leftLabel;
    private String rightLabel;
    /**
     * Holds cells only while resetLayout runs, because it is cleared at its start and end, so
     * findTallestInColumn finds nothing outside layout.
     */
    private Hashtable cellMap;
    /**
     * width is the most cells any level has and height is the highest level, so laid-out rows run
     * from 0 to height − 1.
     */
    private Dimension gridSize;
    private Vector messages;
    /**
     * marqueeIndex picks the message on show; messageX is its left edge, starting at 240 and
     * moving 2 px left per paint; messageWidth caches its pixel width, with -1 meaning not
     * measured yet.
     */
    private int marqueeIndex;
    private int messageX;
    private int messageWidth;
    /**
     * When true the grid lives inside the viewport and may scroll; when false paint draws its own
     * title strip and border.
     */
    private boolean framed;
    /**
     * listTop, scrollbarX, listHeight, thumbHeight and thumbTop are computed by paint and read by
     * update for scrollbar taps, so they stay 0 until the first scrolling paint.
     */
    private int listTop;
    private int scrollbarX;
    private int listHeight;
    /**
     * Turned on at most once, in resetLayout, when the content overflows the viewport; nothing in
     * this class turns it off.
     */
    private boolean scrolling;
    private int thumbHeight;
    private int thumbTop;
    /**
     * Vertical content shift: 0 at the top and negative once scrolled down, since key 1 subtracts
     * the new focus height and key 0 adds it back.
     */
    private int scrollY;
    private int scrollX;
    /**
     * Content height before a framed grid is cut to the viewport; paint divides by it to size the
     * scrollbar thumb.
     */
    private int fullHeight;
    private boolean[] flags;
    private int[] palette;
    private int[] colors;
    /**
     * Its getSize array gives paint's clip and, in resetLayout, the bottom edge size[1] + size[3];
     * a framed grid needs it set before resetLayout or paint.
     */
    private Message2 viewport;

    public GridMenu(final String s, final boolean framed) {
        super(s, null, 0);
        this.messageWidth = -1;
        this.messageX = 240;
        this.cellMap = new Hashtable();
        this.gridSize = new Dimension(0, 0);
        this.focused = null;
        this.palette = UiPainter.frameOffsets[0];
        this.colors = new int[] { UiPainter.panelColor, UiPainter.accentColor };
        this.scrollX = 0;
        this.scrollY = 0;
        this.messages = new Vector();
        this.marginX = 4;
        this.marginY = 6;
        this.padding = 3;
        // Height stays 0 until resetLayout sets it from the content.
        this.height = 0;
        this.fullHeight = 0;
        this.framed = framed;
        this.textColor = 16776397;
        this.flags = new boolean[2];
    }
    
    /**
     * Returns null if no cell sits at (row, column). Otherwise it walks the row until a focusable
     * cell is found or a target column is empty. Going left from column 5, the columns tried are
     * 4, 3, 2 and so on.
     */
    private Widget findFocusable(final int row, final int column, int step) {
        // The starting cell is looked up by the 0-based row and column that resetLayout assigned.
        Widget widget = null;
        for (int i = 0; i < this.children.size(); ++i) {
            final Widget child = (Widget) this.children.elementAt(i);
            if (child.row == row && child.column == column) {
                widget = child;
                break;
            }
        }
        if (widget != null) {
            Widget neighbour = widget;
            // the step grows by one column on every pass until a focusable cell is found or the row ends
            while (neighbour != null && neighbour.row == widget.row) {
                final int targetRow = widget.row;
                final int targetColumn = widget.column + step;
                neighbour = null;
                for (int j = 0; j < this.children.size(); ++j) {
                    final Widget child = (Widget) this.children.elementAt(j);
                    if (child.row == targetRow && child.column == targetColumn) {
                        neighbour = child;
                        break;
                    }
                }
                if (neighbour != null && neighbour.focusable) {
                    return neighbour;
                }
                // Example: from column 1, with a non-focusable cell at column 2 and a focusable
                // one at 3, step 1 misses and step 2 returns column 3.
                step += step < 0 ? -1 : 1;
            }
        }
        return null;
    }
    
    /**
     * Returns the first child in children order that is in the given row, focusable and has a
     * column of 0 or more, or null; up and down keys use it, so focus lands there whatever the
     * current column.
     */
    private Widget findFirstInColumn(final int row) {
        Widget widget = null;
        for (int i = 0; i < this.children.size(); ++i) {
            final Widget child = (Widget) this.children.elementAt(i);
            if (child.row == row && child.focusable && child.column >= 0) {
                widget = child;
                break;
            }
        }
        return widget;
    }
    
    /**
     * Returns the tallest cell stored in cellMap for the given 1-based level, trying columns 0
     * through gridSize.width and keeping the first on ties; resetLayout passes a 0-based row
     * index, which as a level names the row above.
     */
    private Widget findTallestInColumn(final int row) {
        Widget widget = null;
        for (int i = 0; i <= this.gridSize.width; ++i) {
            final Widget child = (Widget) this.cellMap.get(new Integer(row << 16 | i));
            if (child != null && (widget == null || widget.height < child.height)) {
                widget = child;
            }
        }
        return widget;
    }
    
    /**
     * Marks the focused child inactive and lets it react through onDeactivate; refocus only sets
     * the active flag back.
     */
    private void blurFocused() {
        if (this.focused != null) {
            this.focused.active = false;
            this.focused.onDeactivate();
        }
    }
    
    private void refocus() {
        if (this.focused != null) {
            this.focused.active = true;
        }
    }
    
    @Override
    public final void update() {
        // A touch is pending while both AppHolder touch coordinates differ from -1; each consumer
        // resets them to -1 so the checks further down see no touch.
        Widget widget = null;
        if (AppHolder.touchStartX != -1 && AppHolder.touchStartY != -1) {
            int i;
            // The first active child gets the first chance: the loop stops at it whether or not it
            // was hit. Touch y is moved into content coordinates by subtracting scrollY, so with
            // scrollY -40 a tap at y 100 is tested at 140.
            for (i = 0; i < this.children.size(); ++i) {
                final Widget child = (Widget) this.children.elementAt(i);
                if (child.active) {
                    if (child.contains(AppHolder.touchStartX, AppHolder.touchStartY - this.scrollY)) {
                        AppHolder.touchStartX = -1;
                        AppHolder.touchStartY = -1;
                        widget = child;
                        break;
                    }
                    break;
                }
            }
            // Otherwise every child is tested in order and the first one containing the point
            // wins.
            if (widget == null) {
                i = 0;
                while (i < this.children.size()) {
                    final Widget child = (Widget) this.children.elementAt(i);
                    if (child.contains(AppHolder.touchStartX, AppHolder.touchStartY - this.scrollY)) {
                        AppHolder.touchStartX = -1;
                        AppHolder.touchStartY = -1;
                        widget = child;
                        break;
                    }
                    ++i;
                }
            }
        }
        // Focus moves only to a selectable child that is not already focused, so tapping the
        // focused child does not blur and refocus it.
        if (widget != null && widget.isSelectable() && !widget.equals(this.focused)) {
            this.blurFocused();
            this.focused = widget;
            this.refocus();
        }
        // Taps in the 16 px scrollbar band above the thumb press key 0, and taps below it press
        // key 1.
        if (this.scrolling && AppHolder.touchStartX > this.scrollbarX && AppHolder.touchStartX < this.scrollbarX + 16 && AppHolder.touchStartY > this.listTop && AppHolder.touchStartY < this.listTop + this.listHeight + 16) {
            if (AppHolder.touchStartY < this.thumbTop) {
                GameUtil.pressKey(0);
            }
            if (AppHolder.touchStartY > this.thumbTop + this.thumbHeight) {
                GameUtil.pressKey(1);
            }
            // Any tap inside the band is consumed, including one on the thumb, which presses no
            // key.
            AppHolder.touchStartX = -1;
            AppHolder.touchStartY = -1;
        }
        // The focused child runs its own update before the grid reads the arrow keys.
        if (this.focused != null) {
            this.focused.update();
        }
        // Only one key is handled per update, in the order 0, 1, 2, 3, 9, 10; a key is cleared
        // only when it was acted on, so arrows pressed with no focus stay set.
        if (GameUtil.isKeyPressed(0, false)) {
            if (this.focused != null) {
                // Rows above are tried one by one until one has a focusable child: from row 3 with
                // nothing focusable in row 2, row 1 is tried next and row 0 last.
                int row = 1;
                Widget focusable = null;
                while (this.focused.row - row >= 0 && focusable == null) {
                    focusable = this.findFirstInColumn(this.focused.row - row);
                    ++row;
                }
                if (focusable != null) {
                    this.blurFocused();
                    this.focused = focusable;
                    this.refocus();
                }
                // When the new focus sits above the list top after scrolling, content shifts down
                // by that child's height; e.g. y 40 with scrollY -60 gives -20, above a grid y of
                // 50.
                if (this.scrolling && focusable != null && focusable.y + this.scrollY < this.y) {
                    this.scrollY += focusable.height;
                }
                GameUtil.clearKey(0);
            }
        }
        else if (GameUtil.isKeyPressed(1, false)) {
            if (this.focused != null) {
                int row = 1;
                Widget focusable = null;
                // Rows below are tried up to gridSize.height − 1, the last row layout assigns.
                while (this.focused.row + row < this.gridSize.height && focusable == null) {
                    focusable = this.findFirstInColumn(this.focused.row + row);
                    ++row;
                }
                if (focusable != null) {
                    this.blurFocused();
                    this.focused = focusable;
                    this.refocus();
                }
                // Mirrors the case above: a new focus whose bottom passes the list bottom shifts
                // content up by its height, making scrollY more negative.
                if (this.scrolling && focusable != null && focusable.y + focusable.height + this.scrollY > this.y + this.height) {
                    this.scrollY -= focusable.height;
                }
                GameUtil.clearKey(1);
            }
        }
        else if (GameUtil.isKeyPressed(2, false)) {
            if (this.focused != null) {
                // Left and right keep the row and skip non-focusable cells; when the row runs out,
                // focus stays where it is.
                final Widget focusable = this.findFocusable(this.focused.row, this.focused.column, -1);
                if (focusable != null) {
                    this.blurFocused();
                    this.focused = focusable;
                    this.refocus();
                }
                GameUtil.clearKey(2);
            }
        }
        else if (GameUtil.isKeyPressed(3, false)) {
            if (this.focused != null) {
                final Widget focusable = this.findFocusable(this.focused.row, this.focused.column, 1);
                if (focusable != null) {
                    this.blurFocused();
                    this.focused = focusable;
                    this.refocus();
                }
                GameUtil.clearKey(3);
            }
        }
        else if (GameUtil.isKeyPressed(9, false)) {
            // Key 9 fires the left action only once resetLayout has copied its label.
            if (this.leftLabel != null) {
                this.leftAction.select();
                GameUtil.clearKey(9);
            }
        }
        else if (GameUtil.isKeyPressed(10, false) && this.rightLabel != null) {
            this.rightAction.select();
            GameUtil.clearKey(10);
        }
    }
    
    @Override
    public final void setOffset(final int initOffset) {
        super.setOffset(initOffset);
    }
    
    @Override
    public final void paint(final Canvas2 canvas, final int offsetX, final int offsetY) {
        // Children are painted with offsetX and scrollY, not offsetY, so only the grid's own frame
        // uses top.
        final int left = this.x + offsetX;
        final int top = this.y + offsetY;
        if (this.scrolling) {
            // The viewport size array is used as the clip rectangle while the scrollbar track is
            // drawn.
            final int[] size = this.viewport.getSize();
            canvas.setClip(size[0], size[1], size[2], size[3]);
            // The track starts 15 px below the top, sits 9 px in from the right edge and is 13 px
            // shorter than the visible height.
            this.listTop = top + 15;
            this.scrollbarX = this.width + left - 9;
            this.listHeight = this.height - 13;
            // percent is the visible share of the content. Example: height 300 gives listHeight
            // 287; with fullHeight 600, percent is 47, the thumb is 300 * 47 / 100 = 141 px, and
            // at scrollY -100 it sits 47 px down the track.
            final int percent = this.listHeight * 100 / this.fullHeight;
            final int minThumbHeight = GameUtil.lineHeight * percent / 100;
            this.thumbHeight = this.height * percent / 100;
            final int thumbOffset = percent * -this.scrollY / 100;
            this.thumbTop = this.listTop + 0 + thumbOffset;
            // rest is the track left below the thumb; when it is under the minimum, which comes
            // from the line height scaled by the same percent, the thumb grows by rest. In the
            // example rest is 287 − 141 − 47 = 99.
            final int rest = this.listHeight - this.thumbHeight - thumbOffset;
            if (rest < minThumbHeight) {
                this.thumbHeight += rest;
            }
            this.thumbHeight += 0;
            UiPainter.drawAllCornerMarks(canvas, this.scrollbarX, this.listTop + 0, 13, this.listHeight + 0 - 5, 2);
            final int thumbX = this.scrollbarX;
            final int thumbY = this.thumbTop;
            final int thumbH = this.thumbHeight;
        }
        // Children are clipped to the grid plus 10 px above and 10 px below.
        canvas.setClip(left, top - 10, this.width + 1, this.height + 20);
        // Unframed grids draw a title strip holding tag above the top and a border 10 px taller
        // than the content.
        if (!this.framed) {
            UiWidget.drawTitledBox(canvas, this.tag, left, top - GameUtil.titleHeight, this.width, GameUtil.titleHeight);
            UiWidget.drawRect(canvas, left, top, this.width, this.height + 10);
        }
        // children that are on top are painted after all the others
        Widget onTop = null;
        // When scrolling, children above the list top are skipped and the loop stops at the first
        // child whose bottom passes the visible bottom, so no later child is painted.
        for (int i = 0; i < this.children.size(); ++i) {
            final Widget child = (Widget) this.children.elementAt(i);
            if (!this.scrolling || child.y + this.scrollY >= top) {
                if (this.scrolling && child.y + child.height + this.scrollY > this.height + top) {
                    break;
                }
                if (!child.isOnTop()) {
                    child.paint(canvas, offsetX, this.scrollY);
                }
                else {
                    // Only the last on-top child is kept, so at most one is painted over the rest.
                    onTop = child;
                }
            }
        }
        if (onTop != null) {
            onTop.paint(canvas, offsetX, this.scrollY);
        }
        if (this.messages.size() > 0) {
            // The message strip replaces the grid clip with the whole 480 by 800 screen, then
            // clips its text to x 8 through 472.
            canvas.setClip(0, 0, 480, 800);
            // The strip sits 10 px below the content, shifted by AreaManager.scrollBaseY.
            final int messageY = AreaManager.scrollBaseY + top + this.height + 10;
            UiWidget.frameRect(canvas, 3, messageY, 474, GameUtil.lineHeight + 8);
            canvas.setClip(8, 0, 464, 800);
            canvas.setColor(UiPainter.colorTable[10]);
            final String s = (String) this.messages.elementAt(this.marqueeIndex);
            canvas.drawString(s, this.messageX, messageY + GameUtil.lineHeight + 2, 36);
            // Width is measured once per message and reused until the message scrolls out.
            if (this.messageWidth == -1) {
                this.messageWidth = GameUtil.font.stringWidth(s);
            }
            // A 100 px message starting at 240 leaves after 166 paints, when 240 − 332 + 100 = 8
            // falls under 10; the next message then starts, wrapping to the first.
            this.messageX -= 2;
            if (this.messageX + this.messageWidth < 10) {
                this.messageX = 240;
                this.messageWidth = -1;
                ++this.marqueeIndex;
                if (this.marqueeIndex >= this.messages.size()) {
                    this.marqueeIndex = 0;
                }
            }
        }
    }
    
    @Override
    public final void addChild(final Widget widget) {
        // Exclusiveness is tested first; a button that fills neither empty slot joins the children
        // like any other widget.
        if (widget instanceof CheckButton) {
            final CheckButton checkButton = (CheckButton)widget;
            if (checkButton.isExclusive() && this.leftAction == null) {
                this.leftAction = checkButton;
                return;
            }
            if (checkButton.isToggle() && this.rightAction == null) {
                this.rightAction = checkButton;
                return;
            }
        }
        super.addChild(widget);
    }
    
    public final void setViewport(final Message2 viewport) {
        this.viewport = viewport;
    }
    
    @Override
    public final void resetLayout() {
        // The old focus is blurred because focus is chosen again further down.
        this.blurFocused();
        this.cellMap.clear();
        final Hashtable hashtable = new Hashtable();
        int maxRow = 0;
        int maxColumns = 0;
        for (int i = 0; i < this.children.size(); ++i) {
            final Widget child = (Widget) this.children.elementAt(i);
            // Preferred sizes are taken first so the stretch passes work from current sizes;
            // TextItem leaves its width alone when looping and its height when fixed, so those
            // come from the passes below.
            child.getPreferredSize();
            final SpriteState state = child.getSpriteState();
            // Counts per level give each child its column: levels 1, 1, 2 land at (1,1), (1,2) and
            // (2,1), making the grid 2 wide and 2 high.
            Integer value = (Integer) hashtable.get(new Integer(state.level));
            if (value == null) {
                value = new Integer(0);
            }
            final Integer count = new Integer(value.intValue() + 1);
            hashtable.put(new Integer(state.level), count);
            maxRow = ((state.level > maxRow) ? state.level : maxRow);
            maxColumns = ((count.intValue() > maxColumns) ? count.intValue() : maxColumns);
            // cells are keyed by row << 16 | column
            final int key = state.level << 16 | count.intValue();
            this.cellMap.put(new Integer(key), child);
        }
        this.gridSize.width = maxColumns;
        this.gridSize.height = maxRow;
        // Looping cells split the width left over after the others. Example: width 240, marginX 4
        // and padding 3 leave 226. A 100 px cell leaves 126, so two looping cells get 63 each. The
        // remainder goes only to a looping cell in the last column.
        for (int row = 0; row < this.gridSize.height; ++row) {
            int free = this.width - this.marginX * 2 - this.padding * 2;
            int stretchCount = 0;
            for (int column = 0; column < this.gridSize.width; ++column) {
                final Widget cell = (Widget) this.cellMap.get(new Integer(row + 1 << 16 | column + 1));
                if (cell != null) {
                    if (!cell.getSpriteState().looping) {
                        free -= cell.width;
                    }
                    else {
                        ++stretchCount;
                    }
                }
            }
            if (stretchCount > 0) {
                final int share = free / stretchCount;
                final int remainder = free % stretchCount;
                for (int column = 0; column < this.gridSize.width; ++column) {
                    final Widget cell = (Widget) this.cellMap.get(new Integer(row + 1 << 16 | column + 1));
                    if (cell != null && cell.getSpriteState().looping) {
                        cell.width = share;
                        if (column == this.gridSize.width - 1) {
                            cell.width += remainder;
                        }
                    }
                }
            }
        }
        // Heights work the same way per column: height 200 with marginY 6 and padding 3 leaves
        // 182, a 40 px cell leaves 142, and two fixed cells get 71 each; only a fixed cell in the
        // last row gets the remainder.
        for (int column = 0; column < this.gridSize.width; ++column) {
            int free = this.height - this.marginY * 2 - this.padding * 2;
            int stretchCount = 0;
            for (int row = 0; row < this.gridSize.height; ++row) {
                final Widget cell = (Widget) this.cellMap.get(new Integer(row + 1 << 16 | column + 1));
                if (cell != null) {
                    if (!cell.getSpriteState().fixed) {
                        free -= cell.height;
                    }
                    else {
                        ++stretchCount;
                    }
                }
            }
            if (stretchCount > 0) {
                final int share = free / stretchCount;
                final int remainder = free % stretchCount;
                for (int row = 0; row < this.gridSize.height; ++row) {
                    final Widget cell = (Widget) this.cellMap.get(new Integer(row + 1 << 16 | column + 1));
                    if (cell != null && cell.getSpriteState().fixed) {
                        cell.height = share;
                        if (row == this.gridSize.height - 1) {
                            cell.height += remainder;
                        }
                    }
                }
            }
        }
        // bottom tracks the lowest cell edge seen, which sets the content height.
        int bottom = 0;
        for (int row = 0; row < this.gridSize.height; ++row) {
            for (int column = 0; column < this.gridSize.width; ++column) {
                final Widget cell = (Widget) this.cellMap.get(new Integer(row + 1 << 16 | column + 1));
                if (cell != null) {
                    // The first column starts inside margin and padding; each later one starts
                    // where the cell to its left ends, which exists because columns within a level
                    // are counted without gaps.
                    if (column == 0) {
                        cell.x = this.x + this.marginX + this.padding;
                    }
                    else {
                        final Widget previous = (Widget) this.cellMap.get(new Integer(row + 1 << 16 | column));
                        cell.x = previous.x + previous.width;
                    }
                    if (row == 0) {
                        cell.y = this.y + this.marginY + this.padding;
                        bottom = ((bottom < cell.y + cell.height) ? (cell.y + cell.height) : bottom);
                    }
                    else {
                        // Later rows start under the tallest cell of the row above. If that row is
                        // empty, as when levels skip a number, the cell stays where it was and
                        // keeps its old row and column.
                        Widget above = this.findTallestInColumn(row);
                        if (above == null) {
                            above = (Widget) this.cellMap.get(new Integer(row << 16 | column));
                            if (above == null) {
                                continue;
                            }
                        }
                        cell.y = above.y + above.height;
                        bottom = ((bottom < cell.y + cell.height) ? (cell.y + cell.height) : bottom);
                    }
                    // Row and column are stored 0-based for navigation and touch focus.
                    cell.column = column;
                    cell.row = row;
                }
            }
        }
        // Content height runs from y to the lowest cell plus bottom margin and padding.
        this.height = this.marginY + bottom + this.padding - this.y;
        this.fullHeight = this.height;
        // Example: y 50 and viewport y 0 with height 500, marginY 6 and padding 3 give 441; with
        // fullHeight 609 that is more than 10 short, so scrolling starts and 16 px of width go to
        // the scrollbar, after this pass already sized cells to the wider width.
        if (this.framed) {
            final int[] size = this.viewport.getSize();
            this.height = size[1] - this.y + size[3] - this.marginY - this.padding;
            if (this.height < this.fullHeight - 10 && !this.scrolling) {
                this.scrolling = true;
                this.width -= 16;
            }
        }
        this.focused = null;
        // Focus goes to the first focusable child in children order, and every child lays out its
        // own content.
        for (int i = 0; i < this.children.size(); ++i) {
            final Widget child = (Widget) this.children.elementAt(i);
            if (this.focused == null && child != null && child.focusable) {
                this.focused = child;
            }
            child.resetLayout();
        }
        this.refocus();
        this.cellMap.clear();
        // Labels are refreshed from the action buttons on each layout; with no button a label
        // keeps its previous value.
        if (this.leftAction != null) {
            this.leftLabel = this.leftAction.label;
        }
        if (this.rightAction != null) {
            this.rightLabel = this.rightAction.label;
        }
        final String s = this.leftLabel;
        final String s2 = this.rightLabel;
        this.leftLabel = s;
    }
    
    /**
     * Returns null until a touch or resetLayout picks a focus, and after a layout that found no
     * focusable child.
     */
    public final Widget getFocused() {
        return this.focused;
    }
}
