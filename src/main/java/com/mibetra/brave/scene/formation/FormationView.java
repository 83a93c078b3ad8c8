package com.mibetra.brave.scene.formation;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.scene.ItemInfo;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.ui.dragonball.UiAssets;
import com.galvoria.brave.chat.Actor;
import com.galvoria.brave.chat.BattleUnit;
import com.galvoria.brave.dispatch.GameData;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * The team on the home screen: the members of the formation turn on a ring, the one in front largest. A drag turns
 * the ring by one member (spinLeft, spinRight); a tap on the member in front opens the formation window. The home
 * screen shows the equipment of the member in front.
 */
public final class FormationView {
    /** Frames that one turn of the ring takes. */
    private static final int SPIN_FRAMES = 8;

    private final Rect2 rect;
    /** The members (Actor) in team order. */
    private final Vector members = new Vector();
    /** Head images by portrait name; a name without one maps to itself. */
    private final Hashtable heads = new Hashtable();
    private int front;
    /** 0 while the ring stands, 1 while it turns left, 2 while it turns right. */
    private int spinState;
    private int spinFrame;

    public FormationView(Rect2 rect) {
        this.rect = rect;
        this.refresh();
    }

    /** Stops the ring with the first member in front and reloads the team. */
    public final void reset() {
        this.spinState = 0;
        this.spinFrame = 0;
        this.front = 0;
        this.refresh();
    }

    public final Rect2 getRect() {
        return this.rect;
    }

    /** The number of members shown. */
    public final int getCount() {
        return this.members.size();
    }

    public final int getSpinState() {
        return this.spinState;
    }

    public final void spinLeft() {
        this.startSpin(1);
    }

    public final void spinRight() {
        this.startSpin(2);
    }

    private void startSpin(int state) {
        if (this.spinState == 0 && this.members.size() > 1) {
            this.spinState = state;
            this.spinFrame = 0;
        }
    }

    /**
     * Rebuilds the ring from the player's team (GameData.playerData.teamMemberIds, -3 the player) and shows the
     * member in front on the home screen.
     */
    public final void refresh() {
        this.members.removeAllElements();
        int[] ids = GameData.playerData.teamMemberIds;
        for (int i = 0; i < ids.length; ++i) {
            if (ids[i] == -3 || ids[i] >= 0) {
                Actor member = GameData.playerData.getMember(ids[i]);
                if (member != null) {
                    this.members.addElement(member);
                }
            }
        }
        if (this.front >= this.members.size()) {
            this.front = 0;
        }
        this.showFront();
    }

    private void showFront() {
        if (Scene.getLoadingScene() != null) {
            Scene.getLoadingScene().applyActor(this.members.size() > 0 ? (Actor) this.members.elementAt(this.front) : null);
        }
    }

    /**
     * Opens the formation window: the home item whose form is frmFormationUI, used as a tap on its button would. Only
     * a tap on the member in front (its head, standing on the middle of the ring) does: the home's function buttons lie
     * over the bottom of the ring's rect, and a drag on the ring turns it.
     */
    public final void handleTouch(int x, int y) {
        Rect2 front = new Rect2(this.rect.x + this.rect.width * 2 / 5, this.rect.y + this.rect.height * 5 / 12,
                this.rect.width / 5, this.rect.height / 3);
        if (this.spinState != 0 || !front.contains(x, y)) {
            return;
        }
        Iterator iterator = Scene.getItems().iterator();
        while (iterator.hasNext()) {
            ItemInfo item = (ItemInfo) iterator.next();
            if ("frmFormationUI".equals(item.formName)) {
                item.use();
                return;
            }
        }
    }

    /**
     * Draws the ring, the back members first. A turn moves every member one place over SPIN_FRAMES frames.
     */
    public final void render(Canvas2 canvas) {
        int count = this.members.size();
        if (count == 0) {
            return;
        }
        float turn = 0.0F;
        if (this.spinState != 0) {
            ++this.spinFrame;
            turn = (float) this.spinFrame / SPIN_FRAMES * (this.spinState == 1 ? -1 : 1);
            if (this.spinFrame >= SPIN_FRAMES) {
                this.front = (this.front + (this.spinState == 1 ? 1 : count - 1)) % count;
                this.spinState = 0;
                this.spinFrame = 0;
                turn = 0.0F;
                this.showFront();
            }
        }
        int centerX = this.rect.x + this.rect.width / 2;
        int centerY = this.rect.y + this.rect.height * 3 / 4;
        int radiusX = this.rect.width / 3;
        int radiusY = this.rect.height / 4;
        double[] depth = new double[count];
        int[] order = new int[count];
        for (int i = 0; i < count; ++i) {
            double angle = 2 * Math.PI * ((i - this.front + count) % count + turn) / count;
            depth[i] = Math.cos(angle);
            order[i] = i;
        }
        // back to front: the smaller the depth, the farther the member
        for (int i = 1; i < count; ++i) {
            for (int j = i; j > 0 && depth[order[j]] < depth[order[j - 1]]; --j) {
                int swap = order[j];
                order[j] = order[j - 1];
                order[j - 1] = swap;
            }
        }
        for (int k = 0; k < count; ++k) {
            int i = order[k];
            double angle = 2 * Math.PI * ((i - this.front + count) % count + turn) / count;
            int x = centerX + (int) (radiusX * Math.sin(angle));
            int y = centerY - radiusY + (int) (radiusY * depth[i]);
            float scale = (float) (0.6 + 0.2 * (depth[i] + 1));
            Actor member = (Actor) this.members.elementAt(i);
            BitmapImage head = this.getHead(member);
            if (head != null) {
                canvas.drawScaledImage(head, x, y, scale, scale, 33, canvas.getPaint());
            }
            canvas.drawString(member.displayName, x, y, 17, 0xFFFFFFFF, 0xFF000000, 16);
        }
    }

    private BitmapImage getHead(Actor member) {
        String name = member instanceof BattleUnit ? ((BattleUnit) member).getPortraitName()
                : GameData.playerData.getPortraitName();
        Object head = this.heads.get(name);
        if (head == null) {
            // A name without an image is remembered too, so the lookup is not repeated every frame.
            byte[] data = UiAssets.loadImage("head_" + name);
            head = data != null ? BitmapImage.decodeBytes(data, data.length) : null;
            this.heads.put(name, head != null ? head : name);
        }
        return head instanceof BitmapImage ? (BitmapImage) head : null;
    }
}
