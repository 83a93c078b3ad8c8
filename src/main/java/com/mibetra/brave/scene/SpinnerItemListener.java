/*
 * When the value changes to 1, plays the equip sound and links the item widget into ChatPanel's
 * shared input. The placeholder prompt is cleared first, then "[title]" is appended and chatText
 * is rebuilt as a 480-wide PagedText.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;

import com.mibetra.brave.ui.ValueListener;
import com.mibetra.brave.ui.Widget;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.ui.PagedText;

final class SpinnerItemListener implements ValueListener {
    final ChatPanel panel;
    private final Widget item;

    SpinnerItemListener(ChatPanel panel, Widget item) {
        this.panel = panel;
        this.item = item;
    }

    @Override
    public final void onValueChanged(int value) {
        if ( value == 1 ) {

            SoundManager.getInstance().playSound(R.raw.equip, 0);
             // The check is made before adding, so sizes 0 to 3 pass and at most four links are
             // kept. The sound still plays when the limit is reached.
             if (ChatPanel.pendingLinks.size() <= 3) {
                ChatPanel.pendingLinks.add(item);
                if (ChatPanel.inputText.equals(GameUtil.getString(
                        R.string.Spinner_clickInput, new String[0]))) {
                    ChatPanel.inputText = "";
                }

                ChatPanel.inputText += "["+item.getTitle()+"]";
                ChatPanel.chatText = new PagedText(ChatPanel.inputText, 480, -1, GameUtil.textFont);
            }
        }
    }
}
