/*
 * Signs in, opens another member's profile by account id, follows the guard entry to the ranking
 * screen, and checks the current top guardian and his gift pictures. It then opens and closes the
 * rules dialog, sends the first gift in the panel and waits for the guardian name to change.
 * MainActivity is started first so that GiftCache fills; layOut and awaitGiftGroups come from
 * HostScreens.
 */
package cn.calvera.love.account.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.MainActivity;
import cn.calvera.love.R;
import cn.calvera.love.account.fragment.GuardRulesDialog;
import cn.calvera.love.data.GiftCache;
import cn.calvera.love.lvs.HostScreens;
import cn.calvera.love.lvs.fragment.GiftPanelFragment;

import org.junit.Test;

import standin.StandIns;

/**
 * A member's monthly guard ranking, opened from her profile (L28).
 */
public class GuardActivityTest extends HostScreens {

    @Test
    public void l28GuardAMemberWithAGift() {
        signIn("13800000003");
        start(MainActivity.class);
        // The gift list the panel offers comes from GiftCache, so it must hold items before the
        // profile and guard screens open.
        waitUntil(() -> !GiftCache.getInstance().getGiftItems().isEmpty());
        Intent intent = new Intent(CYApplication.getInstance(), AccountDetailsActivity.class);
        intent.putExtra("accountId", 1001L);
        AccountDetailsActivity details = start(AccountDetailsActivity.class, intent);
        // ll_guard turns visible only once the profile's guard data has been bound, so
        // ll_guard_all is clicked after that.
        waitUntil(() -> details.findViewById(R.id.ll_guard).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.ll_guard_all).performClick();
        GuardActivity guard = follow(details, GuardActivity.class);
        TextView guardian = guard.findViewById(R.id.tv_name);
        waitUntil(() -> "陈浩".contentEquals(guardian.getText()));
        // His gifts show with their pictures, found by the gift's type.
        RecyclerView given = layOut(guard.getWindow().getDecorView()).findViewById(R.id.giftRecyclerView);
        waitUntil(() -> ((ImageView) given.getChildAt(0).findViewById(R.id.iv_avatar)).getDrawable() != null);

        guard.findViewById(R.id.guardProblem).performClick();
        idle();
        // The rules dialog is picked out by type among the activity's fragments, and get() fails
        // the test if it never attached.
        GuardRulesDialog rules = (GuardRulesDialog) guard.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GuardRulesDialog).findFirst().get();
        // The rules show above their button, with the close control beside them.
        View shown = layOut(rules.getView());
        assertTrue(shown.findViewById(R.id.guardBtn).getHeight() > 0 && shown.findViewById(R.id.guard_close).getHeight() > 0);
        shown.findViewById(R.id.guard_close).performClick();

        // The gift panel offers the gifts of 99 roses and up; sending one makes her the guardian.
        awaitGiftGroups(guard);
        guard.findViewById(R.id.guardBtn).performClick();
        idle();
        GiftPanelFragment panel = (GiftPanelFragment) guard.getSupportFragmentManager().findFragmentByTag("giftPanelFragment");
        GridView gifts = panel.getView().findViewById(R.id.gridView);
        // A null view with position 0 selects the first gift in the grid, as a tap on it would.
        gifts.performItemClick(null, 0, 0);
        waitUntil(() -> "王静怡".contentEquals(guardian.getText()));
        // The reward request log must contain a body with giftType ring, which ties the name
        // change to the gift that was sent.
        assertTrue(StandIns.control("records?path=im/consume/reward", null).contains("\"giftType\":\"ring\""));
    }
}
