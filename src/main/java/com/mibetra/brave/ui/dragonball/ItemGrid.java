package com.mibetra.brave.ui.dragonball;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import com.galvoria.brave.dispatch.GameUtil;
import com.mibetra.brave.engine.geom.Rect2;

/**
 * A grid of its adapter's cells: GridCells named griditem0, griditem1 ... in rows that fill its
 * width (one row with MODE_SINGLE_ROW), drawn inside its bounds and scrolled by dragging and
 * flinging while scrollable. A tap on a cell selects it and reports it to the grid's listener as
 * event 8 (9 for the cell already selected), with the cell's index in the touch's index and the
 * tapped point in x and y; the grid's other events, and those of its cells, go to the listener as
 * they come. In a grid that takes drops (FLAG_DROP_TARGET) every cell takes drops and the cells
 * that hold an item can be dragged. Scripts set the first row shown (setGridPosition).
 */
public class ItemGrid extends Panel {
    public static final int MODE_GRID = 0;
    public static final int MODE_SINGLE_ROW = 1;
    /** Space between cells. */
    protected static final int GAP = 6;
    /** Cell size when there is no empty-cell picture. */
    protected static final int CELL_SIZE = 72;

    protected ItemGridAdapter adapter;
    protected int mode = MODE_GRID;
    protected boolean scrollable = true;
    protected int scrollX;
    protected int scrollY;
    protected int selectedIndex = -1;
    /** The listener of the grid's reports; the grid's own listener field holds the cell listener. */
    private EventListener itemListener;
    private int shownPosition;
    private float flingX;
    private float flingY;

    public ItemGrid() {
        this.listener = new CellListener();
    }

    public ItemGrid(ItemGridAdapter adapter) {
        this();
        this.adapter = adapter;
    }

    public void setAdapter(ItemGridAdapter adapter) {
        this.adapter = adapter;
        this.selectedIndex = -1;
        this.scrollX = 0;
        this.scrollY = 0;
        this.refresh();
    }

    public void setCellRenderer(ItemGridAdapter adapter) {
        this.setAdapter(adapter);
    }

    public ItemGridAdapter getAdapter() {
        return this.adapter;
    }

    public void setMode(int mode) {
        this.mode = mode;
        this.refresh();
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public void setListener(EventListener listener) {
        this.itemListener = listener;
    }

    @Override
    public EventListener getListener() {
        return this.itemListener;
    }

    public void setOnItemClickListener(EventListener listener) {
        this.setListener(listener);
    }

    public void setOnCellClick(EventListener listener) {
        this.setListener(listener);
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * The cells, in order.
     */
    public Widget[] getItems() {
        Widget[] items = new Widget[this.children.size()];
        this.children.copyInto(items);
        return items;
    }

    /**
     * How many cells the adapter asks for.
     */
    protected int getCellCount() {
        if (this.adapter == null) {
            return 0;
        }
        return Math.min(Math.max(this.adapter.getCount(), this.adapter.getCapacity()), this.adapter.getMaxItems());
    }

    protected int getCellWidth() {
        return UiAssets.EMPTY_IMAGE != null ? UiAssets.EMPTY_IMAGE.getWidth() : CELL_SIZE;
    }

    protected int getCellHeight() {
        return UiAssets.EMPTY_IMAGE != null ? UiAssets.EMPTY_IMAGE.getHeight() : CELL_SIZE;
    }

    protected int getColumns() {
        if (this.mode == MODE_SINGLE_ROW) {
            return Math.max(1, this.getCellCount());
        }
        return Math.max(1, (this.getWidth() + GAP) / (this.getCellWidth() + GAP));
    }

    /**
     * Makes one cell per adapter cell, fills them from the adapter and places them.
     */
    @Override
    public void refresh() {
        int count = this.getCellCount();
        while (this.children.size() > count) {
            this.remove((Widget) this.children.lastElement());
        }
        while (this.children.size() < count) {
            GridCell cell = new GridCell();
            cell.setName("griditem" + this.children.size());
            cell.setImage(UiAssets.EMPTY_IMAGE);
            cell.setSelectionSkin("griditem_border_sel");
            this.addChild(cell);
        }
        if (this.selectedIndex >= count) {
            this.selectedIndex = -1;
        }
        for (int index = 0; index < count; ++index) {
            this.fillCell((GridCell) this.children.elementAt(index), index);
        }
        int position = this.getGridPosition();
        if (position != this.shownPosition) {
            this.shownPosition = position;
            if (this.mode == MODE_SINGLE_ROW) {
                this.scrollX = position * (this.getCellWidth() + GAP);
            } else {
                this.scrollY = position * (this.getCellHeight() + GAP);
            }
        }
        this.placeCells();
        super.refresh();
    }

    public void reload() {
        this.refresh();
    }

    protected void fillCell(GridCell cell, int index) {
        cell.setIcon(this.adapter.getIcon(index));
        Object item = this.adapter.getItem(index);
        cell.setBorderColor(item != null ? this.adapter.getBorderColor(index) : -1);
        cell.setLevel(this.adapter.getStackSize(index));
        cell.setText(this.adapter.getLabelText(index));
        cell.setTextColor(this.adapter.getLabelColor(index));
        cell.setTextStyle(HCENTER | BOTTOM | TEXT_OUTLINE);
        cell.setFont(GameUtil.smallFont);
        cell.setTag(index);
        if (index == this.selectedIndex) {
            cell.addFlag(FLAG_HIGHLIGHT);
        } else {
            cell.clearFlag(FLAG_HIGHLIGHT);
        }
        if (this.hasFlag(FLAG_DROP_TARGET)) {
            cell.addFlag(FLAG_DROP_TARGET);
            if (item != null) {
                cell.addFlag(FLAG_DRAGGABLE);
            } else {
                cell.clearFlag(FLAG_DRAGGABLE);
            }
        }
    }

    /**
     * Places the cells in rows from the scroll position and keeps the scroll within the cells.
     */
    protected void placeCells() {
        int columns = this.getColumns();
        int count = this.children.size();
        int rows = (count + columns - 1) / columns;
        int cellWidth = this.getCellWidth();
        int cellHeight = this.getCellHeight();
        int maxX = Math.max(0, columns * (cellWidth + GAP) - GAP - this.getWidth());
        int maxY = Math.max(0, rows * (cellHeight + GAP) - GAP - this.getHeight());
        this.scrollX = Math.max(0, Math.min(maxX, this.scrollX));
        this.scrollY = Math.max(0, Math.min(maxY, this.scrollY));
        for (int index = 0; index < count; ++index) {
            Widget cell = (Widget) this.children.elementAt(index);
            Rect2 bounds = cell.getBounds();
            bounds.x = index % columns * (cellWidth + GAP) - this.scrollX;
            bounds.y = index / columns * (cellHeight + GAP) - this.scrollY;
            bounds.width = cellWidth;
            bounds.height = cellHeight;
        }
    }

    /**
     * New bounds place the cells again.
     */
    @Override
    public void onLayoutChanged(Rect2 bounds) {
        super.onLayoutChanged(bounds);
        this.placeCells();
    }

    protected void scrollBy(int dx, int dy) {
        if (!this.scrollable) {
            return;
        }
        if (this.mode == MODE_SINGLE_ROW) {
            this.scrollX += dx;
        } else {
            this.scrollY += dy;
        }
        this.placeCells();
    }

    @Override
    public void update() {
        super.update();
        if (this.flingX != 0 || this.flingY != 0) {
            this.scrollBy((int) this.flingX, (int) this.flingY);
            this.flingX = Math.abs(this.flingX) < 1.0F ? 0 : this.flingX * 0.9F;
            this.flingY = Math.abs(this.flingY) < 1.0F ? 0 : this.flingY * 0.9F;
        }
    }

    /**
     * Cells are drawn only inside the grid.
     */
    @Override
    public void paint(Canvas2 canvas) {
        int saved = canvas.getCanvas().save();
        canvas.clipRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());
        super.paint(canvas);
        canvas.getCanvas().restoreToCount(saved);
    }

    /**
     * A touch inside the grid goes to the cell there, or to the grid itself between them, so that
     * it can be scrolled from anywhere inside.
     */
    @Override
    public Widget findComponentAt(int x, int y) {
        if (!this.contains(x, y)) {
            return null;
        }
        Widget found = super.findComponentAt(x, y);
        return found != null ? found : this.isTouchable() ? this : null;
    }

    @Override
    public Widget getComponentAt(int x, int y) {
        return this.contains(x, y) ? super.getComponentAt(x, y) : null;
    }

    /**
     * Selects the cell and reports it to the listener (and the form's script).
     */
    protected boolean reportCell(int index, TouchEvent touch) {
        int type = index == this.selectedIndex ? 9 : 8;
        this.selectedIndex = index;
        for (int cell = 0; cell < this.children.size(); ++cell) {
            Widget widget = (Widget) this.children.elementAt(cell);
            if (cell == index) {
                widget.addFlag(FLAG_HIGHLIGHT);
            } else {
                widget.clearFlag(FLAG_HIGHLIGHT);
            }
        }
        TouchEvent report = new TouchEvent(touch.x, touch.y, null);
        report.index = index;
        UiEvent event = new UiEvent(type, this, report);
        this.forwardToScript(event);
        return this.itemListener != null && this.itemListener.onEvent(event);
    }

    /**
     * Gets the events of the grid and of its cells: drags and flings scroll, taps on cells are
     * reported, and everything else goes on to the grid's listener.
     */
    private final class CellListener implements EventListener {
        @Override
        public boolean onEvent(UiEvent event) {
            Widget source = event.source;
            boolean inside = source == ItemGrid.this || source.getParent() == ItemGrid.this;
            if (inside && event.type == 2 && ItemGrid.this.scrollable) {
                ItemGrid.this.flingX = 0;
                ItemGrid.this.flingY = 0;
                ItemGrid.this.scrollBy(event.touch.moveX, event.touch.moveY);
                return true;
            }
            if (inside && event.type == 7 && ItemGrid.this.scrollable) {
                ItemGrid.this.flingX = -event.touch.moveX / 30.0F;
                ItemGrid.this.flingY = -event.touch.moveY / 30.0F;
                return true;
            }
            if (inside && event.type == 1) {
                ItemGrid.this.flingX = 0;
                ItemGrid.this.flingY = 0;
            }
            boolean handled = ItemGrid.this.itemListener != null && ItemGrid.this.itemListener.onEvent(event);
            if (event.type == 3 && source != ItemGrid.this && source.getParent() == ItemGrid.this) {
                handled |= ItemGrid.this.reportCell(ItemGrid.this.children.indexOf(source), event.touch);
            }
            return handled;
        }
    }
}
