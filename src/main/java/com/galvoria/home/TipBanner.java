/*
 * Drives a small rotating tip banner, held entirely in static state, that previews the next
 * unlockable scene item and the next companion, each with counts of stages cleared and remaining.
 * rebuild fills entries with up to two TipEntry objects, kind 0 for the item and kind 1 for the
 * companion. refreshSlots rebuilds and then remembers the current targets in slots, so the next
 * rebuild can flag a change. init must run before draw because draw reads the bar images, and draw
 * needs a non-empty entries list. draw cycles through entries with a flip animation, and openEntry
 * shows the current one's detail text.
 */
package com.galvoria.home;

import android.graphics.Camera;
import android.graphics.Matrix;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.GraphicsState;
import bgn.gogohero1004.dl.R;

import com.mibetra.brave.scene.ItemInfo;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.scene.model.CompanionInfo;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.StageEntry;
import com.galvoria.brave.Chapter;
import com.galvoria.brave.StageManager;
import com.galvoria.brave.bubble.TextBubble;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.UiPainter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TipBanner {
    /**
     * Set by rebuild from the player's stage code; every target search compares levels against it.
     */
    public static int playerLevel = 0;
    public static BitmapImage tipBackground;
    public static BitmapImage tipFrame;
    /**
     * Time of the last completed flip; draw starts the next flip once more than 6 seconds have
     * passed since it.
     */
    private static long lastFlipTime;
    /**
     * True from the moment the next entry is picked until the icon has turned back to 0 degrees.
     */
    private static boolean flipping = false;
    private static Camera camera = new Camera();
    /**
     * Y-axis rotation in degrees, changed in steps of 10 per drawn frame during a flip.
     */
    private static int rotation = 0;
    /**
     * firstReady and firstTotal count cleared and total stages toward the item target, and the
     * second pair counts toward the companion target. They keep their old values whenever rebuild
     * skips the count.
     */
    public static int firstTotal = 0;
    public static int firstReady = 0;
    public static int secondTotal = 0;
    public static int secondReady = 0;
    public static List entries = new ArrayList<>();
    /**
     * Position in entries of the tip being shown.
     */
    private static int index = 0;
    /**
     * Holds the item and companion targets and their entries from the last refreshSlots, which
     * rebuild compares against.
     */
    public static TipSlots slots = new TipSlots();

    /**
     * Returns the remembered entry of the same kind as tip, or null for any kind other than 0 or
     * 1.
     */
    public static TipEntry pickDisplay(TipEntry tip) {
        if (tip.kind == 1) {
            return slots.companionEntry;
        }
        if (tip.kind == 0) {
            return slots.groupEntry;
        }
        return null;
    }

    public static void draw(Canvas2 g) {
        // Wraps index to 0 if entries shrank since the last frame.
        if (entries.size() <= index) {
            index = 0;
        }
        TipEntry tip = (TipEntry) entries.get(index);
        int topX = 408;
        int topY = 670;
        int barWidth = tipBackground.getWidth();
        int barHeight = tipBackground.getHeight();

        // Nothing is drawn if the entry's icon cannot be loaded by name.
        BitmapImage entryImg = BitmapImage.loadNamedResourceAlt(LoongActivity.instance, tip.iconName);

        if (entryImg != null) {
            Matrix matrix = new Matrix();
            boolean drawText = true;
            // every 6 seconds the icon turns away, the next entry is picked and the icon turns back
            if (System.currentTimeMillis() - lastFlipTime > 6000L) {
                // Turning away at 10 degrees per frame from 0, so nine frames reach 90 with the
                // text hidden.
                if (rotation < 90 && !flipping) {
                    drawText = false;
                    rotation += 10;
                } else if (!flipping) {
                    index++;
                    if (index == entries.size()) {
                        index = 0;
                    }
                    flipping = true;
                    return;
                } else {
                    // Turning back at 10 degrees per frame; dropping below 0 clamps to 0, ends the
                    // flip and restarts the 6-second wait.
                    drawText = false;
                    rotation -= 10;
                    if (rotation < 0) {
                        rotation = 0;
                        flipping = false;
                        lastFlipTime = System.currentTimeMillis();
                    }
                }
            }
            if (rotation >= 0) {
                // Camera state is saved and restored so each frame's rotation starts from the same
                // base instead of adding up.
                camera.save();
                camera.rotateY(rotation);
                camera.getMatrix(matrix);
                camera.restore();
            }
            int cx = entryImg.getWidth() / 2;
            int cy = entryImg.getHeight() / 2;
            // Translating by minus the centre before the rotation and back after it makes the icon
            // turn about its own centre.
            matrix.preTranslate(-cx, -cy);
            matrix.postTranslate(cx, cy);
            // Places the icon so its bottom sits at topY plus 20; a 60-pixel-high icon gets its
            // top at 670 + 20 - 60 = 630.
            matrix.postTranslate(topX, topY + 15 - entryImg.getHeight() + 5);
            g.getCanvas().drawBitmap(entryImg.getBitmap(),
                    matrix, g.getPaint());
            if (drawText) {
                g.drawImage(tipBackground, topX, topY);
                // The clip width follows the entry's progress, so progress 0.5 on a 200-pixel bar
                // reveals 100 pixels of the frame.
                g.setClip(topX, topY, (int) (barWidth * tip.getProgress()), barHeight);
                if (tip.getProgress() <= 1.0F)
                    g.drawImage(tipFrame, topX + 5, topY + 5);
                // The clip is reset to full screen before the label, and the previous graphics
                // state is restored after it.
                g.setClip(0, 0, 480, 800);
                GraphicsState oldClip = g.getState();
                g.setState(GameUtil.tipTextState);
                UiPainter.drawTextDefaultStyle(g, tip.label, topX + barWidth / 2,
                        topY + 15, 0xffffff, 0,
                        17);

                g.setState(oldClip);
            }
        }
    }

    public static boolean hasEntries() {
        return entries.size() > 0;
    }

    public static void refreshSlots() {
        // rebuild runs first so each entry's changed flag is computed against the previous
        // targets; only then are the new targets stored.
        rebuild();
        Iterator iter = entries.iterator();
        while (iter.hasNext()) {
            TipEntry tip = (TipEntry) iter.next();
            if (tip.kind == 0) {
                slots.group = findUpcomingGroup();
                slots.groupEntry = tip;
            }
            if (tip.kind == 1) {
                slots.companion = findUpcomingHead();
                slots.companionEntry = tip;
            }
        }
    }

    public static void init() {
        tipBackground = BitmapImage.loadNamedResourceAlt(LoongActivity.instance, "tippro_bg");
        tipFrame = BitmapImage.loadNamedResourceAlt(LoongActivity.instance, "tippro");
        rebuild();
        // The flip timer starts only when there is something to show.
        if (entries.size() > 0)
            lastFlipTime = System.currentTimeMillis();
    }

    public static void openEntry() {
        // Shows the detail text of the tip currently displayed, and does nothing if index is past
        // the end.
        if (index < entries.size()) {
            TipEntry tip = (TipEntry) entries.get(index);
            AppHolder.addPopup(new TextBubble(tip.detail));
        }
    }

    public static void recycleImages() {
        FontSizes.release(tipBackground);
        FontSizes.release(tipFrame);
    }

    public static void rebuild() {
        // Entries are rebuilt from scratch on every call.
        entries.clear();
        playerLevel = GameData.playerData.getStageCode();
        if (findUpcomingGroup() != null) {
            ItemInfo gi = findUpcomingGroup();
            ItemInfo progressGroup = null;
            int closest = Integer.MAX_VALUE;
            Iterator iter = Scene.getItems().iterator();
            while (iter.hasNext()) {
                ItemInfo g = (ItemInfo) iter.next();
                // Finds the item with a positive level nearest below the player's level; its level
                // marks where the counted stage range starts.
                if (g.level > 0 && g.level < playerLevel) {
                    int diff = playerLevel - g.level;
                    if (diff < closest) {
                        closest = diff;
                        progressGroup = g;
                    }
                }
            }
            ItemInfo nextGroup = findUpcomingGroup();
            // Counting is skipped when playerLevel is -1, so firstReady and firstTotal keep their
            // earlier values.
            if (playerLevel != -1) {
                // levels carry the stage group id in the upper 16 bits
                int completedStage = 0;
                int completedGroupId = 0;
                if (progressGroup != null) {
                    // As an example of the packing, level 0x30002 gives group id 3.
                    completedStage = StageManager
                            .getSubStage(progressGroup.level);
                    completedGroupId = progressGroup.level >> 16 & 0xFFFF;
                }
                int nextStage = 0;
                int nextGroupId = 0;
                if (nextGroup != null) {
                    nextStage = StageManager.getSubStage(nextGroup.level);
                    nextGroupId = nextGroup.level >> 16 & 0xFFFF;
                }
                StageManager mgr = GameData.playerData.stageManager;
                int startIdx = 0;
                int endIdx = 0;
                // Finds the list positions of the completed and next chapters. If an id is not
                // found its position stays 0, and when endIdx is below startIdx the loop below
                // counts nothing.
                for (int i = 0; i < mgr.groups.size(); i++) {
                    Chapter cg = (Chapter) mgr.groups.get(i);
                    if (cg.id == completedGroupId)
                        startIdx = i;
                    if (cg.id == nextGroupId)
                        endIdx = i;
                }
                int totalStages = 0;
                int completedStages = 0;
                // Counts stages after the completed stage up to and including the next target's
                // stage, with chapters in between counted in full. Example: completed at chapter 2
                // stage 3 and next at chapter 3 stage 2, with five stages in chapter 2, counts
                // chapter 2 stages 4 and 5 and chapter 3 stages 1 and 2, a total of 4.
                for (int i = startIdx; i <= endIdx; i++) {
                    Chapter cg = (Chapter) mgr.groups.get(i);
                    Iterator stageIter = cg.stages.iterator();
                    while (stageIter.hasNext()) {
                        StageEntry stage = (StageEntry) stageIter.next();
                        if ((cg.id == completedGroupId && stage.id <= completedStage)
                                || (cg.id == nextGroupId && stage.id > nextStage))
                            continue;
                        totalStages++;
                        if (stage.cleared) {
                            completedStages++;
                        }
                    }
                }
                firstReady = completedStages;
                firstTotal = totalStages;
                Math.min(
                        1.0F,
                        Math.max(
                                0.0F,
                                (float) (completedStages / (totalStages + 0.1D))));

            }
            TipEntry te = new TipEntry(gi.getTipName(),
                    GameUtil.getString(R.string.coming_soon, new String[0]), StageManager
                    .describeProgress(gi.level));
            te.kind = 0;
            te.ready = firstReady;
            te.total = firstTotal;
            // changed is set when a previously remembered item differs from the new target; with
            // nothing remembered it is false.
            if (slots.group != null && slots.group.itemId != gi.itemId) {
                te.changed = true;
            } else
                te.changed = false;
            entries.add(te);
        }
        // The companion tip repeats the same search and count over GameData.taskList and stores
        // the results in secondReady and secondTotal.
        if (findUpcomingHead() != null) {
            CompanionInfo ch = findUpcomingHead();
            CompanionInfo progressHead = null;
            int closest = Integer.MAX_VALUE;
            Iterator iter = GameData.taskList.iterator();
            while (iter.hasNext()) {
                CompanionInfo c = (CompanionInfo) iter.next();
                if (c.level > 0 && c.level < playerLevel) {
                    int diff = playerLevel - c.level;
                    if (diff < closest) {
                        closest = diff;
                        progressHead = c;
                    }
                }
            }
            CompanionInfo nextHead = findUpcomingHead();
            if (playerLevel != -1) {
                int completedStage = 0;
                int completedGroupId = 0;
                if (progressHead != null) {
                    completedStage = StageManager.getSubStage(progressHead.level);
                    completedGroupId = progressHead.level >> 16 & 0xFFFF;
                }
                int nextStage = 0;
                int nextGroupId = 0;
                if (nextHead != null) {
                    nextStage = StageManager.getSubStage(nextHead.level);
                    nextGroupId = nextHead.level >> 16 & 0xFFFF;
                }
                StageManager mgr = GameData.playerData.stageManager;
                int startIdx = 0;
                int endIdx = 0;
                for (int i = 0; i < mgr.groups.size(); i++) {
                    Chapter cg = (Chapter) mgr.groups.get(i);
                    if (cg.id == completedGroupId)
                        startIdx = i;
                    if (cg.id == nextGroupId)
                        endIdx = i;
                }
                int totalStages = 0;
                int completedStages = 0;
                for (int i = startIdx; i <= endIdx; i++) {
                    Chapter cg = (Chapter) mgr.groups.get(i);
                    Iterator stageIter = cg.stages.iterator();
                    while (stageIter.hasNext()) {
                        StageEntry stage = (StageEntry) stageIter.next();
                        if ((cg.id == completedGroupId && stage.id <= completedStage)
                                || (cg.id == nextGroupId && stage.id > nextStage))
                            continue;
                        totalStages++;
                        if (stage.cleared) {
                            completedStages++;
                        }
                    }
                }
                secondReady = completedStages;
                secondTotal = totalStages;
                Math.min(
                        1.0F,
                        Math.max(
                                0.0F,
                                (float) (completedStages / (totalStages + 0.1D))));

            }
            // The icon name is built from the companion's headId, so headId 7 gives comp_head7.
            TipEntry hTip = new TipEntry(
                    "comp_head" + ch.headId,
                    GameUtil.getString(R.string.joining_soon, new String[0]),
                    StageManager.describeProgress(ch.level));
            hTip.kind = 1;
            hTip.ready = secondReady;
            hTip.total = secondTotal;
            // Compared by companion id against the companion remembered in slots.
            if (slots.companion != null && slots.companion.id != ch.id) {
                hTip.changed = true;
            } else
                hTip.changed = false;
            entries.add(hTip);
        }
    }

    /**
     * Returns the item with a positive level closest to playerLevel at or above it. On equal
     * distance the first one found wins, and the result is null if none qualifies.
     */
    private static ItemInfo findUpcomingGroup() {
        ItemInfo upcoming = null;
        int closest = Integer.MAX_VALUE;
        Iterator iter = Scene.getItems().iterator();
        while (iter.hasNext()) {
            ItemInfo g = (ItemInfo) iter.next();
            if (g.level > 0 && g.level >= playerLevel) {
                int diff = g.level - playerLevel;
                if (diff < closest) {
                    closest = diff;
                    upcoming = g;
                }
            }
        }
        return upcoming;
    }

    /**
     * Same search as findUpcomingGroup, over the companions in GameData.taskList.
     */
    private static CompanionInfo findUpcomingHead() {
        CompanionInfo upcoming = null;
        int closest = Integer.MAX_VALUE;
        Iterator iter = GameData.taskList.iterator();
        while (iter.hasNext()) {
            CompanionInfo c = (CompanionInfo) iter.next();
            if (c.level > 0 && c.level >= playerLevel) {
                int diff = c.level - playerLevel;
                if (diff < closest) {
                    closest = diff;
                    upcoming = c;
                }
            }
        }
        return upcoming;
    }
}
