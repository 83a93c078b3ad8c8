package com.mibetra.brave.ui.dragonball;

import app.graphics.Event;
import app.graphics.EventHandler;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.net.PacketBuffer;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.LoadingUI;
import com.mibetra.brave.ui.activity.InputActivity;

import java.io.IOException;

/**
 * The window where the player enters a gift (present) code. A tap on the code field opens the
 * text entry; OK sends the code (48.56 with the code as UTF) and waits under the loading window.
 * The answer (48.57: an error code and a message) closes the wait and shows the message, or plays
 * the prize effect when the code was good.
 */
public class PresentCodeDialog extends PageWindow implements EventHandler {
    private static final int WIDTH = 400;
    private static final int HEIGHT = 300;
    private static final int MAX_LENGTH = 32;
    private final Label codeField;
    private String code = "";

    public PresentCodeDialog() {
        super("presentcodeinputer", "兑换码", WIDTH, HEIGHT);
        Panel body = this.getBody();
        int width = body.getWidth();
        Label prompt = new Label("请输入兑换码");
        prompt.setTextStyle(HCENTER | VCENTER | TEXT_OUTLINE);
        prompt.setTouchMode(TOUCH_NONE);
        body.add(prompt, new Rect2(0, 10, width, 40));
        this.codeField = new Label("");
        this.codeField.setTextStyle(HCENTER | VCENTER);
        this.codeField.setSkin(SKIN_PANEL);
        this.codeField.setListener(new EventListener() {
            @Override
            public boolean onEvent(UiEvent event) {
                if (event.type == 3) {
                    PresentCodeDialog.this.enterCode();
                    return true;
                }
                return false;
            }
        });
        body.add(this.codeField, new Rect2(20, 70, width - 40, 50));
        Button2 ok = new Button2("btnOk", "");
        ok.setImage(UiAssets.okButton);
        int okWidth = UiAssets.okButton != null ? UiAssets.okButton.getWidth() : 120;
        int okHeight = UiAssets.okButton != null ? UiAssets.okButton.getHeight() : 50;
        ok.setListener(new EventListener() {
            @Override
            public boolean onEvent(UiEvent event) {
                if (event.type == 3) {
                    PresentCodeDialog.this.submit();
                    return true;
                }
                return false;
            }
        });
        body.add(ok, new Rect2((width - okWidth) / 2, body.getHeight() - okHeight, okWidth, okHeight));
    }

    private void enterCode() {
        if (!InputActivity.isOpen) {
            InputActivity.open(this, "兑换码", this.code, MAX_LENGTH, 0);
            InputActivity.show();
        }
    }

    /**
     * The text entry gives the code back (type 4, OK) or is cancelled.
     */
    @Override
    public void onEvent(Event event) {
        if (event.type == 4 && event.text != null) {
            this.code = event.text.trim();
            this.codeField.setText(this.code);
        }
    }

    private void submit() {
        if (this.code.length() == 0) {
            return;
        }
        PacketBuffer packet = new PacketBuffer((byte) 48, (byte) 56);
        try {
            packet.writeString(this.code);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        GameUtil.sendPacket(packet);
        this.close();
        Tracker.getHandler().pushFrame(new LoadingUI());
    }
}
