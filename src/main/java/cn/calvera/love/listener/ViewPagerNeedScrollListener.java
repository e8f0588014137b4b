/*
 * Callback requesting a pager move to a position, along with that page's title.
 */
package cn.calvera.love.listener;

/**
 * ViewPager需要跳转
 */
public interface ViewPagerNeedScrollListener {
    void needScroll(int position, String title);
}
