/*
 * Replacement for Dragueur (com.meetic.dragueur): the side a dragged view leaves towards.
 */
package com.meetic.dragueur;

/**
 * Side towards which a drag ended far enough to count as an exit.
 */
public enum Direction {
    LEFT, RIGHT, TOP, BOTTOM
}
