/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer), an SVGA vector-animation renderer that is
 * not rebuilt: the result of a parse, holding what the placeholder animation shows.
 */
package com.opensource.svgaplayer;

import android.graphics.Color;
import android.graphics.RectF;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A parsed SVGA 1.x animation: a zip holding "movie.spec", JSON with movie {viewBox, fps, frames}
 * and sprites. Only what a placeholder needs is read: the movie's size, rate and length, and the
 * first shape of the first frame of the first sprite, taken as a rect (args x, y, width, height)
 * in one solid colour (styles.fill [r, g, b, a], each 0 to 1).
 */
public class SVGAVideoEntity {

    final float width;
    final float height;
    final int fps;
    final int frames;
    final RectF rect;
    final int color;

    /** Throws when the bytes are not such a zip (an HTML page, an empty zip). */
    SVGAVideoEntity(byte[] data) throws IOException, JSONException {
        String spec = null;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if ("movie.spec".equals(entry.getName())) {
                    spec = new String(SVGAParser.readAll(zip), StandardCharsets.UTF_8);
                }
            }
        }
        if (spec == null) {
            throw new IOException("no movie.spec");
        }
        JSONObject json = new JSONObject(spec);
        JSONObject movie = json.getJSONObject("movie");
        width = (float) movie.getJSONObject("viewBox").getDouble("width");
        height = (float) movie.getJSONObject("viewBox").getDouble("height");
        fps = movie.getInt("fps");
        frames = movie.getInt("frames");
        if (width <= 0 || height <= 0 || fps <= 0 || frames <= 0) {
            throw new IOException("empty movie");
        }
        JSONObject shape = json.getJSONArray("sprites").getJSONObject(0).getJSONArray("frames")
                .getJSONObject(0).getJSONArray("shapes").getJSONObject(0);
        JSONObject args = shape.getJSONObject("args");
        float x = (float) args.getDouble("x");
        float y = (float) args.getDouble("y");
        rect = new RectF(x, y, x + (float) args.getDouble("width"), y + (float) args.getDouble("height"));
        JSONArray fill = shape.getJSONObject("styles").getJSONArray("fill");
        color = Color.argb(channel(fill, 3), channel(fill, 0), channel(fill, 1), channel(fill, 2));
    }

    private static int channel(JSONArray fill, int i) throws JSONException {
        return Math.round((float) fill.getDouble(i) * 255);
    }
}
