/*
 * Checks the fans team page that a host opens from her running video room: renaming the team
 * medal, and listing the members and the level rules. openTeam gives each test the same starting
 * point, a loaded team page with one member, and each test then follows further screens from it.
 */
package cn.calvera.love.lvs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.lvs.HostScreens;
import cn.calvera.love.lvs.fragment.GroupMedalDialog;

import org.junit.Test;

import standin.StandIns;

/**
 * The host's fans team page, opened from her room (L31, L32).
 */
public class SingleGroupActivityTest extends HostScreens {

    /**
     * Signs in as the host account, starts her room through HostVideoRoomTest, and taps the fans
     * area to open the team page.
     */
    private SingleGroupActivity openTeam() {
        signIn("13800000001");
        LiveHostActivity host = HostVideoRoomTest.startRoom();
        host.findViewById(R.id.fansLay).performClick();
        SingleGroupActivity team = follow(host, SingleGroupActivity.class);
        TextView count = team.findViewById(R.id.memberCountTv);
        // Waiting for the one-member count shows the page has loaded its team before any button is
        // tapped.
        waitUntil(() -> "单身团成员1人".contentEquals(count.getText()));
        return team;
    }

    @Test
    public void l32HostRenamesTheTeamMedal() {
        SingleGroupActivity team = openTeam();
        team.findViewById(R.id.medalBtn).performClick();
        // The medal dialog is found by its fragment tag on the team page.
        GroupMedalDialog medal = (GroupMedalDialog) team.getSupportFragmentManager().findFragmentByTag("GroupMedalDialog");
        EditText name = medal.getView().findViewById(R.id.signEt);
        name.setText("ab");
        medal.getView().findViewById(R.id.confirmBtn).performClick();
        // A Latin name is turned away at once with a toast, without a backend answer being waited
        // for.
        assertEquals("只支持中文", latestToast());
        // Running pending work clears the first attempt before the name is replaced and sent
        // again.
        idle();
        name.setText("小雨团");
        medal.getView().findViewById(R.id.confirmBtn).performClick();
        waitUntil(() -> "修改成功".equals(latestToast()));
        assertEquals("小雨团", ((TextView) team.findViewById(R.id.medalTv)).getText().toString());

        // Opened again, the page shows the team as the backend now keeps it.
        SingleGroupActivity again = start(SingleGroupActivity.class, team.getIntent());
        TextView medalTv = again.findViewById(R.id.medalTv);
        waitUntil(() -> "小雨团".contentEquals(medalTv.getText()));
    }

    @Test
    public void l31HostSeesTeamMembersAndRules() {
        SingleGroupActivity team = openTeam();
        team.findViewById(R.id.allMemberBtn).performClick();
        SingleGroupMemberActivity members = follow(team, SingleGroupMemberActivity.class);
        RecyclerView list = members.findViewById(R.id.singleMemberRv);
        // The leader, the host herself, heads the list above the team's one member.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The member's row reads his level, Lv1 as the team panel shows it.
        assertEquals("1", ((TextView) item(list, 1).findViewById(R.id.singleGradeItem)).getText().toString());

        team.findViewById(R.id.ruleBtn).performClick();
        SingleGroupRuleActivity rules = follow(team, SingleGroupRuleActivity.class);
        RecyclerView levels = rules.findViewById(R.id.fragment_single_rv);
        // The rules page lists two levels.
        waitUntil(() -> levels.getAdapter() != null && levels.getAdapter().getItemCount() == 2);
    }
}
