/*
 * Hosts one content view in a window-manager window and moves that window as the finger drags.
 * Touches that travel past the touch slop are intercepted so they become drags, while shorter ones
 * stay with the child. Each move adds the finger's change since the previous event to the layout
 * params' x and y, inverted for right or bottom gravity, and pushes them through updateViewLayout.
 * setWindowParams must be called with the params the window was added with before any drag.
 */
package com.miui.zeus.mimo.sdk.floating;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.miui.zeus.log.Logger;

import java.lang.reflect.Field;

public class DraggableView extends FrameLayout {
    private View contentView;

    private float rawX;

    private float rawY;

    private float previousRawX;

    private float previousRawY;

    private float downRawX;

    private float downRawY;

    private WindowManager.LayoutParams layoutParams;

    private WindowManager mWindowManager;

    /**
     * Cached in pixels and shared by all instances; 0 means not loaded, so a failed lookup is
     * retried on each call.
     */
    private static int verticalOffset = 0;


    public DraggableView(Context context, View content) {
        super(context);
        mWindowManager = (WindowManager) context.getSystemService(StringHelper.decode(""));
        contentView = content;
        addContent();
    }

    /**
     * 通过反射读取尺寸资源并缓存，用作纵坐标的偏移量
     *
     * @return 偏移量（像素）
     */
    private int getVerticalOffset() {
        if (verticalOffset == 0) {
            try {
                // Reads a resource id from an int field of a new instance of a class found by
                // name, then converts that dimension resource to pixels.
                Class<?> c = Class.forName(StringHelper.decode(""));
                Object obj = c.newInstance();
                Field field = c.getField(StringHelper.decode(""));
                int x = (Integer) field.get(obj);
                verticalOffset = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
            }
        }
        return verticalOffset;
    }

    void addContent() {
        addView(contentView);
    }

    public void setWindowParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // With a slop of 8, a move of 5 across and 10 down is intercepted because the vertical
            // distance alone exceeds it.
            int scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            float dx = ev.getRawX() - downRawX;
            float dy = Math.abs(ev.getRawY() - getVerticalOffset() - downRawY);
            if (dy > scaledTouchSlop || Math.abs(dx) > scaledTouchSlop) {
                // 拦截后由自身进行滑动，不要传递给子View
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 记录手指按下的位置
            this.downRawX = ev.getRawX();
            // Recorded here as well as in onTouchEvent because a child that takes the press keeps
            // onTouchEvent from seeing ACTION_DOWN.
            this.downRawY = ev.getRawY() - getVerticalOffset();
            // 获取用于计算手指按下或移动之间的 X，Y 坐标距离。
            this.rawX = ev.getRawX();
            this.rawY = ev.getRawY() - getVerticalOffset();
            this.previousRawX = ev.getRawX();
            this.previousRawY = ev.getRawY() - getVerticalOffset();
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int[] location = new int[2];
        getLocationInWindow(location);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录手指按下的位置
                this.downRawX = ev.getRawX();
                this.downRawY = ev.getRawY() - getVerticalOffset();
                // 获取用于计算手指按下或移动之间的 X，Y 坐标距离。
                this.rawX = ev.getRawX();
                this.rawY = ev.getRawY() - getVerticalOffset();
                this.previousRawX = ev.getRawX();
                this.previousRawY = ev.getRawY() - getVerticalOffset();
                break;
            case MotionEvent.ACTION_MOVE:
                this.rawX = ev.getRawX();
                this.rawY = ev.getRawY() - getVerticalOffset();

                // Right gravity measures x from the right edge, so a finger moving from 100 to 130
                // lowers x by 30 to push the window right.
                if ((layoutParams.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                    layoutParams.x -= (int) (this.rawX - this.previousRawX);
                } else {
                    layoutParams.x += (int) (this.rawX - this.previousRawX);
                }

                if ((layoutParams.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                    layoutParams.y -= (int) (this.rawY - this.previousRawY);
                } else {
                    layoutParams.y += (int) (this.rawY - this.previousRawY);
                }

                //  需要触发重绘ViewManager，刷新UI
                mWindowManager.updateViewLayout(this, layoutParams);

                this.previousRawX = this.rawX;
                this.previousRawY = this.rawY;
                break;
            case MotionEvent.ACTION_UP:
                // Only an exact match between press and release coordinates is logged, so any
                // movement at all skips it.
                if (downRawX == ev.getRawX() && downRawY == ev.getRawY() - getVerticalOffset()) {
                    Logger.logInfo(StringHelper.decode(""), StringHelper.decode(""));
                }
                break;
        }
        return false;
    }
}
