/*
 * Builds the prize window for a lottery. The constructor puts the OK button at the bottom centre
 * of the body and an ItemGrid above it. The grid is fed by PrizeAdapter, which reads the shared
 * prizes list by index. Once the grid has made its cells, the constructor walks them in the same
 * index order to give item prizes a tooltip. prizeIcon supplies the type picture when a prize has
 * no item.
 */
package com.mibetra.brave.ui.dragonball;

import app.graphics.BitmapImage;
import com.galvoria.brave.sprite.Image;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.scene.model.LotteryPrize;

import java.util.List;

/**
 * The prizes of a lottery (reply 48.76): a window titled with the lottery's name that shows each
 * prize (LotteryPrize) in a grid, its icon with the amount under it; the item of an item prize
 * shows its info while held down. An OK button closes it.
 */
public class PrizeDialog extends PageWindow {
    private static final int WIDTH = 420;
    private static final int HEIGHT = 420;
    private final List prizes;

    public PrizeDialog(String title, List prizes) {
        super("prizeDialog", title, WIDTH, HEIGHT);
        this.prizes = prizes;
        Panel body = this.getBody();
        Button2 ok = new Button2("btnOk", "");
        ok.setImage(UiAssets.okButton);
        // Without the OK image the button takes 120 by 50, so the layout below still has a size to
        // work with.
        int okWidth = UiAssets.okButton != null ? UiAssets.okButton.getWidth() : 120;
        int okHeight = UiAssets.okButton != null ? UiAssets.okButton.getHeight() : 50;
        ok.setListener(new EventListener() {
            @Override
            public boolean onEvent(UiEvent event) {
                if (event.type == 3) {
                    PrizeDialog.this.close();
                    return true;
                }
                return false;
            }
        });
        // Centred across the body and flush with its bottom; for example, a body 400 wide and a
        // button 120 wide put it at x 140.
        body.add(ok, new Rect2((body.getWidth() - okWidth) / 2, body.getHeight() - okHeight, okWidth, okHeight));
        ItemGrid grid = new ItemGrid();
        // The grid gets the body's height less the button and PADDING, so it never covers OK.
        grid.setBounds(new Rect2(0, 0, body.getWidth(), body.getHeight() - okHeight - PADDING));
        grid.setAdapter(new PrizeAdapter());
        body.add(grid);
        // Cells are read only after the adapter is set; cell i is taken to be prize i, so the list
        // needs at least as many entries as there are cells.
        Widget[] cells = grid.getItems();
        for (int index = 0; index < cells.length; ++index) {
            LotteryPrize prize = (LotteryPrize) this.prizes.get(index);
            // Only item prizes get a tooltip; other cells keep none.
            if (prize.item != null) {
                ((ItemSlot) cells[index]).tooltip = prize.item.createTooltip(null);
            }
        }
    }

    /**
     * The picture of a prize by its type: 0 gold, 1 and 2 crystals, 3 credit, 4 the item's icon.
     */
    static BitmapImage prizeIcon(LotteryPrize prize) {
        // Types outside 0 to 3 fall to null, so callers must cope with a missing picture.
        switch (prize.type) {
            case 0:
                return UiAssets.goldIcon;
            case 1:
            case 2:
                return UiAssets.crystalIcon;
            case 3:
                return UiAssets.creditIcon;
            default:
                return null;
        }
    }

    private final class PrizeAdapter extends ItemGridAdapter {
        @Override
        public int getCount() {
            return PrizeDialog.this.prizes.size();
        }

        @Override
        public Object getItem(int index) {
            return PrizeDialog.this.prizes.get(index);
        }

        @Override
        public Image getIcon(int index) {
            LotteryPrize prize = (LotteryPrize) PrizeDialog.this.prizes.get(index);
            // An item's own graphic is used before the type picture.
            if (prize.item != null) {
                return prize.item.getGraphic();
            }
            BitmapImage icon = prizeIcon(prize);
            // A null here leaves the cell without an icon.
            return icon != null ? new Image(icon) : null;
        }

        @Override
        public String getLabelText(int index) {
            // For example, amount 5 gives "x5".
            return "x" + ((LotteryPrize) PrizeDialog.this.prizes.get(index)).amount;
        }
    }
}
