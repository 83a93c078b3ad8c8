/*
 * Plays one battle action, an attacker using a skill on a set of defenders, as an animation driven
 * one frame at a time. deserialize reads the action record from bytes, or prepare copies one.
 * start then marks it running, and update is called once per frame: it advances and prunes three
 * Effect lists and steps the phase field through a state machine from 0 to 11, applying property
 * changes to the units in phase 7. drawBack and drawFront paint the effect lists, the skill
 * animation, a portrait banner, tint flashes, a shrinking target square and a coin shower, using
 * state that update, advanceFrame and advanceFlash leave in instance fields. onTouch scores a tap
 * inside the square during its window, which raises the combo count and drops coins; any other
 * touch ends the combo and may open a tip popup for a touched unit.
 */
package com.galvoria.brave;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;

import bgn.gogohero1004.dl.R;

import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.ui.AttributeTipPanel;
import com.mibetra.brave.ui.ListPopup;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.TouchEvent;
import com.studio.motionwelder.MSimpleAnimationPlayer;
import com.galvoria.brave.sprite.Animation2;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.chat.BattleUnit;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;

/**
 * Each instance plays its action once: after phase 11 sets finished, update no longer runs the
 * phases, so playing the action again needs a fresh instance such as one built by prepare.
 */
public final class BattleComboEffect
{

    /**
     * Shared by every instance and loaded by the first phase 0 that finds it null; a failed load
     * only prints the stack trace and leaves it null, so the next phase 0 tries again.
     */
    private static BitmapImage skillNameBg = null;
    /**
     * One row per banner frame, indexed by showMagic: {x of the portrait image mg, alpha}. Rows 0
     * to 4 slide it in from x -200 to -10, 26 rows hold it at x 0 fully opaque, and the last four
     * push it right to x 400 while alpha drops from 200 to 50; its 35 rows match hit_skill, so the
     * banner lasts 35 frames.
     */
    private static int hit_alpha[][] = {
        new int[] { -200, 255 }, new int[] { -140, 255 }, new int[] { -80, 255 }, new int[] { -20, 255 }, new int[] { -10, 255 },
        new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 },
        new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 },
        new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 },
        new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 },
        new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 },
        new int[] { 0, 255 },
        new int[] { 100, 200 }, new int[] { 200, 150 }, new int[] { 300, 100 }, new int[] { 400, 50 }
    };
    /**
     * Banner rows for the skill-name background at the same showMagic index, {x, alpha}: it enters
     * from x 500 down to 50 over five rows, holds at 0, then fades in place from alpha 200 to 50.
     */
    private static int hit_skill[][] = {
        new int[] { 500, 255 }, new int[] { 300, 255 }, new int[] { 200, 255 }, new int[] { 100, 255 }, new int[] { 50, 255 },
        new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 },
        new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 },
        new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 },
        new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 },
        new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 }, new int[] { 0, 255 },
        new int[] { 0, 255 },
        new int[] { 0, 200 }, new int[] { 0, 150 }, new int[] { 0, 100 }, new int[] { 0, 50 }
    };

    /**
     * Side length in pixels of the tap square mr; buildRingPath derives its corner radius from it,
     * so the ring's last step lands exactly on that square.
     */
    private static int rline_r = 80;
    /**
     * Scale of the ring on its first step; buildRingPath interpolates linearly from this down to
     * 1.
     */
    private static double rline_rmax = 8D;
    private static int rline_frame = 90;
    /**
     * Number of shrinking steps: scrollInfo values 0 to rline_mframe - 1 draw the shrinking ring,
     * and the following flash_scale + 1 values form the tap window.
     */
    private static int rline_mframe = 15;
    private static int rline_move = 30;
    private static int rline_scale = 10;
    private static int flash_move = 15;
    /**
     * Extra steps after the ring has shrunk during which a tap inside mr scores; with rline_mframe
     * 15 the window is scrollInfo 15 to 18 inclusive.
     */
    private static int flash_scale = 3;
    /**
     * Fill alpha of the tap square for each frame after a scoring tap, indexed by frame_scroll:
     * three opaque frames, then a fade to 0 over three more.
     */
    private static int font_alpha[] = {
        255, 255, 255, 160, 80, 0
    };

    /**
     * Combo text styling per coin-shower frame, indexed by frame_attack: {value added to the
     * title's red, green and blue, text size}. drawFront reads it only while coinFrames is set, at
     * frame_attack 1 to 35, which this 36-row table covers; the count digits use the size plus 15.
     */
    public static final int comboNumberSizes[][] = {
        new int[] { 0, 16 }, new int[] { 0, 18 }, new int[] { 0, 20 }, new int[] { 0, 20 }, new int[] { 0, 20 },
        new int[] { 40, 24 }, new int[] { 80, 24 }, new int[] { 120, 28 }, new int[] { 160, 28 },
        new int[] { 120, 36 }, new int[] { 80, 36 }, new int[] { 40, 40 },
        new int[] { 0, 40 }, new int[] { 0, 40 }, new int[] { 0, 40 }, new int[] { 0, 40 }, new int[] { 0, 40 }, new int[] { 0, 40 },
        new int[] { 0, 40 }, new int[] { 0, 40 }, new int[] { 0, 40 }, new int[] { 0, 40 }, new int[] { 0, 40 }, new int[] { 0, 40 },
        new int[] { 0, 40 }, new int[] { 0, 40 }, new int[] { 0, 40 }, new int[] { 0, 40 }, new int[] { 0, 40 }, new int[] { 0, 40 },
        new int[] { 0, 40 }, new int[] { 0, 40 }, new int[] { 0, 40 }, new int[] { 0, 40 }, new int[] { 0, 40 }, new int[] { 0, 40 }
    };

    /**
     * Combo titles indexed by comboCount; index 0 is empty, and any count past the last index
     * reuses the last title.
     */
    public static final String comboTitles[] = {
        "", "\u9996\u6B21\u547D\u4E2D", "\u53CC\u91CD\u8FDE\u51FB", "\u4E09\u91CD\u8FDE\u51FB", "\u6218\u8F66\u8FDE\u51FB", "\u9AD8\u8D85\u8FDE\u51FB", "\u66B4\u98CE\u8FDE\u51FB", "\u6050\u6016\u8FDE\u51FB", "\u738B\u8005\u8FDE\u51FB", "\u4E5D\u91CD\u8FDE\u51FB",
        "\u706D\u6740\u8FDE\u51FB", "\u52C7\u8005\u8FDE\u51FB", "\u6B66\u795E\u8FDE\u51FB", "\u9738\u8005\u8FDE\u51FB", "\u7A76\u6781\u8FDE\u51FB", "\u5929\u9009\u8005\u8FDE\u51FB"
    };

    /**
     * First byte of the record; deserialize and prepare pass it to BattleScene.findUnitBySlot to
     * find the attacker.
     */
    public byte skillId;
    /**
     * Becomes effectFlags in phase 0, except when the attacker's model id is -1; the attacker's
     * default flags are used then.
     */
    public int skillParam;
    /**
     * Read as an unsigned byte, 0 to 255; phase 7 clamps it to 0..100 and writes it to the
     * attacker's property 33.
     */
    public int skillLevel;
    /**
     * An empty string makes hasText false, which selects the no-text path in every phase; it must
     * be non-null before update is called.
     */
    public String skillText;
    /**
     * Slots of the defenders; its length sets the length of defenders and of every per-defender
     * array below, and all of them share the same index.
     */
    public byte[] memberIds;
    public BattleUnit attacker;
    public BattleUnit[] defenders;
    /**
     * Per defender, 1 marks a critical result: phase 7 adds the bang effect and plays the crit
     * sound.
     */
    public byte[] critFlags;
    /**
     * Per defender, 0 selects the dodge branch in phase 7 (effects 3 and 8 and the dodge sound);
     * blockFlags is checked only when the entry here is non-zero.
     */
    public byte[] dodgeFlags;
    /**
     * Per defender, 1 marks a block; it is consulted only when the matching dodgeFlags entry is
     * non-zero.
     */
    public byte[] blockFlags;
    /**
     * Signed change added to the defender's property 31 in phase 7. A positive entry anywhere sets
     * hasDamage, and any non-zero entry shows the hit effect and the number label.
     */
    public int[] damageValues;
    /**
     * Per defender, the new value for property 33; it is read as an unsigned byte and clamped to
     * 0..100 when phase 7 applies it.
     */
    public int[] deltaValues;
    public byte[] extraFlags;
    public String iconName;
    /**
     * Bit fields decoded in phase 0: bit 1 is isCritical, bits 2 to 11 are attackerFrame and bits
     * 12 to 21 are defenderFrame. For 0x5006, bit 1 is set, (0x5006 >> 2) & 0x3FF is 1 and (0x5006
     * >> 12) & 0x3FF is 5.
     */
    public int effectFlags;
    /**
     * Recomputed from skillText at the top of every update.
     */
    public boolean hasText;
    /**
     * Counts update calls; start resets it to 0.
     */
    public int frameCounter = 0;
    /**
     * Skill index passed to playSkillFrames when hasText is true; defenderFrame is used otherwise.
     */
    private int attackerFrame;
    private int defenderFrame;
    /**
     * Effects drawn by drawBack, beneath everything drawFront paints; update advances them and
     * removes finished ones every frame.
     */
    private Vector<Effect> effectSprites = new Vector<Effect>();
    /**
     * Per-target skill animations added by playSkillFrames; drawFront draws them below critLine
     * and skillAnim.
     */
    private Vector<Effect> skillFrames = new Vector<Effect>();
    /**
     * Short-lived hit, number, bar and death effects. drawFront paints them after the banner, so
     * they sit above it, and effects created while pruning are appended here.
     */
    private Vector<Effect> tmpEffectSprites = new Vector<Effect>();
    public int totalFrames;
    public int spareCount;
    public int maxFrames;
    public int lastResult = 0;
    public int repeatCount = 0;
    public boolean paused = false;
    /**
     * Set only in phase 11, once every effect list is empty and the coin shower has ended; after
     * that update stops running the phases.
     */
    public boolean finished = false;
    /**
     * Bit 1 of effectFlags. It selects the charge path (phase 2 to 3), places skillAnim over the
     * attacker and picks the critical flash tables.
     */
    private boolean isCritical;
    private int attackerRing = 10;
    private int attackerBase = 0;
    /**
     * Returned from every update call; reset to 0 whenever a type 10 effect finishes.
     */
    int pendingDelay = 0;
    /**
     * True when at least one damageValues entry is positive. It prevents comboActive and
     * suppresses the type 10 critical effects in phase 7.
     */
    private boolean hasDamage;
    /**
     * While true, update still advances and prunes the effect lists but holds the phase machine
     * and the delay counter.
     */
    public boolean suspended = false;
    /**
     * Set by start; until then update only recomputes hasText and counts frames.
     */
    public boolean started;
    public boolean skipped = false;
    /**
     * Frames left to wait before the phase machine runs again; while it is positive, update
     * decrements it and returns at once.
     */
    private int delayFrames = 0;
    /**
     * Step of the state machine in update, starting at 0. Player-side attackers go 0, 4, 5, 6, 7,
     * 8, then 9 or 11; other attackers go 0, optionally 1, then 2, then 3 or straight to 6, then
     * 7, then 10 or 11.
     */
    public int phase;
    /**
     * Frames that phase 6 waits for the primary skill frames: the frame count minus 3, and phase 6
     * moves on once it drops below 0. A 10-frame set gives 7, so phase 6 runs for 8 updates; if no
     * frames play, it keeps its earlier value (0 at first), which gives a single update.
     */
    private int hitWaitFrames = 0;
    /**
     * The attacker's own skill animation for player-side attackers, created in phase 4 and
     * released in phase 8; its key frame times both the primary hit and the tap ring.
     */
    private Animation2 skillAnim = null;
    /**
     * Limits the paint swap in advanceFrame to once, after the tinted opening frames of skillAnim.
     */
    private boolean needsPaint = true;

    /**
     * Brightness added to skillAnim's red, green and blue for its first six frames, from 200 down
     * to 0, so the animation starts washed out and settles to its own colours.
     */
    private int[] rand_cols = {
        200, 150, 100, 50, 25, 0
    };

    private int[][] extraTable = null;
    private int extraIndex = 0;

    private int[] offsets = {
        0, 100, 200, 100, 0
    };

    private int alist[][] = {
        new int[] {
            20, 50
        }, new int[] {
            40, 100
        }, new int[] {
            60, 150
        }, new int[] {
            80, 200
        }, new int[] {
            100, 255
        }
    };

    /**
     * Rows of {R offset, G offset, B offset, alpha} for the scene's fade paint, one row per
     * advanceFlash call. This table runs when a critical skill starts and ramps alpha from 25 to
     * 175 over seven frames with no colour shift.
     */
    private int flash_critical[][] = {
        new int[] {
            0, 0, 0, 25
        }, new int[] {
            0, 0, 0, 50
        }, new int[] {
            0, 0, 0, 75
        }, new int[] {
            0, 0, 0, 100
        }, new int[] {
            0, 0, 0, 125
        }, new int[] {
            0, 0, 0, 150
        }, new int[] {
            0, 0, 0, 175
        }
    };

    /**
     * Runs after a critical skill animation ends. It starts with a red-leaning shift at alpha 150
     * and fades to alpha 25, after which phase 9 clears the fade paint.
     */
    private int flash_losecrt[][] = {
        new int[] {
            50, 20, 20, 150
        }, new int[] {
            25, 10, 10, 125
        }, new int[] {
            10, 5, 5, 100
        }, new int[] {
            0, 0, 0, 75
        }, new int[] {
            0, 0, 0, 50
        }, new int[] {
            0, 0, 0, 25
        }
    };

    /**
     * Runs on a critical hit: alpha holds at 175 while the red offset climbs to 250 and falls back
     * to 50 over 19 frames.
     */
    private int flash_crithit[][] = {
        new int[] { 0, 0, 0, 175 }, new int[] { 25, 5, 5, 175 }, new int[] { 50, 5, 5, 175 }, new int[] { 75, 5, 5, 175 },
        new int[] { 100, 10, 10, 175 }, new int[] { 125, 10, 10, 175 }, new int[] { 150, 10, 10, 175 }, new int[] { 175, 10, 10, 175 },
        new int[] { 200, 20, 20, 175 }, new int[] { 225, 20, 20, 175 }, new int[] { 250, 20, 20, 175 }, new int[] { 225, 20, 20, 175 },
        new int[] { 200, 20, 20, 175 }, new int[] { 175, 20, 20, 175 }, new int[] { 150, 20, 20, 175 }, new int[] { 125, 20, 20, 175 },
        new int[] { 100, 20, 20, 175 }, new int[] { 75, 20, 20, 175 }, new int[] { 50, 20, 20, 175 }
    };

    /**
     * Runs when a non-critical skill with text starts: three white-shifted frames at falling
     * alpha, then two unshifted opaque frames.
     */
    private int flash_dodge[][] = {
        new int[] {
            255, 255, 255, 255
        }, new int[] {
            255, 255, 255, 200
        }, new int[] {
            255, 255, 255, 150
        }, new int[] {
            0, 0, 0, 255
        }, new int[] {
            0, 0, 0, 255
        }
    };

    /**
     * Runs when a non-critical skill with text hits: alpha falls from 225 to 150 with no colour
     * shift.
     */
    private int flash_evade[][] = {
        new int[] {
            0, 0, 0, 225
        }, new int[] {
            0, 0, 0, 200
        }, new int[] {
            0, 0, 0, 175
        }, new int[] {
            0, 0, 0, 150
        }, new int[] {
            0, 0, 0, 150
        }
    };

    /**
     * Runs after a non-critical text skill's animation ends; it fades alpha from 150 to 25 before
     * phase 9 clears the fade paint.
     */
    private int flash_hidehp[][] = {
        new int[] {
            0, 0, 0, 150
        }, new int[] {
            0, 0, 0, 125
        }, new int[] {
            0, 0, 0, 100
        }, new int[] {
            0, 0, 0, 75
        }, new int[] {
            0, 0, 0, 50
        }, new int[] {
            0, 0, 0, 25
        }
    };

    /**
     * Table that advanceFlash is currently playing, or null when no flash runs; advanceFlash sets
     * it back to null after its last row.
     */
    private int flashes[][] = null;
    /**
     * Row shown by the last advanceFlash call; every assignment of flashes resets it to -1, so the
     * next call shows row 0.
     */
    private int flashFrame = -1;
    /**
     * Speed-line animation created together with the portrait banner; drawFront draws it first,
     * beneath everything else it paints.
     */
    private Animation2 speedLine = null;
    /**
     * Full-screen animation used when a skill frame set has a single entry; non-player attackers
     * wait in phase 10 until it finishes.
     */
    private Animation2 critLine = null;
    /**
     * Row of hit_alpha and hit_skill used for the banner, or -1 while the banner is hidden.
     */
    private int showMagic = -1;
    /**
     * Portrait image for the banner, decoded from the asset "half_" plus the attacker's portrait
     * id; it is recycled when the action finishes.
     */
    private BitmapImage mg = null;

    /**
     * Ring step: rline_mframe plus skillAnim's key-frame offset while comboActive, otherwise -1.
     * With rline_mframe 15, an offset of -15 gives step 0, -1 gives 14, and offsets 0 to 3 give 15
     * to 18, the tap window.
     */
    private int scrollInfo = -1;
    /**
     * Coin-shower frame, -1 when idle; onTouch sets it to 0 and advanceFrame then runs the shower
     * for 35 frames.
     */
    private int frame_attack = -1;
    /**
     * Index into font_alpha after a scoring tap. It is -1 while no touch has been judged and
     * Integer.MAX_VALUE after a miss; the miss value stops onTouch from judging again and keeps
     * linealpha at 0.
     */
    private int frame_scroll = -1;
    /**
     * Fill alpha of the tap square for this frame; 0 hides it.
     */
    private int linealpha = 0;
    /**
     * Current ring path. r2 trails it by two steps and is drawn fainter; both are null while no
     * ring is shown.
     */
    private Path r1;
    private Path r2;
    /**
     * Mean centre of the defenders, computed once each time the ring reappears after r1 was
     * cleared.
     */
    private Point centerPoint;
    /**
     * Tap target: an rline_r square centred on centerPoint, outlined together with the ring and
     * filled after a scoring tap.
     */
    private Rect2 mr;

    /**
     * Fields keep their initial values, so a new instance starts in phase 0 with no effects,
     * flashes or ring.
     */
    public BattleComboEffect()
    {

    }

    /**
     * Reads one action record in this order: byte slot, int param, unsigned byte level, UTF text,
     * byte count n, then n member slots, n crit, n dodge and n block bytes, n ints of damage, n
     * unsigned bytes of delta, n extra bytes, and a UTF icon name.
     */
    public static BattleComboEffect deserialize(final byte[] buf)
    {

        BattleComboEffect effect = new BattleComboEffect();

        ByteArrayInputStream bais = new ByteArrayInputStream(buf);
        DataInputStream dis = new DataInputStream(bais);

        try
        {
            effect.skillId = dis.readByte();
            // The attacker is resolved now, so the matching unit must already exist in
            // BattleScene.
            effect.attacker = BattleScene.findUnitBySlot(effect.skillId);
            effect.skillParam = dis.readInt();
            effect.skillLevel = dis.readByte() & 0xff;
            effect.skillText = dis.readUTF();
            // Signed byte; every per-defender array below is sized by it.
            final byte count = dis.readByte();
            effect.memberIds = new byte[count];
            dis.read(effect.memberIds);
            effect.defenders = new BattleUnit[effect.memberIds.length];

            for (int i = 0; i < effect.memberIds.length; i++)
            {
                effect.defenders[i] = BattleScene.findUnitBySlot(effect.memberIds[i]);
            }

            effect.critFlags = new byte[count];
            dis.read(effect.critFlags);

            effect.dodgeFlags = new byte[count];
            dis.read(effect.dodgeFlags);

            effect.blockFlags = new byte[count];
            dis.read(effect.blockFlags);

            effect.damageValues = new int[count];

            for (int i = 0; i < count; i++)
            {
                effect.damageValues[i] = dis.readInt();

            }

            effect.deltaValues = new int[count];

            for (int i = 0; i < count; i++)
            {
                effect.deltaValues[i] = dis.readByte() & 0xff;
            }

            effect.extraFlags = new byte[count];
            dis.read(effect.extraFlags);

            effect.iconName = dis.readUTF();
        }
        catch (IOException e)
        {

            // A read failure only prints the trace; the instance is still returned, holding
            // whatever fields were read before the failure.
            e.printStackTrace();
        }

        return effect;
    }

    /**
     * Picks a frame-name set and a sound by skillType (0 charge, 1 primary, 2 secondary),
     * optionally plays the sound, and starts the animation when layer is set. It returns the frame
     * count used for timing: critLine's length for a single-entry set, the number of entries
     * otherwise, and 0 when there is no set.
     */
    private int playSkillFrames(final int skillId, final int skillType, final BattleUnit targets[], final boolean layer, final boolean sound)
    {

        // Start offset passed to each per-target Effect; charge frames of skills 12 and 13 use 17
        // instead.
        int offset = 3;
        String frames[] = null;
        String name = null;
        int effectType;

        // A skillType other than 0, 1 or 2 leaves frames and name null, so no sound or animation
        // plays and 0 is returned.
        if (skillType == 0)
        {
            frames = (String[]) BattleScene.skillChargeNames.get(skillId);
            name = ((String[]) BattleScene.skillSoundNames.get(skillId))[0];
            if (skillId == 12 || skillId == 13)
            {
                offset = 17;
            }
            effectType = 31;
        }
        else if (skillType == 1)
        {
            frames = (String[]) BattleScene.skillPrimaryNames.get(skillId);
            name = ((String[]) BattleScene.skillSoundNames.get(skillId))[1];
            effectType = 32;
        }
        else if (skillType == 2)
        {
            frames = (String[]) BattleScene.skillSecondaryNames.get(skillId);
            name = ((String[]) BattleScene.skillSoundNames.get(skillId))[2];
            effectType = 33;
        }
        else
        {
            effectType = 0;
        }

        if (sound)
        {
            if (name != null)
            {
                BattleScene.playSound(name);
            }
        }

        // With layer false the sound can still play and the entry count is still returned, but no
        // animation is created.
        if (layer && frames != null)
        {
            // A single frame set plays as one full-screen animation below the lowest target
            if (frames.length == 1)
            {
                // targetId ends as the largest getY among the targets, starting from 0, so the
                // full-screen animation sits at the lowest target's y.
                int targetId = 0;
                for (int i = 0; i < targets.length; i++)
                {
                    final int frame = targets[i].getY();
                    if (frame > targetId)
                    {
                        targetId = frame;
                    }
                }

                // Only one critLine is kept; a previous one is released before it is replaced.
                if (critLine != null)
                {
                    critLine.release();
                }
                // Centred horizontally at x 240; the return value is this animation's frame count,
                // not the one-entry length of the set.
                critLine = Animation2.create(frames[0], 0, 240, targetId, false, 0);
                return critLine.player.getFrameCount();
            }

            // A set with several entries plays as one Effect per target, placed at the target's
            // centre.
            for (int i = 0; i < targets.length; i++)
            {
                skillFrames.addElement(new Effect(effectType, skillId, targets[i].getCenterX(), targets[i].getCenterY(), offset));
            }
        }

        return frames == null ? 0 : frames.length;
    }

    /**
     * Y for a damage number over a unit, using the height of the frame with the smallest index in
     * the lit or plain number frame list. It starts from the unit's y minus its height, moves
     * enemies 130 down, and raises the result so half the image stays on screen: unit y 300 and
     * height 120 give 180, or 310 for an enemy, and a result of 10 with a 40-pixel image becomes
     * 20.
     */
    private static int getLabelY(final BattleUnit unit, final boolean highlight)
    {

        int mostCriticalFrameIndex = Integer.MAX_VALUE;

        final int frameIndices[] = highlight ? Effect.numberFramesLit : Effect.numberFrames;

        for (int i = 0, length = frameIndices.length; i < length; i++)
        {
            final int frameIndex = frameIndices[i];
            if (mostCriticalFrameIndex > frameIndex)
            {
                mostCriticalFrameIndex = frameIndex;
            }
        }

        final BitmapImage numberEffectAnim = BattleScene.hpDecFrames[mostCriticalFrameIndex];
        int y = unit.getY();
        y -= unit.getHeight();
        final int innerHeight = numberEffectAnim.getHeight();
        if (!unit.isPlayerSide())
        {
            y += 130;
        }

        if ((y - innerHeight / 2) < 0)
        {
            y = innerHeight / 2;
        }

        return y;
    }

    // Square outline around the centre point that shrinks and turns as the step grows
    private Path buildRingPath(int b)
    {
        final Path path = new Path();
        // Corner radius for a square of side rline_r: 80 / sqrt(2) is about 56.6, and a square
        // with its corners at that radius has side 80.
        final double r = rline_r / Math.sqrt(2.0);
        // Scale falls linearly from rline_rmax at step 0 to 1 at step rline_mframe - 1; with 15
        // steps, step 7 gives 7 * 7 / 14 + 1 = 4.5.
        final double rline_scales = (rline_mframe - 1 - b) * (rline_rmax - 1.0) / (rline_mframe - 1) + 1.0;

        // The first corner's angle turns by 90 degrees over the steps, from 45 degrees to -45, so
        // the first and last steps are axis-aligned and the last matches mr exactly; step 7 gives
        // 0, a diamond.
        double p = Math.PI / 4 - b * (Math.PI / 2) / (rline_mframe - 1);

        final double r1 = r * rline_scales;
        path.moveTo(centerPoint.x + (int) (r1 * Math.cos(p)), centerPoint.y + (int) (r1 * Math.sin(p)));
        // Three more corners, each 90 degrees further on, then the path is closed.
        for (int a = 0; a < 3; a++)
        {
            p += Math.PI / 2;
            path.lineTo(centerPoint.x + (int) (r1 * Math.cos(p)), centerPoint.y + (int) (r1 * Math.sin(p)));
        }
        path.close();
        return path;
    }

    /**
     * Per-frame step for the effect's visuals: tints skillAnim's opening frames, derives the ring
     * step, rebuilds the ring paths, and steps the tap fill, the coin shower and the banner before
     * advancing speedLine and critLine. Phases 5, 6, 8, 9, 10 and 11 call it, so these visuals
     * move only during those phases.
     */
    private void advanceFrame()
    {
        if (skillAnim != null)
        {
            // The tint is changed only on updates where skillAnim.update returns 0 or more.
            if (skillAnim.update() >= 0)
            {

                int layer = skillAnim.frame;
                Paint p = ((MSimpleAnimationPlayer) skillAnim.player).paint;

                if (layer < rand_cols.length)
                {
                    int v = rand_cols[layer];
                    // Colour matrix that keeps each channel and adds v to red, green and blue,
                    // leaving alpha unchanged.
                    float[] array = { 1f, 0f, 0f, 0f, v, 0f, 1f, 0f, 0f, v, 0f, 0f, 1f, 0f, v, 0f, 0f, 0f, 1f, 0f };
                    ColorFilter cf = new ColorMatrixColorFilter(array);
                    p.setColorFilter(cf);
                }
                else
                {

                    // After the tinted frames, the filter is removed by giving the animation a
                    // fresh Paint, once.
                    if (needsPaint)
                    {

                        needsPaint = false;
                        final Paint newPaint = new Paint();

                        skillAnim.setPaint(newPaint);
                    }
                }
            }

            // scrollInfo follows the animation's key-frame offset only while comboActive; onTouch
            // clears comboActive after a miss, which hides the ring from the next frame.
            if (comboActive)
            {
                scrollInfo = rline_mframe + skillAnim.player.keyFrameOffset();
            }
            else
            {
                scrollInfo = -1;
            }
        }

        // Shrinking steps rebuild the outer ring and, from step 3, a trailing ring two steps
        // behind it.
        if (scrollInfo >= 0 && scrollInfo < rline_mframe)
        {
            // A null r1 marks the start of a new ring, so the centre and the tap square are
            // computed here once and reused until the ring is cleared.
            if (r1 == null)
            {
                r1 = new Path();

                int midX = 0;
                int midY = 0;
                for (final BattleUnit defender : defenders)
                {
                    midX += defender.getCenterX();
                    midY += defender.getCenterY();
                }
                midX /= defenders.length;
                midY /= defenders.length;
                centerPoint = new Point(midX, midY);
                mr = new Rect2(centerPoint.x - rline_r / 2, centerPoint.y - rline_r / 2, rline_r, rline_r);
            }

            r1 = buildRingPath(scrollInfo);
            if (scrollInfo > 2)
            {
                r2 = buildRingPath(scrollInfo - 2);
            }
            else
            {
                r2 = null;
            }
        }
        else if (scrollInfo >= rline_mframe && scrollInfo <= rline_mframe + flash_scale)
        {
            // Tap window: the ring stays at its final size and r2 points to r1, so both draws land
            // on the same square.
            r2 = r1;
        }
        else
        {
            // Outside both ranges the ring is removed; the next shrinking step recomputes
            // centerPoint and mr.
            r1 = null;
            r2 = null;
        }

        // frame_scroll walks through font_alpha once per frame after a scoring tap; -1 and
        // Integer.MAX_VALUE both fall outside the table and give no fill.
        if (frame_scroll >= 0 && frame_scroll < font_alpha.length)
        {
            linealpha = font_alpha[frame_scroll];
            frame_scroll++;
        }
        else
        {
            linealpha = 0;
        }

        // Coin shower over 35 frames: scrollback is the vertical offset of every coin and pint is
        // its alpha. Frames 0 to 3 rise to -230 (frame 2 gives -153), 4 to 8 drift to -250, 9 to
        // 13 settle back to -230, 14 to 18 drop to +110 (frame 16 gives -26), and from 19 on the
        // coins rest at +110.
        if (frame_attack >= 0 && frame_attack < 35)
        {
            int scrollback;
            int pint;
            int sy = -1;

            if (frame_attack <= 3)
            {
                scrollback = -230 * (frame_attack) / 3;
                pint = 255;
            }
            else if (frame_attack <= 8)
            {
                scrollback = -230 - 20 * (frame_attack - 3) / 5;
                pint = 255;
            }
            else if (frame_attack <= 13)
            {
                scrollback = -250 + 20 * (frame_attack - 8) / 5;
                pint = 255;
            }
            else if (frame_attack <= 18)
            {
                scrollback = -230 + 340 * (frame_attack - 13) / 5;
                pint = 255;
            }
            else
            {
                scrollback = 110;
                // Resting coins blink through alpha 0, 85 and 170, following frame_attack modulo
                // 3.
                pint = (frame_attack % 3) * 255 / 3;

                // sy places the +value label above the resting coin: 65 at frame 19 rising to 78
                // at frame 24, then 60 at frame 25 easing back to 65 by frame 34. Before frame 19,
                // sy stays -1 and the label is hidden.
                if (frame_attack < 25)
                {
                    sy = 80 - 15 * (25 - frame_attack) / 6;
                }
                else
                {
                    sy = 65 - 5 * (35 - frame_attack) / 10;
                }
            }

            // coinFrames is refilled from coinDrops every frame; its outer array is allocated only
            // once per shower.
            if (coinFrames == null)
            {
                coinFrames = new int[coinDrops.length][];
            }

            // Per coin: image frame, x, y, alpha, value, label y
            for (int i = 0; i < coinDrops.length; ++i)
            {
                int mg2[] = coinDrops[i];

                // Each coin's horizontal drift reaches its full random dx at frame 18 and stays
                // there, and its image frame cycles on from its random starting frame.
                coinFrames[i] = new int[] { (mg2[3] + frame_attack) % BattleScene.comboCoinFrames.length, mg2[0] + mg2[2] * Math.min(frame_attack, 18) / 18, mg2[1] + scrollback, pint, mg2[4], sy > 0 ? mg2[1] + sy : -1 };
            }

            // After the last frame, frame_attack is 35, so coinFrames stays set for one more draw
            // and the next call clears it; phase 11 waits for that.
            ++frame_attack;

        }
        else
        {
            coinFrames = null;
        }

        // The banner advances one row per frame and hides after the last of its 35 rows.
        if (showMagic >= 0)
        {
            ++showMagic;
            if (showMagic >= hit_alpha.length || showMagic >= hit_skill.length)
            {
                showMagic = -1;
            }
        }

        // Animation
        if (speedLine != null)
        {
            speedLine.update();
        }

        if (critLine != null)
        {
            critLine.update();
        }
    }

    // Steps the scene tint flash
    private void advanceFlash()
    {
        // Each call shows the next row of flashes, so a table of n rows takes n + 1 calls to end,
        // the last of which clears it. The colour matrix adds the row's first three values to red,
        // green and blue, and the fourth becomes the fade paint's alpha; nothing is applied when
        // the scene has no fade paint.
        if (flashes != null)
        {
            ++flashFrame;
            if (flashFrame >= flashes.length)
            {
                flashes = null;
                flashFrame = -1;
            }
            else
            {
                int[] flash = flashes[flashFrame];
                Paint p = Scene.getGameScene().getFadePaint();
                if (p != null)
                {

                    float[] array = { 1f, 0f, 0f, 0f, flash[0], 0f, 1f, 0f, 0f, flash[1], 0f, 0f, 1f, 0f, flash[2], 0f, 0f, 0f, 1f, 0f };
                    ColorFilter cf = new ColorMatrixColorFilter(array);
                    p.setColorFilter(cf);
                    p.setAlpha(flash[3]);
                }
            }
        }
    }

    /**
     * Builds a new instance with the same action data: each array is copied, and attacker and
     * defenders are looked up again by slot, so the copy binds to the units present now. Playback
     * state such as phase, effect lists, flashes and the ring starts fresh; only the flags, the
     * text flag and the counters listed here, including started, carry over.
     */
    public final BattleComboEffect prepare()
    {

        final BattleComboEffect e = new BattleComboEffect();
        e.skillId = skillId;
        e.skillParam = skillParam;
        e.skillLevel = skillLevel;
        e.skillText = skillText;
        e.memberIds = new byte[memberIds.length];
        System.arraycopy(memberIds, 0, e.memberIds, 0, memberIds.length);
        e.critFlags = new byte[critFlags.length];
        System.arraycopy(critFlags, 0, e.critFlags, 0, critFlags.length);
        e.dodgeFlags = new byte[dodgeFlags.length];
        System.arraycopy(dodgeFlags, 0, e.dodgeFlags, 0, dodgeFlags.length);
        e.blockFlags = new byte[blockFlags.length];
        System.arraycopy(blockFlags, 0, e.blockFlags, 0, blockFlags.length);
        e.damageValues = new int[damageValues.length];
        System.arraycopy(damageValues, 0, e.damageValues, 0, damageValues.length);
        e.deltaValues = new int[deltaValues.length];
        System.arraycopy(deltaValues, 0, e.deltaValues, 0, deltaValues.length);
        e.extraFlags = new byte[extraFlags.length];
        System.arraycopy(extraFlags, 0, e.extraFlags, 0, extraFlags.length);
        e.iconName = iconName;
        e.attacker = BattleScene.findUnitBySlot(e.skillId);
        e.defenders = new BattleUnit[e.memberIds.length];
        for (int i = 0; i < e.memberIds.length; ++i)
        {
            e.defenders[i] = BattleScene.findUnitBySlot(e.memberIds[i]);
        }
        e.effectFlags = effectFlags;
        e.hasText = hasText;
        e.frameCounter = frameCounter;
        e.totalFrames = totalFrames;
        e.spareCount = spareCount;
        e.maxFrames = maxFrames;
        e.started = started;
        return e;
    }

    public final void drawBack(final Canvas2 g)
    {

        // The clip covers 480 by 800 pixels and stays set on g after this call.
        g.setClip(0, 0, 480, 800);

        for (int i = 0; i < effectSprites.size(); ++i)
        {
            Effect effect = effectSprites.get(i);
            effect.draw(g);
        }
    }

    /**
     * Combo count shown during the coin shower; phase 0 reads it from the scene and phase 11
     * writes it back.
     */
    private int comboCount;
    private String comboTitle;

    /**
     * Created in phase 0. The colour 0xd20000 has no alpha byte, so drawFront sets the alpha of
     * strokePaint and fillPaint before each use; textPaint carries only the typeface, size and
     * filter, and colours are passed to drawString.
     */
    private Paint strokePaint;
    private Paint fillPaint;
    private Paint textPaint;

    /**
     * Judges a tap on the ring, and otherwise opens an attribute tip for a touched unit. Only the
     * first judged touch while the ring shows counts: a tap inside mr during the window scores,
     * and any other touch, including one while the ring is still shrinking, ends the combo.
     */
    public final void onTouch(TouchEvent evt)
    {
        int x = evt.x;
        int y = evt.y;

        // A frame_scroll below 0 means no touch has been judged yet for this ring.
        if (scrollInfo >= 0 && frame_scroll < 0)
        {
            if (scrollInfo >= rline_mframe && scrollInfo <= rline_mframe + flash_scale && mr.contains(x, y))
            {
                frame_scroll = 0;
                frame_attack = 0;

                // comboCount 1 gives comboTitles[1]; a count past the last index keeps the last
                // title.
                comboCount++;
                if (comboCount > comboTitles.length - 1)
                {
                    comboTitle = comboTitles[comboTitles.length - 1];
                }
                else
                {
                    comboTitle = comboTitles[comboCount];
                }

                int dataArray[] = null;
                ArrayList array = new ArrayList();

                int allDamage = 0;
                for (int i = 0; i < defenders.length; i++)
                {
                    int hx = defenders[i].getCenterX();
                    int hy = defenders[i].getCenterY();
                    // Coins per defender and their value: damageTotal is divided by 2 to the power
                    // of the defender's coin shift, then split evenly over its coins. With
                    // damageTotal 1000, shift 1 and 3 coins, each coin is worth 166 and 498 is
                    // added, because integer division drops the remainder.
                    int hrn = defenders[i].getCoinCount();
                    int avg = (damageTotal / (int) Math.pow(2, defenders[i].getCoinShift())) / hrn;

                    allDamage += avg * hrn;

                    for (int j = 0; j < hrn; j++)
                    {
                        // Coin record {start x, start y, horizontal drift, starting image frame,
                        // value}, which advanceFrame expands every frame.
                        dataArray = new int[] { hx, hy, GameUtil.random(-100, 100), GameUtil.random(0, BattleScene.comboCoinFrames.length - 1), avg };
                        array.add(dataArray);
                    }
                }

                // The sum of the coin values, not damageTotal itself, is credited to the scene,
                // along with one kill per scoring tap.
                Scene.getGameScene().addDamage(allDamage);
                Scene.getGameScene().addKill();

                coinDrops = new int[array.size()][];
                for (int i = 0; i < array.size(); i++)
                {
                    coinDrops[i] = (int[]) array.get(i);
                }
                // A scoring tap never opens a tip popup.
                return;
            }
            else
            {
                // A miss resets the combo. frame_scroll Integer.MAX_VALUE stops further judging,
                // and clearing comboActive makes advanceFrame hide the ring; the touch then falls
                // through to the unit lookup.
                comboTitle = null;
                comboCount = 0;
                frame_scroll = Integer.MAX_VALUE;
                comboActive = false;
            }
        }

        // The first touchable unit whose bounds contain the point gets a tip panel, centred
        // horizontally just above the touch.
        for (BattleUnit model : Scene.getGameScene().getAllUnits())
        {
            if (!model.isTouchable())
            {
                continue;
            }
            if (model.getBounds().contains(x, y))
            {
                AttributeTipPanel panel = new AttributeTipPanel(model.getTipInfo());
                Tracker.getHandler().showPopup(new ListPopup(panel, x - panel.getWidth() / 2, y - panel.getHeight()));
                return;
            }
        }
    }

    /**
     * Coin records created by onTouch and read by advanceFrame on every shower frame.
     */
    private int coinDrops[][];
    /**
     * Per-frame coin draw data; it is non-null while the shower runs, and phase 11 waits for it to
     * become null.
     */
    private int coinFrames[][];
    /**
     * Set in phase 0 for player-side text skills with no positive damage and a positive
     * damageTotal; it enables the ring and the tap.
     */
    private boolean comboActive;
    /**
     * Taken from BattleScene.waveCount in phase 0; onTouch derives the coin values from it.
     */
    private int damageTotal;

    /**
     * Called once per frame: advances the effect lists, then runs at most one phase step, and
     * returns pendingDelay. Effects that finish this frame can trigger follow-ups: deaths, coin
     * drops and chained effects.
     */
    public final int update()
    {

        // Description text
        hasText = !skillText.equals("");

        if (started)
        {
            // Finished effects are collected first and removed afterwards, because removing from a
            // Vector while iterating it with for-each throws ConcurrentModificationException.
            // Follow-up effects are appended after the loops, so they start updating on the next
            // frame.
            final Vector<Effect> markForDeletion = new Vector<Effect>();
            for (final Effect eff : effectSprites)
            {
                eff.update();
                if (eff.finished)
                {
                    markForDeletion.addElement(eff);
                }
            }
            for (final Effect eff : skillFrames)
            {
                eff.update();
                if (eff.finished)
                {
                    markForDeletion.addElement(eff);
                }
            }
            for (final Effect eff : tmpEffectSprites)
            {
                eff.update();
                if (eff.finished)
                {
                    markForDeletion.addElement(eff);
                }
            }

            for (final Effect eff : markForDeletion)
            {
                BattleUnit unit = eff.target;

                // A finished type 6 effect on a unit whose property 31 is 0 or less triggers
                // death; phase 7 has already written the new value, so the check sees it.
                if (eff.type == 6 && unit.getProperty((byte) 31) <= 0)
                {
                    if (unit.isPlayerSide())
                    {
                        unit.die();
                    }
                    else
                    {
                        // Enemies are marked dead and get a death Effect built with l, the frames
                        // left in skillAnim, or 0 when there is none.
                        unit.alive = false;
                        unit.onKilled();
                        int l = 0;
                        if (skillAnim != null)
                        {
                            l = skillAnim.player.getFrameCount() - skillAnim.frame;
                        }
                        tmpEffectSprites.addElement(new Effect(unit, l, (byte) 0));
                    }
                }

                // Coins fly out of a killed monster
                if (eff.type == 16 && eff.target.coinType > 0)
                {
                    unit = eff.target;
                    BattleScene.playSound("dropcoin");
                    if (unit.coinType == 1)
                    {
                        tmpEffectSprites.addElement(new Effect(unit, 37));
                    }
                    else if (unit.coinType == 2)
                    {
                        tmpEffectSprites.addElement(new Effect(unit, 38));
                    }
                    else if (unit.coinType == 3)
                    {
                        tmpEffectSprites.addElement(new Effect(unit, 39));
                    }
                }

                // A finished type 10 effect clears pendingDelay, so update returns 0 from then on.
                if (eff.type == 10)
                {
                    pendingDelay = 0;
                }

                // A finished type 24 effect is followed by a type 25 effect on the same unit.
                if (eff.type == 24)
                {
                    tmpEffectSprites.addElement(new Effect(unit, 25));
                }

                // Each finished effect is removed from whichever list holds it.
                if (effectSprites.contains(eff))
                {
                    effectSprites.remove(eff);
                }
                if (skillFrames.contains(eff))
                {
                    skillFrames.remove(eff);
                }
                if (tmpEffectSprites.contains(eff))
                {
                    tmpEffectSprites.remove(eff);
                }
            }

        }

        // The phase machine runs at most one step per frame, and not at all while suspended or
        // after finished.
        if (started && !finished && !suspended)
        {

            // While waiting, update returns before touching the phase or frameCounter.
            if (delayFrames > 0)
            {
                --delayFrames;
                return pendingDelay;
            }

            if (phase == 0)
            {
                // A model id of -1 makes the attacker's default flags replace skillParam.
                effectFlags = attacker.getModelId() == -1 ? attacker.getDefaultFlags() : skillParam;
                isCritical = ((effectFlags >> 1) & 1) == 1;
                defenderFrame = (effectFlags >> 12) & 0x3FF;
                attackerFrame = (effectFlags >> 2) & 0x3FF;
                hasDamage = false;

                // Paints that drawFront uses for the ring, the fill and the combo text; they exist
                // only from phase 0 on.
                strokePaint = new Paint();
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(5f);
                strokePaint.setColor(0xd20000);

                fillPaint = new Paint();
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setColor(0xd20000);

                textPaint = new Paint();
                textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
                if (skillNameBg == null)
                {
                    try
                    {
                        skillNameBg = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.skillnamebg);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                for (int i = 0; i < defenders.length; ++i)
                {
                    if (damageValues[i] > 0)
                    {
                        hasDamage = true;
                        break;
                    }
                }
                // The combo carries over between actions through the scene: it is read here and
                // written back in phase 11.
                comboCount = Scene.getGameScene().getComboCount();
                damageTotal = BattleScene.waveCount;

                // The ring and tap appear only for a player-side attacker using a text skill that
                // does no positive damage while damageTotal is positive.
                comboActive = !hasDamage && attacker.isPlayerSide() && hasText && damageTotal > 0;

                attacker.setIconName(iconName);
                // Player-side attackers show effect 23, wait 2 frames and go to phase 4. Enemies
                // with text show effect 24 and wait in phase 1, and enemies without text go
                // straight to phase 2.
                if (attacker.isPlayerSide())
                {
                    tmpEffectSprites.addElement(new Effect(attacker, 23));
                    delayFrames = 2;
                    phase = 4;
                }
                else
                {
                    if (hasText)
                    {
                        effectSprites.addElement(new Effect(attacker, 24));
                        BattleScene.playSound("monsterskill");
                        phase = 1;
                    }
                    else
                    {
                        phase = 2;
                    }
                }
            }
            else if (phase == 1)
            {
                // Waits until both effectSprites and tmpEffectSprites are empty; skillFrames is
                // not counted.
                if (effectSprites.size() + tmpEffectSprites.size() == 0)
                {
                    phase = 2;
                }
            }
            else if (phase == 2)
            {
                int skillIndex = hasText ? attackerFrame : defenderFrame;

                // Critical: charge frames play on the attacker, and their count becomes the delay
                // before phase 3. Otherwise effect 15 plays, 3 frames pass, and phase 6 runs with
                // hitWaitFrames at its current value.
                if (isCritical)
                {
                    delayFrames = playSkillFrames(skillIndex, 0, new BattleUnit[] { attacker }, true, true);
                    phase = 3;
                }
                else
                {
                    tmpEffectSprites.addElement(new Effect(attacker, 15));

                    delayFrames = 3;

                    phase = 6;
                }
            }
            else if (phase == 4)
            {
                // Skill animation index 1 for text skills, 0 otherwise.
                int skillIndex = hasText ? 1 : 0;
                skillAnim = Animation2.create(attacker.model.skillAnim, skillIndex, 0, 0, false, 0);
                skillAnim.setPaint(new Paint());

                // Non-critical: the animation is placed over the defenders' mean centre, lowered
                // by half its height. Critical: it is placed over the attacker's head.
                if (!isCritical)
                {
                    int midX = 0;
                    int midY = 0;
                    for (final BattleUnit defender : defenders)
                    {
                        midX += defender.getCenterX();
                        midY += defender.getCenterY();
                    }
                    midX /= defenders.length;
                    midY /= defenders.length;

                    skillAnim.setPosition(midX, midY + (skillAnim.getHeight() / 2));
                }
                else
                {
                    skillAnim.setPosition(attacker.getX(), attacker.getY() - attacker.getHeight());

                    if (!hasText)
                    {
                        BattleScene.playSound("spellcharge");
                    }
                }

                // HP bars appear for living defenders that will take a non-zero change.
                for (int i = 0; i < defenders.length; ++i)
                {
                    final BattleUnit unit = defenders[i];
                    if (unit.getProperty((byte) 31) > 0)
                    {
                        if (damageValues[i] != 0)
                        {
                            unit.showHp = true;
                        }
                    }
                }

                // Critical skills always flash; non-critical ones flash only with text. Each flash
                // start installs a fully transparent fade paint for advanceFlash to tint.
                if (isCritical)
                {
                    flashes = flash_critical;

                    Paint p = new Paint();
                    p.setAlpha(0);
                    Scene.getGameScene().setFadePaint(p);

                    flashFrame = -1;
                }
                else
                {
                    if (hasText)
                    {
                        flashes = flash_dodge;
                        Paint p = new Paint();
                        p.setAlpha(0);
                        Scene.getGameScene().setFadePaint(p);
                        flashFrame = -1;
                    }
                }

                // While a flash runs, the attacker and defenders are split out by slot, with the
                // HashSet dropping repeated slots; phase 9 undoes this with resetUnitLists.
                if (flashes != null)
                {
                    HashSet units = new HashSet();

                    units.add(attacker.slot);

                    for (int i = 0; i < defenders.length; ++i)
                    {
                        units.add(defenders[i].slot);
                    }
                    Object[] objs = units.toArray();
                    int[] array = new int[objs.length];
                    for (int i = 0; i < objs.length; ++i)
                    {
                        array[i] = ((Integer) objs[i]).intValue();
                    }
                    Scene.getGameScene().splitUnitsByIds(array);
                }

                if (hasText)
                {
                    // The portrait banner and speed lines appear only for player-side attackers,
                    // and only when GameUtil.random(0, 100) returns 70 or more.
                    if (attacker.isPlayerSide() && GameUtil.random(0, 100) >= 70)
                    {
                        showMagic = 0;
                        try
                        {
                            mg = BitmapImage.decodeStream(new ByteArrayInputStream((FontSizes.assets.readBytes("half_" + attacker.getPortraitId()))));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        speedLine = Animation2.create("speedline", 0, 240, 400, false, 0);
                    }
                    // The sound name is built from job type and variant when the model id is -1,
                    // and from the model id otherwise.
                    BattleScene.playSound(attacker.getModelId() == -1 ? "skill" + "_" + attacker.jobType + "_" + attacker.variant : "skill" + attacker.getModelId());
                }
                phase = 5;
            }
            else if (phase == 5)
            {
                advanceFrame();
                advanceFlash();
                // Primary frames start once skillAnim reaches its key frame, or once it has
                // finished without one.
                if (skillAnim.player.keyFrameOffset() >= 0 || skillAnim.finished)
                {

                    // The sound plays unless the attacker is player-side with text.
                    int frame = playSkillFrames(hasText ? attackerFrame : defenderFrame, 1, defenders, true, !attacker.isPlayerSide() || !hasText);
                    if (frame > 0)
                    {
                        // The wait is 3 frames shorter than the set, so phase 7's results begin
                        // before the primary frames end.
                        frame = frame - 3;
                        hitWaitFrames = frame;
                    }
                    phase = 6;
                }
            }
            else if (phase == 3)
            {
                // Critical path after the charge delay: primary frames play on the defenders with
                // sound, followed by the same wait as in phase 5.
                int animFrame = hasText ? attackerFrame : defenderFrame;
                int frames = playSkillFrames(animFrame, 1, defenders, true, true);
                if (frames > 0)
                {
                    frames = frames - 3;
                    hitWaitFrames = frames;
                }
                phase = 6;
            }
            else if (phase == 6)
            {
                // Counts hitWaitFrames down while the visuals keep moving, and moves on once it is
                // below 0.
                advanceFrame();
                advanceFlash();
                --hitWaitFrames;
                if (hitWaitFrames < 0)
                {
                    phase = 7;
                }
            }
            else if (phase == 7)
            {
                // Start showing results
                boolean putBang = hasText;
                boolean playCrit = false;
                boolean playBlock = false;
                boolean playDodge = false;
                boolean skillTriggered = false;

                // Per defender: critical marks, dodge or block effects, the hit effect and number,
                // then the property 31 and 33 updates. Sounds are collected into flags, so each
                // plays at most once.
                for (int i = 0; i < defenders.length; ++i)
                {
                    BattleUnit defender = defenders[i];

                    if (critFlags[i] == 1)
                    {
                        // The type 10 effect and the positional crit effect appear only when no
                        // defender takes positive damage.
                        if (!hasDamage)
                        {
                            tmpEffectSprites.addElement(new Effect(10));
                            tmpEffectSprites.addElement(new Effect(defender.getCenterX(), defender.getCenterY()));
                        }
                        putBang = true;
                        playCrit = true;
                    }

                    // Dodge and block exclude each other: block is checked only when the
                    // dodgeFlags entry is non-zero.
                    if (dodgeFlags[i] == 0)
                    {
                        tmpEffectSprites.addElement(new Effect(defender, 3));
                        tmpEffectSprites.addElement(new Effect(defender, 8));
                        playDodge = true;
                    }
                    else if (blockFlags[i] == 1)
                    {
                        tmpEffectSprites.addElement(new Effect(defender, 7));
                        tmpEffectSprites.addElement(new Effect(defender, 2));
                        if (defender.isPlayerSide())
                        {
                            tmpEffectSprites.addElement(new Effect(defender, 14));
                        }
                        playBlock = true;
                    }

                    if (damageValues[i] != 0)
                    {
                        int r = defender.getModelId();
                        // Model ids 293, 39 and 301 get hit effect 29 instead of 6; update's death
                        // branch checks only for type 6.
                        if (r == 293 || r == 39 || r == 301)
                        {
                            tmpEffectSprites.addElement(new Effect(defender, 29));
                        }
                        else
                        {
                            tmpEffectSprites.addElement(new Effect(defender, 6));
                        }
                        // The number is highlighted for critical results and for text skills.
                        boolean clr = critFlags[i] == 1 || hasText;
                        tmpEffectSprites.addElement(new Effect(damageValues[i], defender.getX(), getLabelY(defender, clr), clr));

                        skillTriggered = true;
                    }

                    int oldHp = defender.getProperty((byte) 31);

                    // Dead defenders (property 31 at 0 or below) are left unchanged. The new value
                    // is clamped to 0..property 4: 50 with -80 gives 0, and 90 with +30 under a
                    // cap of 100 gives 100. Effect 26 receives the old value.
                    if (oldHp > 0 && damageValues[i] != 0)
                    {
                        int hp = damageValues[i] + oldHp;
                        if (hp < 0)
                        {
                            hp = 0;
                        }
                        if (hp > defender.getProperty((byte) 4))
                        {
                            hp = defender.getProperty((byte) 4);
                        }
                        defender.setProperty((byte) 31, hp);
                        tmpEffectSprites.addElement(new Effect(defender, 26, oldHp));
                    }

                    int oldSp = defender.getProperty((byte) 33);
                    // Property 33 is replaced by the clamped deltaValues entry, not added to; only
                    // player-side units get the effect 27 display.
                    if (oldSp != deltaValues[i])
                    {
                        int sp = deltaValues[i];
                        if (sp < 0)
                        {
                            sp = 0;
                        }
                        if (sp > 100)
                        {
                            sp = 100;
                        }
                        defender.setProperty((byte) 33, sp);
                        if (defender.isPlayerSide())
                        {
                            tmpEffectSprites.addElement(new Effect(defender, 27, oldSp));
                        }
                    }
                }

                // The attacker's property 33 is set the same way, from skillLevel.
                int oldSp = attacker.getProperty((byte) 33);
                if (oldSp != skillLevel)
                {
                    int sp = skillLevel;
                    if (sp < 0)
                    {
                        sp = 0;
                    }
                    if (sp > 100)
                    {
                        sp = 100;
                    }
                    attacker.setProperty((byte) 33, sp);
                    if (attacker.isPlayerSide())
                    {
                        tmpEffectSprites.addElement(new Effect(attacker, 27, oldSp));
                    }
                }

                // A single effect 40 plays for the whole action when any defender was critical or
                // the skill has text.
                if (putBang)
                {
                    tmpEffectSprites.addElement(new Effect(40));
                }

                if (playCrit)
                {
                    BattleScene.playSound("crit");
                }
                if (playBlock)
                {
                    BattleScene.playSound("block");
                }
                if (playDodge)
                {
                    BattleScene.playSound("dodge");
                }

                int skillIndex = hasText ? attackerFrame : defenderFrame;
                // Secondary frames are layered only when some defender took a non-zero change, and
                // the return value is not used. The sound is skipped only for a player-side text
                // skill with no such change.
                playSkillFrames(skillIndex, 2, defenders, skillTriggered, !attacker.isPlayerSide() || !hasText || skillTriggered);
                // Hit flash: crit-hit for critical skills, evade for non-critical text skills,
                // none otherwise.
                if (skillTriggered)
                {
                    if (isCritical)
                    {
                        flashes = flash_crithit;
                        flashFrame = -1;
                    }
                    else
                    {
                        if (hasText)
                        {
                            flashes = flash_evade;
                            flashFrame = -1;
                        }
                    }
                }

                // Player-side attackers wait for skillAnim in phase 8. Others wait for critLine in
                // phase 10 if one exists, and otherwise go to phase 11.
                if (attacker.isPlayerSide())
                {
                    phase = 8;
                }
                else
                {
                    if (critLine != null)
                    {
                        // wait
                        phase = 10;
                    }
                    else
                    {
                        phase = 11;
                    }
                }

            }
            else if (phase == 8)
            {
                advanceFrame();
                advanceFlash();

                // When skillAnim finishes, critical and text skills start a fade-out flash and go
                // to phase 9, and other skills go to phase 11; the animation is released either
                // way.
                if (skillAnim != null && skillAnim.finished)
                {
                    if (isCritical)
                    {
                        flashes = flash_losecrt;
                        flashFrame = -1;
                        phase = 9;
                    }
                    else if (hasText)
                    {
                        flashes = flash_hidehp;
                        flashFrame = -1;
                        phase = 9;
                    }
                    else
                    {
                        phase = 11;
                    }

                    skillAnim.release();
                    skillAnim = null;
                }
            }
            else if (phase == 9)
            {
                advanceFrame();
                advanceFlash();
                if (flashes == null)
                {
                    // Once the flash ends, the fade paint and the split unit lists are restored.
                    Scene.getGameScene().clearFadePaint();
                    Scene.getGameScene().resetUnitLists();
                    phase = 11;
                }
            }
            else if (phase == 10)
            {
                // critLine is non-null here, since phase 7 chooses phase 10 only in that case.
                advanceFrame();
                if (critLine.finished)
                {
                    phase = 11;
                }
            }
            else if (phase == 11)
            {
                // advanceFrame keeps running here so the coin shower and the banner can complete.
                advanceFrame();

                // Finished only when all three lists are empty and the coin shower is over.
                finished = effectSprites.size() + skillFrames.size() + tmpEffectSprites.size() == 0 && coinFrames == null;
                if (finished)
                {
                    // Writes the combo count back, hides the HP of dead defenders, and frees the
                    // banner image and the animations.
                    Scene.getGameScene().setComboCount(comboCount);
                    for (final BattleUnit defender : defenders)
                    {

                        if (defender.isDead())
                            defender.showHp = false;
                    }
                    if (mg != null)
                    {
                        mg.recycle();
                    }
                    if (speedLine != null)
                    {
                        speedLine.release();
                        speedLine = null;
                    }

                    if (critLine != null)
                    {
                        critLine.release();
                        critLine = null;
                    }

                }

            }
        }

        // Writes an empty line to standard output on the first counted frame and on frame
        // maxFrames - 1.
        if (frameCounter == 0 || frameCounter == maxFrames - 1)
        {
            System.out.println("");
        }

        // Counts only the updates that reach this point, so delay frames are not included.
        ++frameCounter;
        return pendingDelay;
    }

    /**
     * Draws the foreground layers in order, each over the last: speed lines, skill frames,
     * critLine, skillAnim, the portrait banner, temporary effects, the ring paths, the tap fill,
     * then the coins and combo text.
     */
    public final void drawFront(Canvas2 g)
    {
        if (speedLine != null)
        {
            speedLine.draw(g);
        }

        for (int i = 0; i < skillFrames.size(); i++)
        {
            Effect effect = skillFrames.get(i);
            effect.draw(g);
        }

        if (critLine != null)
        {
            critLine.draw(g);
        }

        if (skillAnim != null)
        {
            skillAnim.draw(g);
        }

        // Banner rows below full alpha set the paint alpha for the draw, and 255 is restored
        // afterwards.
        if (showMagic >= 0)
        {
            if (hit_alpha[showMagic][1] < 255)
            {
                g.getPaint().setAlpha(hit_alpha[showMagic][1]);

                g.drawImageTransformed(mg, hit_alpha[showMagic][0], 500, 2, 36);

                g.getPaint().setAlpha(255);

            }
            else
            {
                g.drawImageTransformed(mg, hit_alpha[showMagic][0], 500, 2, 36);

            }

            if (hit_skill[showMagic][1] < 255)
            {
                int a = hit_skill[showMagic][1];
                g.getPaint().setAlpha(a);
                // The name background fades through both the paint alpha and the alpha argument of
                // the scaled draw; the skill text is drawn over it, centred at x 240.
                g.drawImageScaled(skillNameBg, hit_skill[showMagic][0], 490, 1.0f, a / 255.0f, 6, g.getPaint());

                g.drawBorderedString(skillText, 240, 490, 1, -1, 0xff000000, 35);

                g.getPaint().setAlpha(255);
            }
            else
            {

                g.drawImage(skillNameBg, hit_skill[showMagic][0], 490, 6);

                g.drawBorderedString(skillText, 240, 490, 1, -1, 0xff000000, 35);

            }
        }

        for (int i = 0; i < tmpEffectSprites.size(); i++)
        {
            Effect effect = tmpEffectSprites.get(i);
            effect.draw(g);
        }

        // r2 is drawn at alpha 200 under r1 at 255, and r1 also outlines the tap square.
        if (r2 != null)
        {
            strokePaint.setAlpha(200);
            g.getCanvas().drawPath(r2, strokePaint);
        }

        if (r1 != null)
        {
            strokePaint.setAlpha(255);
            g.getCanvas().drawPath(r1, strokePaint);
            g.getCanvas().drawRect(mr.x, mr.y, mr.x + mr.width, mr.y + mr.height, strokePaint);
        }

        if (linealpha > 0)
        {
            fillPaint.setAlpha(linealpha);
            g.getCanvas().drawRect(mr.x, mr.y, mr.x + mr.width, mr.y + mr.height, fillPaint);
        }

        if (coinFrames != null)
        {
            for (int[] hc : coinFrames)
            {

                g.drawImageWithAlpha(BattleScene.comboCoinFrames[hc[0]], hc[1], hc[2], hc[3]);
                // The +value label shows only once sy is set (from frame 19) and only when the
                // coin value is positive.
                if (hc[5] > 0 && hc[4] > 0)
                {
                    g.drawBorderedString("+" + hc[4], hc[1], hc[5], 1, 0xffffff00, 0xff000000, GameUtil.defaultFont.size);
                }
            }

            // comboTitle is set only by a scoring tap; frame_attack then indexes comboNumberSizes.
            if (comboTitle != null)
            {
                textPaint.setTextSize(comboNumberSizes[frame_attack][1] + 15);
                g.drawString(String.valueOf(comboCount), mr.x - 30, mr.y - 80, 0xffff0000, textPaint);
                textPaint.setTextSize(comboNumberSizes[frame_attack][1]);
                g.drawString("hit", mr.x + 20, mr.y - 80, 0xffff0000, textPaint);

                // The row's first value brightens the title through a colour matrix that adds it
                // to red, green and blue.
                int c = comboNumberSizes[frame_attack][0];
                ColorMatrix matrix = new ColorMatrix(new float[] { 1, 0, 0, 0, c, 0, 1, 0, 0, c, 0, 0, 1, 0, c, 0, 0, 0, 1, 0 });
                ColorFilter f2 = new ColorMatrixColorFilter(matrix);
                textPaint.setColorFilter(f2);
                g.drawString(comboTitle, mr.x - 30, mr.y - 30, 0xffffffff, textPaint);
            }

        }
    }

    public final boolean isFinished()
    {
        return finished;
    }

    /**
     * Must be called before update does anything beyond recomputing hasText; it also restarts
     * frameCounter.
     */
    public final void start()
    {
        started = true;
        frameCounter = 0;
    }

}
