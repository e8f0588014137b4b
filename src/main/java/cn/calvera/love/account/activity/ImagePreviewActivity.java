/*
 * Shows a full-screen, swipeable preview of the image paths passed in the "images" extra, starting
 * at the "position" extra. Each page is inflated once per position and cached in mCacheView, so
 * swiping back reuses the view that was already loaded. GIF paths load as animated images, and
 * other paths go to loadImage with both a normal and a long-image view. Tapping either view closes
 * the activity, and the indicator tracks the pager.
 */
package cn.calvera.love.account.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.glide.PictureSelectorGlideEngine;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.widgets.ViewPagerIndicator;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.photoview.PhotoView;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.util.List;

public class ImagePreviewActivity extends BaseActivity {

    @BindView(R.id.viewPagerIndicator)
    ViewPagerIndicator viewPagerIndicator;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    List<String> images;

    /**
     * Page views keyed by position; they stay cached after the pager removes them, for the life of
     * this activity.
     */
    private SparseArray<View> mCacheView;

    PictureSelectorGlideEngine pictureSelectorGlideEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        DisplayUtil.setStatusBarBackground(this, Color.BLACK);
        DisplayUtil.setStatusBarTheme(this, false);

        ButterKnife.bind(this);

        images = getIntent().getStringArrayListExtra("images");
        // Defaults to the first image when no position is given.
        int currentPosition = getIntent().getIntExtra("position", 0);

        pictureSelectorGlideEngine = PictureSelectorGlideEngine.createGlideEngine();
        mCacheView = new SparseArray<>();
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing "images" extra gives an empty pager instead of a crash in getCount.
                return images == null ? 0 : images.size();
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Only detaches the view; it stays in mCacheView so instantiateItem can add it
                // back without reloading.
                container.removeView(mCacheView.get(position));
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                View itemView = mCacheView.get(position);
                if (itemView == null) {
                    // The preview layout includes a play button, which is hidden because only
                    // images are shown here.
                    itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.picture_image_preview, container, false);
                    PhotoView imageView = itemView.findViewById(R.id.preview_image);
                    SubsamplingScaleImageView longImage = itemView.findViewById(R.id.longImg);
                    ImageView play = itemView.findViewById(R.id.iv_play);
                    play.setVisibility(View.GONE);
                    String path = images.get(position);
                    // The GIF check uses the MIME type derived from the path; GIFs use only the
                    // PhotoView, with the long-image view hidden.
                    if (PictureMimeType.isGif(PictureMimeType.getImageMimeType(path))) {
                        longImage.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        pictureSelectorGlideEngine.loadAsGifImage(itemView.getContext(), path, imageView);
                    } else {
                        // The engine receives both views for non-GIF images.
                        pictureSelectorGlideEngine.loadImage(itemView.getContext(), path, imageView, longImage);
                    }

                    mCacheView.put(position, itemView);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });

                    longImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }

                // Adds the cached or new view back to the container each time the page is shown.
                container.addView(itemView, 0);

                return itemView;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Identity works because instantiateItem returns the page view itself as the page
                // key.
                return view == object;
            }
        };

        viewPager.setAdapter(adapter);
        viewPagerIndicator.setViewPager(viewPager);
        // Set after the adapter and indicator are attached so the pager opens at the requested
        // image.
        viewPager.setCurrentItem(currentPosition);
    }
}
