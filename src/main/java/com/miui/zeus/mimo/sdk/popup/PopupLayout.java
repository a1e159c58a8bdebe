/*
 * Shows this layout as the content of a full-screen, focusable, transparent PopupWindow built in
 * the constructor, with setContent placing the real view inside it. Showing and dismissing the
 * window attaches and detaches the layout, and those callbacks are forwarded to the
 * LifecycleListener. Calls on the window from dismiss, isShowing, the size setters and
 * showAtLocation are wrapped so failures are logged rather than thrown, and cancel both dismisses
 * the window and empties the layout.
 */
package com.miui.zeus.mimo.sdk.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.miui.zeus.log.Logger;

import java.lang.reflect.Method;

/**
 * 使用PopupWindow实现的弹出布局
 */
public class PopupLayout extends FrameLayout implements DialogInterface{
    protected PopupWindow popupWindow;

    private LifecycleListener listener;

    protected Context mContext;

    /**
     * 渲染的具体的View
     */
    protected View contentView;

    /**
     * 初始化popupWindow
     */
    private PopupWindow createPopupWindow(Context context) {
        // Runs from the constructor before setContent can have been called, so contentView is null
        // here and the context constructor is the one used.
        PopupWindow popupWindow;
        if (contentView != null) {
            popupWindow = new PopupWindow(contentView);
        } else {
            popupWindow = new PopupWindow(context);
        }

        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // 设置PopupWindow外部区域是否可触摸
        popupWindow.setOutsideTouchable(true);

        // The window's content is always this layout, whatever view was passed above; content
        // views go inside it.
        popupWindow.setContentView(this);

        Rect rect = new Rect();
        popupWindow.getBackground().getPadding(rect);
        // 设置透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Applies an int setting found by reflection; if lookup or invocation fails, the window is
        // still returned and only a warning is logged.
        invokeIntSetter(popupWindow, 1999);
        return popupWindow;
    }

    /**
     * 通过反射调用PopupWindow上接收int参数的方法
     */
    private void invokeIntSetter(PopupWindow popupWindow, int type) {
        try {
            Class<?> cls = Class.forName(PopupWindow.class.getName());
            // getDeclaredMethod finds only methods declared on PopupWindow itself, not inherited
            // ones.
            Method method = cls.getDeclaredMethod(StringHelper.decode(""), int.class);
            method.invoke(popupWindow, type);
        } catch (Exception e) {
            Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
        }
    }

    public PopupLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        mContext = getContext();
        popupWindow = createPopupWindow(mContext);
    }

    public final PopupLayout setContent(View view) {
        // Keeps a single child, so a second setContent replaces the first view.
        removeAllViews();
        contentView = view;
        addView(contentView);
        return this;
    }

    public void setListener(LifecycleListener listener) {
        this.listener = listener;
    }

    public void setOutsideTouchable(boolean touchable) {
        popupWindow.setOutsideTouchable(touchable);
    }

    @Override
    public void cancel() {
        // A failing dismiss is only logged, so the children are still cleared afterwards.
        dismiss();
        removeAllViews();
    }

    @Override
    public void dismiss() {
        try {
            popupWindow.dismiss();
        } catch (Exception e) {
            Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
        }
    }

    public boolean isShowing() {
        try {
            return popupWindow.isShowing();
        } catch (Exception e) {
            Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        // Attachment happens when the popup window is shown with this layout as its content, so
        // this doubles as the show callback.
        super.onAttachedToWindow();
        try {
            if (listener != null) {
                listener.onShow(this);
            }
        } catch (Exception e) {
            Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (listener != null) {
                listener.onDismiss(this);
            }
        } catch (Exception e) {
            Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // popupWindow is null until init runs, and any call arriving before then is ignored;
        // afterwards backgrounds go to the window, not to this layout.
        if (null != popupWindow) {
            popupWindow.setBackgroundDrawable(background);
        }
    }

    /**
     * 设置显示的高度
     */
    public void setHeight(int height) {
        try {
            popupWindow.setHeight(height);
        } catch (Exception e) {
            Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
        }
    }

    /**
     * 设置显示的宽度
     */
    public void setWidth(int width) {
        try {
            popupWindow.setWidth(width);
        } catch (Exception e) {
            Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
        }
    }

    /**
     * 设置为固定位置的popup
     *
     * @param parent  父控件
     * @param gravity 具体位置
     * @param x       x轴的偏移量
     * @param y       y轴的偏移量
     */
    public final void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            // Failures while showing are logged at error level instead of reaching the caller, who
            // gets no sign that nothing appeared.
            popupWindow.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            Logger.logError(StringHelper.decode(""), StringHelper.decode(""), e);
        }
    }

    public interface LifecycleListener {
        void onShow(PopupLayout popup);

        void onDismiss(PopupLayout popup);
    }
}
