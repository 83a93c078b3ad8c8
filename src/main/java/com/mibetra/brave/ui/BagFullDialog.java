/*
 * Builds a fixed-size modal notice: a full-width backdrop bitmap of one repeated color, a message
 * wrapped at 400 pixels from the lottery_bagfull string resource, a nine-slice frame matching the
 * 420x245 bounds, and a root panel holding a content panel and one confirm button. That button's
 * PlayerDetailClickListener closes this dialog and then opens the player detail window.
 */
package com.mibetra.brave.ui;

import app.graphics.BitmapImage;
import app.graphics.NineSliceImage;
import bgn.gogohero1004.dl.R;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.Panel;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.ui.PagedText;

public final class BagFullDialog extends BaseDialog {

	public BagFullDialog() {
		background = null;
		height = 800;

		buttonLabels = new String[] {
				"btn_pop_sure", "btn_pop_sure_pressed",
				"btn_pop_cancel", "btn_pop_cancel_pressed" };

		// The backdrop has one pixel for each cell of the inherited width by the 800-pixel height
		// set above, and every pixel gets the same constant value.
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = 0xa0000000;

		this.messageText = new PagedText(GameUtil.getString(R.string.lottery_bagfull, new String[] {}),
				400, 0xffffffff);

		background = BitmapImage.fromPixels(pixels, width, height);

		int contentHeight = messageText.lines.length * getFont().getLineHeight();
		if (contentHeight < this.textAreaHeight)
			contentHeight = this.textAreaHeight;

		// Bounds must be set before the frame image, which takes its 420x245 size from
		// getBounds().
		this.setBounds(new Rect2(0, 0, 420, 245));

		frameImage = new NineSliceImage(FontSizes.BACKGROUND_IMAGE.getBitmap(), getBounds().width, getBounds().height, false);
		Panel menu = new Panel();
		menu.setOwner(this);
		menu.setFlags(FLAG_DEFAULT);
		menu.background = IMAGE_FRAME;
		menu.setBounds(new Rect2(0, 0, 0, 0));

		contentPanel = new Panel();
		contentPanel.setName("content");
		contentPanel.setFlags(FLAG_DEFAULT);
		contentPanel.background = IMAGE_CONTENT;
		contentPanel.setBounds(new Rect2(51, 35, 330, 130));
		contentPanel.layoutMode = 1;
		menu.addChild(contentPanel);

		Button2 okButton = new Button2("btnOk", "");
		// The button takes the normal image of the BUTTON_OK pair, "btn_pop_sure".
		okButton.setSkin(buttonLabels[(BUTTON_OK - 1) * 2]);
		okButton.setListener(new PlayerDetailClickListener(this));

		// 71 is half the 142-pixel button width, so x centers the button on the menu's midline; y
		// leaves 16 pixels below the 54-pixel-high button.
		int x = (menu.getWidth() / 2) - 71;
		int y = menu.getHeight() - 70;
		menu.addChild(okButton, new Rect2(x, y, 142, 54));

		this.setRootMenu(menu);
	}

}
