/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer), an SVGA vector-animation renderer that is
 * not rebuilt: the result of a parse, holding the bytes that were read.
 */
package com.opensource.svgaplayer;

/**
 * A parsed animation. The stand-in does not decode the SVGA vector frames: it keeps the source
 * name and the bytes read, and every animation lasts {@link #FRAMES} frames at {@link #FPS}.
 */
public class SVGAVideoEntity {

    static final int FPS = 20;
    static final int FRAMES = 20;

    final String source;
    final byte[] data;

    SVGAVideoEntity(String source, byte[] data) {
        this.source = source;
        this.data = data;
    }
}
