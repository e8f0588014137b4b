/*
 * Shows the members who gave likes in a seven-column grid and opens AccountDetailsActivity when a
 * member is tapped. The list arrives through updateData, which may run before or after the view
 * exists. The list is stored in likeMembers and pushed to the adapter at once only while the
 * fragment is resumed. Otherwise onCreateView or onResume delivers it. The click handler reads the
 * same likeMembers list, so the adapter's positions must index into it.
 */
package cn.calvera.love.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.R;
import cn.calvera.love.account.activity.AccountDetailsActivity;
import cn.calvera.love.account.adapter.GridSpacesItemDecoration;
import cn.calvera.love.account.adapter.PraiseAdapter;
import cn.calvera.love.data.account.LikeMember;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.utils.DisplayUtil;

import java.util.List;

/**
 * 收到赞的列表
 */
public class PraiseFragment extends Fragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    PraiseAdapter praiseAdapter;

    List<LikeMember> likeMembers;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_praise, container, false);
        ButterKnife.bind(this, view);
        praiseAdapter = new PraiseAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),7,RecyclerView.VERTICAL,false));
        if (getActivity()!=null){
            // The int cast truncates the converted spacing, so 27.5 px becomes 27. The decoration
            // is passed the same 7 as the span count.
            recyclerView.addItemDecoration(new GridSpacesItemDecoration((int)DisplayUtil.dp2px(getActivity(),10),7));
        }

        recyclerView.setAdapter(praiseAdapter);
        praiseAdapter.setClickedListener(new RecyclerViewItemClickedListener() {
            @Override
            public void onItemClicked(int position, int type, View view) {
                if(getActivity()!=null){
                    Intent intent = new Intent(getActivity(), AccountDetailsActivity.class);
                    // position indexes likeMembers directly, and the member's accountId is sent
                    // under the "accountId" extra.
                    intent.putExtra("accountId",likeMembers.get(position).accountId);
                    startActivity(intent);
                }
            }
        });
        // Hands over the list held at this point, which may be null if no data has arrived yet.
        praiseAdapter.setItemList(likeMembers);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Catches data sent while not resumed; the held list is always passed on, so
        // equal-size replacements are shown too.
        if (null != likeMembers) {
            praiseAdapter.setItemList(likeMembers);
        }
    }

    public void updateData(List<LikeMember> likeMembers){
        this.likeMembers = likeMembers;

        // The guard also covers calls made before onCreateView, when praiseAdapter does not exist
        // yet. onResume sends the stored list later.
        if (isResumed()) {
            praiseAdapter.setItemList(likeMembers);
        }
    }
}
