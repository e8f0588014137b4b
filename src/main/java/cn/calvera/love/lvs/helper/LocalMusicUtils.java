/*
 * Reads the device's external audio media store into a list of SongInfo objects, one per row, in
 * the store's default sort order. It returns an empty list when the query gives a null cursor.
 */
package cn.calvera.love.lvs.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.calvera.love.entity.lvs.SongInfo;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicUtils {

    /**
     * 音乐列表
     */
    public static List<SongInfo> getMusic(Context context) {
        List<SongInfo> songList = new ArrayList<SongInfo>();
        // A null projection asks for every column. A null cursor skips the loop, so the method
        // returns the empty list.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                SongInfo music = new SongInfo();
                // getColumnIndexOrThrow throws IllegalArgumentException if a provider row set
                // lacks one of these columns.
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                // MediaStore stores DURATION in milliseconds.
                int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                music.setName(name);
                music.setPath(path);
                music.setDuration(duration);
                music.setId(id);
                songList.add(music);
            }
            cursor.close();
        }
        return songList;
    }
}
