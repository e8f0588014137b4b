package cn.calvera.love.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.calvera.love.AppTest;
import cn.calvera.love.CYApplication;
import cn.calvera.love.MainActivity;
import cn.calvera.love.data.GiftCache;
import cn.calvera.love.R;
import cn.calvera.love.account.fragment.GuardRulesDialog;
import cn.calvera.love.lvs.fragment.GiftPanelFragment;

import org.junit.Test;

import standin.StandIns;

public class GuardActivityTest extends AppTest {

    @Test
    public void l28GuardAMemberWithAGift() {
        signIn("13800000003");
        start(MainActivity.class);
        waitUntil(() -> !GiftCache.getInstance().getGiftItems().isEmpty());
        Intent intent = new Intent(CYApplication.getInstance(), AccountDetailsActivity.class);
        intent.putExtra("accountId", 1001L);
        AccountDetailsActivity details = start(AccountDetailsActivity.class, intent);
        View guardAll = details.findViewById(R.id.ll_guard_all);
        waitUntil(() -> details.findViewById(R.id.ll_guard).getVisibility() == View.VISIBLE);
        guardAll.performClick();
        GuardActivity guard = follow(details, GuardActivity.class);
        TextView name = guard.findViewById(R.id.tv_name);
        waitUntil(() -> "陈浩".contentEquals(name.getText()));

        guard.findViewById(R.id.guardProblem).performClick();
        idle();
        assertTrue(guard.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof GuardRulesDialog));

        guard.findViewById(R.id.guardBtn).performClick();
        idle();
        GiftPanelFragment panel = (GiftPanelFragment) guard.getSupportFragmentManager().findFragmentByTag("giftPanelFragment");
        waitUntil(() -> ((GridView) panel.getView().findViewById(R.id.gridView)) != null);
        GridView grid = panel.getView().findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitUntil(() -> StandIns.control("records?path=im/consume/reward", null).contains("u1001"));
        waitUntil(() -> "王静怡".contentEquals(name.getText()));
    }
}
