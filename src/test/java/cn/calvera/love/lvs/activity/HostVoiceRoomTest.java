/*
 * Drives a host's voice room through its screens. openPreview goes from the main screen's live tab
 * to the voice preview, and startVoiceRoom picks the ordinary room type and starts the room. The
 * tests then change topic, layout, background and music, checking the requests the backend
 * recorded and the views shown. startVoiceRoom returns only once the fans-team title reads
 * "1人已入团", which the room shows after joining its audio channel, so callers begin in a running
 * room. DeviceSongs answers media-store queries with two fixed songs for the music test, and the
 * last test enters another host's room as audience through FansTeamTest.
 */
package cn.calvera.love.lvs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.MainActivity;
import cn.calvera.love.R;
import cn.calvera.love.lvs.HostScreens;
import cn.calvera.love.lvs.fragment.LiveStreamListFragment;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import standin.StandIns;

/**
 * Hosting a voice room from T-Live's voice tab (L34).
 */
public class HostVoiceRoomTest extends HostScreens {

    /** Opens the voice-room preview from T-Live's voice tab. */
    static AudioRoomPreviewActivity openPreview() {
        // start waits for MainActivity's global configuration and socket registration before
        // returning.
        MainActivity main = start(MainActivity.class);
        main.selectTab(MainActivity.TAB_LIVE);
        View live = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveStreamListFragment).findFirst().get().getView();
        ((TabLayout) live.findViewById(R.id.tabHost)).getTabAt(1).select();
        View create = live.findViewById(R.id.createRoomBtn);
        // waitUntil idles the main looper between checks, so the click happens only after the
        // button has been enabled there.
        waitUntil(create::isEnabled);
        create.performClick();
        AudioRoomPreviewActivity preview = follow(main, AudioRoomPreviewActivity.class);
        // The preview's settings load behind a loading dialog; tests change them only after it is
        // gone.
        waitLoaded(preview);
        return preview;
    }

    @Test
    public void l34StartAVoiceRoomWithTopicLayoutAndBackground() {
        signIn("13800000001");
        AudioRoomPreviewActivity preview = openPreview();
        preview.findViewById(R.id.broadcastChooseRoom).performClick();
        idle();
        // liveLay selects the ordinary room type, which the label below then shows.
        dialogView(preview, "chooseRoomTypeDialog").findViewById(R.id.liveLay).performClick();
        idle();
        assertEquals("普通房间", ((TextView) preview.findViewById(R.id.broadcastRoomType)).getText().toString());

        preview.findViewById(R.id.broadcastTopicBtn).performClick();
        frame();
        RecyclerView topics = dialogView(preview, "roomTopicDialog").findViewById(R.id.topicRecyclerView);
        // The server's topic list has five entries; clickItem picks the third, whose tag the
        // record below must carry.
        waitUntil(() -> topics.getAdapter().getItemCount() == 5);
        clickItem(topics, 2);
        waitUntil(() -> StandIns.control("records?path=room/audio/tag/update", null).contains("\"newTag\":\"聊天\""));

        preview.findViewById(R.id.broadcastLayoutBtn).performClick();
        idle();
        dialogView(preview, "compositionTypeDialog").findViewById(R.id.moonLay).performClick();
        // The layout request is checked only through its success toast.
        waitUntil(() -> "修改成功".equals(latestToast()));

        preview.findViewById(R.id.broadcastPhotoBtn).performClick();
        frame();
        RecyclerView photos = dialogView(preview, "photoTypeDialog").findViewById(R.id.photoTypeRv);
        waitUntil(() -> photos.getAdapter().getItemCount() == 4);
        clickItem(photos, 2);
        // The third background is sent at once, and its record names bg2.jpg.
        waitUntil(() -> StandIns.control("records?path=room/audio/modify/background", null).contains("bg2.jpg"));

        preview.findViewById(R.id.broadcastStartBtn).performClick();
        // Starting goes through requests first, so this waits until the preview actually asks for
        // the room screen.
        waitUntil(() -> shadowOf(preview).peekNextStartedActivity() != null);
        AudioHostRoomActivity host = follow(preview, AudioHostRoomActivity.class);
        // The room is created as type 4.
        waitUntil(() -> StandIns.control("records?path=room/creating", null).contains("\"type\":4"));
        // Once in the audio channel, the room shows the host's fans team.
        TextView team = host.findViewById(R.id.titleFollowNumView);
        waitUntil(() -> "1人已入团".contentEquals(team.getText()));
        // The layout picked earlier with moonLay reaches the background record as ANNULAR.
        assertTrue(StandIns.control("records?path=room/audio/modify/background", null).contains("ANNULAR"));
        assertTrue(!host.isFinishing());
    }

    /** Starts 1001's public voice room from the preview with its last settings. */
    static AudioHostRoomActivity startVoiceRoom() {
        AudioRoomPreviewActivity preview = openPreview();
        // The same room-type choice as in l34, made so that the start button creates the public
        // room.
        preview.findViewById(R.id.broadcastChooseRoom).performClick();
        idle();
        dialogView(preview, "chooseRoomTypeDialog").findViewById(R.id.liveLay).performClick();
        idle();
        preview.findViewById(R.id.broadcastStartBtn).performClick();
        waitUntil(() -> shadowOf(preview).peekNextStartedActivity() != null);
        AudioHostRoomActivity host = follow(preview, AudioHostRoomActivity.class);
        TextView team = host.findViewById(R.id.titleFollowNumView);
        // The fans-team text appears only after the audio channel is joined, so callers get a room
        // that is running.
        waitUntil(() -> "1人已入团".contentEquals(team.getText()));
        return host;
    }

    /** L34: in her own voice room the host sits on seat 0 under her name. */
    @Test
    public void l34TheHostSitsOnSeatZero() {
        signIn("13800000001");
        AudioHostRoomActivity host = startVoiceRoom();
        TextView seat = host.findViewById(R.id.hostAnchorView).findViewById(R.id.nicknameView);
        // The seat's name is bound after the room's data arrives, hence the polling.
        waitUntil(() -> "林小雨".contentEquals(seat.getText()));
    }

    /** The phone's music, as its media store lists it. */
    public static class DeviceSongs extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // These are the only columns the cursor offers; a query asking for others gets no
            // extra data.
            MatrixCursor songs = new MatrixCursor(new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION});
            // DURATION is in milliseconds: 215000 is 3 min 35 s.
            songs.addRow(new Object[]{"月亮代表我的心.mp3", 1L, "/sdcard/Music/月亮代表我的心.mp3", 215000});
            songs.addRow(new Object[]{"甜蜜蜜.mp3", 2L, "/sdcard/Music/甜蜜蜜.mp3", 208000});
            return songs;
        }

        @Override
        public boolean onCreate() {
            // Returning true tells Android the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // This provider serves reads only; every write call changes nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The music dialog is reached through the config button's menu, as a host opens it.
     */
    private static View openMusic(AudioHostRoomActivity host) {
        host.findViewById(R.id.chatConfigBtn).performClick();
        host.findViewById(R.id.chatMenuMusic).performClick();
        idle();
        return dialogView(host, "musicTypeDialog");
    }

    @Test
    public void l38PlayBackgroundMusic() {
        // Registered under MediaStore.AUTHORITY, so the app's query of the audio store gets the
        // two rows of DeviceSongs.
        Robolectric.setupContentProvider(DeviceSongs.class, MediaStore.AUTHORITY);
        signIn("13800000001");
        AudioHostRoomActivity host = startVoiceRoom();
        View music = openMusic(host);
        RecyclerView songs = music.findViewById(R.id.musicTypeRv);
        assertEquals(2, songs.getAdapter().getItemCount());
        // A divider follows each song but the last.
        assertEquals(View.VISIBLE, item(songs, 0).findViewById(R.id.musicTypeView).getVisibility());
        assertEquals(View.GONE, item(songs, 1).findViewById(R.id.musicTypeView).getVisibility());
        clickItem(songs, 1);
        assertEquals("甜蜜蜜.mp3", ((TextView) music.findViewById(R.id.chooseMusicName)).getText().toString());
        // No toast means that picking the song raised no error message.
        assertEquals(null, latestToast());
        music.findViewById(R.id.chooseSuspend).performClick();
        ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag("musicTypeDialog")).dismiss();
        idle();

        // Mixed into the room, the song is the one the dialog shows playing next time.
        View again = openMusic(host);
        // A new dialog shows the end row with the song the room is mixing, so the choice outlived
        // the dismissed dialog.
        assertEquals(View.VISIBLE, again.findViewById(R.id.rlEnd).getVisibility());
        assertEquals("甜蜜蜜.mp3", ((TextView) again.findViewById(R.id.chooseMusicName)).getText().toString());
    }

    @Test
    public void l39ChangeTheBackgroundFromTheAlbumAndTheLayoutLive() throws Exception {
        signIn("13800000001");
        AudioHostRoomActivity host = startVoiceRoom();
        // A real 64x48 PNG in the cache directory gives the picked uri an image that can be
        // decoded and uploaded.
        File picture = new File(host.getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granted beforehand so the album button goes straight to the picker rather than asking
        // for storage access.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        host.findViewById(R.id.chatConfigBtn).performClick();
        host.findViewById(R.id.chatMenuPhoto).performClick();
        frame();
        dialogView(host, "photoTypeDialog").findViewById(R.id.photoTypeAlbum).performClick();
        // Robolectric opens no picker; the ACTION_PICK intent is read back and answered with the
        // file's uri as if a picture were chosen.
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The background record points to a path starting with /files/1001_, the uploaded picture.
        waitUntil(() -> StandIns.control("records?path=room/audio/modify/background", null).contains("/files/1001_"));

        host.findViewById(R.id.chatConfigBtn).performClick();
        host.findViewById(R.id.chatMenuLayout).performClick();
        idle();
        dialogView(host, "compositionTypeDialog").findViewById(R.id.centerLay).performClick();
        // The centerLay choice is recorded as CIRCLE.
        waitUntil(() -> StandIns.control("records?path=room/audio/modify/background", null).contains("CIRCLE"));
    }

    @Test
    public void l39AudienceSeesTheHostsNewLayout() throws Exception {
        signIn("13800000003");
        AudioAudienceRoomActivity room = FansTeamTest.enterVoiceRoom();
        // Account 1005, host of the room entered, switches its layout to CIRCLE from its own
        // session.
        sendAs(1005, "room/audio/modify/background", "{\"roomElementType\":2,\"roomElementData\":\"CIRCLE\"}");
        View first = room.findViewById(R.id.firstAnchorView);
        // getRule returns 0 for a rule that is not set, so a non-zero value shows the first anchor
        // is now pinned to the parent's top.
        waitUntil(() -> ((RelativeLayout.LayoutParams) first.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_TOP) != 0);
        // One frame is run so the room draws with its new layout.
        frame();
    }
}
