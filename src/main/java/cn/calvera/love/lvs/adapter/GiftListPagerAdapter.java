/*
 * Splits a flat gift list into ViewPager pages of up to eight gifts. Each page is a four-column
 * grid backed by its own GiftGridViewAdapter. The list, click listener and level are read when a
 * page is built, and the level is copied into that page's grid adapter at that time. A tap on a
 * grid cell forwards the gift to the listener only when the stored level reaches the gift's level.
 */
package cn.calvera.love.lvs.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.entity.GiftInfo;
import cn.calvera.love.listener.GiftClickedListener;

import java.util.ArrayList;
import java.util.List;

public class GiftListPagerAdapter extends PagerAdapter {

    private static final String TAG = "GiftListPagerAdapter";

    /**
     * Gifts per page. With the four columns set below, this gives two rows per page.
     */
    private static final int PAGE_SIZE = 8;

    private List<GiftInfo.Gift> giftInfoList;
    private int currentLevel;

    public void setGiftInfoList(List<GiftInfo.Gift> giftInfoList) {
        this.giftInfoList = giftInfoList;
    }

    private GiftClickedListener giftClickedListener;

    public void setGiftClickedListener(GiftClickedListener giftClickedListener) {
        this.giftClickedListener = giftClickedListener;
    }

    public void setSingleLevel(int level) {
        this.currentLevel = level;
    }

    @Override
    public int getCount() {
        if (giftInfoList == null)
            return 0;
        // Rounds up so that a partial last page still counts. For example, 17 gifts give ceil(17 /
        // 8.0) = 3 pages, and an empty list gives 0.
        return (int) Math.ceil((giftInfoList.size() + 0.0) / PAGE_SIZE);
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View contentView = View.inflate(container.getContext(), R.layout.adapter_gift_panel_pager_item, null);
        final GridView gridView = contentView.findViewById(R.id.gridView);
        gridView.setNumColumns(4);
        final GiftGridViewAdapter adapter = new GiftGridViewAdapter(container.getContext());
        adapter.setLockLevel(currentLevel);
        final List<GiftInfo.Gift> gridGiftInfoList = new ArrayList<>();
        // Copies the slice from position*8 up to min(size, position*8 + 8). For page 2 of 17
        // gifts, that is index 16 only.
        for (int i = position * PAGE_SIZE; i < giftInfoList.size() && i < (position + 1) * PAGE_SIZE; i++) {
            gridGiftInfoList.add(giftInfoList.get(i));
        }
        adapter.setGiftInfoList(gridGiftInfoList);
        gridView.setAdapter(adapter);
        gridView.setVerticalSpacing(CYApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_20));
        gridView.setOnItemClickListener((parent, view, position1, id) -> {
            // position1 indexes this page's own sublist, not the full list, so it maps straight
            // into gridGiftInfoList.
            GiftInfo.Gift gift = gridGiftInfoList.get(position1);

            // Tapping a gift whose level is above currentLevel does nothing. currentLevel is read
            // at click time, so a later setSingleLevel changes this check but not the lock level
            // already handed to the grid adapter.
            if (currentLevel < gift.level) {
                // 锁
            } else {
                if (giftClickedListener != null) {
                    giftClickedListener.onGiftClicked(gift, view);
                }
            }
        });
        container.addView(contentView);
        return contentView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The page view returned by instantiateItem is the key object, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
