/*
 * Contract for things that report a title, draw themselves at a point with an anchor value, and
 * build an InfoPanel for a given actor.
 */
package com.mibetra.brave.ui;

import com.galvoria.brave.chat.Actor;

import app.graphics.Canvas2;

public interface Widget {
	InfoPanel createView(Actor actor);

	String getTitle();

	void draw(Canvas2 g, int x, int y, int anchor);
}
