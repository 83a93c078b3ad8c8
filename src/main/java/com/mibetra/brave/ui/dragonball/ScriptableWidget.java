package com.mibetra.brave.ui.dragonball;

import com.galvoria.brave.script.ScriptVm;

/**
 * A form control run by the form's script: every event it gets goes to the script's
 * export_handleEvent, whether or not the script registered it.
 */
public class ScriptableWidget extends Widget {
    protected ScriptVm script;

    public ScriptableWidget() {
    }

    public void setScript(ScriptVm script) {
        this.script = script;
    }

    public ScriptVm getScript() {
        return this.script;
    }

    @Override
    protected void forwardToScript(UiEvent event) {
        if (this.script != null) {
            this.script.callScriptVoid("export_handleEvent", 1, new Object[]{event});
        } else {
            super.forwardToScript(event);
        }
    }
}
