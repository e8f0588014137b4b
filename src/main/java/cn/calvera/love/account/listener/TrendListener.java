/*
 * Generic callbacks for clicks on a trend item's views and for image previews.
 */
package cn.calvera.love.account.listener;

import android.view.View;

public interface TrendListener<T> {

    /**
     * 点赞、取消点赞、评论、展开全文、删除等等
     */
    void onViewClick(View view, T trend, int position);

    /**
     * 图片预览
     */
    void onImagePreview(int index, T trend);
}
