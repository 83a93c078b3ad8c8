package com.mibetra.brave.ui.dragonball;

/**
 * A ready-made full-screen panel of a given kind. EXIT_MENU holds the back-to-game button
 * ("backgame") over the quit button ("quitgame"), centred on the screen; the owner attaches their
 * listeners.
 */
public class PanelLayout extends Panel {
    public static final int EXIT_MENU = 6;

    public PanelLayout(int kind) {
        this.setFlags(FLAG_FILL | FLAG_MODAL);
        if (kind == EXIT_MENU) {
            Button2 back = new Button2("backgame", "");
            back.setImageName("btn_backtogame");
            Button2 quit = new Button2("quitgame", "");
            quit.setImageName("btn_quitgame");
            this.addCentred(back, 330);
            this.addCentred(quit, 430);
        }
    }

    private void addCentred(Button2 button, int y) {
        int width = button.getImage() != null ? button.getImage().getWidth() : 200;
        int height = button.getImage() != null ? button.getImage().getHeight() : 60;
        this.add(button, new com.mibetra.brave.engine.geom.Rect2((480 - width) / 2, y, width, height));
    }
}
