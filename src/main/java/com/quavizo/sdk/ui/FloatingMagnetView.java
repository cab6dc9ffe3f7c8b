package com.quavizo.sdk.ui;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavizo.sdk.utils.MResource;

/**
 * The floating ball: a click goes to the listener's onClick, a long press to its onRemove.
 */
public class FloatingMagnetView extends FrameLayout {
    private MagnetViewListener listener;

    public FloatingMagnetView(Context context) {
        super(context);
        ImageView ball = new ImageView(context);
        // If the app has no mipmap by this name, the id is 0 and the ball shows no image.
        ball.setImageResource(MResource.getResourceId(context, "mipmap", "ic_zqsdk_float"));
        addView(ball, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            // With no listener set, the click is ignored.
            if (listener != null) {
                listener.onClick(this);
            }
        });
        setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onRemove(this);
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }

    public void setMagnetViewListener(MagnetViewListener listener) {
        this.listener = listener;
    }
}
