package com.lorrono.lovelockscreen.internal;

/**
 * A pair of ints: a cell of the pattern grid (x the row, y the column) or a centre in pixels.
 */
public class Point {
    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
