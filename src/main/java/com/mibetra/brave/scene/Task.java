/*
 * Unit of queued scene work: execute reports whether it ran, and getPriority gives its ordering
 * value.
 */
package com.mibetra.brave.scene;

interface Task {

    boolean execute();

    int getPriority();
}
