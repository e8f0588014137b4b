// Stand-in for the Tencent IM service (com.tencent.imsdk): keeps the groups created and joined, and who is in them.
package com.tencent.imsdk;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();
    private static final AtomicLong SEQ = new AtomicLong();

    /**
     * Groups this user created or joined and has not quit. Groups made elsewhere (by the app's
     * backend) are not known here, so joining one simply adds it.
     */
    private final Set<String> joinedGroups = new HashSet<>();
    private final Set<String> createdGroups = new HashSet<>();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /**
     * Creates the group, with its creator as a member. Answers 10021 when the id is taken.
     */
    public void createGroup(final CreateGroupParam param, final TIMValueCallBack<String> callBack) {
        TIMManager.post(() -> {
            // The param's type and name are never read, so every group behaves alike, whereas the
            // service creates the group with that type and name.
            String groupId = param.groupId != null ? param.groupId : "@TGS#" + SEQ.incrementAndGet();
            if (!createdGroups.add(groupId)) {
                callBack.onError(10021, "group id has been used");
                return;
            }
            joinedGroups.add(groupId);
            callBack.onSuccess(groupId);
        });
    }

    /**
     * Joins the group. Answers 10013 when already a member.
     */
    public void applyJoinGroup(final String groupId, final String reason, final TIMCallBack callBack) {
        TIMManager.post(() -> {
            // Any id is joined at once, even one that no group has, with no approval step, unlike
            // the service.
            if (!joinedGroups.add(groupId)) {
                callBack.onError(10013, "already group member");
                return;
            }
            callBack.onSuccess();
        });
    }

    /**
     * Leaves the group. Answers 10007 when not a member.
     */
    public void quitGroup(final String groupId, final TIMCallBack callBack) {
        TIMManager.post(() -> {
            if (!joinedGroups.remove(groupId)) {
                callBack.onError(10007, "not a group member");
                return;
            }
            callBack.onSuccess();
        });
    }

    public static class CreateGroupParam {
        private final String type;
        private final String name;
        private String groupId;

        public CreateGroupParam(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
    }
}
