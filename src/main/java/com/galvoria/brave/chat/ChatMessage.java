/*
 * Holds chat messages, each parsed, formatted and laid out when added, then kept in a shared
 * recent-message pool and in per-rank channel lists. add maps a kind to a channel, cuts item link
 * tags out of the text into segments, and works out where each link falls on the wrapped lines. It
 * then inserts the message at the front of the pool and of its rank list under lock; system
 * messages (kind -9) go to AppHolder.queueSpeech instead. tick trims the pool and lists and counts
 * down the flash timer that drawLatest uses to show the newest message in the bottom bar. The
 * static tables are indexed by -(channel + 1), so channels -1 to -9 map to indexes 0 to 8.
 */
package com.galvoria.brave.chat;

import bgn.gogohero1004.dl.R;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.GraphicsState;

import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.ResourceEntry;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.home.HomeMenu;
import com.galvoria.ui.PagedText;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class ChatMessage
{
    /**
     * Ordered newest first: add inserts at index 0 and tick removes from the end. Every access in
     * this class holds lock.
     */
    public static Vector pool = new Vector();
    /**
     * One list for each rank from 1 to 4, stored at rank - 1; messages of rank 0 live only in
     * pool.
     */
    public static Vector[] channelLists = new Vector[4];
    /**
     * Pixel width used for wrapping, for the row arithmetic of link areas in add and for the hit
     * area in drawAt.
     */
    public static int wrapWidth = 380;
    public static int tickCounter = -1;
    public static int ready = 0;
    public static String[] channelFullNames;
    public static String[] channelNames;
    public static int[] channelRanks;
    public static int[] channelColors;
    public static int[] channelShadowColors;
    /**
     * Indexed by rank 0 to 4; add sets the flag for a new message's rank.
     */
    public static boolean[] channelDirty;
    public int channel;
    public int kind;
    public String sender;
    public String targetName;
    public String text;
    public String plainText;
    public int senderId;
    public PagedText textLayout;
    public int color;
    private BitmapImage texture;
    private Rect2 hitArea;
    private static GraphicsState graphicsState;
    public static byte[] lock;
    public static boolean initialized;
    public int shadowColor;
    public boolean pending = true;
    public List segments;
    public int lastIndex = -1;
    public int drawY;
    public int offset = 0;
    public boolean dirty = false;
    /**
     * Number of frames the newest message stays in the bottom bar; add sets it to 400, tick lowers
     * it, and drawLatest fades the message over the last 20.
     */
    private static int flashFrames;
    private static final String sysLabel;
    private static final String privateLabel;
    private static final String secretLabel;
    private static final String sayLabel;

    /**
     * Runs when the class is first used and reads resources through LoongActivity.instance, which
     * must already be set. The rank, colour and shadow tables each have nine entries, one for each
     * channel from -1 to -9.
     */
    static
    {
        for (int i = 0; i < channelLists.length; ++i)
        {
            channelLists[i] = new Vector();
        }

        channelFullNames = LoongActivity.instance.getResources().getStringArray(R.array.Chat_fullChannels);
        channelNames = LoongActivity.instance.getResources().getStringArray(R.array.Chat_channelNames);
        channelRanks = new int[] { 0, 0, 3, 2, 2, 0, 4, 1, 4 };
        channelColors = new int[] { 16777215, 13999484, 65298, 16187136, 16749568, 0, 16776960, 16711794, 16776960 };
        channelShadowColors = new int[] { 4013645, 5187601, 214784, 8669952, 8654592, 0, 0, 5570637, 0 };
        channelDirty = new boolean[5];
        graphicsState = GameUtil.defaultFont;
        // Zero-length array used only as the monitor for pool and the channel lists.
        lock = new byte[0];
        initialized = false;
        flashFrames = 0;
        sysLabel = LoongActivity.instance.getString(R.string.Chat_sys);
        privateLabel = LoongActivity.instance.getString(R.string.Chat_private);
        secretLabel = LoongActivity.instance.getString(R.string.Chat_secretlyTalk);
        sayLabel = LoongActivity.instance.getString(R.string.Chat_say);
    }

    /**
     * Builds the display line; chat adds the bracketed channel name. Example: channel -2 from
     * sender Ann with a sender id other than -1 and text hi gives "[" + channelNames[1] + "] Ann"
     * + sayLabel + ":hi".
     */
    private String buildText(boolean chat)
    {
        int freeParamCount = 0;
        String result = "";

        if (chat)
        {
            result = "[";
        }

        String label;

        if (this.kind == -9)
        {
            if (chat)
            {
                label = sysLabel;
            }
            else
            {
                label = "";
            }

            // This assignment drops the opening bracket, so a system line carries only the system
            // label (when chat is true) or nothing before the text.
            result = label + this.text;
        }
        else
        {
            int index = 0 - (this.channel + 1);

            // Index 7 is channel -8, which add uses for non-negative kinds. The bracket is dropped
            // here too, and the player's own message names the target, followed by a full-width
            // colon.
            if (index == 7)
            {
                result = privateLabel + " ";

                if (this.senderId == GameData.playerData.id)
                {
                    result = result + this.targetName + "：";
                }
                else
                {
                    result = result + this.sender + secretLabel + ":";
                }
            }
            else
            {
                if (chat)
                {
                    result = result + channelNames[index] + "] ";
                }

                // Channel -7 is shown with no sender name, and so also without the say label.
                if (this.channel != -7)
                {
                    result = result + this.sender;
                    ++freeParamCount;
                }
            }

            if (this.senderId != -1 && freeParamCount != 0)
            {
                result = result + sayLabel + ":";
            }

            result = result + this.text;
        }

        return result;
    }

    /**
     * Each call removes at most one message from the pool (when it holds over 100) and one from
     * each channel list (when it holds over 40), so a burst of adds is trimmed over several calls.
     * The removed pool message's texture is recycled when it has one.
     */
    public static void tick()
    {
        ++tickCounter;

        if (flashFrames > 0)
        {
            --flashFrames;
        }

        synchronized (lock)
        {
            ChatMessage message;

            if (pool.size() > 100)
            {
                message = (ChatMessage)pool.remove(pool.size() - 1);
                message.segments = null;

                if (message.texture != null)
                {
                    message.texture.recycle();
                    message.texture = null;
                }
            }

            for (int i = 0; i < channelLists.length; ++i)
            {
                if (channelLists[i].size() > 40)
                {
                    channelLists[i].removeElementAt(channelLists[i].size() - 1);
                }
            }
        }
    }

    /**
     * A negative kind doubles as the channel; a non-negative kind becomes private channel -8.
     * Example: kind 3 from sender 42 gets channel -8, table index 7 and rank 1, so it lands in
     * channelLists[0].
     */
    public static void add(int senderId, String sender, int kind, String targetName, String text)
    {
        int channel;

        if (kind < 0)
        {
            channel = kind;
        }
        else
        {
            channel = -8;
        }

        // Apart from system messages, a message with no sender (id -1) or of kind -11 is forced
        // into channel -7.
        if (kind != -9 && (senderId == -1 || kind == -11))
        {
            channel = -7;
        }

        ChatMessage message = new ChatMessage();
        message.channel = channel;
        message.senderId = senderId;
        message.kind = kind;
        message.sender = sender;
        message.targetName = targetName;
        message.text = text;

        if (kind != -9)
        {
            message.segments = new ArrayList();
            int searchPos = 0;
            String pendingName = "";

            // Collect the "q" link tags and cut them out of the text
            while (true)
            {
                // findTag returns a start and an end position, with a start of -1 when no tag is
                // left; a tag too short to hold a type and an id ends the scan.
                int[] resPosInfo = GameUtil.findTag(text, searchPos);

                if (resPosInfo[0] == -1 || resPosInfo[0] + 3 >= resPosInfo[1])
                {
                    break;
                }

                // The two characters after the start give the tag type; the text from the fourth
                // character after the start up to the end position is the id, or -1 when it is not
                // a number.
                String resChar = text.substring(resPosInfo[0] + 1, resPosInfo[0] + 3);
                ResourceEntry entry = new ResourceEntry();

                try
                {
                    entry.id = Integer.parseInt(text.substring(resPosInfo[0] + 4, resPosInfo[1]));
                }
                catch (NumberFormatException e)
                {
                    entry.id = -1;
                }

                // A tag other than "q" and a digit stays in the text. Its name, with colour tags
                // stripped, is remembered for the next "q" tag. The scan then moves one past it.
                if (!resChar.substring(0, 1).equals("q") || !Character.isDigit(resChar.charAt(1)))
                {
                    entry.level = -1;
                    String tagText = text.substring(resPosInfo[0] + 1, resPosInfo[1]);

                    if (tagText.contains("<c"))
                    {
                        tagText = tagText.replaceAll("</c>", "");
                        pendingName = tagText.replaceAll("<c[a-z0-9A-Z]*>", "");
                    }
                    else
                    {
                        pendingName = tagText;
                    }

                    searchPos = resPosInfo[0] + 1;
                }
                else
                {
                    entry.level = Integer.parseInt(resChar.substring(1, 2));
                    entry.name = pendingName;
                    pendingName = "";
                    message.segments.add(entry);
                    // Removes the whole tag, including the end character, so the scan restarts at
                    // the same start in the shortened text.
                    text = text.substring(0, resPosInfo[0]) + text.substring(resPosInfo[1] + 1);
                    searchPos = resPosInfo[0];
                }
            }

            message.text = text;

            // For every kind except -12 and -13, the local channel now becomes the table index
            // -(channel + 1), which picks the colours below.
            if (kind != -9 && kind != -1)
            {
                if (kind != -12 && kind != -13)
                {
                    channel = 0 - (message.channel + 1);
                }
            }
            else
            {
                channel = 0 - (message.channel + 1);
            }

            message.color = channelColors[channel];
            message.shadowColor = channelShadowColors[channel];
            message.pending = true;
            // plainText is the chat line with colour tags removed and each "#" followed by 0, 1 or
            // 2 and a digit replaced by four spaces, so the pixel offsets below are measured
            // without that markup.
            message.plainText = message.buildText(true).replaceAll("</c>", "");
            message.plainText = message.plainText.replaceAll("<c[a-z0-9A-Z]*>", "");

            message.plainText = message.plainText.replaceAll("#[012][0-9]", "    ");

            // Locate each link in the flattened text and compute its clickable areas
            int linkPos = 0;

            // Entries are matched in order. linkPos carries over from one entry to the next, so
            // each search starts where the previous one stopped. The first entry whose name is not
            // found is left without children, and so is every entry after it.
            for (ResourceEntry entry : (List<ResourceEntry>) message.segments)
            {
                boolean rangeFound = false;

                while (true)
                {
                    int[] range = GameUtil.findTag(message.plainText, linkPos);

                    if (range[0] == -1)
                    {
                        break;
                    }

                    if (!message.plainText.substring(range[0] + 1, range[1]).equals(entry.name))
                    {
                        linkPos++;
                        continue;
                    }

                    // Offsets assume the text breaks exactly every wrapWidth pixels. Example with
                    // wrapWidth 380: an xOffset of 350 and a width of 60 overflow the row, giving
                    // a 30 px piece at x 350 and a 30 px piece at x 0 on the next row; an xOffset
                    // of 500 gives a single area at x 120, one row down.
                    int xOffset = graphicsState.stringWidth(message.plainText.substring(0, range[0]));
                    int width = graphicsState.stringWidth("[" + entry.name + "]");
                    int relativeX = xOffset % wrapWidth;
                    int relativeY = xOffset / wrapWidth * graphicsState.getHeight();

                    if (relativeX + width > wrapWidth)
                    {
                        entry.children = new Rect2[2];
                        entry.children[0] = new Rect2(relativeX, relativeY, wrapWidth - relativeX, graphicsState.getHeight());
                        entry.children[1] = new Rect2(0, relativeY + graphicsState.getHeight(), width + relativeX - wrapWidth, graphicsState.getHeight());
                    }
                    else
                    {
                        entry.children = new Rect2[1];
                        entry.children[0] = new Rect2(relativeX, relativeY, width, graphicsState.getHeight());
                    }

                    rangeFound = true;
                    break;
                }

                if (!rangeFound)
                {
                    break;
                }
            }

            // The layout is built from the chat line with its colour tags, not from plainText.
            message.textLayout = new PagedText(message.buildText(true), wrapWidth, -1, graphicsState);

            synchronized (lock)
            {
                // pending was set to true above, so every parsed message joins the pool and
                // restarts the 400-frame flash.
                if (message.pending)
                {
                    pool.insertElementAt(message, 0);
                    flashFrames = 400;
                }

                int rank = channelRanks[0 - (message.channel + 1)];

                // The player's own private messages leave the dirty flag unchanged; all other
                // messages mark their rank.
                if (message.channel != -8 || message.senderId != GameData.playerData.id)
                {
                    channelDirty[rank] = true;
                }

                // Messages of rank 0, such as those on channels -1 and -2, are not added to any
                // channel list.
                if (rank > 0)
                {
                    channelLists[rank - 1].insertElementAt(message, 0);
                }
            }
        }
        else
        {
            // System messages are never stored: their text, with no label, goes to the speech
            // queue in the colour for channel -9.
            channel = 0 - (message.channel + 1);
            AppHolder.queueSpeech(message.buildText(false), channelColors[channel], message.kind == -9);
        }
    }

    public static void drawLatest(Canvas2 canvas)
    {
        // Draws only while the current scene is the loading scene and no dialog is open.
        if (Scene.getCurrentScene() == Scene.getLoadingScene() && Tracker.getHandler().getActiveDialog() == null)
        {
            canvas.drawImage(FontSizes.chatBarBackground, 240, 800 - HomeMenu.bottomBarHeight, 33);
            canvas.drawImage(FontSizes.chatBarIcon, 0, 800 - HomeMenu.bottomBarHeight + 5, 36);

            synchronized (lock)
            {
                if (pool.size() >= 0)
                {
                    if (flashFrames <= 0)
                    {
                        return;
                    }

                    // The paint's alpha, the clip and the font are changed for the newest message
                    // and restored afterwards.
                    int alpha = canvas.getPaint().getAlpha();
                    int fadeAlpha;

                    // Example: with 10 frames left, alpha is 10 * 255 / 20 = 127.
                    if (flashFrames <= 20)
                    {
                        fadeAlpha = (int)((float)(flashFrames * 255) / 20.0F);
                    }
                    else
                    {
                        fadeAlpha = 255;
                    }

                    canvas.getPaint().setAlpha(fadeAlpha);
                    ChatMessage latest = (ChatMessage)pool.elementAt(0);
                    canvas.setClip(30, 703, 400, 26);
                    canvas.setFont(GameUtil.tipFont);
                    latest.textLayout.draw(canvas, 30, 705, latest.color, latest.shadowColor, UiPainter.modeNormal);
                    canvas.setFont(graphicsState);
                    canvas.setClip(0, 0, 480, 800);
                    canvas.getPaint().setAlpha(alpha);
                }
            }
        }
    }

    /**
     * Records where the message was drawn; hitTest uses this area until the next drawAt and
     * returns false before the first one.
     */
    public final void drawAt(Canvas2 canvas, int y)
    {
        canvas.setFont(graphicsState);
        this.drawY = y;
        textLayout.draw(canvas, 50, y, color, shadowColor, UiPainter.modeNormal);
        hitArea = new Rect2(50, y, wrapWidth, textLayout.getContentHeight());
    }

    public final boolean hitTest(int x, int y)
    {
        return hitArea == null ? false : hitArea.contains(x, y);
    }

    public final int getHeight()
    {
        return textLayout.getContentHeight();
    }

    @Override
    public final String toString()
    {
        return this.buildText(true);
    }

    /** The message list and its lock under the names ChatPanel reads (set after the static block). */
    public static final Vector messages = pool;
    /**
     * lock is never reassigned in this class, so LOCK and lock are the same monitor.
     */
    public static final byte[] LOCK = lock;

    /**
     * Alias of hitTest.
     */
    public final boolean contains(int x, int y)
    {
        return this.hitTest(x, y);
    }

    /**
     * Alias of drawAt, which also refreshes the hit area.
     */
    public final void paint(Canvas2 canvas, int y)
    {
        this.drawAt(canvas, y);
    }
}
