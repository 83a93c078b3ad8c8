/*
 * Dialog click listener that opens the system Settings screen through the activity, with request
 * code 0, whichever button was pressed.
 */
package com.galvoria.brave;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 处理设置点击响应类
 */
final class SettingsClickListener implements DialogInterface.OnClickListener {
	final LoongActivity activity;

	SettingsClickListener(LoongActivity loongActivity) {
		activity = loongActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent("android.settings.SETTINGS");
		activity.startActivityForResult(intent, 0);
	}
}
