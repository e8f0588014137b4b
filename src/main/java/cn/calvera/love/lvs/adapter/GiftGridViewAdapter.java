/*
 * Backs a gift grid with the BaseAdapter view-holder pattern: getView inflates a cell once, caches
 * its views in a tagged ViewHolder and rebinds them on reuse. Each cell shows the gift's icon,
 * name and count. It is locked or unlocked by comparing the gift's level with the level set
 * through setLockLevel. Neither setter refreshes the grid, so callers notify it after setting the
 * list or level.
 */
package cn.calvera.love.lvs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.entity.GiftInfo;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.utils.StringUtil;

import java.util.List;
import java.util.Locale;

public class GiftGridViewAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<GiftInfo.Gift> giftInfoList;
    /**
     * Defaults to 0, so until setLockLevel is called only gifts whose level is 0 or lower are
     * unlocked.
     */
    private int currentLevel;

    public GiftGridViewAdapter(Context context) {
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setGiftInfoList(List<GiftInfo.Gift> giftInfoList) {
        this.giftInfoList = giftInfoList;
    }

    public void setLockLevel(int level) {
        this.currentLevel = level;
    }

    @Override
    public int getCount() {
        return giftInfoList == null ? 0 : giftInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        return giftInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the slot rather than the gift when the
        // list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.adapter_gift_grid_view_item, null);
            holder = new ViewHolder();
            holder.imageView = view.findViewById(R.id.imageView);
            holder.nameView = view.findViewById(R.id.nameView);
            holder.balanceView = view.findViewById(R.id.balanceView);
            holder.lockLay = view.findViewById(R.id.lockLay);
            holder.lockLvTv = view.findViewById(R.id.lockLvTv);
            view.setTag(holder);
        } else {
            // A reused cell already carries the holder stored in its tag by the inflate branch.
            holder = (ViewHolder) view.getTag();
        }
        GiftInfo.Gift info = giftInfoList.get(i);
        if (!StringUtil.isEmpty(info.icon)) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), info.icon, holder.imageView);
        } else {
            // Resource 0 clears the image, so a reused cell doesn't show the previous gift's icon.
            holder.imageView.setImageResource(0);
        }
        holder.nameView.setText(info.name);
        // A num of 10 becomes 10 followed by the unit suffix; Locale.CHINA fixes the digit format.
        holder.balanceView.setText(String.format(Locale.CHINA, "%d朵", info.num));
        // With currentLevel 2, a level-2 gift is unlocked, while a level-3 gift shows the lock
        // layout with 3 followed by the unlock text.
        if(currentLevel >= info.level) {
            holder.lockLay.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.VISIBLE);
        } else {
            holder.lockLay.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the name's space, so locked cells keep the same
            // layout as unlocked ones.
            holder.nameView.setVisibility(View.INVISIBLE);
            holder.lockLvTv.setText(info.level + "级解锁");
        }
        return view;
    }

    /**
     * Cached per cell through setTag, so the findViewById lookups run once per inflated view.
     */
    static class ViewHolder {
        public TextView nameView;
        public TextView balanceView;
        public LinearLayout lockLay;
        public TextView lockLvTv;
        public ImageView imageView;
    }
}
