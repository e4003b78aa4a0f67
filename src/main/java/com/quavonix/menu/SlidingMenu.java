package com.quavonix.menu;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's whole window content, action bar included, above a left menu. Showing the
 * menu moves the content to the right until only a strip of it, MENU_MARGIN_DP wide, is left at
 * the right edge. The activity hands every touch to dispatchTouchEvent: a horizontal swipe that
 * starts at the left edge (when menuEnabled) or anywhere while the menu shows opens or closes the
 * menu by the swipe's direction, a touch on the content while the menu shows only closes the menu,
 * and every other touch reaches the content, or the menu where it is uncovered.
 */
public class SlidingMenu extends FrameLayout {
    private static final int MENU_MARGIN_DP = 60;
    private static final int EDGE_WIDTH_DP = 30;

    /**
     * Whether a swipe from the left edge opens the menu. Swipes that close it always work.
     */
    public boolean menuEnabled = true;

    private FrameLayout menuFrame;
    private View content;
    private boolean menuShowing = false;

    private int touchSlop;
    private float downX;
    private float downY;
    private float downTranslation;
    private boolean startedAtEdge;
    private boolean touchOnContent;
    private boolean gestureDecided;
    private boolean swiping;

    public SlidingMenu(Context context) {
        super(context);
        // Movement within this many pixels of the down point is not yet treated as a gesture.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The menu stops MENU_MARGIN_DP short of the right edge, where the moved content stays
        // visible. It is hidden while the content covers it, since the content may be transparent.
        menuFrame = new FrameLayout(context);
        menuFrame.setPadding(0, 0, dpToPx(MENU_MARGIN_DP), 0);
        menuFrame.setVisibility(View.INVISIBLE);
        addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets the drawable shown behind the menu.
     */
    public void setBackground(int resId) {
        menuFrame.setBackgroundResource(resId);
    }

    public void setLeftMenu(View view) {
        menuFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Moves the decor view's child, the window content with the action bar, into this view and puts
     * this view in its place.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor view's first child. Everything under it moves with the menu.
        content = decor.getChildAt(0);

        decor.removeView(content);
        addView(content);
        // Index 0 puts this view where the content was, below any other children of the decor
        // view.
        decor.addView(this, 0);
    }

    /**
     * The argument is not used.
     */
    public void showMenu(int unused) {
        menuShowing = true;
        // The offset comes from the current width. Before layout the width is 0, and onSizeChanged
        // moves the content once the width is known.
        moveContent(getOpenOffset());
    }

    public void closeMenu() {
        menuShowing = false;
        moveContent(0);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // A drag continues from wherever the content already was, open or closed.
                downTranslation = content.getTranslationX();
                startedAtEdge = downX < dpToPx(EDGE_WIDTH_DP);
                // The moved content's left edge sits at its translation, so x at or past it is on
                // the content. This is only checked while the menu shows.
                touchOnContent = menuShowing && downX >= downTranslation;
                gestureDecided = false;
                swiping = false;
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;

                // The first movement past the touch slop decides whether this gesture is a swipe.
                if (!gestureDecided && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    gestureDecided = true;

                    // && binds tighter than ||: a swipe while the menu shows always counts, and
                    // from the edge it counts only when menuEnabled. A mostly vertical move is
                    // never a swipe.
                    if (Math.abs(dx) > Math.abs(dy) && (menuShowing || menuEnabled && startedAtEdge)) {
                        swiping = true;
                        // Sent once, when the swipe is decided, so a child that took the down does
                        // not also act on the drag.
                        cancelChildTouches(ev);
                    }
                }

                if (swiping) {
                    // Clamped to between closed (0) and fully open. With an offset of 600 px, a
                    // start at 600 and dx of +50, the content stays at 600.
                    float translation = Math.max(0, Math.min(getOpenOffset(), downTranslation + dx));
                    moveContent(translation);
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;

                    // Only the direction from the down point counts, not the distance. A cancelled
                    // swipe settles the same way.
                    if (ev.getX() > downX) {
                        showMenu(0);
                    } else {
                        closeMenu();
                    }
                    return true;
                }

                // Any touch on the moved content, even a tap, closes the menu on release and never
                // reaches the content.
                if (touchOnContent) {
                    touchOnContent = false;
                    closeMenu();
                    return true;
                }
                break;
        }

        // While the menu shows, the content gets no touches.
        if (touchOnContent || swiping) {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Keeps the content beside the menu when the width changes, for example on rotation.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (menuShowing) {
            // Without this, the content would keep the old open offset after the width changes.
            moveContent(getOpenOffset());
        }
    }

    /**
     * Sends a cancel to the children that took the gesture's down, since the swipe takes the rest.
     */
    private void cancelChildTouches(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        // Calls super to skip this class's own handling and reach the children directly. The copy
        // is recycled after use.
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void moveContent(float translation) {
        content.setTranslationX(translation);

        // The menu shows whenever the content has moved by any amount, including mid-swipe.
        if (translation > 0) {
            menuFrame.setVisibility(View.VISIBLE);
        } else {
            menuFrame.setVisibility(View.INVISIBLE);
        }
    }

    private int getOpenOffset() {
        return getWidth() - dpToPx(MENU_MARGIN_DP);
    }

    private int dpToPx(int dp) {
        // 60 dp at density 2.75 is 165 px. The result is rounded, not truncated.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
