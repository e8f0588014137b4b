/*
 * Feeds account photos to a banner, one page per AccountPic, showing the picture with a
 * review-status overlay. Pictures load through the application instance rather than a view
 * context. The status string picks the overlay: "SUCCESS" hides it, "FAIL" shows "驳回" (rejected),
 * "PROCESSING" shows "封面照片审核中" (cover photo under review), and any other value, null included,
 * hides it.
 */
package cn.calvera.love.account.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.entity.account.AccountPic;
import cn.calvera.love.glide.GlideUtil;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class AccountDetailPicsAdapter extends BannerAdapter<AccountPic, AccountDetailPicsAdapter.BannerViewHolder> {

    /**
     * The list goes to the BannerAdapter superclass, which supplies each page's item to
     * onBindView.
     */
    public AccountDetailPicsAdapter(List<AccountPic> mDatas) {
        //设置数据，也可以调用banner提供的方法
        super(mDatas);
    }


    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        //图片加载自己实现
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_account_image_loader, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, AccountPic mData, int position, int size) {
        //绑定数据
        if("".equals(mData.getUrl())){
            GlideUtil.loadNormalPic(CYApplication.getInstance(), R.mipmap.detail_default,holder.imageView);
        }else{
            GlideUtil.loadNormalPic(CYApplication.getInstance(), mData.getUrl() ,holder.imageView);
        }
        // Calling equals on the literal keeps a null status from throwing; null falls through to
        // the final branch and hides the panel.
        if("SUCCESS".equals(mData.getStatus())){
            holder.statusPanel.setVisibility(View.GONE);
        }else{
            holder.statusPanel.setVisibility(View.VISIBLE);
            if("FAIL".equals(mData.getStatus())){
                holder.statusView.setText("驳回");
            }else if("PROCESSING".equals(mData.getStatus())){
                holder.statusView.setText("封面照片审核中");
            }else{
                // Unknown statuses hide the panel that the outer else had just made visible.
                holder.statusPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the picture view and the status panel with its label, looked up once per inflated
     * page.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public View statusPanel;
        public TextView statusView;

        public BannerViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_pic);
            statusPanel = view.findViewById(R.id.rl_process);
            statusView = view.findViewById(R.id.tv_status);
        }
    }
}
