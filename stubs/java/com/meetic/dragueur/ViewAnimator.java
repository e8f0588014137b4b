/*
 * Replacement for Dragueur (com.meetic.dragueur): the animator a DraggableView asks how to end a
 * drag.
 */
package com.meetic.dragueur;

/**
 * Told of every drag move and asked how to end a drag. Returning false from animateToOrigin or
 * animateExit leaves it to the view, which puts its child back at its original position.
 */
public interface ViewAnimator {

    /** The drag ended short of an exit. */
    boolean animateToOrigin(DraggableView draggableView, int durationMs);

    /** The drag ended beyond the child's own size towards direction. */
    boolean animateExit(DraggableView draggableView, Direction direction, int durationMs);

    /** The child moved; offsetX/offsetY are its shift from its original position. */
    void update(DraggableView draggableView, float offsetX, float offsetY);
}
