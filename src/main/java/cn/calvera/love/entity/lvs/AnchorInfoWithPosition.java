/*
 * Extends the SDK's AnchorInfo with one int position and an empty constructor.
 */
package cn.calvera.love.entity.lvs;

import com.tencent.liteav.lvb.liveroom.roomutil.commondef.AnchorInfo;

/**
 * 主播信息，带位置 0-6 7其他用户 8观众
 */
public class AnchorInfoWithPosition extends AnchorInfo {
    public int position;

    public AnchorInfoWithPosition() {
    }
}
