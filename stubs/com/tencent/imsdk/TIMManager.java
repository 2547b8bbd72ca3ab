// Stand-in for the Tencent IM SDK entry point com.tencent.imsdk.TIMManager: login/logout of one user per
// process over LocalStore, conversations, offline-push settings, and the TIMUserConfig / message listeners.
// While logged in, a poll (every second) hands the app the messages other users stored for it, reports
// revocations, and tells the app when the same user logs in elsewhere (force offline) or when the user sig
// expires. All callbacks run on the main thread.
package com.tencent.imsdk;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.Inflater;

public class TIMManager {
    private static final String TAG = "TIMManager";
    private static final TIMManager INSTANCE = new TIMManager();

    private TIMSdkConfig sdkConfig;
    private TIMUserConfig userConfig = new TIMUserConfig();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    private volatile String loginUser;
    private volatile String storageUser;
    private String sessionToken;
    private long sigExpireAt;
    private ScheduledExecutorService poller;

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /**
     * The context is not used and the result is always true, unlike the SDK's init, which sets up
     * with the context and can return false.
     */
    public boolean init(Context context, TIMSdkConfig config) {
        this.sdkConfig = config;
        log("init appId=" + config.getSdkAppId() + " store=" + LocalStore.root());
        return true;
    }

    public TIMSdkConfig getSdkConfig() {
        if (sdkConfig == null) {
            sdkConfig = new TIMSdkConfig(0);
        }
        return sdkConfig;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config != null ? config : new TIMUserConfig();
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** "" when nobody is logged in. */
    public String getLoginUser() {
        String u = loginUser;
        return u == null ? "" : u;
    }

    /** The user whose local data is readable: the logged-in one, or the one given to initStorage. */
    String storageUser() {
        return storageUser;
    }

    /** Opens a user's local data without logging in (reading history works, sending does not). */
    public int initStorage(String identifier, final TIMCallBack callBack) {
        if (identifier == null || identifier.length() == 0) {
            LocalStore.post(() -> callBack.onError(LocalStore.ERR_INVALID_PARAMS, "identifier is empty"));
            return LocalStore.ERR_INVALID_PARAMS;
        }
        if (loginUser == null) {
            storageUser = identifier;
        }
        LocalStore.post(callBack::onSuccess);
        return 0;
    }

    public void login(final String identifier, final String userSig, final TIMCallBack callBack) {
        if (identifier == null || identifier.length() == 0 || userSig == null || userSig.length() == 0) {
            LocalStore.post(() -> callBack.onError(LocalStore.ERR_INVALID_PARAMS, "identifier or user sig is empty"));
            return;
        }
        long expireAt = 0;
        // The sig is only checked locally here, and one that readSig cannot parse is accepted. The
        // SDK instead has its server verify the sig and rejects an invalid one.
        JSONObject sig = readSig(userSig);
        if (sig != null) {
            String sigUser = sig.optString("TLS.identifier", null);
            if (sigUser != null && !sigUser.equals(identifier)) {
                LocalStore.post(() -> callBack.onError(70013, "user sig does not match the identifier"));
                return;
            }
            if (sig.has("TLS.time") && sig.has("TLS.expire")) {
                expireAt = (sig.optLong("TLS.time") + sig.optLong("TLS.expire")) * 1000L;
                if (System.currentTimeMillis() >= expireAt) {
                    LocalStore.post(() -> callBack.onError(LocalStore.ERR_SIG_EXPIRED, "user sig expired"));
                    return;
                }
            }
        }
        final List<TIMMessage> incoming;
        final List<TIMMessage> revoked = new ArrayList<>();
        synchronized (this) {
            stopPoll();
            loginUser = identifier;
            storageUser = identifier;
            sigExpireAt = expireAt;
            sessionToken = LocalStore.newId();
            LocalStore.writeSession(identifier, sessionToken);
            incoming = LocalStore.takeUndelivered(identifier, revoked);
            // Messages, revocations, force-offline and sig expiry reach the app only through this
            // one-second poll of LocalStore, unlike the SDK, where the server pushes them over its
            // connection.
            poller = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "imsdk-poll");
                t.setDaemon(true);
                return t;
            });
            poller.scheduleWithFixedDelay(this::poll, 1, 1, TimeUnit.SECONDS);
        }
        log("login " + identifier);
        final TIMUserConfig config = userConfig;
        LocalStore.post(() -> {
            callBack.onSuccess();
            if (config.connListener != null) {
                config.connListener.onConnected();
            }
            deliver(config, incoming, revoked);
            if (config.refreshListener != null) {
                config.refreshListener.onRefresh();
                String me = loginUser;
                config.refreshListener.onRefreshConversation(
                        me == null ? new ArrayList<>() : LocalStore.conversations(me));
            }
        });
    }

    public void logout(final TIMCallBack callBack) {
        String me;
        synchronized (this) {
            me = loginUser;
            stopPoll();
            loginUser = null;
            storageUser = null;
            sessionToken = null;
        }
        if (me == null) {
            if (callBack != null) {
                LocalStore.post(() -> callBack.onError(LocalStore.ERR_NOT_LOGGED_IN, "not logged in"));
            }
            return;
        }
        LocalStore.clearAlive(me);
        log("logout " + me);
        if (callBack != null) {
            LocalStore.post(callBack::onSuccess);
        }
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        if (type == null || peer == null) {
            return null;
        }
        return new TIMConversation(type, peer);
    }

    public List<TIMConversation> getConversationList() {
        String me = storageUser;
        return me == null ? new ArrayList<>() : LocalStore.conversations(me);
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        String me = storageUser;
        return me != null && LocalStore.deleteConversation(me, type, peer);
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        String me = loginUser;
        if (me == null || settings == null) {
            return;
        }
        LocalStore.SettingsRec s = new LocalStore.SettingsRec();
        s.pushEnabled = settings.isEnabled();
        s.c2cSound = settings.getC2cMsgRemindSound() == null ? null : settings.getC2cMsgRemindSound().toString();
        s.groupSound = settings.getGroupMsgRemindSound() == null ? null : settings.getGroupMsgRemindSound().toString();
        LocalStore.saveSettings(me, s);
    }

    public void getOfflinePushSettings(final TIMValueCallBack<TIMOfflinePushSettings> callBack) {
        String me = loginUser;
        if (me == null) {
            LocalStore.post(() -> callBack.onError(LocalStore.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        LocalStore.SettingsRec s = LocalStore.loadSettings(me);
        final TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        settings.setEnabled(s.pushEnabled);
        settings.setC2cMsgRemindSound(s.c2cSound == null ? null : Uri.parse(s.c2cSound));
        settings.setGroupMsgRemindSound(s.groupSound == null ? null : Uri.parse(s.groupSound));
        LocalStore.post(() -> callBack.onSuccess(settings));
    }

    TIMUserConfig userConfig() {
        return userConfig;
    }

    // ------------------------------------------------------------------ polling

    private void stopPoll() {
        if (poller != null) {
            poller.shutdownNow();
            poller = null;
        }
    }

    private void poll() {
        try {
            final String me = loginUser;
            if (me == null) {
                return;
            }
            final TIMUserConfig config = userConfig;
            String token = LocalStore.readSession(me);
            if (token != null && !token.equals(sessionToken)) {
                dropLogin(me);
                log("force offline " + me);
                LocalStore.post(() -> {
                    if (config.userStatusListener != null) {
                        config.userStatusListener.onForceOffline();
                    }
                });
                return;
            }
            if (sigExpireAt > 0 && System.currentTimeMillis() >= sigExpireAt) {
                dropLogin(me);
                log("user sig expired " + me);
                LocalStore.post(() -> {
                    if (config.userStatusListener != null) {
                        config.userStatusListener.onUserSigExpired();
                    }
                });
                return;
            }
            LocalStore.touchAlive(me);
            final List<TIMMessage> revoked = new ArrayList<>();
            final List<TIMMessage> incoming = LocalStore.takeUndelivered(me, revoked);
            incoming.addAll(LocalStore.takeOnline(me));
            if (!incoming.isEmpty() || !revoked.isEmpty()) {
                LocalStore.post(() -> deliver(config, incoming, revoked));
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "poll failed", e);
        }
    }

    private synchronized void dropLogin(String me) {
        if (me.equals(loginUser)) {
            loginUser = null;
            sessionToken = null;
            if (poller != null) {
                poller.shutdown();
                poller = null;
            }
        }
    }

    private void deliver(TIMUserConfig config, List<TIMMessage> incoming, List<TIMMessage> revoked) {
        if (!incoming.isEmpty()) {
            for (TIMMessageListener l : messageListeners) {
                l.onNewMessages(new ArrayList<>(incoming));
            }
        }
        if (config.revokedListener != null) {
            for (TIMMessage m : revoked) {
                config.revokedListener.onMessageRevoked(m.getMessageLocator());
            }
        }
    }

    /**
     * Reads a user sig in the TLS layout (base64 of zlib-compressed JSON, with '*', '-', '_' for
     * '+', '/', '='); null for any other sig, which is then taken as it is.
     */
    private static JSONObject readSig(String userSig) {
        try {
            String b64 = userSig.replace('*', '+').replace('-', '/').replace('_', '=');
            byte[] zipped = Base64.decode(b64, Base64.DEFAULT);
            Inflater inflater = new Inflater();
            inflater.setInput(zipped);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
            inflater.end();
            return new JSONObject(new String(out.toByteArray(), "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    private void log(String msg) {
        if (sdkConfig == null || sdkConfig.isLogPrintEnabled()) {
            Log.i(TAG, msg);
        }
    }
}
