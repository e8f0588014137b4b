/*
 * Bridges Tencent IM to the RTC IM interface for one conversation fixed at construction, where the
 * peer is a user ID for C2C or a group ID for group chat. Construction registers the object as a
 * message listener, and leaveChatRoom unregisters it before quitting the group. Group create, join
 * and quit and message sends run asynchronously, and their outcome reaches the optional
 * RtcIMCallback. Incoming batches are filtered to the same peer, and the first custom element of
 * each matching message is decoded as UTF-8 and handed to RtcIMListener.onGroupCustomMessage.
 */
package cn.calvera.love.rtc.impl;

import android.util.Log;

import cn.calvera.love.rtc.RtcIMService;
import cn.calvera.love.rtc.callback.RtcIMCallback;
import cn.calvera.love.rtc.constant.RtcChatType;
import cn.calvera.love.rtc.listener.RtcIMListener;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * <p>
 * 腾讯 IM SDK 封装 RTC IM 服务层实现
 * </p>
 */
public class TxIMServiceImpl implements RtcIMService, TIMMessageListener {

    private static final String TAG = "TxRtcIMServiceImpl";

    /**
     * User ID for C2C or group ID for group chat; used for the conversation lookup, group create,
     * join and quit, and message filtering.
     */
    private String peer;

    private TIMConversationType conversationType;

    private RtcIMListener rtcIMListener;

    /**
     * 构造函数
     *
     * @param chatType {String} 聊天类型：见 {@link  RtcChatType}
     * @param peer     {String} 对方 ID，群聊时为群组 ID
     */
    public TxIMServiceImpl(String chatType, String peer, RtcIMListener rtcIMListener) {
        this.peer = peer;
        // Any chatType other than GROUP, compared ignoring case, falls back to C2C.
        if (chatType.equalsIgnoreCase(RtcChatType.GROUP)) {
            // 群组
            conversationType = TIMConversationType.Group;
        } else {
            // 「单聊」 Single-Chat, C2C
            conversationType = TIMConversationType.C2C;
        }
        // The listener is stored before registration, so onNewMessages can forward messages as
        // soon as construction ends, until leaveChatRoom removes it.
        this.rtcIMListener = rtcIMListener;
        // Set IM user messages listener
        TIMManager.getInstance().addMessageListener(this);
    }

    /**
     * 创建群组（创建房间）
     *
     * @param imCallback {RtcIMCallback} 房间创建结果回调
     */
    public void createChatRoom(final RtcIMCallback imCallback) {
        TIMGroupManager groupManager = TIMGroupManager.getInstance();
        // A missing group manager is reported as error -1 without calling the SDK.
        if (groupManager == null) {
            if (imCallback != null) {
                imCallback.onError(-1, "cannot find IM group manager");
            }
            return;
        }
        // 群组类型: 聊天室
        TIMGroupManager.CreateGroupParam createGroupParam = new TIMGroupManager.CreateGroupParam("ChatRoom", "ChatRoom" + peer);
        // 使用 peer 作为群组 ID
        createGroupParam.setGroupId(peer);
        // The group is of type ChatRoom, named ChatRoom plus the peer and given the peer as its
        // ID, so peer 42 yields group ID 42 named ChatRoom42; the result arrives asynchronously.
        groupManager.createGroup(createGroupParam, new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "fail to create chat room: " + desc);
                if (imCallback != null) {
                    imCallback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess(String groupId) {
                Log.w(TAG, "create chat room successfully: " + groupId);
                if (imCallback != null) {
                    imCallback.onSuccess();
                }
            }
        });
    }

    @Override
    public void joinChatGroup(final RtcIMCallback imCallback) {
        TIMGroupManager groupManager = TIMGroupManager.getInstance();
        if (groupManager == null) {
            if (imCallback != null) {
                imCallback.onError(-1, "cannot find IM group manager");
            }
            return;
        }
        // The join request carries a fixed reason text; the outcome is reported only through the
        // SDK callback.
        groupManager.applyJoinGroup(peer, "not care", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "fail to join chat room: " + desc + ", code=" + code);
                // Code 10013 is treated as success, so rejoining a group this user already belongs
                // to still reaches onSuccess.
                if (code == 10013) {
                    Log.w(TAG, "already group member");
                    if (imCallback != null) {
                        imCallback.onSuccess();
                    }
                } else {
                    if (imCallback != null) {
                        imCallback.onError(code, desc);
                    }
                }
            }

            @Override
            public void onSuccess() {
                Log.w(TAG, "success to join chat room");
                if (imCallback != null) {
                    imCallback.onSuccess();
                }
            }
        });
    }

    @Override
    public void sendCustomMessage(String content, final RtcIMCallback imCallback) {
        // When no conversation is returned, the method ends without calling the callback.
        TIMConversation conversation = TIMManager.getInstance().getConversation(conversationType, peer);
        if (conversation != null) {
            // 自定义消息
            TIMCustomElem tim = new TIMCustomElem();
            // content must be non-null; it is sent as UTF-8 bytes, matching the decoding in
            // onNewMessages.
            tim.setData(content.getBytes(StandardCharsets.UTF_8));
            TIMMessage timMessage = new TIMMessage();
            // A non-zero addElement result aborts the send and reports error -1.
            if (timMessage.addElement(tim) != 0) {
                Log.w(TAG, "fail to add message element");
                if (imCallback != null) {
                    imCallback.onError(-1, "发送消息失败");
                }
                return;
            }
            conversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    Log.w(TAG, "fail to send message: " + desc);
                    if (imCallback != null) {
                        imCallback.onError(code, desc);
                    }
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    if (imCallback != null) {
                        imCallback.onSuccess();
                    }
                }
            });
        }
    }

    @Override
    public void leaveChatRoom(final RtcIMCallback imCallback) {
        // remove IM user messages listener
        TIMManager.getInstance().removeMessageListener(this);
        // The message listener is already removed before this check, so incoming messages stop
        // even when the manager is missing and the quit never runs.
        TIMGroupManager groupManager = TIMGroupManager.getInstance();
        if (groupManager == null) {
            if (imCallback != null) {
                imCallback.onError(-1, "cannot find IM group manager");
            }
            return;
        }
        // 退群
        groupManager.quitGroup(peer, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // Failures are logged only when a callback is present.
                if (imCallback != null) {
                    Log.w(TAG, "fail to leave chat room: " + desc);
                    imCallback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if (imCallback != null) {
                    imCallback.onSuccess();
                }
            }
        });
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> messages) {
        // A null batch is ignored; returning false here and at the end leaves the messages to any
        // other registered listeners.
        if (messages == null) {
            return false;
        }
        // continue skips only a message from another peer or with no peer; the rest of the batch
        // is still handled.
        for (TIMMessage message : messages) {
            if (message.getConversation().getPeer() == null) {
                continue;
            }
            // 过滤非当前 peer 的消息
            if (!message.getConversation().getPeer().equalsIgnoreCase(peer)) {
                continue;
            }
            // Only the first custom element of a message is used: an empty or null payload ends
            // the scan of that message without a callback, and non-custom elements are passed
            // over.
            for (int i = 0; i < message.getElementCount(); i++) {
                TIMElem timElem = message.getElement(i);
                // 只处理第一个自定义消息元素
                if (timElem.getType() == TIMElemType.Custom) {
                    TIMCustomElem customElem = (TIMCustomElem) timElem;
                    byte[] data = customElem.getData();
                    if (data == null || data.length == 0) {
                        break;
                    }
                    String orderContent = new String(data, StandardCharsets.UTF_8);
                    // The stored peer is reported as the group ID even for C2C conversations,
                    // along with the sender's ID and the decoded text.
                    this.rtcIMListener.onGroupCustomMessage(peer, message.getSender(), orderContent);
                    break;
                }
            }
        }
        return false;
    }
}
