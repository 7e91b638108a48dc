// Stand-in for com.yalantis.ucrop.view.GestureCropImageView (uCrop, served only as an AAR): the crop image view
// that receives the touches the app's UCropDeliverEventLayout hands on; no gestures are interpreted.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GestureCropImageView extends ImageView {
    public GestureCropImageView(Context context) {
        super(context);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
