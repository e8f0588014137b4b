/*
 * Lists the user's own headwear items in RecyclerView rows with name, remaining validity, an
 * in-use mark, and the headwear image layered over the item's avatar. setItemList takes the list
 * together with a sex value. That value picks the avatar border colour for items that have no
 * headwear image. Each tap on a row calls the click callback with its position without a null
 * check, so the callback must be set before rows can be tapped.
 */
package cn.calvera.love.lvs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.entity.lvs.HeadHot;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class HeadWearMineAdapter extends RecyclerView.Adapter<HeadWearMineAdapter.VH> {

    public static class VH extends RecyclerView.ViewHolder {
        public TextView headMineName;
        public ImageView headMineIv;
        public ImageView headMineWear;
        public RoundedImageView headMineIcon;
        public TextView headMineDec;
        public LinearLayout llHeadMine;

        public VH(@NonNull View view) {
            super(view);
            headMineName = view.findViewById(R.id.headMineName);
            headMineIv = view.findViewById(R.id.headMineIv);
            headMineWear = view.findViewById(R.id.headMineWear);
            headMineIcon = view.findViewById(R.id.headMineIcon);
            headMineDec = view.findViewById(R.id.headMineDec);
            llHeadMine = view.findViewById(R.id.llHeadMine);
        }
    }

    /**
     * Only the value 2 is told apart: it selects the purple border colour, and any other value
     * selects the second colour.
     */
    private int sex;

    private List<HeadHot> itemList;

    public void setItemList(List<HeadHot> itemList, int sex) {
        this.itemList = itemList;
        this.sex = sex;
    }

    /**
     * This field is public, so callers can assign it directly as well as through the setter.
     */
    public HeadWearMineClicked wearMineClicked;

    public void setHeadWearMineClicked(HeadWearMineClicked wearMineClicked) {
        this.wearMineClicked = wearMineClicked;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_head_mine_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH vh, int position) {
        HeadHot hot = itemList.get(position);
        vh.headMineName.setText(hot.name);
        // id 0 shows expireDay as it is. Other ids also show it as it is when it equals "永久";
        // otherwise it is wrapped as remaining days, so "30" becomes "剩余30天".
        if (hot.id == 0) {
            vh.headMineDec.setText(hot.expireDay);
        } else {
            if ("永久".equals(hot.expireDay)) {
                vh.headMineDec.setText(hot.expireDay);
            } else {
                vh.headMineDec.setText("剩余" + hot.expireDay + "天");
            }
        }
        // use == 1 shows headMineIv, marking the item as currently worn. Any other value hides it.
        if (hot.use == 1) {
            vh.headMineIv.setVisibility(View.VISIBLE);
        } else {
            vh.headMineIv.setVisibility(View.GONE);
        }
        // With a logo, the headwear image shows over the avatar and the border width is cleared.
        // Without one, the headwear view is hidden and the border colour follows sex.
        if (!StringUtil.isEmpty(hot.logo)) {
            vh.headMineWear.setVisibility(View.VISIBLE);
            vh.headMineIcon.setBorderWidth(0f);
            GlideUtil.loadNormalPic(CYApplication.getInstance(), hot.logo, vh.headMineWear);
        } else {
            vh.headMineWear.setVisibility(View.GONE);
            vh.headMineIcon.setBorderWidth(R.dimen.dp_1);
            if (sex == 2) {
                vh.headMineIcon.setBorderColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.audio_anchor_female_border_purple));
            } else {
                vh.headMineIcon.setBorderColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.voice_calling_text_color));
            }
        }
        // The avatar loads regardless of the logo branch above, and an empty URL falls back to the
        // placeholder.
        if (!StringUtil.isEmpty(hot.avatar)) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), hot.avatar, vh.headMineIcon);
        } else {
            vh.headMineIcon.setImageResource(R.mipmap.img_kong);
        }
        // The tap target is the whole llHeadMine container, not a single button.
        vh.llHeadMine.setOnClickListener(v -> {
            wearMineClicked.onAvatarClicked(position);
        });
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    public interface HeadWearMineClicked {
        void onAvatarClicked(int pos);
    }
}
