/*
 * Renders withdrawal amount options as BaseQuickAdapter rows. A row shows a new badge when isNew
 * is 1, a selected background when isCheck is set, and the amount converted from cents.
 */
package cn.calvera.love.mine.adapter;

import android.text.Html;

import androidx.annotation.Nullable;

import cn.calvera.love.R;
import cn.calvera.love.entity.account.WithdrawOptionInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class RedWithdrawAdapter extends BaseQuickAdapter<WithdrawOptionInfo, BaseViewHolder> {

    public RedWithdrawAdapter(int layoutResId, @Nullable List<WithdrawOptionInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawOptionInfo item) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (item.isNew == 1) {
            helper.setGone(R.id.withdrawItemNew,true);
        } else {
            helper.setGone(R.id.withdrawItemNew,false);
        }

        // isCheck is read on every bind, so after the selection changes the adapter must be
        // notified before the background updates.
        if (item.isCheck) {
            helper.setBackgroundRes(R.id.withdrawItemMoney,R.drawable.withdraw_item_bg_check);
        } else {
            helper.setBackgroundRes(R.id.withdrawItemMoney,R.drawable.withdraw_item_bg);
        }

        // money 500 shows as "提现5.00元", with the amount in the highlight color.
        helper.setText(R.id.withdrawItemMoney, Html.fromHtml("提现<font color='#F56161'>" + df.format((double) item.money / 100) + "元</font>"));
    }
}
