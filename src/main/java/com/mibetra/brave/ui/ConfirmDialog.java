/*
 * Confirmation dialog with OK and/or cancel buttons, selected by bits of buttons. The constructor
 * fills an overlay bitmap, overlayWidth by 800, with one constant pixel value and wraps the
 * message to 400px. It then fixes its bounds at 420x245, builds a nine-slice frame from those
 * bounds and finally builds the controls. When given an owner window, buildOptions also adds a
 * list of GameData.itemsById notices ahead of the content panel.
 */
package com.mibetra.brave.ui;

import android.util.SparseArray;
import app.graphics.BitmapImage;
import app.graphics.NineSliceImage;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.Panel;
import com.mibetra.brave.ui.dragonball.TextList;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.Notice;
import com.galvoria.ui.PagedText;

public final class ConfirmDialog extends BaseDialog {
	/**
	 * Only tested for null: a non-null owner adds the notice list.
	 */
	private DialogWindow owner;

	public ConfirmDialog(String dialogName, String message, int buttons, DialogWindow owner) {
		this.owner = owner;
		this.script = null;
		this.dialogName = dialogName;
		this.overlayHeight = 800;
		this.buttons = buttons;

		if (this.buttons != 0) {
			// Normal/pressed image pairs, OK first and then cancel, read by the button listeners
			// through (id - 1) * 2. With buttons == 0 the labels stay as BaseDialog set them.
			this.buttonLabels = new String[]{"btn_pop_sure", "btn_pop_sure_pressed", "btn_pop_cancel", "btn_pop_cancel_pressed"};
		}

		// One pixel per overlay cell, all set to the same value in the loop below.
		int[] tempArray = new int[overlayWidth * this.overlayHeight];

		for (int i = 0; i < (tempArray.length); i++) {
			tempArray[i] = -1610612736;
		}

		this.messageText = new PagedText(message, 400, -1);
		this.background = BitmapImage.fromPixels(tempArray, overlayWidth, this.overlayHeight);

		if (this.messageText.lines.length * (getFont().getHeight()) < this.textAreaHeight) {
			int textAreaHeight = this.textAreaHeight;
		}

		setBounds(new Rect2(0, 0, 420, 245));
		// Reads the bounds just set, so setBounds must come first.
		this.frameImage = new NineSliceImage(FontSizes.dialogBackground.getImage(), getBounds().width, getBounds().height, false);
		// Runs last because buildOptions reads owner, buttons and buttonLabels.
		setRootMenu(buildOptions());
	}

	@Override
	public final Panel buildOptions() {
		Panel rootPanel = new Panel();
		rootPanel.setOwner(this);
		rootPanel.setStyle(plainStyle);
		rootPanel.layoutMode = rootLayout;
		rootPanel.setBounds(new Rect2(0, 0, 0, 0));

		if (owner != null) {
			SparseArray privileges = GameData.itemsById;

			TextList tipTextList = new TextList();

			tipTextList.setBounds(new Rect2(0, -200, 600, 500));

			// SparseArray.get looks up keys, not positions. Keys 1 through size() - 1 are read,
			// and key 0 is skipped.
			for (int index = 1; index < privileges.size(); ++index) {
				Notice notice = (Notice) privileges.get(index);
				tipTextList.addEntry("VIP" + notice.id + "级特权", notice.text);
			}

			tipTextList.layoutEntries();
			tipTextList.refresh();
			rootPanel.add(tipTextList);
		}

		this.contentPanel = new Panel();
		this.contentPanel.setName("content");
		this.contentPanel.setStyle(plainStyle);
		this.contentPanel.layoutMode = contentLayout;
		this.contentPanel.setBounds(new Rect2(51, 35, 100, 90));
		this.contentPanel.wrapMode = 1;
		rootPanel.add(this.contentPanel);
		Button2 ok = null;

		// Each button exists only when its bit is set in buttons.
		if ((this.buttons & BUTTON_OK) != 0) {
			ok = new Button2("btnOk", "");
			ok.setImage(this.buttonLabels[(BUTTON_OK - 1) * 2]);
			ok.setListener(new ConfirmOkListener(this));
		}

		Button2 ok1 = null;

		if ((this.buttons & BUTTON_CANCEL) != 0) {
			ok1 = new Button2("btnCancel", "");
			ok1.setImage(this.buttonLabels[(BUTTON_CANCEL - 1) * 2]);
			ok1.setListener(new ConfirmCancelListener(this));
		}

		// A lone OK button is centred on the root panel. With a cancel button as well, OK moves to
		// a quarter of the width, and cancel is placed half a width further right. For a 420-wide
		// panel, OK lands at x 34 and cancel at x 244.
		int okX = rootPanel.getWidth() / 2 - 71;//ok btn x

		// Buttons sit 90px below the root panel's height.
		int buttonY = rootPanel.getHeight() + 90;//ok btn y

		if (ok1 != null) {
			okX = rootPanel.getWidth() / 4 - 71;//ok btn x
		}

		if (ok != null) {
			rootPanel.add(ok, new Rect2(okX, buttonY, 142, 54));
		}

		int cancelX = rootPanel.getWidth() / 2 + okX;

		if (ok1 != null) {
			rootPanel.add(ok1, new Rect2(cancelX, buttonY, 142, 54));
		}

		return rootPanel;
	}
}
