/*
 * Listener for a BaseDialog's OK button. On type 3 it reports BUTTON_OK to the result listener,
 * closes the dialog and then passes the value to the script. Types 32768 and 32769 show the
 * pressed and normal OK images, and any other type returns false.
 */
package com.mibetra.brave.ui;

import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class ConfirmOkListener implements EventListener {
	final BaseDialog owner;

	ConfirmOkListener(BaseDialog owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onEvent(UiEvent event) {
		boolean bool = true;

		switch (event.type) {
			case 3:
				if (this.owner.resultListener != null) {
					this.owner.resultListener.onResult(ConfirmDialog.BUTTON_OK);
				}

				this.owner.close();

				if (this.owner.script != null) {
					this.owner.script.callScriptVoid("export_msgboxButtonPressed", 2, new Object[]{this.owner.dialogName, Integer.valueOf(ConfirmDialog.BUTTON_OK)});
				}

				break;

			case 32768:
				String str;
				// The pressed image follows the normal one in the button's pair at (id - 1) * 2.
				str = this.owner.buttonLabels[(ConfirmDialog.BUTTON_OK - 1) * 2 + 1];
				event.source.setImage(str);
				break;

			case 32769:
				str = this.owner.buttonLabels[(ConfirmDialog.BUTTON_OK - 1) * 2];
				event.source.setImage(str);
				break;

			default:
				bool = false;
		}

		return bool;
	}
}
