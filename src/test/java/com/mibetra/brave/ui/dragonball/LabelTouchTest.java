package com.mibetra.brave.ui.dragonball;

import static org.junit.Assert.assertSame;

import com.mibetra.brave.engine.geom.Rect2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Labels lie over buttons (the battle buff window's title over its close button): a touch goes through a label. */
@RunWith(RobolectricTestRunner.class)
public class LabelTouchTest {
    @Test
    public void aTouchGoesThroughALabelUnlessItListens() {
        Panel panel = new Panel();
        panel.setBounds(new Rect2(0, 0, 400, 250));
        Button2 close = new Button2("close", "");
        panel.add(close, new Rect2(340, 0, 51, 53));
        Label title = new Label("Blessing");
        panel.add(title, new Rect2(0, 25, 400, 40));
        assertSame(close, panel.findComponentAt(365, 40));
        title.setListener(event -> true);
        assertSame(title, panel.findComponentAt(365, 40));
    }
}
