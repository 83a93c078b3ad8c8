/*
 * Builds a dialog covering a 480 by 800 screen whose root panel is a box of the requested size
 * centred in it. The root holds a 40-pixel title strip, a close button that closes the window on
 * event 3, and a body panel below the title, inset by PADDING. Callers fill getBody() and then
 * push the window.
 */
package com.mibetra.brave.ui.dragonball;

import com.galvoria.brave.dispatch.GameUtil;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.DialogWindow;

/**
 * A window of PageManager, PrizeDialog and PresentCodeDialog: a framed box in the middle of the
 * dimmed screen with a title at its top and a close button at its top-right corner. Subclasses put
 * their content into getBody().
 */
class PageWindow extends DialogWindow {
    static final int PADDING = 16;
    static final int TITLE_HEIGHT = 40;
    private final Panel body;

    PageWindow(String name, String title, int width, int height) {
        super(name, new Panel(), "");
        this.setStyle(STYLE_DIALOG);
        this.backgroundColor = -1;
        this.setActive(true);
        this.setBounds(new Rect2(0, 0, 480, 800));
        Panel root = this.getRootMenu();
        // Centres the box: for 420 by 600, the root sits at (30, 100).
        root.setBounds(new Rect2((480 - width) / 2, (800 - height) / 2, width, height));
        root.setSkin(SKIN_CONTAINER);
        Label titleLabel = new Label(title);
        titleLabel.setFont(GameUtil.titleFont);
        titleLabel.setTextStyle(HCENTER | VCENTER | TEXT_OUTLINE);
        titleLabel.setTouchMode(TOUCH_NONE);
        root.add(titleLabel, new Rect2(0, 0, width, TITLE_HEIGHT));
        Button2 close = new Button2("btnClose", "");
        close.setImageName("btn_close");
        // Without the btn_close image the button is a TITLE_HEIGHT square.
        int closeWidth = close.getImage() != null ? close.getImage().getWidth() : TITLE_HEIGHT;
        int closeHeight = close.getImage() != null ? close.getImage().getHeight() : TITLE_HEIGHT;
        close.setListener(new EventListener() {
            @Override
            public boolean onEvent(UiEvent event) {
                if (event.type == 3) {
                    PageWindow.this.close();
                    return true;
                }
                // Other event types are left unhandled.
                return false;
            }
        });
        root.add(close, new Rect2(width - closeWidth, 0, closeWidth, closeHeight));
        this.body = new Panel("body");
        // For 420 by 600 the body is at (16, 40) and 388 by 544.
        root.add(this.body, new Rect2(PADDING, TITLE_HEIGHT, width - 2 * PADDING, height - TITLE_HEIGHT - PADDING));
    }

    Panel getBody() {
        return this.body;
    }
}
