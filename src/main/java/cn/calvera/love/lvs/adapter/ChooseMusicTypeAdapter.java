/*
 * Renders song-type names through BaseQuickAdapter, colouring the checked entry and giving the
 * final row's musicTypeView a different setGone value from every other row.
 */
package cn.calvera.love.lvs.adapter;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calvera.love.R;
import cn.calvera.love.entity.lvs.SongInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChooseMusicTypeAdapter extends BaseQuickAdapter<SongInfo, BaseViewHolder> {

    /**
     * Kept next to the base adapter's copy so convert can compare a row's position with the last
     * index.
     */
    private List<SongInfo> data;

    public ChooseMusicTypeAdapter(int layoutResId, @Nullable List<SongInfo> data) {
        super(layoutResId, data);
        this.data = data;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SongInfo item) {
        helper.setText(R.id.musicTypeItem,item.name);
        if(item.isCheck){
            // isCheck picks the first colour; every other row gets the second.
            helper.setTextColor(R.id.musicTypeItem, Color.parseColor("#1690DF"));
        }else {
            helper.setTextColor(R.id.musicTypeItem,Color.parseColor("#6A6A6A"));
        }
        // With five items, only layout position 4 passes false to setGone, and positions 0 to 3
        // pass true.
        if(helper.getLayoutPosition()==data.size()-1){
            helper.setGone(R.id.musicTypeView,false);
        }else {
            helper.setGone(R.id.musicTypeView,true);
        }
    }

}
