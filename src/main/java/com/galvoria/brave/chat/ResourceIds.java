package com.galvoria.brave.chat;

import app.graphics.Canvas2;

import com.mibetra.brave.ui.dragonball.Widget;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.dispatch.chat.ChatStep;
import com.galvoria.brave.dispatch.chat.TaskStep;
import com.galvoria.home.TaskQueue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A tutorial (guide) task: a list of steps, each pointing at a widget the player must touch,
 * queued in TaskQueue. The statics are the keys under which the guide keeps its progress in the
 * "guide" store, so that a guide interrupted by a restart can be resumed.
 */
public final class ResourceIds {
    /** Keys of the saved guide packet (header and body), written and read under both names. */
    public static final String guideHeaderKey = "guideHeader";
    public static final String guideBodyKey = "guideBody";
    public static final String headerPath = guideHeaderKey;
    public static final String bodyPath = guideBodyKey;
    /** Key of the window (ui name) the guide had open, under its three names. */
    public static final String guideWidgetKey = "guideWidget";
    public static final String GUIDE_ID_KEY = guideWidgetKey;
    public static final String formActionKey = guideWidgetKey;
    /** Key of the form the guide had open, under its three names. */
    public static final String guideButtonKey = "guideForm";
    public static final String GUIDE_WINDOW_KEY = guideButtonKey;
    public static final String formNameKey = guideButtonKey;
    /** The two window keys, cleared when a script leaves the scene during a guide. */
    public static final String KEY_PRIMARY = guideWidgetKey;
    public static final String KEY_SECONDARY = guideButtonKey;
    /** Key of the scene id the guide was in. */
    public static final String guideKey = "guideScene";

    /** Set once this process has read a stored guide's packet (49.25 / 48.39; PacketDispatcher). */
    public static boolean initialized;
    /**
     * Set with initialized (init): the stored guide is then in the queue, so AppHolder.recoverGuide2
     * replays it no more. Before that, as in a restarted game, the first scene entered replays it.
     */
    public static boolean guideFinished;

    private int type;
    private int taskId;
    private int targetSceneId = -1;
    private boolean sceneTask;
    private int stepIndex;
    private final Vector steps = new Vector();

    /** Records the scene the guide is in, so a resumed guide returns to it. */
    public static void markScene(int sceneId) {
        UiPainter.saveGuideEntry(guideKey, String.valueOf(sceneId));
    }

    /** Records the function (scene) the player opened while a guide is running. */
    public static void recordFunction(int sceneId) {
        markScene(sceneId);
    }

    /**
     * Reads the task: byte type (2 a guide, 3 a quest prize), int task id, int target scene id
     * (-1 for none), boolean scene task, int first step, then a short step count and per step a
     * byte array that TaskStep.read reads.
     */
    public final void read(DataInputStream in) throws IOException {
        this.type = in.readByte();
        this.taskId = in.readInt();
        this.targetSceneId = in.readInt();
        this.sceneTask = in.readBoolean();
        this.stepIndex = in.readInt();
        int count = in.readShort();
        for (int i = 0; i < count; i++) {
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            TaskStep step = new TaskStep();
            step.read(new DataInputStream(new ByteArrayInputStream(data)));
            this.addStep(step);
        }
    }

    /** The first stored guide of this process: it is queued, and it starts from the scene it names. */
    public final void init() {
        guideFinished = true;
        if (this.targetSceneId != -1) {
            markScene(this.targetSceneId);
        }
    }

    /** Makes the task the running guide from its first step. */
    public final void start() {
        TaskQueue.active = true;
    }

    public final int getType() {
        return this.type;
    }

    public final int getTaskId() {
        return this.taskId;
    }

    public final void setSceneId(int sceneId) {
        this.targetSceneId = sceneId;
    }

    public final void setStepId(int stepId) {
        this.stepIndex = stepId;
    }

    public final void addStep(TaskStep step) {
        this.steps.addElement(step);
    }

    /** The current step, or null once every step is done. */
    public final ChatStep getStep() {
        if (this.stepIndex < 0 || this.stepIndex >= this.steps.size()) {
            return null;
        }
        return (ChatStep) this.steps.elementAt(this.stepIndex);
    }

    public final void advance() {
        this.stepIndex++;
    }

    public final int getTargetSceneId() {
        return this.targetSceneId;
    }

    public final boolean isSceneTask() {
        return this.sceneTask;
    }

    /** Frames the widget the current step points at. */
    public final void draw(Canvas2 canvas) {
        ChatStep step = this.getStep();
        if (step == null) {
            return;
        }
        Widget target = step.getTarget();
        if (target != null) {
            canvas.setColor(0xffff00);
            canvas.drawRect(target.getX() - 2, target.getY() - 2, target.getWidth() + 3, target.getHeight() + 3);
            canvas.drawRect(target.getX() - 3, target.getY() - 3, target.getWidth() + 5, target.getHeight() + 5);
        }
    }
}
