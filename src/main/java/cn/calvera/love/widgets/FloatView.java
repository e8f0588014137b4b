/*
 * Makes a FrameLayout draggable within its parent. While the finger stays within the touch slop,
 * onInterceptTouchEvent leaves the touch to the children. Past the slop, onTouchEvent moves the
 * view by the finger's screen distance from the down point and, on release, animates it to an
 * edge. Both paths measure from what startTouch records, so each needs to see ACTION_DOWN first.
 * Positions are set with setX and setY, which change the translation and not the layout, so a
 * later layout pass keeps the dragged place.
 */
package cn.calvera.love.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A floating container (the room's red packet entry) that the user can drag anywhere inside its
 * parent. On release it settles against the nearer left or right edge; a touch that did not move
 * past the touch slop is a click.
 */
public class FloatView extends FrameLayout {

    /**
     * Pixels a finger may move and still count as a tap, scaled for the screen.
     */
    private final int touchSlop;

    /**
     * Raw screen coordinates of the down event. getX/getY of an event are relative to this view,
     * which itself moves while dragging, so they would drift.
     */
    private float downRawX;
    private float downRawY;
    /**
     * The view's own position at the down event, the base the finger's offset is added to.
     */
    private float downX;
    private float downY;
    /**
     * Stays set from the first move past the slop until up or cancel, so small moves later in the
     * drag still move the view.
     */
    private boolean dragging;

    public FloatView(Context context) {
        this(context, null);
    }

    public FloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Children keep their clicks until the finger moves past the slop; from then on the drag
     * belongs to this view.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here too: when a child takes the down, this view's onTouchEvent never
                // sees it. Returning false keeps the child's click.
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                // True sends the child ACTION_CANCEL and routes the rest of the gesture to
                // onTouchEvent. That gesture starts with a MOVE while dragging is false, and
                // passes the slop check at once.
                return movedPastSlop(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                // Consuming the down is what makes the later MOVE and UP events come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || movedPastSlop(event)) {
                    dragging = true;
                    // E.g. down at raw (500, 800) with the view at (20, 300), then a move to raw
                    // (540, 780): the view goes to (60, 280), before moveTo's clamp.
                    moveTo(downX + event.getRawX() - downRawX, downY + event.getRawY() - downRawY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    settleToEdge();
                } else {
                    // No move past the slop, so this is a click; it runs the listener given to
                    // setOnClickListener.
                    performClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settleToEdge();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startTouch(MotionEvent event) {
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        downX = getX();
        downY = getY();
        dragging = false;
    }

    private boolean movedPastSlop(MotionEvent event) {
        return Math.abs(event.getRawX() - downRawX) > touchSlop
                || Math.abs(event.getRawY() - downRawY) > touchSlop;
    }

    /**
     * Keeps the whole view inside its parent.
     */
    private void moveTo(float x, float y) {
        View parent = (View) getParent();
        if (parent != null) {
            // min is applied before max. If the parent is smaller than the view, the upper bound
            // is negative and max pins the position to 0.
            x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
            y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
        }
        setX(x);
        setY(y);
    }

    private void settleToEdge() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        float centerX = getX() + getWidth() / 2f;
        // E.g. parent 720 wide and view 120 wide at x 250: the centre 310 is below 360, so the
        // view goes to 0. At x 400 the centre is 460, so it goes to 600.
        float targetX = centerX < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth();
        // Only x is animated; y stays where the drag left it.
        animate().x(targetX).setDuration(200).start();
    }
}
