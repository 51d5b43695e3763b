/*
 * Collects user actions in memory, persists them to a data file and uploads them to a server in
 * batches, with all of this work running on one dedicated HandlerThread. createInstance builds the
 * singleton once. Its constructor starts the thread, schedules a save attempt every minute and
 * queues a file load. That load starts a post attempt that reschedules itself each minute;
 * onWiFiActivated also triggers it early. addAction may be called from any thread: it only
 * enqueues and sets need_save, which the worker clears when it writes the file. stopAndWait clears
 * pending work, saves once more and quits the looper.
 */
package com.subao.gamemaster.statistics;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.subao.gamemaster.engine.net.NetManager;
import com.subao.gamemaster.engine.util.FileUtils;
import com.subao.gamemaster.engine.util.HttpUtils;
import com.subao.gamemaster.engine.util.StringUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * 管理UserAction队列，定时保存到文件并提交给服务器
 */
public class UserActionManager {

    static private final String TAG = "UserActionManager";
    private static final boolean LOG = false;
    /**
     * Count handed to takeSome for one upload; takeSome itself also caps at 500.
     */
    private static final int MAX_ACTION_COUNT_PER_POST = 200;

    /**
     * 序列化
     */
    public interface Serializer {

        /**
         * Callers pass null identity fields when writing the local file and real ones when posting
         * to the server.
         */
        byte[] serializeUserActionList(Iterable<UserAction> ua, String deviceId, String guid, String version, String channel);

        List<UserAction> unserializeUserActionList(byte[] jsonBuf);
    }

    /**
     * 代表一个用户行为
     */
    public static class UserAction {

        /**
         * 动作编号
         */
        public final int id;

        /**
         * 额外参数
         */
        public final String strParam;

        /**
         * 发生时间
         */
        public final long time;

        public final String version;

        public final String channel;

        public UserAction(int actionID, String strParam, long time, String version, String channel) {
            this.id = actionID;
            this.strParam = strParam;
            this.time = time;
            this.version = version;
            this.channel = channel;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof UserAction)) {
                return false;
            }
            UserAction another = (UserAction) obj;
            // All five fields must match; null strings equal only null.
            return (id == another.id
                    && time == another.time
                    && StringUtils.isStringEqual(strParam, another.strParam)
                    && StringUtils.isStringEqual(version, another.version)
                    && StringUtils.isStringEqual(channel, another.channel));
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(256);
            builder.append("[UserAction(")
                    .append("id=").append(id).append(',')
                    .append("param=").append(strParam).append(',')
                    .append("time=").append(time).append(',')
                    .append("version=").append(version).append(',')
                    .append("channel").append(channel).
                    append(")]");
            return builder.toString();
        }
    }

    /**
     * A batch of actions that takeSome gives a shared version and channel, with that pair stored
     * once so the upload header can carry it.
     */
    static class UserActionList implements Iterable<UserAction> {

        private final List<UserAction> list;

        public final String version;

        public final String channel;


        public UserActionList(List<UserAction> list, String version, String channel) {
            this.list = list;
            this.version = version;
            this.channel = channel;
        }

        public boolean isEmpty() {
            // A null list counts as empty.
            return list == null || list.isEmpty();
        }

        public int getCount() {
            return (list == null ? 0 : list.size());
        }

        @Override
        public Iterator<UserAction> iterator() {
            return list.iterator();
        }

        public Collection<UserAction> getList() {
            return list;
        }
    }

    /**
     * Name of the persisted queue file, resolved through FileUtils.getDataFile.
     */
    static private final String FILE_NAME = ".ua.data";

    /**
     * Message codes handled by MyHandler on the worker thread.
     */
    private static final int MSG_TRY_POST = 1;
    private static final int MSG_STOP = 2;

    private static final int MSG_SAVE_TO_FILE_IF_NEED = 3;
    private static final int MSG_LOAD_FROM_FILE = 4;
    private static final int MSG_TRY_SAVE = 5;

    /**
     * 60000 ms interval used both for the periodic MSG_TRY_SAVE and for the repeating
     * MSG_TRY_POST.
     */
    private static final long TIME_PERIOD_TRY_POST = 60 * 1000L;
    /**
     * On mobile networks uploads are at least 1800000 ms (30 minutes) apart, measured from
     * last_post_time.
     */
    private static final long TIME_PERIOD_POST_IN_3G = 30 * 60 * 1000L;

    private static UserActionManager instance;

    private final String guid;
    private final String deviceId;
    private final String version;
    private final String channel;
    private final String postURL;

    private final UserActionQueue queue = new UserActionQueue();
    private final Handler handler;
    private final Serializer serializer;

    private boolean running;
    private long last_post_time;
    /**
     * Volatile because addAction sets it on caller threads while the worker thread reads and
     * clears it.
     */
    private volatile boolean need_save;
    /**
     * Makes loadFromFile merge the file into the queue at most once.
     */
    private boolean already_loaded;

    /**
     * Started before the Handler is built because the thread only has a Looper after start.
     */
    private static HandlerThread createThreadAndStart() {
        HandlerThread t = new HandlerThread(TAG);
        t.start();
        return t;
    }

    private UserActionManager(String guid, String deviceId, String version, String channel, String postURL, Serializer serializer) {
        this.guid = guid;
        this.serializer = serializer;
        this.postURL = postURL;
        this.deviceId = deviceId;
        this.version = version;
        this.channel = channel;
        handler = new MyHandler();
        // Immediate, so on the worker the load runs before the first delayed save scheduled by
        // MyHandler's constructor.
        handler.sendEmptyMessage(MSG_LOAD_FROM_FILE);
        running = true;
    }

    public static UserActionManager getInstance() {
        // Throws NullPointerException with this text if createInstance has not run yet.
        return Objects.requireNonNull(instance, "Must invoke createInstance() before.");
    }

    public static void createInstance(String guid, String deviceId, String version, String channel, String postURL, Serializer serializer) {
        // A second call throws, so there is one worker thread and one writer of the data file.
        if (instance != null) {
            throw new RuntimeException("Instance of UserActionManager already created");
        }
        instance = new UserActionManager(guid, deviceId, version, channel, postURL, serializer);
    }

    public void onWiFiActivated() {
        // Removing first keeps a single self-rescheduling post cycle; otherwise each Wi-Fi
        // activation would start another one.
        handler.removeMessages(MSG_TRY_POST);
        handler.sendEmptyMessage(MSG_TRY_POST);
    }

    public void postSaveRequest() {
        // Runs on the worker thread and does nothing if need_save is clear.
        handler.sendEmptyMessage(MSG_SAVE_TO_FILE_IF_NEED);
    }

    public static void stopAndWait(int timeoutMS) {
        if (instance == null) {
            return;
        }
        if (!instance.running) {
            return;
        }

        // Drops every pending message, including the delayed save and post cycles, so MSG_STOP is
        // the next one handled.
        instance.handler.removeCallbacksAndMessages(null);
        instance.handler.sendEmptyMessage(MSG_STOP);
        try {
            Thread thread = instance.handler.getLooper().getThread();
            if (thread != null) {
                // Waits up to timeoutMS for the worker to end after MSG_STOP quits its looper; a
                // timeout of 0 waits with no limit.
                thread.join(timeoutMS);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    private void loadFromFile() {
        if (already_loaded) {
            return;
        }
        already_loaded = true;

        // A null result means there is nothing to merge, but the post cycle is still started
        // below.
        byte[] content = FileUtils.read(FileUtils.getDataFile(FILE_NAME));
        if (content != null) {
            try {
                List<UserAction> list = serializer.unserializeUserActionList(content);
                if (list != null && !list.isEmpty()) {
                    // Persisted actions are appended behind any already queued by addAction, so
                    // they upload after them.
                    this.queue.addAll(list);
                    Thread.sleep(100L);
                }
            } catch (Exception e) {
                // Parse failures are printed and ignored; the post cycle starts regardless.
                e.printStackTrace();
            }
        }

        // Starts the once-a-minute MSG_TRY_POST cycle.
        handler.sendEmptyMessage(MSG_TRY_POST);
    }

    private void saveToFileIfNeed() {
        if (!need_save) {
            return;
        }
        if (!already_loaded) {
            // The file is loaded before saving, because the write below replaces the file with the
            // queue's content and would lose entries not yet merged.
            loadFromFile();
        }
        if (!already_loaded) {
            return;
        }

        try {
            // need_save is cleared before serializing so actions added meanwhile mark it again; a
            // failed write sets it back so it is retried on the next save.
            need_save = false;
            // With a null deviceId, UserActionSerializer writes no guid/device header and keeps
            // version and channel in each action.
            byte[] content = serializer.serializeUserActionList(queue, null, null, null, null);
            if (!FileUtils.write(FileUtils.getDataFile(FILE_NAME), content)) {
                need_save = true;
            }
        } catch (Exception e) {
            need_save = true;
            e.printStackTrace();
        }
    }

    public void addAction(UserActionId actionID) {
        addAction(actionID, null);
    }

    public void addAction(UserActionId actionID, String strParam) {
        // The time is in milliseconds; version and channel come from createInstance.
        UserAction action = new UserAction(actionID.id, strParam, System.currentTimeMillis(), this.version, this.channel);
        queue.offer(action);
        // Only marks the queue dirty; the file is written later on the worker thread.
        this.need_save = true;
    }

    private void addActionList(Collection<UserAction> uaList) {
        // Returns a failed batch to the tail, behind any actions queued meanwhile.
        queue.addAll(uaList);
        this.need_save = true;
    }

    private void postToServer() {
        if (queue.isEmpty()) {
            return;
        }

        NetManager.Status s = NetManager.getStatusThreadSafed();
        if (!s.isConnected) {
            return;
        }
        long now = System.currentTimeMillis();
        // Mobile data is rate-limited, e.g. a post at minute 0 blocks mobile posts until minute
        // 30. Wi-Fi has no limit, and any other connected type is skipped.
        if (s.isMobile) {
            if (now - last_post_time < TIME_PERIOD_POST_IN_3G) {
                return;
            }
        } else {
            if (!s.isWiFi) {
                return;
            }
        }

        while (!queue.isEmpty()) {
            // Each round takes up to 200 actions sharing one version and channel, so a mixed queue
            // goes out in several posts.
            UserActionList list = queue.takeSome(MAX_ACTION_COUNT_PER_POST);
            if (list == null || list.isEmpty()) {
                break;
            }
            // The queue changed, so the file must be rewritten, either without the sent actions or
            // with the failed batch put back.
            this.need_save = true;
            if (doPost(list)) {
                // Records the time this call started, not when the post finished.
                this.last_post_time = now;
            } else {
                // On failure the batch is requeued and the loop stops; the retry comes with the
                // next MSG_TRY_POST a minute later.
                this.addActionList(list.getList());
                break;
            }
        }

        // Persists the queue after uploading, so the file matches what is still pending.
        saveToFileIfNeed();
    }

    /**
     * 把 UA 提交给服务器
     *
     * @return 提交成功，返回 true; 提交失败，返回 false
     */
    private boolean doPost(UserActionList list) {
        byte[] postData = serializer.serializeUserActionList(list, this.deviceId, this.guid, list.version, list.channel);
        boolean success;
        // An empty or null payload counts as a failed post, so the batch is requeued.
        if (postData == null || postData.length == 0) {
            return false;
        } else {
            HttpUtils.Response response = HttpUtils.executeHttpPost(
                    HttpUtils.createURL(this.guid, null, postURL, null),
                    postData);
            // Only HTTP 200 counts as success; a null response or any other code fails.
            success = response != null && response.code == 200;
        }
        if (!success) {
            Log.w(TAG, "Post user-action failed");
        }
        return success;
    }

    private class MyHandler extends Handler {

        public MyHandler() {
            // Uses the looper of a freshly started HandlerThread, so every message runs on that
            // worker; the first periodic save comes one minute later.
            super(createThreadAndStart().getLooper());
            this.sendEmptyMessageDelayed(MSG_TRY_SAVE, TIME_PERIOD_TRY_POST);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_FROM_FILE:
                    loadFromFile();
                    break;
                case MSG_SAVE_TO_FILE_IF_NEED:
                    saveToFileIfNeed();
                    break;
                case MSG_TRY_SAVE:
                    saveToFileIfNeed();
                    // Reschedules itself, making the save periodic.
                    this.sendEmptyMessageDelayed(MSG_TRY_SAVE, TIME_PERIOD_TRY_POST);
                    break;
                case MSG_TRY_POST:
                    postToServer();
                    this.sendEmptyMessageDelayed(MSG_TRY_POST, TIME_PERIOD_TRY_POST);
                    break;
                case MSG_STOP:
                    // Forces a write on stop even if nothing was marked dirty.
                    need_save = true;
                    saveToFileIfNeed();
                    // Ending the loop lets the thread finish, which is what stopAndWait's join
                    // waits for.
                    getLooper().quit();
                    break;
            }
        }
    }

}
