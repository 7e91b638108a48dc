// Stand-in for androidx.constraintlayout (not served here): the members the app calls, doing the real work.
// An invisible line other children can be constrained to; begin/end/percent come from its layout params.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Guideline extends View {
    private final boolean mVertical;

    public Guideline(Context context) {
        this(context, null);
    }

    public Guideline(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Orientation is taken here from android:orientation, 1 meaning vertical, and is
        // horizontal when there are no attrs; the library keeps it in
        // ConstraintLayout.LayoutParams.orientation instead.
        mVertical = attrs != null && attrs.getAttributeIntValue(ConstraintLayout.ANDROID_NS, "orientation", 0) == 1;
        super.setVisibility(View.GONE);
    }

    boolean isVertical() {
        return mVertical;
    }

    public void setGuidelineBegin(int margin) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) getLayoutParams();
        lp.guideBegin = margin;
        lp.guideEnd = ConstraintLayout.LayoutParams.UNSET;
        lp.guidePercent = ConstraintLayout.LayoutParams.UNSET;
        setLayoutParams(lp);
    }

    public void setGuidelinePercent(float ratio) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) getLayoutParams();
        lp.guidePercent = ratio;
        lp.guideBegin = ConstraintLayout.LayoutParams.UNSET;
        lp.guideEnd = ConstraintLayout.LayoutParams.UNSET;
        setLayoutParams(lp);
    }

    @Override
    public void setVisibility(int visibility) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
