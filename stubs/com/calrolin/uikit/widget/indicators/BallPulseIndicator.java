// Stand-in for AVLoadingIndicatorView's BallPulseIndicator (renamed by the app into com.calrolin.uikit.widget):
// three dots that shrink and grow one after another.
package com.calrolin.uikit.widget.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.calrolin.uikit.widget.Indicator;

import java.util.ArrayList;
import java.util.List;

public class BallPulseIndicator extends Indicator {
    private final float[] scales = {1f, 1f, 1f};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float spacing = 4;
        float radius = (Math.min(getWidth(), getHeight()) - spacing * 2) / 6f;
        float x = getBounds().left + getWidth() / 2f - (radius * 2 + spacing);
        float y = getBounds().top + getHeight() / 2f;
        for (int i = 0; i < 3; i++) {
            canvas.drawCircle(x + i * (radius * 2 + spacing), y, radius * scales[i], paint);
        }
    }

    @Override
    public List<ValueAnimator> onCreateAnimators() {
        List<ValueAnimator> list = new ArrayList<>();
        int[] delays = {120, 240, 360};
        for (int i = 0; i < 3; i++) {
            final int index = i;
            ValueAnimator a = ValueAnimator.ofFloat(1f, 0.3f, 1f);
            a.setDuration(750);
            a.setRepeatCount(ValueAnimator.INFINITE);
            a.setStartDelay(delays[i]);
            a.addUpdateListener(v -> scales[index] = (float) v.getAnimatedValue());
            list.add(a);
        }
        return list;
    }
}
