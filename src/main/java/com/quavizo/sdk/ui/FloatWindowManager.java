package com.quavizo.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavizo.sdk.model.SDKModel;
import com.quavizo.sdk.utils.logger.Logger;

/**
 * The floating ball on the activity's window. A click opens the init reply's buoy page in the
 * browser; a remove hides the ball.
 */
public class FloatWindowManager {
    private static FloatWindowManager instance;

    private final Activity activity;
    private FloatingMagnetView magnetView;

    private FloatWindowManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * One manager per activity: a new activity gets a new manager.
     */
    public static synchronized FloatWindowManager getInstance(Activity activity) {
        // Only the latest activity is held. Asking with a different activity replaces the manager,
        // and the old manager's ball is no longer reached through getInstance.
        if (instance == null || instance.activity != activity) {
            instance = new FloatWindowManager(activity);
        }
        return instance;
    }

    /**
     * Adds the ball to the window's content once.
     */
    public void createFloat() {
        // A second call would add a second ball to the same content view.
        if (magnetView != null) {
            return;
        }
        magnetView = new FloatingMagnetView(activity);
        magnetView.setMagnetViewListener(new MagnetViewListener() {
            @Override
            public void onClick(FloatingMagnetView view) {
                openBuoyPage();
            }

            @Override
            public void onRemove(FloatingMagnetView view) {
                // A long press only hides the ball. It stays attached, so showFloat brings it
                // back.
                hideFloat();
            }
        });
        // Pinned to the start edge and centred vertically, over the activity's content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(magnetView, params);
    }

    /**
     * Shows the ball, adding it first when it is missing and the init reply allows it.
     */
    public void showFloat() {
        // The init reply's flag only gates creation. A ball that already exists is shown whatever
        // the flag says.
        if (magnetView == null && SDKModel.getInstance().isIsShowFloat()) {
            createFloat();
        }
        if (magnetView != null) {
            magnetView.setVisibility(View.VISIBLE);
        }
    }

    public void hideFloat() {
        if (magnetView != null) {
            magnetView.setVisibility(View.GONE);
        }
    }

    public void destroyFloat(Activity activity) {
        if (magnetView != null) {
            ((ViewGroup) magnetView.getParent()).removeView(magnetView);
            // Dropping the reference lets a later createFloat add a fresh ball.
            magnetView = null;
        }
    }

    private void openBuoyPage() {
        // With no init reply yet, a click does nothing.
        if (SDKModel.getInstance().getSDKInfo() == null) {
            return;
        }
        // Caught because startActivity throws when no app can open the URL.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SDKModel.getInstance().getSDKInfo().getBuoy_url())));
        } catch (Exception e) {
            Logger.e("openBuoyPage", e);
        }
    }
}
