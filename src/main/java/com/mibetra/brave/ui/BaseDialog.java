package com.mibetra.brave.ui;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.NineSliceImage;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.Panel;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.script.ScriptVm;
import com.galvoria.ui.PagedText;

/**
 * A modal popup, kept on UiManager's popup stack: a message in a framed 420 by 245 box over a
 * dimmed area, with up to two image buttons (the bits BUTTON_OK and BUTTON_CANCEL of the button
 * mask). A button reports its value to the result listener, closes the dialog and calls the
 * script's export_msgboxButtonPressed. buttonLabels holds the button images in pairs: index
 * (button - 1) * 2 is normal and the next one is pressed. The static methods build, center and
 * show the common messages.
 */
public class BaseDialog extends DialogWindow {
    /** The button bits of the mask, which are also the values the buttons report. */
    public static final int BUTTON_OK = 1;
    public static final int BUTTON_CANCEL = 2;
    public static final int BUTTON_YES = BUTTON_OK;
    public static final int BUTTON_NO = BUTTON_CANCEL;
    public static final int OK_BUTTON = BUTTON_OK;
    public static final int CANCEL_BUTTON = BUTTON_CANCEL;
    public static final int STYLE_OK = BUTTON_OK;
    public static final int STYLE_CANCEL = BUTTON_CANCEL;
    public static final int OK = BUTTON_OK;
    public static final int CONFIRM = BUTTON_OK;
    public static final int RESULT_OK = BUTTON_OK;
    public static final int RESULT_CANCEL = BUTTON_CANCEL;
    public static final int dialogId = BUTTON_OK;
    /** Button masks: a message has the OK button alone, a confirmation OK and Cancel. */
    public static final int STYLE_DEFAULT = BUTTON_OK;
    public static final int defaultStyle = BUTTON_OK;
    public static final int defaultColor = BUTTON_OK;
    public static final int DEFAULT_LAYOUT = BUTTON_OK;
    public static final int TYPE_CONFIRM = BUTTON_OK | BUTTON_CANCEL;
    public static final int DEFAULT_TIME = BUTTON_OK | BUTTON_CANCEL;
    /** Panel.background values that name a dialog panel: the framed box and the message area. */
    public static final int IMAGE_FRAME = 1;
    public static final int IMAGE_CONTENT = 2;

    /** Styles of the panels a dialog builds: no background colour, laid out by their bounds or stacked. */
    protected static final int plainStyle = FLAG_NO_BACKGROUND;
    protected static final int rootLayout = Panel.LAYOUT_NONE;
    protected static final int contentLayout = Panel.LAYOUT_VERTICAL;

    private static final int BOX_WIDTH = 420;
    private static final int BOX_HEIGHT = 245;
    /** The dim laid over the screen behind the box, black at alpha 160. */
    private static final int OVERLAY_COLOR = 0xA0000000;
    private static final String[] DEFAULT_LABELS = {"btn_pop_sure", "btn_pop_sure_pressed", "btn_pop_cancel",
            "btn_pop_cancel_pressed"};

    protected ScriptVm script;
    protected String dialogName;
    protected String[] buttonLabels;
    /** The button mask. */
    protected int buttons;
    protected ValueListener resultListener;
    protected Panel contentPanel;
    protected PagedText messageText;
    /** The overlay image subclasses draw behind the dialog (ListPopup's own frame). */
    protected BitmapImage background;
    /** The frame drawn over the dialog's bounds. */
    protected NineSliceImage frameImage;
    /** The size of the overlay image subclasses build. */
    protected int overlayWidth = 480;
    protected int overlayHeight = 800;
    /** The height the message area keeps at least. */
    protected int textAreaHeight = 130;
    /** The style setWindowType gives a popup. */
    protected int popupType = STYLE_POPUP;
    /** The area the background is drawn in (or dimmed, with FLAG_DIM and no background): the screen by default. */
    public int x;
    public int y;
    public int width = 480;
    public int height = 800;
    /** The screen geometry, measured on first use after the bounds are set or the dialog refreshed; -1 when not. */
    protected int cachedX = -1;
    protected int cachedY = -1;
    protected int cachedWidth = -1;
    protected int cachedHeight = -1;

    public BaseDialog() {
    }

    public BaseDialog(String name, Panel root, String caption) {
        super(name, root, caption);
        this.dialogName = name;
    }

    /**
     * A message box with the default button images. With withButtons false it shows the message
     * alone, as a wait notice that the code closes (UiManager.dismissModal) when the answer comes.
     */
    public BaseDialog(String name, String message, boolean withButtons, int buttons, ScriptVm script) {
        this(name, message, withButtons ? buttons : 0, DEFAULT_LABELS);
        this.script = script;
    }

    /**
     * A message box whose buttons take the images of labels, in normal and pressed pairs.
     */
    public BaseDialog(String name, String message, int buttons, String[] labels) {
        this.setName(name);
        this.dialogName = name;
        this.buttons = buttons;
        this.buttonLabels = labels;
        this.addFlag(FLAG_DIM);
        this.messageText = new PagedText(message, BOX_WIDTH - 90, -1);
        this.setBounds(new Rect2(0, 0, BOX_WIDTH, BOX_HEIGHT));
        this.frameImage = new NineSliceImage(FontSizes.dialogBackground.getImage(), BOX_WIDTH, BOX_HEIGHT, false);
        this.setRootMenu(this.buildMessagePanel());
        this.center();
    }

    /**
     * The root panel: the message area and the buttons of the mask.
     */
    protected Panel buildOptions() {
        return this.buildMessagePanel();
    }

    /**
     * A lone button is centered near the bottom of the box; with two, OK sits at the quarter mark
     * and Cancel half the width further.
     */
    private Panel buildMessagePanel() {
        Panel root = new Panel();
        root.setOwner(this);
        root.setStyle(plainStyle);
        root.layoutMode = rootLayout;
        root.background = IMAGE_FRAME;
        root.setBounds(new Rect2(0, 0, 0, 0));
        this.contentPanel = new Panel();
        this.contentPanel.setName("content");
        this.contentPanel.setStyle(plainStyle);
        this.contentPanel.layoutMode = contentLayout;
        this.contentPanel.background = IMAGE_CONTENT;
        this.contentPanel.setBounds(new Rect2(45, 35, BOX_WIDTH - 90, this.textAreaHeight));
        this.contentPanel.wrapMode = 1;
        root.add(this.contentPanel);
        boolean both = (this.buttons & BUTTON_OK) != 0 && (this.buttons & BUTTON_CANCEL) != 0;
        int left = both ? BOX_WIDTH / 4 - 71 : BOX_WIDTH / 2 - 71;
        int top = BOX_HEIGHT - 70;
        if ((this.buttons & BUTTON_OK) != 0) {
            Button2 ok = new Button2("btnOk", "");
            ok.setImage(this.buttonLabels[(BUTTON_OK - 1) * 2]);
            ok.setListener(new ConfirmOkListener(this));
            root.add(ok, new Rect2(left, top, 142, 54));
            left += BOX_WIDTH / 2;
        }
        if ((this.buttons & BUTTON_CANCEL) != 0) {
            Button2 cancel = new Button2("btnCancel", "");
            cancel.setImage(this.buttonLabels[(BUTTON_CANCEL - 1) * 2]);
            cancel.setListener(new ConfirmCancelListener(this));
            root.add(cancel, new Rect2(left, top, 142, 54));
        }
        return root;
    }

    /**
     * The dialog's value listener: it hears the value of the button pressed.
     */
    public final void setListener(ValueListener listener) {
        this.resultListener = listener;
    }

    public final void setCallback(ValueListener listener) {
        this.resultListener = listener;
    }

    /**
     * Centers the dialog on the screen, ready to be shown.
     */
    public final void init() {
        this.center();
    }

    public final void prepare() {
        this.center();
    }

    public final void prepareLayout() {
        this.center();
    }

    public final void pack() {
        this.center();
    }

    @Override
    public void layout() {
        this.center();
    }

    public final void makeModal() {
        this.setModal(true);
    }

    public final void setModal() {
        this.setModal(true);
    }

    /**
     * A dialog that takes every touch until the code closes it.
     */
    public final void setBlocking() {
        this.setModal(true);
    }

    /**
     * Adds the style bits of a window type, such as popupType.
     */
    public final void setWindowType(int type) {
        this.setStyle(type);
    }

    @Override
    public int getX() {
        if (this.cachedX == -1) {
            this.cachedX = super.getX();
        }
        return this.cachedX;
    }

    @Override
    public int getY() {
        if (this.cachedY == -1) {
            this.cachedY = super.getY();
        }
        return this.cachedY;
    }

    @Override
    public int getWidth() {
        if (this.cachedWidth == -1) {
            this.cachedWidth = super.getWidth();
        }
        return this.cachedWidth;
    }

    @Override
    public int getHeight() {
        if (this.cachedHeight == -1) {
            this.cachedHeight = super.getHeight();
        }
        return this.cachedHeight;
    }

    @Override
    public void onLayoutChanged(Rect2 bounds) {
        super.onLayoutChanged(bounds);
        this.clearCachedGeometry();
    }

    @Override
    public void refresh() {
        this.clearCachedGeometry();
        super.refresh();
    }

    private void clearCachedGeometry() {
        this.cachedX = -1;
        this.cachedY = -1;
        this.cachedWidth = -1;
        this.cachedHeight = -1;
    }

    /**
     * The background (an overlay image) or, without one, the dim of FLAG_DIM over the area x, y,
     * width, height; then the frame over the dialog's bounds.
     */
    @Override
    public void paintBackdrop(Canvas2 canvas) {
        canvas.setClip(this.x, this.y, this.width, this.height);
        if (this.background != null) {
            canvas.drawImage(this.background, this.x, this.y);
        } else if (this.hasFlag(FLAG_DIM)) {
            canvas.fillAlphaRect(OVERLAY_COLOR, this.x, this.y, this.width, this.height);
        }
        canvas.setClip(0, 0, 480, 800);
        if (this.frameImage != null) {
            canvas.drawImage(this.frameImage.build(), this.getX(), this.getY());
        }
    }

    /**
     * The message, centered across the dialog at the top of the message area, then the panels.
     */
    @Override
    public void paint(Canvas2 canvas) {
        if (this.messageText != null && this.contentPanel != null) {
            int left = this.getX() + (this.getWidth() - this.messageText.getMaxLineWidth()) / 2;
            this.messageText.draw(canvas, left, this.contentPanel.getY(), 0xFFFFFF);
        }
        super.paint(canvas);
    }

    /**
     * Puts the dialog on the popup stack.
     */
    public final void show() {
        Tracker.getHandler().pushPopup(this);
    }

    /**
     * Shows a message with an OK button and returns it.
     */
    public static BaseDialog show(String name, String message) {
        return open(new BaseDialog(name, message, true, STYLE_DEFAULT, null));
    }

    public static BaseDialog showMessage(String name, String message) {
        return show(name, message);
    }

    public static BaseDialog showNotice(String name, String message) {
        return show(name, message);
    }

    /**
     * Shows a question with OK and Cancel; the caller sets the listener that hears the answer.
     */
    public static BaseDialog showConfirm(String name, String message) {
        return open(new BaseDialog(name, message, true, TYPE_CONFIRM, null));
    }

    /**
     * Shows a message without buttons until the answer from the server closes it.
     */
    public static BaseDialog showWaiting(String name, String message) {
        BaseDialog dialog = new BaseDialog(name, message, false, 0, null);
        dialog.setBlocking();
        return open(dialog);
    }

    public static void showBusyNotice() {
        show("", "\u6b63\u5728\u5904\u7406\u4e2d\uff0c\u8bf7\u7a0d\u5019\u3002");
    }

    public static void showLimitReached() {
        show("", "\u4eca\u5929\u7684\u6b21\u6570\u5df2\u7ecf\u7528\u5b8c\u4e86\u3002");
    }

    public static void showBlockedNotice() {
        show("", "\u73b0\u5728\u8fd8\u4e0d\u80fd\u8fdb\u5165\u8fd9\u91cc\u3002");
    }

    public static void showLevelNotice() {
        show("", "\u7b49\u7ea7\u4e0d\u8db3\uff0c\u8fd8\u4e0d\u80fd\u8fdb\u5165\u3002");
    }

    public static void showRestrictedNotice() {
        show("", "\u6b64\u529f\u80fd\u6682\u65f6\u4e0d\u80fd\u4f7f\u7528\u3002");
    }

    public static void showStaminaLack() {
        show("", "\u4f53\u529b\u4e0d\u8db3\u3002");
    }

    /**
     * The bag-full dialog, whose button leads to the player's bag.
     */
    public static void showBagFull() {
        open(new BagFullDialog());
    }

    private static BaseDialog open(BaseDialog dialog) {
        dialog.center();
        dialog.show();
        return dialog;
    }
}
