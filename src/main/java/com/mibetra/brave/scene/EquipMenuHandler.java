/*
 * Handles two hunt-screen UI events. Type 3 applies the pending equip, resets state to 0, hides
 * the card widgets, adopts the pending belle, re-enables the hunt button and plays a sound chosen
 * by the item's category. Type 13 paints the pending item's info panel over the dialog image, but
 * only while state is 2. Around that drawing it saves and restores the canvas clip and state.
 */
package com.mibetra.brave.scene;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.GraphicsState;
import app.sound.SoundManager;
import bgn.gogohero1004.dl.R;
import com.mibetra.brave.ui.InfoPanel;
import com.mibetra.brave.ui.PanelItem;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.mibetra.brave.ui.dragonball.Widget;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.UiPainter;

import java.util.List;

final class EquipMenuHandler implements EventListener {
    final HuntFunction owner;

    EquipMenuHandler(HuntFunction parent) {
        owner = parent;
    }

    @Override
    public final boolean onEvent(UiEvent entry) {
        if (entry.type == 3) {
            // The dialog stops taking touches before the equip is applied and the state is reset.
            owner.btnDialog.setTouchMode(Widget.TOUCH_DISABLED);
            HuntFunction.applyEquip(owner);
            owner.state = 0;
            // cardImages[0] puts the default card face back before the button is hidden.
            owner.btnBelle.setImage(owner.cardImages[0]);
            owner.belleWidget.setVisible(false);
            owner.btnBelle.setVisible(false);
            owner.currentBelle = owner.pendingBelle;
            owner.btnDialog.setState(Widget.STATE_DEFAULT);
            owner.btnHuntPress.setTouchMode(Widget.TOUCH_ENABLED);
            owner.placeStartEffects();
            // Category 0 plays the equip sound; every other category plays the drop sound.
            if (owner.pendingItem.category == 0) {
                SoundManager.getInstance().playSound(R.raw.equip, 0);
            } else {
                SoundManager.getInstance().playSound(R.raw.drop, 0);
            }
            // Only type 3 is consumed; type 13 and all other events return false.
            return true;
        } else if (entry.type == 13) {
            Canvas2 gl = (Canvas2) entry.data.canvas;
            if (owner.pendingItem != null && owner.state == 2) {
                InfoPanel panel = owner.pendingItem.buildInfoPanel(GameData.playerData);
                BitmapImage background = owner.dialogImage;
                // The caller's clip is saved here and restored after the panel is drawn inside the
                // box at 120,80 sized to the background.
                int clipX = gl.getClipX();
                int clipY = gl.getClipY();
                int clipW = gl.getClipWidth();
                int clipH = gl.getClipHeight();
                int width = background.getWidth();
                gl.setClip(120, 80, width, background.getHeight());
                gl.drawImage(background, 120, 80);
                if (panel.frame != null) {
                    // The frame is centred on the background: a 240-wide image puts it at x 240, y
                    // 115.
                    panel.frame.draw(gl, 0, (width / 2) + 120, 115, 0, 17);
                }
                GraphicsState saveState = gl.getState();
                // Rows start at y 85 and x 180. Each text row moves y down by its spacing plus the
                // font height, and any other row moves it by its spacing only.
                int offsetY = 85;
                int index = 0;
                int offsetX = 180;
                for (PanelItem row : (List<PanelItem>) panel.rows) {
                    // the first row is the title, centred over the background
                    if (index == 0) {
                        // For example, a width of 240 and a 100-wide title give x =
                        // (240-100)/2+120 = 190.
                        offsetX = ((width - row.font.stringWidth(row.text)) / 2) + 120;
                    }
                    if (row.type == 0) {
                        gl.setState(row.font);
                        UiPainter.drawTextDefault(gl, row.text, offsetX, offsetY, row.width,
                            row.height);
                        offsetY = row.spacing + gl.getState().getHeight() + offsetY;
                    } else {
                        offsetY = row.spacing + offsetY;
                    }
                    // After the title, y also gains the title font's line height plus 5, and x
                    // goes back to 180 for the body rows.
                    if (index == 0) {
                        offsetY += FontSizes.titleFont.getLineHeight() + 5;
                        offsetX = 180;
                    }
                    index++;
                }
                // Restoring the clip and state keeps later painting on this canvas unaffected by
                // the panel.
                gl.setClip(clipX, clipY, clipW, clipH);
                gl.setState(saveState);
            }
        }
        return false;
    }
}
