/*
 * Binds withdrawal history items through BaseQuickAdapter's convert. Each row shows the amount
 * converted from cents, the date string, and a status label whose text and color depend on the
 * status code.
 */
package cn.calvera.love.mine.adapter;

import androidx.annotation.Nullable;

import cn.calvera.love.R;
import cn.calvera.love.entity.account.WithdrawList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class RedWithDrawRecordAdapter extends BaseQuickAdapter<WithdrawList, BaseViewHolder> {

    public RedWithDrawRecordAdapter(int layoutResId, @Nullable List<WithdrawList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawList item) {
        DecimalFormat df = new DecimalFormat("0.00");
        // money is in cents and is divided as a double; for example, 2050 displays as "20.50".
        helper.setText(R.id.amountTv, df.format((double) item.money / 100))
                .setText(R.id.timeTv, item.dateStr)
                .setTextColor(R.id.amountTv, mContext.getResources().getColor(R.color.text_black33));
        // A switch on a String needs a non-null status, otherwise it throws NullPointerException.
        switch (item.status) {
            case "FAIL":
                // A failed withdrawal shows the server's reason when there is one, otherwise a
                // generic failure text.
                helper.setText(R.id.rechargeItem, item.reason == null ? "提现失败" : item.reason)
                        .setTextColor(R.id.rechargeItem, mContext.getResources().getColor(R.color.version_color));
                break;
            case "PROCESSING":
                helper.setText(R.id.rechargeItem, "审核中")
                        .setTextColor(R.id.rechargeItem, mContext.getResources().getColor(R.color.yellow));
                break;
            case "TRANSFERRING":
                helper.setText(R.id.rechargeItem, "打款中")
                        .setTextColor(R.id.rechargeItem, mContext.getResources().getColor(R.color.withdrawTextGreen));
                break;
            case "SUCCESS":
                helper.setText(R.id.rechargeItem, "已到账")
                        .setTextColor(R.id.rechargeItem, mContext.getResources().getColor(R.color.text_black33));
                break;
        }
    }

}
