package com.mibetra.brave.ui.dragonball;

import com.mibetra.brave.engine.geom.Rect2;

/**
 * A row of tab buttons side by side, each showing the normal picture, the selected one (the
 * first until another is selected) the selected picture. A tap on a tab selects it; a change of
 * tab is reported to the bar's listener as event 8 with the tab's index in the touch's index. The
 * tabs' own listeners get their taps first.
 */
public class TabBar extends Panel {
    private final String normalImage;
    private final String selectedImage;
    private int selectedIndex;
    /** The listener of the bar; its own listener field holds the tab listener. */
    private EventListener tabListener;

    public TabBar(String normalImage, String selectedImage) {
        this.normalImage = normalImage;
        this.selectedImage = selectedImage;
        this.listener = new TabTapListener();
    }

    @Override
    public void setListener(EventListener listener) {
        this.tabListener = listener;
    }

    @Override
    public EventListener getListener() {
        return this.tabListener;
    }

    public void addTab(Button2 tab) {
        tab.setImageName(this.children.size() == this.selectedIndex ? this.selectedImage : this.normalImage);
        this.addChild(tab);
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Shows the tab as selected and reports the change.
     */
    public void selectTab(int index) {
        if (index == this.selectedIndex || index < 0 || index >= this.children.size()) {
            return;
        }
        this.selectedIndex = index;
        for (int tab = 0; tab < this.children.size(); ++tab) {
            ((Widget) this.children.elementAt(tab)).setImageName(tab == index ? this.selectedImage : this.normalImage);
        }
        if (this.tabListener != null) {
            Widget selected = (Widget) this.children.elementAt(index);
            TouchEvent touch = new TouchEvent(selected.getX(), selected.getY(), null);
            touch.index = index;
            this.tabListener.onEvent(new UiEvent(8, this, touch));
        }
    }

    /**
     * Places the tabs from the left, each as wide as its picture (an equal share of the bar
     * without one) and as high as the bar.
     */
    @Override
    public void refresh() {
        int count = this.children.size();
        int x = 0;
        for (int index = 0; index < count; ++index) {
            Widget tab = (Widget) this.children.elementAt(index);
            int width = tab.getImage() != null ? tab.getImage().getWidth() : this.getWidth() / Math.max(1, count);
            Rect2 bounds = tab.getBounds();
            bounds.x = x;
            bounds.y = 0;
            bounds.width = width;
            bounds.height = this.getHeight();
            x += width;
        }
        super.refresh();
    }

    /**
     * Selects a tapped tab, then hands every event to the bar's listener.
     */
    private final class TabTapListener implements EventListener {
        @Override
        public boolean onEvent(UiEvent event) {
            TabBar bar = TabBar.this;
            if (event.type == 3 && event.source.getParent() == bar) {
                bar.selectTab(bar.children.indexOf(event.source));
            }
            return bar.tabListener != null && bar.tabListener.onEvent(event);
        }
    }
}
