package cn.calvera.love.rtc.listener;

import cn.calvera.love.rtc.entity.SpeakerVolume;

import java.util.List;

/**
 * Callbacks from the audio/video engine. User ids are long here, while the IM callbacks use String
 * user ids.
 */
public interface RtcStreamEventListener {

	/**
	 * 自己成功加入音视频房间
	 */
	void onSelfJoinRoomSuccess(String groupId, long useId);

	/**
	 * 退出音视频房间
	 */
	void onSelfLeaveRoomSuccess();

	/**
	 * 网络
	 */
	public void onNetworkQuality(long userId, int txQuality, int rxQuality);

	/**
	 * 音频分贝回调
	 *
	 * @param userVolumes 发言者及其音量
	 */
	public void onAudioVolumeIndication(List<SpeakerVolume> userVolumes);

	/**
	 * 当远端用户推流到服务器时，会收到该通知
	 */
	public void onBroadcasterJoined(long userId);

	/**
	 * 错误事件
	 *
	 * @param error   错误码
	 * @param message 错误信息描述。
	 */
	public void onError(int error, String message);

	/**
	 * 警告信息回调
	 *
	 * @param warning 警告码
	 * @param message 警告信息描述
	 */
	public void onWarning(int warning, String message);

	/**
	 * 远端用户下麦
	 *
	 * @param userId    离开音视频房间的用户ID。
	 * @param reason    离开原因
	 * @param messageId 消息ID
	 */
	public void onBroadcasterOffline(long userId, String reason, String messageId);

	/**
	 * 网络连接丢失
	 */
	public void onConnectionLost();

	/**
	 * 已经可以接收指定 userId 的远端流通知
	 *
	 * @param userId    用户ID
	 * @param streamUrl 拉流地址
	 */
	public void onRemoteStreamReady(final long userId, final String streamUrl);

	/**
	 * 角色改变
	 */
	public void onClientRoleChanged(int oldRole, int newRole);
}
