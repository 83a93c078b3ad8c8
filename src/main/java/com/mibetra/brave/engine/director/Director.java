package com.mibetra.brave.engine.director;

import com.mibetra.brave.engine.node.Node;

/**
 * Holds the root node that AppHolder draws on top of every scene, at the end of each frame. The
 * root sits at the centre of the 480x800 screen, so a child at (0, 0) is drawn there.
 */
public final class Director {
    private static Director instance;
    public final Node rootNode;
    /** The same node as rootNode. */
    public final Node layer;

    private Director() {
        this.rootNode = new Node();
        this.rootNode.setPosition(240.0F, 400.0F);
        this.layer = this.rootNode;
    }

    public static synchronized Director getInstance() {
        if (instance == null) {
            instance = new Director();
        }
        return instance;
    }

    public void addChild(Node node) {
        this.rootNode.addChild(node);
    }

    public void removeChild(Node node) {
        this.rootNode.removeChild(node);
    }
}
