package cn.calvera.love.lvs.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.calvera.love.R;
import cn.calvera.love.lvs.HostScreens;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotsScratchTest extends HostScreens {

    static void shot(View root, String name) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        int h = Math.max(root.getMeasuredHeight(), 1);
        root.layout(0, 0, 720, h);
        Bitmap bitmap = Bitmap.createBitmap(720, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/shots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void shotActivity(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/shots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void shotDialogs(FragmentActivity a, String prefix) throws Exception {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                shot(((DialogFragment) f).getDialog().getWindow().getDecorView(), prefix + "-" + f.getClass().getSimpleName());
            }
        }
    }

    @Test
    public void host() throws Exception {
        signIn("13800000001");
        LiveHostActivity host = HostVideoRoomTest.startRoom();
        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end);
        shotActivity(host, "LiveHostActivity");
        host.findViewById(R.id.fansLay).performClick();
        SingleGroupActivity team = start(SingleGroupActivity.class, org.robolectric.Shadows.shadowOf(host).getNextStartedActivity());
        long end2 = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end2);
        shotActivity(team, "SingleGroupActivity");
    }
}
