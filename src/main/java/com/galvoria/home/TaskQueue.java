/*
 * A static first-in, first-out queue of ResourceIds tasks whose head task's current ChatStep
 * steers touch input. handleTouch swallows touches outside the step's target widget and advances
 * steps that have no target. advance moves on once a targeted step has been marked ready. When a
 * task runs out of steps or its target widget is missing, finishTask removes it and opens the task
 * page or the task's scene. The methods here act only while active is true and hasPending(true)
 * holds, and no code in this class changes active from false to true.
 */
package com.galvoria.home;

import android.graphics.Point;

import app.graphics.Canvas2;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.ui.dragonball.Widget;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.chat.ChatStep;
import com.galvoria.brave.chat.ResourceIds;

import java.util.Vector;

public final class TaskQueue {

   private static Vector tasks = new Vector();
   public static boolean active = false;
   /**
    * Set by the script when the stage clearance reward or new companion window closes.
    */
   public static boolean rewardPending = false;

   public static void clear() {
      tasks.clear();
      active = false;
   }

   public static void draw(Canvas2 canvas) {
      if(hasPending(true) && active) {
         ((ResourceIds)tasks.get(0)).draw(canvas);
      }

   }

   /**
    * The head task, or null when none is queued.
    */
   public static ResourceIds peek() {
      return tasks.size() > 0 ? (ResourceIds)tasks.get(0) : null;
   }

   public static void enqueue(ResourceIds task) {
      tasks.addElement(task);
   }

   /**
    * Returns true to swallow the touch. A step without a target advances on any touch, while a
    * targeted step lets through only touches inside its widget, which mark it ready for advance.
    * A missing step or widget finishes the task.
    */
   public static boolean handleTouch(Point point) {
      boolean blocked = false;
      if(hasPending(true) && active) {
         ResourceIds task = (ResourceIds)tasks.get(0);
         ChatStep step = task.getStep();
         // A head task with no step left is finished on this touch, and the touch still passes
         // through.
         if(step == null) {
            finishTask(task);
            active = false;
         } else {
            active = true;
            // A step without a target advances on any touch and swallows it; reaching the end
            // finishes the task.
            if(step.targetName.equals("")) {
               task.advance();
               if(task.getStep() == null) {
                  finishTask(task);
                  active = false;
               }

               blocked = true;
            } else if(!step.targetName.equals("")) {
               Widget target = step.getTarget();
               if(target == null) {
                  finishTask(task);
                  active = false;
                  blocked = false;
               } else {
                  Rect2 bounds = new Rect2(target.getX(), target.getY(), target.getWidth(), target.getHeight());
                  // A touch inside the target passes through and marks the step ready, so the next
                  // advance call moves on.
                  if(bounds.contains(point)) {
                     step.ready = true;
                     blocked = false;
                  } else {
                     blocked = true;
                  }
               }
            }
         }
      }

      return blocked;
   }

   /**
    * With checkDialog, this reports nothing pending while the tracker has other pending items and
    * the head step either has no target or targets a widget that has no owner or is not owned by
    * the active dialog. A target inside the active dialog keeps the task pending.
    */
   public static boolean hasPending(boolean checkDialog) {
      boolean pending;
      if(tasks.size() > 0) {
         pending = true;
      } else {
         pending = false;
      }

      if(pending && checkDialog) {
         ResourceIds task = (ResourceIds)tasks.get(0);
         if (Tracker.getHandler().countPending() > 0
                 && task.getStep() != null
                 && (task.getStep().targetName.equals("")
                         || (task.getStep().getTarget() != null
                             && (task.getStep().getTarget().getOwner() == null
                                     || !(task.getStep().getTarget().getOwner() == Tracker.getHandler().getActiveDialog())
                                )
                         )
                    )
                ) {
            pending = false;
         }

      }
      return pending;
   }

   /**
    * Other names for hasPending.
    */
   public static boolean poll(boolean checkDialog) {
      return hasPending(checkDialog);
   }

   public static boolean checkFirstRun(boolean checkDialog) {
      return hasPending(checkDialog);
   }

   /**
    * Moves on only after handleTouch has marked the step ready; handleTouch advances steps without
    * a target itself.
    */
   public static void advance() {
      if(hasPending(true)) {
         ResourceIds task = (ResourceIds)tasks.get(0);
         ChatStep step = task.getStep();
         if(step != null && step.ready) {
            task.advance();
            if(task.getStep() == null) {
               finishTask(task);
               active = false;
            }
         }
      }

   }

   /**
    * Removes the task first, so later hasPending calls see the next task. A scene task reopens the
    * task page unless the map scene is current, and it closes the dialog except when the current
    * scene id is 4. Other tasks enter their target scene when one is set and is not already
    * current.
    */
   private static void finishTask(ResourceIds task) {
      tasks.remove(task);
      if(task.isSceneTask()) {
         if (Scene.getCurrentScene() != Scene.getMapScene()) {
            Tracker.getHandler().closeAllPanels();
            if (Scene.getCurrentScene().getSceneId() != 4) {
               Tracker.getHandler().closeDialog();
            }
            Tracker.getHandler().openPage("frmTaskUI", "ui_task", true);
         }
      } else if(task.getTargetSceneId() != -1 && Scene.getCurrentScene().getSceneId() != task.getTargetSceneId()) {
         Scene.gotoScene(task.getTargetSceneId());
      }

   }

   /**
    * Like handleTouch but only checks: it never advances a step or marks it ready, and a step
    * without a target swallows the touch without moving on. A missing target widget still finishes
    * the task.
    */
   public static boolean checkTouch(Point point) {
      boolean blocked = false;
      if(hasPending(true) && active) {
         ResourceIds task = (ResourceIds)tasks.get(0);
         if(task == null) {
            active = false;
         } else {
            ChatStep step = task.getStep();
            if(step == null) {
               active = false;
            } else {
               active = true;
               if(step.targetName.equals("")) {
                  blocked = true;
               } else if(!step.targetName.equals("")) {
                  Widget target = step.getTarget();
                  if(target == null) {
                     finishTask(task);
                     active = false;
                     blocked = false;
                  } else {
                     Rect2 bounds = new Rect2(target.getX(), target.getY(), target.getWidth(), target.getHeight());
                     if(bounds.contains(point)) {
                        blocked = false;
                     } else {
                        blocked = true;
                     }
                  }
               }
            }
         }
      }

      return blocked;
   }

   /**
    * Null when nothing is pending under the dialog check, even if tasks are queued.
    */
   public static ChatStep getCurrentTarget() {
      ChatStep step;
      if(!hasPending(true)) {
         step = null;
      } else {
         step = ((ResourceIds)tasks.get(0)).getStep();
      }

      return step;
   }

   /**
    * The head step's locked flag; false when nothing is pending or the task has no step left.
    */
   public static boolean isCurrentLocked() {
      boolean locked;
      if(!hasPending(true)) {
         locked = false;
      } else {
         ChatStep step = ((ResourceIds)tasks.get(0)).getStep();
         if(step == null) {
            locked = false;
         } else {
            locked = step.locked;
         }
      }

      return locked;
   }
}
