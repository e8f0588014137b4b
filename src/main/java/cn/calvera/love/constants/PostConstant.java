package cn.calvera.love.constants;

public class PostConstant {

    /**
     * 0 表示帖子点赞
     */
    public static final int TYPE_LIKE = 0 ;
    /**
     * 表示1 评论点赞
     */
    public static final int TYPE_PRAISE = 1 ;
    /**
     * 表示 2 评论回复
     */
    public static final int TYPE_REPLAY_COMMENT = 2 ;
    /**
     * 表示 3回复评论
     */
    public static final int TYPE_REPLAY_POST = 3 ;
    /**
     *表示 4更多
     */
    public static final int TYPE_MORE = 4 ;
    /**
     *表示 5账户管理
     */
    public static final int TYPE_ACCOUNT = 5 ;
    /**
     *表示 6评论回复
     */
    public static final int TYPE_REPLAY_ACCOUNT = 6 ;
    /**
     * 表示  7item 进入动态详情
     */
    public static final int TYPE_ITEM = 7 ;
    /**
     *表示 8删除成功
     */
    public static final int TYPE_ZONE_DELETE = 8 ;
    /**
     *表示 9删除评论
     */
    public static final int TYPE_ZONE_COMMENT_DELETE = 9 ;

    /**
     * 表示 10 举报帖子
     */
    public static final int TYPE_ZONE_COMPLAINT = 10 ;

    /**
     * 表示 11 举报评论
     */
    public static final int TYPE_ZONE_COMMENT_COMPLAINT = 11 ;
    /**
     * 表示 12 更新浏览量
     */
    public static final int TYPE_ZONE_VISIT_NUM = 12 ;
    /**
     * 表示 100更换头像
     */
    public static final int TYPE_AVATAR = 100 ;
}
