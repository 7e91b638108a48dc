/*
 * Takes every touch on this layout and routes each gesture either to a GestureCropImageView or to
 * a DrawView, both looked up in the parent when attached. The choice is made on the first move:
 * more than one pointer, or a single-finger move the draw view refuses, goes to the crop view, and
 * otherwise the draw view owns the gesture. Down and cancel go to both views, and short taps
 * always reach the draw view on release. The children of this layout get no touches through normal
 * dispatch, because super is never called.
 */
package com.yalantis.ucrop.widgets.photoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.yalantis.ucrop.R;
import com.yalantis.ucrop.view.GestureCropImageView;

public class UCropDeliverEventLayout extends ConstraintLayout {
    private GestureCropImageView cropView;
    private DrawView drawView;
    /**
     * Null means undecided, true means the crop view owns the gesture, and false means the draw
     * view owns it.
     */
    private Boolean deliverToCropView = null;
    private long downTime = 0L;
    private float downX;
    private float downY;

    public UCropDeliverEventLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // Routes touches either to the crop view or to the draw view, decided on the first move.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.downTime = System.currentTimeMillis();
                this.downX = ev.getX();
                this.downY = ev.getY();
                // Both views see the down, so either can take over the gesture later.
                this.cropView.onTouchEvent(ev);
                this.drawView.dispatchTouchEvent(ev);
                this.deliverToCropView = null;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Extra pointers reach the crop view unless the draw view already owns the
                // gesture.
                if (this.deliverToCropView == null || this.deliverToCropView) {
                    this.cropView.onTouchEvent(ev);
                }
                break;

            default:
                break;

            case MotionEvent.ACTION_MOVE:
                if (this.deliverToCropView == null) {
                    if (ev.getPointerCount() > 1) {
                        this.deliverToCropView = true;
                        this.cropView.onTouchEvent(ev);
                    } else if (this.drawView.dispatchTouchEvent(ev)) {
                        this.deliverToCropView = false;
                    } else {
                        this.deliverToCropView = true;
                        this.cropView.onTouchEvent(ev);
                    }
                } else if (this.deliverToCropView) {
                    this.cropView.onTouchEvent(ev);
                } else {
                    this.drawView.dispatchTouchEvent(ev);
                }
                break;

            case MotionEvent.ACTION_UP:
                long duration = System.currentTimeMillis() - this.downTime;
                // A tap is a release within 500 ms and under 80 px in each axis. For example,
                // lifting 30 px away after 200 ms is a tap, so the draw view gets the up even when
                // the crop view owned the gesture.
                boolean isTapLifted = duration < 500L && Math.abs(this.downX - ev.getX()) < 80.0F && Math.abs(this.downY - ev.getY()) < 80.0F;
                boolean forwardToDraw = isTapLifted || this.deliverToCropView == null || !this.deliverToCropView;
                boolean forwardToCrop = this.deliverToCropView == null || this.deliverToCropView;
                if (forwardToDraw) {
                    this.drawView.dispatchTouchEvent(ev);
                }

                if (forwardToCrop) {
                    this.cropView.onTouchEvent(ev);
                }

                // The decision is cleared so the next gesture starts undecided.
                this.deliverToCropView = null;
                break;

            case MotionEvent.ACTION_CANCEL:
                this.cropView.onTouchEvent(ev);
                this.drawView.dispatchTouchEvent(ev);
                this.deliverToCropView = null;
        }

        // Always consumes, whatever the views returned.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The views are found only on attach, so touches need this to have run first, and the
        // parent must be a ViewGroup.
        ViewGroup parent = (ViewGroup) this.getParent();
        this.cropView = parent.findViewById(R.id.t);
        this.drawView = parent.findViewById(R.id.p);
        this.drawView.setCustomDeliverEvent(true);
    }
}
