package com.mibetra.brave.ui.dragonball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.BaseDialog;

import org.junit.Test;

/**
 * Where a touch goes in the stage popup while its collect sequence plays, and how a window filling
 * the screen is laid out before it has its root panel (the battle's HUD).
 */
public class PopupSequenceTouchTest {
    /** The sequence takes the touches only while a step plays; the button under it gets them after. */
    @Test
    public void sequenceTakesTouchesOnlyWhilePlaying() {
        Panel popup = new Panel();
        popup.setBounds(new Rect2(0, 0, 480, 800));
        Widget ok = new Button2("ok", "");
        ok.setBounds(new Rect2(200, 500, 80, 40));
        popup.add(ok);
        PopupSequence sequence = new PopupSequence();
        sequence.setBounds(new Rect2(0, 0, 480, 800));
        EffectSprite chain = new EffectSprite("chain", new long[] { 1000L });
        sequence.add(chain);
        popup.add(sequence);
        assertSame(ok, popup.findComponentAt(240, 520));
        sequence.start();
        assertSame(sequence, popup.findComponentAt(240, 520));
        chain.finish();
        assertSame(ok, popup.findComponentAt(240, 520));
    }

    /** FILL sizes a window at once, but it is centred (BaseDialog.layout) only with its root. */
    @Test
    public void fillBeforeTheRootPanel() {
        BaseDialog hud = new BaseDialog();
        hud.setGravity(Widget.FILL);
        assertEquals(480, hud.getBounds().width);
        Panel panel = new Panel();
        panel.setBounds(new Rect2(0, 0, 420, 90));
        hud.add(panel);
        hud.setBounds(new Rect2(0, 0, 420, 100));
        hud.layout();
        assertEquals(30, hud.getBounds().x);
        assertEquals(350, hud.getBounds().y);
    }
}
