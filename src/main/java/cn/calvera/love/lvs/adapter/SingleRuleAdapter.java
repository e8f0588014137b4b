/*
 * Lists intimacy levels as rows of level name and the minimum intimacy value, using
 * BaseQuickAdapter to inflate the given layout and call convert for each item.
 */
package cn.calvera.love.lvs.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calvera.love.R;
import cn.calvera.love.entity.lvs.TeamRuleResponse;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SingleRuleAdapter extends BaseQuickAdapter<TeamRuleResponse.LevelDetail, BaseViewHolder> {

    public SingleRuleAdapter(int layoutResId, @Nullable List<TeamRuleResponse.LevelDetail> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TeamRuleResponse.LevelDetail item) {
        // minValue is converted to a string so it is shown as a number, not looked up as a
        // resource.
        holder.setText(R.id.ruleGradeItem, item.levelName)
                .setText(R.id.ruleIntimateItem, String.valueOf(item.minValue));
    }
}
