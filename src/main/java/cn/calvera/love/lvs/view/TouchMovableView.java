/*
 * Lets the user drag this view with a finger. Each MOVE shifts its bounds through layout() by the
 * change in raw screen position, and UP turns the final left and top into RelativeLayout margins.
 */
package cn.calvera.love.lvs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.calvera.love.utils.DisplayUtil;

/**
 * 可拖动view
 * 约束：父布局只能是RelativeLayout
 */
public class TouchMovableView extends LinearLayout {
    /**
     * Raw screen coordinates of the previous event, the base for the next MOVE delta.
     */
    private int lastX, lastY; // 记录移动的最后的位置
    private int screenW;
    private int screenH;

    public TouchMovableView(Context context) {
        super(context);
        init(context);
    }

    public TouchMovableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchMovableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TouchMovableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Read once at construction and used as the upper clamp for raw touch coordinates.
        screenW = DisplayUtil.getScreenPXWidth(context);
        screenH = DisplayUtil.getScreenPXHeight(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录触摸点坐标
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 计算手指移动的距离
                int currentX = (int) event.getRawX();
                int currentY = (int) event.getRawY();
                // Only the right and bottom edges are clamped; there is no lower bound at 0.
                if(currentX > screenW) {
                    currentX = screenW;
                }
                if(currentY > screenH) {
                    currentY = screenH;
                }
                // For example, lastX 100 and currentX 130 give offsetX 30, moving all four edges
                // 30 px right.
                int offsetX = currentX - lastX;
                int offsetY = currentY - lastY;
                // 在当前Left, Top, Right, Bottom的基础上加上偏移量
                layout(getLeft() + offsetX,
                        getTop() + offsetY,
                        getRight() + offsetX,
                        getBottom() + offsetY);
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Bounds set by layout() alone are lost on the next layout pass, so they are kept
                // as margins; the new params replace any rules the view had.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(getLeft(), getTop(), 0, 0);
                setLayoutParams(lp);
                break;
        }
        // Returning true for every action, DOWN included, keeps the whole gesture coming to this
        // view.
        return true;
    }

}
