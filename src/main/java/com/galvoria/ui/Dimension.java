/*
 * Holds a mutable width and height; GridMenu's gridSize stores its column and row counts in one.
 */
package com.galvoria.ui;

public final class Dimension
{
    public int width;
    public int height;
    
    public Dimension(final int width, final int height) {
        this.width = width;
        this.height = height;
    }
}
