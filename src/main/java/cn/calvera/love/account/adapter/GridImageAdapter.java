/*
 * Runs the picture grid for a post editor: a list of picked LocalMedia items followed by one "add"
 * cell, as long as fewer than selectMax items are picked. The add cell is always the position
 * equal to list.size(). getItemViewType uses that position to choose between the add cell and a
 * picture cell, and both use one layout whose subviews are shown or hidden. Tapping the add cell
 * calls the add-picture listener. Tapping a picture's delete icon removes it from the shared list
 * in place, sends the matching change notifications and then reports the index to the delete
 * listener. Tapping a picture reports its current adapter position.
 */
package cn.calvera.love.account.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.glide.GlideUtil;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    public static final String TAG = "GridImageAdapter";

    /**
     * Held by reference. Deletes made in the grid change the caller's list, and getList returns
     * that same object.
     */
    private List<LocalMedia> list = new ArrayList<>();
    protected OnItemClickListener mItemClickListener;
    protected OnItemClickListener itemDeleteListener;
    public final static int TYPE_CAMERA = 1;
    public final static int TYPE_PICTURE = 2;
    private LayoutInflater mInflater;
    private onAddPicClickListener mOnAddPicClickListener;
    /**
     * Largest number of pictures. Once the list reaches this size, the add cell is no longer
     * shown.
     */
    private int selectMax = 9;

    public GridImageAdapter(Context context, onAddPicClickListener onAddPicClickListener) {
        super();
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = onAddPicClickListener;
    }

    /**
     * Only changes the field. The grid shows the new limit after the next full refresh.
     */
    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * A null list is ignored and the current one kept. No notify is sent here, so the caller
     * refreshes the grid after setting a list.
     */
    public void setList(List<LocalMedia> list) {
        if (list == null) {
            return;
        }
        this.list = list;
    }

    public List<LocalMedia> getList() {
        return list == null ? new ArrayList<>() : list;
    }


    @Override
    public int getItemCount() {
        // Adds one slot for the add cell while there is room. With selectMax 9: 3 pictures give 4
        // cells, the last being the add cell, and 9 pictures give 9 cells with no add cell.
        if (list.size() < selectMax) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowAddItem(position)) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PICTURE;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_trends_image_grid, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The add cell always comes right after the last picture, at index list.size().
     */
    private boolean isShowAddItem(int position) {
        return position == list.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        int type = getItemViewType(position);
        if (type == TYPE_CAMERA) {
            // The add cell reuses the picture layout. It hides the image, delete icon and play
            // badge and shows only the plus image, so a recycled picture holder is reset.
            viewHolder.imageView.setVisibility(View.INVISIBLE);
            viewHolder.itemView.setOnClickListener(v -> mOnAddPicClickListener.onAddPicClick());
            viewHolder.mIvDel.setVisibility(View.INVISIBLE);
            viewHolder.addImageView.setVisibility(View.VISIBLE);
            viewHolder.imageLayout.setBackgroundResource(R.drawable.round_rect_radius_8_gray_stroke_bg);
            viewHolder.playImageView.setVisibility(View.GONE);
        } else {
            viewHolder.addImageView.setVisibility(View.INVISIBLE);
            viewHolder.mIvDel.setVisibility(View.VISIBLE);
            viewHolder.imageLayout.setBackground(null);
            viewHolder.mIvDel.setOnClickListener(v -> {
                // Read at tap time rather than from the bound position, because earlier deletes
                // shift the rows below.
                int index = viewHolder.getAdapterPosition();
                // 这里有时会返回-1造成数据下标越界
                if (index != RecyclerView.NO_POSITION && list.size() > index) {
                    list.remove(index);
                    notifyItemRemoved(index);
                    // A full grid had no add cell; it comes back at the end.
                    if (list.size() == selectMax - 1) {
                        notifyItemInserted(list.size());
                    }
                    // Rebinds the rows from the removed index onward so their views match their
                    // new positions.
                    notifyItemRangeChanged(index, list.size());
                    itemDeleteListener.onItemClick(index, v);
                }
            });
            LocalMedia media = list.get(position);
            // An entry that is null or has no path leaves the holder's image and play badge
            // unchanged.
            if (media == null || TextUtils.isEmpty(media.getPath())) return;
            String path = "";
            // Picks the path to show. A cropped but uncompressed image uses the crop path. Any
            // compressed image uses the compressed path. Anything else uses the original path.
            if (media.isCut() && !media.isCompressed()) {
                // 裁剪过
                path = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                // 裁剪过,也压缩过,或者没裁剪,但压缩过,总之优先取压缩路径
                path = media.getCompressPath();
            } else {
                // 原图
                path = media.getPath();
            }
            // 图片
            if (PictureMimeType.isHasVideo(media.getMimeType())) {
                viewHolder.playImageView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.playImageView.setVisibility(View.GONE);
            }
            GlideUtil.loadRound8dpPic(viewHolder.itemView.getContext(), path.startsWith("content://") ? Uri.parse(path) : path, viewHolder.imageView);
            // The click listener is attached only if one was set before binding. Rows bound
            // earlier keep their old listener until they are bound again.
            if (mItemClickListener != null) {
                viewHolder.itemView.setOnClickListener(v -> {
                    int adapterPosition = viewHolder.getAdapterPosition();
                    mItemClickListener.onItemClick(adapterPosition, v);
                });
            }
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        View imageLayout;
        ImageView imageView, mIvDel, playImageView, addImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            mIvDel = itemView.findViewById(R.id.iv_del);
            playImageView = itemView.findViewById(R.id.playImageView);
            imageLayout = itemView.findViewById(R.id.imageLayout);
            addImageView = itemView.findViewById(R.id.addImageView);
        }
    }

    /**
     * 设置添加图片点击事件
     */
    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setItemDeleteListener(OnItemClickListener listener) {
        this.itemDeleteListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }
}
