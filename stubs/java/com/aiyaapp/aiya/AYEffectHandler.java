/*
 * Stand-in for the Aiya beauty SDK (com.aiyaapp.aiya, a GL camera beauty renderer): a renderer
 * that is not rebuilt. It keeps the settings it is given; processing passes the texture through
 * unchanged.
 */
package com.aiyaapp.aiya;

import android.content.Context;

import com.aiyaapp.aiya.gpuImage.AYGPUImageConstants;

/**
 * Applies the beauty filter to camera frames held in GL textures.
 */
public class AYEffectHandler {

    private AYGPUImageConstants.AYGPUImageRotationMode rotateMode;
    private AyBeauty.AY_BEAUTY_TYPE beautyType;
    private float smooth;
    private float bigEye;
    private float slimFace;
    private float white;
    private float saturation;

    public AYEffectHandler(Context context) {
    }

    public void setRotateMode(AYGPUImageConstants.AYGPUImageRotationMode rotateMode) {
        this.rotateMode = rotateMode;
    }

    public void setBeautyType(AyBeauty.AY_BEAUTY_TYPE beautyType) {
        this.beautyType = beautyType;
    }

    /** Intensities are 0 to 1. */
    public void setIntensityOfSmooth(float intensity) {
        smooth = intensity;
    }

    public void setIntensityOfBigEye(float intensity) {
        bigEye = intensity;
    }

    public void setIntensityOfSlimFace(float intensity) {
        slimFace = intensity;
    }

    public void setIntensityOfWhite(float intensity) {
        white = intensity;
    }

    public void setIntensityOfSaturation(float intensity) {
        saturation = intensity;
    }

    /**
     * Filters the frame in the texture.
     *
     * @return the texture holding the result: the same texture, unchanged
     */
    public int processWithTexture(int texture, int width, int height) {
        return texture;
    }

    /**
     * Does nothing here, while the SDK's handler frees its GL resources; no GL resources are made
     * by this stub.
     */
    public void destroy() {
    }
}
