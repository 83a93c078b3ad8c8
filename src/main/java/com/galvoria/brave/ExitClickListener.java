/*
 * Dialog click listener that ends the process with status 0, whichever button was pressed.
 */
package com.galvoria.brave;

import android.content.DialogInterface;

/**
 * 处理退出点击响应类
 */
final class ExitClickListener implements DialogInterface.OnClickListener {
	final LoongActivity activity;

	ExitClickListener(LoongActivity loongActivity) {
		activity = loongActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		System.exit(0);
	}
}
