/*
 * Tracks whether acceleration is on and reports changes to registered observers. switchAccel
 * starts or stops the VPN proxy and a run timer, and posts the new state to the main thread. Delay
 * reports are optionally scaled and then forwarded. Game connections add an estimated saving to a
 * persisted running total. Connection repair reports pass through a processor that posts start,
 * success, fail and timeout codes to a handler, which raises string events to observers. One
 * instance is kept in a static field created by newInstance, and each notification walks the list
 * returned by cloneAllObservers.
 */
package com.subao.gamemaster.engine.accel;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.subao.gamemaster.engine.net.NetManager;
import com.subao.gamemaster.engine.util.Config;
import com.subao.gamemaster.engine.util.EventObservable;
import com.subao.gamemaster.engine.util.MainHandler;
import com.subao.gamemaster.engine.util.ThreadUtils;
import com.subao.gamemaster.engine.util.WeakReferenceHandler;
import com.subao.gamemaster.statistics.UserActionId;
import com.subao.gamemaster.statistics.UserActionManager;
import com.subao.vpn.VPNManager;

import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 管理加速状态
 */
public class AccelManager extends EventObservable<AccelManager.Observer> {

    private final static String Tag = "AccelManager";

    /**
     * Set once by newInstance and returned by every later call.
     */
    private static AccelManager instance = null;

    private final Context context;
    /**
     * Last delay forwarded to observers; starting at -2 means the first report of any other value
     * is forwarded.
     */
    private long currentNetDelay = -2;

    /** 加速服务是否已开启 */
    private final AtomicBoolean accelStared = new AtomicBoolean();

    /**
     * Sums run time over every start/stop pair since the manager was created, so the value spans
     * all sessions, not only the latest one.
     */
    private final AccelTime accelTime = new AccelTime();

    private RepairTimer repairTimer;

    private final ConnectionRepairEventProcessor connectionRepairEventProcessor = new ConnectionRepairEventProcessor();

    /**
     * Seconds, per the Observer contract; seeded from Config in the constructor and written back
     * on every positive addition.
     */
    private long shortenTimeTotal;

    /**
     * -1 marks the reset state; after randomAccelAffect(false) it holds a value from
     * accelAffectBase to accelAffectBase + 15.
     */
    private int randomAccelAffect = -1;
    private int accelAffectBase = 60;
    private Random accelRandom = null;

    /**
     * 连接修复事件参数
     */
    public static class ConnectionRepairParams {

        /**
         * 应用(游戏)的id
         */
        public final int uid;
        /**
         * 执行修复的任务id
         */
        public final int taskId;
        /** 尝试修复的次数*/
        public final int count;
        /** 修复成功*/
        public final boolean success;

        public ConnectionRepairParams(int uid, int taskId, int count, boolean success) {
            this.uid = uid;
            this.taskId = taskId;
            this.count = count;
            this.success = success;
        }
    }

    public interface Observer {
        /**
         * @param delay 网络延迟
         */
        void onNetDelayChange(long delay);

        /**
         * @param onOff true表示加速开启，false表示关闭
         */
        void onAccelSwitch(boolean onOff);

        /**
         * 连接修复事件
         *
         * @param params 参数
         */
        @Deprecated
        void onConnectionRepaire(ConnectionRepairParams params);

        void onConnectionRepaire(String params);

        /**
         * 当游戏连接上加速后
         *
         * @param connectionTime      游戏连接耗时
         * @param shortenTime         缩短时间(单位: 秒)
         * @param shortenTimeTotal    总缩短时间(单位: 秒)
         */
        void onGameConnection(long connectionTime, long shortenTime, long shortenTimeTotal);

    }

    /**
     * @return true表示加速已开始，false表示未开启
     */
    public boolean isAccelStarted() {
        return accelStared.get();
    }

    /**
     * 启动或关闭加速服务
     *
     * @param start true表示开启加速服务，false表示关闭
     * @return 返回设置结果，true表示成功，false表示失败
     */
    public boolean switchAccel(final boolean start) {
        // The flag flips only if it holds the opposite state, so asking for the state already in
        // effect returns true without touching the proxy or notifying; two concurrent calls with
        // the same argument cannot both pass.
        if (!accelStared.compareAndSet(!start, start)) {
            return true;
        }
        final List<Observer> allObservers;
        final VPNManager vpnManager = VPNManager.getInstance();
        if (start) {
            if (!vpnManager.setSDKMode()) {
                // Rolling the flag back lets a later call retry the start.
                accelStared.set(false);
                return false;
            }
            if (!vpnManager.startProxy(0)) {
                accelStared.set(false);
                return false;
            }
            UserActionManager.getInstance().addAction(UserActionId.START);
            accelTime.start();
        } else {
            vpnManager.stopProxy();
            UserActionManager.getInstance().addAction(UserActionId.STOP);
            accelTime.stop();
        }
        // Observers hear of the switch on the main thread through MainHandler, while delay and
        // game connection events are delivered on the caller's thread.
        allObservers = cloneAllObservers();
        if (allObservers != null) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    for (Observer observer : allObservers) {
                        observer.onAccelSwitch(start);
                    }
                }
            });
        }
        return true;
    }

    /**
     * 构造函数
     */
    private AccelManager(Context context) {
        this.context = context;
        this.shortenTimeTotal = Config.getInstance().getShortenTimeTotal();
        this.repairTimer = new RepairTimer(this);
    }

    /**
     * 获取本对象的实例
     * 必须在Android的UI线程中调用
     *
     * @param context Context 对象
     */
    public static synchronized AccelManager newInstance(Context context) {
        // Once an instance exists it is returned without checking the thread or using the new
        // context.
        if (instance != null) {
            return instance;
        }
        if (!ThreadUtils.isInAndroidUIThread()) {
            throw new RuntimeException("AccelManager.newInstance() must be called in main thread");
        }
        return instance = new AccelManager(context);
    }

    public long getNetDelay() {
        return this.currentNetDelay;
    }

    /**
     * 获取加速时间
     *
     * @return 获取游戏加速时间
     */
    public long getAccelTimeThisTime() {
        return this.accelTime.get();
    }

    /**
     * @return 返回累计缩短时间. 单位: 秒
     */
    public long getShortenTimeTotal() {
        return shortenTimeTotal;
    }

    /**
     * @return 获取加速优化百分比
     */
    public String getAccelPercentage() {
        // Reading the field once makes the check and the formatted text use the same value, e.g.
        // 67 gives "67%" while -1 gives "---".
        int randomAccelAffect = this.randomAccelAffect;
        if (randomAccelAffect >= accelAffectBase) {
            return new StringBuilder().append(randomAccelAffect).append("%").toString();
        }
        return "---";
    }

    /**
     * @param reset 重置标记
     *              true表示重置，重置后再调用getAccelPercentage()的返回值固定为"---"
     */
    public void randomAccelAffect(boolean reset) {
        if (accelRandom == null) {
            accelRandom = new Random();
        }
        // nextInt(16) gives 0 to 15, so with a base of 60 a non-reset value lies in 60 to 75 and
        // always passes the check in getAccelPercentage.
        randomAccelAffect = reset ? -1 : (accelRandom.nextInt(16) + accelAffectBase);
    }

    /**
     * 获取修复成功次数
     *
     * @return 本次的修复成功次数
     */
    public int getConnectionRepairCountThisTime() {
        return this.connectionRepairEventProcessor.connectionRepairSucceedCount;
    }

    public void onNetDelayChange(long netDelay) {
        // While acceleration is off, the raw delay is scaled up before it is compared and stored;
        // while on, it passes through unchanged.
        if (!accelStared.get()) {
            netDelay = adjustNetDelay(netDelay);
        }
        if (currentNetDelay == netDelay) {
            return;
        }
        currentNetDelay = netDelay;
        List<Observer> allObservers = cloneAllObservers();
        if (allObservers == null) {
            return;
        }
        for (Observer observer : allObservers) {
            observer.onNetDelayChange(netDelay);
        }
    }

    /**
     * Integer arithmetic truncates, e.g. 40 becomes 100, 120 becomes 216 and 600 becomes 840;
     * negative input falls into the first branch.
     */
    private static long adjustNetDelay(long netDelay) {
        if (netDelay < 50) {
            return netDelay * 25 / 10;
        } else if (netDelay < 100) {
            return netDelay * 2;
        } else if (netDelay < 200) {
            return netDelay * 18 / 10;
        } else if (netDelay < 500) {
            return netDelay * 16 / 10;
        } else {
            return netDelay * 14 / 10;
        }
    }

    /**
     * 当游戏连接上加速后
     *
     * @param connectionTime 游戏连接耗时
     */
    public void onGameConnected(final int connectionTime) {
        int shorten = calcShortenTime(this.context, connectionTime);
        if (shorten <= 0) {
            return;
        }
        // The total is added to and persisted before observers are looked up, so the saving is
        // kept even when no observer is registered.
        this.shortenTimeTotal += shorten;
        Config.getInstance().setShortenTime(this.shortenTimeTotal);
        List<Observer> allObservers = cloneAllObservers();
        if (allObservers == null) {
            return;
        }
        final long shortenThisTime = shorten;
        for (Observer observer : allObservers) {
            observer.onGameConnection(connectionTime, shortenThisTime, shortenTimeTotal);
        }
    }

    /**
     * 按当前网络连接类型估算缩短时间
     */
    private static int calcShortenTime(Context context, int connectionTime) {
        NetManager netManager = NetManager.getInstance();
        int networkType = netManager.getCurrentConnectionType(context);
        int value;
        // Example: type 2 with Math.random() returning 0.5 gives 1500, and a connection time of
        // 300 then yields 1200; types 1 and 4 give 200 to 599 and types 2 and 3 give 1200 to 1799.
        switch (networkType) {
            case 1:
                value = 200 + (int) (Math.random() * 400);
                break;
            case 2:
            case 3:
                value = 1200 + (int) (Math.random() * 600);
                break;
            case 4:
                value = 200 + (int) (Math.random() * 400);
                break;
            default:
                value = 0;
                break;
        }
        // The connection time is subtracted from the estimate and the result is clamped at 0, so an
        // unknown connection type or a connection no faster than the estimate yields no shortening.
        return Math.max(0, value - connectionTime);
    }

    public void onConnectionRepaire(ConnectionRepairParams param) {
        Log.d(Tag, "AccelManager - Repair count: " + param.count + " success: " + param.success);
        // The processor may post handler messages that later reach observers as "start", "success"
        // or "fail".
        this.connectionRepairEventProcessor.execute(this, param);
    }

    private static final int REPAIR_EVENT_START = 1;
    private static final int REPAIR_EVENT_SUCCESS = 2;
    private static final int REPAIR_EVENT_FAIL = 3;
    private static final int REPAIR_EVENT_TIMEOUT = 4;

    /**
     * In seconds; postRepairEvent multiplies by 1000, so the timeout message fires 45000 ms after
     * a count-0 report.
     */
    private static final int REPAIR_TIMEOUT = 45;

    /**
     * Receives the REPAIR_EVENT codes posted by postRepairEvent and turns them into observer
     * events; the manager is passed in through its WeakReferenceHandler base.
     */
    private static class RepairTimer extends WeakReferenceHandler<AccelManager> {

        private final String STATE_START = "start";
        private final String STATE_SUCCESS = "success";
        private final String STATE_FAIL = "fail";

        public RepairTimer(AccelManager self) {
            super(self);
        }

        @Override
        protected void handleMessage(AccelManager managerSelf, Message msg) {
            switch (msg.what) {
                case REPAIR_EVENT_START: {
                    managerSelf.raiseConnectionRepairEvent(STATE_START);
                    break;
                }
                case REPAIR_EVENT_SUCCESS: {
                    managerSelf.raiseConnectionRepairEvent(STATE_SUCCESS);
                    // Dropping every pending message removes the timeout posted with the start
                    // event, so a success is not followed by a late fail.
                    removeCallbacksAndMessages(null);
                    break;
                }
                case REPAIR_EVENT_FAIL:
                case REPAIR_EVENT_TIMEOUT: {
                    managerSelf.raiseConnectionRepairEvent(STATE_FAIL);
                    removeCallbacksAndMessages(null);
                    // Clearing the tracked uid and task lets the next repair sequence through; on
                    // success, execute has already cleared them.
                    managerSelf.connectionRepairEventProcessor.reset();
                    break;
                }
            }
        }
    }

    private void postRepairEvent(int what, long delay) {
        RepairTimer timer = this.repairTimer;
        if (timer == null) {
            return;
        }
        // A delay of zero or less sends the code at once.
        if (delay > 0) {
            timer.sendEmptyMessageDelayed(what, delay * 1000);
        } else {
            timer.sendEmptyMessage(what);
        }
    }

    private void raiseConnectionRepairEvent(String state) {
        List<Observer> allObservers = cloneAllObservers();
        if (allObservers == null) {
            return;
        }
        for (Observer observer : allObservers) {
            observer.onConnectionRepaire(state);
        }
    }

    /**
     * 加速时长计时器
     */
    private static class AccelTime {

        /** 加速是否已开启 */
        private boolean started;
        /** 本次加速的起始时间 */
        private long startTime;
        /** 当前存量加速时间 */
        private long amountTime;

        /**
         * 开始计时
         */
        public synchronized void start() {
            // A repeated start keeps the first start time, so time is not lost or counted twice.
            if (!started) {
                startTime = now();
                started = true;
            }
        }

        /**
         * 停止计时
         */
        public synchronized void stop() {
            if (started) {
                // elapsedRealtime is in milliseconds and keeps counting through device sleep.
                amountTime += now() - startTime;
                started = false;
            }
        }

        /**
         * @return 返回存量时间 + 当前本次的加速时间
         */
        public synchronized long get() {
            if (started) {
                return amountTime + (now() - startTime);
            }
            return amountTime;
        }

        private static long now() {
            return SystemClock.elapsedRealtime();
        }
    }

    /**
     * 连接修复事件处理
     */
    private static class ConnectionRepairEventProcessor {

        /**
         * A uid of -1 means no unfinished repair sequence is being tracked.
         */
        private int currentUid = -1;
        private int currentTaskId = -1;
        /**
         * reset() leaves this untouched, so it counts successes for the manager's whole lifetime.
         */
        private int connectionRepairSucceedCount = 0;

        void reset() {
            this.currentUid = this.currentTaskId = -1;
        }

        /**
         * 处理连接修复事件
         *
         * @param manager AccelManager对象, 用来投送特定消息
         * @param param   修复的事件
         */
        void execute(AccelManager manager, ConnectionRepairParams param) {

            // The start and timeout messages are posted before the uid and task filter below runs.
            if (param.count == 0) {
                // 起始事件
                manager.postRepairEvent(REPAIR_EVENT_START, 0);
                manager.postRepairEvent(REPAIR_EVENT_TIMEOUT, REPAIR_TIMEOUT);
            }


            // While a sequence is tracked, reports for any other uid or task are ignored until it
            // ends or times out.
            if (this.currentUid >= 0 &&
                    (param.uid != this.currentUid || param.taskId != this.currentTaskId)) {
                return; // 与正在处理的事件不匹配，丢弃
            }

            // Example: uid 7 task 3 failing with count 0 is tracked and returns; a later report
            // for the same pair with count 5 and no success falls through and posts a fail.
            if (!param.success && param.count < 5) {
                this.currentUid = param.uid;
                this.currentTaskId = param.taskId;
                return;
            }

            // Clearing before posting means any uid and task is accepted after a success or final
            // failure.
            this.currentUid = -1;
            this.currentTaskId = -1;

            if (param.success) {
                manager.postRepairEvent(REPAIR_EVENT_SUCCESS, 0);
                ++this.connectionRepairSucceedCount;
            } else {
                manager.postRepairEvent(REPAIR_EVENT_FAIL, 0);
            }

        }
    }

}
