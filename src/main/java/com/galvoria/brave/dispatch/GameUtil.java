package com.galvoria.brave.dispatch;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.Vibrator;
import android.view.View;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.Display;
import app.graphics.GraphicsState;
import app.port.io.HttpLink;

import bgn.gogohero1004.dl.R;

import com.galvoria.brave.AppHolder;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.net.PacketBuffer;
import com.galvoria.brave.net.PacketConnection;
import com.galvoria.brave.net.ServerConnection;
import com.galvoria.brave.protocol.MessageIds;
import com.galvoria.brave.script.ScriptVm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

/**
 * The static hub of the client: texts, fonts and layout metrics, key and touch state, number and
 * time helpers, and the server connection with the queue of received packets.
 * <p>
 * An instance is the task that opens a connection on its own thread:
 * {@code new Thread(new GameUtil(address, mode, quiet, vm)).start()} for a {@code socket://}
 * address, or {@code new Thread(new GameUtil(url, vm, keep)).start()} for an HTTP fetch into
 * {@link #responseData}. A given script VM is resumed with 1 on success and 0 on failure.
 */
public final class GameUtil implements Runnable {

    // ---- fonts (pixel sizes on the 480x800 screen) ----

    private static final int NORMAL = 20;
    private static final int SMALL = NORMAL - 4;
    private static final int TEXT = NORMAL - 2;
    private static final int TITLE = NORMAL + 2;

    /** The main UI font: menus, side buttons, script text. */
    public static final GraphicsState font = new GraphicsState(null, NORMAL);
    /** The font each frame starts with, and the one text fields and bubbles use. */
    public static final GraphicsState defaultFont = new GraphicsState(null, NORMAL);
    /** Body text of item and reward panels. */
    public static final GraphicsState textFont = new GraphicsState(null, TEXT);
    public static final GraphicsState titleFont = new GraphicsState(null, TITLE);
    public static final GraphicsState subTitleFont = new GraphicsState(null, NORMAL);
    public static final GraphicsState smallFont = new GraphicsState(null, SMALL);
    public static final GraphicsState midFont = new GraphicsState(null, TEXT);
    public static final GraphicsState numberFont = new GraphicsState(null, TEXT);
    public static final GraphicsState labelFont = new GraphicsState(null, TEXT);
    public static final GraphicsState labelState = new GraphicsState(null, TEXT);
    public static final GraphicsState buttonFont = new GraphicsState(null, NORMAL);
    public static final GraphicsState inputFont = new GraphicsState(null, NORMAL);
    public static final GraphicsState tipFont = new GraphicsState(null, TEXT);
    public static final GraphicsState tipTextState = new GraphicsState(null, TEXT);
    public static final GraphicsState textColor = new GraphicsState(null, TEXT);
    public static final GraphicsState statusFont = new GraphicsState(null, NORMAL);
    public static final GraphicsState messageFont = new GraphicsState(null, NORMAL);
    public static final GraphicsState hintFont = new GraphicsState(null, TEXT);
    public static final GraphicsState highlightFont = new GraphicsState(null, NORMAL);
    /** The font FadingText wraps its scrolling lines with. */
    public static final GraphicsState wrapFont = new GraphicsState(null, NORMAL);
    /** The font FadingText measures its fading characters with. */
    public static final GraphicsState fadeFont = new GraphicsState(null, NORMAL);
    public static final GraphicsState fontSmall = new GraphicsState(null, SMALL);
    public static final GraphicsState fontNormal = new GraphicsState(null, TEXT);
    public static final GraphicsState fontTitle = new GraphicsState(null, TITLE);
    public static final GraphicsState fontLarge = new GraphicsState(null, TITLE + 4);
    /** Text styles of the camp screen. */
    public static final GraphicsState normalStyle = new GraphicsState(null, NORMAL);
    public static final GraphicsState currencyStyle = new GraphicsState(null, TEXT);
    public static final GraphicsState scoreStyle = new GraphicsState(null, TITLE);
    public static final GraphicsState noticeStyle = new GraphicsState(null, TEXT);
    /** The font ItemManager sizes its reward panel with. */
    public static final GraphicsState measurer = textFont;
    /** The paint of the lottery page's coin line. */
    public static final Paint statusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // ---- layout metrics, all derived from the main font ----

    public static final int fontHeight = font.getHeight();
    public static final int lineHeight = fontHeight + 4;
    /** Height of the title box over a grid menu. */
    public static final int titleHeight = lineHeight + 8;
    /** Height of a panel's title bar. */
    public static final int titleBarHeight = lineHeight + 16;
    public static final int defaultRowHeight = lineHeight;
    /** Side of an item cell; ItemManager puts three in a row. */
    public static final int cellSize = 2 * lineHeight;
    /** Side of the up and down marks of a side button. */
    public static final int verticalMarkSize = fontHeight >> 1;
    /** Pixels a text line is lifted from the y it is drawn at. */
    public static final int textOffsetY = 2;

    /** Left and top of the 480x800 view on the screen, set by {@link #initView}. */
    public static int originX;
    public static int originY;
    /** Width of the view, set by {@link #initView}. */
    public static int viewWidth = 480;
    /** The canvas of the frame being drawn. */
    public static Canvas2 currentGraphics;
    public static View view;
    public static Display display = new Display();
    public static BitmapImage screenImage;

    // ---- input ----

    /** One bit per key index (0 up, 1 down, 2 left, 3 right, 4 fire, ...). */
    public static long keyState;
    public static long lastKeyState;
    public static long pointerState;
    public static long lastPointerState;
    public static int touchX = -1;
    public static int touchY = -1;
    /** Set by a script to drop the current touch the next time the top layer is shown. */
    public static boolean touchReset;
    public static boolean backPressed;
    /** While false, presses made by touch controls ({@link #pressKey}) are ignored. */
    public static boolean touchEnabled = true;
    /** Timer intervals in milliseconds the script VM starts with. */
    public static long[] timers;

    // ---- client details the scripts ask for ----

    public static String clientVersion;
    public static String channel;
    public static String modelVersion = Build.MODEL;
    public static String osName = "Android " + Build.VERSION.RELEASE;
    public static String textMessage;

    // ---- network ----

    /** The open server connection, null while not connected. */
    public static volatile PacketConnection connection;
    /** The address of the last game server connection attempt; {@link #connect} reopens it. */
    public static String serverUrl;
    /** Received packets; the game thread takes them all each frame. */
    public static final Vector<PacketBuffer> packetQueue = new Vector<PacketBuffer>();
    /** Requests (group << 8 | number) whose replies are not waited for. */
    public static int[] validIds = MessageIds.validIds;
    /** The body of the last HTTP fetch, until a script takes it. */
    public static byte[] responseData;
    public static boolean quitRequested;

    private static volatile boolean connecting;
    private static final long startTime = System.currentTimeMillis();
    private static final Random randomizer = new Random();

    static {
        statusPaint.setColor(0xFFFFFFFF);
        statusPaint.setTextSize(NORMAL);
    }

    private final String address;
    private final int mode;
    private final boolean flag;
    private final boolean http;
    private final ScriptVm vm;

    /**
     * A task that opens a game server connection. Mode 0 drops the open connection first (another
     * server, or a reconnect); mode 1 keeps an open one. With quiet false a failure brings up the
     * connection-lost screen.
     */
    public GameUtil(String address, int mode, boolean quiet, ScriptVm vm) {
        this.address = address;
        this.mode = mode;
        this.flag = quiet;
        this.http = false;
        this.vm = vm;
    }

    /**
     * A task that fetches an HTTP URL; with keep true the body is left in {@link #responseData}.
     */
    public GameUtil(String url, ScriptVm vm, boolean keep) {
        this.address = url;
        this.mode = 0;
        this.flag = keep;
        this.http = true;
        this.vm = vm;
    }

    @Override
    public void run() {
        int result = 0;
        connecting = true;
        try {
            if (this.http) {
                byte[] data = fetch(this.address);
                if (this.flag) {
                    responseData = data;
                }
            } else {
                // One task at a time: a task that finds no connection while another opens one
                // would open a second.
                synchronized (GameUtil.class) {
                    serverUrl = this.address;
                    if (this.mode == 0) {
                        disconnect();
                    }
                    if (connection == null) {
                        open(this.address);
                    }
                }
            }
            result = 1;
        } catch (Exception e) {
            e.printStackTrace();
            if (!this.http && !this.flag) {
                showConnectionLost();
            }
        } finally {
            connecting = false;
        }
        if (this.vm != null) {
            this.vm.resume(result);
        }
    }

    private static byte[] fetch(String url) throws IOException {
        HttpLink link = (HttpLink) PacketBuffer.connect(url);
        try {
            InputStream in = link.openInput();
            try {
                return readAll(in);
            } finally {
                in.close();
            }
        } finally {
            link.close();
        }
    }

    private static void open(String address) throws IOException {
        ServerConnection c = new ServerConnection(address);
        connection = c;
        c.start();
    }

    /**
     * Opens the connection to {@link #serverUrl} on the calling thread. Throws if it fails.
     */
    public static void connect() throws IOException {
        open(serverUrl);
    }

    /** Closes the open connection, if any. */
    public static synchronized void disconnect() {
        PacketConnection c = connection;
        connection = null;
        if (c != null) {
            c.close();
        }
    }

    /** True while a connection task is opening its connection or fetching its URL. */
    public static boolean isBusy() {
        return connecting;
    }

    /**
     * Queues a forced return to the login screen (-1.-2) for the game thread, which then
     * reconnects.
     */
    public static void showConnectionLost() {
        PacketBuffer pb = new PacketBuffer((byte) -1, (byte) -2);
        pb.compressed = false;
        pb.unpack();
        handlePacket(pb);
    }

    /** Hands a received packet to the game thread. */
    public static void handlePacket(PacketBuffer packet) {
        packetQueue.addElement(packet);
    }

    /** Milliseconds since the client started. */
    public static int currentTime() {
        return (int) (System.currentTimeMillis() - startTime);
    }

    /**
     * Sends a packet on the open connection. Returns its sequence number; while no connection is
     * open (as while one still opens) the packet waits in the send queue and goes out on the next.
     */
    public static int sendPacket(PacketBuffer packet) {
        PacketConnection c = connection;
        if (c == null) {
            return ServerConnection.enqueue(packet);
        }
        return c.send(packet);
    }

    /** Sends a packet holding one int. */
    public static int sendPacket(byte group, byte number, int value) {
        PacketBuffer packet = new PacketBuffer(group, number);
        try {
            packet.writeInt(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sendPacket(packet);
    }

    public static void send(PacketBuffer packet) {
        sendPacket(packet);
    }

    public static void send(byte group, byte number, int value) {
        sendPacket(group, number, value);
    }

    /**
     * Sends a request whose payload is the given values in order: a Byte as one byte, any other
     * number as an int.
     */
    public static void sendRequest(byte group, byte number, Object... values) {
        PacketBuffer packet = new PacketBuffer(group, number);
        try {
            for (int i = 0; i < values.length; i++) {
                if (values[i] instanceof Byte) {
                    packet.writeByte(((Byte) values[i]).byteValue());
                } else {
                    packet.writeInt(((Number) values[i]).intValue());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        sendPacket(packet);
    }

    public static void sendCommand(byte group, byte number, Object... values) {
        sendRequest(group, number, values);
    }

    public static void sendRewardClaim(byte group, byte number, Object... values) {
        sendRequest(group, number, values);
    }

    public static void recordAction(byte group, byte number, Object... values) {
        sendRequest(group, number, values);
    }

    public static void openPanel(byte group, byte number, Object... values) {
        sendRequest(group, number, values);
    }

    public static void openScreen(byte group, byte number, Object... values) {
        sendRequest(group, number, values);
    }

    // ---- texts ----

    /**
     * The string resource with its format arguments (%s, %1$s) filled in.
     */
    public static String getString(int id, String... args) {
        if (args.length == 0) {
            return LoongActivity.instance.getString(id);
        }
        return LoongActivity.instance.getString(id, (Object[]) args);
    }

    public static String getText(int id, String... args) {
        return getString(id, args);
    }

    public static String formatString(int id, String... args) {
        return getString(id, args);
    }

    /**
     * The string resource named by the key, or the key itself when there is none.
     */
    public static String translate(String key) {
        try {
            return LoongActivity.instance.getString(R.string.class.getField(key).getInt(null));
        } catch (Exception e) {
            return key;
        }
    }

    /** Wraps the text in the colour markup PagedText and ChatMessage draw: {@code <cRRGGBB>text</c>}. */
    public static String colorize(String text, int color) {
        String hex = Integer.toHexString(color & 0xFFFFFF);
        while (hex.length() < 6) {
            hex = "0" + hex;
        }
        return "<c" + hex + ">" + text + "</c>";
    }

    public static String colorText(String text, int color) {
        return colorize(text, color);
    }

    public static String formatText(String text, int color) {
        return colorize(text, color);
    }

    /**
     * The next "[...]" tag at or after from: the indexes of its '[' and ']', or {-1, -1}.
     */
    public static int[] findTag(String text, int from) {
        int start = text.indexOf('[', from);
        int end = start == -1 ? -1 : text.indexOf(']', start + 1);
        if (end == -1) {
            return new int[] { -1, -1 };
        }
        return new int[] { start, end };
    }

    public static int[] findLinkRange(String text, int from) {
        return findTag(text, from);
    }

    /** Splits at every occurrence of the separator; empty pieces are kept. */
    public static String[] split(String text, String separator) {
        Vector<String> parts = new Vector<String>();
        int start = 0;
        int index;
        while ((index = text.indexOf(separator, start)) != -1) {
            parts.addElement(text.substring(start, index));
            start = index + separator.length();
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * Breaks the text into lines no wider than width in the font, at '\n' and between
     * characters. An empty text or a trailing '\n' gives an empty last line.
     */
    public static String[] wrapText(String text, int width, GraphicsState font) {
        Vector<String> lines = new Vector<String>();
        StringBuilder line = new StringBuilder();
        int lineWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.addElement(line.toString());
                line.setLength(0);
                lineWidth = 0;
                continue;
            }
            int w = font.charWidth(c);
            if (lineWidth + w > width && line.length() > 0) {
                lines.addElement(line.toString());
                line.setLength(0);
                lineWidth = 0;
            }
            line.append(c);
            lineWidth += w;
        }
        lines.addElement(line.toString());
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    // ---- numbers and time ----

    /** Amounts of 100000 and more are shortened to thousands (K) or millions (M). */
    public static String formatNumber(long value) {
        long size = Math.abs(value);
        if (size < 100000L) {
            return String.valueOf(value);
        }
        if (size < 100000000L) {
            return (value / 1000L) + "K";
        }
        return (value / 1000000L) + "M";
    }

    public static String formatCoins(long value) {
        return formatNumber(value);
    }

    public static String formatAmount(long value) {
        return formatNumber(value);
    }

    public static String formatCount(long value) {
        return formatNumber(value);
    }

    /** Seconds as a "hh:mm:ss" countdown; a negative time shows as zero. */
    public static String formatTime(long seconds) {
        if (seconds < 0L) {
            seconds = 0L;
        }
        return twoDigits(seconds / 3600L) + ":" + twoDigits(seconds / 60L % 60L) + ":"
                + twoDigits(seconds % 60L);
    }

    /** Seconds as hours and minutes, e.g. "2h05m", or "35m" under an hour. */
    public static String formatDuration(long seconds) {
        long minutes = seconds / 60L;
        if (minutes < 60L) {
            return minutes + "m";
        }
        return (minutes / 60L) + "h" + twoDigits(minutes % 60L) + "m";
    }

    /** A timestamp in seconds as a local "yyyy-MM-dd HH:mm" date. */
    public static String formatDate(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000L));
    }

    private static String twoDigits(long value) {
        return value < 10L ? "0" + value : String.valueOf(value);
    }

    /** The step an animated counter moves by this frame: about a tenth of what is left. */
    public static int countStep(int remaining) {
        return remaining / 10 + 1;
    }

    /** A random int from min to max, both included. */
    public static int random(int min, int max) {
        return min + randomizer.nextInt(max - min + 1);
    }

    public static int randomInRange(int min, int max) {
        return random(min, max);
    }

    /** The index of value in values, or -1. */
    public static int indexOf(int value, int[] values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }

    // ---- input ----

    /** Whether the key's bit is set; with consume the bit is cleared. */
    public static boolean isKeyPressed(int key, boolean consume) {
        long bit = 1L << key;
        boolean pressed = (keyState & bit) != 0L;
        if (pressed && consume) {
            keyState &= ~bit;
        }
        return pressed;
    }

    /** A key press made by a touch control. */
    public static void pressKey(int key) {
        if (touchEnabled) {
            keyState |= 1L << key;
        }
    }

    public static void clearKey(int key) {
        keyState &= ~(1L << key);
    }

    /** The lowest pressed key index, or -1. */
    public static int getKeyCode() {
        return keyState == 0L ? -1 : Long.numberOfTrailingZeros(keyState);
    }

    public static void clearInput() {
        keyState = 0L;
        pointerState = 0L;
        backPressed = false;
    }

    /** Drops pending input and ignores touch controls until touch is enabled again. */
    public static void disableInput() {
        clearInput();
        touchEnabled = false;
    }

    public static void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public static void setTimers(long[] intervals) {
        timers = intervals;
    }

    /**
     * Called while the top UI layer is visible: carries out a touch reset a script asked for.
     */
    public static void onLayerShown() {
        if (touchReset) {
            touchReset = false;
            touchX = -1;
            touchY = -1;
            pointerState = 0L;
        }
    }

    // ---- screen ----

    /**
     * Places the 480x800 view at x, y with the given width, and takes the client details the
     * scripts ask for from GameData, which has loaded them by then.
     */
    public static void initView(int x, int y, int width) {
        originX = x;
        originY = y;
        viewWidth = width;
        view = AppHolder.instance;
        clientVersion = GameData.versionName;
        channel = GameData.channelCode;
    }

    /** Moves what is drawn next by one step of a screen shake. */
    public static void applyShake(Canvas2 canvas, int dx, int dy) {
        canvas.translate(dx, dy);
    }

    public static void vibrate(long[] pattern) {
        Vibrator vibrator = (Vibrator) LoongActivity.instance.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, -1);
    }
}
