package com.mibetra.brave.ui.dragonball;


/**
 * The flag, style and alignment values of the toolkit. Widget implements this interface, so each
 * value is also reachable as Widget.X, Label.X and so on.
 *
 * All flags live in one int mask per widget (setFlag, addStyle, setFlags and hasFlag all work on
 * it). The low seven bits place content inside a widget's bounds and use the J2ME anchor values;
 * the others switch behaviour or look. Several names stand for the same bit, and the STYLE_ values
 * are presets made of these bits.
 */
public interface UiConstants {
    // ---------------------------------------------------------------- placement (J2ME anchors)
    int HCENTER = 1;
    int VCENTER = 2;
    int LEFT = 4;
    int RIGHT = 8;
    int TOP = 16;
    int BOTTOM = 32;
    int BASELINE = 64;
    /** The bits that place text or an image inside the bounds. */
    int ALIGN_MASK = 0x7F;

    int ALIGN_HCENTER = HCENTER;
    int ALIGN_VCENTER = VCENTER;
    int ALIGN_LEFT = LEFT;
    int ALIGN_BASELINE = BASELINE;
    int ALIGN_CENTER = HCENTER | VCENTER;
    int ALIGN_CENTER_X = HCENTER;
    int ALIGN_CENTER_Y = VCENTER;
    int ALIGN_BOTTOM_RIGHT = RIGHT | BOTTOM;
    int TEXT_HCENTER = HCENTER;
    int TEXT_VCENTER = VCENTER;
    int TEXT_RIGHT = RIGHT;
    int TEXT_BOTTOM = BOTTOM;
    int FLAG_CENTER_X = HCENTER;
    int FLAG_CENTER_Y = VCENTER;
    int FLAG_ALIGN_CENTER = HCENTER;
    int FLAG_ALIGN_MIDDLE = VCENTER;
    int LABEL_ALIGN = HCENTER | VCENTER;
    int STYLE_CENTER_H = HCENTER;
    int STYLE_CENTER_V = VCENTER;
    int STYLE_RIGHT_ALIGN = RIGHT;
    int GRAVITY_CENTER = HCENTER | VCENTER;
    int anchorTopLeft = LEFT | TOP;
    /** A portrait stands on the bottom edge of its bounds. */
    int ANCHOR_PORTRAIT = HCENTER | BOTTOM;
    int ANCHOR_BUTTON = HCENTER | VCENTER;
    /** A value sits at the right edge, centred vertically. */
    int ANCHOR_VALUE = RIGHT | VCENTER;

    // ---------------------------------------------------------------- text effects
    int TEXT_OUTLINE = 0x80;
    int OUTLINE = TEXT_OUTLINE;
    int FLAG_OUTLINED = TEXT_OUTLINE;
    int SHADOW = 0x100;
    int FLAG_SHADOW = SHADOW;
    int FLAG_SHADOWED = SHADOW;
    int FLAG_BOLD = 0x200;
    /** The bits setAlignment, setAlign, setTextStyle and setAnchor replace. */
    int TEXT_MASK = ALIGN_MASK | TEXT_OUTLINE | SHADOW | FLAG_BOLD;

    // ---------------------------------------------------------------- size and background
    /** The widget takes the whole area of its parent (the screen when it has none). */
    int FLAG_FILL = 0x400;
    int FILL = FLAG_FILL;
    int GRAVITY_FILL = FLAG_FILL;
    int STYLE_FULL_SCREEN = FLAG_FILL;
    /** The background colour is not painted. */
    int FLAG_NO_BACKGROUND = 0x800;
    int NO_BACKGROUND = FLAG_NO_BACKGROUND;
    int BACKGROUND_CLEAR = FLAG_NO_BACKGROUND;
    /** The screen behind the widget is darkened. */
    int FLAG_DIM = 0x1000;
    int BACKGROUND_DIM = FLAG_DIM;
    int dimmedBackground = FLAG_DIM;

    // ---------------------------------------------------------------- touch
    /** Touches pass through the widget to whatever lies below it. */
    int FLAG_NO_TOUCH = 0x2000;
    int PASS_THROUGH = FLAG_NO_TOUCH;
    int FLAG_SELECTABLE = FLAG_NO_TOUCH;
    int STYLE_NO_INPUT = FLAG_NO_TOUCH;
    int TOUCH_ENABLED = 0;
    int TOUCH_DISABLED = FLAG_NO_TOUCH;
    int TOUCH_PASSTHROUGH = FLAG_NO_TOUCH;
    int TOUCH_NONE = FLAG_NO_TOUCH;

    // ---------------------------------------------------------------- state and look
    /** Drawn in grey. */
    int FLAG_GRAYED = 0x4000;
    int STYLE_GRAYED = FLAG_GRAYED;
    /** Not drawn and not touchable, like setVisible(false). */
    int HIDDEN = 0x8000;
    /** Takes every touch inside its bounds, even where no child is. */
    int FLAG_MODAL = 0x10000;
    int MODAL = FLAG_MODAL;
    int STYLE_MODAL = FLAG_MODAL;
    int STYLE_POPUP = FLAG_MODAL;
    int focusType = FLAG_MODAL;
    /** A long press starts dragging a copy of the widget (UiManager.onShowPress). */
    int FLAG_DRAGGABLE = 0x20000;
    int DRAGGABLE = FLAG_DRAGGABLE;
    /** A dragged widget may be dropped here; it then gets event 11. */
    int FLAG_DROP_TARGET = 0x40000;
    int DROP_TARGET = FLAG_DROP_TARGET;
    /** Set by UiManager while a dragged widget hovers over this drop target. */
    int FLAG_HOVER = 0x80000;
    int FLAG_HIGHLIGHT = 0x100000;
    /** Drawn in grey like FLAG_GRAYED; the owner decides what a locked widget does. */
    int FLAG_LOCKED = 0x200000;
    /** Each click switches the widget between STATE_DEFAULT and STATE_ACTIVE. */
    int FLAG_TOGGLE = 0x400000;
    /** The image is drawn mirrored left to right. */
    int FLIP_X = 0x800000;
    /** The image is stretched to the bounds. */
    int FLAG_SCALE = 0x1000000;
    /** With FLAG_SCALE, the image keeps its aspect ratio. */
    int FLAG_KEEP_RATIO = 0x2000000;
    /** A frame from UiAssets.panelSkin is drawn behind the content. */
    int FLAG_FRAMED = 0x4000000;
    int STYLE_SCROLL_VERTICAL = 0x8000000;

    // ---------------------------------------------------------------- styles (presets)
    int FLAG_DEFAULT = 0;
    int STYLE_DEFAULT = 0;
    int defaultStyle = 0;
    int defaultFlags = 0;
    int STYLE_DIALOG = FLAG_MODAL | FLAG_DIM;
    int STYLE_TEAM = STYLE_DIALOG;
    int confirmStyle = STYLE_DIALOG;
    int STYLE_PANEL = FLAG_FRAMED;
    int STYLE_LIST = FLAG_FRAMED;
    int STYLE_IMAGE = FLAG_NO_BACKGROUND;
    int STYLE_CARD = FLAG_NO_BACKGROUND;
    int STYLE_LABEL = FLAG_NO_BACKGROUND;
    int STYLE_LINK = FLAG_NO_BACKGROUND | HCENTER | VCENTER;
    int STYLE_TITLE = HCENTER | VCENTER | TEXT_OUTLINE;
    int buttonTextStyle = HCENTER | VCENTER | TEXT_OUTLINE;
    int buttonStyle = HCENTER | VCENTER | TEXT_OUTLINE;
    int labelStyle = LEFT | VCENTER | TEXT_OUTLINE;

    // ---------------------------------------------------------------- other settings
    /** Skins for setSkin(int): the panel frame and the dialog background of UiAssets. */
    int SKIN_PANEL = 1;
    int SKIN_CONTAINER = 2;
    /** States for setState and hasState. */
    int STATE_DEFAULT = 0;
    int STATE_ACTIVE = 1;
    int STATE_HIGHLIGHT = 2;
    int STATE_DISABLED = 3;
    int STATE_COMPLETED = 4;
    /** Transitions for setTransition. */
    int ANIM_NONE = 0;
    int ANIM_SLIDE = 1;
    /** Layers for setLayer: a panel draws its LAYER_TOP children after the others. */
    int LAYER_NORMAL = 0;
    int LAYER_TOP = 1;
    /** ListPopup tip flags (its button mask): a framed tip and its text, beside the dialog buttons 1 and 2. */
    int TIP_FRAME = 4;
    int TIP_TEXT = 8;
}
