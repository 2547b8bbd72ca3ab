// Stand-in for the storage and server side of the Tencent IM SDK: every user's conversations, profiles,
// friends and settings are kept in files under one folder (system property imsdk.store.dir, default
// <java.io.tmpdir>/imsdk-store), so two users of the stand-in, in one process or in several sharing the
// folder, can chat: a message from A to B is written to A's copy and to B's copy of the conversation.
// The app uses the TIM* classes; the stand-in API server writes profiles and its accounts' messages through
// the public methods here, from outside Robolectric's sandbox (a second copy of this class in the same JVM).
package com.tencent.imsdk;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.conversation.ProgressInfo;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.ReentrantLock;

public final class LocalStore {

    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMS = 6017;
    static final int ERR_IO = 6004;
    static final int ERR_IN_PEER_BLACKLIST = 20007;
    static final int ERR_SIG_EXPIRED = 70001;

    private static final ReentrantLock LOCK = new ReentrantLock();
    private static RandomAccessFile sLockFile;
    private static FileLock sFileLock;
    private static Handler sMain;
    private static long sLastSeq;
    /** ids of messages known to be revoked, so message objects already handed out report it too */
    private static final java.util.Set<String> REVOKED = java.util.Collections.newSetFromMap(
            new java.util.concurrent.ConcurrentHashMap<String, Boolean>());

    private LocalStore() {
    }

    // ------------------------------------------------------------------ records kept on disk

    /** One message as kept in one owner's copy of a conversation. */
    static final class MsgRec implements Serializable {
        private static final long serialVersionUID = 1L;
        String id;
        long seq;
        String sender;
        long time;
        int status;
        boolean read;
        boolean delivered;
        boolean revokeNotified = true;
        ArrayList<HashMap<String, Object>> elems = new ArrayList<>();
    }

    static final class ConvRec implements Serializable {
        private static final long serialVersionUID = 1L;
        int type;
        String peer;
        ArrayList<MsgRec> msgs = new ArrayList<>();
        ArrayList<HashMap<String, Object>> draft;
        long draftTime;
    }

    static final class ProfileRec implements Serializable {
        private static final long serialVersionUID = 1L;
        String id;
        String nick;
        String faceUrl;
        String selfSignature;
        String allowType;
        String location;
        int gender;
        long birthday;
        HashMap<String, byte[]> custom = new HashMap<>();
    }

    static final class FriendsRec implements Serializable {
        private static final long serialVersionUID = 1L;
        /** friend ids in the order added */
        LinkedHashSet<String> friends = new LinkedHashSet<>();
        LinkedHashSet<String> black = new LinkedHashSet<>();
    }

    static final class SettingsRec implements Serializable {
        private static final long serialVersionUID = 1L;
        boolean pushEnabled = true;
        String c2cSound;
        String groupSound;
    }

    /** A message sent online only (not stored), waiting for its receiver's poll. */
    static final class OnlineRec implements Serializable {
        private static final long serialVersionUID = 1L;
        String from;
        MsgRec msg;
    }

    // ------------------------------------------------------------------ folder, lock, files

    static File root() {
        String dir = System.getProperty("imsdk.store.dir");
        File f = dir != null && dir.length() != 0 ? new File(dir)
                : new File(System.getProperty("java.io.tmpdir"), "imsdk-store");
        f.mkdirs();
        return f;
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the work holding this process's lock and, at the outermost level, the folder's file lock,
     * so processes sharing the folder do not overwrite each other.
     */
    static <T> T locked(Callable<T> work) {
        LOCK.lock();
        try {
            boolean outer = LOCK.getHoldCount() == 1;
            if (outer) {
                sLockFile = new RandomAccessFile(new File(root(), ".lock"), "rw");
                while (sFileLock == null) {
                    try {
                        sFileLock = sLockFile.getChannel().lock();
                    } catch (java.nio.channels.OverlappingFileLockException e) {
                        // held by the other copy of this class in this JVM (app or server side)
                        Thread.sleep(2);
                    }
                }
            }
            try {
                return work.call();
            } finally {
                if (outer) {
                    sFileLock.release();
                    sLockFile.close();
                    sFileLock = null;
                    sLockFile = null;
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            LOCK.unlock();
        }
    }

    static Object read(File f) {
        if (!f.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    static void write(File f, Object o) {
        f.getParentFile().mkdirs();
        File tmp = new File(f.getParentFile(), f.getName() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(o);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (!tmp.renameTo(f)) {
            f.delete();
            if (!tmp.renameTo(f)) {
                throw new IllegalStateException("cannot write " + f);
            }
        }
    }

    static void post(Runnable r) {
        synchronized (LocalStore.class) {
            if (sMain == null) {
                sMain = new Handler(Looper.getMainLooper());
            }
        }
        sMain.post(r);
    }

    static synchronized long nextSeq() {
        long s = System.currentTimeMillis() * 1000;
        sLastSeq = Math.max(s, sLastSeq + 1);
        return sLastSeq;
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Copies a stored file out to the path the caller asks for; callbacks run on the main thread. */
    static void copyOut(final String from, final String to, final TIMValueCallBack<ProgressInfo> progress,
                        final TIMCallBack callBack) {
        new Thread(() -> {
            File src = from == null ? null : new File(from);
            if (src == null || !src.isFile() || to == null) {
                post(() -> callBack.onError(ERR_IO, "file not found"));
                return;
            }
            try {
                copy(src, new File(to));
            } catch (IOException e) {
                post(() -> callBack.onError(ERR_IO, String.valueOf(e.getMessage())));
                return;
            }
            final long size = src.length();
            post(() -> {
                if (progress != null) {
                    progress.onSuccess(new ProgressInfo(size, size));
                }
                callBack.onSuccess();
            });
        }, "imsdk-copy").start();
    }

    static void copy(File src, File dst) throws IOException {
        File parent = dst.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    // ------------------------------------------------------------------ elements <-> records

    static HashMap<String, Object> encode(TIMElem e) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("type", e.getType().name());
        if (e instanceof TIMTextElem) {
            m.put("text", ((TIMTextElem) e).getText());
        } else if (e instanceof TIMCustomElem) {
            m.put("ext", ((TIMCustomElem) e).ext);
        } else if (e instanceof TIMLocationElem) {
            TIMLocationElem l = (TIMLocationElem) e;
            m.put("desc", l.getDesc());
            m.put("lat", l.getLatitude());
            m.put("lng", l.getLongitude());
        } else if (e instanceof TIMImageElem) {
            TIMImageElem i = (TIMImageElem) e;
            m.put("path", i.path);
            m.put("level", i.level);
            ArrayList<HashMap<String, Object>> list = new ArrayList<>();
            for (TIMImage img : i.images) {
                HashMap<String, Object> im = new HashMap<>();
                im.put("type", img.type.name());
                im.put("uuid", img.uuid);
                im.put("url", img.url);
                im.put("w", img.width);
                im.put("h", img.height);
                list.add(im);
            }
            m.put("images", list);
        } else if (e instanceof TIMSoundElem) {
            m.put("path", ((TIMSoundElem) e).path);
            m.put("uuid", ((TIMSoundElem) e).uuid);
            m.put("duration", ((TIMSoundElem) e).duration);
        } else if (e instanceof TIMVideoElem) {
            TIMVideoElem v = (TIMVideoElem) e;
            m.put("videoPath", v.videoPath);
            if (v.video != null) {
                m.put("path", v.video.path);
                m.put("uuid", v.video.uuid);
            }
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    static TIMElem decode(Map<String, Object> m) {
        TIMElemType t = TIMElemType.valueOf((String) m.get("type"));
        switch (t) {
            case Text: {
                TIMTextElem e = new TIMTextElem();
                e.setText((String) m.get("text"));
                return e;
            }
            case Custom: {
                TIMCustomElem e = new TIMCustomElem();
                e.ext = (byte[]) m.get("ext");
                return e;
            }
            case Location: {
                TIMLocationElem e = new TIMLocationElem();
                e.setDesc((String) m.get("desc"));
                e.setLatitude((Double) m.get("lat"));
                e.setLongitude((Double) m.get("lng"));
                return e;
            }
            case Image: {
                TIMImageElem e = new TIMImageElem();
                e.path = (String) m.get("path");
                e.level = (Integer) m.get("level");
                for (HashMap<String, Object> im : (List<HashMap<String, Object>>) m.get("images")) {
                    TIMImage img = new TIMImage();
                    img.type = TIMImageType.valueOf((String) im.get("type"));
                    img.uuid = (String) im.get("uuid");
                    img.url = (String) im.get("url");
                    img.width = (Long) im.get("w");
                    img.height = (Long) im.get("h");
                    e.images.add(img);
                }
                return e;
            }
            case Sound: {
                TIMSoundElem e = new TIMSoundElem();
                e.path = (String) m.get("path");
                e.uuid = (String) m.get("uuid");
                e.duration = (Long) m.get("duration");
                return e;
            }
            case Video: {
                TIMVideoElem e = new TIMVideoElem();
                e.videoPath = (String) m.get("videoPath");
                if (m.containsKey("path")) {
                    e.video = new TIMVideo();
                    e.video.path = (String) m.get("path");
                    e.video.uuid = (String) m.get("uuid");
                }
                return e;
            }
            default:
                TIMElem e = new TIMElem();
                e.type = t;
                return e;
        }
    }

    static ArrayList<HashMap<String, Object>> encodeAll(List<TIMElem> elems) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        for (TIMElem e : elems) {
            list.add(encode(e));
        }
        return list;
    }

    /** Builds the message object one owner sees for a stored record. */
    static TIMMessage toMessage(MsgRec r, String owner, TIMConversation conv) {
        TIMMessage m = new TIMMessage();
        m.msgId = r.id;
        m.seq = r.seq;
        m.sender = r.sender;
        m.time = r.time;
        m.status = TIMMessageStatus.values()[r.status];
        m.self = owner.equals(r.sender);
        m.read = r.read;
        m.owner = owner;
        m.conversation = conv;
        for (HashMap<String, Object> e : r.elems) {
            m.elems.add(decode(e));
        }
        return m;
    }

    static MsgRec toRecord(TIMMessage m) {
        MsgRec r = new MsgRec();
        r.id = m.msgId;
        r.seq = m.seq;
        r.sender = m.sender;
        r.time = m.time;
        r.status = m.status.ordinal();
        r.read = true;
        r.delivered = true;
        r.elems = encodeAll(m.elems);
        return r;
    }

    // ------------------------------------------------------------------ conversations and messages

    static File convDir(String owner) {
        return new File(root(), "msgs/" + enc(owner));
    }

    static File convFile(String owner, TIMConversationType type, String peer) {
        return new File(convDir(owner), type.ordinal() + "_" + enc(peer) + ".ser");
    }

    static ConvRec loadConv(String owner, TIMConversationType type, String peer) {
        ConvRec c = (ConvRec) read(convFile(owner, type, peer));
        if (c == null) {
            c = new ConvRec();
            c.type = type.ordinal();
            c.peer = peer;
        }
        return c;
    }

    static void saveConv(String owner, ConvRec c) {
        write(convFile(owner, TIMConversationType.values()[c.type], c.peer), c);
    }

    static int indexOf(ConvRec c, String msgId) {
        for (int i = 0; i < c.msgs.size(); i++) {
            if (c.msgs.get(i).id.equals(msgId)) {
                return i;
            }
        }
        return -1;
    }

    /** Newest first, up to count messages older than last (all when last is null). */
    static List<TIMMessage> history(final String owner, final TIMConversation conv, final int count,
                                    final TIMMessage last) {
        return locked(() -> {
            ConvRec c = loadConv(owner, conv.getType(), conv.getPeer());
            List<TIMMessage> out = new ArrayList<>();
            int start = c.msgs.size() - 1;
            if (last != null && last.msgId != null) {
                int i = indexOf(c, last.msgId);
                if (i >= 0) {
                    start = i - 1;
                } else {
                    start = -1;
                    for (int k = c.msgs.size() - 1; k >= 0; k--) {
                        if (c.msgs.get(k).seq < last.seq) {
                            start = k;
                            break;
                        }
                    }
                }
            }
            for (int i = start; i >= 0 && out.size() < count; i--) {
                out.add(toMessage(c.msgs.get(i), owner, conv));
            }
            return out;
        });
    }

    static TIMMessage lastMessage(String owner, TIMConversation conv) {
        List<TIMMessage> l = history(owner, conv, 1, null);
        return l.isEmpty() ? null : l.get(0);
    }

    static long unread(final String owner, final TIMConversation conv) {
        return locked(() -> {
            long n = 0;
            for (MsgRec r : loadConv(owner, conv.getType(), conv.getPeer()).msgs) {
                if (!r.read && !owner.equals(r.sender)) {
                    n++;
                }
            }
            return n;
        });
    }

    /** Marks incoming messages read, up to and including upTo (all when null). */
    static void markRead(final String owner, final TIMConversation conv, final TIMMessage upTo) {
        locked(() -> {
            File f = convFile(owner, conv.getType(), conv.getPeer());
            if (!f.isFile()) {
                return null;
            }
            ConvRec c = loadConv(owner, conv.getType(), conv.getPeer());
            boolean changed = false;
            for (MsgRec r : c.msgs) {
                if (upTo != null && r.seq > upTo.seq) {
                    break;
                }
                if (!r.read) {
                    r.read = true;
                    changed = true;
                }
            }
            if (changed) {
                saveConv(owner, c);
            }
            return null;
        });
    }

    /**
     * Stores a message sent by owner in owner's copy and the peer's copy. Returns 0 or an error code;
     * the message's id, time and status are updated either way.
     */
    static int send(final String owner, final TIMConversation conv, final TIMMessage msg) {
        return locked(() -> {
            msg.sender = owner;
            msg.owner = owner;
            msg.self = true;
            msg.read = true;
            msg.conversation = conv;
            msg.seq = nextSeq();
            msg.time = msg.seq / 1000000L;
            storeFiles(msg);
            String peer = conv.getPeer();
            boolean blocked = !owner.equals(peer) && loadFriends(peer).black.contains(owner);
            msg.status = blocked ? TIMMessageStatus.SendFail : TIMMessageStatus.SendSucc;

            ConvRec mine = loadConv(owner, conv.getType(), peer);
            int at = indexOf(mine, msg.msgId);
            if (at >= 0) {
                mine.msgs.remove(at);
            }
            mine.msgs.add(toRecord(msg));
            saveConv(owner, mine);
            if (blocked) {
                return ERR_IN_PEER_BLACKLIST;
            }
            if (!owner.equals(peer) && conv.getType() == TIMConversationType.C2C) {
                ConvRec theirs = loadConv(peer, conv.getType(), owner);
                MsgRec r = toRecord(msg);
                r.read = false;
                r.delivered = false;
                theirs.msgs.add(r);
                saveConv(peer, theirs);
            }
            return 0;
        });
    }

    /** Sends a message as an account of the server (one that never logs in here), as sendMessage does. */
    public static int sendAs(String from, String to, TIMMessage msg) {
        return send(from, new TIMConversation(TIMConversationType.C2C, to), msg);
    }

    /**
     * Copies the local files of picture and voice parts into the store; fills the image lists, and
     * points a voice part at its stored copy.
     */
    private static void storeFiles(TIMMessage msg) throws IOException {
        for (TIMElem e : msg.elems) {
            if (e instanceof TIMSoundElem && ((TIMSoundElem) e).uuid == null) {
                TIMSoundElem se = (TIMSoundElem) e;
                String uuid = newId();
                File dst = copyIn(se.path, uuid, "sound");
                se.uuid = uuid;
                se.path = dst.getAbsolutePath();
            }
            if (e instanceof TIMImageElem && ((TIMImageElem) e).images.isEmpty()) {
                TIMImageElem ie = (TIMImageElem) e;
                String uuid = newId();
                File dst = copyIn(ie.path, uuid, "image");
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(dst.getAbsolutePath(), o);
                for (TIMImageType t : new TIMImageType[]{TIMImageType.Original, TIMImageType.Large, TIMImageType.Thumb}) {
                    TIMImage img = new TIMImage();
                    img.type = t;
                    img.uuid = t.name() + "_" + uuid;
                    img.url = "file://" + dst.getAbsolutePath();
                    img.width = Math.max(o.outWidth, 0);
                    img.height = Math.max(o.outHeight, 0);
                    ie.images.add(img);
                }
            }
        }
    }

    /** Copies a message part's local file into the store as files/<uuid>, keeping its extension. */
    private static File copyIn(String path, String uuid, String what) throws IOException {
        File src = path == null ? null : new File(path);
        if (src == null || !src.isFile()) {
            throw new IOException(what + " not found: " + path);
        }
        String name = src.getName();
        int dot = name.lastIndexOf('.');
        File dst = new File(root(), "files/" + uuid + (dot >= 0 ? name.substring(dot) : ""));
        copy(src, dst);
        return dst;
    }

    /** Queues a message for the peer only while the peer is logged in somewhere; nothing is stored. */
    static boolean sendOnline(final String owner, final TIMConversation conv, final TIMMessage msg) {
        return locked(() -> {
            msg.sender = owner;
            msg.owner = owner;
            msg.self = true;
            msg.conversation = conv;
            msg.seq = nextSeq();
            msg.time = msg.seq / 1000000L;
            msg.status = TIMMessageStatus.SendSucc;
            String peer = conv.getPeer();
            if (!isOnline(peer) || loadFriends(peer).black.contains(owner)) {
                return false;
            }
            OnlineRec o = new OnlineRec();
            o.from = owner;
            o.msg = toRecord(msg);
            write(new File(root(), "online/" + enc(peer) + "/" + o.msg.id + ".ser"), o);
            return true;
        });
    }

    static boolean isRevoked(String msgId) {
        return REVOKED.contains(msgId);
    }

    static boolean remove(final String owner, final TIMMessage msg) {
        if (msg.conversation == null || msg.msgId == null) {
            return false;
        }
        return locked(() -> {
            ConvRec c = loadConv(owner, msg.conversation.getType(), msg.conversation.getPeer());
            int i = indexOf(c, msg.msgId);
            if (i < 0) {
                return false;
            }
            c.msgs.remove(i);
            saveConv(owner, c);
            msg.status = TIMMessageStatus.HasDeleted;
            return true;
        });
    }

    /** Marks an own sent message revoked in both copies; the peer is told on its next poll. */
    static int revoke(final String owner, final TIMMessage msg) {
        if (msg.conversation == null || !owner.equals(msg.sender)
                || msg.status != TIMMessageStatus.SendSucc) {
            return ERR_INVALID_PARAMS;
        }
        return locked(() -> {
            TIMConversation conv = msg.conversation;
            ConvRec mine = loadConv(owner, conv.getType(), conv.getPeer());
            int i = indexOf(mine, msg.msgId);
            if (i < 0) {
                return ERR_INVALID_PARAMS;
            }
            mine.msgs.get(i).status = TIMMessageStatus.HasRevoked.ordinal();
            saveConv(owner, mine);
            msg.status = TIMMessageStatus.HasRevoked;
            REVOKED.add(msg.msgId);
            File theirsFile = convFile(conv.getPeer(), conv.getType(), owner);
            if (theirsFile.isFile()) {
                ConvRec theirs = loadConv(conv.getPeer(), conv.getType(), owner);
                int j = indexOf(theirs, msg.msgId);
                if (j >= 0) {
                    MsgRec r = theirs.msgs.get(j);
                    r.status = TIMMessageStatus.HasRevoked.ordinal();
                    r.revokeNotified = false;
                    saveConv(conv.getPeer(), theirs);
                }
            }
            return 0;
        });
    }

    /** Conversations of owner that hold messages, latest activity first. */
    static List<TIMConversation> conversations(final String owner) {
        return locked(() -> {
            List<ConvRec> recs = new ArrayList<>();
            File[] files = convDir(owner).listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.getName().endsWith(".ser")) {
                        ConvRec c = (ConvRec) read(f);
                        if (c != null && !c.msgs.isEmpty()) {
                            recs.add(c);
                        }
                    }
                }
            }
            java.util.Collections.sort(recs, (a, b) -> Long.compare(
                    b.msgs.get(b.msgs.size() - 1).seq, a.msgs.get(a.msgs.size() - 1).seq));
            List<TIMConversation> out = new ArrayList<>();
            for (ConvRec c : recs) {
                out.add(new TIMConversation(TIMConversationType.values()[c.type], c.peer));
            }
            return out;
        });
    }

    /** Deletes owner's conversation with all its local messages. */
    static boolean deleteConversation(final String owner, final TIMConversationType type, final String peer) {
        return locked(() -> {
            File f = convFile(owner, type, peer);
            return f.isFile() && f.delete();
        });
    }

    static void setDraft(final String owner, final TIMConversation conv, final TIMMessageDraft draft) {
        locked(() -> {
            ConvRec c = loadConv(owner, conv.getType(), conv.getPeer());
            if (draft == null || draft.getElems().isEmpty()) {
                c.draft = null;
                c.draftTime = 0;
            } else {
                c.draft = encodeAll(draft.getElems());
                c.draftTime = System.currentTimeMillis() / 1000;
            }
            if (c.draft != null || convFile(owner, conv.getType(), conv.getPeer()).isFile()) {
                saveConv(owner, c);
            }
            return null;
        });
    }

    static TIMMessageDraft getDraft(final String owner, final TIMConversation conv) {
        return locked(() -> {
            ConvRec c = loadConv(owner, conv.getType(), conv.getPeer());
            if (c.draft == null) {
                return null;
            }
            TIMMessageDraft d = new TIMMessageDraft();
            for (HashMap<String, Object> e : c.draft) {
                d.addElem(decode(e));
            }
            return d;
        });
    }

    /**
     * Incoming messages of owner not yet handed to the app: marks them delivered and returns them,
     * oldest first. Revocations not yet reported are returned through revoked.
     */
    static List<TIMMessage> takeUndelivered(final String owner, final List<TIMMessage> revoked) {
        return locked(() -> {
            List<TIMMessage> out = new ArrayList<>();
            File[] files = convDir(owner).listFiles();
            if (files == null) {
                return out;
            }
            for (File f : files) {
                if (!f.getName().endsWith(".ser")) {
                    continue;
                }
                ConvRec c = (ConvRec) read(f);
                if (c == null) {
                    continue;
                }
                boolean changed = false;
                TIMConversation conv = new TIMConversation(TIMConversationType.values()[c.type], c.peer);
                for (MsgRec r : c.msgs) {
                    if (!r.delivered) {
                        r.delivered = true;
                        changed = true;
                        out.add(toMessage(r, owner, conv));
                    }
                    if (!r.revokeNotified) {
                        r.revokeNotified = true;
                        REVOKED.add(r.id);
                        changed = true;
                        revoked.add(toMessage(r, owner, conv));
                    }
                }
                if (changed) {
                    saveConv(owner, c);
                }
            }
            java.util.Collections.sort(out, (a, b) -> Long.compare(a.seq, b.seq));
            return out;
        });
    }

    /** Online-only messages queued for owner; they are consumed. */
    static List<TIMMessage> takeOnline(final String owner) {
        return locked(() -> {
            List<TIMMessage> out = new ArrayList<>();
            File[] files = new File(root(), "online/" + enc(owner)).listFiles();
            if (files != null) {
                for (File f : files) {
                    OnlineRec o = (OnlineRec) read(f);
                    f.delete();
                    if (o != null) {
                        out.add(toMessage(o.msg, owner, new TIMConversation(TIMConversationType.C2C, o.from)));
                    }
                }
            }
            return out;
        });
    }

    // ------------------------------------------------------------------ sessions

    static File sessionFile(String user) {
        return new File(root(), "session/" + enc(user));
    }

    static void writeSession(final String user, final String token) {
        locked(() -> {
            write(sessionFile(user), token);
            touchAlive(user);
            return null;
        });
    }

    static String readSession(final String user) {
        return locked(() -> (String) read(sessionFile(user)));
    }

    static void touchAlive(String user) {
        File f = new File(root(), "session/" + enc(user) + ".alive");
        try {
            f.getParentFile().mkdirs();
            new FileOutputStream(f).close();
            f.setLastModified(System.currentTimeMillis());
        } catch (IOException ignored) {
        }
    }

    static void clearAlive(String user) {
        new File(root(), "session/" + enc(user) + ".alive").delete();
    }

    static boolean isOnline(String user) {
        File f = new File(root(), "session/" + enc(user) + ".alive");
        return f.isFile() && System.currentTimeMillis() - f.lastModified() < 5000;
    }

    // ------------------------------------------------------------------ profiles

    static File profileFile(String id) {
        return new File(root(), "profiles/" + enc(id) + ".ser");
    }

    static TIMUserProfile profile(final String id) {
        return locked(() -> {
            ProfileRec p = (ProfileRec) read(profileFile(id));
            TIMUserProfile u = new TIMUserProfile();
            u.identifier = id;
            if (p != null) {
                u.nickName = p.nick;
                u.faceUrl = p.faceUrl;
                u.selfSignature = p.selfSignature;
                u.allowType = p.allowType;
                u.gender = p.gender;
                u.birthday = p.birthday;
                u.location = p.location;
                u.customInfo.putAll(p.custom);
            }
            return u;
        });
    }

    /** Applies profile fields by their Tag_Profile_* keys; returns 0 or an error code. */
    public static int modifyProfile(final String id, final Map<String, Object> values) {
        return locked(() -> {
            ProfileRec p = (ProfileRec) read(profileFile(id));
            if (p == null) {
                p = new ProfileRec();
                p.id = id;
            }
            for (Map.Entry<String, Object> e : values.entrySet()) {
                String key = e.getKey();
                Object v = e.getValue();
                if (key.startsWith(TIMUserProfile.TIM_PROFILE_TYPE_KEY_CUSTOM_PREFIX)) {
                    String name = key.substring(TIMUserProfile.TIM_PROFILE_TYPE_KEY_CUSTOM_PREFIX.length());
                    if (v instanceof byte[]) {
                        p.custom.put(name, (byte[]) v);
                    } else if (v != null) {
                        p.custom.put(name, String.valueOf(v).getBytes("UTF-8"));
                    } else {
                        p.custom.remove(name);
                    }
                    continue;
                }
                switch (key) {
                    case TIMUserProfile.TIM_PROFILE_TYPE_KEY_NICK:
                        p.nick = v == null ? null : String.valueOf(v);
                        break;
                    case TIMUserProfile.TIM_PROFILE_TYPE_KEY_FACEURL:
                        p.faceUrl = v == null ? null : String.valueOf(v);
                        break;
                    case TIMUserProfile.TIM_PROFILE_TYPE_KEY_SELFSIGNATURE:
                        p.selfSignature = v == null ? null : String.valueOf(v);
                        break;
                    case TIMUserProfile.TIM_PROFILE_TYPE_KEY_ALLOWTYPE:
                        p.allowType = v == null ? null : String.valueOf(v);
                        break;
                    case TIMUserProfile.TIM_PROFILE_TYPE_KEY_LOCATION:
                        p.location = v == null ? null : String.valueOf(v);
                        break;
                    case TIMUserProfile.TIM_PROFILE_TYPE_KEY_GENDER:
                        if (!(v instanceof Number)) {
                            return ERR_INVALID_PARAMS;
                        }
                        p.gender = ((Number) v).intValue();
                        break;
                    case TIMUserProfile.TIM_PROFILE_TYPE_KEY_BIRTHDAY:
                        if (!(v instanceof Number)) {
                            return ERR_INVALID_PARAMS;
                        }
                        p.birthday = ((Number) v).longValue();
                        break;
                    default:
                        return ERR_INVALID_PARAMS;
                }
            }
            write(profileFile(id), p);
            return 0;
        });
    }

    // ------------------------------------------------------------------ friends and black list

    static File friendsFile(String owner) {
        return new File(root(), "friends/" + enc(owner) + ".ser");
    }

    static FriendsRec loadFriends(String owner) {
        FriendsRec f = (FriendsRec) read(friendsFile(owner));
        return f != null ? f : new FriendsRec();
    }

    static void saveFriends(String owner, FriendsRec f) {
        write(friendsFile(owner), f);
    }

    // ------------------------------------------------------------------ settings

    static SettingsRec loadSettings(final String owner) {
        return locked(() -> {
            SettingsRec s = (SettingsRec) read(new File(root(), "settings/" + enc(owner) + ".ser"));
            return s != null ? s : new SettingsRec();
        });
    }

    static void saveSettings(final String owner, final SettingsRec s) {
        locked(() -> {
            write(new File(root(), "settings/" + enc(owner) + ".ser"), s);
            return null;
        });
    }
}
