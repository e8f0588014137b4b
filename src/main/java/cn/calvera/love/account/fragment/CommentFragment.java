/*
 * Shows a list of comments handed in by the host through updateData, and forwards each item click,
 * with the clicked comment, to a TrendListener. The host may call updateData before the view
 * exists or while the fragment is paused. The list is therefore kept in commentList and applied to
 * the adapter in onCreateView, in onResume, or at once when the fragment is resumed.
 */
package cn.calvera.love.account.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.R;
import cn.calvera.love.account.adapter.CommentAdapter;
import cn.calvera.love.account.adapter.SpacesItemDecoration;
import cn.calvera.love.account.listener.TrendListener;
import cn.calvera.love.data.account.AccountInfoResponse;
import cn.calvera.love.data.account.CommentData;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.utils.DisplayUtil;

import java.util.List;

public class CommentFragment extends Fragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    CommentAdapter commentAdapter;
    AccountInfoResponse.Account account;
    TrendListener trendListener;

    /**
     * The last list given to updateData, null until then. Click handling indexes this list
     * directly, not the adapter's copy.
     */
    List<CommentData> commentList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_comment, container, false);
        ButterKnife.bind(this, view);

        commentAdapter = new CommentAdapter();
        commentAdapter.setClickedListener(new RecyclerViewItemClickedListener() {
            @Override
            public void onItemClicked(int position, int category, View childView) {
                // Indexes commentList by adapter position, which assumes the adapter was last
                // given this same list.
                CommentData commentData = commentList.get(position);

                if (trendListener != null) {
                    trendListener.onViewClick(childView, commentData, category);
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpacesItemDecoration((int) DisplayUtil.dp2px(getActivity(), 10), false, false));
        recyclerView.setAdapter(commentAdapter);
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the RecyclerView does not pass its scrolls to a
        // nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);

        // Hands the adapter null when no data has arrived yet.
        commentAdapter.setItemList(commentList);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Catches up with a list that arrived while the fragment was not resumed. The held list is
        // always re-applied, so a different list of the same size is shown too.
        if (commentList != null)
            commentAdapter.setItemList(commentList);

    }

    public void setTrendListener(TrendListener trendListener) {
        this.trendListener = trendListener;
    }

    /**
     * When the fragment is not resumed, the list is only stored, and onResume applies it later.
     */
    public void updateData(List<CommentData> commentList) {
        this.commentList = commentList;
        if (isResumed())
            commentAdapter.setItemList(commentList);
    }
}
