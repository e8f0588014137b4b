/*
 * Holds the state of a stream-pull task for a host room and turns it into a key-value map for
 * syncing.
 */
package cn.calvera.love.entity;

import cn.calvera.love.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 状态信息
 */
public class SyncStatusInfo {
    public String sequenceId;//加速拉流任务ID
    public String roomId;//主播房间号
    public String status;//状态
    public int syncType;
    public String acceleratedUrl;//加速拉流地址

    public SyncStatusInfo(){}

    public SyncStatusInfo(int syncType, String sequenceId, String roomId, String status){
        this.syncType = syncType;
        this.sequenceId = sequenceId;
        this.roomId = roomId;
        this.status = status;
    }

    /**
     * Builds an active-room record with sync type 1 and status "ROOM_ACTIVE" preset.
     */
    public SyncStatusInfo(String sequenceId, String roomId, String acceleratedUrl) {
        this.syncType = 1;
        this.status = "ROOM_ACTIVE";
        this.sequenceId = sequenceId;
        this.roomId = roomId;
        this.acceleratedUrl = acceleratedUrl;
    }

    /**
     * Builds a new HashMap on every call holding sequenceId, roomId and status; syncType is not
     * included.
     */
    public Map<String, Object> toMapForSync(){
        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("sequenceId", sequenceId);
        infoMap.put("roomId", roomId);
        infoMap.put("status", status);
        // The key is left out entirely when StringUtil.isEmpty reports the URL as empty, while the
        // other three keys are always put, even when their values are null.
        if(!StringUtil.isEmpty(acceleratedUrl))
            infoMap.put("acceleratedUrl", acceleratedUrl);
        return infoMap;
    }
}
