/*
 * Gives each existing tab a plain TextView as its custom view, with the text size taken from a
 * pixel dimension resource. It styles tab 0 as selected (black, bold) and the others as unselected
 * (light color, normal weight). It then adds a listener that swaps these two styles as the
 * selection changes. The tabs must already be added to the TabLayout, and tabNames needs at least
 * tabCount entries.
 */
package cn.calvera.love.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;

import cn.calvera.love.R;

import com.google.android.material.tabs.TabLayout;

public class TabLayoutUtil {

    public static void initTabsWithSimpleText(
            Context context, int tabCount, TabLayout tabLayout, String[] tabNames, @DimenRes int fontSizeId) {

        for (int i = 0; i < tabCount; ++i) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Indexes that have no tab are skipped, so a tabCount larger than the real tab count
            // is tolerated.
            if (tab == null) {
                continue;
            }

            TextView tabTextView = new TextView(context);
            tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimensionPixelSize(fontSizeId));
            tab.setCustomView(tabTextView);
            // A new TextView has no layout params until setCustomView adds it to the tab's view,
            // so these lines must come after that call.
            tabTextView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tabTextView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            tabTextView.setText(tabNames[i]);

            // The starting style assumes tab 0 is the selected one.
            if (i == 0) {
                tabTextView.setTextColor(Color.BLACK);
                tabTextView.setTypeface(null, Typeface.BOLD);
            } else {
                tabTextView.setTextColor(
                        ContextCompat.getColor(context, R.color.fontCommonLight));
                tabTextView.setTypeface(null, Typeface.NORMAL);
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Restyles through the custom view set above; a tab with no custom view is left
                // alone.
                TextView textView = (TextView) tab.getCustomView();
                if (textView != null) {
                    textView.setTextColor(Color.BLACK);
                    textView.setTypeface(null, Typeface.BOLD);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView();
                if (textView != null) {
                    textView.setTextColor(
                            ContextCompat.getColor(context, R.color.fontCommonLight));
                    textView.setTypeface(null, Typeface.NORMAL);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
