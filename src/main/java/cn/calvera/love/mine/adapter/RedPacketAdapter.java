/*
 * Renders reward task rows through BaseQuickAdapter, which calls convert for each item with a
 * ready BaseViewHolder. A row shows the title, an optional description, a cash reward converted
 * from cents, an optional count, an action button styled by finish status, and a circular logo.
 * The button is registered as a child click target, so taps reach the adapter's item-child click
 * listener.
 */
package cn.calvera.love.mine.adapter;

import android.text.Html;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.calvera.love.R;
import cn.calvera.love.entity.account.RedPacketList;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.utils.StringUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class RedPacketAdapter extends BaseQuickAdapter<RedPacketList, BaseViewHolder> {

    public RedPacketAdapter(int layoutResId, @Nullable List<RedPacketList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedPacketList item) {
        DecimalFormat df = new DecimalFormat("0.00");
        helper.setText(R.id.redPacketItemName, item.title);
        // setGone(id, true) makes the view visible and false hides it as GONE, so a null
        // description removes the line.
        if (item.description != null) {
            helper.setText(R.id.redPacketItemDescription, item.description)
                    .setGone(R.id.redPacketItemDescription, true);
        } else {
            helper.setGone(R.id.redPacketItemDescription, false);
        }
        if (item.taskId == 18) {
            // Task 18 shows the reward per person and the invited count. reward is in cents and is
            // cast to double before dividing, so 150 becomes "1.50" and is not cut to 1 by integer
            // division.
            helper.setGone(R.id.redPacketItemCount, true).setText(R.id.redPacketItemMoney, "现金 +" + StringUtil.YUAN + df.format((double) item.reward / 100) + "/人")
                    .setText(R.id.redPacketItemCount, Html.fromHtml("(已邀请<font color='#F56161'>" + item.finishCount + "</font>人)"));
        } else {
            helper.setText(R.id.redPacketItemMoney, "现金 +" + StringUtil.YUAN + df.format((double) item.reward / 100));
            // A progress fraction is shown only for tasks that need more than one completion;
            // finishCount 2 with expectCount 5 shows "(2/5)", with the first number highlighted.
            if (item.expectCount > 1) {
                helper.setGone(R.id.redPacketItemCount, true).setText(R.id.redPacketItemCount, Html.fromHtml("(<font color='#F56161'>" + item.finishCount + "</font>/" + item.expectCount + ")"));
            } else {
                helper.setGone(R.id.redPacketItemCount, false);
            }
        }
        // finishStatus 0 shows an active button, whose text depends on the task; any other value
        // shows the grey completed state.
        if (item.finishStatus == 0) {
            if (item.taskId == 18) {
                helper.setText(R.id.redPacketType, "去邀请");
            } else {
                helper.setText(R.id.redPacketType, "去完成");
            }
            helper.setBackgroundRes(R.id.redPacketType, R.drawable.red_packet_bg).
                    setTextColor(R.id.redPacketType, mContext.getResources().getColor(R.color.yellow));
        } else {
            helper.setBackgroundRes(R.id.redPacketType, R.drawable.red_packet_gray).
                    setText(R.id.redPacketType, "已完成").
                    setTextColor(R.id.redPacketType, mContext.getResources().getColor(R.color.white));
        }
        helper.addOnClickListener(R.id.redPacketType);

        ImageView imageView = helper.getView(R.id.redPacketItemLogo);
        if (item.logo != null) {
            GlideUtil.loadCirclePic(mContext, item.logo, imageView);
        } else {
            GlideUtil.loadCirclePic(mContext, R.mipmap.icon_exclusive_gift, imageView);
        }
    }

}
