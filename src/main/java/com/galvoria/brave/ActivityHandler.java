/*
 * Android Handler that keeps a reference to the game activity and receives the messages posted to
 * it on its looper.
 */
package com.galvoria.brave;

import android.os.Handler;
import android.os.Message;

/**
 * 活动handle
 */
final class ActivityHandler extends Handler {
	final LoongActivity activity;

	ActivityHandler(LoongActivity loongActivity) {
		activity = loongActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		int msgId = msg.what;
	}

}
