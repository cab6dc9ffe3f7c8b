package com.quavizo.sdk.ui;

public interface MagnetViewListener {

    /**
     * view click listener.
     *
     * @param magnetView MagnetView
     */
    void onClick(FloatingMagnetView magnetView);

    /**
     * view remove listener.
     *
     * @param magnetView MagnetView
     */
    void onRemove(FloatingMagnetView magnetView);
}
