/*
 * EditText whose text size is handled by an AutoSizeHelper, and which can be moved by finger
 * inside its parent when the draggable attribute is set. Layout passes and text changes both ask
 * the helper to refresh, and setTextSize goes to the helper instead of the superclass. While
 * dragging, each move event shifts the view's margins by the finger's raw movement, kept within
 * the parent's bounds.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.appsflyer.R;

import autosize.AutoSizeHelper;

public class AutoSizeEditText extends AppCompatEditText {
    private final AutoSizeHelper helper;
    //是否可拖动
    private boolean draggable;
    private float deltaY;
    private float deltaX;
    //手指落下的x,y坐标
    private float lastRawX;
    private float lastRawY;
    private int posX;
    private int posY;

    public AutoSizeEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AutoSizeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                com.wastickerkit.stickerkit.R.styleable.AutoSizeEditText);
        // Boolean at index 7 of the AutoSizeEditText styleable, false when absent.
        draggable = ta.getBoolean(7, false);
        ta.recycle();

        helper = new AutoSizeHelper(this);
        helper.init(attrs, defStyleAttr);
    }

    private void refreshSize() {
        // helper is still null while the superclass constructor runs, so calls that arrive from it
        // are skipped.
        if (helper != null) {
            helper.refresh();
        }
    }

    private void applyTextSize(int unit, float size) {
        if (helper != null) {
            helper.setTextSize(unit, size);
        }
    }

    private void moveWithinParent(int targetX, int targetY) {
        // Only margin-based layout params can be repositioned here; with any other kind, dragging
        // has no effect.
        if (!(getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }

        //左右不能超出父视图
        int width = getMeasuredWidth();
        int left = Math.max(0, targetX);
        int rParent = ((ViewGroup) getParent()).getWidth();
        int hParent = ((ViewGroup) getParent()).getHeight();
        // With parent width 500, view width 200 and target x 400, left becomes 300.
        if (left + width > rParent) {
            left = rParent - width;
        }
        int height = getMeasuredHeight();
        int top = Math.max(0, targetY);
        if (top + height > hParent) {
            top = hParent - height;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Layout params are set again only when a margin actually changes, so a finger that does
        // not move requests no new layout.
        if (layoutParams.leftMargin != left || layoutParams.topMargin != top) {
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        refreshSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refreshSize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (draggable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Raw screen coordinates do not shift as the view moves. Saving them after
                    // each move makes every delta count only the movement since the previous
                    // event.
                    deltaX = event.getRawX() - lastRawX;
                    deltaY = event.getRawY() - lastRawY;
                    //移动的偏移量
                    posX = (int) (getX() + deltaX);
                    posY = (int) (getY() + deltaY);
                    moveWithinParent(posX, posY);
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    break;
            }
        }
        // The event still goes to EditText, so tapping and editing keep working on a draggable
        // field.
        return super.onTouchEvent(event);
    }

    @Override
    public void setTextSize(int unit, float size) {
        applyTextSize(unit, size);
    }

}
