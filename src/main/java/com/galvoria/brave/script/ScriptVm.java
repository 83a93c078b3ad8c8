/*
 * Interprets compiled script bytecode that drives the game's UI and logic. load parses an image
 * into a function table, shared code bytes, constant strings and a name-to-function map, then
 * sizes the globals and stack and resets the heap. execute starts an entry function on a fresh
 * frame, while callScript pushes arguments through invoke; both reach run, whose native-call
 * opcode dispatches to runNativeCall or runExtendedCall. Values are ints, and objects travel as
 * tagged references into the string table, 32 rotating temporary heap slots or free-list slots.
 * Native 381 pauses a run into savedState; resume plus execute(3) continues it.
 */
package com.galvoria.brave.script;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.Display;
import app.graphics.Event;
import app.graphics.EventHandler;
import app.graphics.GraphicsState;
import app.prefs.SettingsStore;
import app.res.drawable.DrawableIds;
import app.res.drawable.SoundIds;
import app.sound.SoundManager;

import bgn.gogohero1004.dl.R;

import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.config.GameConfig;
import com.mibetra.brave.scene.FateBagPanel;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.BattleBuffDialog;
import com.mibetra.brave.ui.ConfirmDialog;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.ListPopup;
import com.mibetra.brave.ui.LoadingUI;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.GridCell;
import com.mibetra.brave.ui.dragonball.ItemSlot;
import com.mibetra.brave.ui.dragonball.ItemSlotPanel;
import com.mibetra.brave.ui.dragonball.PositionedGrid;
import com.mibetra.brave.ui.dragonball.ScrollBar;
import com.mibetra.brave.ui.dragonball.ScrollGrid;
import com.mibetra.brave.ui.dragonball.ScrollTextPanel;
import com.mibetra.brave.ui.dragonball.SwitchWidget;
import com.mibetra.brave.ui.dragonball.TaskPanel;
import com.mibetra.brave.ui.dragonball.TeamLayout;
import com.mibetra.brave.ui.dragonball.TextPairWidget;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.mibetra.brave.ui.dragonball.UnitView;
import com.mibetra.brave.ui.dragonball.Widget;
import com.galvoria.android.sensor.SensorListener;
import com.galvoria.android.ui.ChatUI;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.AreaManager;
import com.galvoria.brave.BattleScene;
import com.galvoria.brave.ItemManager;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.PackageDownloader;
import com.galvoria.brave.sprite.AnimData;
import com.galvoria.brave.sprite.AnimLoader;
import com.galvoria.brave.sprite.Animation2;
import com.galvoria.brave.sprite.Image;
import com.galvoria.brave.anim.SpriteSheet;
import com.galvoria.brave.dialog.Message2;
import com.galvoria.brave.dispatch.BagExtendInfo;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Notice;
import com.galvoria.brave.dispatch.ResourcePack;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.dispatch.ValueStore;
import com.galvoria.brave.dispatch.VipLevelInfo;
import com.galvoria.brave.chat.Actor;
import com.galvoria.brave.chat.BattleUnit;
import com.galvoria.brave.dispatch.chat.Bullet;
import com.galvoria.brave.dispatch.chat.ContactActivity;
import com.galvoria.brave.chat.Effect;
import com.galvoria.brave.chat.MapObject;
import com.galvoria.brave.chat.Npc;
import com.galvoria.brave.dispatch.chat.PendingRequest;
import com.galvoria.brave.chat.PetCard;
import com.galvoria.brave.chat.PetLoader;
import com.galvoria.brave.chat.ResourceIds;
import com.galvoria.brave.dispatch.chat.SkillData;
import com.galvoria.brave.chat.TaskEvent;
import com.galvoria.brave.dispatch.chat.UnitPart;
import com.galvoria.brave.item.FateReward;
import com.galvoria.brave.item.Item;
import com.galvoria.brave.net.PacketBuffer;
import com.galvoria.brave.bubble.NoticeBubble;
import com.galvoria.home.TaskQueue;
import com.galvoria.ui.BlessPanel;
import com.galvoria.ui.CheckButton;
import com.galvoria.ui.Filler;
import com.galvoria.ui.FrameHandler;
import com.galvoria.ui.GridMenu;
import com.galvoria.ui.InputField;
import com.galvoria.ui.MatingPanel;
import com.galvoria.ui.PagedText;
import com.galvoria.ui.PriceNotifier;
import com.galvoria.ui.SpriteState;
import com.galvoria.ui.TextItem;
import com.galvoria.ui.UiWidget;
import com.galvoria.ui.UserPrefix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Passed as the handler to dialogs, popups and input fields created by the natives; its onResume
 * continues a paused script. The STACK_EFFECT and INSTRUCTION_LENGTH tables that run uses to
 * advance sp and pc come from OpcodeTables.
 */
public class ScriptVm implements EventHandler, OpcodeTables {

    /**
     * Operand stack and call frames share this array: a frame holds the arguments, the callee's
     * zeroed locals above them, then three saved words (caller frameBase, funcIndex, return pc).
     * load sizes it from the image header.
     */
    protected int[] stack;
    /**
     * Global variables, addressed by variable references whose bit 31 is clear; the low 30 bits
     * give the index.
     */
    protected int[] globals;
    /**
     * Object store behind references: indices 0-31 are the rotating temporaries written by
     * storeObject, higher indices are handed out by allocSlot and given back by freeSlot.
     */
    protected Object[] heap;
    /**
     * Free list parallel to heap: freeList[freeHead] names the first free slot, each free slot's
     * entry names the next one, and the last points back to freeHead.
     */
    protected short[] freeList;
    /**
     * Head of the free list, set to 31 by initHeap; when its own entry points to itself no managed
     * slot is left and allocSlot grows the heap.
     */
    protected int freeHead;
    /**
     * Index of the top of the operand stack, -1 when it is empty.
     */
    protected int sp;
    /**
     * Stack index of the running frame's first argument; local variable references are offsets
     * from it.
     */
    protected int frameBase;
    /**
     * Byte offset into code of the instruction being executed.
     */
    protected int pc;
    /**
     * Function now running; its three funcTable words start at codeBase.
     */
    protected int funcIndex;
    /**
     * Next temporary heap slot that storeObject overwrites, cycling through 0-31.
     */
    protected int nextSlot;
    /**
     * Bytecode of all functions concatenated; each function's range comes from its funcTable
     * entry.
     */
    protected byte[] code;
    /**
     * Three ints per function: local count in the low 16 bits with the name length above, code
     * start offset, and code end offset.
     */
    protected int[] funcTable;
    /**
     * Constant strings from the image, reached by references whose bit 31 is set.
     */
    protected String[] strings;
    /**
     * Set by native 381; a run started without runPause stops before its next instruction and
     * saves its state.
     */
    protected boolean paused;
    /**
     * Snapshot written by saveState: frameBase, pc and funcIndex, then stack[0..sp]; consumed once
     * by restoreState.
     */
    protected int[] savedState;
    /**
     * Kept equal to funcIndex * 3, the start of the running function's words in funcTable.
     */
    protected int codeBase;
    private String name;
    /**
     * Set by resume; the next execute(3) restores savedState instead of starting function 3
     * afresh.
     */
    protected boolean pendingResume;
    /**
     * Guards execute so that function 0 runs only the first time it is asked for.
     */
    protected boolean started = false;
    /**
     * Function entered by invoke, or -1; run hands control back to invoke when a return leaves
     * this function.
     */
    protected int currentFunc = -1;
    /**
     * Function names mapped to Integer function indices, filled from the optional symbol table at
     * the end of the image.
     */
    protected Hashtable symbolIds = new Hashtable();
    /**
     * Dialog in which the widget natives look up controls by name; set by the first constructor or
     * setScreen.
     */
    protected DialogWindow screen;
    /**
     * Message view driven by the scroll, panel, header and support-item natives; set only by the
     * second constructor.
     */
    protected Message2 dwr;

    /**
     * Binds the VM to a dialog for widget lookups; dwr stays null on this instance.
     */
    public ScriptVm(DialogWindow dl) {
        screen = dl;
    }

    /**
     * Binds the VM to a message view; screen stays null until setScreen is called, so the widget
     * natives that test it do nothing until then.
     */
    public ScriptVm(Message2 drawui) {
        dwr = drawui;
    }

    /**
     * Runs function fn to completion on the current stack and returns its result when needRet is
     * set. It pushes argc arguments, zeroes the callee's locals, saves the caller's frameBase,
     * funcIndex and pc above them, then runs with useFuncStack so that the first return out of fn
     * ends run. For functions above 5 the return opcode restores those three saved words, so a
     * call made from inside a native leaves the interrupted script exactly where it was.
     */
    private synchronized int invoke(int fn, int argc, int[] args, boolean needRet) {
        int i;
        for (i = 0; i < argc; i++) {
            stack[sp + i + 1] = args[i];
        }

        // Example: with sp at 9 and two arguments, they land at 10 and 11, sp becomes 11 and
        // newBase 10, so the callee's local 0 is its first argument.
        sp += argc;
        int newBase = sp - argc + 1;

        // Only the low 16 bits of the first funcTable word are the local count; load keeps the
        // function's name length in the upper bits.
        int locals = funcTable[fn * 3] & 0xFFFF;
        for (i = sp + 1; i <= sp + locals; i++) {
            stack[i] = 0;
        }
        sp += locals;

        // These are the words the return opcodes read back at sp, sp-1 and sp-2, or one lower when
        // a return value sits on top.
        stack[sp + 1] = frameBase;
        stack[sp + 2] = funcIndex;
        stack[sp + 3] = pc;
        sp += 3;
        frameBase = newBase;
        funcIndex = fn;
        currentFunc = fn;
        codeBase = funcIndex * 3;
        pc = funcTable[codeBase + 1];
        // Any throwable ends the run and is printed; the result is still read from the stack top
        // afterwards.
        try {
            run(true, true);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        currentFunc = -1;

        int ret = 0;

        // A value return leaves the result at the callee's frameBase, which is where sp now
        // points, so popping it puts sp back where it was before the arguments were pushed.
        if (needRet) {
            ret = stack[sp];
            --sp;
        }

        return ret;
    }

    /**
     * Vector elements added by native 71 are Integer-wrapped VM references and are resolved
     * through getObject; any other element is returned as stored.
     */
    private Object elementObject(Vector v, int t) {
        Object o = v.elementAt(t);

        if (o instanceof Integer) {
            o = getObject(((Integer) o).intValue());
        }

        return o;
    }

    /**
     * Reads a length-prefixed UTF-16 string: one length byte, or two when the first has its high
     * bit set, giving a 15-bit length. Example: bytes 0x81 0x02 give (1 << 8) + 2 = 258, after
     * which 258 big-endian chars are read.
     */
    private static String readString(DataInputStream dis) throws IOException {
        int len = dis.readByte();

        if ((len & 128) != 0) {
            len = ((len & 127) << 8) + (dis.readByte() & 255);
        }

        char[] chs = new char[len];
        int i;
        for (i = 0; i < len; i++) {
            chs[i] = dis.readChar();
        }

        return new String(chs);
    }

    /**
     * Big-endian signed 16-bit value at offset; callers that need an unsigned jump offset or
     * function index mask the result with 0xffff.
     */
    public static short readShort2(byte[] bs, int offset) {
        return (short) (((bs[offset] & 0xFF) << 8) | (bs[offset + 1] & 0xFF));
    }

    /**
     * Circle outline of radius r centred on (x, y), drawn as a full 360-degree arc inside its
     * bounding square.
     */
    private static void cir(Canvas2 c, int x, int y, int r) {
        c.drawArc(x - r, y - r, 2 * r, 2 * r, 0, 360);
    }

    /**
     * Degenerate boxes become lines: height 1 draws a horizontal line of length w, width 1 a
     * vertical line of length h, and anything else an outlined rectangle.
     */
    private static void drawLine(Canvas2 c, int x, int y, int w, int h) {
        if (h == 1) {
            c.drawLine(x, y, x + w, y);
        } else if (w == 1) {
            c.drawLine(x, y, x, y + h);
        } else {
            c.drawRect(x, y, w, h);
        }
    }

    private static void drawText(Canvas2 g, String s, int x, int y, int a) {
        UiPainter.drawText(g, s, x, y, a);
    }

    /**
     * Writes bytes under a key in the db SettingsStore and returns the store's save result. Two
     * keys also update live settings first: MONSTER_OTHER_SETTING keeps a copy and reads bytes 6,
     * 7 and 8 into UiPainter, so it needs at least nine bytes; MONSTER_DISPLAY_QUANLIT takes byte
     * 0 and, when present, byte 1.
     */
    public static boolean saveData(String string, byte[] bs) {
        if (string.equals("MONSTER_OTHER_SETTING")) {
            AreaManager.monsterSettings = new byte[bs.length];

            System.arraycopy(bs, 0, AreaManager.monsterSettings, 0, bs.length);
            UiPainter.defaultColorMode = AreaManager.monsterSettings[6];
            UiPainter.drawMode = AreaManager.monsterSettings[7];
            UiPainter.drawState = AreaManager.monsterSettings[8];
        }

        if (string.equals("MONSTER_DISPLAY_QUANLIT")) {
            AreaManager.pendingLoads = bs[0];

            if (bs.length > 1) {
                AreaManager.offlineMode = bs[1];
            }
        }

        // A fresh store is opened on each call; the old entry is removed before saving, and a
        // failure to remove it is only logged.
        SettingsStore re = new SettingsStore(LoongActivity.instance, "db");
        try {
            re.removeKey(string);
        } catch (Exception e) {
            Log.v(GameUtil.getString(R.string.GTVM_logEx, new String[]{}),
                    "name=" + string + "  data=" + bs.toString());
        }
        Log.v("saveRmsFile", "name=" + string + "  data=" + bs.toString());
        return re.saveBytes(string, bs);
    }

    /**
     * Returns the stored bytes for the key, or null when the key is absent, holds an empty array,
     * or reading throws.
     */
    public static byte[] loadData(String string) {
        byte[] bs = null;
        SettingsStore re = new SettingsStore(LoongActivity.instance, "db");
        try {
            byte[] ret = re.loadBytes(string);
            if (ret == null || (ret != null && ret.length == 0)) {
                return null;
            } else {
                Log.v("loadRmsFile", "name=" + string + "  data=" + ret.toString());
                return ret;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.v(GameUtil.getString(R.string.GTVM_log, new String[]{}),
                    e.toString());
        }
        return bs;
    }

    /**
     * Length of any primitive or object array; a value that is not an array, null included, counts
     * as 1.
     */
    private static int arrayLength(Object o) {
        if (o instanceof boolean[]) {
            return (((boolean[]) o)).length;
        }

        if (o instanceof byte[]) {
            return (((byte[]) o)).length;
        }

        if (o instanceof short[]) {
            return (((short[]) o)).length;
        }

        if (o instanceof int[]) {
            return (((int[]) o)).length;
        }

        if (o instanceof Object[]) {
            return (((Object[]) o)).length;
        }

        return 1;
    }

    /**
     * Big-endian 32-bit value at offset, used for the push-int opcode's immediate operand.
     */
    public static int readInt2(byte[] bs, int offset) {
        return (bs[offset] & 0xFF) << 24 | (bs[offset + 1] & 0xFF) << 16
                | (bs[offset + 2] & 0xFF) << 8 | bs[offset + 3] & 0xFF;
    }

    private static void fr(Canvas2 c, int x, int y, int w, int h) {
        c.fillRect(x, y, w, h);
    }

    private static Object openStream(String name) {
        try {
            byte bs[] = AppHolder.loadResource(name, false);
            new ByteArrayInputStream(bs);
        } catch (Exception e) {
        }
        return null;
    }

    private static byte[] readResourceBytes(String name) {
        return AppHolder.loadResource(name, false);
    }

    /**
     * Only raises the flag; a run loop started without runPause notices it at the top of its next
     * pass and calls saveState.
     */
    private void pause() {
        paused = true;
    }

    private static void deleteData(String string) {
        SettingsStore re = new SettingsStore(LoongActivity.instance, "db");
        re.removeKey(string);
    }

    /**
     * Resets the registers and an empty 128-slot heap. The free list is chained as a ring 31, 32,
     * 33 and so on up to 127, which points back to 31, so slot 31 acts as the list head and the
     * first allocation returns 32.
     */
    private void initHeap() {
        sp = -1;
        frameBase = -1;

        pc = 0;
        funcIndex = 0;

        // Slots 0-31 hold temporary objects, the rest are managed by the free list.
        heap = new Object[128];

        // One entry per slot.
        freeList = new short[128];

        int i;

        for (i = 0x1f; i < 0x7f; ++i) {
            freeList[i] = (short) (i + 1);
        }

        // Closing the ring at the head is what allocSlot tests: freeList[freeHead] == freeHead
        // means no managed slot is free.
        freeList[0x7f] = 0x1f;

        freeHead = 0x1f;
    }

    /**
     * Passes four timer periods to GameUtil, with index 0 left at zero and the others 200, 50 and
     * 100.
     */
    private static void initTimers() {
        long[] initialTimes = new long[4];
        initialTimes[1] = 200L;
        initialTimes[2] = 50L;
        initialTimes[3] = 100L;
        GameUtil.setTimers(initialTimes);
    }

    /**
     * Copies an Object[] reference into a new String[] of the same length, or returns null when
     * the reference resolves to null; each element is cast, so every element must be a String or
     * null.
     */
    private String[] getStringArray(int id) {
        Object[] src = (Object[]) getObject(id);

        if (src != null) {
            String[] dest = new String[src.length];

            for (int i = 0; i < dest.length; ++i) {
                dest[i] = (String) src[i];
            }

            return dest;
        }

        return null;
    }

    /**
     * Returns the ids of items chosen by a filter code: 0 takes the whole bag, 500 the equipped
     * items, above 1000 bag items whose bindFlags share a bit with type - 1000, other positive
     * codes bag items whose flags share a bit with type, and negative codes bag items whose
     * category equals -type. Example: -6 keeps category 6 and 1003 keeps items with bindFlags & 3
     * non-zero.
     */
    private static int[] getIdsByFilter(int type) {
        Vector v;
        if (type == 0) {
            v = GameData.playerData.bagItems;
        } else if (type != 500) {
            v = new Vector();

            for (int i = 0; i < GameData.playerData.bagItems.size(); ++i) {
                Item it = (Item) GameData.playerData.bagItems
                        .elementAt(i);

                if (type > 1000) {
                    if (((type - 1000) & it.bindFlags) != 0) {
                        v.addElement(it);
                    }
                } else if (type > 0) {
                    if ((it.flags & type) != 0) {
                        v.addElement(it);
                    }
                } else {
                    if (it.category == -type) {
                        v.addElement(it);
                    }
                }
            }
        } else {
            v = GameData.playerData.equipItems;
        }

        int[] ret = new int[v.size()];

        for (int i = 0; i < v.size(); ++i) {
            ret[i] = ((Item) v.elementAt(i)).id;
        }

        return ret;
    }

    /**
     * Ids of category-29 bag items whose subType equals group, in bag order; an empty array when
     * none match.
     */
    private static int[] getIdsByGroup(int group) {
        int[] ids = getIdsByFilter(-29);
        int[] temp = new int[ids.length];
        int i = 0;

        for (int k = 0; k < ids.length; ++k) {
            temp[k] = -1;

            Item it = GameData.playerData.findItem(ids[k],
                    false);

            // Matches are packed at the front while every position is first set to -1. Example:
            // subtypes [2, 5, 2] with group 2 leave temp as [a, c, -1].
            if (it.subType == group) {
                temp[i] = it.id;
                ++i;
            }
        }

        // Because positions past the last match keep their -1, the first -1 gives the match count;
        // with no -1 the whole array is kept.
        int j = 0;

        for (j = 0; j < temp.length; ++j) {
            if (temp[j] == -1) {
                break;
            }
        }

        int[] ret = new int[j];
        System.arraycopy(temp, 0, ret, 0, j);

        return ret;
    }

    /**
     * Returns a free managed heap index, growing heap and freeList by half when the ring is empty.
     * Growth copies both arrays, chains the new indices in order, points the new last index at the
     * head's old successor (the head itself, since the list was empty) and links the head to the
     * first new index. Example: at 128 slots the arrays grow to 192 and this call returns 128.
     */
    protected int allocSlot() {
        // Resize if needed
        if (freeList[freeHead] == freeHead) {
            int i;

            i = heap.length / 2;

            Object[] hp = new Object[heap.length + i];
            short[] fl = new short[heap.length + i];

            System.arraycopy(heap, 0, hp, 0, heap.length);
            System.arraycopy(freeList, 0, fl, 0, heap.length);

            for (i = heap.length; i < fl.length; ++i) {
                fl[i] = (short) (i + 1);
            }

            fl[fl.length - 1] = freeList[freeHead];
            fl[freeHead] = (short) heap.length;

            heap = hp;
            freeList = fl;
        }

        // Unlinks the first free slot: the head now points at that slot's successor.
        int i = (freeList[freeHead] & 0xffff);
        freeList[freeHead] = freeList[i];

        return i;
    }

    // Allocates array in heap.
    protected final int allocArray(byte type, int length) {
        int i = allocSlot();

        // Type byte 0-3 selects boolean, byte, short or int elements; any other value makes an
        // Object[] whose elements hold resolved objects.
        switch (type) {
            case 0:
                heap[i] = new boolean[length];

                break;

            case 1:
                heap[i] = new byte[length];

                break;

            case 2:
                heap[i] = new short[length];

                break;

            case 3:
                heap[i] = new int[length];

                break;

            default:
                heap[i] = new Object[length];
                break;
        }

        // The tag is type + 16 shifted to bit 26: types 0-3 give tags 16-19 and 4 gives 20,
        // matching the tags storeObject puts on those array kinds, so getObject and getSlot treat
        // both alike. Example: an int array in slot 40 becomes 40 | 19 << 26.
        int ty = type + 16;
        return i | ty << 26;
    }

    // Stores java object in heap and returns a reference to it.
    // Returns 0 if object is null.
    public final int storeObject(Object obj) {
        if (obj == null) {
            return 0;
        }

        // The object goes into the next of the 32 temporary slots, overwriting whatever was stored
        // there 32 calls earlier; native 13 moves an object into a managed slot when it must live
        // longer.
        heap[nextSlot] = obj;

        int ref = nextSlot;

        ++nextSlot;
        nextSlot &= 31;

        // Tag the reference with the object's type
        if (obj instanceof boolean[]) {
            ref |= 1 << 30;
        } else if (obj instanceof byte[]) {
            ref |= 1 << 30 | 1 << 26;
        } else if (obj instanceof short[]) {
            ref |= 1 << 30 | 1 << 27;
        } else if (obj instanceof int[]) {
            ref |= 1 << 30 | 1 << 26 | 1 << 27;
        } else if (obj instanceof Object[]) {
            ref |= 1 << 30 | 1 << 28;
        } else {
            ref |= 1 << 28;
        }

        return ref;
    }

    /**
     * Calls a function found by name in symbolIds and returns its value, or 0 when the name is
     * unknown. Integer parameters pass as raw ints and anything else is put in a temporary slot;
     * invoke then copies the first paramCount of the converted values.
     */
    public final int callScript(String funcName, int paramCount, Object[] params) {
        int ret = 0;
        int id = getSymbolId(funcName);
        if (id != -1) {
            // Set the parameters.
            int[] ps = new int[params.length];
            for (int i = 0; i < params.length; ++i) {
                if (params[i] instanceof Integer) {
                    ps[i] = ((Integer) params[i]).intValue();
                } else {
                    ps[i] = storeObject(params[i]);
                }
            }
            ret = invoke(id, paramCount, ps, true);
        }
        return ret;
    }

    /** Same as {@link #callScript}. */
    public final int call(String funcName, int paramCount, Object[] params) {
        return callScript(funcName, paramCount, params);
    }

    /**
     * Executes native functions below 692 for opcode 39. p holds the popped arguments in push
     * order; object arguments arrive as references resolved with getObject, and objects handed
     * back are stored with storeObject so the script receives a reference. Cases that break, and
     * numbers with no case, return 0; exceptions thrown here propagate to run, which prints them
     * and uses 0 as the result.
     */
    public final int runNativeCall(short fn, int[] p) throws IOException, IllegalAccessException, NoSuchFieldException {

        switch (fn) {
            case 1:
                // p[1] non-zero is passed as the boolean flag of the key query.
                return GameUtil.isKeyPressed(p[0], p[1] != 0) ? 1 : 0;
            case 2:
                // Inverted: 1 when GameUtil is not busy, 0 while it is.
                return GameUtil.isBusy() ? 0 : 1;
            case 3:
                GameUtil.clearInput();
                return 0;
            case 4:
                return UiPainter.random(0, 10000);
            case 5:
                return GameUtil.getKeyCode();
            case 6: {
                // Parses decimal text; an empty string reads as 0, while other non-numeric text
                // throws and the call yields 0.
                String str = (String) getObject(p[0]);
                return Integer.parseInt(str.equals("") ? "0" : str);
            }
            case 7:
                // Decimal text of the int, stored as a temporary string reference.
                return storeObject(String.valueOf(p[0]));
            case 8:
                // p[0]:filename
                return storeObject(openStream((String) getObject(p[0])));
            case 9:
                getObject(p[0]);
                break;
            case 10:
                getObject(p[0]);
                break;
            case 11:
                initTimers();
                break;
            case 12:
                // 1 when the reference resolves to null, which includes reference 0 and small
                // plain ints.
                return getObject(p[0]) == null ? 1 : 0;
            case 13: {
                // Moves a temporary object into a managed slot
                int r;

                // Example: plain-object reference 0x10000005 in temporary slot 5 clears slot 5,
                // takes managed slot 40, and returns 0x10000028 with its tag bits kept.
                Object obj = getObject(p[0]);

                if (obj != null) {
                    r = p[0];

                    // Only a temporary slot of a non-string reference is cleared, so the object is
                    // not held in two slots.
                    if ((p[0] & 0x80000000) == 0 && (p[0] & 0xfff) < 32) {
                        heap[(p[0] & 0xfff)] = null;
                    }

                    int slot = allocSlot();

                    heap[slot] = obj;
                    // The low 12 bits carry the slot index; the tag bits above, including any
                    // array type, are kept.
                    r &= ~0xfff;
                    r |= slot;

                    return r;
                }

                return 0;
            }
            case 14:
                Log.d("script:", p[0] + "");
                break;
            case 15: {
                Object obj = getObject(p[0]);
                if (obj != null)
                    Log.e("script:", obj.toString());
                else
                    Log.e("script:", "null");
                break;
            }
            case 16:
                // Boxes an int as an object reference; native 17 unboxes it again.
                return storeObject(new Integer(p[0]));
            case 17: {
                Object o = getObject(p[0]);

                // Unboxes an Integer stored by native 16; any other object throws and the call
                // yields 0.
                return ((Integer) o).intValue();
            }
            case 18:
                return arrayLength(getObject(p[0]));
            case 19: {
                int k;

                // Drops all 32 temporary objects, so a temporary reference the script still holds
                // resolves to null afterwards; managed slots are untouched.
                for (k = 0x1f; k >= 0; --k) {
                    heap[k] = null;
                }

                System.gc();
                break;
            }
            case 20: {
                // Starts a GameUtil worker thread for the server URL in mode 0, passing this VM;
                // p[0] == 1 sets its flag.
                boolean flag = p[0] == 1 ? true : false;
                (new Thread(
                        new GameUtil(GameUtil.serverUrl, 0, flag, this))).start();
                break;
            }
            case 21:
                Actor.loadData((byte[]) getObject(p[0]));
                break;
            case 22: {
                // Wraps a byte array in a DataInputStream; natives 24 to 28 and 34 read from it.
                DataInputStream dis = new DataInputStream(
                        new ByteArrayInputStream(
                                (byte[]) getObject(p[0])));

                return storeObject(dis);
            }
            case 23: {
                // Output buffer for natives 29 to 33 and 35; native 36 gives its size and 37 its
                // bytes.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                return storeObject(baos);
            }
            case 24:
                // Each read advances the stream, so natives 24 to 28 must be called in the order
                // the data was written.
                return ((DataInputStream) getObject(p[0])).readInt();
            case 25:
                return ((DataInputStream) getObject(p[0]))
                        .readShort();
            case 26:
                return ((DataInputStream) getObject(p[0])).readByte();
            case 27:
                return ((DataInputStream) getObject(p[0]))
                        .readBoolean() ? 1 : 0;
            case 28:
                return storeObject(((DataInputStream) getObject(p[0]))
                        .readUTF());

            case 29:
                // A new DataOutputStream wrapper is made per call; its writes go straight through
                // to the byte buffer.
                new DataOutputStream(
                        (ByteArrayOutputStream) getObject(p[0])).writeInt(p[1]);
                break;
            case 30:
                new DataOutputStream(
                        (ByteArrayOutputStream) getObject(p[0])).writeShort((short) p[1]);
                break;
            case 31:
                new DataOutputStream(
                        (ByteArrayOutputStream) getObject(p[0])).writeUTF((String) getObject(p[1]));
                break;
            case 32:
                new DataOutputStream(
                        (ByteArrayOutputStream) getObject(p[0])).writeByte((byte) p[1]);
                break;

            case 33:
                new DataOutputStream(
                        (ByteArrayOutputStream) getObject(p[0])).writeBoolean(p[1] == 0 ? false : true);
                break;
            case 34:
                ((DataInputStream) getObject(p[0])).readFully((byte[]) getObject(p[1]));
                break;
            case 35:
                new DataOutputStream((ByteArrayOutputStream) getObject(p[0])).write((byte[]) getObject(p[1]));
                break;
            case 36:
                return ((ByteArrayOutputStream) getObject(p[0])).size();
            case 37:// 转换baos到bs
                return storeObject(((ByteArrayOutputStream) getObject(p[0])).toByteArray());
            case 38:// p[0]:PacketBuffer return 是否发送中
                return ((PacketBuffer) getObject(p[0])).isSending() ? 1
                        : 0;
            case 39:
                return ((PacketBuffer) getObject(p[0])).toId;
            case 40:// p[0]:packetType,p[1]:packetList,result Pkbuffer
                // Creates a packet buffer from two byte arguments; natives 41 to 62 read or write
                // its fields in sequence, and 42 or 63 send it.
                return storeObject(new PacketBuffer((byte) p[0],
                        (byte) p[1]));
            case 41:// p[0]:Pkbuffer result:packetType 获取缓冲类型
                return ((PacketBuffer) getObject(p[0])).fromId;
            case 42:// p[0]:PacketBuffer 发送封包
                ((PacketBuffer) getObject(p[0])).send();
                break;
            case 43:// p[0]:PacketBuffer,result:short
                return ((PacketBuffer) getObject(p[0])).readShort();
            case 44:// p[0]:PacketBuffer,result:int
                return ((PacketBuffer) getObject(p[0])).readInt();
            case 45:// p[0]:PacketBuffer,result:byte
                return ((PacketBuffer) getObject(p[0])).readByte();
            case 46:// p[0]:PacketBuffer,result:是否读取布尔值
                return ((PacketBuffer) getObject(p[0])).readBoolean() ? 1
                        : 0;
            case 47:// p[0]:PacketBuffer,result:读取String值
                return storeObject(((PacketBuffer) getObject(p[0]))
                        .readString());
            case 48:// p[0]:PacketBuffer,p[1]:intValue 放置int值
                ((PacketBuffer) getObject(p[0])).writeInt(p[1]);
                break;
            case 49:// p[0]:PacketBuffer,p[1]:shortValue 放置short值
                ((PacketBuffer) getObject(p[0])).writeShort((short) p[1]);
                break;
            case 50:// p[0]:PacketBuffer,p[1]:StringValue 放置String值
                ((PacketBuffer) getObject(p[0])).writeString((String) getObject(p[1]));
                break;
            case 51:// p[0]:PacketBuffer,p[1]:byteValue 放置byte值
                ((PacketBuffer) getObject(p[0])).writeByte((byte) p[1]);
                break;
            case 52:// p[0]:PacketBuffer,p[1]:boolValue 放置bool值
                ((PacketBuffer) getObject(p[0])).writeBoolean(
                        p[1] == 0 ? false : true);
                break;
            case 53:// p[0]:PacketBuffer,result:StringArray 读取String array
                return storeObject(((PacketBuffer) getObject(p[0]))
                        .readStringArray());
            case 54:// p[0]:PacketBuffer,result:short_array读取short array
                return storeObject(((PacketBuffer) getObject(p[0]))
                        .readShortArray());
            case 55:// p[0]:PacketBuffer,result:stringArray2读取2维String array
                return storeObject((Object) ((PacketBuffer) getObject(p[0]))
                        .readStringArray2());
            case 56:// p[0]:PacketBuffer,result:long读取long值
                return storeObject(((PacketBuffer) getObject(p[0]))
                        .readLong());
            case 57:// p[0]:PacketBuffer,result:byte_array读取byte array
                return storeObject(((PacketBuffer) getObject(p[0]))
                        .readByteArray());
            case 58:// p[0]:PacketBuffer,p[1]:Array array:放置int array
                ((PacketBuffer) getObject(p[0])).writeIntArray((int[]) getObject(p[1]));
                break;
            case 59:// p[0]:PacketBuffer,p[1]:Array array:放置short array
                ((PacketBuffer) getObject(p[0])).writeShortArray((short[]) getObject(p[1]));
                break;
            case 60:// p[0]:PacketBuffer,p[1]:Array array:放置String array
                ((PacketBuffer) getObject(p[0])).writeObjectArray((Object[]) getObject(p[1]));
                break;
            case 61:// p[0]:PacketBuffer,p[1]:Array array:放置bool array
                ((PacketBuffer) getObject(p[0])).writeBooleanArray((boolean[]) getObject(p[1]));
                break;
            case 62:// p[0]:PacketBuffer,p[1]:Array array:放置byte array
                ((PacketBuffer) getObject(p[0])).writeByteArray((byte[]) getObject(p[1]));
                break;
            case 63:
                return GameUtil.sendPacket((PacketBuffer) getObject(p[0]));

            case 64:
                return storeObject(AppHolder.instance.activePacket);
            case 65: // Set packet data pending reply
                ((PacketBuffer) getObject(p[0])).pending = true;
                break;
            case 66: { // Queue the packet again
                PacketBuffer pb = (PacketBuffer) getObject(p[0]);

                // Reset the status
                pb.reset();

                // Add to queue
                GameUtil.packetQueue.addElement(pb);
                break;
            }

            case 67:
                return ((PacketBuffer) getObject(p[0])).replyCount;
            case 68:
                ((PacketBuffer) getObject(p[0])).valid = p[1] == 1 ? true : false;
                break;

            case 69: // Create Vector
                return storeObject(new Vector());
            case 70: // Return size of Vector
                return ((Vector) getObject(p[0])).size();
            // Elements are stored as Integer-wrapped references so that elementObject can resolve
            // them and natives 72 and 74 can free their managed slots.
            case 71: // Insert into Vector
                ((Vector) getObject(p[0])).addElement(new Integer(p[1]));
                break;
            case 72: { // Remove from Vector
                // The removed element's managed slot is freed first; temporary, string and element
                // references are left alone by releaseValue.
                Object o = ((Vector) getObject(p[0])).elementAt(p[1]);

                if (o instanceof Integer) {
                    releaseValue(((Integer) o).intValue());
                }

                ((Vector) getObject(p[0])).removeElementAt(p[1]);
                break;
            }

            case 73: // Get from Vector
                // The element is resolved and stored again, so the script gets a fresh temporary
                // reference on each call.
                return storeObject(elementObject((Vector) getObject(p[0]), p[1]));

            case 74: { // Clear Vector
                // Frees the managed slot of every Integer-wrapped element before the vector is
                // emptied.
                Vector vect = (Vector) getObject(p[0]);

                for (int i = 0; i < vect.size(); ++i) {
                    if (vect.elementAt(i) instanceof Integer) {
                        releaseValue(((Integer) vect.elementAt(i))
                                .intValue());
                    }
                }

                ((Vector) getObject(p[0])).removeAllElements();
                break;
            }

            case 75: // Create Hashtable
                return storeObject(new Hashtable());
            // Keys and values are stored as resolved objects, so two different references to equal
            // strings find the same entry.
            case 76: // Insert into Hashtable
                ((Hashtable) getObject(p[0])).put(getObject(p[1]),
                        getObject(p[2]));
                break;
            case 77: // Get from Hashtable
                return storeObject(((Hashtable) getObject(p[0])).get(getObject(p[1])));

            // A missing or empty record yields reference 0, since storeObject maps null to 0.
            case 78:
                // loadRmsFile
                return storeObject(loadData((String) getObject(p[0])));
            // Returns 1 when the store reports a successful save, 0 otherwise.
            case 79:
                // saveRmsFile
                return saveData((String) getObject(p[0]),
                        (byte[]) getObject(p[1])) ? 1 : 0;

            case 80:
                // deleteRmsFile
                deleteData((String) getObject(p[0]));
                break;

            case 81: // Remove value from repository
                ValueStore.remove((String) getObject(p[0]));
                break;
            case 82: // Set int value to repository
                ValueStore.putInt((String) getObject(p[0]), p[1]);
                break;
            case 83: // Set string value to repository
                ValueStore.putString((String) getObject(p[0]),
                        (String) getObject(p[1]));
                break;
            case 84: // Return int value from repository
                return ValueStore.getInt((String) getObject(p[0]));
            case 85: // Return string value from repository
                return storeObject(ValueStore.getString((String) getObject(p[0])));

            case 86: // Return object value from repository
                return storeObject(ValueStore.getObject((String) getObject(p[0])));

            case 87: // Set object value to repository
                ValueStore.putObject((String) getObject(p[0]),
                        getObject(p[1]));
                break;
            case 88:
                // p[0] == 1 switches touch input on or off by p[1]; any other value only raises
                // the touch-reset flag.
                if (p[0] == 1) {
                    GameUtil.setTouchEnabled(p[1] == 1 ? true : false);
                } else {
                    GameUtil.touchReset = true;
                }
                break;
            case 89:
                GameUtil.disableInput();
                break;
            case 90:
                LoongActivity.instance.postMessage((String) getObject(p[0]));
                break;

            // Starts a GameUtil worker for the stored server address in mode 1, passing this VM.
            case 91:
                (new Thread(
                        new GameUtil(GameData.serverAddress, 1, false, this))).start();

                break;

            case 92: // re login, p[0]: server address
                (new Thread(
                        new GameUtil((String) getObject(p[0]), 0, false, this))).start();
                break;

            case 93: {
                // Takes the last response bytes and clears the field, so a second call before new
                // data arrives returns 0.
                byte[] rb = GameUtil.responseData;
                GameUtil.responseData = null;
                return storeObject(rb);
            }
            // UI part drawings
            case 94: // Paints a filled ellipse
                ((Canvas2) getObject(p[0])).fillOval(p[1], p[2], p[3], p[4]);
                break;

            case 95: // Draws text with given alignment
                drawText((Canvas2) getObject(p[0]), (String) getObject(p[1]), p[2], p[3], p[4]);
                break;

            case 96: // Set current color
                ((Canvas2) getObject(p[0])).setColor(p[1]);
                break;

            case 97:
                // Draws line
                drawLine((Canvas2) getObject(p[0]), p[1], p[2], p[3], p[4]);
                break;
            case 98: {
                Object tmpObj = getObject(p[0]);
                // A reference that does not resolve to a canvas is ignored.
                if (tmpObj instanceof Canvas2) {
                    fr((Canvas2) tmpObj, p[1], p[2], p[3], p[4]);
                }
                break;
            }

            case 99:
                return 480;

            case 100:
                return 800;

            case 101:
                ((Canvas2) getObject(p[0])).fillTriangle(p[1], p[2], p[3], p[4], p[5], p[6]);
                break;

            case 102:
                return storeObject(GameUtil.screenImage);
            case 103: // p[0]:width p[1]:height
                return storeObject(BitmapImage.createBlank(p[0],
                        p[1]));
            case 104:
                return storeObject(((BitmapImage) getObject(p[0])).createCanvas());
            case 105: { // p[0]:canvas p[1]:bi p[2]:x p[3]:y p[4]:anchor
                Object tmpObj = getObject(p[1]);
                ((Canvas2) getObject(p[0])).drawImage(
                        (BitmapImage) tmpObj,
                        p[2], p[3], p[4]);
                break;
            }

            case 106:
                cir((Canvas2) getObject(p[0]), p[1],
                        p[2], p[3]);
                break;

            case 107:
                UiPainter.drawBox((Canvas2) getObject(p[0]), p[1], p[2], p[3],
                        p[4], p[5]);
                break;

            case 108: { // 获得成员头像 p[0]:i p[1]:j
                Actor actor = UiPainter.findSlotItem(p[0], p[1]);

                if (actor != null) {
                    return storeObject(actor.animation.headImage);
                }

                break;
            }

            case 109: { // 根据图片载入动画 param bi arr,动画文件名 return 动画资源
                // Copies the Object[] of images into an Image[], so each element must be an Image,
                // and builds animation data from them plus the named resource file.
                Object[] anims = ((Object[]) getObject(p[0]));
                Image[] rbis = new Image[anims.length];
                System.arraycopy(anims, 0, rbis, 0, anims.length);
                String filename = (String) getObject(p[1]);

                AnimData ad = new AnimData(
                        rbis,
                        AppHolder.loadResource(filename, false));

                return storeObject(ad);
            }
            case 110: // 画动画帧,动画,G[绘制点],x,y,动画第几帧
                ((AnimData) getObject(p[0])).drawFrame(
                        (Canvas2) getObject(p[1]), p[2],
                        p[3], p[4]);
                break;

            case 111: // 绘制动画,ADATA,g,x,y,AD的状态,第几帧
                ((AnimData) getObject(p[0])).drawAnimateFrame(
                        (Canvas2) getObject(p[1]), p[2],
                        p[3], p[4], p[5]);
                break;

            case 112:
                return ((AnimData) getObject(p[0])).getAnimateLength(p[1]);

            case 113:
                ((AnimData) getObject(p[0])).drawHead(
                        (Canvas2) getObject(p[1]), p[2],
                        p[3]);
                break;
            case 114: {
                AnimData adata = AnimLoader.load((String) getObject(p[0]));
                // Returns 0 when the loader gives nothing for the name.
                if (adata != null) {
                    return storeObject(adata);
                }
                break;
            }
            case 115:
                AnimLoader.release((String) getObject(p[0]));
                break;
            case 116: {
                // 通用图片读取
                String imgName = (String) getObject(p[0]);
                byte[] data = null;
                // Names starting with head_ or half_ come from the FontSizes image store, others
                // from app resources; a filter on the decoded image is applied once here, and
                // missing data yields 0.
                if (imgName.startsWith("head_")
                        || imgName.startsWith("half_")) {
                    data = FontSizes.loadImage(imgName);
                } else {
                    data = AppHolder.loadResource(imgName, false);
                }

                if (data != null) {
                    Image rbi = new Image(data);
                    if (rbi.filter != null) {
                        rbi.filter.apply();
                    }

                    return storeObject(rbi);
                }

                break;
            }

            case 117:
                // 通用图片读取，不唯一
                return storeObject(new Image(
                        (String) getObject(p[0]),
                        p[1], p[2]));
            case 118:
                // 通用图片读取，不唯一
                return storeObject(new Image(
                        (String) getObject(p[0]),
                        p[1], p[2], (byte) 0));

            case 119:
                return storeObject(new Image((byte[]) getObject(p[0])));

            case 120:
                ((Image) getObject(p[0])).draw(
                        (Canvas2) getObject(p[1]), p[2],
                        p[3], p[4], p[5]);

                break;

            case 121: // 获得图片的宽度
                return ((Image) getObject(p[0])).getWidth(p[1]);

            case 122: // 获得图片的高度
                return ((Image) getObject(p[0])).getHeight(p[1]);

            case 123: {
                Image rbi1 = (Image) getObject(p[0]);
                if (rbi1.filter != null) {
                    rbi1.filter.reset();
                }

                break;
            }

            // Natives 124 and 125 behave identically, setting the filter level when the image has
            // a filter.
            case 124:
            case 125: {
                Image rbi1 = (Image) getObject(p[0]);
                if (rbi1.filter != null) {
                    rbi1.filter.setLevel(p[1]);
                }

                break;
            }

            case 126: {
                Image rbi1 = (Image) getObject(p[0]);
                if (rbi1.filter != null) {
                    rbi1.filter.setMode(p[1]);
                }

                break;
            }

            case 127:
                ((Image) getObject(p[0])).draw(
                        (Canvas2) getObject(p[1]), p[2],
                        p[3], p[4], p[5], p[6]);

                break;

            case 128:
                // 语音开启
                AppHolder.speechEnabled = true;
                break;

            case 129:
                // 语音关闭
                AppHolder.speechEnabled = false;
                break;

            case 130: {
                // Consumes the back-press flag: a press reports 1 once and then 0 until the next
                // press.
                boolean ret = GameUtil.backPressed;

                if (ret) {
                    GameUtil.backPressed = false;
                }
                return ret ? 1 : 0;
            }

            case 131:
                return UiPainter.measure(p[0]);

            case 132:
                return GameUtil.touchX;

            case 133:
                return GameUtil.touchY;

            case 134:
                return GameUtil.font.stringWidth((String) getObject(p[0]));

            case 135:
                return storeObject(new String((String) getObject(p[0])));

            case 136: { // 字符串拼接
                // A null first string is appended as the text null, because String.valueOf is
                // applied to it.
                String value = new StringBuilder(String.valueOf((String) getObject(p[0]))).append((String) getObject(p[1])).toString();

                return storeObject(value);
            }
            case 137: // 获得字符串转为GBK编码的长度
                // GBK byte length of the string, 0 for null.
                return ((String) getObject(p[0])) ==
                        null ? 0 : ((String) getObject(p[0])).getBytes("GBK").length;
            case 138: // 取子字符串 s[0]:str s[1]:起点 s[2]:长度 return str
                // Arguments are start and length, turned into substring's end index start +
                // length; a negative start or length yields reference 0. Example: abcdef with 2
                // and 3 gives cde.
                if ((p[1]) >= 0 && (p[2]) >= 0) {
                    return storeObject(((String) getObject(p[0])).substring(
                            p[1], p[1]
                                    + p[2]));
                } else {
                    return storeObject(null);
                }
            case 139: // 是否属于子字符串 s[0]:str s[1]:子字符串 return 位置(-1无)
                // indexOf searching from position p[2]; -1 when the text is absent.
                return ((String) getObject(p[0])).indexOf(
                        (String) getObject(p[1]), p[2]);
            case 140: { // 添加int到string return 拼接后的str
                String value = new StringBuilder(String.valueOf((String) getObject(p[0]))).append(p[1]).toString();

                return storeObject(value);
            }
            case 141: { // 比较字符串是否相等 return r=1相等,r=0不等
                String str1 = (String) getObject(p[0]);
                String str2 = (String) getObject(p[1]);
                // Either string resolving to null gives 0.
                if (str1 != null && str2 != null) {
                    return str1.equals(str2) ? 1 : 0;
                }
                return 0;
            }

            case 142: // 取字符串索引处的值 转int
                // Returns the UTF-16 code of the character at index p[1].
                return ((String) getObject(p[0])).charAt(p[1]);

            case 143: // 字符串trim
                return storeObject(((String) getObject(p[0])).trim());

            case 144: // 转码,b[]转字符串，转码方式 return str
                return storeObject(new String((byte[]) getObject(p[0]),
                        (String) getObject(p[1])));

            case 145: // 字符串替换
                // Replaces every occurrence of the first character of p[1] with the first
                // character of p[2].
                return storeObject(((String) getObject(p[0])).replace(
                        ((String) getObject(p[1])).charAt(0),
                        ((String) getObject(p[2])).charAt(0)));

            case 146: // 根据转行取文本
                // Breaks the text into lines that fit width p[1] in the game font.
                return storeObject(GameUtil.wrapText(
                        (String) getObject(p[0]), p[1], GameUtil.font));

            // Natives 147 and 149 are identical: both split on the first character of p[1].
            case 147: // 分割字符串 str 分割符,return StringArray
                return storeObject(UiPainter.split((String) getObject(p[0]),
                        ((String) getObject(p[1])).charAt(0)));

            case 148:
                // 拆换行字符串,str,return stringarray
                return storeObject(UiPainter.splitLines((String) getObject(p[0])));

            case 149: // 按字符拆字符串 str单个字符 return string array
                return storeObject(UiPainter.split((String) getObject(p[0]),
                        ((String) getObject(p[1])).charAt(0)));

            case 150: { // 绘制rect
                Canvas2 g = (Canvas2) getObject(p[0]);

                // A width or height of 1 uses the thin-rect painter, as drawLine does for
                // single-pixel boxes.
                if (p[3] == 1 || p[4] == 1) {
                    UiPainter.drawThinRect(g,
                            p[1], p[2], p[3], p[4],
                            p[5]);
                } else {
                    UiPainter.drawRect(g,
                            p[1], p[2], p[3], p[4],
                            p[5]);
                }
                break;
            }

            case 151: // 绘制进入输入法
                getObject(p[0]);
                UiPainter.showInput();

                break;

            case 152: // 输入法取消
                getObject(p[0]);
                getObject(p[1]);
                UiPainter.cancelInput();

                break;

            case 154: // 补足字符串
                getObject(p[0]);
                UiPainter.padText((String) getObject(p[1]));
                break;

            case 155: { // 创建动画根据AD,方向，动作，动作循环
                AnimData ad1 = AnimLoader.load((String) getObject(p[0]));

                // p[4] == 1 becomes the final boolean flag of the new animation.
                Animation2 ne = Animation2.create(ad1,
                        p[1], p[2], p[3], p[4] == 1 ? true
                                : false);

                return storeObject(ne);
            }
            case 156: { // 关闭析构
                Animation2 an1 = (Animation2) getObject(p[0]);

                if (an1 != null) {
                    an1.release();
                }

                break;
            }

            case 157: { // 画复杂动画，G,动画
                Animation2 an1 = (Animation2) getObject(p[0]);
                Canvas2 g1 = (Canvas2) getObject(p[1]);
                // The whole fixed area is filled with the current colour before the animation
                // draws on top.
                g1.fillRect(0, 0, 480, 800);
                if (an1 != null) {
                    an1.draw(g1);
                }
                break;
            }

            case 158: { // 动画重置动作,动画
                Animation2 an1 = (Animation2) getObject(p[0]);
                if (an1 != null) {
                    an1.reset(p[1], p[2]);
                }

                break;
            }

            case 159: { // 动画跳下几帧
                Animation2 an1 = (Animation2) getObject(p[0]);
                if (an1 != null) {
                    an1.skipFrames(p[1]);
                }
                break;
            }

            case 256: // Initiate area load
                AreaManager.loadArea((byte[]) getObject(p[0]));
                break;

            case 258: // closeArea
                AreaManager.loaded = false;
                AreaManager.transitioning = false;
                break;

            case 259: // 角色所在区域
                return GameData.playerData.zoneId;

            case 260: // 立前位置X
                return GameData.playerData.posX;

            case 261: // 立前位置Y
                return GameData.playerData.posY;

            case 262: // 地图群
                return AreaManager.mapGroup;

            case 263: // 地图ID
                return AreaManager.currentMapId;

            case 264: { // p[0]: actor id, -1 for the player
                int id = p[0];
                // -1 asks about the player and gives -1 when no session is active; other ids look
                // up an NPC, -1 when none is found.
                if (id == -1) {
                    if (GameData.session.isActive()) {
                        return GameData.playerData.zodiac;
                    } else {
                        return -1;
                    }

                } else {
                    Npc npc = AreaManager.findActorById(id);
                    if (npc != null) {
                        return npc.zodiac;
                    }
                    return -1;
                }
            }

            case 265: { // 对象所属操控 1=当前玩家, 2=不是
                int id = p[0];
                // Results: 1 when the object is under this player's control, 2 when it is not, 0
                // when the NPC cannot be found or, for the player, no session is active.
                if (id == -1) {
                    if (GameData.session.isActive()) {
                        if (GameData.playerData == GameData.session.host) {
                            return 1;
                        }

                        return 2;
                    }

                } else {
                    Npc npc = AreaManager.findActorById(id);

                    if (npc != null) {
                        if (npc.controlType == 1) {
                            return 1;
                        }

                        return 2;
                    }
                }

                return 0;
            }

            case 266: { // change to p[0]
                int id = p[0];

                if (id == -1) {
                    // -1 maps to the low four bits of the player's zone. Example: zone 0x23 loads
                    // map 3.
                    id = GameData.playerData.zoneId & 15;
                }

                AreaManager.loadMap(id);
                break;
            }

            case 267:
                AreaManager.mapGroup = (short) p[0];
                break;

            case 268:
                AreaManager.currentMapId = (short) p[0];
                break;

            case 269:
                return (int) GameData.playerData.serverClock.getTime();

            case 270: // get player id
                return GameData.playerData.id;

            case 271: // 取得主角名字
                // While transformed the transform unit's name is returned instead of the player's.
                return storeObject(GameData.playerData.transformed ? GameData.playerData.transformUnit.name
                        : GameData.playerData.name);
            case 272: // 更新面板上半身
                GameData.playerData.transformed = false;
                GameData.playerData.setBodyType((byte) p[0]);
                break;
            case 273:
                // p[0] == 0 recomputes the turn position; any other value returns the stored
                // field.
                if (p[0] == 0) {
                    return GameData.playerData.getTurnPosition();
                }

                return GameData.playerData.turnPosition;
            case 274: // 获得宠物ID
                // No pet gives -1.
                if (GameData.playerData.pet == null) {
                    return -1;
                }

                return GameData.playerData.pet.id;
            case 275: // 获得宠物名字 return str
                if (GameData.playerData.pet != null) {
                    return storeObject(GameData.playerData.pet.name);
                }

                break;

            case 276: // 获得队伍信息
                return storeObject(GameData.playerData.teamInfo);
            case 277: { // 更新队伍信息 str
                String team_desc = (String) getObject(p[0]);

                // A null text is stored as an empty string.
                if (team_desc == null) {
                    team_desc = "";
                }

                GameData.playerData.teamInfo = new String(team_desc);

                break;
            }

            case 278: { // 更新actor name
                Actor actor = UiPainter.findSlotItem(p[0], p[1]);
                if (actor != null) {
                    String name = (String) getObject(p[2]);
                    actor.displayName = new String(name);
                }
                break;
            }
            case 279: // 玩家当前所在地图
                return GameData.playerData.mapId;
            case 280: // 玩家转生数
                return GameData.playerData.rebirthCount;
            case 281: { // 按钮动画变化状态
                Npc npc = AreaManager.findActorById(p[0]);
                if (npc != null) {
                    return npc.animState;
                }
                return 1;
            }

            case 282: // 队伍人数
                // Counts the transform team while transformed, the normal team otherwise.
                return GameData.playerData.transformed ? GameData.playerData.transformTeam
                        .size() : GameData.playerData.team.size();
            case 283: { // 同族判断
                BattleUnit bu = (BattleUnit) getObject(p[0]);

                if (bu != null) {
                    return bu.id;
                }

                break;
            }

            case 284:
                // Any exception here, such as no unit for the id, yields reference 0.
                try {
                    BattleUnit targetUnit = GameData.playerData.getUnit(p[0]);

                    return storeObject(targetUnit.name);
                } catch (Exception e) {
                    break;
                }

            case 285:
                return GameData.playerData.getUnit(p[0]).rank;
            case 286:// p[0]属性,p[1]seed,p[2]=1时取p[1]单位的值
                Log.v("params", "p0:" + p[0] + "p1:" + p[1] + "p2:" + p[2]);
                // With p[2] == 1 the ability comes from unit p[1]; otherwise from the transform
                // unit while transformed, else from the player.
                if (p[2] == 1) {
                    return GameData.playerData.getUnit(p[1]).getAbility((byte) p[0]);
                } else {
                    return GameData.playerData.transformed ? GameData.playerData.transformUnit.getAbility((byte) p[0]) : GameData.playerData
                            .getAbility((byte) p[0]);
                }
            case 287:
                return storeObject(GameData.playerData.getTableIds());
            case 288:// p[0]targetID,返回progresskey
                return GameData.playerData.getUnit(p[0]).progressKey;
            case 289: {// p[0]=seedID 或 iid
                BattleUnit bu3 = GameData.playerData.getUnit(p[0]);
                if (bu3 != null) {
                    return bu3.bonusApplied == true ? 1 : 0;
                }
                return 0;
            }
            case 290: {// p[0]=seedID 或 iid
                BattleUnit bu2 = GameData.playerData.getUnit(p[0]);
                if (bu2 != null) {
                    return bu2.contractCounted == true ? 1 : 0;
                }
                return 0;
            }
            case 291:// 是否可以扣款
                return GameData.playerData.canPay(p[0], p[1],
                        p[2]) ? 1 : 0;
            case 292: {// p0:canvas p1:seedID/iid p2:ox p3:oy
                BattleUnit skel = GameData.playerData.getUnit(p[1]);
                if (skel != null) {
                    UiPainter.drawUnit(skel, (Canvas2) getObject(p[0]),
                            p[2], p[3]);
                }
                break;
            }
            case 295:
                // 设定滚动字的颜色
                if (screen != null) {
                    Widget widget = screen.findWidget((String) getObject(p[0]));
                    // A colour argument of 0 is replaced by -16777216, opaque black in ARGB, so
                    // zero never reaches setTextColor.
                    if (p[1] == 0) {
                        widget.setTextColor(-16777216);
                    } else {
                        widget.setTextColor(p[1]);
                    }
                }
                break;
            case 296: {// 读取battleunit 参数 byte[]
                byte[] thisBa = (byte[]) getObject(p[0]);
                // Builds a battle unit by reading its fields from the byte array.
                BattleUnit bUnit = new BattleUnit();
                bUnit.read(new DataInputStream(
                        new ByteArrayInputStream(thisBa)));
                return storeObject(bUnit);
            }
            case 297: {
                BattleUnit bu = BattleScene.findUnit(p[0]);
                if (bu != null) {
                    return bu.state;
                }
                break;
            }
            case 298:// 对手slot开闭设置 p[0]=1 关闭 其它开启
                // p[0] == 1 locks the slot, anything else unlocks it.
                GameData.slotLocked = (p[0] == 1) ? true : false;
                break;

            case 299:
                return storeObject(GameData.playerData.getJobAttributes());
            case 300: { // 获得技能名字
                SkillData sd = GameData.playerData.findSkill(p[0]);
                if (sd != null) {
                    return storeObject(sd.name);
                }
                break;
            }
            case 301: {
                SkillData sd2 = GameData.playerData.findSkill(p[0]);
                if (sd2 != null) {
                    return sd2.schoolCode;
                }
                break;
            }
            case 302: {
                SkillData sd3 = GameData.playerData.findSkill(p[0]);
                if (sd3 != null) {
                    return sd3.speed;
                }
                break;
            }
            case 303: // 解析item from PK
                return storeObject(ItemManager.parse((PacketBuffer) getObject(p[0])));
            case 304: { // p0:bufferindex p1:slot p2:g p3:x p4:y
                int bufIndx = p[0];
                int slotIndx = p[1];
                Canvas2 g1 = (Canvas2) getObject(p[2]);
                int ox = p[3];
                int oy = p[4];
                Actor actor = UiPainter.findSlotItem(bufIndx, slotIndx);
                if (actor != null) {
                    actor.drawPreview(g1, ox, oy);
                }
                break;
            }
            case 305:// 滚动字面板设置页数
                if (screen != null) {
                    Widget widget = screen.findWidget((String) getObject(p[0]));
                    if (widget != null) {
                        if (widget instanceof ScrollTextPanel) {
                            ((ScrollTextPanel) widget).setPageCount(p[1]);
                        }
                    }
                }
                break;
            case 306:
                return storeObject(GameData.playerData.getLevelAttributes());
            case 307:// 自由切换状态
                if (screen != null) {
                    Widget widget = screen.findWidget((String) getObject(p[0]));
                    if (widget != null) {
                        widget.setGraphicsState(GraphicsState.fromId(p[1]));
                    }
                }
                break;
            case 308:// 请人援护,p[0]=packetbuffer
                BattleScene.requestSupport((PacketBuffer) getObject(p[0]));
                break;
            case 310: {// 检查是否还有援护
                GameData.playerData.supporters = new Vector();
                // Rebuilds the supporters list from the candidate array, leaving out every unit
                // whose id matches a member of the current team.
                Object[] canHelp = ((Object[]) getObject(p[0]));
                Vector truTeam = GameData.playerData.team;
                for (int i = 0; i < canHelp.length; i++) {
                    boolean inRange = false;
                    for (int j = 0; j < truTeam.size(); j++) {
                        if (((BattleUnit) canHelp[i]).id == ((BattleUnit) truTeam
                                .elementAt(j)).id) {
                            inRange = true;
                        }
                    }
                    if (!inRange) {
                        GameData.playerData.supporters
                                .addElement(canHelp[i]);
                    }
                }
                break;
            }
            case 311: // 切换scene
                Scene.gotoScene(p[0]);
                break;
            case 313:
                if (p[0] == -1) {
                    return GameData.playerData.transformed ? storeObject(GameData.playerData.transformUnit.title)
                            : storeObject(GameData.playerData.title);
                } else {
                    return storeObject(GameData.playerData.getUnit(p[0]).title);
                }
            case 314:// 变身 p[0]=iid
                // Switches to scene 2 before asking the game scene to transform into unit p[0].
                Scene.gotoScene(2);

                Scene.getGameScene().transform(p[0]);
                break;
            case 315:
                // 改变画面状态
                Scene.gotoScene(p[0]);
                break;
            case 316: {
                // 是否正在战斗中
                BattleUnit skBattle = (BattleUnit) getObject(p[0]);
                if (skBattle != null) {
                    return skBattle.inBattle ? 1 : 0;
                } else {
                    return 0;
                }
            }
            case 317:
                // 获取在画面中显示的代数
                return BattleScene.generation;
            case 318:
                // 获取在画面中显示的回合
                return BattleScene.round;
            case 319:
                // 获取当前场景ID
                return Scene.getCurrentScene().getSceneId();
            case 320:// 滚动字面板设置滚动球位置
                if (screen != null) {
                    Widget widget = screen.findWidget((String) getObject(p[0]));
                    if (widget != null) {
                        if (widget instanceof ScrollBar) {
                            ((ScrollBar) widget).setBallX(p[1]);
                            ((ScrollBar) widget).setBallY(p[2]);
                        }
                    }
                }
                break;
            case 321:
                // p[0] == 1 pauses sound, anything else unpauses it.
                SoundManager.getInstance().setPaused(
                        p[0] == 1 ? true : false);
                break;
            case 322: {// 精灵读取,p0 作画array p1 dirArray p2 roleCode
                String[] animStrArray = getStringArray(p[0]);
                int[] dirArray = (int[]) getObject(p[1]);
                int pRoleCode = p[2];

                SpriteSheet ad = new SpriteSheet(0);
                BitmapImage[] bChs = new BitmapImage[animStrArray.length];
                // Each name is looked up as a static field of DrawableIds by reflection; an
                // unknown name throws NoSuchFieldException and the call yields 0.
                for (int i = 0; i < animStrArray.length; ++i) {
                    // Drawable ids are looked up by field name
                    int resId = DrawableIds.class
                            .getField(animStrArray[i]).getInt(null);
                    bChs[i] = BitmapImage.loadResourceDefault(
                            LoongActivity.instance, resId);
                }

                ad.setFrames(bChs, dirArray);
                ad.setRoleCode(pRoleCode);
                return storeObject(ad);
            }
            case 323:
                return storeObject(GameData.pendingStore.account);

            case 324:
                return GameData.playerData.status;

            case 325:
                return AreaManager.loadProgress;

            case 326: {
                // 设置场景载入进度
                int current = p[0];
                int total = p[1];
                int mode = p[2];

                // Mode -1 resets progress to 0, mode 1 advances it by p[1], and any other mode
                // sets it from p[0] out of p[1].
                if (mode == -1) {
                    AreaManager.loadProgress = 0;
                } else if (mode == 1) {
                    AreaManager.advanceLoadProgress(total);
                } else {
                    AreaManager.setLoadProgress(current, total);
                }

                break;
            }

            case 327: {// gotocurrentaction
                Actor actor = UiPainter.findSlotItem(p[0], p[1]);
                if (actor != null) {
                    actor.gotoCurrentAction();
                }
                break;
            }
            case 328: {// gotodead
                BattleUnit bu = BattleScene.findUnit(p[0]);
                if (bu != null) {
                    bu.gotoDead(p[1]);
                }

                break;
            }
            case 329: {// gotodanger
                BattleUnit bu = BattleScene.findUnit(p[0]);
                if (bu != null) {
                    bu.gotoDanger(p[1]);
                }
                break;
            }
            case 330:
                // 1 when AppHolder accepts the update data, 0 otherwise.
                if (AppHolder.addUpdateData((byte[]) getObject(p[0]))) {
                    return 1;
                } else {
                    return 0;
                }

            case 331:
                AppHolder.printMissingMaps();
                break;
            case 332:// 获得RMS资源 p[0]:image return bytes
                return storeObject(readResourceBytes((String) getObject(p[0])));
            case 333:// reset battlemsg
                UiPainter.resetBattleMessage();
                break;

            case 334: {// setunitshadowoffset
                int t0 = p[0];
                int t1 = p[1];
                int t2 = p[2];
                int t3 = p[3];
                boolean isj = p[4] == 1 ? true : false;
                Actor actor2 = UiPainter.findSlotItem(t0, t1);
                if (actor2 != null) {
                    // p[4] == 1 sets the shadow offset; otherwise the actor moves by (p[2], p[3])
                    // from where it stands.
                    if (isj) {
                        actor2.setShadowOffset(t2, t3);
                    } else {
                        actor2.moveTo(t2 + actor2.posX, t3 + actor2.posY);
                    }
                }
                break;
            }
            case 335: {// p0:bid p1:slot p2:x p3:y
                int t0 = p[0];
                int t1 = p[1];
                int t2 = p[2];
                int t3 = p[3];
                Actor actor2 = UiPainter.findSlotItem(t0, t1);
                if (actor2 != null) {
                    // Centres the actor on x. Example: x 200 and width 40 put its left edge at
                    // 180.
                    int ttt2 = t2 - actor2.getWidth() / 2;
                    actor2.setPosition(ttt2, t3);
                }
                break;
            }
            case 336: {// p0:bid p1:slot 获得指定小人x坐标
                Actor actor2 = UiPainter.findSlotItem(p[0], p[1]);
                if (actor2 != null) {
                    // Screen-fixed actors report their own position; others subtract the map
                    // scroll to give a screen coordinate.
                    if (actor2.screenFixed) {
                        return actor2.posX;
                    } else {
                        return actor2.posX - AreaManager.scrollX;
                    }
                }
                break;
            }
            case 337: {
                Actor actor2 = UiPainter.findSlotItem(p[0], p[1]);
                if (actor2 != null) {
                    if (actor2.screenFixed) {
                        return actor2.posY;
                    } else {
                        return actor2.posY - AreaManager.getScrollY();
                    }
                }
                break;
            }
            case 338: {// 开场切画面
                int pt = p[0];
                // Starts transition p[0] and marks the area as transitioning; native 258 clears
                // that flag again.
                AreaManager.startTransition(pt);
                AreaManager.transitioning = true;
                break;
            }
            case 339: {// set actor nexttask param p0:nextTask p2:bid p3:slot
                String nextTask = (String) getObject(p[0]);
                Actor ab2 = UiPainter.findSlotItem(p[2], p[3]);
                if (ab2 != null) {
                    ab2.setNextTask(nextTask);
                }
                break;
            }
            case 340: {// set bubble param p0:text p1:bid p2:slot
                String bribble = (String) getObject(p[0]);
                Actor ab2 = UiPainter.findSlotItem(p[1], p[2]);
                if (ab2 != null) {
                    ab2.showBubble(bribble);
                }
                break;
            }
            case 341: {// ChangeActorDirection param p0:bid p1:slot p2:目标方向
                Actor ab2 = UiPainter.findSlotItem(p[0], p[1]);
                if (ab2 != null) {
                    // Direction and action change only when the requested direction differs from
                    // the current one.
                    if (ab2.animation.getDirection() != p[2]) {
                        ab2.animation.setDirection(p[2]);
                        ab2.animation.setAction(p[3]);
                    }
                }
                break;
            }

            case 342: {// motionCMD,bid,slot
                BattleUnit BUnit = GameData.playerData.getUnit(p[0]);
                if (BUnit != null) {
                    return storeObject(BUnit.getMotion(p[1]));
                }
                break;
            }
            case 343: {// 取出part彩图
                BattleUnit target = GameData.playerData.getUnit(p[0]);
                if (target != null) {
                    UnitPart up = target.getPart(p[1]);
                    if (up != null) {
                        return storeObject(up.picture);
                    }
                }
                break;
            }
            case 344: {
                BattleUnit target = GameData.playerData.getUnit(p[0]);
                if (target != null) {
                    UnitPart up = target.getPart(p[1]);
                    if (up != null) {
                        return up.nameId;
                    }
                }
                break;
            }
            case 345: {// 取出part level
                BattleUnit target = GameData.playerData.getUnit(p[0]);
                if (target != null) {
                    UnitPart up = target.getPart(p[1]);
                    if (up != null) {
                        return up.level;
                    }
                }
                break;
            }
            case 346: {// 取出part type
                BattleUnit target = GameData.playerData.getUnit(p[0]);
                if (target != null) {
                    UnitPart up = target.getPart(p[1]);
                    if (up != null) {
                        return up.type;
                    }
                }
                break;
            }
            case 347: {// 取出cost
                BattleUnit target = GameData.playerData.getUnit(p[0]);
                if (target != null) {
                    UnitPart up = target.getPart(p[1]);
                    if (up != null) {
                        return up.cost;
                    }
                }
                break;
            }
            case 348:
                // For the first sprite with id p[0]: if the bag holds a category-6 item, the
                // sprite's moveState is reset, its moveTimer is drawn from GameUtil.random(4, 9),
                // and the first such item's typeId is decremented, removing the item when it
                // reaches zero. The loop stops at that sprite either way.
                for (int i = 0; i < AreaManager.sprites.length; i++) {
                    if (AreaManager.sprites[i].id == p[0]) {
                        int[] rep = getIdsByFilter(-6);
                        if (rep.length > 0) {
                            AreaManager.sprites[i].moveState = 0;

                            AreaManager.sprites[i].moveTimer = GameUtil
                                    .random(4, 9);
                            Item item = GameData.playerData.findItem(rep[0],
                                    false);
                            item.typeId--;
                            if (item.typeId == 0) {
                                GameData.playerData.removeItem(item.id);
                            }

                        }

                        break;
                    }
                }
                break;
            case 349:
                getObject(p[0]);
                UiPainter.showWaiting();
                break;
            case 350:
                screen.setModal(p[0] == 1 ? true : false);
                break;
            // 地图滚动到某地
            case 351:
                dwr.scrollTo(p[0], p[1], p[2], p[3]);
                break;
            // 回复正常滚动状态
            case 352:
                dwr.resetScroll(p[0], p[1]);
                break;
            case 354: { // playSound p[0]=sound name
                SoundManager sMan = SoundManager.getInstance();

                // Sound ids are found by reflection on SoundIds; the sound is loaded first when no
                // loaded id above zero is recorded for it.
                int resId = SoundIds.class
                        .getField((String) getObject(p[0])).getInt(null);
                if (sMan.getLoadedSoundId(resId) <= 0) {
                    sMan.loadSound(AppHolder.instance.getContext(),
                            resId);
                }

                sMan.playSound(resId, 0);
                break;
            }

            case 358: // 脚本切画面
                // When TaskQueue.poll reports true, both input texts are cleared before any view
                // closes.
                if (TaskQueue.poll(false)) {
                    UiPainter.setInputText(ResourceIds.KEY_PRIMARY, "");
                    UiPainter.setInputText(ResourceIds.KEY_SECONDARY, "");
                }

                if (dwr != null) {
                    dwr.close();
                }

                if (screen != null) {
                    screen.close();

                    // Closing some named dialogs has side effects: the upgrade dialog refreshes
                    // the UI, and the two reward dialogs set the reward-pending flag.
                    if (screen.getName().equals("frmUpgradeEquip")) {
                        AppHolder.refreshUi();
                    }

                    if (screen.getName().equals("frmStageClearanceReward")
                            || screen.getName().equals("frmNewCompanion")) {
                        TaskQueue.rewardPending = true;
                    }
                }

                break;
            case 362:
                // p[1] non-zero closes the message view before the tracker opens the named entry.
                if (p[1] != 0) {
                    if (dwr != null) {
                        dwr.close();
                    }
                }
                Tracker.open((String) getObject(p[0]));
                break;
            case 366: {
                int resId = SoundIds.class.getField(
                        (String) getObject(p[0])).getInt(null);
                SoundManager.getInstance().unloadSound(resId);
                break;
            }
            case 369: // 黑边程式
                UiPainter.drawBorder((Canvas2) getObject(p[0]), p[1], p[2],
                        p[3]);
                break;
            case 370: // 重要任务程式
                UiPainter.drawImportantTask((Canvas2) getObject(p[0]),
                        p[1], p[2], p[3], (String) getObject(p[4]));
                break;

            case 373: // 获得配角ITEM队列
                return storeObject(dwr.getSupportItems());
            case 374:
                dwr.setChargeEnabled(p[0] == 1 ? true : false);
                break;
            case 375:
                dwr.setPanelVisible(p[0] == 1 ? true : false);
                break;

            case 377:
                dwr.setMenuVisible(p[0] == 1 ? true : false);
                break;

            case 379:
                Tracker.closeAll();
                break;

            case 381:
                // The run stops before its next instruction and its stack is saved; execute(3)
                // after native 382 continues it.
                pause();
                break;

            case 382:
                // p[0] becomes the value the paused script finds on top of its stack when it
                // continues.
                resume(p[0]);
                break;

            case 383: {
                // When p[3] == 1 a negative timeout becomes BaseDialog.DEFAULT_TIME.
                if (p[3] == 1 && p[1] < 0) {
                    p[1] = BaseDialog.DEFAULT_TIME;
                }
                BaseDialog dd = new BaseDialog(
                        (String) getObject(p[0]),
                        (String) getObject(p[2]),
                        p[3] == 1 ? true : false, p[1], this);
                dd.getName().equals("创建角色信息提示");
                dd.init();
                Tracker.getInstance().push(dd);

                break;
            }
            case 384:
                if (dwr != null) {
                    getObject(p[0]);
                    getObject(p[2]);
                    getStringArray(p[4]);
                    Message2.insertSupport();
                }

                break;
            case 385: // 获得配角数量
                if (dwr != null)
                    return dwr.supportCount;

                return 0;
            case 386:
                Tracker.getInstance().clear();

                Tracker.getInstance().remove(LoadingUI.current);

                break;
            case 387:
                Message2.reset();
                break;
            case 392:
                dwr.setHeaderVisible((p[0] == 1 ? true : false));
                break;
            case 393:
                getObject(p[1]);
                getObject(p[0]);
                UiPainter.refreshText();
                break;
            // 修正多行字
            case 394:
                UiPainter
                        .drawMultiline((Canvas2) getObject(p[0]),
                                (String) getObject(p[1]), p[2],
                                p[3], p[4], p[5]);
                break;

            case 395:
                dwr.setFooterVisible(p[0] == 1 ? true : false);
                break;
            // 修正多行字
            case 396:
                UiPainter.drawMultilineStyled((Canvas2) getObject(p[0]),
                        (String) getObject(p[1]), p[2],
                        p[3], p[4], p[5] == 1, p[6] == 1);
                break;
            case 398: { // 创建grid
                // Creates a grid menu and makes it the message view's widget, positioned and sized
                // from p[1] to p[3].
                GridMenu gd = new GridMenu(
                        (String) getObject(p[0]), p[4] == 1 ? true : false);

                dwr.widget = gd;
                gd.setViewport(dwr);
                gd.setX(p[1]);
                gd.setY(p[2]);
                gd.setWidth(p[3]);

                return storeObject(gd);
            }
            case 399: { // add grid textinput p0:grid p1:id p2:text p3:image p4:length p5:options
                GridMenu grid2 = (GridMenu) getObject(p[0]);

                String controlId = (String) getObject(p[1]),
                        controlText = (String) getObject(p[2]);

                InputField me = new InputField(controlId, grid2,
                        p[4], p[5]);

                // Bit 24 of the option word makes the second SpriteState flag false; without it
                // the flag is true.
                if ((p[5] & 0x1000000) != 0) {
                    me.setState(new SpriteState(p[3], false,
                            false));
                } else {
                    me.setState(new SpriteState(p[3], true,
                            false));
                }

                me.setId(controlId);
                me.setText(controlText);

                return storeObject(me);
            }
            case 400: { // 增加check control p0:grid p1:controlid p2:ctlText p3:image p4:option
                GridMenu grid2 = (GridMenu) getObject(p[0]);
                String controlId = (String) getObject(p[1]);
                String controlText = (String) getObject(p[2]);

                CheckButton ck = new CheckButton(controlId,
                        grid2, p[4]);

                // Same option bit as native 399: set means the state's enabled flag is false.
                boolean enabled = (p[4] & 0x1000000) == 0 ? true
                        : false;
                ck.setState(new SpriteState(p[3], enabled, false));

                ck.setId(controlId);
                ck.setText(controlText);

                // The grid is laid out again after the check button is added.
                grid2.layout();

                return storeObject(ck);
            }
            case 401: { // 增加文字 p0:grid p1:controlid p2:ctlText p3:image p4:option
                GridMenu grid2 = (GridMenu) getObject(p[0]);
                String controlId = (String) getObject(p[1]);
                String controlText = (String) getObject(p[2]);

                TextItem ti = new TextItem(controlId,
                        grid2);

                // A control named icon parses its text as an integer icon number; others show the
                // text. The item is not returned to the script: the call yields 0.
                if (controlId.equals("icon")) {
                    ti.setId(controlId);
                    ti.setIcon(Integer.parseInt(controlText));
                } else {
                    ti.setId(controlId);
                    ti.setText(controlText);
                }

                ti.setState(new SpriteState(p[3], p[4] == 1 ? true
                        : false, false));

                return 0;
            }
            case 403: { // 增加配角面板到管理器
                GridMenu grid2 = (GridMenu) getObject(p[0]);

                if (grid2 != null) {
                    dwr.widget = grid2;
                    grid2.setViewport(dwr);
                }
                break;
            }
            case 404: // 移除配角面板
                dwr.widget = null;
                break;
            case 405: { // 绘制grid
                GridMenu grid2 = (GridMenu) getObject(p[0]);
                if (grid2 != null) {
                    grid2.draw((Canvas2) getObject(p[1]), 0, 0);
                }
                break;
            }
            case 406: { // 取得grid宽度
                GridMenu grid2 = (GridMenu) getObject(p[0]);
                if (grid2 != null)
                    return grid2.getWidth();
                break;
            }
            case 407: { // 控件为当前焦点
                GridMenu grid2 = (GridMenu) getObject(p[0]);
                com.galvoria.ui.Widget control = (com.galvoria.ui.Widget) getObject(p[1]);
                if (grid2 != null) {
                    // 1 only when the control is the grid's focused one; a missing grid gives 0.
                    if (control == grid2.getFocused()) {
                        return 1;
                    }
                }
                break;
            }
            case 408: { // 取得inputfield的内容
                InputField me = (InputField) getObject(p[0]);
                if (me != null) {
                    return storeObject(me.getText());
                }
                break;
            }
            case 409: { // 输入
                InputField me = (InputField) getObject(p[0]);
                if (me != null) {
                    me.setText(new String((String) getObject(p[1])));
                }
                break;
            }
            case 410: {
                InputField me = (InputField) getObject(p[0]);
                if (me != null) {
                    me.appendText(new String((String) getObject(p[1])));
                }
                break;
            }
            case 411: { // 是否勾选
                CheckButton ck = (CheckButton) getObject(p[0]);
                if (ck != null) {
                    if (ck.isChecked() == true) {
                        return 1;
                    }
                }
                break;
            }
            case 412: {
                CheckButton ck = (CheckButton) getObject(p[0]);
                if (ck != null && ck.isHighlighted() == true) {
                    return 1;
                }
                break;
            }
            case 414: { // 获得item
                Item item = GameData.playerData.findItem(p[0],
                        false);
                if (item != null) {
                    return storeObject(item);
                }
                break;
            }
            case 415:
                return storeObject(getIdsByFilter(p[0]));

            case 512: {
                Item item = (Item) getObject(p[0]);
                if (item != null) {
                    return item.typeId;
                }
                break;
            }
            case 513: { // 取得装备需要LV
                Item item = (Item) getObject(p[0]);
                if (item != null) {
                    return item.requiredLevel;
                }
                break;
            }

            case 514: { // 取得装备索引
                Item item = (Item) getObject(p[0]);
                if (item != null) {
                    return item.id;
                }
                break;
            }
            case 515: { // 是否绑定
                // Always 0 while transformed.
                if (GameData.playerData.transformed) {
                    break;
                }
                Item item = (Item) getObject(p[0]);
                if (item != null && item.isBound()) {
                    return 1;
                }
                break;
            }
            case 516: { // 换色更新
                Item item = (Item) getObject(p[0]);
                if (item != null) {
                    item.refreshColor();
                }
                break;
            }
            case 517: { // 取得装备栏有绑定的装备
                Vector re = new Vector();
                for (int i = 0; i < GameData.playerData.bagItems.size(); ++i) {
                    Item tempItem = (Item) GameData.playerData.bagItems
                            .elementAt(i);
                    if (tempItem.isBound()) {
                        re.addElement(tempItem);
                    }
                }
                return storeObject(re);
            }
            case 518: { // p0:panel_name p1:item
                ItemSlotPanel panel = (ItemSlotPanel) screen
                        .findWidget((String) getObject(p[0]));
                Item stoneItem = (Item) getObject(p[1]);
                if (stoneItem != null && panel != null) {
                    panel.setItem(stoneItem);
                }
                break;
            }
            case 519: { // p0:panel_name p1:x p2:y
                ItemSlotPanel panel = (ItemSlotPanel) screen
                        .findWidget((String) getObject(p[0]));
                int x = p[1];
                int y = p[2];
                if (panel != null) {
                    // In frmMakeItem the panel is cleared before the touch is applied.
                    if (screen.getName().equals("frmMakeItem")) {
                        panel.clear();
                    }
                    panel.touch(x, y);
                }
                break;
            }
            case 520: { // is equipped ,p0:item
                Item item = (Item) getObject(p[0]);
                if (item != null && item.isEquipped()) {
                    return 1;
                }
                break;
            }
            case 521: { // is equip endurance available p0:item
                // Returns 2 while transformed; otherwise 1 only when durability is on and the item
                // is durable.
                if (GameData.playerData.transformed) {
                    return 2;
                }
                if (GameData.playerData.durabilityEnabled) {
                    Item item = (Item) getObject(p[0]);
                    if (item != null && item.isDurable()) {
                        return 1;
                    }
                }
                break;
            }
            case 522: {
                Item item = (Item) getObject(p[0]);
                if (item != null) {
                    return storeObject(item.label);
                }
                break;
            }

            case 523: { // 绘制装备p0:g p1:item id p2:x p3:y p4:mode
                Item item = GameData.playerData.findItem(p[1],
                        false);
                if (item != null) {
                    item.draw((Canvas2) getObject(p[0]),
                            p[2], p[3], p[4]);
                }
                break;
            }
            case 524: { // 绘制battleItem
                int k = p[2];
                // Example: p[2] of 1 reaches drawBattleItem as 0.
                k -= 1;
                UiPainter.drawBattleItem((Canvas2) getObject(p[0]), p[1],
                        k, p[3], p[4], p[5]);
                break;
            }
            case 525: {
                Item item = (Item) getObject(p[0]);

                if (item != null) {
                    return storeObject(item.customText);
                }
                break;
            }
            case 526: { // themeitem
                Item item = (Item) getObject(p[0]);

                if (item != null && item.themeIds != null) {
                    // Copies the theme ids so the script gets an array of its own.
                    int[] re1 = new int[item.themeIds.length];
                    for (int i = 0; i < item.themeIds.length; ++i) {
                        re1[i] = item.themeIds[i];
                    }
                    return storeObject(re1);
                }

                break;
            }
            case 527: { // themeItemNowpointsArray
                Item item = (Item) getObject(p[0]);

                if (item != null && item.themeIds != null) {
                    int[] re1 = new int[item.themeIds.length];
                    for (int i = 0; i < item.themeIds.length; ++i) {
                        int point = item.getPoint(item.themeIds[i]);
                        // Negative points are clamped to 0.
                        if (point < 0) {
                            point = 0;
                        }
                        re1[i] = point;
                    }

                    return storeObject(re1);
                }

                break;
            }
            case 528: // painter_savecut
                return UiPainter.saveCut(p[0]);
            case 529:// player id
                AreaManager.playerId = p[0];
                break;
            case 530: {
                SpriteSheet ss = (SpriteSheet) getObject(p[0]);

                // p[1] == 1 plays the sprite sheet, anything else stops it.
                if (p[1] == 1 ? true : false) {
                    ss.play();
                } else {
                    ss.stop();
                }
                break;
            }
            case 531: { // seeddraw
                UiWidget neSd = (UiWidget) getObject(p[1]);
                if (neSd != null) {
                    neSd.draw((Canvas2) getObject(p[0]));
                }
                break;
            }
            case 532: { // gridRefresh
                UiWidget scw = (UiWidget) getObject(p[0]);
                if (scw != null) {
                    scw.refresh();
                }
                break;
            }
            case 533: { // gridnowid
                UiWidget scw = (UiWidget) getObject(p[0]);
                if (scw != null) {
                    return scw.getCurrentId();
                }
                break;
            }
            case 534: { // gridscroll
                UiWidget scw = (UiWidget) getObject(p[0]);
                if (scw != null) {
                    scw.scroll();
                }
                break;
            }
            case 535: { // leavingposition
                UiWidget scw = (UiWidget) getObject(p[0]);
                if (scw.isLeaving()) {
                    return 1;
                }
                break;
            }
            case 536: { // raiseEnd
                UiWidget scw = (UiWidget) getObject(p[0]);
                scw.raiseEnd();
                break;
            }
            case 537: // setStateCtn
                if (screen != null) {
                    Widget ww = screen.findWidget((String) getObject(p[0]));
                    ww.setStateContainer((SpriteSheet) getObject(p[1]));
                }
                break;
            case 538: // setHeadImage
                if (screen != null) {
                    Widget ww = screen.findWidget((String) getObject(p[0]));
                    BitmapImage tbi = null;

                    // p[1] == 1 shows the half_ portrait of the player or, while transformed, of
                    // the transform unit; otherwise that of unit p[2], and the widget is left
                    // unchanged when that unit is absent.
                    if (p[1] == 1) {
                        String key = "half_"
                                + (GameData.playerData.transformed ? GameData.playerData.transformUnit
                                .getPortraitId()
                                : GameData.playerData.getPortraitId());

                        byte[] data = FontSizes.imageStore.read(key);
                        tbi = BitmapImage.decodeStream(new ByteArrayInputStream(
                                data));
                    } else {
                        int tseed = p[2];
                        BattleUnit targetSprite = GameData.playerData.getUnit(tseed);

                        if (targetSprite != null) {
                            String key = "half_" + targetSprite.getPortraitId();
                            byte[] data = FontSizes.imageStore.read(key);
                            tbi = BitmapImage.decodeStream(new ByteArrayInputStream(
                                    data));
                        }
                    }

                    if (tbi != null) {
                        ww.setBitmap(tbi);
                    }

                }
                break;
            case 539: // getabilityByte p0:unit p1:code
                return ((BattleUnit) getObject(p[0])).getAbility((byte) p[1]);

            case 540: { // getattrname p0:unit
                BattleUnit bu = (BattleUnit) getObject(p[0]);

                if (bu != null) {
                    return storeObject(bu.name);
                }
                break;
            }

            case 541: { // getattrprice p0:unit
                BattleUnit bu = (BattleUnit) getObject(p[0]);

                if (bu != null) {
                    return bu.price;
                }
                break;
            }

            case 543: { // p0:unit
                BattleUnit bu = (BattleUnit) getObject(p[0]);

                if (bu != null) {
                    return storeObject(bu.title);
                }
                break;
            }
            case 544: { // getorginalattr p0:unit
                BattleUnit bu = (BattleUnit) getObject(p[0]);

                if (bu != null) {
                    return bu.originalAttr;
                }
                break;
            }

            case 545:
                return -1;

            case 546: { // getWeatherDataByid p[0]:id
                String weatherTip1 = (String) Actor.weatherTips
                        .get((byte) p[0]);
                return storeObject(weatherTip1 == null ? "" : weatherTip1);
            }
            case 547: {
                UiWidget scw = (UiWidget) getObject(p[0]);
                if (scw != null) {
                    scw.reset();
                }
                break;
            }
            case 548: { // getNowSelected
                UiWidget scw = (UiWidget) getObject(p[0]);
                if (scw != null && scw.isSelected()) {
                    return 1;
                }

                break;
            }
            case 549: // setHeadImage
                if (screen != null) {
                    Widget w2 = screen.findWidget((String) getObject(p[0]));
                    w2.setBitmap((BitmapImage) getObject(p[1]));
                }
                break;
            case 550: { // popup p0:name p1:anchor p2:x p3:y p4:ids p5:texts
                String[] POP2 = getStringArray(p[5]);
                // While transformed the popup gets x -2 and a single close entry in place of the
                // script's texts.
                if (GameData.playerData.transformed) {
                    p[2] = -2;
                    POP2 = new String[1];
                    POP2[0] = GameUtil.getString(R.string.General_close,
                            new String[]{});
                }

                ListPopup ne = new ListPopup((String) getObject(p[0]),
                        (com.mibetra.brave.ui.Widget) getObject(p[1]), p[2], p[3], (int[]) getObject(p[4]),
                        POP2, p[6], p[7], this);

                Tracker.getInstance().push(ne);

                break;
            }
            case 551: { // gridcanleave
                UiWidget scw = (UiWidget) getObject(p[0]);

                if (scw != null && scw.canLeave()) {
                    return 1;
                }

                break;
            }

            case 552: // setgridPosition
                if (screen != null) {
                    Widget w2 = screen.findWidget((String) getObject(p[0]));
                    w2.setGridPosition(p[1]);
                }
                break;
            case 553:// 玩家单位设定
                if (screen != null) {
                    Widget widget = screen
                            .findWidget((String) getObject(p[0]));
                    if (widget instanceof ItemSlot) {
                        ((ItemSlot) widget)
                                .setItem(((Item) getObject(p[1])));
                    }
                }
                break;
            case 554: {
                int mateBlockedIds[] = (int[]) getObject(p[1]);
                int upgradeBlockedIds[] = (int[]) getObject(p[2]);
                int mateItemIds[] = (int[]) getObject(p[3]);
                int upgradeItemIds[] = (int[]) getObject(p[4]);

                // Builds a mating panel from p[0] and four id arrays; natives 555, 556 and 571
                // query it.
                return storeObject(new MatingPanel(p[0], mateBlockedIds, upgradeBlockedIds, mateItemIds, upgradeItemIds));
            }
            case 555:
                return storeObject(((MatingPanel) getObject(p[0])).getSelection());
            case 556:
                return storeObject(((MatingPanel) getObject(p[0])).getValues());
            case 557: {
                Item item = (Item) getObject(p[0]);
                if (item != null) {
                    return storeObject(item.dropFrom);
                } else
                    return storeObject("");
            }
            case 558: {// getUiColor
                int color = p[0];
                // Indices at or past the table's end fall back to entry 0.
                if (color < UiPainter.colorTable.length)
                    return UiPainter.colorTable[color];
                else
                    return UiPainter.colorTable[0];
            }
            case 560: // GetCurrentAreaInfo
                return AreaManager.currentMapId;
            case 561: // KillPopAd
                MapObject.popAd = null;
                MapObject.popAdVisible = false;
                break;
            case 562: // ResetPopAd
                MapObject.popAdVisible = p[0] == 1 ? true : false;
                break;
            // reset state
            case 563:
                PackageDownloader.loadState = 0;
                break;
            // read state
            case 564:
                return PackageDownloader.loadState;
            case 565: { // setLoadState
                byte[] preLoadArray = (byte[]) getObject(p[0]);
                short first = (short) p[1];
                short second = (short) p[2];
                // Constructing the downloader is the whole action; natives 563 and 564 reset and
                // read its loadState.
                new PackageDownloader(
                        preLoadArray, first, second);
                break;
            }
            case 566: { // p0:bid p1:slotid
                BattleUnit bu = GameData.playerData.getUnit(p[0]);
                if (bu != null) {
                    UnitPart apart = bu.getPart(p[1]);
                    if (apart != null) {
                        return apart.originType;
                    }
                }
                break;
            }
            case 567: // return dateString
                return storeObject(GameUtil.formatTime((long) p[0]));
            case 568: // map loaded
                AreaManager.loaded = p[0] == 1 ? true : false;
                break;
            case 569: {// getWeatherEffectByid
                Effect eX = AreaManager.findEffect(p[0]);
                if (eX != null) {
                    return storeObject(eX.text);
                }
                return storeObject("");
            }
            case 570:// checkSpeech
                if (AppHolder.speechEnabled) {
                    return 1;
                } else {
                    return 0;
                }
            case 571:
                return storeObject(((MatingPanel) getObject(p[0])).getTime(p[1]));
            case 572:// itemManager
                return storeObject(ItemManager.getInstance());
            case 573:
                return storeObject(new FrameHandler());
            case 574:// get datestring from timestamp
                return storeObject(GameUtil.formatDate((long) p[0]));
            case 575:// gethexstring
                return storeObject(Integer.toHexString(p[0]));
            case 576: {// getItemJudge
                Item item = (Item) getObject(p[0]);

                if (item != null) {
                    return item.judge;
                }
                break;
            }
            case 577:
                // While transformed only p[0] == 6 returns 1.
                if (GameData.playerData.transformed) {
                    if (p[0] == 6) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
                if (Scene.needsSmoothing(p[0])) {
                    return 1;
                } else {
                    return 0;
                }
            case 578: {// showBubble p0:msg p1:actorID
                String str7 = (String) getObject(p[0]);
                int actorID = p[1];
                // Creates a notice bubble with -1 as its second argument, attached to actor p[1].
                NoticeBubble ns = new NoticeBubble(str7, -1);
                ns.actorId = actorID;
                AppHolder.addPopup(ns);
                break;
            }
            case 579:// getHasWeather
                return AreaManager.hasWeather(p[0]);
            case 580: {// get effect actorID
                Effect eXXX = AreaManager.findEffect(p[0]);
                if (eXXX != null) {
                    return eXXX.actorId;
                }
                return -1;
            }
            case 581:
                return UiPainter.getGalaxyValue(p[0]);

            case 582:// get servertime
                return storeObject(GameUtil.formatTime(GameData.playerData.serverClock.getTime()));

            case 583: // setSpeechtext
                AppHolder.queueSpeech((String) getObject(p[0]),
                        p[1], p[2] == 1 ? true : false);
                break;

            case 584: // getCurrentDialog
                return storeObject(Tracker.getInstance().getCurrentDialog());
            case 585:
                LoongActivity.exitGame();
                return 1;
            case 587: { // send message to server and add to history
                String msg = (String) getObject(p[0]);

                // Empty messages and the player's own name are ignored; otherwise the message
                // moves to the front of the history without duplicates and is sent only when p[1]
                // == 1.
                if (!(msg.equals("") || msg.equals(GameData.playerData.name))) {
                    if (ChatUI.history.contains(msg)) {
                        ChatUI.history.removeElement(msg);
                    }

                    ChatUI.history.insertElementAt(msg, 0);
                    if (p[1] == 1) {
                        ChatUI.send(msg);
                    }
                }

                break;
            }

            case 588:
                if (dwr != null) {
                    getObject(p[0]);
                    getObject(p[2]);
                    Message2.updateItems();
                    Message2.refresh();
                }
                break;
            case 589: {
                Item item = (Item) getObject(p[0]);

                if (item != null) {
                    return item.subType;
                }
                break;
            }
            case 590: {
                Item item = (Item) getObject(p[0]);
                String str7 = (String) getObject(p[1]);
                if (item != null) {
                    item.customText = str7;
                }
                break;
            }
            case 607: { // getItemInBag
                int index = p[0];

                if (GameData.playerData.bagItems.size() > index) {
                    return storeObject(GameData.playerData.bagItems.get(index));
                }
                break;
            }
            case 608: {// sellItem, p0:itemIid p1:itemNum p2:playerID
                int seedID = p[2];
                Actor playerScript = GameData.playerData;
                // A non-negative p[2] acts on that unit instead of the player. p[0] == -1 sells
                // the item returned by getItem(p[1]); otherwise p[1] of item p[0] are consumed
                // and, when that succeeds, item p[0] is removed from the player.
                if (seedID >= 0) {
                    playerScript = GameData.playerData.getUnit(seedID);
                }
                if (playerScript != null) {
                    if (p[0] == -1) {
                        Item sellItem = playerScript.getItem(p[1]);
                        if (sellItem != null) {
                            GameData.playerData.sellItem(sellItem);
                        }
                    } else if (playerScript.consumeItem(p[0], p[1])) {
                        GameData.playerData.removeItem(p[0]);
                    }
                }
                break;
            }

            case 609: // p0:x p1:y p2:content
                return storeObject(new BlessPanel(p[0], p[1], (String) getObject(p[2])));
            case 610: {
                BlessPanel bp = (BlessPanel) getObject(p[0]);
                if (bp != null) {
                    bp.setClock(p[1]);
                }
                break;
            }
            case 611: {
                BlessPanel bp = (BlessPanel) getObject(p[0]);
                if (bp != null) {
                    bp.fade(p[1]);
                }
                break;
            }
            case 612: {
                BlessPanel bp = (BlessPanel) getObject(p[0]);
                if (bp != null) {
                    return bp.evaluate();
                }
                break;
            }
            case 613: {
                BlessPanel bp = (BlessPanel) getObject(p[0]);
                if (bp != null) {
                    return bp.getLevel();
                }
                break;
            }
            case 614: {// drawScrollbar
                Canvas2 g = (Canvas2) getObject(p[0]);
                int[] colors = UiPainter.colorTable;
                int[] colors2 = UiPainter.colorTable;
                UiWidget.drawScrollbar(g, p[1],
                        p[2], p[3], p[4], p[6]);
                break;
            }
            case 615:
                return storeObject(new Filler());
            case 616: {
                BlessPanel bp = (BlessPanel) getObject(p[0]);

                if (bp != null) {
                    bp.resetHit();
                }
                break;
            }
            case 617: {
                Item item = (Item) getObject(p[0]);

                if (item != null) {
                    return item.category;
                }
                break;
            }
            case 618:// sensorSendEvent
                SensorListener.getInstance();
                SensorListener.sendEvent();
                break;
            case 619: {// vip info
                VipLevelInfo vInfo = GameData
                        .findHero(p[0]);
                // Returns [level, points, next points], or three zeros when no record exists.
                if (vInfo != null) {
                    return storeObject(new int[]{
                            vInfo.getLevel(), vInfo.getPoints(), vInfo.getNextPoints()});
                }

                return storeObject(new int[3]);
            }
            case 620: {// extend info p0:basic p1:isHero
                BagExtendInfo euInfo = GameData
                        .findUpgrade(p[0],
                                p[1] == 1 ? true : false);
                // Result is [base, extra, max], all zero when no record exists.
                int[] resultExtend = new int[3];
                if (euInfo != null) {
                    resultExtend[0] = euInfo.getBase();
                    resultExtend[1] = euInfo.getExtra();
                    resultExtend[2] = euInfo.getMax();
                }
                return storeObject(resultExtend);
            }
            case 621:
                UiWidget.drawScrollbarFrame((Canvas2) getObject(p[0]), p[1], p[2], p[3], p[4]);
                break;
            case 622:// get Money
                // While transformed the transform unit's money is returned.
                if (GameData.playerData.transformed) {
                    return GameData.playerData.transformUnit.money;
                }
                return GameData.playerData.money.getIntAmount();
            case 623: {
                BattleUnit btBU = BattleScene.findUnit(p[0]);
                if (btBU != null) {
                    return btBU.getAbility((byte) p[1]);
                }
                break;
            }
            case 624: {
                Notice nie = (Notice) GameData.itemsById
                        .get(p[0]);

                if (nie != null) {
                    return (int) nie.time;
                }
                break;
            }
            case 625: {
                Item item = (Item) getObject(p[0]);

                if (item != null) {
                    return item.moneyType;
                }
                break;
            }
            case 626: // get ClientVersion
                if (GameUtil.clientVersion != null) {
                    return storeObject(GameUtil.clientVersion);
                }

                return storeObject("");
            case 627:
                if (GameUtil.channel == null) {
                    return storeObject("");
                }

                return storeObject(GameUtil.channel);
            case 628: // get os
                return storeObject(GameUtil.osName);

            case 629: // p0:g p1:msg p2:x p3:y
                UiWidget.drawText((Canvas2) getObject(p[0]),
                        (String) getObject(p[1]), p[2],
                        p[3]);

                break;
            case 631: { // get dropfrom
                Item item = (Item) getObject(p[0]);
                if (item != null) {
                    return storeObject(
                            item.dropFrom);
                } else {
                    return storeObject("");
                }
            }
            case 632:
                if (GameData.playerData.isUsingNewApi()) {
                    return 1;
                }

                break;
            case 633: { // p0:seedID
                BattleUnit acu = BattleScene.findUnit(p[0]);

                if (acu != null && acu.awakened) {
                    return 1;
                }
                break;
            }
            case 634: { // 取得充值具体内容
                Notice nie = (Notice) GameData.itemsById.get(p[0]);

                if (nie == null) {
                    return storeObject("");
                } else {
                    return storeObject(nie.text);
                }
            }
            case 635: { // read item from stream
                DataInputStream disIn = (DataInputStream) getObject(
                        p[0]);

                Item itemObj = new Item();

                itemObj.read(disIn);

                return storeObject(itemObj);
            }
            case 636: { // 取出星星
                Item item = (Item) getObject(p[0]);

                if (item != null) {
                    return storeObject(item.getStars());
                }

                return storeObject("");
            }
            case 637: // grid position p0:gridName p1:x p2:isDrawCtn
                if (screen != null) {
                    Widget widget = screen
                            .findWidget((String) getObject(p[0]));
                    if (widget instanceof ScrollGrid) {
                        if (p[2] == 1) {
                            ((ScrollGrid) widget)
                                    .setPositionWithContainer(p[1]);
                        } else {
                            ((ScrollGrid) widget)
                                    .setPosition(p[1]);
                        }
                    }
                }
                break;
            case 638: {
                Item item = (Item) getObject(p[0]);

                if (item != null) {
                    return item.mend;
                }
                break;
            }
            case 639: // CallServerTime
                Tracker.getInstance().push(new LoadingUI());
                // Shows a loading overlay, then sends a request identified by the two bytes 48 and
                // 88.
                GameUtil.sendRequest((byte) 48, (byte) 88);
                break;
            case 640: // 背包
                // Returns 0 while transformed. p[0] 0 to 3 select bag size, equipped count, free
                // slots and bag limit; other values continue into native 641.
                if (GameData.playerData.transformed) {
                    break;
                }
                if (p[0] == 0) {
                    return GameData.playerData.bagItems
                            .size();
                } else if (p[0] == 1) {
                    return GameData.playerData.equipItems
                            .size();
                } else if (p[0] == 2) {
                    return GameData.playerData.getFreeSlots();
                } else if (p[0] == 3) {
                    return GameData.playerData.bagLimit;
                }
                // falls through
            case 641: {
                Item item = GameData.playerData.getVipItem(p[0]);
                if (item != null) {
                    return storeObject(item);
                }
                break;
            }
            case 643:// 取出当前任务
                return storeObject(GameData.playerData.getCurrentTasks());
            case 644: {// 取出任务
                TaskEvent te = GameData.playerData.getTask(p[0]);
                if (te != null) {
                    return storeObject(te);
                }
                break;
            }
            case 645: {
                TaskEvent te2 = GameData.playerData.getTask(p[0]);
                if (te2 != null) {
                    return te2.partCount;
                }
                break;
            }
            case 646: {// 取出标题
                TaskEvent te3 = GameData.playerData.getTask(p[0]);
                if (te3 != null) {
                    // State 3 appends the finished label to the title.
                    return storeObject(te3.title + (te3.state == 3 ? LoongActivity.instance.getString(R.string.GTVM_finish) : ""));
                }
                break;
            }
            case 647: {// 取出状态
                TaskEvent te4 = GameData.playerData.getTask(p[0]);
                if (te4 != null) {
                    return te4.state;
                }
                break;
            }
            case 648: {
                TaskEvent te5 = GameData.playerData.getTask(p[0]);
                if (te5 != null) {
                    GameData.playerData.removeTask(p[0]);
                }
                break;
            }
            case 649:
                if (screen != null) {
                    Widget widget = screen
                            .findWidget((String) getObject(p[0]));
                    if (widget != null) {
                        if (widget instanceof TextPairWidget) {
                            ((TextPairWidget) widget).setTexts(
                                    (String) getObject(p[1]),
                                    (String) getObject(p[2]));
                        }
                    }
                }
                break;
            case 650:
                return storeObject(GameData.playerData.getSlotItem(p[0]));

            case 651: // p0:name p1:value
                if (screen != null) {
                    Widget widget = screen
                            .findWidget((String) getObject(p[0]));
                    if (widget != null) {
                        if (widget instanceof TextPairWidget) {
                            ((TextPairWidget) widget).setEnabledValue(p[1]);
                        }
                    }
                }
                break;
            case 652: { // 返回日期和时间
                String[] dateNTime = new String[2];
                // Server clock first, local clock second, both formatted by GameUtil.formatTime.
                dateNTime[0] = GameUtil.formatTime(GameData.playerData.serverClock.getTime());
                dateNTime[1] = GameUtil.formatTime(GameData.playerData.localClock.getTime());

                return storeObject(dateNTime);
            }

            case 653: {
                Widget uiw = (Widget) getObject(p[0]);

                if (uiw != null) {
                    uiw.setTag((String) getObject(p[1]));
                }
                break;
            }
            case 654: { // get ScreenSize return int[width,height]
                int[] t = new int[2];
                t[0] = AppHolder.screenWidth;
                t[1] = AppHolder.screenHeight;
                return storeObject(t);
            }
            case 655: {// param:bid slotid
                Actor actor = UiPainter.findSlotItem(p[0], p[1]);
                if (actor != null) {
                    return actor.getWidth();
                }
                break;
            }
            case 656: { // getRankIdText
                BattleUnit bu = BattleScene
                        .findUnit(p[0]);

                if (bu != null) {
                    return storeObject(bu.getRankText());
                }
                break;
            }
            case 657: { // make pagedtext p0:txt p1:phase p2:pagesize
                PagedText pdt = new PagedText(
                        (String) getObject(p[0]), p[1], p[2]);

                return storeObject(pdt);
            }
            case 658: { // getpageCnt p0:pdt return pageCnt
                PagedText pdt = (PagedText) getObject(p[0]);
                if (pdt != null) {
                    return pdt.getPageCount();
                }
                break;
            }
            case 659: { // draw pdt p0:g p1:pdt p2:x p3:y p4:phase p5:total
                Canvas2 g2 = (Canvas2) getObject(p[0]);
                PagedText pdt = (PagedText) getObject(p[1]);
                if (g2 != null && pdt != null) {
                    pdt.draw(g2, p[2], p[3],
                            p[4], p[5]);
                }
                break;
            }
            case 660:
                UiWidget.fillShadowRect((Canvas2) getObject(p[0]), p[1], p[2], p[3], p[4],
                        p[5], p[6]);
                break;
            case 661: { // year followed by month
                Calendar cal = Calendar.getInstance();
                // Year followed by the 1-based month without padding, so March gives the year
                // digits followed by 3.
                String rx = new StringBuilder(String.valueOf(cal.get(Calendar.YEAR))).append(cal.get(Calendar.MONTH) + 1).toString();

                return storeObject(rx);
            }
            case 662:
                return storeObject(AppHolder.getUpdateData());
            case 663: {
                byte[] d = (byte[]) getObject(p[0]);
                ResourcePack rp = new ResourcePack(d);
                // The first pack becomes the cache; later ones are merged into it.
                if (AppHolder.localCache == null) {
                    AppHolder.localCache = rp;
                } else {
                    AppHolder.localCache.merge(rp);
                }
                break;
            }
            case 669:
                return storeObject(((com.galvoria.ui.Widget) getObject(p[0])).getBounds());
            case 670:
                return storeObject(GameUtil.textMessage);

            case 671: { // init textfield
                InputField if2 = (InputField) getObject(p[0]);
                if2.setHandler(this);

                // -1 uses the field's own maximum length; any other value overrides it.
                if (p[1] == -1) {
                    UiPainter.openTextInput("", if2.getText(), if2.getMaxLength(), if2, if2.getInputType());
                } else {
                    UiPainter.openTextInput("", if2.getText(), p[1], if2,
                            if2.getInputType());
                }
                break;
            }
            case 673: // p0:type return idarray
                return storeObject(getIdsByGroup(p[0]));
            case 674: { // get color array, p0: unit id or -1
                Actor tar;
                tar = GameData.playerData;
                if (GameData.playerData.transformed) {
                    tar = GameData.playerData.transformUnit;
                }
                int seedID2 = p[0];
                if (seedID2 >= 0) {
                    tar = GameData.playerData.getUnit(seedID2);
                }

                if (tar != null) {
                    return storeObject(tar.colors);
                }

                break;
            }
            case 677: { // getcolortakenarray
                BattleUnit tar3 = GameData.playerData.getUnit(p[0]);
                // One flag per colour slot, true when the slot's name is not empty; indices 0 to 5
                // are read.
                boolean[] flagsa = new boolean[tar3.colors.length];
                if (!tar3.colors[0].name.equals("")) {
                    flagsa[0] = true;
                }
                if (!tar3.colors[1].name.equals("")) {
                    flagsa[1] = true;
                }
                if (!tar3.colors[2].name.equals("")) {
                    flagsa[2] = true;
                }
                if (!tar3.colors[3].name.equals("")) {
                    flagsa[3] = true;
                }
                if (!tar3.colors[4].name.equals("")) {
                    flagsa[4] = true;
                }
                if (!tar3.colors[5].name.equals("")) {
                    flagsa[5] = true;
                }
                return storeObject(flagsa);
            }
            case 678: {// get ColorMode p0:bid p1:slot
                int tcb = p[0];
                int tcs = p[1];
                return GameData.playerData.getUnit(tcb).colors[tcs].mode;
            }
            case 680: { // read item from bytes
                byte[] dx = (byte[]) getObject(p[0]);
                if (dx != null) {
                    Item itemDummy = new Item();
                    itemDummy.read(new DataInputStream(new ByteArrayInputStream(dx)));
                    return storeObject(itemDummy);
                }
                break;
            }
            case 681:
                getObject(p[0]);
                getObject(p[1]);
                break;

            case 682: { // p0:g p1:item p2:x p3:y p4:needNumber
                Canvas2 g2 = (Canvas2) getObject(p[0]);
                Item item = (Item) getObject(p[1]);
                if (g2 != null) {
                    if (item != null) {
                        // Draws the item offset by (21, 22) in mode 3.
                        item.draw(g2, p[2] + 21,
                                p[3] + 22, 3);
                        if (p[4] == 1) {
                            String.valueOf(item.typeId);
                            UiPainter.refreshText();
                        }
                    }
                }
                break;
            }
            case 683: { // p0:item
                Item item = (Item) getObject(p[0]);
                if (item != null) {
                    return GameData.playerData.countItem(item);
                }
                break;
            }
            case 686:
            case 687: {
                PagedText pt2 = (PagedText) getObject(p[0]);
                if (pt2 != null) {
                    return pt2.getCurrentPage();
                }
                return -1;
            }

            case 688: { // p0:unit
                Actor water = (BattleUnit) getObject(p[0]);

                if (water != null) {
                    return storeObject(water.colors);
                }
                break;
            }

            case 689: // paint free anim p0:widget p1:fileName or unit p2:frame
                if (screen != null) {
                    Widget w = screen.findWidget(((String) getObject(p[0])));
                    Object animId = getObject(p[1]);
                    // A string names an animation file, loaded from the resource with a leading
                    // slash and a .ctn suffix and played from frame p[2]; a battle unit lends its
                    // own animation.
                    if (animId instanceof String) {
                        String fileName = (String) animId;

                        w.setAnimation(Animation2
                                .create(
                                        new AnimData(AppHolder.loadResource("/" + fileName + ".ctn", false)),
                                        p[2], 0, 0, true), p[2]);
                    } else if (animId instanceof BattleUnit) {
                        BattleUnit unit = (BattleUnit) animId;
                        w.setAnimation(unit.animation, p[2]);
                    }
                }
                break;

            case 690: { // get TitleId
                BattleUnit sBU = (BattleUnit) getObject(p[0]);
                if (sBU != null) {
                    return storeObject(sBU.title);
                }
                break;
            }
            case 691: {
                BattleUnit endU = (BattleUnit) getObject(p[1]);
                String name = (String) getObject(p[0]);
                Widget endW = screen.findWidget(name);
                if (endW != null) {
                    if (endW instanceof UnitView) {
                        UnitView unitView = (UnitView) endW;
                        if (endU != null) {
                            unitView.setUnit(endU);
                        }
                    }
                }

                break;
            }

            default:
                break;
        }

        return 0;
    }

    /**
     * Executes native functions numbered 692 and above, with the same argument and result
     * conventions as runNativeCall; numbers with no case return 0.
     */
    public final int runExtendedCall(short fn, int[] p) throws IOException {
        switch (fn) {
            case 692:
                if (screen != null) {
                    Widget endW = (Widget) getObject(p[0]);
                    if (endW != null) {
                        if (endW instanceof TaskPanel) {
                            ((TaskPanel) endW)
                                    .setTask(((TaskEvent) getObject(p[1])));
                        }
                    }
                }
                break;
            case 693: {// create dropdateData
                // Builds a reward record from eleven arguments; the title, arrays, description and
                // image are stored as the resolved objects.
                FateReward famousUser = new FateReward();
                famousUser.title = ((String) getObject(p[0]));
                famousUser.fateId = p[1];
                famousUser.count = p[2];
                famousUser.fateType = (byte) p[3];
                int[] dummyA = ((int[]) getObject(p[4]));
                int[] dummyB = ((int[]) getObject(p[5]));
                String dummyC = ((String) getObject(p[6]));
                famousUser.itemIds = dummyA;
                famousUser.itemCounts = dummyB;
                famousUser.description = dummyC;
                famousUser.sprite = ((Image) getObject(p[7]));
                famousUser.rate = p[8];
                famousUser.rank = p[9];
                famousUser.level = (short) p[10];
                return storeObject(famousUser);
            }
            case 694:
                if (PendingRequest.isPending()) {
                    return 1;
                }
                return 0;
            case 695:
                PendingRequest.handle((PacketBuffer) getObject(p[0]));
                break;
            case 696:
                return storeObject(GameData.playerData.displayName);
            case 698: {// unpack UIEVENT p0:uievent return [x,y]
                UiEvent ue = (UiEvent) getObject(p[0]);
                if (ue != null) {
                    return storeObject(new int[]{
                            ue.touch.x, ue.touch.y});
                }
                break;
            }
            case 699: {
                int tId = p[0];
                String sFile = String.valueOf(tId);
                byte[] dataFCity = Item.itemDataFile.read(sFile);
                return storeObject(new Image(dataFCity));
            }
            case 700: {// get memory id p0:item
                Item itemwF = (Item) getObject(p[0]);
                if (itemwF != null) {
                    // -1 when the item is missing or has no memories; otherwise the id of the
                    // first memory of type 3, and 0 when none has that type.
                    if (itemwF.memories == null || itemwF.memories.length == 0) {
                        return -1;
                    }
                    for (int i = 0; i < itemwF.memories.length; i++) {
                        if (itemwF.memories[i].type == 3) {
                            return itemwF.memories[i].id;
                        }
                    }
                } else {
                    return -1;
                }
                break;
            }
            case 701: {
                PetLoader player = GameData.playerData;
                return player.getCount(p[0] == 1 ? true
                        : false);
            }
            case 702: { // p0:widgetName p1:isEnable
                String wediteID = ((String) getObject(p[0]));
                Widget wdChange;
                if (screen != null) {
                    wdChange = screen.findWidget(wediteID);
                    if (wdChange instanceof SwitchWidget) {
                        ((SwitchWidget) wdChange).setActive(p[1] == 1 ? true
                                : false);
                    }
                }
                break;
            }
            case 703: {
                Animation2 dx = (Animation2) getObject(p[0]);

                if (dx != null) {
                    dx.restart();
                }

                break;
            }
            case 704: {// 画复杂动画，G,动画
                Animation2 dx = (Animation2) getObject(p[0]);
                Canvas2 g1 = (Canvas2) getObject(p[1]);
                g1.fillRect(p[2], p[3],
                        p[4], p[5]);
                if (dx != null) {
                    dx.draw(g1);
                }
                break;
            }
            case 705:
                if (AreaManager.selectedSprite != null) {
                    return 1;
                }
                break;
            case 706:
                return storeObject(BattleUnit.baseUnit);
            case 708: {
                PacketBuffer petPacket = (PacketBuffer) getObject(p[0]);
                // Native 708 reads a byte and a two-dimensional string array from the packet,
                // loads them as pet cards, then falls into 709 with p[0] replaced by that byte.
                p[0] = petPacket.readByte();
                PetCard.load((byte) p[0], petPacket.readStringArray2());
            }
            // falls through
            case 709: { // pet card names
                PetCard[] cards = PetCard.getCards(p[0]);
                // A null or empty card list gives 0.
                if (cards != null && cards.length > 0) {
                    String[] names = new String[cards.length];
                    for (int i = 0; i < names.length; i++) {
                        names[i] = cards[i].name;
                    }
                    return storeObject(names);
                }
                break;
            }
            case 710: {
                PetCard[] cards = PetCard.getCards(p[0]);
                if (cards != null && cards.length > 0) {
                    int[] values = new int[cards.length];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = cards[i].value;
                    }
                    return storeObject(values);
                }
                break;
            }
            case 711: // petcard setactive p0:pcid
                return PetCard.setActive(p[0]);
            case 713: // getpetcardName p0:petcardid
                return storeObject(PetCard.getName(p[0]));
            case 715: { // p0:byte
                byte[] dxe = (byte[]) getObject(p[0]);
                BattleUnit dummyBt = new BattleUnit();
                dummyBt
                        .read(new DataInputStream(new ByteArrayInputStream(dxe)));
                return storeObject(dummyBt);
            }
            case 716: {// p0:widget name p1:x p2:y
                String wdN = (String) getObject(p[0]);
                if (screen != null) {
                    Widget wd = screen.findWidget(wdN);
                    if (wd instanceof PositionedGrid) {
                        ((PositionedGrid) wd).setPosition(p[1], p[2]);
                    }
                }
                break;
            }
            case 717: {// getMergedArray
                String[] arr1 = getStringArray(p[0]);
                String[] arr2 = getStringArray(p[1]);

                // Both arrays must resolve to non-null; the result holds the first array's strings
                // followed by the second's.
                String[] combined = new String[arr1.length + arr2.length];
                System.arraycopy(arr1, 0, combined, 0, arr1.length);
                System.arraycopy(arr2, 0, combined, arr1.length, arr2.length);

                return storeObject(combined);
            }
            case 718: {// getPetcardidArray
                PetCard[] cards = PetCard.getCards(p[0]);
                if (cards != null && cards.length > 0) {
                    int[] idArray = new int[cards.length];
                    for (int i = 0; i < idArray.length; i++) {
                        idArray[i] = cards[i].id;
                    }
                    return storeObject(idArray);
                }
                break;
            }
            case 719: {
                // digits of a number string
                String numberStr = (String) getObject(p[0]);
                // Turns a digit string into its digits. Example: 305 gives [3, 0, 5]; a non-digit
                // character throws and the call yields 0.
                int[] tmp = new int[numberStr.length()];
                for (int i = 0; i < numberStr.length(); ++i) {
                    tmp[i] = Integer.parseInt("" + numberStr.charAt(i));
                }
                return storeObject(tmp);
            }
            case 720:
                Tracker.getInstance().setLayoutFlags(p[1] == 1 ? true
                        : false, p[2] == 1 ? true : false,
                        p[3] == 1 ? true : false);

                break;
            case 721: {
                BlessPanel bp = (BlessPanel) getObject(p[0]);
                if (bp != null) {
                    return bp.getPosition();
                }
                break;
            }
            case 722: {
                String wediteID1 = ((String) getObject(p[0]));
                String demageStr = (String) getObject(p[1]);
                if (wediteID1 != null) {
                    Widget wdChange1 = screen.findWidget(wediteID1);
                    if (wdChange1 != null) {
                        if (wdChange1 instanceof GridCell) {
                            ((GridCell) wdChange1)
                                    .setBitmap(
                                            BitmapImage.loadByName(LoongActivity.instance,
                                                    demageStr));
                        }
                    }
                }
                break;
            }

            case 724: {// param baseid,oldflag
                // p[1] == 1 is passed as the lookup flag.
                Item itVip = GameData.playerData
                        .findItem(p[0], p[1] == 1 ? true : false);
                return storeObject(itVip);
            }
            case 725: {
                Widget wStone = screen.findWidget(((String) getObject(p[0])));
                int mStone = p[1];
                if (wStone instanceof SwitchWidget) {
                    // Mode 0 deactivates and 1 activates; other values leave the switch as it is.
                    if (mStone == 0)
                        ((SwitchWidget) wStone).deactivate();
                    else if (mStone == 1)
                        ((SwitchWidget) wStone).activate();
                }
                break;
            }
            case 726: {
                Item item = (Item) getObject(p[0]);

                if (item != null) {
                    return item.vipStamp;
                }
                break;
            }
            case 727: {
                Item item = (Item) getObject(p[0]);
                if (item != null) {
                    return storeObject(item.getStampTime());
                }
                break;
            }

            case 728: { // 设定占卜的图,param widget,image
                String wit = (String) getObject(p[0]);
                Image iMg = (Image) getObject(p[1]);

                if (wit != null) {
                    Widget widget = screen.findWidget(wit);
                    if (widget != null)
                        if (widget instanceof GridCell) {
                            GridCell gcell = (GridCell) widget;
                            gcell.setImage(iMg);
                            // A null image also resets the cell to frame 0.
                            if (iMg == null)
                                gcell.setFrame(0);
                        }
                }

                break;
            }

            case 729: // 0:sync url 1:query url 2:pay url 3:uid url
                // p[0] chooses one of four request strings built from the pending store fields or
                // from p[1]; for 1 and 2, p[1] is split on ';' and its pieces are inserted in
                // order. Any other selector gives an empty string.
                if (p[0] == 0) {
                    return storeObject("http://pay.example/igb/api/index.php?do=tsi&ac=sync&ver=4.0&mode=qme&qmeacc="
                            + GameData.pendingStore.account
                            + "&qmepwd="
                            + GameData.pendingStore.password);
                } else if (p[0] == 1) {
                    // tsi;smbody
                    String[] replace1 = UiPainter.split(
                            (String) getObject(p[1]), ';');
                    return storeObject("http://pay.example/igb/api/index.php?do=query&ac=smbody&ver=4.0&tsi="
                            + replace1[0]
                            + "&smbody="
                            + replace1[1]);
                } else if (p[0] == 2) {
                    // payid;tsi;smbody
                    String[] replace1 = UiPainter.split(
                            (String) getObject(p[1]), ';');
                    return storeObject("http://pay.example/igb/api/index.php?do=igb&ac=pay&payid="
                            + replace1[0]
                            + "&ver=4.0&tsi="
                            + replace1[1]
                            + "&smbody=" + replace1[2]);

                } else if (p[0] == 3) {
                    return storeObject("http://pay.example/igb/api/index.php?do=tsi&ac=getuid&ver=4.0");

                } else {
                    return storeObject("");
                }
            case 730: {
                String cp = (String) getObject(p[0]);
                if (cp.indexOf("sms://") != -1) {
                    return 1;
                } else {
                    return 0;
                }
            }
            case 731:
                UiWidget.drawFrame((Canvas2) getObject(p[0]), p[1], p[2],
                        p[3], p[4]);
                break;
            case 732: {
                String op = (String) getObject(p[0]);
                String msg;
                // The scheme test ignores case, and the destination is everything after the
                // six-character prefix. A sent message yields a new UserPrefix reference; any
                // other text yields 0.
                if (op.toLowerCase().startsWith("sms://")) {
                    msg = (String) getObject(p[1]);

                    System.out.println(GameUtil.getString(R.string.GTVM_SendAdd,
                            new String[]{op}));
                    System.out.println(GameUtil.getString(R.string.GTVM_SendContent,
                            new String[]{msg}));
                    op = ((String) getObject(p[0])).substring(6);

                    SmsManager smsm = SmsManager.getDefault();

                    smsm.sendTextMessage(op, null, msg, null, null);

                    return storeObject(new UserPrefix());
                } else {

                    return 0;

                }
            }
            case 733:
                return storeObject(new UserPrefix());
            case 734: {
                UiEvent uNe = (UiEvent) getObject(p[0]);

                if (uNe != null) {
                    String prefixNe;
                    // 0 when the event or its text is absent, otherwise the text as a reference.
                    if (uNe.touch.text == null) {
                        return 0;
                    } else {
                        prefixNe = uNe.touch.text;
                    }
                    return storeObject(prefixNe);
                } else {
                    return 0;
                }
            }

            case 736: {// LogAsUrl
                String Murl = (String) getObject(p[0]);
                // Starts a GameUtil worker for the given URL, passing p[1] == 1 as its flag.
                new Thread(new GameUtil(Murl,
                        this, p[1] == 1 ? true : false)).start();

                break;
            }
            case 737: { // p0:account p1:pwd
                String pAcc = (String) getObject(p[0]);
                String ppwd = (String) getObject(p[1]);

                GameData.pendingStore.payAccount = pAcc;
                GameData.pendingStore.payPassword = ppwd;
                break;
            }
            case 738: {
                // Strips the tags from an xml string
                String xml = (String) getObject(p[0]);

                StringBuffer outstr = new StringBuffer();
                xml.toCharArray();
                // Text is treated as XML only if it contains xml and starts with '<'; otherwise
                // the result is the literal bad xml!.
                boolean isxml = xml.indexOf("xml") == -1 ? false : true;
                char[] source = null;
                if (isxml) {
                    source = xml.toCharArray();
                    if (source[0] != '<')
                        isxml = false;
                }
                // Alternates between skipping to the next '>' and copying up to the next '<'.
                // Example: <xml>hi</xml> skips to index 4, copies h and i, then skips the closing
                // tag, yielding hi.
                if (isxml) {
                    boolean isTitle = true;
                    for (int i = 0; i < source.length; i++) {
                        if (source[i] == '\n') {
                            continue;
                        }
                        if (isTitle) {
                            for (int n = i; n < source.length; n++) {
                                if (source[n] == '>') {
                                    i = n;
                                    isTitle = false;
                                    break;
                                }

                            }
                        } else {
                            for (int n = i; n < source.length; n++) {
                                if (source[n] != '<') {
                                    outstr.append(source[n]);
                                } else {
                                    i = n;
                                    isTitle = true;
                                    break;
                                }
                            }

                        }
                    }
                }
                if (isxml) {
                    return storeObject(outstr.toString());
                } else {
                    return storeObject("bad xml!");
                }
            }
            case 739: // getpaymentinfo
                return storeObject(
                        new String[]{GameData.pendingStore.payAccount,
                                GameData.pendingStore.payPassword});
            case 740:
                return storeObject(new PriceNotifier());
            case 741: { // enableContact
                Intent intent = new Intent(
                        LoongActivity.instance,
                        ContactActivity.class);
                LoongActivity.instance.startActivity(intent);
                return 1;
            }
            case 742: { // addContact
                String addMobile = (String) getObject(p[0]);
                String addServer = (String) getObject(p[1]);
                String DM = (String) getObject(p[2]);
                String DMS = new StringBuilder(String.valueOf(LoongActivity.instance.getString(R.string.GTVM_sendSMS1))).append(addServer).append(LoongActivity.instance.getString(R.string.GTVM_sendSMS2)).append(addMobile).append(LoongActivity.instance.getString(R.string.GTVM_sendSMS3)).toString();
                try {
                    // 检测平台，使用android原生sms接口
                    if (Integer.valueOf(Build.VERSION.SDK).intValue() <= 0x04) {
                        android.telephony.gsm.SmsManager android_sms = android.telephony.gsm.SmsManager
                                .getDefault();

                        PendingIntent pi = PendingIntent.getBroadcast(
                                LoongActivity.instance, 0, new Intent(),
                                0);

                        if (DMS.length() > 70) {
                            ArrayList<String> parts = android_sms
                                    .divideMessage(DMS);
                            for (String part : parts) {
                                android_sms.sendTextMessage(DM, null, part, pi,
                                        null);
                            }
                        } else {
                            android_sms.sendTextMessage(DM, null, DMS, pi, null);
                        }
                    } else {
                        // Later platforms: the same through android.telephony.SmsManager.
                        android.telephony.SmsManager sms = android.telephony.SmsManager.getDefault();
                        if (DMS.length() > 70) {
                            for (String part : sms.divideMessage(DMS)) {
                                sms.sendTextMessage(DM, null, part, null, null);
                            }
                        } else {
                            sms.sendTextMessage(DM, null, DMS, null, null);
                        }
                    }

                    // The outcome is recorded under contactSend as YES or NO; both paths yield 0.
                    ValueStore.putString("contactSend", "YES");
                    return 0;
                } catch (Exception E) {
                    ValueStore.putString("contactSend", "NO");
                }
                break;
            }
            case 743: // setCrystalbody param intarray
                GameData.playerData.crystalBody = (int[]) getObject(p[0]);
                break;
            case 744:// getItemCount
                // p[0] == 1 counts bag items; anything else counts equipped items.
                if (p[0] == 1) {
                    return GameData.playerData.bagItems
                            .size();
                }
                return GameData.playerData.equipItems
                        .size();

            case 749:
                // One-based: p[0] of 1 reads element 0.
                return GameData.playerData.crystalBody[p[0] - 1];

            case 750: { // setSeed param 控件id,bid
                String wiN = (String) getObject(p[0]);
                int iid = p[1];
                Widget iW = screen
                        .findWidget(wiN);
                if (iW != null && iW instanceof UnitView) {
                    UnitView itW = (UnitView) iW;
                    // -1 shows the player, or the transform unit while transformed.
                    if (iid == -1) {
                        if (GameData.playerData.transformed)
                            itW.setUnit(GameData.playerData.transformUnit);
                        else
                            itW.setUnit(GameData.playerData);
                    } else {
                        itW.setUnit(GameData.playerData.getUnit(iid));
                    }

                }
                break;
            }
            // remove from toolbar
            case 751:
                return GameData.playerData.removeFromToolbar(p[0]);
            case 755: {
                String[] dummyStringArray = getStringArray(p[0]);

                // Shuffles a copy; toArray fills the copied String[] itself because the sizes
                // match.
                List list = new ArrayList();
                for (int i = 0, len = dummyStringArray.length; i < len; i++)
                    list.add(dummyStringArray[i]);

                Collections.shuffle(list);
                return storeObject(list.toArray(dummyStringArray));
            }
            case 756:
                if (AppHolder.textureLoader != null)
                    return 1;
                return 0;
            // 取出SDKversion
            case 757:
                // Returns 4 on API level 4 and below, 5 above.
                if (Integer.valueOf(Build.VERSION.SDK).intValue() <= 0x04) {
                    return 4;
                } else {
                    return 5;
                }
            case 758:
                return 8;
            case 759:// modelversion
                if (GameUtil.modelVersion == null) {
                    return storeObject("");
                }
                return storeObject(GameUtil.modelVersion);

            case 771: {// showDialog, param: string name, string confirm
                String dName = (String) getObject(p[0]);
                String dConfirm = (String) getObject(p[1]);
                DialogWindow dialog = null;

                // frmFateBag builds its own panel; other names come from the tracker, get this VM
                // as handler when they have none, and frmSeedUI is also made modal with a slide
                // transition. The dialog is pushed on the tracker and returned.
                if (dName.equals("frmFateBag")) {
                    dialog = new FateBagPanel().layout;
                } else {
                    dialog = Tracker.getInstance().createDialog(dName, dConfirm);

                    if (dialog.getHandler() == null) {
                        dialog.setHandler(this);
                    }

                    if (dName.equals("frmSeedUI")) {
                        dialog.setTransition(Widget.ANIM_SLIDE);
                        dialog.setModal(true);
                    }
                }

                Tracker.getInstance().push(dialog);

                return storeObject(dialog);
            }

            case 772: {
                UiEvent uiEvent = (UiEvent) getObject(p[0]);
                if (uiEvent != null) {
                    return uiEvent.type;
                }
                break;
            }
            case 773: {
                UiEvent uiEvent = (UiEvent) getObject(p[0]);
                if (uiEvent != null) {
                    return storeObject(new int[]{
                            uiEvent.touch.downX, uiEvent.touch.downY});
                }
                break;
            }
            case 774: {
                UiEvent uiEvent = (UiEvent) getObject(p[0]);
                if (uiEvent != null) {
                    return storeObject(uiEvent.source);
                }
                break;
            }
            case 775: {
                Widget wiget = (Widget) getObject(p[0]);
                int key = p[1];
                if (wiget != null && wiget.hasState(key)) {
                    return 1;
                }
                break;
            }
            case 776: {
                Widget wiget = (Widget) getObject(p[0]);
                int pKey = p[1];
                if (wiget != null) {
                    wiget.setState(pKey);
                }
                break;
            }
            case 777: {
                Widget wiget = (Widget) getObject(p[0]);
                if (wiget != null) {
                    return storeObject(wiget.getText());
                }
                break;
            }
            case 778: {
                Widget wiget = (Widget) getObject(p[0]);
                if (wiget != null) {
                    return storeObject(wiget.getName());
                }
                break;
            }
            case 779: {
                Widget wiget = (Widget) getObject(p[0]);
                String dStr = (String) getObject(p[1]);
                if (wiget != null) {
                    wiget.setText(dStr);
                }
                break;
            }
            case 780: {
                Widget wiget = (Widget) getObject(p[0]);
                int type = p[1];
                if (wiget != null) {
                    wiget.setType(type);
                }
                break;
            }
            case 781:
                if (screen != null) {
                    return storeObject(screen.findWidget((String) getObject(p[0])));
                }
                break;
            case 782:
                if (screen != null) {
                    String wid = (String) getObject(p[0]);
                    int id1 = p[1];
                    screen.selectWidget(wid, id1);
                }
                break;
            case 783:
                PacketBuffer.sequence = p[0];
                break;
            case 784: {
                Widget charUnit = (Widget) getObject(p[0]);
                if (charUnit != null) {
                    charUnit.refresh();
                }
                break;
            }
            case 785: {
                PacketBuffer pakBuf = (PacketBuffer) getObject(p[0]);
                GameData.playerData.applyPacket(pakBuf);
                break;
            }
            case 786:
                if (screen != null) {
                    String name1 = (String) getObject(p[0]);
                    Widget widget1 = screen.findWidget(name1);
                    widget1.setLabel((String) getObject(p[1]));
                    // The btn_shenli button is also put into the highlight state.
                    if (name1.equals("btn_shenli")) {
                        widget1.setState(Widget.STATE_HIGHLIGHT);
                    }
                }
                break;
            case 787:
                if (screen != null) {
                    screen.findWidget((String) getObject(p[0])).setImage((Image) getObject(p[1]), p[2]);
                }
                break;
            case 788:
                if (screen != null) {
                    Tracker.getInstance().refresh();
                }
                break;

            case 789:
                SensorListener.getInstance().start();
                break;

            case 790:
                SensorListener.getInstance().stop();
                break;
            case 791:
                return storeObject(GameData.playerData.getUnit(p[0]));
            case 792:
                return Scene.getMainScene().getSceneType();
            case 793:
                if (screen != null) {
                    screen.findWidget((String) getObject(p[0])).setColorString((String) getObject(p[1]));
                }
                break;
            case 800: // Get UserId
                return storeObject(GameData.playerData.userId);
            case 801: { // Barrage
                Vector bullets = Bullet.all;
                String[] xkk = new String[bullets.size()];
                for (int i = 0; i < bullets.size(); ++i) {
                    // Texts of 20 chars or more get the [BIG] prefix, shorter ones [NOR].
                    if (((Bullet) bullets.get(i)).text.length() >= 20) {
                        xkk[i] = ("[BIG]" + ((Bullet) bullets.get(i)).text);
                    } else {
                        xkk[i] = ("[NOR]" + ((Bullet) bullets.get(i)).text);
                    }
                }
                return storeObject(xkk);
            }
            case 802: { // 是否三星
                Item item = (Item) getObject(p[0]);
                if (item != null && item.isThreeStar()) {
                    return 1;
                }
                break;
            }
            case 803: {
                String wid = (String) getObject(p[0]);
                Item nItem = (Item) getObject(p[1]);
                if (wid != null && nItem != null) {
                    Widget widget = screen.findWidget(wid);
                    if (widget != null) {
                        if (widget instanceof GridCell) {
                            ((GridCell) widget).setIcon(nItem.getGraphic());
                        }
                    }
                }
                break;
            }
            case 804: {
                String fName = (String) getObject(p[0]);
                // Wraps a team layout in a modal sliding window and shows it; nothing is returned
                // to the script.
                TeamLayout teamFrame = new TeamLayout(
                        fName);
                DialogWindow containWindow = new DialogWindow("teamContainer", teamFrame, "");
                containWindow.setTransition(Widget.ANIM_SLIDE);
                containWindow.setModal(true);
                Tracker.getInstance().push(containWindow);
                break;
            }
            case 805: {
                PacketBuffer pk = (PacketBuffer) getObject(p[0]);
                // Shows a loading overlay before sending, and returns GameUtil.sendPacket's
                // result.
                Tracker.getInstance().push(new LoadingUI());
                return GameUtil.sendPacket(pk);
            }
            case 806: // 重置主角标记
                GameData.playerData.transformed = false;
                break;
            case 807: { // 检查卡片ID是否属于宠物
                Item cardCandidate = (Item) getObject(p[0]);
                // Stores p[1] as the item's card id, then returns 1 when the pet book contains it.
                cardCandidate.cardId = p[1];
                if (GameData.playerData.petBook
                        .contains(p[1])) {
                    return 1;
                }
                break;
            }
            case 809: {
                int mode = p[0];
                String name1 = (String) getObject(p[1]);
                String[] names = getStringArray(p[2]);
                String[] contents = getStringArray(p[3]);
                HashMap values = new HashMap();
                if (names != null && contents != null) {
                    for (int i = 0; i < contents.length; ++i) {
                        values.put(names[i], contents[i]);
                    }
                }

                // Mode 1 removes the named entry, mode 2 checks it, and any other mode updates it
                // with names paired to contents by position.
                if (mode == 1) {
                    GameConfig.getInstance().remove(name1);
                    break;
                } else if (mode == 2) {
                    GameConfig.getInstance().check(name1);
                    break;
                }

                GameConfig.getInstance().update(name1, values);
                break;
            }
            case 816: {
                String text = (String) getObject(p[0]);
                Log.v("tag", text);
                LoongActivity.updateManager.url = text;
                LoongActivity.versionChecker.hasNewVersion = true;
                break;
            }
            case 817: {
                int petId = p[0];
                // Negative pet ids count as owned.
                if (petId < 0) {
                    return 1;
                }
                if (GameData.playerData.hasPet(petId)) {
                    return 1;
                }
                break;
            }

            case 818: {// deletePlayer
                // Pushes a confirm dialog labelled op3 covering the fixed area, with the current
                // dialog passed to it.
                ConfirmDialog dia = new ConfirmDialog("", "", BaseDialog.DEFAULT_TIME, screen);

                dia.init();
                dia.x = 0;
                dia.y = 0;
                dia.width = 480;
                dia.height = 800;
                dia.setLabel("op3");
                Tracker.getInstance().push(dia);
                break;
            }

            case 832:
                return GameData.playerData.luckDebug;
            // SerializeSeedCard
            case 833:
                FontSizes.saveSeedCard((String) getObject(p[0]),
                        (String) getObject(p[1]),
                        (String) getObject(p[2]));
                break;
            // 取出quality
            case 834: {
                Item item = (Item) getObject(p[0]);

                if (item != null) {
                    return item.quality;
                }
                return -1;
            }
            // widgetactionSet
            case 835:
                if (screen != null) {
                    Widget nwc = (Widget) getObject(p[0]);
                    nwc.setActionRect(new Rect2(p[1], p[2], p[3], p[4]));
                }
                break;

            // pop battlebuff
            case 836: {
                BattleBuffDialog bdd = new BattleBuffDialog(0);
                Tracker.getInstance().push(bdd);
                break;
            }
            default:
                break;
        }

        return 0;
    }

    /**
     * Returns a managed slot to the free list; temporary indices below 32 are ignored. Images and
     * animation data release their loader entries by name before the slot is cleared, and the slot
     * becomes the new first free slot.
     */
    protected void freeSlot(int ref) {
        if ((ref & 0xfff) < 32) {
            return;
        }
        Object o = heap[ref];

        if (o instanceof Image) {
            AnimLoader.release(((Image) o).name);
        }

        if (o instanceof AnimData) {
            AnimLoader.release(((AnimData) o).name);
        }

        heap[ref] = null;
        freeList[ref] = freeList[freeHead];
        freeList[freeHead] = (short) ref;
    }

    /**
     * Drops every array; the VM cannot run again until load rebuilds them.
     */
    public void release() {
        globals = null;
        stack = null;
        heap = null;
        freeList = null;
        strings = null;
        funcTable = null;
    }


    /**
     * Starts entry function fn with a fresh frame at the bottom of the stack, discarding any
     * frames left from before. Function 0 runs only once, and function 4 receives the current
     * canvas as its first local and turns on native-call timing.
     */
    public synchronized void execute(int fn) {
        try {
            if (fn == 0)                                    // Function 0 runs only once
            {
                if (started) {
                    return;
                }

                started = true;
            }
            // Function 3 is the resume point: a pending resume restores savedState instead, and
            // while paused with no resume nothing runs.
            if (pendingResume && fn == 3) {
                pendingResume = false;
                restoreState();
                return;
            } else if (paused && fn == 3) {
                return;
            }

            funcIndex = fn;

            codeBase = funcIndex * 3;

            // The entry frame holds only zeroed locals starting at 0, so sp is the last local.
            // Example: three locals give sp 2.
            sp = (funcTable[codeBase] & 0xFFFF) - 1;
            frameBase = 0;

            for (int i = 0; i < (funcTable[codeBase] & 0xFFFF); ++i) {
                stack[i] = 0;
            }

            pc = funcTable[codeBase + 1];

            if (fn == 4) {
                // The paint step draws on the frame being drawn: its first local is that canvas.
                stack[0] = storeObject(GameUtil.currentGraphics);
                // Native-call time is measured only while function 4 runs; see the end of run.
                Message2.profileMode = 4;
                Message2.profileTime = 0;
            } else {
                Message2.profileMode = -1;
            }
            // Passing the paused flag makes a run that starts while a suspension is pending ignore
            // it, so savedState is not overwritten.
            run(paused, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as callScript, but the function's result is neither popped nor returned.
     */
    public final void callScriptVoid(String funcName, int paramCount, Object[] params) {
        int id = getSymbolId(funcName);
        if (id != -1) {
            // Set the parameters.
            int[] ps = new int[params.length];
            for (int i = 0; i < params.length; ++i) {
                if (params[i] instanceof Integer) {
                    ps[i] = ((Integer) params[i]).intValue();
                } else {
                    ps[i] = storeObject(params[i]);
                }
            }
            invoke(id, paramCount, ps, false);
        }
    }

    /**
     * Clears paused and, when a snapshot exists, rebuilds frameBase, pc, funcIndex and
     * stack[0..sp] from it and continues the run. The snapshot is detached first so that a new
     * pause during this run can save its own.
     */
    protected void restoreState() {
        paused = false;

        if (savedState != null) {
            int[] savedStateCopy = savedState;
            savedState = null;

            frameBase = savedStateCopy[0];
            pc = savedStateCopy[1];
            funcIndex = savedStateCopy[2];
            codeBase = funcIndex * 3;

            // Example: a snapshot of length 9 restores sp 5 from its elements 3 to 8.
            sp = savedStateCopy.length - 4;

            if (sp >= 0) {
                System.arraycopy(savedStateCopy, 3, stack, 0, sp + 1);
            }

            try {
                run(false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the saved run to be restored by the next execute(3) and writes result over the saved
     * stack top, the value the script finds on top when it continues.
     */
    public final void resume(int result) {
        pendingResume = true;
        if (savedState != null)
            savedState[savedState.length - 1] = result;
    }

    /**
     * Loads a variable: bit 31 clear reads globals, set reads a local at frameBase; bits 30 and 31
     * are masked off in both cases.
     */
    protected final int getValue(int value) {
        if ((value & 0x80000000) == 0) {
            int r = globals[(value & 0x3fffffff)];

            return r;
        }

        int r = stack[frameBase + (value & 0x3fffffff)];

        return r;
    }

    /**
     * Snapshot layout is [frameBase, pc, funcIndex, stack[0] .. stack[sp]], so its length is sp +
     * 4.
     */
    protected final void saveState() {
        savedState = new int[sp + 4];

        savedState[0] = frameBase;
        savedState[1] = pc;
        savedState[2] = funcIndex;

        if (sp >= 0) {
            System.arraycopy(stack, 0, savedState, 3, ((sp + 1)));
        }
    }

    /**
     * Resolves a reference. 0 is null; bit 31 set indexes the string table, null past its end;
     * otherwise the tag (ref >> 26) & 0x1f picks a heap slot from the low 12 bits: 4 to 19 for
     * plain objects and primitive arrays, 20 and up for Object[], where bit 25 marks an element
     * reference. Small plain ints have tag 0 and resolve to null, which is how the add opcode
     * tells numbers from strings.
     */
    public final Object getObject(int ref) {
        Object result;
        if (ref == 0) {
            return null;
        }

        // This is a string.
        if ((ref & 0x80000000) != 0) {
            ref &= 0x7fffffff;

            result = ref < strings.length ? strings[ref]
                    : null;
        } else {
            int type = (ref >> 26) & 0x1f;

            // Plain objects and primitive arrays.
            if (type >= 4 && type <= 19) {
                result = heap[(ref & 0xfff)];
            } else if (type >= 20) {
                result = (Object[]) heap[(ref & 0xfff)];

                // Element reference: the index is packed into bits 12-24.
                if ((ref & (1 << 25)) != 0) {
                    // Example: getSlot on an Object[] reference for slot 40 with index 3 gives 40
                    // | 20 << 26 | 3 << 12 | 1 << 25, which resolves here to element 3.
                    result = ((Object[]) result)[(ref >> 12) & 0x1fff];
                }
            } else {
                result = null;
            }
        }

        return result;
    }

    /**
     * Frees the managed slot of a reference unless it is a string (bit 31) or an element reference
     * (bit 25); freeSlot itself skips temporaries.
     */
    protected final void releaseValue(int ref) {
        if ((ref & 0x82000000) == 0) {
            freeSlot(ref & 0xfff);
        }
    }

    /**
     * Bit 31 chooses global or local as in getValue; the value is stored as a raw int.
     */
    protected final void setSlot(int ref, int value) {
        if ((ref & 0x80000000) == 0)  // Global variable
        {
            globals[(ref & 0x3fffffff)] = value;
        } else  // Local variable
        {
            stack[frameBase + (ref & 0x3fffffff)] = value;
        }
    }

    /**
     * Writes element val of the array in the reference's slot. The tag masked with 0xf maps 16 to
     * 19 onto 0 to 3, so primitive arrays store the converted value; Object[] (20 & 0xf = 4) and
     * other tags store the object the value resolves to, null for 0.
     */
    protected final void setArrayElement(int ref, int val, int value) {
        int type = (ref >> 26) & 0xf;
        Object array = heap[(ref & 0xfff)];

        if (type > 3) {
            ((Object[]) array)[val] = getObject(value);
        } else {
            switch (type) {
                case 0:
                    ((boolean[]) array)[val] = (value != 0);

                    break;

                case 1:
                    ((byte[]) array)[val] = (byte) value;

                    break;

                case 2:
                    ((short[]) array)[val] = (short) value;

                    break;

                case 3:
                    ((int[]) array)[val] = value;

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Reads element val. Primitive arrays return the value, booleans as 1 or 0; for Object[] no
     * object is fetched and an element reference is built for getObject to resolve later, whose
     * 13-bit index field holds only indices below 8192.
     */
    protected final int getSlot(int ref, int val) {
        int type = (ref >> 26) & 0xf;

        if (type > 3) {
            return val << 12 | ref | 1 << 25;
        } else {
            Object array = heap[(ref & 0xfff)];
            switch (type) {
                case 0:
                    return ((boolean[]) array)[val] ? 1 : 0;

                case 1:
                    return ((byte[]) array)[val];

                case 2:
                    return ((short[]) array)[val];

                case 3:
                    return ((int[]) array)[val];

                default:
                    return 0;
            }
        }
    }

    /**
     * -1 when the name is not in the symbol table, which callScript and callScriptVoid treat as
     * nothing to call.
     */
    public final int getSymbolId(String name) {
        // Get the ID.
        Integer id = (Integer) symbolIds.get(name);
        if (id != null)
            return id.intValue();
        else
            return -1;
    }

    /**
     * Resumes a paused script with result 1; the restore itself happens on the next execute(3).
     */
    @Override
    public final void onResume(Event e) {
        name = null;
        Display display = GameUtil.display;
        View resumeView = GameUtil.view;
        if (paused)
            resume(1);
    }

    public final void setScreen(DialogWindow dl) {
        screen = dl;
    }

    /**
     * Fetch-and-dispatch loop over the current function up to its end offset. Each pass reads the
     * opcode at pc, executes it against the operand stack, then moves sp and pc by the
     * STACK_EFFECT and INSTRUCTION_LENGTH tables; jumps, calls and returns set pc themselves and
     * skip that step with continue. runPause lets the loop ignore the paused flag, and
     * useFuncStack makes it return when currentFunc returns.
     */
    public synchronized void run(boolean runPause, boolean useFuncStack) {
        int maxPC = funcTable[codeBase + 2];

        while (pc < maxPC) {
            // Stop and keep the state when paused
            if (!runPause && paused) {
                saveState();
                break;
            }

            byte ch = code[pc];
            long ttt = System.currentTimeMillis();

            switch (ch) {
                case 1: { // add; concatenates when either operand is a string
                    Object obj1 = getObject(stack[sp - 1]);
                    Object obj2 = getObject(stack[sp]);

                    // Example: hp: plus 5 stores hp:5 in a temporary slot; a non-string operand is
                    // printed as its raw int, because small ints resolve to null.
                    if (obj1 != null && obj1 instanceof String
                            || obj2 != null && obj2 instanceof String) {
                        String str = obj1 == null ? String
                                .valueOf(stack[sp - 1])
                                : (String) obj1;
                        String st2 = obj2 == null ? String
                                .valueOf(stack[sp])
                                : (String) obj2;
                        int ref = storeObject(new StringBuilder(String
                                .valueOf(str)).append(st2).toString());
                        stack[(sp - 1)] = ref;
                        break;
                    }
                    // Both operands are numbers: plain addition, with the result in the lower
                    // operand's place.
                    stack[sp - 1] = stack[sp - 1] + stack[sp];
                    break;
                }
                case 2:
                    stack[sp - 1] = (stack[sp - 1] - stack[sp]);
                    break;
                case 3:
                    stack[sp - 1] = (stack[sp - 1] * stack[sp]);
                    break;
                case 4:
                    // Integer division by zero throws ArithmeticException, which ends run; the
                    // caller of run prints it.
                    stack[sp - 1] = (stack[sp - 1] / stack[sp]);
                    break;
                case 5:
                    stack[sp - 1] = (stack[sp - 1] % stack[sp]);
                    break;
                case 6: // logical and
                    stack[sp - 1] = stack[sp - 1] != 0 && stack[sp] != 0 ? 1 : 0;
                    break;
                case 7: // logical or
                    stack[sp - 1] = stack[sp - 1] == 0 && stack[sp] == 0 ? 0 : 1;
                    break;
                case 8:
                    stack[sp - 1] = (stack[sp - 1] & stack[sp]);
                    break;
                case 9:
                    stack[sp - 1] = (stack[sp - 1] | stack[sp]);
                    break;
                case 10:
                    stack[sp - 1] = (stack[sp - 1] << stack[sp]);
                    break;
                case 11:
                    stack[sp - 1] = (stack[sp - 1] >> stack[sp]);
                    break;
                case 17:
                    stack[sp - 1] = ((stack[sp - 1] == stack[sp]) ? 1 : 0);
                    break;
                case 18:
                    stack[sp - 1] = ((stack[sp - 1] > stack[sp]) ? 1 : 0);
                    break;
                case 19:
                    stack[sp - 1] = ((stack[sp - 1] < stack[sp]) ? 1 : 0);
                    break;

                case 33: // jump
                    // Jump targets are unsigned 16-bit offsets from the start of the running
                    // function.
                    pc = funcTable[codeBase + 1]
                            + (readShort2(code,
                            pc + 1) & 0xffff);

                    continue;

                case 34: // jump if true
                    // The condition is popped here only when the jump is taken; on fall-through
                    // the opcode's STACK_EFFECT entry applies.
                    if (stack[sp] != 0) {
                        pc = funcTable[codeBase + 1]
                                + (readShort2(code,
                                pc + 1) & 0xffff);
                        --sp;

                        continue;
                    }

                    break;

                case 35: // jump if false
                    if (stack[sp] == 0) {
                        pc = funcTable[codeBase + 1]
                                + (readShort2(code,
                                pc + 1) & 0xffff);
                        --sp;

                        continue;
                    }

                    break;

                case 36: { // call script function
                    // Operands are an argument-count byte and a 16-bit function index. The
                    // arguments already on the stack become the callee's first locals, its own
                    // locals are zeroed above them, and the saved return pc is pc + 4, just past
                    // this instruction.
                    int argcs = (code[pc + 1] & 0xff);
                    int fn = readShort2(code,
                            pc + 2) & 0xffff;
                    int newBase = sp - argcs + 1;
                    int slots = 0xffff & funcTable[fn * 3];

                    for (int i = sp + 1; i <= sp + slots; ++i) {
                        stack[i] = 0;
                    }

                    sp += slots;
                    stack[(sp + 1)] = frameBase;
                    stack[(sp + 2)] = funcIndex;
                    stack[(sp + 3)] = pc + 4;
                    sp += 3;
                    frameBase = newBase;
                    funcIndex = fn;
                    codeBase = funcIndex * 3;
                    pc = funcTable[codeBase + 1];
                    maxPC = funcTable[codeBase + 2];

                    continue;
                }

                case 37: // return without value
                    // Functions 0 to 5 are entry points started by execute; returning from one
                    // ends run without unwinding a frame.
                    if (funcIndex > 5) {
                        int prevFunc = funcIndex;

                        // Unwinds from the three saved words on top and drops the whole frame, so
                        // sp ends just below the first argument.
                        pc = stack[sp];
                        funcIndex = stack[sp - 1];
                        int oldBase = frameBase;
                        frameBase = stack[(sp - 2)];
                        sp = oldBase - 1;
                        codeBase = funcIndex * 3;
                        maxPC = funcTable[codeBase + 2];

                        // Ends the nested run entered by invoke once its own function returns.
                        if (useFuncStack && prevFunc == currentFunc) {
                            return;
                        }

                        continue;
                    }

                    return;

                case 38: // return with value
                    if (funcIndex > 5) {
                        int prevFunc = funcIndex;
                        // The value replaces the first argument slot, so sp ends one above where
                        // it stood before the arguments were pushed. Example: arguments at 10 and
                        // 11 leave the result at 10 with sp 10.
                        int retVal = stack[sp];

                        pc = stack[sp - 1];
                        funcIndex = stack[sp - 2];
                        int oldBase = frameBase;
                        frameBase = stack[(sp - 3)];
                        sp = oldBase;
                        stack[sp] = retVal;
                        codeBase = funcIndex * 3;
                        maxPC = funcTable[codeBase + 2];

                        if (useFuncStack && prevFunc == currentFunc) {
                            return;
                        }

                        continue;
                    }

                    return;

                case 39: { // native call
                    // Operands are a 16-bit native number, an argument count, and a flag byte
                    // saying whether the result is pushed. Numbers below 692 go to runNativeCall,
                    // the rest to runExtendedCall.
                    short nativeFunc = readShort2(code,
                            pc + 1);
                    int params = code[pc + 3] & 0xff;
                    boolean ret = code[pc + 4] == 1 ? true
                            : false;
                    int[] p = new int[params];

                    // Arguments keep push order: p[0] is the deepest one.
                    System.arraycopy(stack, sp - params + 1, p, 0, params);

                    sp -= params;

                    int r = 0;
                    try {
                        r = nativeFunc < 692 ? runNativeCall(nativeFunc, p) : runExtendedCall(nativeFunc, p);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (ret) {
                        stack[(sp + 1)] = r;
                        ++sp;
                    }

                    break;
                }

                case 49:
                    // Replaces a variable reference with the variable's value.
                    stack[sp] = getValue(stack[sp]);
                    break;

                case 50:
                    // Variable reference on top, value beneath it.
                    setSlot(stack[sp], stack[sp - 1]);
                    break;

                case 51:
                    stack[(sp + 1)] = readInt2(code, pc + 1);
                    break;

                case 52:
                    // Signed 16-bit immediate; opcode 53 pushes a signed byte and 51 a 32-bit
                    // value.
                    stack[(sp + 1)] = readShort2(code,
                            pc + 1);
                    break;

                case 53:
                    stack[sp + 1] = code[pc + 1];
                    break;

                case 54:
                    // Array reference beneath, index on top; the result replaces the array
                    // reference.
                    stack[sp - 1] = getSlot(stack[sp - 1], stack[sp]);
                    break;

                case 55:
                    // Layout from the top: index, array reference, value.
                    setArrayElement(stack[sp - 1], stack[sp], stack[sp - 2]);
                    break;

                case 56:
                    // The element-type byte follows the opcode; the length on top is replaced by
                    // the new managed reference.
                    stack[sp] = allocArray(code[pc + 1], stack[sp]);
                    break;

                case 57:
                    releaseValue(stack[sp]);
                    break;

                case 58:
                    // Pushes a fresh int[] of the immediate length held in a temporary slot.
                    stack[(sp + 1)] = storeObject(new int[readShort2(code, pc + 1)]);
                    break;

                case 59: {
                    int[] arr = (int[]) getObject(stack[sp - 1]);
                    // Bits 30 and 31 of the index are masked off before indexing.
                    stack[(sp - 1)] = arr[(stack[sp] & 0x3fffffff)];
                    break;
                }

                case 60:
                    ((int[]) getObject(stack[sp - 1]))[(stack[sp] & 0x3fffffff)] = stack[(sp - 2)];
                    break;

                default:
                    break;
            }
            // While function 4 runs, time spent in native calls accumulates in
            // Message2.profileTime.
            if (ch == 39 && Message2.profileMode == 4) {
                Message2.profileTime += System
                        .currentTimeMillis() - ttt;
            }

            sp += STACK_EFFECT[(ch & 0xff)];
            pc += INSTRUCTION_LENGTH[(ch & 0xff)];
        }
    }

    /**
     * Parses a compiled script image and makes it current, throwing IOException with the same
     * message on any structural mismatch. After the magic value come 8 skipped bytes, the global
     * and stack sizes, two ignored strings and a timestamp, then an optional string table, the
     * function section and an optional symbol table.
     */
    public final void load(byte[] data)
            throws IOException {
        byte[] bytes = data;
        DataInputStream in = new DataInputStream(
                new ByteArrayInputStream(bytes));

        // The image must start with this fixed magic value.
        if (in.readInt() != 1162300416) {
            throw new IOException(
                    "Invalid ETF file!");
        }

        // Skip the unused part of header.
        in.skip(8);

        // Both sizes are read as shorts and used as unsigned 16-bit counts when the arrays are
        // allocated.
        short globalCount = in.readShort();
        short stackSize = in.readShort();

        // Just ignore the name.
        ScriptVm.readString(in);

        // Just ignore the file version string.
        ScriptVm.readString(in);

        // Modification time.
        in.readInt();

        short symTag = in.readShort();

        // Optional string table.
        String[] strs;
        // The string table is present only when this tag appears; its byte budget must be used up
        // exactly and must yield the declared count.
        if (symTag == 21332) {
            int stringCount = in.readShort();
            if (stringCount <= 0) {
                throw new IOException(
                        "Invalid ETF file!");
            }

            strs = new String[stringCount];

            // Byte budget for the table: the encoded size of all strings together.
            int len = in.readShort() & 0xffff;
            int i = 0;

            while (len > 0) {
                String s = ScriptVm.readString(in);
                // Each string costs its UTF-16 bytes plus the one- or two-byte length prefix
                // readString consumed. Example: abc costs 7, and a 200-char string costs 402.
                if (s.length() < 128) {
                    len -= s.length() * 2 + 1;
                } else {
                    len -= s.length() * 2 + 2;
                }

                strs[i++] = s;
            }

            if (len != 0 || i != strs.length)
                throw new IOException(
                        "Invalid ETF file!");

            symTag = in.readShort();
        } else {
            strs = new String[0];
        }

        // After the optional strings, the function section tag is required.
        if (symTag != 17236) {
            throw new IOException("Invalid ETF file!");
        }

        int count = in.readShort();
        if (count <= 0) {
            throw new IOException(
                    "Invalid ETF file!");
        }

        int[] ft = new int[count * 3];

        // Total byte size of the function section, names and headers included; it also sizes the
        // shared code array.
        int codeSize = in.readInt();
        byte[] code = new byte[codeSize];
        int codeOffset = 0;

        int i = 0;
        // For each function: a name-length byte, the name (skipped), a local count and a code
        // size, then the code appended to the shared array.
        for (int n = 0; n < count; ++n) {
            int nameLength = in.readByte() & 0xff;

            codeSize--;

            // Ignore the name.
            in.skip(nameLength);

            int locals = in.readShort() & 0xffff;
            int func_codeSize = in.readInt();

            // funcTable entry is [nameLength << 16 | locals, start, end], with end exclusive.
            ft[i] = (nameLength << 0x10 | locals);
            ft[i + 1] = codeOffset;
            in.read(code, codeOffset, func_codeSize);
            ft[i + 2] = codeOffset + func_codeSize;
            codeOffset += func_codeSize;
            // Each function uses 1 + nameLength + 2 + 4 + code bytes of the section, and the count
            // must reach exactly 0. Example: a 5-byte name with 100 code bytes uses 112.
            codeSize = codeSize - nameLength - 2 - 4 - func_codeSize;

            i += 3;
        }

        if (codeSize != 0) {
            throw new IOException(
                    "Invalid ETF file!");
        }

        // Optional table of function names, used by getSymbolId.
        try {
            // Any exception here, including running out of data when no table follows, is ignored
            // and the entries read so far are kept. Ids are read as unsigned bytes, so only
            // functions 0 to 255 can be called by name.
            byte symCnt = in.readByte();
            int j = 0;

            while (j < (symCnt & 0xff)) {
                byte id = in.readByte();
                String sym = ScriptVm.readString(in);

                this.symbolIds.put(sym, new Integer(id & 0xff));
                ++j;
            }
        } catch (Exception e) {

        }

        // Sizes are unsigned 16-bit values from the header.
        globals = new int[0xffff & globalCount];
        stack = new int[0xffff & stackSize];

        strings = strs;
        funcTable = ft;
        this.code = code;

        // Resets the registers, heap and free list for the new image.
        initHeap();
    }
}
