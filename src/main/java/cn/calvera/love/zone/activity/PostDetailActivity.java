/*
 * Shows one post in full. The post's ids come from the launching intent, the post is fetched
 * through the inherited zoneService, and the result fills the header views, a picture grid and a
 * tabbed pager of comment and praise lists. The praise list is filled only when the viewer owns
 * the post. Text sent from the bottom input becomes a comment on the loaded post. Two layout
 * listeners scroll the NestedScrollView by the change in height when the input or the soft
 * keyboard resizes the window. refresh reloads the post or closes with a result, and onStop posts
 * the loaded post on the EventBus.
 */
package cn.calvera.love.zone.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.R;
import cn.calvera.love.account.activity.AccountDetailsActivity;
import cn.calvera.love.account.adapter.TrendImageShowAdapter;
import cn.calvera.love.account.fragment.CommentFragment;
import cn.calvera.love.account.fragment.PraiseFragment;
import cn.calvera.love.account.listener.TrendListener;
import cn.calvera.love.base.ZoneBaseActivity;
import cn.calvera.love.data.account.CommentData;
import cn.calvera.love.data.account.ZoneData;
import cn.calvera.love.data.account.ZoneDetailResponse;
import cn.calvera.love.event.PostItemUpdatedEvent;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.AutoMeasureScrollControlledViewPager;
import cn.calvera.love.widgets.RoundBackgroundSpan;

import com.google.android.material.tabs.TabLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PostDetailActivity extends ZoneBaseActivity {
    private static final String TAG = "PostDetailActivity";

    @BindView(R.id.titleView)
    TextView titleView;

    @BindView(R.id.closeBtn)
    View closeBtn;

    /**
     * 动态所属用户id
     */
    private long postAccId;

    /**
     * 提醒accId
     */
    private long postReminderId;

    /**
     * 主题id
     */
    private long postId;

    /**
     * Boxed Long filled from getLongExtra with a default of -1, so it is never null here. getData
     * unboxes it and treats -1 as "not supplied".
     */
    private Long updateDate;

    /**
     * Value of the "type" extra, or -1 when absent. A value of 1 opens on the second page, and any
     * value other than -1 is also sent to the server as the "type" parameter.
     */
    private int type;

    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @BindView(R.id.viewPager)
    AutoMeasureScrollControlledViewPager viewPager;

    /**
     * Order matches the fragments array, so getPageTitle(position) labels the page at the same
     * index.
     */
    private String[] tabTitles = {"评论", "点赞"};

    private CommentFragment commentFragment;

    private PraiseFragment praiseFragment;

    /**
     * Holds either comment and praise, or comment alone, as decided in onCreate; the pager
     * adapter's count is this array's length.
     */
    private Fragment[] fragments;

    @BindView(R.id.avatarImageView)
    ImageView avatarImageView;

    @BindView(R.id.nameTextView)
    TextView nameTextView;

    @BindView(R.id.genderImageView)
    ImageView genderImageView;

    @BindView(R.id.ageTextView)
    TextView ageTextView;

    @BindView(R.id.operationLayout)
    View operationLayout;

    @BindView(R.id.operationImageView)
    ImageView operationImageView;

    @BindView(R.id.operationTextView)
    TextView operationTextView;

    @BindView(R.id.contentTextView)
    TextView contentTextView;

    @BindView(R.id.picRecyclerView)
    RecyclerView picRecyclerView;

    @BindView(R.id.addressLayout)
    View addressLayout;

    @BindView(R.id.addressTextView)
    TextView addressTextView;

    @BindView(R.id.timeTextView)
    TextView timeTextView;

    @BindView(R.id.readNumTextView)
    TextView readNumTextView;

    @BindView(R.id.praiseLayout)
    View praiseLayout;

    @BindView(R.id.commentLayout)
    View commentLayout;

    @BindView(R.id.praiseImageView)
    ImageView praiseImageView;

    @BindView(R.id.commentImageView)
    ImageView commentImageView;

    @BindView(R.id.praiseNumTextView)
    TextView praiseNumTextView;

    @BindView(R.id.commentNumTextView)
    TextView commentNumTextView;

    @BindView(R.id.moreImageView)
    ImageView moreImageView;

    private GridLayoutManager gridLayoutManager;

    private TrendImageShowAdapter adapter;

    private ZoneData zoneData;

    @BindView(R.id.chat_input_layout)
    InputLayout inputLayout;

    private View rootView;
    /**
     * Visible window height last seen by the global layout listener; 0 means no height has been
     * recorded yet.
     */
    private int rootViewVisibleHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trend_detail);
        ButterKnife.bind(this);

        DisplayUtil.setStatusBarBackground(this, -1);
        DisplayUtil.setStatusBarTheme(this, true);

        setupKeyboardVisibleListener();

        Intent intent = getIntent();
        // Defaults to -1 when absent; compared with the current account id to decide whether the
        // viewer owns the post.
        postAccId = intent.getLongExtra("postAccId", -1);
        // When supplied, this id replaces postAccId as the accountId sent with the detail request.
        postReminderId = intent.getLongExtra("postReminderId", -1);

        postId = intent.getLongExtra("postId", -1);
        updateDate = intent.getLongExtra("updateDate", -1);

        type = intent.getIntExtra("type", -1);
        boolean isShowSoftInput = getIntent().getBooleanExtra("isShowSoftInput", false);

        titleView.setText("动态详情");

        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tabAt = tabLayout.newTab();
            tabAt.setText(tabTitles[i]);
            tabLayout.addTab(tabAt);
        }

        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". After
        // recreation it reattaches a fragment found under that tag instead of calling getItem, so
        // the fields must point at the restored instances. Otherwise updateData would reach
        // fragments that are never shown.
        Fragment restoredComment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        commentFragment = restoredComment instanceof CommentFragment ? (CommentFragment) restoredComment : new CommentFragment();

        Fragment restoredPraise = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
        praiseFragment = restoredPraise instanceof PraiseFragment ? (PraiseFragment) restoredPraise : new PraiseFragment();

        // Ownership decides both the page count and the inherited isTrendSelf flag, which later
        // gates the praise list and the operation button.
        if (curAccountInfo.accountId == postAccId) {
            fragments = new Fragment[]{commentFragment, praiseFragment};
            isTrendSelf = true;
        } else {
            fragments = new Fragment[]{commentFragment};
            isTrendSelf = false;
        }

        // With this behavior only the visible page is resumed; the other page stays at most
        // started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                Log.e(TAG, "position:" + position + ";fragments num:" + fragments.length);
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });

        // Rebuilds the tab list from the adapter's getCount and getPageTitle, so a non-owner sees
        // only the comment tab.
        tabLayout.setupWithViewPager(viewPager);

        // Type 1 asks for the praise page; any other value shows comments.
        if (type == 1) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }

        // Row events from the comment list are dispatched by viewType. Code 2 stores the commenter
        // as parentAccountId before opening the input, so the next comment goes to that account.
        // Code 4 opens the comment menu. Codes 5 and 6 open the profile of the commenter or of the
        // account replied to. Other codes are ignored.
        commentFragment.setTrendListener(new TrendListener<CommentData>() {
            @Override
            public void onViewClick(View view, CommentData data, int viewType) {
                switch (viewType) {
                    case 2:
                        parentAccountId = data.accountId;
                        showCommentInputLayout(inputLayout);
                        break;
                    case 4:
                        showCommentMoreDialog(view, data);
                        break;
                    case 5:
                        Intent intent5 = new Intent(PostDetailActivity.this, AccountDetailsActivity.class);
                        intent5.putExtra("accountId", data.accountId);
                        startActivity(intent5);
                        break;
                    case 6:
                        Intent intent6 = new Intent(PostDetailActivity.this, AccountDetailsActivity.class);
                        intent6.putExtra("accountId", data.parentAccountId);
                        startActivity(intent6);
                        break;
                }
            }

            @Override
            public void onImagePreview(int position, CommentData data) {

            }
        });

        inputLayout.setInputSize(60);
        // The input is limited to text: the extra panel and audio input are turned off.
        inputLayout.disableMoreInput(true);
        inputLayout.disableAudioInput(true);
        inputLayout.setMsgNum(10000L);

        inputLayout.setMessageHandler(new InputLayout.MessageHandler() {
            @Override
            public void sendMessage(MessageInfo msg) {
                // Anything sent before the detail has loaded is dropped, since there is no post id
                // to comment on.
                if (zoneData == null) {
                    return;
                }
                // The typed text is carried in the message extra and must be a String, or the cast
                // throws.
                String content = (String) msg.getExtra();
                postComment(zoneData.id, content, 2);
                inputLayout.hideSoftInput();
            }
        });

        inputLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Compares the input layout's new height with its old one. For example, if the
                // input grows from 150px to 750px, the difference of 600 is above 55dp (165px at
                // 3x density), so the page scrolls down 600px. Smaller changes, such as the text
                // gaining a line, are ignored.
                int rawHeightDifference = bottom - top - (oldBottom - oldTop);
                if (Math.abs(rawHeightDifference) > DisplayUtil.dp2px(PostDetailActivity.this, 55)) {
                    nestedScrollView.scrollBy(0, rawHeightDifference);
                }
            }
        });

        rootView = getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Detects the soft keyboard from the visible window height. The first call only
                // records the height. If the height drops from 2000 to 1200, the difference of 800
                // exceeds 200, so the view scrolls down 800 and 1200 becomes the new baseline. A
                // later rise back to 2000 scrolls by -800. Changes of 200px or less neither scroll
                // nor move the baseline.
                Rect rect = new Rect();
                //获取root在窗体的可视区域
                rootView.getWindowVisibleDisplayFrame(rect);

                int height = rect.height();

                //首次记录可视区域高度
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = height;
                    return;
                }
                //根据可视区域高度变化了，判断键盘显示或者隐藏
                if (rootViewVisibleHeight == height) {
                    return;
                }

                //软键盘弹出
                if (rootViewVisibleHeight - height > 200) {
                    int value = rootViewVisibleHeight - height;
                    nestedScrollView.scrollBy(0, value);
                    rootViewVisibleHeight = height;
                    Log.d("KeyboardUtils", "addOnGlobalLayoutListener show: " + value);
                    return;
                }

                //软键盘缩起
                if (height - rootViewVisibleHeight > 200) {
                    nestedScrollView.scrollBy(0, rootViewVisibleHeight - height);
                    Log.d("KeyboardUtils", "addOnGlobalLayoutListener hide: " + (rootViewVisibleHeight - height));
                    rootViewVisibleHeight = height;
                }
            }
        });

        adapter = new TrendImageShowAdapter();
        // Starts with three columns; updateView switches between two and three once the post's
        // media is known.
        gridLayoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        picRecyclerView.setLayoutManager(gridLayoutManager);
        picRecyclerView.setAdapter(adapter);

        // The first load uses visitType 1; reloads from refresh use 2.
        getData(1);

        if (isShowSoftInput) {
            inputLayout.showSoftInput();
        }
    }

    /**
     * The parameter is the visitType and shadows the field of the same name, so the field is read
     * through this.type.
     */
    private void getData(int type) {
        showLoading();

        Map<String, Object> params = new HashMap<>();
        params.put("zoneId", postId);
        params.put("visitType", type);
        if (this.type != -1) {
            params.put("type", this.type);
        }
        if (updateDate != -1) {
            params.put("updateDate", updateDate);
        }

        // When a reminder id was supplied it is sent as accountId instead of the post owner's id.
        if (postReminderId == -1) {
            params.put("accountId", postAccId);
        } else {
            params.put("accountId", postReminderId);
        }

        // The request runs on a new thread, and its result is handled on the main thread, where
        // views may be touched.
        zoneService.zoneDetail(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ZoneDetailResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(ZoneDetailResponse response) {
                        hideLoading();
                        // A missing body or missing post shows a toast and closes the screen. No
                        // view is updated in that case.
                        if (response.data == null || response.data.datas == null) {
                            ToastUtil.showToast(PostDetailActivity.this, "该动态不存在");
                            finish();
                            return;
                        }
                        zoneData = response.data.datas;

                        updateView();

                        // A null comment list leaves the fragment's current list untouched.
                        if (response.data.datas.comments != null) {
                            commentFragment.updateData(response.data.datas.comments);
                        }

                        // Praise data reaches the praise fragment only for the owner, matching the
                        // pages built in onCreate.
                        if (response.data.datas.likeMembers != null && isTrendSelf) {
                            praiseFragment.updateData(response.data.datas.likeMembers);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the views keep whatever an earlier load showed, and only a
                        // toast is shown.
                        hideLoading();
                        Log.w("NetError", String.valueOf(e.getMessage()));
                        ToastUtil.showToastNetError(PostDetailActivity.this);
                    }
                });
    }

    /**
     * Needs zoneData to be non-null and is called only after a successful load. Each call
     * reassigns every listener below, so a reload replaces them rather than adding more.
     */
    private void updateView() {
        GlideUtil.loadCircleAvatarPic(this, zoneData.avatar, avatarImageView);
        nameTextView.setText(zoneData.nickname);
        // sex 1 shows icon_nan; any other value, including an unset one, shows icon_nv.
        if (zoneData.sex == 1) {
            genderImageView.setImageResource(R.mipmap.icon_nan);
        } else {
            genderImageView.setImageResource(R.mipmap.icon_nv);
        }

        ageTextView.setText(zoneData.age + "岁");

        // The owner gets no operation button. Other viewers get a green chat style when like is
        // true and a pink like style otherwise.
        if (isTrendSelf) {
            operationLayout.setVisibility(View.GONE);
        } else {
            if (zoneData.like) {
                // 聊天
                operationLayout.setBackgroundResource(R.drawable.round_rect_light_green_radius_16);
                operationImageView.setImageResource(R.mipmap.icon_chat);
                operationTextView.setText("聊天");
                operationTextView.setTextColor(getResources().getColor(R.color.trend_chat_green));
            } else {
                // 喜欢
                operationLayout.setBackgroundResource(R.drawable.round_rect_light_pink_radius_16);
                operationImageView.setImageResource(R.mipmap.icon_xihuan);
                operationTextView.setText("喜欢");
                operationTextView.setTextColor(getResources().getColor(R.color.trend_chat_pink));
            }
        }

        // Builds the text as topic title plus body. The rounded background span covers only the
        // title: a 7-character title gets a span over indexes 0 to 7, and the body follows. When
        // there is a title but no body, a single space is appended after the title.
        SpannableStringBuilder content = new SpannableStringBuilder();

        if (!StringUtil.isEmpty(zoneData.topicTitle)) {
            content.append(zoneData.topicTitle);

            RoundBackgroundSpan span = new RoundBackgroundSpan(getResources().getColor(R.color.trend_topic_blue_bg),
                    getResources().getColor(R.color.trend_topic_blue), DisplayUtil.dp2px(this, 16));

            content.setSpan(span, 0, zoneData.topicTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            content.append(StringUtil.isEmpty(zoneData.content) ? " " : zoneData.content);
        } else if (!StringUtil.isEmpty(zoneData.content)) {
            content.append(zoneData.content);
        }

        if (content.length() == 0) {
            contentTextView.setVisibility(View.GONE);
        } else {
            contentTextView.setVisibility(View.VISIBLE);
            contentTextView.setText(content);
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) picRecyclerView.getLayoutParams();

        // Picks the grid shape. With no video and either no image list or more than 2 images, the
        // grid gets 3 columns and a 40dp end margin. With a video, or with 0 to 2 images, it gets
        // 2 columns and no margin. For example, 2 images give 2 columns and 4 images give 3
        // columns.
        if (StringUtil.isEmpty(zoneData.video) && (zoneData.images == null || zoneData.images.size() > 2)) {
            gridLayoutManager.setSpanCount(3);
            params.setMarginEnd((int) DisplayUtil.dp2px(this, 40));
            picRecyclerView.setLayoutParams(params);
        } else {
            gridLayoutManager.setSpanCount(2);
            params.setMarginEnd(0);
            picRecyclerView.setLayoutParams(params);
        }
        // Sets the layout manager again after the span count and layout params change.
        picRecyclerView.setLayoutManager(gridLayoutManager);

        // A video post opens the video from any cell. Otherwise the image list is cast to
        // ArrayList, which requires the parsed list to be an ArrayList at runtime.
        adapter.setOnItemClickListener(new TrendImageShowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View sharedElement) {
                if (!StringUtil.isEmpty(zoneData.video)) {
                    previewVideo(zoneData.video);
                } else {
                    previewImages((ArrayList<String>) zoneData.images, position);
                }
            }
        });

        // For a video, the grid shows only the vframe cover, passed with the true flag. Otherwise
        // it shows the image list with false.
        if (!StringUtil.isEmpty(zoneData.video)) {
            List<String> covers = new ArrayList<>();
            covers.add(zoneData.vframe);
            adapter.setList(covers, true);
        } else {
            adapter.setList(zoneData.images, false);
        }

        // The location row is hidden when the position is empty or equals the "不显示位置" text,
        // compared without case.
        if (StringUtil.isEmpty(zoneData.position) || "不显示位置".equalsIgnoreCase(zoneData.position)) {
            addressLayout.setVisibility(View.GONE);
        } else {
            addressLayout.setVisibility(View.VISIBLE);
            addressTextView.setText(zoneData.position);
        }

        timeTextView.setText(StringUtil.commentTimeConvert(zoneData.createTime));
        readNumTextView.setText(StringUtil.formatPostViewNum(zoneData.visitNum) + "阅读");

        // Status 1 selects the second icon variant for praise and comment; any other value selects
        // the first.
        if (zoneData.likeZoneStatus == 1) {
            praiseImageView.setImageResource(R.mipmap.icon_praise2);
        } else {
            praiseImageView.setImageResource(R.mipmap.icon_praise1);
        }
        if (zoneData.commentStatus == 1) {
            commentImageView.setImageResource(R.mipmap.icon_reply2);
        } else {
            commentImageView.setImageResource(R.mipmap.icon_reply1);
        }
        praiseNumTextView.setText(StringUtil.formatPostViewNum(zoneData.likeNum));
        commentNumTextView.setText(StringUtil.formatPostViewNum(zoneData.commentNum));

        // These handlers read the zoneData field when clicked, not when created, so after a reload
        // they act on the newest post data.
        praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeZone(zoneData,  2);
            }
        });

        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentInputLayout(inputLayout);
            }
        });

        operationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountLikeOne(zoneData);
            }
        });

        moreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showZoneMoreDialog(v, zoneData);
            }
        });
    }

    /**
     * Routes through onBackPressed so that closing with the button returns the same RESULT_OK.
     */
    @OnClick(R.id.closeBtn)
    void close() {
        onBackPressed();
    }

    @Override
    public void refresh(int type) {
        // Action 8 closes the screen with RESULT_OK and writes type 8 into this activity's own
        // intent, which is returned as the result data. Every other action reloads the post with visitType 2.
        if (type != 8) {
            getData(2);
        } else {
            getIntent().putExtra("type", 8);
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK without data. This differs from refresh(8), which returns the intent
        // carrying type 8.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Posts only after a post with a positive id has loaded, so stopping before the first load
        // sends nothing.
        if (zoneData != null && zoneData.id > 0) {
            EventBus.getDefault().post(new PostItemUpdatedEvent(zoneData));
        }
    }
}
