package com.mibetra.brave.ui.dragonball;

import app.graphics.Canvas2;
import com.galvoria.brave.chat.TaskEvent;

/**
 * Shows a quest of a form: its title (yellow for a main quest), and a mark once it is complete.
 */
public class TaskPanel extends ScriptableWidget {
    /** The state of a complete quest. */
    private static final int COMPLETE = 3;
    private TaskEvent task;

    public TaskPanel() {
    }

    public void setTask(TaskEvent task) {
        this.task = task;
    }

    public TaskEvent getTask() {
        return this.task;
    }

    @Override
    public void paint(Canvas2 canvas) {
        super.paint(canvas);
        if (this.task == null) {
            return;
        }
        int y = this.getY() + this.getHeight() / 2;
        int color = this.task.type == 1 ? 0xFFFF00 : this.textColor;
        ListView.drawText(canvas, this.task.title, this.getX(), y, LEFT | VCENTER, color, this.getFont());
        if (this.task.state == COMPLETE) {
            ListView.drawText(canvas, "√", this.getX() + this.getWidth(), y, RIGHT | VCENTER, 0x00FF00,
                    this.getFont());
        }
    }
}
