/*
 * Tag editing screen with two chip lists, hobbies and characters, laid out with flexbox, whose
 * checked state the user sets and saves. Loading is chained. getTags fetches the full catalogue,
 * and only on its success does getMyTags fetch the account's own tags. getMyTags gathers their ids
 * from both groups into one set, then rebuilds hobbyList and characterList through fillTags,
 * checking each catalogue tag whose id is in the set. The adapters share those lists, so whatever
 * isCheck the beans hold when 保存 is tapped is what applyTags sends. A successful save returns
 * RESULT_OK to the caller and closes the screen.
 */
package cn.calvera.love.mine.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.account.TagBean;
import cn.calvera.love.data.account.TagResponse;
import cn.calvera.love.mine.adapter.CharacterTagAdapter;
import cn.calvera.love.mine.adapter.HobbyTagAdapter;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.ClickFilter;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 我的标签: every hobby and character tag (tags) as chips, the ones of the account
 * (account/detail/tags) checked; "保存" sends the checked ids to account/detail/tags/update.
 */
public class TagActivity extends BaseActivity {

    private static final String TAG = "TagActivity";

    private AccountService accountService;

    /**
     * The adapters hold these same lists, so they are changed in place.
     */
    private List<TagBean> hobbyList = new ArrayList<>();
    private List<TagBean> characterList = new ArrayList<>();
    private HobbyTagAdapter hobbyTagAdapter;
    private CharacterTagAdapter characterTagAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);

        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        ((TextView) findViewById(R.id.titleView)).setText("我的标签");
        // The title bar's right-hand text view serves as the save action on this screen.
        TextView rightTxtView = findViewById(R.id.rightTxtView);
        rightTxtView.setVisibility(View.VISIBLE);
        rightTxtView.setText("保存");
        rightTxtView.setTextColor(getResources().getColor(R.color.text_black));
        ClickFilter.setFilter(rightTxtView);

        RecyclerView hobbyRcv = findViewById(R.id.hobbyRcv);
        // Each RecyclerView gets its own layout manager instance, because one manager cannot be
        // attached to two RecyclerViews.
        hobbyRcv.setLayoutManager(flexLayoutManager());
        // The adapter receives the list reference while it is still empty. getMyTags fills that
        // same list later.
        hobbyTagAdapter = new HobbyTagAdapter(this, hobbyList);
        hobbyRcv.setAdapter(hobbyTagAdapter);

        RecyclerView characterRcv = findViewById(R.id.characterRcv);
        characterRcv.setLayoutManager(flexLayoutManager());
        characterTagAdapter = new CharacterTagAdapter(this, characterList);
        characterRcv.setAdapter(characterTagAdapter);

        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);

        findViewById(R.id.closeBtn).setOnClickListener(v -> finish());
        rightTxtView.setOnClickListener(v -> applyTags());

        // Both chip lists stay empty until both requests have answered.
        getTags();
    }

    /**
     * Chips run left to right in rows, packed to the start of each row.
     */
    private FlexboxLayoutManager flexLayoutManager() {
        FlexboxLayoutManager lm = new FlexboxLayoutManager(this);
        lm.setFlexDirection(FlexDirection.ROW);
        lm.setJustifyContent(JustifyContent.FLEX_START);
        return lm;
    }

    /**
     * Loads all tags, then the account's own, which decide the checked chips.
     */
    private void getTags() {
        accountService.getTags(new HashMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<TagResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(TagResponse response) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        // Without the catalogue there is nothing to show. The second request is
                        // skipped and the lists stay empty.
                        if (response.resultCode != 0 || response.data == null) {
                            Log.e(TAG, "无法获取标签");
                            ToastUtil.showToastSyncServerErr(TagActivity.this, response.errorMsg);
                            return;
                        }
                        // The catalogue is passed along rather than stored, so the chips are built
                        // only once both replies are in.
                        getMyTags(response.data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net error", e);
                        ToastUtil.showToastNetError(TagActivity.this);
                    }
                });
    }

    private void getMyTags(TagResponse.Tags allTags) {
        accountService.getMyTags(new HashMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<TagResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(TagResponse response) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        // Ids from both groups share one set. fillTags tests every catalogue tag
                        // against it, whatever group the tag came from.
                        Set<Integer> myIds = new HashSet<>();
                        if (response.resultCode == 0 && response.data != null) {
                            List<TagResponse.Tag> myTags = new ArrayList<>();
                            if (response.data.爱好 != null) myTags.addAll(response.data.爱好);
                            if (response.data.性格 != null) myTags.addAll(response.data.性格);
                            for (TagResponse.Tag tag : myTags) {
                                myIds.add(tag.id);
                            }
                        } else {
                            // If the account's tags cannot be read, the catalogue is still shown
                            // below with every chip unchecked.
                            ToastUtil.showToastSyncServerErr(TagActivity.this, response.errorMsg);
                        }
                        // Worked example: catalogue hobbies with ids 3 and 5, and my ids {5, 9},
                        // give two hobby beans with only id 5 checked. Id 9 matches no hobby chip
                        // and is simply ignored here.
                        fillTags(hobbyList, allTags.爱好, myIds);
                        fillTags(characterList, allTags.性格, myIds);
                        hobbyTagAdapter.notifyDataSetChanged();
                        characterTagAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net error", e);
                        ToastUtil.showToastNetError(TagActivity.this);
                    }
                });
    }

    /**
     * Rebuilds beans from scratch, in the catalogue's order. A null group leaves the list empty.
     * Each bean is checked only when its id is in checkedIds.
     */
    private void fillTags(List<TagBean> beans, List<TagResponse.Tag> tags, Set<Integer> checkedIds) {
        beans.clear();
        if (tags == null) {
            return;
        }
        for (TagResponse.Tag tag : tags) {
            TagBean bean = new TagBean();
            bean.id = tag.id;
            bean.tag = tag.name;
            bean.isCheck = checkedIds.contains(tag.id);
            beans.add(bean);
        }
    }

    /**
     * Sends the ids of every checked chip, hobbies first, and closes on success.
     */
    private void applyTags() {
        // Nothing is read back from the views; the beans' isCheck flags are the whole selection.
        // An empty selection still sends an empty tagIds list.
        List<Integer> tagIds = new ArrayList<>();
        for (TagBean bean : hobbyList) {
            if (bean.isCheck) {
                tagIds.add(bean.id);
            }
        }
        for (TagBean bean : characterList) {
            if (bean.isCheck) {
                tagIds.add(bean.id);
            }
        }
        Map<String, Object> params = new HashMap<>();
        // The ids go into the params map as a List<Integer> under the key tagIds.
        params.put("tagIds", tagIds);
        accountService.applyTags(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        // Only a zero result returns RESULT_OK and closes the screen. A failure
                        // keeps the screen open with the current selection, so the user can save
                        // again.
                        if (response.resultCode == 0) {
                            ToastUtil.showToast(TagActivity.this, "保存成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.showToastSyncServerErr(TagActivity.this, response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net error", e);
                        ToastUtil.showToastNetError(TagActivity.this);
                    }
                });
    }
}
