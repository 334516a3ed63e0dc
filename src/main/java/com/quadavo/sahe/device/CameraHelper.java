package com.quadavo.sahe.device;

import android.hardware.Camera;

/**
 * Camera access and the developer payload handed to the store with each purchase.
 */
public final class CameraHelper {

    /**
     * Developer payload for getBuyIntent.
     */
    public static final String apiKey = "sahe-inapp-payload";

    private CameraHelper() {
    }

    public static Camera openCamera() {
        return Camera.open();
    }
}
