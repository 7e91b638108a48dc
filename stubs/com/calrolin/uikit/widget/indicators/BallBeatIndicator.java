// Stand-in for AVLoadingIndicatorView's BallBeatIndicator (renamed by the app into com.calrolin.uikit.widget):
// three dots, the outer two and the middle one beating in turn.
package com.calrolin.uikit.widget.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.calrolin.uikit.widget.Indicator;

import java.util.ArrayList;
import java.util.List;

public class BallBeatIndicator extends Indicator {
    private final float[] scales = {1f, 1f, 1f};
    private final int[] alphas = {255, 255, 255};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float spacing = 4;
        float radius = (getWidth() - spacing * 2) / 6f;
        float x = getBounds().left + getWidth() / 2f - (radius * 2 + spacing);
        float y = getBounds().top + getHeight() / 2f;
        int alpha = paint.getAlpha();
        for (int i = 0; i < 3; i++) {
            paint.setAlpha(alphas[i] * alpha / 255);
            canvas.drawCircle(x + i * (radius * 2 + spacing), y, radius * scales[i], paint);
        }
        paint.setAlpha(alpha);
    }

    @Override
    public List<ValueAnimator> onCreateAnimators() {
        List<ValueAnimator> list = new ArrayList<>();
        int[] delays = {350, 0, 350};
        for (int i = 0; i < 3; i++) {
            final int index = i;
            ValueAnimator scale = ValueAnimator.ofFloat(1f, 0.75f, 1f);
            scale.setDuration(700);
            scale.setRepeatCount(ValueAnimator.INFINITE);
            scale.setStartDelay(delays[i]);
            scale.addUpdateListener(v -> scales[index] = (float) v.getAnimatedValue());
            ValueAnimator fade = ValueAnimator.ofInt(255, 51, 255);
            fade.setDuration(700);
            fade.setRepeatCount(ValueAnimator.INFINITE);
            fade.setStartDelay(delays[i]);
            fade.addUpdateListener(v -> alphas[index] = (int) v.getAnimatedValue());
            list.add(scale);
            list.add(fade);
        }
        return list;
    }
}
