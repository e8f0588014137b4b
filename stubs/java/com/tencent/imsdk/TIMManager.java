// Stand-in for the Tencent IM service (com.tencent.imsdk): keeps the signed-in user's conversations and hands sent
// messages to the listeners; custom messages the app's server sends through the service, the seed's earlier chats and
// the messages users sent (pictures and voice as such) are read from the backend stand-in (standin/im), with the ones
// revoked or deleted for the user there taken out again, and
// each message sent here is reported to it (im/callback) as the service's after-send callback.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private TIMUserConfig userConfig;
    private volatile String loginUser;
    private final Set<String> delivered = ConcurrentHashMap.newKeySet();
    private Thread delivery;

    public static TIMManager getInstance() {
        return instance;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * The same conversation object for the same type and peer, so its messages stay together.
     */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        startDelivery();
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    /**
     * The config is only stored and nothing here reads it, so no connection or group events ever
     * reach the app, unlike the service, which reports them through this config.
     */
    public void setUserConfig(TIMUserConfig config) {
        this.userConfig = config;
    }

    /**
     * Signs the user in (the live-room service does it with the app's IM id). Another user's
     * conversations go; the new user's are read from the server again.
     */
    public void login(String identifier) {
        // Signing in needs no user signature and answers no callback, so it cannot fail, unlike
        // the service's login, which takes a signature and a callback and fails on a bad
        // signature.
        if (!identifier.equals(loginUser)) {
            conversations.clear();
            delivered.clear();
        }
        loginUser = identifier;
    }

    /**
     * Hands a sent message to the listeners in the order they were added, until one returns true.
     */
    void onNewMessage(TIMMessage msg) {
        List<TIMMessage> msgs = new ArrayList<>();
        msgs.add(msg);
        for (TIMMessageListener listener : new ArrayList<>(messageListeners)) {
            if (listener.onNewMessages(msgs)) {
                break;
            }
        }
    }

    /**
     * Tells the message listeners that take refreshes (the chat screens) that the conversation's
     * messages changed.
     */
    void onRefresh(TIMConversation conversation) {
        for (TIMMessageListener listener : new ArrayList<>(messageListeners)) {
            // Refresh listeners are looked for among the message listeners here, whereas the
            // service takes its refresh listener from the user config.
            if (listener instanceof TIMRefreshListener) {
                ((TIMRefreshListener) listener).onRefreshConversation(Collections.singletonList(conversation));
            }
        }
    }

    /**
     * Starts, once, reading the custom messages the app's server sent through the IM service, the
     * seed's earlier chats and the messages users sent (the backend stand-in at the app's backend_base_url setting keeps them) every 200 ms, and
     * hands each one not yet handled to the main thread, which files it in its conversation (or takes it out).
     */
    private synchronized void startDelivery() {
        if (delivery != null) {
            return;
        }
        String base = serverUrl();
        // Without a backend_base_url string resource nothing is ever received, and delivery stays
        // null, so each later getConversation tries to start it again.
        if (base == null) {
            return;
        }
        // Messages arrive by reading the whole list again every 200 ms rather than being pushed
        // over the service's connection, so only the delivered set stops a message from being
        // filed twice; reportSent adds a sent message's id to that same set, so the next read does
        // not hand the user's own message back as a received one.
        delivery = new Thread(() -> {
            while (true) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(base + "standin/im").openConnection();
                    try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                        for (JsonElement e : JsonParser.parseReader(reader).getAsJsonArray()) {
                            JsonObject message = e.getAsJsonObject();
                            if (!delivered.contains(key(message))) {
                                post(() -> deliver(message));
                            }
                        }
                    }
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    Log.w("TIMManager", "cannot read the server's messages: " + e);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                        return;
                    }
                }
            }
        }, "im-standin-delivery");
        delivery.setDaemon(true);
        delivery.start();
    }

    /**
     * Reports a message sent here to the app's server as the service's after-send callback does
     * (C2C/Group.CallbackAfterSendMsg, posted to im/callback of the backend stand-in), off the main
     * thread. A message without a sender (the service would know the signed-in user) is not reported.
     */
    void reportSent(TIMConversation conversation, TIMMessage msg) {
        String base = serverUrl();
        if (base == null || msg.getSender() == null) {
            return;
        }
        boolean group = conversation.getType() == TIMConversationType.Group;
        JsonObject body = new JsonObject();
        body.addProperty("CallbackCommand", group ? "Group.CallbackAfterSendMsg" : "C2C.CallbackAfterSendMsg");
        // The server keeps the message under its key; this conversation holds it already.
        body.addProperty("MsgKey", msg.getMsgId());
        delivered.add(msg.getMsgId());
        body.addProperty("From_Account", msg.getSender());
        body.addProperty(group ? "GroupId" : "To_Account", conversation.getPeer());
        JsonArray elements = new JsonArray();
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            JsonObject element = new JsonObject();
            JsonObject content = new JsonObject();
            if (elem instanceof TIMTextElem) {
                content.addProperty("Text", ((TIMTextElem) elem).getText());
            } else if (elem instanceof TIMImageElem) {
                content.addProperty("Url", ((TIMImageElem) elem).getPath());
            } else if (elem instanceof TIMSoundElem) {
                content.addProperty("Url", ((TIMSoundElem) elem).getPath());
                content.addProperty("Second", ((TIMSoundElem) elem).getDuration());
            }
            element.addProperty("MsgType", "TIM" + elem.getType() + "Elem");
            element.add("MsgContent", content);
            elements.add(element);
        }
        body.add("MsgBody", elements);
        Thread report = new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(base + "im/callback").openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                connection.getInputStream().close();
            } catch (Exception e) {
                Log.w("TIMManager", "cannot report the message to the server: " + e);
            }
        }, "im-standin-callback");
        report.setDaemon(true);
        report.start();
    }

    private static String serverUrl() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            int id = app.getResources().getIdentifier("backend_base_url", "string", app.getPackageName());
            return id == 0 ? null : app.getString(id);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * What marks the message handled for the signed-in user: its id, and "/gone" after it once it
     * is revoked or hidden from the user (a blocked sender's message, a deleted friend's chat).
     */
    private String key(JsonObject message) {
        String user = loginUser;
        boolean gone = message.has("revoked") || user != null && message.has("hidden")
                && message.getAsJsonArray("hidden").contains(new JsonPrimitive(user));
        return message.get("id").getAsString() + (gone ? "/gone" : "");
    }

    /**
     * Marks the message handled and, the first time, files it, or takes it out when it is gone: a
     * group message in the group's conversation; a one-to-one message of the signed-in user in the
     * conversation with the other one, and other users' one-to-one messages nowhere.
     */
    private void deliver(JsonObject message) {
        String key = key(message);
        if (!delivered.add(key)) {
            return;
        }
        String from = message.get("from").getAsString();
        String to = message.get("to").getAsString();
        TIMConversation conversation = null;
        if ("Group".equals(message.get("type").getAsString())) {
            conversation = getConversation(TIMConversationType.Group, to);
        } else if (from.equals(loginUser) || to.equals(loginUser)) {
            conversation = getConversation(TIMConversationType.C2C, from.equals(loginUser) ? to : from);
        }
        if (conversation != null && key.endsWith("/gone")) {
            conversation.remove(message.get("id").getAsString());
        } else if (conversation != null) {
            conversation.receive(customMessage(from, message));
        }
    }

    /**
     * A custom message of the server, or a picture, voice or text message (with the time it was
     * sent, if known) of a user, under the id the server keeps it by.
     */
    private static TIMMessage customMessage(String from, JsonObject message) {
        TIMMessage msg = new TIMMessage();
        msg.msgId = message.get("id").getAsString();
        if (message.has("image")) {
            TIMImageElem image = new TIMImageElem();
            image.setPath(message.get("image").getAsString());
            msg.addElement(image);
        } else if (message.has("sound")) {
            TIMSoundElem sound = new TIMSoundElem();
            sound.setPath(message.get("sound").getAsString());
            sound.setDuration(message.get("second").getAsLong());
            msg.addElement(sound);
        } else if (message.has("text")) {
            TIMTextElem text = new TIMTextElem();
            text.setText(message.get("text").getAsString());
            msg.addElement(text);
        } else {
            TIMCustomElem elem = new TIMCustomElem();
            elem.setData(message.get("data").getAsString().getBytes(StandardCharsets.UTF_8));
            msg.addElement(elem);
        }
        if (message.has("time")) {
            msg.timestamp = message.get("time").getAsLong() / 1000;
        }
        msg.setSender(from);
        return msg;
    }

    /**
     * Calls complete later on the main thread, as the service's answers do.
     */
    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
