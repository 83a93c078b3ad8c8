/*
 * Builds the shop dialog: a 480x800 root with a title bar and a close button. A background panel
 * inside it holds a grid, a two-tab bar, a recharge button and the goods list. Tab listeners call
 * loadItems with their index, which refills the shared shopItems list with affordable-level goods
 * of that category, sorted by price. loadItems then tells the list to re-read the items through
 * its adapter. The list stays empty until loadItems or refresh2 is called.
 */
package com.mibetra.brave.ui;

import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.scene.model.Goods;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.Panel;
import com.mibetra.brave.ui.dragonball.ShopGrid;
import com.mibetra.brave.ui.dragonball.ShopListView;
import com.mibetra.brave.ui.dragonball.TabBar;
import com.mibetra.brave.ui.dragonball.Widget;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;

import app.graphics.Canvas2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ShopPanel extends DialogWindow {
    private ShopGrid content;
    private ShopListView shopList;
    List shopItems = new ArrayList();

    public ShopPanel() {
        setName("shopContainer");
        setSkin(Widget.SKIN_CONTAINER);
        setBounds(new Rect2(0, 0, 480, 800));
        active = true;
        initBlur();
        setRootMenu(buildUi());
        // Records an action with GameUtil each time a shop panel is constructed.
        GameUtil.recordAction((byte) 57, (byte) 1);
    }

    private Panel buildUi() {
        int i = 0;
        Panel panel = new Panel();
        panel.setSkin(Widget.SKIN_PANEL);
        panel.setBounds(new Rect2(0, 0, 480, 800));

        // popupTitle
        Button2 popupTitle = new Button2("", "");
        popupTitle.setStyle(STYLE_IMAGE);
        popupTitle.setImageName("color_bar");
        int titleWidth = popupTitle.getImage().getWidth();
        int titleHeight = popupTitle.getImage().getHeight();
        // Centered horizontally as (480 - width) / 2.
        int titleX = (480 - titleWidth) / 2;
        int titleY = 20;
        panel.add(popupTitle, new Rect2(titleX, titleY, titleWidth, titleHeight));

        // title text, centered on the title bar
        Button2 shapeShape = new Button2("", "");
        shapeShape.setStyle(STYLE_IMAGE);
        shapeShape.setImageName("title_shop");
        int shapeWidth = shapeShape.getImage().getWidth();
        int shapeHeight = shapeShape.getImage().getHeight();
        int shapeX = popupTitle.getX() + (popupTitle.getWidth() - shapeWidth) / 2;
        int shapeY = popupTitle.getY() + (popupTitle.getHeight() - shapeHeight) / 2;
        panel.add(shapeShape, new Rect2(shapeX, shapeY, shapeWidth, shapeHeight));

        // button
        Button2 button = new Button2("", "");
        button.setImageName("btn_close");
        int btnWidth = button.getImage().getWidth();
        int btnHeight = button.getImage().getHeight();
        // Placed 5 px in from the right and top edges.
        int btnX = 480 - btnWidth - 5;
        int btnY = 5;
        button.setEventListener(new CloseButtonListener(this, button));
        panel.add(button, new Rect2(btnX, btnY, btnWidth, btnHeight));

        //bg
        Panel bg = new Panel();
        int bgWidth = 451;
        int bgHeight = 660;
        int bgX = 14;
        int bgY = 62;
        bg.setBounds(new Rect2(bgX, bgY, bgWidth, bgHeight));
        bg.setImageName("shop_bg");
        panel.add(bg);
        content = new ShopGrid();
        // The grid is filled once here; reloadContent repeats this later.
        content.reload();
        bg.add(content);

        //tab
        TabBar tab = new TabBar("shop_tab_nor", "shop_tab_sel");
        int tabWidth = 300;
        int tabHeight = 36;
        int tabX = 0;
        // 62 + 124 = 186; the list's y is derived from this value.
        int tabY = bgY + 124;
        tab.setBounds(new Rect2(tabX, tabY, tabWidth, tabHeight));
        String[] strings = new String[]{"热销", "VIP商店"};
        for (i = 0; i < strings.length; i++) {
            String buttonName = "shop_tabidx_" + i;
            Button2 button1 = new Button2(buttonName, strings[i]);
            tab.addTab(button1);
            // Tab i loads goods of category i, so the first tab shows category 0 and the second
            // category 1.
            button1.setEventListener(new ShopTabListener(this, tab, i));
        }
        tab.refresh();
        bg.add(tab);

        //rechargeBtn
        Button2 rechargeBtn = new Button2("", "");
        rechargeBtn.setImageName("shop_btn_charge");
        int rechargeBtnWidth = 123;
        int rechargeBtnHeight = 50;
        int rechargeBtnX = 325;
        int rechargeBtnY = 182;
        // This listener only swaps the button's image.
        rechargeBtn.setEventListener(new ChargeButtonListener(this, rechargeBtn));
        bg.add(rechargeBtn, new Rect2(rechargeBtnX, rechargeBtnY, rechargeBtnWidth, rechargeBtnHeight));

        //shopListPanel
        shopList = new ShopListView("shopListPanel", new ShopListAdapter(this));
        shopList.refresh();
        int listPanelX = 13;
        int listPanelWidth = 433;
        // 186 + 36 + 13 = 235, which puts the list 13 px under the tabs.
        int listPanelY = tabY + tabHeight + 13;
        int listPanelHei = 420;
        shopList.setBounds(new Rect2(listPanelX, listPanelY, listPanelWidth, listPanelHei));
        bg.add(shopList);
        return panel;
    }

    public final void loadItems(int type) {
        // Cleared first so switching tabs replaces the previous category instead of appending to
        // it.
        shopItems.clear();
        // only items of this tab that the player's level allows
        for (Goods item : (List<Goods>) GameData.goodsList) {
            // The level check is inclusive: an item requiring level 10 appears at level 10.
            if (item.category == type && item.requiredLevel <= GameData.playerData.level) {
                shopItems.add(item);
            }
        }
        Collections.sort(shopItems, new PriceComparator(this, (byte) 0));
        // The list must re-read the items and scroll to the top so a new tab starts at its first
        // item.
        shopList.notifyDataChanged();
        shopList.scrollToIndex(0);
    }

    public final void refresh2() {
        // Loads category 0 without changing the tab bar's selection.
        loadItems(0);
    }

    @Override
    public final void paintBackdrop(Canvas2 canvas) {
        super.paintBackdrop(canvas);
    }

    public final void reloadContent() {
        // Reloads only the grid; the goods list is left as is.
        content.reload();
    }

    /** The name callers use for refresh2. */
    public final void refreshList() {
        this.refresh2();
    }
}
