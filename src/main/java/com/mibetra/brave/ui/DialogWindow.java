/*
 * Base window holding a root Panel that it draws, searches and relays input to. It can also be
 * bound to a ScriptVm. Attaching a script stores the window in the VM and runs function 0; the
 * tick event (12) runs function 3, and sendRefresh runs function 2. Scripts register sender-name
 * and event-type pairs through registerEvent, and forwardEvent calls export_handleEvent only for
 * registered pairs. The window is the root panel's listener, so event type 255 from the root
 * closes it through Tracker's handler.
 */
package com.mibetra.brave.ui;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.ListenerList;
import com.mibetra.brave.ui.dragonball.Panel;
import com.mibetra.brave.ui.dragonball.TouchEvent;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.mibetra.brave.ui.dragonball.Widget;
import com.galvoria.brave.ScreenTransform;
import com.galvoria.brave.dialog.UiManager;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.script.ScriptVm;
import java.util.Hashtable;

public class DialogWindow extends Widget implements EventListener {
    /**
     * Width of the backdrop strip. paintBackdrop tiles it at x = 0, 200 and 400 to cover the 480px
     * screen.
     */
    private static int STRIP_WIDTH = 200;
    /**
     * Taken from ScreenTransform's anchor y when initBlur runs.
     */
    private int stripHeight;
    protected BitmapImage backdrop;
    private int[] colors = new int[]{3346695, 7290656, 15975273, 15975273, 15975273, 15975273, 7163962};
    public boolean active;
    private boolean blurEnabled;
    public boolean finished;
    private ScriptVm scriptHandler;
    /**
     * Maps sender name to a ListenerList of the event types registered for it.
     */
    private Hashtable listeners;
    public Panel rootMenu;

    public DialogWindow() {
        this.active = false;
        this.blurEnabled = false;
        this.finished = false;
        this.listeners = new Hashtable();
        this.backgroundColor = 12356702;
    }

    public DialogWindow(String name, Panel root, String caption) {
        super(name, caption, defaultFlags);
        this.active = false;
        this.blurEnabled = false;
        this.finished = false;
        this.listeners = new Hashtable();
        this.rootMenu = root;
        this.caption = caption;
        // This makes onEvent receive the root's events, which is how type 255 closes the window.
        root.setListener((EventListener) this);
        root.setOwner(this);
        this.backgroundColor = 12356702;
    }

    /**
     * Depth-first search by name. The panel itself matches first. Nested panels are searched
     * recursively and their result is returned only if non-null. Other children are compared
     * directly and null children are skipped. The result is null when nothing matches.
     */
    private Widget findChild(Panel panel, String name) {
        Object found = panel;
        if (!panel.getName().equals(name)) {
            for (int index = 0; index < panel.getChildren().size(); ++index) {
                found = (Widget) panel.getChildren().get(index);
                if (found != null) {
                    if (found instanceof Panel) {
                        Widget widget = this.findChild((Panel) found, name);
                        if (widget != null) {
                            return widget;
                        }
                    } else if (((Widget) found).getName().equals(name)) {
                        return (Widget) found;
                    }
                }
            }

            // Nothing under this panel matched.
            found = null;
        }

        return (Widget) found;
    }

    /**
     * Gives each descendant the event, a panel before its own children, but never calls the top
     * panel passed in. Nothing happens while rootMenu is null, whatever panel is passed.
     */
    private void dispatchToChildren(Panel panel, int type, TouchEvent event) {
        if (this.rootMenu != null) {
            for (int index = 0; index < panel.getChildren().size(); ++index) {
                Widget child = (Widget) panel.getChildren().elementAt(index);
                if (child instanceof Panel) {
                    child.handleTouch(type, event);
                    this.dispatchToChildren((Panel) child, type, event);
                } else {
                    child.handleTouch(type, event);
                }
            }
        }

    }

    public final Widget getComponentAt(int x, int y) {
        // Null when the window has no root yet.
        return this.rootMenu != null ? this.rootMenu.getComponentAt(x, y) : null;
    }

    public final Widget findComponent(String name) {
        // The window's own name returns the window; any other name searches the root tree.
        return !name.equals(this.getName()) ? this.findChild(this.rootMenu, name) : this;
    }

    /**
     * The frame's tick (12) also runs the script's per-frame step (function 3), where a paused
     * script resumes.
     */
    public void dispatchEvent(int type, TouchEvent event) {
        if (type == 12 && this.scriptHandler != null) {
            this.scriptHandler.execute(3);
        }
        // Any script step runs before the children get the event.
        this.dispatchToChildren(this.rootMenu, type, event);
    }

    @Override
    public void paint(Canvas2 canvas) {
        if (this.rootMenu != null) {
            this.rootMenu.draw(canvas);
        }
    }

    public final void setRootMenu(Panel root) {
        // Replaces any earlier root. The new root's listener and owner become this window, as in
        // the three-argument constructor.
        this.rootMenu = root;
        root.setListener((EventListener) this);
        root.setOwner(this);
    }

    public final void setScriptHandler(ScriptVm scriptHandler) {
        this.scriptHandler = scriptHandler;
        // The window is stored in the VM before function 0 runs.
        scriptHandler.storeObject(this);
        this.scriptHandler.execute(0);
    }

    public final synchronized void registerEvent(String sender, int eventType) {
        ListenerList list = (ListenerList) this.listeners.get(sender);
        // The first registration for a sender creates its list; repeated event types are not added
        // twice.
        if (list == null) {
            list = new ListenerList(sender);
            this.listeners.put(sender, list);
        }

        if (!list.contains(eventType)) {
            list.eventTypes.addElement(new Integer(eventType));
        }

    }

    @Override
    public final boolean onEvent(UiEvent event) {
        boolean handled = true;
        if (event.type == 255) {
            // Only event type 255 is handled; everything else returns false.
            this.close();
        } else {
            handled = false;
        }

        return handled;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final Widget findComponentAt(int x, int y) {
        return this.rootMenu != null ? this.rootMenu.findComponentAt(x, y) : null;
    }

    public void close() {
        // Removal goes through Tracker's handler, not through this widget.
        Tracker.getHandler().closeDialog(this);
    }

    @Override
    public void paintFrame(Canvas2 canvas) {
        canvas.setClip(this.getX(), this.getY(), this.getWidth(), this.getHeight());
        // Leaves the clip at the whole 480x800 screen for later drawing.
        canvas.setClip(0, 0, 480, 800);
    }

    public final void forwardEvent(UiEvent event) {
        ListenerList list = (ListenerList) this.listeners.get(event.source.getName());
        // Needs all three: a registered sender, that event type in its list, and a script.
        if (list != null && list.contains(event.type) && this.scriptHandler != null) {
            this.scriptHandler.callScriptVoid("export_handleEvent", 1, new Object[]{event});
        }

    }

    @Override
    public void paintBackdrop(Canvas2 canvas) {
        super.paintBackdrop(canvas);
        // blurEnabled is set only by initBlur, which builds backdrop first, so backdrop is never
        // null here.
        if (this.blurEnabled) {
            canvas.setClip(0, 0, 480, 800);

            for (int x = 0; x < 480; x += STRIP_WIDTH) {
                canvas.drawImage(this.backdrop, x, 0);
            }
        }

    }

    @Override
    public void paintOverlay(Canvas2 canvas) {
        super.paintOverlay(canvas);
    }

    @Override
    public void refresh() {
        // Requires a root panel.
        this.rootMenu.refresh();
    }

    public final void sendRefresh() {
        if (this.scriptHandler != null) {
            this.scriptHandler.execute(2);
        }

    }

    public final ScriptVm getScriptHandler() {
        return this.scriptHandler;
    }

    public final Panel getRootMenu() {
        return this.rootMenu;
    }

    public final void center() {
        Rect2 bounds = this.getBounds();
        // The shift binds looser than the subtraction, so this is (480 - width) / 2. A 420x245
        // window lands at x 30 and y 277.
        bounds.x = 480 - bounds.width >> 1;
        bounds.y = 800 - bounds.height >> 1;
        this.refresh();
    }

    @Override
    public final boolean isActive() {
        return this.active;
    }

    public final void initBlur() {
        this.blurEnabled = true;
        this.stripHeight = ScreenTransform.getInstance().anchor.y;
        // One STRIP_WIDTH by stripHeight strip, filled with a single constant pixel value and
        // tiled when drawn.
        int[] pixels = new int[STRIP_WIDTH * this.stripHeight];

        for (int index = 0; index < pixels.length; ++index) {
            pixels[index] = -872415232;
        }

        this.backdrop = BitmapImage.fromPixels(pixels, STRIP_WIDTH, this.stripHeight);
    }

    public final boolean isFinished() {
        return this.finished;
    }

    // Other names that callers use for the members above.
    public final Widget find(String name) { return this.findComponent(name); }
    public final Widget findWidget(String name) { return this.findComponent(name); }
    public final Widget findButton(String name) { return this.findComponent(name); }
    public final Widget findChild(String name) { return this.findComponent(name); }
    public final Panel getPanel() { return this.getRootMenu(); }
    public final Panel getContent() { return this.getRootMenu(); }
    public final Panel getContentView() { return this.getRootMenu(); }
    public final Panel getContentMenu() { return this.getRootMenu(); }
    public final Panel getContentPane() { return this.getRootMenu(); }
    public final Panel getRoot() { return this.getRootMenu(); }
    public final void dismiss() { this.close(); }
    public final ScriptVm getHandler() { return this.getScriptHandler(); }
    public final void setHandler(ScriptVm handler) { this.setScriptHandler(handler); }

    /**
     * The manager that shows and closes the windows: Tracker's handler.
     */
    public final UiManager getMenuManager() {
        return Tracker.getHandler();
    }

    /**
     * Makes the panel the root, or puts it in the root when there is one.
     */
    public final void add(Panel panel) {
        if (this.rootMenu == null) {
            this.setRootMenu(panel);
        } else {
            this.rootMenu.add(panel);
        }
    }

    /**
     * The window slides in from the right edge on its next draws.
     */
    public final void playOpenEffect() {
        this.setTransition(ANIM_SLIDE);
    }

    /**
     * Gives the named widget a state: STATE_ACTIVE selects it. A name that matches nothing is
     * ignored.
     */
    public final void selectWidget(String name, int state) {
        Widget widget = this.findComponent(name);
        if (widget != null) {
            widget.setState(state);
        }
    }
}
