/*
 * A height and width pair in ints, written through two setters; no getters are declared.
 */
package com.quavotro.temperature.entity;

/**
 * The screen's size in pixels.
 */
public class HeightWidth {
    private int height;
    private int width;

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
