package com.galvoria.brave.dispatch;

import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.Widget;

public final class ResourceEntry {
    public int id;
    public String name;
    public Widget icon;
    public int level;
    public Rect2[] children;
    /** The item or fate the link names, once the server has sent it. */
    public Widget detail;
}
