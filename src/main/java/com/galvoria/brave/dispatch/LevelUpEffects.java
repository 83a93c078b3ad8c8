/*
 * Keeps a queue of one-shot screen effects keyed by task id (1 level-up, 2 quest finish, 3 VIP
 * level-up) and plays them through EffectManager, and separately shows or hides the task buttons
 * for the player's quests. The queue methods add a task in state 0. Each processQueue call acts
 * only on the first task: it starts that task's effect and sets state 1, reports busy while the
 * state is 1, or removes the task once the state is 2. The end callbacks attached to each effect
 * set state 2 and clear busy, so a later call can remove the task and then start the next one.
 */
package com.galvoria.brave.dispatch;

import android.util.Log;

import app.sound.SoundManager;

import bgn.gogohero1004.dl.R;

import com.mibetra.brave.engine.action.instant.CallbackAction;
import com.mibetra.brave.engine.action.instant.Hide;
import com.mibetra.brave.engine.action.instant.Show;
import com.mibetra.brave.engine.action.interval.FadeTo;
import com.mibetra.brave.engine.action.interval.DelayTime;
import com.mibetra.brave.engine.action.interval.ScaleTo;
import com.mibetra.brave.engine.action.interval.Spawn;
import com.mibetra.brave.engine.action.interval.Sequence;
import com.mibetra.brave.engine.action.Action;
import com.mibetra.brave.engine.effect.EffectManager;
import com.mibetra.brave.engine.node.EffectNode;
import com.mibetra.brave.engine.sprite.AnimSprite;
import com.mibetra.brave.engine.sprite.SpriteFactory;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.ui.dragonball.Button2;
import com.galvoria.base.GameFlags;
import com.galvoria.brave.chat.TaskEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Queues level-up, VIP level-up and quest-finish effects and plays them one at a
 * time; also shows and hides the task buttons.
 * Task states: 0 queued, 1 playing, 2 finished.
 */
public final class LevelUpEffects {
  /**
   * Set to true only when processQueue finds the first task already in state 1; cleared by every
   * end callback and by finishTask, which is why it is package-visible.
   */
  static boolean busy = false;
  /**
   * Chapter entries in insertion order, at most one per task id because enqueue checks findTask
   * first; the list is also the lock for every walk over it.
   */
  private static List pendingTasks = new ArrayList();

  /**
   * @return the pending task for {@code taskId}, or null if none in the queue
   */
  public static com.galvoria.brave.dispatch.Chapter findTask(int taskId) {
    // The lock keeps an add or remove from another thread out of the walk; Java monitors are
    // reentrant, so enqueue can call this while it already holds the lock.
    synchronized (pendingTasks) {
      Iterator iterator = pendingTasks.iterator();

      com.galvoria.brave.dispatch.Chapter it;
      do {
        if (!iterator.hasNext()) {
          return null;
        }

        it = (com.galvoria.brave.dispatch.Chapter) iterator.next();
      } while (it.taskId != taskId);

      return it;
    }
  }

  /**
   * Queues task 2; a call made while task 2 is still in the queue is ignored.
   */
  public static void queueQuestFinish() {
    enqueue(2);
  }

  public static void showTaskButton(TaskEvent event) {
    // Quest type 1 maps to the button_ltask widget and every other type to button_mtask; if the
    // widget is missing, nothing happens.
    String btnId = event.type == 1 ? "button_ltask" : "button_mtask";
    Button2 btn = (Button2) Tracker.getHandler().widgets.findWidget(btnId);
    if (btn != null) {
      btn.show();
    }
  }

  public static void queueLevelUp() {
    Log.d("levelup", "init now");
    enqueue(1);
  }

  public static void hideTaskButton(TaskEvent event) {
    String btnId = event.type == 1 ? "button_ltask" : "button_mtask";
    Button2 btn = (Button2) Tracker.getHandler().widgets.findWidget(btnId);
    if (btn != null) {
      btn.hide();
    }
  }

  public static void queueVipLevelUp() {
    enqueue(3);
  }

  /**
   * Shows the task button of the quest's type while the quest is accepted or complete (state 3),
   * and hides it otherwise.
   */
  public static void update(TaskEvent quest) {
    if (quest.accepted || quest.state == 3) {
      showTaskButton(quest);
    } else {
      hideTaskButton(quest);
    }
  }

  /** Updates the task buttons for every quest of the player. */
  public static void refresh() {
    Vector tasks = GameData.playerData.tasks;
    for (int i = 0; i < tasks.size(); i++) {
      update((TaskEvent) tasks.elementAt(i));
    }
  }

  /**
   * Marks the queued task with this id finished and clears busy, as the end callbacks of the
   * effects do.
   */
  static void finishTask(int taskId) {
    // Same steps as the effect end callbacks except removing the effect node, which therefore
    // stays registered with EffectManager.
    Chapter task = findTask(taskId);
    if (task != null) {
      task.state = 2;
    }

    busy = false;
  }

  private static void enqueue(int taskId) {
    synchronized (pendingTasks) {
      // Duplicate guard: two level-ups queued before the first one finishes play only one effect.
      if (findTask(taskId) == null) {
        pendingTasks.add(new Chapter(taskId, (byte) 0));
      }

    }
  }

  /**
   * Reads the size without taking the lock, so the answer is only a snapshot.
   */
  public static boolean hasPendingTasks() {
    return pendingTasks.size() > 0;
  }

  public static boolean isBusy() {
    return busy;
  }

  public static void processQueue() {
    // Nothing starts unless the current scene reports isCacheable; until then queued tasks wait
    // untouched.
    if (pendingTasks.size() != 0 && Scene.getCurrentScene().isCacheable()) {
      synchronized (pendingTasks) {
        Iterator iterator = pendingTasks.iterator();

        // The outer loop never runs a second time: every inner path breaks out or runs out and
        // then reaches the return below, so each call handles at most one task.
        while (true) {
          while (iterator.hasNext()) {
            com.galvoria.brave.dispatch.Chapter task = (Chapter) iterator.next();
            // Removing through the list during iteration works here only because the break comes
            // at once, before the iterator is used again.
            if (task.state == 2) {
              pendingTasks.remove(task);
              break;
            }

            // The first task's effect is still running, so the tasks behind it wait.
            if (task.state == 1) {
              busy = true;
              break;
            }

            if (task.state == 0) {
              // An id other than 1, 2 or 3 builds nothing but is still moved to state 1 below.
              switch (task.taskId) {
                case 1:
                  EffectNode node0 = new EffectNode();
                  node0.setPosition(0.0F, 0.0F);
                  AnimSprite levelbg0 = AnimSprite.fromFactory(SpriteFactory.load("bg_levelup", false));
                  levelbg0.setSpeed(9.0F);
                  // The background's step durations add up to 0.12 + 1.5 + 0.2 = 1.82 and end in a
                  // callback that removes node0 and finishes task 1.
                  Sequence tp0 = new Sequence(new Action[]{new ScaleTo(0.12F, 1.45F, 2.5F), new ScaleTo(1.5F, 2.22F, 1.85F), new ScaleTo(0.2F, 40.0F, 0.01F), new CallbackAction(new LevelUpFirstFinish(node0))});
                  SpriteFactory factory = SpriteFactory.load("effect_levelup", false);
                  AnimSprite[] sprites = new AnimSprite[3];

                  for (int i = 0; i < 3; ++i) {
                    sprites[i] = AnimSprite.fromFactory(factory);
                  }

                  sprites[0].setSpeed(0.4F);
                  // Sprite 0 starts at alpha 127, about half of the 255 it fades up to; inside
                  // each Spawn the ScaleTo and FadeTo share their first argument, so the two steps
                  // run together.
                  sprites[0].setAlpha(127);
                  // Sprites 1 and 2 start hidden and appear after delays of 1.0 and 1.1 for only
                  // the final grow-and-fade. Each of the four sequences on this node ends in a
                  // callback that finishes task 1, so whichever fires first ends the effect.
                  Action[] scales1 = new Action[]{new Sequence(new Action[]{new Spawn(new ScaleTo(0.15F, 1.6F, 1.6F), new FadeTo(0.15F, 255)), new ScaleTo(0.1F, 1.0F, 1.0F), new DelayTime(0.9F), new Spawn(new ScaleTo(0.17F, 2.7F, 2.7F), new FadeTo(0.17F, 0)), new DelayTime(0.5F), new CallbackAction(new LevelUpFirstFinishB(node0))}), new Sequence(new Action[]{new Hide(), new DelayTime(1.0F), new Show(), new Spawn(new ScaleTo(0.17F, 2.7F, 2.7F), new FadeTo(0.17F, 0)), new DelayTime(0.55F), new CallbackAction(new LevelUpFirstFinishC(node0))}), new Sequence(new Action[]{new Hide(), new DelayTime(1.1F), new Show(), new Spawn(new ScaleTo(0.17F, 2.7F, 2.7F), new FadeTo(0.17F, 0)), new DelayTime(0.6F), new CallbackAction(new LevelUpFirstFinishD(node0))})};
                  levelbg0.setBehavior(tp0);
                  node0.addChild(levelbg0);

                  for (int i = 0; i < 3; ++i) {
                    sprites[i].setBehavior(scales1[i]);
                  }

                  // Children are added in reverse, so sprites[0] is added last.
                  for (int i = 0; i < 3; ++i) {
                    node0.addChild(sprites[2 - i]);
                  }

                  // The node is registered with EffectManager and the level-up sound is requested
                  // in the same step.
                  EffectManager.getInstance().add(node0);
                  SoundManager.getInstance().playSound(R.raw.levelup, 0);
                  break;
                case 2:
                  // Built the same way as case 1 but with the taskfin images and the quest-clear
                  // sound; its four callbacks finish task 2.
                  EffectNode node1 = new EffectNode();
                  node1.setPosition(0.0F, 0.0F);
                  AnimSprite levelbg1 = AnimSprite.fromFactory(SpriteFactory.load("bg_taskfin", false));
                  levelbg1.setSpeed(9.0F);
                  Sequence tp1 = new Sequence(new Action[]{new ScaleTo(0.12F, 1.45F, 2.5F), new ScaleTo(1.5F, 2.22F, 1.85F), new ScaleTo(0.2F, 40.0F, 0.01F), new CallbackAction(new QuestFinishFirst(node1))});
                  SpriteFactory taskFactory = SpriteFactory.load("effect_taskfin", false);
                  AnimSprite[] taskSprites = new AnimSprite[3];

                  for (int j = 0; j < 3; ++j) {
                    taskSprites[j] = AnimSprite.fromFactory(taskFactory);
                  }

                  taskSprites[0].setSpeed(0.4F);
                  taskSprites[0].setAlpha(127);
                  Action[] taskSteps = new Action[]{new Sequence(new Action[]{new Spawn(new ScaleTo(0.15F, 1.6F, 1.6F), new FadeTo(0.15F, 255)), new ScaleTo(0.1F, 1.0F, 1.0F), new DelayTime(0.9F), new Spawn(new ScaleTo(0.17F, 2.7F, 2.7F), new FadeTo(0.17F, 0)), new DelayTime(0.5F), new CallbackAction(new QuestFinishSecond(node1))}), new Sequence(new Action[]{new Hide(), new DelayTime(1.0F), new Show(), new Spawn(new ScaleTo(0.17F, 2.7F, 2.7F), new FadeTo(0.17F, 0)), new DelayTime(0.55F), new CallbackAction(new QuestFinishSecondB(node1))}), new Sequence(new Action[]{new Hide(), new DelayTime(1.1F), new Show(), new Spawn(new ScaleTo(0.17F, 2.7F, 2.7F), new FadeTo(0.17F, 0)), new DelayTime(0.6F), new CallbackAction(new QuestFinishSecondC(node1))})};
                  levelbg1.setBehavior(tp1);
                  node1.addChild(levelbg1);

                  for (int j = 0; j < 3; ++j) {
                    taskSprites[j].setBehavior(taskSteps[j]);
                  }

                  for (int j = 0; j < 3; ++j) {
                    node1.addChild(taskSprites[2 - j]);
                  }

                  EffectManager.getInstance().add(node1);
                  SoundManager.getInstance().playSound(R.raw.questclear, 0);
                  break;
                case 3:
                  // Built like case 1 with effect_viplvup sprites over the level-up background and
                  // the level-up sound; the three sprite callbacks finish task 3, while the
                  // background ends in CleanupListener.
                  EffectNode node2 = new EffectNode();
                  node2.setPosition(0.0F, 0.0F);
                  AnimSprite levelbg = AnimSprite.fromFactory(SpriteFactory.load("bg_levelup", false));
                  levelbg.setSpeed(9.0F);
                  Sequence tp = new Sequence(new Action[]{new ScaleTo(0.12F, 1.45F, 2.5F), new ScaleTo(1.5F, 2.22F, 1.85F), new ScaleTo(0.2F, 40.0F, 0.01F), new CallbackAction(new CleanupListener(node2))});
                  SpriteFactory f = SpriteFactory.load("effect_viplvup", false);
                  AnimSprite[] s = new AnimSprite[3];

                  for (int j = 0; j < 3; ++j) {
                    s[j] = AnimSprite.fromFactory(f);
                  }

                  s[0].setSpeed(0.4F);
                  s[0].setAlpha(127);
                  Action[] c = new Action[]{new Sequence(new Action[]{new Spawn(new ScaleTo(0.15F, 1.6F, 1.6F), new FadeTo(0.15F, 255)), new ScaleTo(0.1F, 1.0F, 1.0F), new DelayTime(0.9F), new Spawn(new ScaleTo(0.17F, 2.7F, 2.7F), new FadeTo(0.17F, 0)), new DelayTime(0.5F), new CallbackAction(new LevelUpThirdFinish(node2))}), new Sequence(new Action[]{new Hide(), new DelayTime(1.0F), new Show(), new Spawn(new ScaleTo(0.17F, 2.7F, 2.7F), new FadeTo(0.17F, 0)), new DelayTime(0.55F), new CallbackAction(new LevelUpThirdFinishB(node2))}), new Sequence(new Action[]{new Hide(), new DelayTime(1.1F), new Show(), new Spawn(new ScaleTo(0.17F, 2.7F, 2.7F), new FadeTo(0.17F, 0)), new DelayTime(0.6F), new CallbackAction(new LevelUpThirdFinishC(node2))})};
                  levelbg.setBehavior(tp);
                  node2.addChild(levelbg);

                  for (int i = 0; i < 3; ++i) {
                    s[i].setBehavior(c[i]);
                  }

                  for (int i = 0; i < 3; ++i) {
                    node2.addChild(s[2 - i]);
                  }

                  EffectManager.getInstance().add(node2);
                  SoundManager.getInstance().playSound(R.raw.levelup, 0);
              }

              // State 1 makes the next call report busy instead of building the effect again.
              task.state = 1;
              break;
            }
          }

          // Reached with an empty list only after a finished task was removed, since the queue was
          // non-empty on entry; this code never lowers the flag again.
          if (pendingTasks.size() == 0) {
            GameFlags.effectQueueEmpty = true;
          }

          return;
        }
      }
    }
  }
}
