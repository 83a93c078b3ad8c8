package com.mibetra.brave.ui.dragonball;

import android.graphics.PointF;
import android.util.Size;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.GraphicsState;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.DialogWindow;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.sprite.Animation2;
import com.galvoria.brave.sprite.Image;
import com.galvoria.brave.anim.SpriteSheet;
import com.galvoria.ui.PagedText;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Base of the UI toolkit: a rectangle inside its parent panel that draws an image and a text and
 * turns touches into UiEvents. Bounds are relative to the parent (to the owning window for a root
 * panel); getX and getY give screen positions. Forms (.frm) build their controls with create and
 * load.
 */
public abstract class Widget implements UiConstants {
    /** Outline colour used when none was set. */
    private static final int DEFAULT_OUTLINE = 0x000000;

    protected String name = "";
    public String caption;
    protected int id;
    protected int parentId = -1;
    protected int tag;
    protected String tagText;

    public final Rect2 bounds = new Rect2();
    /** A screen position that replaces the computed one while it is 0 or more (drag rendering). */
    public int overrideX = -1;
    public int overrideY = -1;
    /** Scale of the image around its placement point. */
    public float scaleX = 1.0F;
    public float scaleY = 1.0F;
    protected Panel parent;
    protected Rect2 actionRect;
    protected int gridPosition;

    /** 0xRRGGBB filled behind the widget, or -1 for none. */
    public int backgroundColor = -1;
    protected BitmapImage backdropImage;
    protected Skin skin;
    private BitmapImage skinImage;
    protected int flags;
    public int state;
    public boolean visible = true;
    public boolean enabled = true;
    protected int layer;
    protected int transition;
    private int slideOffset;

    public String text;
    protected int textColor = 0xFFFFFF;
    protected int outlineColor = DEFAULT_OUTLINE;
    protected GraphicsState font;
    private PagedText markup;
    private String markupSource;

    public BitmapImage image;
    protected String imageName;
    private BitmapImage grayImage;
    private BitmapImage graySource;
    private BitmapImage flippedImage;
    private BitmapImage flippedSource;
    protected Image sprite;
    protected Animation2 freeAnimation;
    protected SpriteSheet stateSheet;
    protected int frameIndex;

    protected EventListener listener;

    public Widget() {
        this.flags = defaultFlags;
    }

    public Widget(String name) {
        this();
        this.setName(name);
    }

    public Widget(String name, String caption, int flags) {
        this.setName(name);
        this.caption = caption;
        this.flags = flags;
    }

    /**
     * The control of a form record, by its type: 1 Label, 2 TextView, 3 Button2, 4 Frame, 5
     * ScriptableWidget, 6 ItemSlot, 7 GridCell, 8 ItemSlotPanel, 9 ItemGrid, 10 ScrollGrid, 11
     * PositionedGrid, 12 ScrollBar, 13 ScrollTextPanel, 14 SwitchWidget, 15 TextPairWidget, 16
     * UnitView, 17 TaskPanel, 18 SigninPanel. Returns null for an unknown type; the record is then
     * left unread.
     */
    public static Widget create(int typeId) {
        switch (typeId) {
            case 1:
                return new Label("");
            case 2:
                return new TextView("");
            case 3:
                return new Button2("", "");
            case 4:
                return new Frame((BitmapImage) null);
            case 5:
                return new ScriptableWidget();
            case 6:
                return new ItemSlot();
            case 7:
                return new GridCell();
            case 8:
                return new ItemSlotPanel();
            case 9:
                return new ItemGrid();
            case 10:
                return new ScrollGrid();
            case 11:
                return new PositionedGrid();
            case 12:
                return new ScrollBar();
            case 13:
                return new ScrollTextPanel();
            case 14:
                return new SwitchWidget();
            case 15:
                return new TextPairWidget();
            case 16:
                return new UnitView();
            case 17:
                return new TaskPanel();
            case 18:
                return new SigninPanel();
            default:
                return null;
        }
    }

    /**
     * Reads the common part of a form record: UTF name, i32 id, i32 parent id, i16 x, y, width
     * and height, i32 flags, UTF text, UTF image name (empty for none), i32 text colour and i32
     * background colour (-1 for none). Subclasses read their own fields after this.
     */
    public void load(DataInputStream in) throws IOException {
        this.setName(in.readUTF());
        this.id = in.readInt();
        this.parentId = in.readInt();
        this.bounds.x = in.readShort();
        this.bounds.y = in.readShort();
        this.bounds.width = in.readShort();
        this.bounds.height = in.readShort();
        this.flags = in.readInt();
        String value = in.readUTF();
        this.text = value.length() > 0 ? value : null;
        String image = in.readUTF();
        if (image.length() > 0) {
            this.setImageName(image);
        }
        this.textColor = in.readInt();
        this.backgroundColor = in.readInt();
    }

    // ---------------------------------------------------------------- identity

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name != null ? name : "";
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The id of the panel this control of a form belongs to.
     */
    public int getParentId() {
        return this.parentId;
    }

    public int getTag() {
        return this.tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * A text tag; a number also becomes the numeric tag.
     */
    public void setTag(String tag) {
        this.tagText = tag;
        try {
            this.tag = Integer.parseInt(tag);
        } catch (NumberFormatException e) {
            // not a number: only the text tag is kept
        }
    }

    public String getTagText() {
        return this.tagText;
    }

    /**
     * The number the widget carries: its tag.
     */
    public int getValue() {
        return this.tag;
    }

    public void setTitle(String title) {
        this.caption = title;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLabel(String text) {
        this.setText(text);
    }

    // ---------------------------------------------------------------- geometry

    /**
     * The bounds relative to the parent. The rectangle is the widget's own: changing it moves the
     * widget.
     */
    public Rect2 getBounds() {
        return this.bounds;
    }

    public void setBounds(Rect2 bounds) {
        this.onLayoutChanged(bounds);
    }

    /**
     * Takes the values of the rectangle as the new bounds. Subclasses that place things by their
     * bounds override this.
     */
    public void onLayoutChanged(Rect2 bounds) {
        this.bounds.x = bounds.x;
        this.bounds.y = bounds.y;
        this.bounds.width = bounds.width;
        this.bounds.height = bounds.height;
    }

    public Rect2 getScreenBounds() {
        return new Rect2(this.getX(), this.getY(), this.getWidth(), this.getHeight());
    }

    /**
     * What the bounds are relative to: the parent panel.
     */
    protected Widget getOrigin() {
        return this.parent;
    }

    public int getX() {
        if (this.overrideX >= 0) {
            return this.overrideX;
        }
        Widget origin = this.getOrigin();
        return origin != null ? origin.getX() + this.bounds.x : this.bounds.x;
    }

    public int getY() {
        if (this.overrideY >= 0) {
            return this.overrideY;
        }
        Widget origin = this.getOrigin();
        return origin != null ? origin.getY() + this.bounds.y : this.bounds.y;
    }

    public int getWidth() {
        return this.bounds.width;
    }

    public int getHeight() {
        return this.bounds.height;
    }

    /**
     * Moves the widget so that its screen x becomes x.
     */
    public void setX(int x) {
        this.bounds.x += x - this.getX();
    }

    public void setY(int y) {
        this.bounds.y += y - this.getY();
    }

    public void setWidth(int width) {
        this.bounds.width = width;
    }

    public void setHeight(int height) {
        this.bounds.height = height;
    }

    public Size getSize() {
        return new Size(this.getWidth(), this.getHeight());
    }

    /**
     * The screen position of the top-left corner.
     */
    public PointF getOffset() {
        return new PointF(this.getX(), this.getY());
    }

    /**
     * Whether the screen point is on the widget: in its bounds, or in its action area when one
     * was set.
     */
    public boolean contains(int x, int y) {
        int left = this.getX();
        int top = this.getY();
        if (this.actionRect != null) {
            return this.actionRect.contains(x - left, y - top);
        }
        return x >= left && x < left + this.getWidth() && y >= top && y < top + this.getHeight();
    }

    /**
     * The area that takes touches, relative to the widget's top-left corner, instead of its
     * bounds.
     */
    public void setActionRect(Rect2 area) {
        this.actionRect = area;
    }

    /**
     * The first row or cell a grid shows; grids lay out from it on refresh.
     */
    public void setGridPosition(int position) {
        this.gridPosition = position;
        this.refresh();
    }

    public int getGridPosition() {
        return this.gridPosition;
    }

    /**
     * With FLAG_FILL, the widget takes the whole area of its parent (of its window for a root
     * panel, of the 480 by 800 screen without either). Bounds set afterwards win until the next
     * layout.
     */
    public void layout() {
        this.fill();
    }

    private void fill() {
        if (this.hasFlag(FLAG_FILL)) {
            Widget origin = this.getOrigin();
            this.bounds.x = 0;
            this.bounds.y = 0;
            this.bounds.width = origin != null ? origin.getWidth() : 480;
            this.bounds.height = origin != null ? origin.getHeight() : 800;
        }
    }

    /**
     * Fills the parent's area again when the given flag bits turn on FLAG_FILL. This is not the
     * overridable layout: a window (BaseDialog) lays itself out only once its root is set.
     */
    private void flagsChanged(int bits) {
        if ((bits & FLAG_FILL) != 0) {
            this.fill();
        }
    }

    public void refresh() {
        this.layout();
    }

    public void invalidate() {
        this.refresh();
    }

    /**
     * Lays out the widget's grid of items; a plain widget only refreshes.
     */
    public void layoutGrid() {
        this.refresh();
    }

    // ---------------------------------------------------------------- tree

    public Panel getParent() {
        return this.parent;
    }

    public void setParent(Panel parent) {
        this.parent = parent;
    }

    public Panel getContainer() {
        return this.parent;
    }

    public Panel getParentPanel() {
        return this.parent;
    }

    /**
     * The topmost panel above this widget, or the widget itself when it is a panel without
     * parent.
     */
    public Panel getRootPanel() {
        Widget widget = this;
        while (widget.parent != null) {
            widget = widget.parent;
        }
        return widget instanceof Panel ? (Panel) widget : null;
    }

    /**
     * The window that owns the root panel above this widget, or null.
     */
    public DialogWindow getWindow() {
        Panel root = this.getRootPanel();
        return root != null ? root.getScreen() : null;
    }

    public DialogWindow getOwner() {
        return this.getWindow();
    }

    // ---------------------------------------------------------------- drawing

    /**
     * Updates, then paints backdrop, content, frame and overlay. A listener then gets event 13
     * with the canvas, to draw over the widget.
     */
    public void draw(Canvas2 canvas) {
        this.update(canvas);
        if (!this.isVisible()) {
            return;
        }
        int slide = this.slideOffset;
        if (slide != 0) {
            canvas.translate(slide, 0);
            // The slide loses a third of its distance each frame.
            this.slideOffset = slide * 2 / 3;
        }
        this.paintBackdrop(canvas);
        this.paint(canvas);
        this.paintFrame(canvas);
        this.paintOverlay(canvas);
        if (slide != 0) {
            canvas.translate(-slide, 0);
        }
        if (this.listener != null) {
            TouchEvent touch = new TouchEvent(this.getX(), this.getY(), this);
            touch.canvas = canvas;
            this.listener.onEvent(new UiEvent(13, this, touch));
        }
    }

    /**
     * Called on each draw before painting, also while hidden.
     */
    public void update(Canvas2 canvas) {
        this.update();
    }

    /**
     * Per-frame work of subclasses.
     */
    public void update() {
    }

    /**
     * Dims the screen (FLAG_DIM), fills the background colour, then draws the background image
     * and the skin frame stretched to the bounds.
     */
    public void paintBackdrop(Canvas2 canvas) {
        int x = this.getX();
        int y = this.getY();
        int width = this.getWidth();
        int height = this.getHeight();
        if (this.hasFlag(FLAG_DIM)) {
            canvas.fillAlphaRect(0x99000000, 0, 0, 480, 800);
        }
        if (this.backgroundColor != -1 && !this.hasFlag(FLAG_NO_BACKGROUND) && width > 0 && height > 0) {
            canvas.setColor(this.backgroundColor);
            canvas.fillRect(x, y, width, height);
        }
        if (this.backdropImage != null && width > 0 && height > 0) {
            canvas.drawImageSized(this.backdropImage, x, y, width, height, TOP | LEFT);
        }
        Skin frameSkin = this.skin != null ? this.skin : (this.hasFlag(FLAG_FRAMED) ? UiAssets.panelSkin : null);
        if (frameSkin != null && width > 0 && height > 0) {
            if (this.skinImage == null || this.skinImage.getWidth() != width || this.skinImage.getHeight() != height) {
                this.skinImage = frameSkin.build(width, height);
            }
            canvas.drawImage(this.skinImage, x, y, TOP | LEFT);
        }
    }

    /**
     * Draws the content: the state frame of a state sheet, a sprite frame, an animation, the
     * image, then the text.
     */
    public void paint(Canvas2 canvas) {
        int x = this.getX();
        int y = this.getY();
        int width = this.getWidth();
        int height = this.getHeight();
        if (this.stateSheet != null) {
            this.stateSheet.drawFrame(canvas, this.state, x + width / 2, y + height / 2,
                    this.hasFlag(FLIP_X) ? 2 : 0, HCENTER | VCENTER);
        }
        if (this.sprite != null && this.frameIndex >= 0) {
            this.sprite.draw(canvas, this.frameIndex, x + width / 2, y + height / 2, HCENTER | VCENTER);
        }
        if (this.freeAnimation != null) {
            this.freeAnimation.update();
            this.freeAnimation.draw(canvas, x + width / 2, y + height / 2);
        }
        BitmapImage picture = this.getImage();
        if (picture != null) {
            this.paintImage(canvas, picture, x, y, width, height);
        }
        String value = this.getDisplayText();
        if (value != null && value.length() > 0) {
            this.paintText(canvas, value, x, y, width, height);
        }
    }

    /**
     * Marks hover, highlight and the highlighted state with a yellow outline.
     */
    public void paintFrame(Canvas2 canvas) {
        if (this.hasFlag(FLAG_HOVER) || this.hasFlag(FLAG_HIGHLIGHT) || this.state == STATE_HIGHLIGHT) {
            canvas.setColor(0xFFFF00);
            canvas.drawRect(this.getX(), this.getY(), this.getWidth() - 1, this.getHeight() - 1);
            canvas.drawRect(this.getX() + 1, this.getY() + 1, this.getWidth() - 3, this.getHeight() - 3);
        }
    }

    /**
     * Drawn last, over the content; windows draw their overlays here.
     */
    public void paintOverlay(Canvas2 canvas) {
    }

    /**
     * The text paint draws; by default the text.
     */
    protected String getDisplayText() {
        return this.text;
    }

    /**
     * Places the image inside the bounds by the alignment bits (centred on an axis without one).
     * FLAG_SCALE stretches it to the bounds, FLAG_KEEP_RATIO keeps its shape, scaleX and scaleY
     * scale it, FLIP_X mirrors it, and a grayed or locked widget draws it in grey.
     */
    protected void paintImage(Canvas2 canvas, BitmapImage picture, int x, int y, int width, int height) {
        if (this.hasFlag(FLAG_GRAYED) || this.hasFlag(FLAG_LOCKED)) {
            if (this.graySource != picture) {
                this.grayImage = BitmapImage.toGrayscale(picture);
                this.graySource = picture;
            }
            picture = this.grayImage;
        }
        int drawWidth = picture.getWidth();
        int drawHeight = picture.getHeight();
        if (this.hasFlag(FLAG_SCALE) && width > 0 && height > 0) {
            if (this.hasFlag(FLAG_KEEP_RATIO)) {
                float ratio = Math.min((float) width / drawWidth, (float) height / drawHeight);
                drawWidth = (int) (drawWidth * ratio);
                drawHeight = (int) (drawHeight * ratio);
            } else {
                drawWidth = width;
                drawHeight = height;
            }
        }
        drawWidth = (int) (drawWidth * this.scaleX);
        drawHeight = (int) (drawHeight * this.scaleY);
        if (drawWidth <= 0 || drawHeight <= 0) {
            return;
        }
        int anchor = this.imageAnchor();
        int px = (anchor & LEFT) != 0 ? x : (anchor & RIGHT) != 0 ? x + width : x + width / 2;
        int py = (anchor & TOP) != 0 ? y : (anchor & BOTTOM) != 0 ? y + height : y + height / 2;
        if (this.hasFlag(FLIP_X)) {
            int left = (anchor & LEFT) != 0 ? px : (anchor & RIGHT) != 0 ? px - drawWidth : px - drawWidth / 2;
            int top = (anchor & TOP) != 0 ? py : (anchor & BOTTOM) != 0 ? py - drawHeight : py - drawHeight / 2;
            if (this.flippedSource != picture) {
                this.flippedImage = BitmapImage.transform(picture, 2);
                this.flippedSource = picture;
            }
            canvas.drawImageSized(this.flippedImage, left, top, drawWidth, drawHeight, TOP | LEFT);
        } else if (drawWidth != picture.getWidth() || drawHeight != picture.getHeight()) {
            canvas.drawImageSized(picture, px, py, drawWidth, drawHeight, anchor);
        } else {
            canvas.drawImage(picture, px, py, anchor);
        }
    }

    private int imageAnchor() {
        int anchor = 0;
        anchor |= (this.flags & (LEFT | RIGHT | HCENTER)) != 0 ? this.flags & (LEFT | RIGHT | HCENTER) : HCENTER;
        anchor |= (this.flags & (TOP | BOTTOM | VCENTER)) != 0 ? this.flags & (TOP | BOTTOM | VCENTER) : VCENTER;
        return anchor;
    }

    /**
     * Draws the text inside the bounds, line by line ('\n' breaks), placed by the alignment bits
     * (left and top without them). TEXT_OUTLINE, SHADOW and FLAG_BOLD change how it is drawn.
     * Text with colour markup (&lt;c...&gt;) is drawn by PagedText, wrapped to the width.
     */
    protected void paintText(Canvas2 canvas, String value, int x, int y, int width, int height) {
        GraphicsState textFont = this.getFont();
        canvas.setFont(textFont);
        int color = opaque(this.textColor);
        if (value.indexOf("<c") >= 0) {
            if (this.markup == null || !value.equals(this.markupSource)) {
                this.markup = new PagedText(value, width > 0 ? width : 480, -1, textFont);
                this.markupSource = value;
            }
            this.markup.draw(canvas, x, y, color);
            return;
        }
        String[] lines = value.split("\n");
        int lineHeight = textFont.getHeight();
        int total = lineHeight * lines.length;
        int top;
        if ((this.flags & VCENTER) != 0) {
            top = y + (height - total) / 2;
        } else if ((this.flags & BOTTOM) != 0) {
            top = y + height - total;
        } else {
            top = y;
        }
        int anchor;
        int left;
        if ((this.flags & HCENTER) != 0) {
            anchor = TOP | HCENTER;
            left = x + width / 2;
        } else if ((this.flags & RIGHT) != 0) {
            anchor = TOP | RIGHT;
            left = x + width;
        } else {
            anchor = TOP | LEFT;
            left = x;
        }
        int size = textFont.size;
        for (int index = 0; index < lines.length; ++index) {
            int lineY = top + index * lineHeight;
            if (this.hasFlag(SHADOW)) {
                canvas.drawString(lines[index], left + 2, lineY + 2, anchor, 0xFF000000, size);
            }
            if (this.hasFlag(TEXT_OUTLINE)) {
                canvas.drawString(lines[index], left, lineY, anchor, color, opaque(this.outlineColor), size);
            } else {
                canvas.drawString(lines[index], left, lineY, anchor, color, size);
            }
            if (this.hasFlag(FLAG_BOLD)) {
                canvas.drawString(lines[index], left + 1, lineY, anchor, color, size);
            }
        }
    }

    /**
     * A colour without alpha (0xRRGGBB) is taken as opaque.
     */
    protected static int opaque(int color) {
        return (color & 0xFF000000) == 0 ? color | 0xFF000000 : color;
    }

    // ---------------------------------------------------------------- look

    /**
     * BACKGROUND_CLEAR stops the background colour; BACKGROUND_DIM darkens the screen behind.
     */
    public void setBackground(int mode) {
        this.flags = this.flags & ~(FLAG_NO_BACKGROUND | FLAG_DIM) | mode;
    }

    /**
     * An image drawn stretched behind the widget.
     */
    public void setBackground(BitmapImage image) {
        this.backdropImage = image;
    }

    public void setBackgroundMode(int mode) {
        this.setBackground(mode);
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    /**
     * The image by its drawable name.
     */
    public void setSkin(String imageName) {
        this.setImageName(imageName);
    }

    /**
     * A frame drawn stretched behind the widget: SKIN_PANEL or SKIN_CONTAINER.
     */
    public void setSkin(int skinId) {
        if (skinId == SKIN_PANEL) {
            this.skin = UiAssets.panelSkin;
        } else if (skinId == SKIN_CONTAINER) {
            this.skin = UiAssets.dialogBackground;
        } else {
            this.skin = null;
        }
        this.skinImage = null;
    }

    public void setSoundKey(String imageName) {
        this.setImageName(imageName);
    }

    /**
     * Loads the drawable of that name as the image; a name without drawable clears it.
     */
    public void setImageName(String imageName) {
        this.imageName = imageName;
        this.image = imageName != null ? UiAssets.loadDrawable(imageName) : null;
    }

    public void setImage(String imageName) {
        this.setImageName(imageName);
    }

    public void setImage(BitmapImage image) {
        this.image = image;
        this.imageName = null;
    }

    public void setBitmap(BitmapImage image) {
        this.setImage(image);
    }

    /**
     * Draws the given frame of a sprite strip, centred in the bounds.
     */
    public void setImage(Image sprite, int frame) {
        this.sprite = sprite;
        this.frameIndex = frame;
    }

    public BitmapImage getImage() {
        return this.image;
    }

    /**
     * Plays an animation centred in the bounds, switched to the given action.
     */
    public void setAnimation(Animation2 animation, int action) {
        this.freeAnimation = animation;
        if (animation != null) {
            animation.setAction(action);
        }
    }

    /**
     * A sheet whose frame number state is drawn for the current state.
     */
    public void setStateContainer(SpriteSheet sheet) {
        this.stateSheet = sheet;
    }

    public int getFrame() {
        return this.frameIndex;
    }

    public void setFrame(int frame) {
        this.frameIndex = frame;
    }

    public void setFrameIndex(int frame) {
        this.setFrame(frame);
    }

    /**
     * Picks the variant drawn, like setFrame.
     */
    public void setType(int type) {
        this.setFrame(type);
    }

    public void setColor(int color) {
        this.setTextColor(color);
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    /**
     * The text colour as hexadecimal RRGGBB, with or without a leading '#'.
     */
    public void setColorString(String color) {
        this.setTextColor(Integer.parseInt(color.startsWith("#") ? color.substring(1) : color, 16));
    }

    public void setOutlineColor(int color) {
        this.outlineColor = color;
        this.addFlag(TEXT_OUTLINE);
    }

    /**
     * The font of the text, GameUtil.defaultFont unless one was set.
     */
    public GraphicsState getFont() {
        return this.font != null ? this.font : GameUtil.defaultFont;
    }

    public void setFont(GraphicsState font) {
        this.font = font;
    }

    public void setGraphicsState(GraphicsState font) {
        this.setFont(font);
    }

    public void setFontSize(int size) {
        this.setFont(GraphicsState.forSize(size));
    }

    /**
     * Replaces the placement and text-effect bits.
     */
    public void setTextStyle(int style) {
        this.flags = this.flags & ~TEXT_MASK | style & TEXT_MASK;
    }

    public void setTitleStyle(int style) {
        this.setTextStyle(style);
    }

    public void setAlignment(int alignment) {
        this.setTextStyle(alignment);
    }

    public void setAlign(int alignment) {
        this.setTextStyle(alignment);
    }

    public void setAnchor(int anchor) {
        this.setTextStyle(anchor);
    }

    /**
     * Replaces the placement bits and FLAG_FILL.
     */
    public void setGravity(int gravity) {
        this.flags = this.flags & ~(ALIGN_MASK | FLAG_FILL) | gravity & (ALIGN_MASK | FLAG_FILL);
        this.flagsChanged(gravity);
    }

    /**
     * Turns on the bits of a style.
     */
    public void setStyle(int style) {
        this.addFlag(style);
    }

    // ---------------------------------------------------------------- flags and state

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
        this.flagsChanged(flags);
    }

    public void setFlag(int flag) {
        this.addFlag(flag);
    }

    public void addFlag(int flag) {
        this.flags |= flag;
        this.flagsChanged(flag);
    }

    public void addFlags(int flag) {
        this.addFlag(flag);
    }

    public void addStyle(int flag) {
        this.addFlag(flag);
    }

    public void clearFlag(int flag) {
        this.flags &= ~flag;
    }

    public void removeFlag(int flag) {
        this.flags &= ~flag;
    }

    public void removeStyle(int flag) {
        this.flags &= ~flag;
    }

    /**
     * True when every bit of flag is set.
     */
    public boolean hasFlag(int flag) {
        return (this.flags & flag) == flag;
    }

    public boolean hasStyle(int flag) {
        return this.hasFlag(flag);
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean hasState(int state) {
        return this.state == state;
    }

    public boolean isVisible() {
        return this.visible && !this.hasFlag(HIDDEN);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return this.enabled && this.state != STATE_DISABLED;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setClickable(boolean clickable) {
        this.setEnabled(clickable);
    }

    /**
     * Whether the widget is pressed or selected.
     */
    public boolean isActive() {
        return this.state == STATE_ACTIVE;
    }

    public boolean isModal() {
        return this.hasFlag(FLAG_MODAL);
    }

    public void setModal(boolean modal) {
        if (modal) {
            this.addFlag(FLAG_MODAL);
        } else {
            this.clearFlag(FLAG_MODAL);
        }
    }

    public void setFocus(int focus) {
        this.addFlag(focus);
    }

    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            this.addFlag(FLAG_FILL);
        } else {
            this.clearFlag(FLAG_FILL);
        }
    }

    /**
     * TOUCH_ENABLED makes the widget touchable; the other modes let touches pass through it.
     */
    public void setTouchMode(int mode) {
        this.flags = this.flags & ~FLAG_NO_TOUCH | mode;
    }

    /**
     * Visible and not passing touches through.
     */
    public boolean isTouchable() {
        return this.isVisible() && !this.hasFlag(FLAG_NO_TOUCH);
    }

    public int getLayer() {
        return this.layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    /**
     * ANIM_SLIDE slides the widget in from the right edge on the next draws.
     */
    public void setTransition(int transition) {
        this.transition = transition;
        this.slideOffset = transition == ANIM_SLIDE ? 480 : 0;
    }

    // ---------------------------------------------------------------- events

    public EventListener getListener() {
        return this.listener;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    public void setEventListener(EventListener listener) {
        this.setListener(listener);
    }

    public void setOnClickListener(EventListener listener) {
        this.setListener(listener);
    }

    /**
     * Sets the listener and returns the one it replaced.
     */
    public EventListener addListener(EventListener listener) {
        EventListener previous = this.listener;
        this.listener = listener;
        return previous;
    }

    /**
     * An event on this widget (UiManager hit-tests the touch to it). The widget's listener gets
     * it, then each panel above until a listener returns true; the window's script gets it too
     * when it registered the type. A disabled widget ignores it. Returns whether it was handled.
     */
    public boolean handleEvent(int type, TouchEvent touch) {
        if (!this.isEnabled()) {
            return false;
        }
        if (type == 3 && this.hasFlag(FLAG_TOGGLE)) {
            this.state = this.state == STATE_ACTIVE ? STATE_DEFAULT : STATE_ACTIVE;
        }
        if (type == 32768) {
            // The pressed widget gets the release (32769) when the finger lifts.
            com.galvoria.brave.dispatch.Tracker.getHandler().setTouchTarget(this);
        }
        UiEvent event = new UiEvent(type, this, touch);
        boolean handled = this.notifyListeners(event);
        this.forwardToScript(event);
        return handled;
    }

    /**
     * Gives the event to this widget's listener, then to each panel's above it, until one
     * returns true.
     */
    protected boolean notifyListeners(UiEvent event) {
        for (Widget widget = this; widget != null; widget = widget.parent) {
            if (widget.listener != null && widget.listener.onEvent(event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands the event to the window, which passes it to its script if the script registered
     * this widget and event type.
     */
    protected void forwardToScript(UiEvent event) {
        DialogWindow window = this.getWindow();
        if (window != null) {
            window.forwardEvent(event);
        }
    }

    public boolean fireEvent(int type, TouchEvent touch) {
        return this.handleEvent(type, touch);
    }

    /**
     * An event sent to every widget of a window (tick 12, drag end 10): only the widget's own
     * listener gets it.
     */
    public void handleTouch(int type, TouchEvent touch) {
        if (this.listener != null) {
            this.listener.onEvent(new UiEvent(type, this, touch));
        }
    }

    /**
     * Sends the event to this widget and, for a panel, to everything inside it.
     */
    public void dispatchEvent(int type, TouchEvent touch) {
        this.handleTouch(type, touch);
    }

    public void sendEvent(int type, TouchEvent touch) {
        this.dispatchEvent(type, touch);
    }
}
