package com.galvoria.home;

/**
 * The home menu's task button.
 */
public final class TaskItem extends GridButton {

   public TaskItem() {
      super("idTask", "gridmenu_task", "gridmenu_task_p");
   }
}
