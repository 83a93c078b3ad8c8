/*
 * Runs a script-driven UI panel: the constructor decompresses the given bytes into a ScriptVm
 * bound to this panel, and the lifecycle methods call numbered script functions (show 0, commit 1,
 * cancel 2, hide 3, draw 4, release 5). draw sets the clip from the flag set by setClipped and,
 * for a non-fullscreen panel with a background, paints a striped full-screen backdrop before the
 * script draws. finish sets closed, after which draw, cancel, commit and hide do nothing; release
 * still runs function 5 and then drops the VM. The one-line methods at the end only forward to the
 * setters above.
 */
package com.galvoria.brave.dialog;

import app.graphics.Canvas2;

import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.net.Decompressor;
import com.galvoria.brave.sprite.AnimLoader;
import com.galvoria.brave.script.ScriptVm;
import com.galvoria.ui.GridMenu;

import java.io.IOException;
import java.util.Vector;

public final class Message2
{
	public static int[] lengths = {0, 2, 3, 2};
	public static long startTime = 0L;

	public static int count;


	public static void init()
	{

	}

	public static void reset()
	{
	}

	public static void pause()
	{
	}

	public static void resume()
	{
	}

	public static void insertSupport()
	{
	}

	public static void refresh()
	{
	}

	public static void updateItems()
	{
	}

	/** 4 while a draw (script function 4) runs, else -1; profileTime then adds up its time. */
	public static int profileMode = -1;

	public static long profileTime;

	private boolean visible;

	private int baseX;

	private int baseY;

	private int width;

	private int height;

	private int messageId;

	private int offsetY;

	private boolean closed;

	private DialogUtils owner;

	private boolean fullscreen;

	private boolean background;

	private boolean bordered;

	private int textTop = GameUtil.fontHeight + 6;

	private boolean enabled = true;

	private boolean showing2 = true;

	public byte state = 0;

	private boolean dirty = true;

	public String name;

	private ScriptVm packetWriter;

	public GridMenu widget;

	/**
	 * Any IOException from Decompressor.decompress propagates; the VM is constructed with this
	 * panel before the decompressed script is loaded into it.
	 */
	public Message2(String id, byte[] rawScripts) throws IOException
	{
		this.name = id;
		this.packetWriter = new ScriptVm(this);

		byte[] script = Decompressor.decompress(rawScripts);
		this.packetWriter.load(script);
	}

	public final void cancel()
	{
		if (packetWriter != null && !closed)
		{
			packetWriter.execute(2);
		}
	}

	/**
	 * Offsets of 0 or less clamp to 0. A spacing of 0 or less is derived from the current width,
	 * so setBounds should run first: with width 400, offset 30 and spacing 0, messageId becomes 30
	 * and offsetY 400 - 30 - 20 = 350.
	 */
	public final void setOffset(int offset, int spacing)
	{
		if (offset <= 0)
		{
			this.messageId = 0;
		}
		else
		{
			this.messageId = offset;
		}

		if (spacing <= 0)
		{
			this.offsetY = width - this.messageId - 20;
		}
		else
		{
			this.offsetY = spacing;
		}
	}

	/**
	 * x and y are relative to the GameUtil origin; with originX 10 and x 5, baseX is 15.
	 */
	public final void setBounds(int x, int y, int width, int height)
	{
		this.baseX = GameUtil.originX + x;
		this.baseY = GameUtil.originY + y;
		this.width = width;
		this.height = height;
	}

	public final void draw(Canvas2 g)
	{
		// Tracker.enabled is static, so while it is set no panel draws at all, closed or not.
		if (closed || Tracker.enabled)
		{
			return;
		}

		// visible is the flag set by setClipped: true clips to this panel's bounds, false to the
		// whole 480x800 screen.
		if (visible)
		{
			g.setClip(baseX, baseY, width, height);
		}
		else
		{
			g.setClip(0, 0, 480, 800);
		}

		if (!fullscreen && background)
		{
			// striped background, alternating colour per row
			for (int y = 0; y < 800; y++)
			{
				if ((y & 1) == 0)
				{
					g.setColor(0x3B8AD3);
				}
				else
				{
					g.setColor(0x2A7CD1);
				}
				g.fillRect(0, y, 480,
					1);
			}

			// The layered frame is drawn after the stripes, so it lies on top of them across the
			// whole screen.
			UiPainter.drawLayeredFrame(g, 0, 0,
									   480,
									   800,
									   0x10001F);
		}

		// The clip is set again so script function 4 starts with the same bounds-or-screen clip,
		// whatever the background step left behind.
		if (visible)
		{
			g.setClip(baseX, baseY, width, height);
		}
		else
		{
			g.setClip(0, 0, 480, 800);
		}

		if (packetWriter != null)
		{
			this.packetWriter.execute(4);
		}
	}

	public final void setEnabled(boolean enable)
	{
		this.enabled = enable;
	}

	/**
	 * state returns to 0 only for a panel without an owner; the widget is closed before script
	 * function 3 runs.
	 */
	public final void hide()
	{
		if (!closed)
		{
			if (owner == null)
			{
				state = 0;
			}

			if (widget != null)
			{
				widget.close();
			}

			if (packetWriter != null)
			{
				this.packetWriter.execute(3);
			}
		}
	}

	public final void setBackground(boolean show)
	{
		this.background = show;
	}

	public final void commit()
	{
		// Script function 1 runs only while the panel is dirty, not closed and still holds a VM.
		if (dirty && !closed && packetWriter != null)
		{
			this.packetWriter.execute(1);
		}
	}

	public final void setBordered(boolean border)
	{
		this.bordered = border;
	}

	/**
	 * Function 5 runs even after finish; nulling the field makes later cancel, commit, hide and
	 * draw skip the script.
	 */
	public final void release()
	{
		if (packetWriter != null)
		{
			this.packetWriter.execute(5);
			this.packetWriter.release();
			this.packetWriter = null;
		}
	}

	public final void setVisible(boolean vis)
	{
		this.showing2 = vis;
	}

	public final void show()
	{
		// Unlike the other script calls this has no null check, so it must not be called after
		// release.
		this.packetWriter.execute(0);
	}

	public final void setClipped(boolean clip)
	{
		this.visible = clip;
	}

	/**
	 * Nothing in this class clears closed again, so a finished panel stays closed.
	 */
	public final void finish()
	{
		this.closed = true;
		if (!fullscreen)
		{
			AnimLoader.unload("/uiBg.png");
		}
	}

	public final boolean isClosed()
	{
		return this.closed;
	}

	/**
	 * The result is whatever UiPainter.getDefaultRect() returns; baseX and baseY do not enter it.
	 */
	public final int[] getSize()
	{
		int left = baseX;
		int top = baseY;

		return UiPainter.getDefaultRect();
	}

	public final boolean isFullscreen()
	{
		return fullscreen;
	}

	/**
	 * Reports the flag from setVisible; draw chooses its clip from the flag that isClipped
	 * reports.
	 */
	public final boolean isVisible()
	{
		return showing2;
	}

	public final boolean isClipped()
	{
		return visible;
	}

	/** The support panel's items and their count, which scripts read. */
	public int supportCount;

	private final Vector supportItems = new Vector();

	/**
	 * Returns the live Vector, so callers' additions and removals change the panel's own list.
	 */
	public final Vector getSupportItems()
	{
		return supportItems;
	}

	// Other names that callers use for the members above.
	public final void close() { finish(); }
	public final void update() { commit(); }
	public final void scrollTo(int x, int y, int width, int height) { setBounds(x, y, width, height); }
	public final void resetScroll(int offset, int spacing) { setOffset(offset, spacing); }
	public final void setChargeEnabled(boolean enable) { setEnabled(enable); }
	public final void setPanelVisible(boolean show) { setBackground(show); }
	public final void setMenuVisible(boolean vis) { setVisible(vis); }
	public final void setHeaderVisible(boolean border) { setBordered(border); }
	public final void setFooterVisible(boolean clip) { setClipped(clip); }

}
