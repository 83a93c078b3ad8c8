/*
 * Feeds the recruit list its rows straight from screen.companions, so the list shows whatever the
 * screen holds at that moment; every per-row text, image and parameter hook returns null or 0,
 * leaving only the item itself and a fixed width of 434.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.dragonball.ListModel;
import com.galvoria.brave.sprite.Image;

final class CompanionListModel extends ListModel {
	final RecruitScreen screen;

	CompanionListModel(RecruitScreen screen) {
		this.screen = screen;
	}

	@Override
	public final int getFlag(int id) {
		return 0;
	}

	@Override
	public final String getExtra(int id) {
		return null;
	}

	@Override
	public final int getMaxIndex() {
		// An empty companions vector gives -1, so there is no valid row index.
		return screen.companions.size() - 1;
	}

	@Override
	public final Object getItem(int id) {
		return screen.companions.elementAt(id);
	}

	@Override
	public final int getWidth() {
		return 434;
	}

	@Override
	public final String getNote(int id) {
		return null;
	}

	@Override
	public final String getTitle(int id) {
		return null;
	}

	@Override
	public final String getTip(int id) {
		return null;
	}

	@Override
	public final String getSubtitle(int id) {
		return null;
	}

	@Override
	public final String getHint(int id) {
		return null;
	}

	@Override
	public final Image getInfo(int id) {
		return null;
	}

	@Override
	public final Object[] getParams(int id) {
		return null;
	}

	@Override
	public final Object[] getArgs(int id) {
		return null;
	}
}
