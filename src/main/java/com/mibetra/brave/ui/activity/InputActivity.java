package com.mibetra.brave.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.graphics.Event;
import app.graphics.EventHandler;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.LoongActivity;

import java.lang.reflect.Method;

/**
 * The Android text entry that the game opens over its own view. A request is set with open, whose
 * handler gets the text back as an Event of type 4 (OK), or with setCallback, whose static method
 * gets the text as its one argument; show() then starts this screen. Cancelling hands a handler an
 * Event of type 3 (CANCEL) with the text as it was, and a callback nothing. Either way the game
 * view is set back as the content of LoongActivity. One request is kept at a time.
 */
public class InputActivity extends Activity {
    /** True from the request until the entry closes; UiPainter opens no second entry meanwhile. */
    public static boolean isOpen;
    private static EventHandler handler;
    private static Method callback;
    private static String title = "";
    private static String text = "";
    private static int maxLength;
    private static int mode;

    private EditText editText;

    /**
     * maxLength 0 or less sets no limit. Mode 2 enters digits, any other mode text.
     */
    public static void open(EventHandler handler, String title, String text, int maxLength, int mode) {
        InputActivity.handler = handler;
        InputActivity.callback = null;
        InputActivity.title = title;
        InputActivity.text = text;
        InputActivity.maxLength = maxLength;
        InputActivity.mode = mode;
    }

    /**
     * The entry starts with text; callback must be static, as it is invoked with no object.
     */
    public static void setCallback(String text, Method callback) {
        InputActivity.handler = null;
        InputActivity.callback = callback;
        InputActivity.title = "";
        InputActivity.text = text;
        InputActivity.maxLength = 0;
        InputActivity.mode = 0;
    }

    public static void show() {
        isOpen = true;
        LoongActivity.instance.startActivity(new Intent(LoongActivity.instance, InputActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (title != null && title.length() > 0) {
            TextView label = new TextView(this);
            label.setText(title);
            layout.addView(label);
        }
        this.editText = new EditText(this);
        if (maxLength > 0) {
            this.editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
        }
        this.editText.setInputType(mode == 2 ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        this.editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.editText.setText(text);
        this.editText.setSelection(this.editText.getText().length());
        this.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                close(true);
                return true;
            }
        });
        layout.addView(this.editText);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close(true);
            }
        });
        buttons.addView(ok);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close(false);
            }
        });
        buttons.addView(cancel);
        layout.addView(buttons);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        close(false);
    }

    /**
     * Hands the result back on this (the UI) thread, then closes. Runs once per request.
     */
    private void close(boolean confirmed) {
        if (isFinishing()) {
            return;
        }
        String value = this.editText.getText().toString();
        isOpen = false;
        if (handler != null) {
            handler.onEvent(confirmed ? new Event(4, value) : new Event(3, text));
        } else if (callback != null && confirmed) {
            try {
                callback.invoke(null, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LoongActivity.instance.setContentView(AppHolder.instance);
        finish();
    }
}
