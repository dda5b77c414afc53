/*
 * Hosts two call video surfaces, lets the user drag the small one within the layout's bounds, and
 * treats a quick tap on it as a swap. Touches pass through onInterceptTouchEvent and onTouchEvent
 * into a ViewDragHelper, whose callback records start position and time on capture and tells drag
 * from tap on release. A tap swaps the order in which the two surfaces are passed to the call
 * manager's setSurfaceView. The surfaces are looked up on attach, so children with ids min_surface
 * and max_surface must exist.
 */
package com.bravivio.bravivio_bjq.view.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bravivio.bravivio_bjq.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.media.EMCallSurfaceView;

/**
 * 聊天时VideoView的容器
 */

public class VideoContainerLayout extends FrameLayout {
    protected EMCallSurfaceView minSurface;
    protected EMCallSurfaceView maxSurface;
    private ViewDragHelper viewDragHelper;
    /**
     * The position and time at capture are used to tell a tap from a drag.
     */
    private int lastTop;
    private int lastLeft;
    private long lastTime;
    private boolean isMove;
    /**
     * Toggles between 0 and 1 on each tap; going to 1 passes (minSurface, maxSurface), going back
     * to 0 passes (maxSurface, minSurface).
     */
    private int surfaceState =0;

    public VideoContainerLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public VideoContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        viewDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                //只有小窗口可以拖动
                if (child.getId() == R.id.min_surface) {
                    // Records start position and time; returning false for every other child means
                    // only min_surface can be dragged.
                    lastLeft = child.getLeft();
                    lastTop = child.getTop();
                    lastTime = System.currentTimeMillis();
                    isMove = false;
                    return true;

                }
                return false;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                //表示表示水平位置的有效性进行检查，left：即将移动到的位置的左边距，值越大越向右
                if (left < 0) {
                    // Keeps the child fully inside horizontally; with width 1080 and child 300,
                    // left -20 becomes 0 and left 900 becomes 780.
                    return 0;
                } else if (left > getWidth() - child.getWidth()) {
                    return (getWidth() - child.getWidth());
                }
                return left;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                //返回一个控件在垂直方向可以移动到的位置，top：即将移动到的位置的上边距，值越大越向下
                if (top < 0) {
                    // The same clamp applied vertically against the layout's height.
                    return 0;
                } else if (top > getHeight() - child.getHeight()) {
                    return (getHeight() - child.getHeight());
                }
                return top;
            }


            @Override
            public void onViewDragStateChanged(int state) {
                super.onViewDragStateChanged(state);
            }

            @Override
            public void onViewPositionChanged(View changedView,
                                              int left, int top, int dx, int dy) {
                //覆写该方法可以获取到当拖动位置改变时的位置
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                // Movement of more than 5 px from the capture point on either axis counts as a
                // drag; smaller jitter still counts as a tap.
                isMove =  Math.abs(left - lastLeft)>5||Math.abs(top -lastTop) > 5;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // A tap is a release within 300 ms of capture without moving past the 5 px
                // threshold.
                if (System.currentTimeMillis() - lastTime < 300 && !isMove) {
                    if (surfaceState == 0) {
                        surfaceState = 1;
                        EMClient.getInstance().callManager().setSurfaceView(minSurface, maxSurface);
                    } else {
                        surfaceState = 0;
                        EMClient.getInstance().callManager().setSurfaceView(maxSurface, minSurface);
                    }
                }
                lastLeft = releasedChild.getLeft();
                lastTop = releasedChild.getTop();
                super.onViewReleased(releasedChild, xvel, yvel);
            }
        });
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //将触碰事件拦截，并传递给viewDragHelper
        return viewDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        //处理拦截到的触碰事件
        viewDragHelper.processTouchEvent(e);
        // Returning true keeps the rest of the gesture coming, so the helper sees every move and
        // the release.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Looked up here rather than in the constructor, because children inflated from XML are
        // not yet added during construction.
        minSurface = (EMCallSurfaceView) findViewById(R.id.min_surface);
        maxSurface = (EMCallSurfaceView) findViewById(R.id.max_surface);
    }
}
