package com.quavizo.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow around a content view, made by PopupWindowBuilder.
 */
public class CustomPopWindow {
    private final PopupWindow popupWindow;

    private CustomPopWindow(PopupWindowBuilder builder) {
        popupWindow = new PopupWindow(builder.view, builder.width, builder.height);
        popupWindow.setOutsideTouchable(builder.outsideTouchableDismiss);
        // Focus follows the same flag. A focusable popup also takes key input, so Back can close
        // it. With the flag off, the popup neither takes focus nor closes on an outside touch.
        popupWindow.setFocusable(builder.outsideTouchableDismiss);
        // A background drawable is what lets outside touches dismiss the popup. Transparent leaves
        // the content view's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public static class PopupWindowBuilder {
        private View view;
        private int width;
        private int height;
        private boolean outsideTouchableDismiss;

        /**
         * The context is not kept. The popup takes its context from the view passed to setView.
         */
        public PopupWindowBuilder(Context context) {
        }

        /**
         * Whether a touch outside the popup dismisses it.
         */
        public PopupWindowBuilder enableOutsideTouchableDissmiss(boolean dismiss) {
            this.outsideTouchableDismiss = dismiss;
            return this;
        }

        public PopupWindowBuilder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * Without this call, width and height stay 0.
         */
        public PopupWindowBuilder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}
