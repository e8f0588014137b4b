package cn.calvera.love.listener;

/**
 * @description: 同意添加好友回调接口
 */
public interface AgreeFriendApplyListener {
    /**
     * @param applyId  申请ID
     * @param fromUid  申请用户UID
     * @param nickname 昵称
     */
    void onAgreeAddFriend(int applyId, int fromUid, String nickname);
}
