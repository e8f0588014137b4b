/*
 * Replacement for Matisse (com.zhihu.matisse): reads the images chosen in a picker from the
 * result Intent.
 */
package com.zhihu.matisse;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to a picker's result.
 */
public final class Matisse {

    private Matisse() {
    }

    /**
     * The content URIs of the chosen items, in order: those of a multiple choice (the clip data)
     * or the single one (the data URI). Empty when the Intent carries none.
     */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        // Reads the standard clip data and data URI, not Matisse's own selection extra, and gives
        // an empty list for a null Intent.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) {
                    result.add(uri);
                }
            }
        }
        if (result.isEmpty() && data.getData() != null) {
            result.add(data.getData());
        }
        return result;
    }
}
