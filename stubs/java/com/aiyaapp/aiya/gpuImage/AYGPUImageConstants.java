/*
 * Stand-in for the Aiya beauty SDK (com.aiyaapp.aiya, a GL camera beauty renderer): how frames
 * are fitted and turned.
 */
package com.aiyaapp.aiya.gpuImage;

public class AYGPUImageConstants {

    public enum AYGPUImageContentMode {
        /** Fills the view, keeping the aspect ratio and cropping. */
        kAYGPUImageScaleAspectFill
    }

    public enum AYGPUImageRotationMode {
        kAYGPUImageRotateRight,
        kAYGPUImageFlipVertical
    }
}
