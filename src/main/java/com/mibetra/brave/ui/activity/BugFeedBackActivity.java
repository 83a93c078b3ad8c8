package com.mibetra.brave.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.net.PacketBuffer;

import java.io.IOException;

/**
 * The bug report screen. Submitting sends the text as 127.1; PacketDispatcher answers through
 * instance: it sets submitState and sends handler a message of the same value, 1 when the server
 * took the report (127.2) and -1 when it answered with an error. Taken, the screen closes; on an
 * error the report can be sent again.
 */
public class BugFeedBackActivity extends Activity {
    /** The screen while it exists, else null. */
    public static BugFeedBackActivity instance;
    /** 0 while a report is on its way, then 1 or -1 as above. */
    public int submitState;
    public Handler handler;

    private EditText reportText;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 1) {
                    finish();
                } else if (message.what == -1) {
                    submitButton.setEnabled(true);
                }
            }
        };
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        this.reportText = new EditText(this);
        this.reportText.setMinLines(5);
        layout.addView(this.reportText);
        this.submitButton = new Button(this);
        this.submitButton.setText(android.R.string.ok);
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        layout.addView(this.submitButton);
        setContentView(layout);
    }

    private void submit() {
        String text = this.reportText.getText().toString();
        this.submitState = 0;
        this.submitButton.setEnabled(false);
        PacketBuffer packet = new PacketBuffer((byte) 127, (byte) 1);
        try {
            packet.writeString(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
        GameUtil.send(packet);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
