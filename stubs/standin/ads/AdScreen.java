// Shared by the ad SDK stand-ins: the plain full-screen activity that shows a full-screen ad marked "Ad".
// Each SDK's own activity class (AdActivity, VungleActivity, ...) extends it, so `instanceof` checks still tell them apart.
package standin.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

public class AdScreen extends Activity {
    public static final String EXTRA_ID = "standin.ads.screen";
    private AdStandIn.Screen callbacks;
    private boolean shown;
    private boolean closed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbacks = AdStandIn.take(getIntent().getIntExtra(EXTRA_ID, 0));
        FrameLayout root = new FrameLayout(this);
        View ad = AdStandIn.placeholder(this, AdStandIn.HEADLINE);
        ad.setOnClickListener(v -> {
            if (callbacks != null) callbacks.onClicked();
        });
        root.addView(ad);
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> finish());
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!shown && callbacks != null) {
            shown = true;
            callbacks.onShown();
        }
    }

    @Override
    public void finish() {
        super.finish();
        close();
    }

    @Override
    protected void onDestroy() {
        close();
        super.onDestroy();
    }

    private void close() {
        if (closed || callbacks == null) return;
        closed = true;
        if (callbacks.rewarded() && shown) callbacks.onReward();
        callbacks.onClosed();
    }
}
