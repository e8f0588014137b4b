/*
 * Shows a fixed rules screen: it sets the title and a white status bar with its light theme flag,
 * and closes when closeBtn is tapped.
 */
package cn.calvera.love.lvs.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.lvs.fragment.SingleRuleFragment;
import cn.calvera.love.utils.DisplayUtil;

public class SingleGroupRuleActivity extends BaseActivity {

    @BindView(R.id.titleView)
    TextView titleView;

    private SingleRuleFragment singleRuleFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_rule);
        // Binding must follow setContentView because the views have to exist in the window first.
        ButterKnife.bind(this);

        titleView.setText("单身团规则");
        singleRuleFragment = new SingleRuleFragment();
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);
    }

    @OnClick(R.id.closeBtn)
    public void onViewClicked() {
        finish();
    }

}
