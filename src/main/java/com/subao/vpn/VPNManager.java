/*
 * Runs every native call on one looper thread: each public method wraps a VPNJni call in a
 * Runnable and adds it to callList, and run() drains that queue before each call to proxyLoop or
 * each 100 ms sleep. The send methods return at once, while the RunnableHasResult-based methods
 * block the caller until the looper runs the task and hands back its value. start(vsp) must come
 * first: it starts the thread and waits for the init task, which on success sets isProxyStart so
 * the loop switches from sleeping to proxyLoop. postStop clears isrun and interrupts the thread so
 * the loop ends, and waitFor joins it. Because tasks run only between proxyLoop returns, a
 * blocking call waits at least until the current proxyLoop returns.
 */
package com.subao.vpn;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class VPNManager extends Thread {

    public static final int LOG_DEBUG = 1;
    public static final int LOG_INFO = 2;
    public static final int LOG_WARNING = 3;
    public static final int LOG_ERROR = 4;
    public static final int LOG_FATAL = 5;

    /**
     * Created when the class loads, but the thread does not run until start(vsp) calls
     * Thread.start.
     */
    private static final VPNManager instance = new VPNManager();

    /**
     * Any thread may add to this FIFO queue, but only the looper polls it, so the native calls
     * made through this class run one at a time and in the order they were added.
     */
    private final ConcurrentLinkedQueue<Runnable> callList = new ConcurrentLinkedQueue<>();

    /**
     * Written by start and postStop on caller threads and read by the looper on each pass;
     * volatile so that a stop is seen without a lock.
     */
    private volatile boolean isrun = false;   // 循环开关
    /**
     * Set to true only on the looper in startProxy(vsp); the reset to false happens before
     * Thread.start, which makes that write visible to the new thread.
     */
    private boolean isProxyStart = false;

    /**
     * Guards setMode so only one native setMode call can be queued at a time.
     */
    private final AtomicBoolean setModeFunctionAlreadyCalled = new AtomicBoolean();


    private VPNManager() {
        super("vpn looper");
    }

    public void sendUpdateNodeList(final String nodelist) {
        callList.add(new Runnable() {
            @Override
            public void run() {
                VPNJni.setNodelist(nodelist.getBytes());
            }
        });
    }

    public void sendSetSupportUidList(final String uidlist) {
        callList.add(new Runnable() {
            @Override
            public void run() {
                VPNJni.setSupportUid(uidlist.getBytes());
            }
        });
    }

    public void sendAddSupportUid(final String uidline) {
        callList.add(new Runnable() {
            @Override
            public void run() {
                VPNJni.addSupportUid(uidline.getBytes());
            }
        });
    }

    public void sendSetJNIValue(final int key, final String value) {
        callList.add(new Runnable() {
            @Override
            public void run() {
                VPNJni.setValue(key, value);
            }
        });
    }

    public void sendSetJNIValue(final int key, final int value) {
        callList.add(new Runnable() {
            @Override
            public void run() {
                VPNJni.setIntValue(key, value);
            }
        });
    }

    public void sendSetJNIValueAndWait(final int key, final String value) {
        // 记录是否已执行，避免在 wait 之前就 notify 导致永远等待
        final boolean[] done = new boolean[1];
        final Runnable tempRunnable = new Runnable() {
            @Override
            public void run() {
                VPNJni.setValue(key, value);
                // Here this is tempRunnable itself, the same monitor the caller waits on below, so
                // notify reaches that waiter.
                synchronized (this) {
                    done[0] = true;
                    this.notify();
                }
            }
        };

        callList.add(tempRunnable);

        synchronized (tempRunnable) {
            try {
                // The loop also covers spurious wakeups, since only done[0] shows that the value
                // was actually sent.
                while (!done[0]) {
                    tempRunnable.wait();
                }
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, so the caller may return before the value is
                // set; the task stays queued and still runs later.
                e.printStackTrace();
            }
        }

    }

    public void sendClearUDPCache() {
        callList.add(new Runnable() {
            @Override
            public void run() {
                VPNJni.clearUDPCache();
            }
        });
    }

    public boolean setSDKMode() {
        return setMode(VPNJni.PROXY_MODE_SDK);
    }

    /**
     * @return true  设置成功，或者已经调用过
     */
    private boolean setMode(final int mode) {
        // A call goes on to queue the native setMode only if no earlier call succeeded or is in
        // progress. Otherwise it returns true at once.
        if (!setModeFunctionAlreadyCalled.compareAndSet(false, true)) {
            return true;
        }
        RunnableHasResult<Boolean> tempRunnable = new RunnableHasResult<Boolean>() {
            @Override
            public void run() {
                setResult(VPNJni.setMode(mode));
            }
        };
        callList.add(tempRunnable);
        boolean ret = tempRunnable.waitResult();
        if (!ret) {
            // After a failure the flag is cleared, so the next call retries instead of returning
            // true with the mode unset.
            setModeFunctionAlreadyCalled.set(false);
        }
        return ret;
    }

    public boolean startProxy(final int vpnfd) {
        RunnableHasResult<Boolean> tempRunnable = new RunnableHasResult<Boolean>() {
            @Override
            public void run() {
                setResult(VPNJni.startProxy(vpnfd));
            }
        };

        callList.add(tempRunnable);

        // Must not be called on the looper thread, for example inside a queued task, because the
        // only thread that could run the task would be the one waiting.
        return tempRunnable.waitResult();
    }

    public void stopProxy() {
        callList.add(new Runnable() {
            @Override
            public void run() {
                VPNJni.stopProxy();
            }
        });
    }

    public void sendSetFrontGameUid(final int uid) {
        callList.add(new Runnable() {
            @Override
            public void run() {
                VPNJni.setFrontGameUid(uid);
            }
        });
    }

    public void sendSetLogLevel(final int logLevel) {
        callList.add(new Runnable() {
            @Override
            public void run() {
                VPNJni.setLogLevel(logLevel);
            }
        });
    }

    public void sendSetNetworkState(final int ns) {
        callList.add(new Runnable() {
            @Override
            public void run() {
                VPNJni.setNetworkState(ns);
            }
        });
    }

    public void sendSetDebugServer(final String value) {
        callList.add(new Runnable() {
            @Override
            public void run() {
                VPNJni.setDebugServer(value);
            }
        });
    }


    public boolean isNodeAlreadyDetected(final int node) {
        RunnableHasResult<Boolean> tempRunnable = new RunnableHasResult<Boolean>() {
            @Override
            public void run() {
                setResult(VPNJni.isNodeAlreadyDetected(node));
            }
        };

        callList.add(tempRunnable);

        return tempRunnable.waitResult();
    }


    public boolean networkCheck() {
        RunnableHasResult<Boolean> tempRunnable = new RunnableHasResult<Boolean>() {
            @Override
            public void run() {
                // For example, a native result of 0 gives true, and -1 gives false.
                setResult(VPNJni.networkCheck() == 0);
            }
        };
        callList.add(tempRunnable);
        return tempRunnable.waitResult();
    }

    public int checkSocketState() {
        RunnableHasResult<Integer> tempRunnable = new RunnableHasResult<Integer>() {
            @Override
            public void run() {
                setResult(VPNJni.checkSocketState());
            }
        };
        callList.add(tempRunnable);
        return tempRunnable.waitResult();
    }

    public void sendStartGameDelayDetect() {
        callList.add(new Runnable() {
            @Override
            public void run() {
                VPNJni.setBoolValue(VPNJni.KEY_GAME_DELAY_DETECT, true);
            }
        });
    }

    public void sendStopGameDelayDetect() {
        callList.add(new Runnable() {
            @Override
            public void run() {
                VPNJni.setBoolValue(VPNJni.KEY_GAME_DELAY_DETECT, false);
            }
        });
    }


    public boolean start(final VPNStartParam vsp) {

        // A second start while the loop runs returns false and queues nothing.
        if (isrun) {
            return false;
        }

        isrun = true;
        // Keeps the loop sleeping instead of calling proxyLoop until init succeeds.
        isProxyStart = false;

        start();   // Thread 启动

        RunnableHasResult<Boolean> tempRunnable = new RunnableHasResult<Boolean>() {
            @Override
            public void run() {
                // Calls the private startProxy(VPNStartParam) overload, which runs init on the
                // looper thread, not the public startProxy(int).
                final boolean result = VPNManager.this.startProxy(vsp);
                setResult(result);
            }
        };

        callList.add(tempRunnable);//置消息

        // The result is false if init fails or if the node list is shorter than 8 characters.
        return tempRunnable.waitResult();   //等待启动
    }

    public static void postStop() {
        // The loop ends after its current pass; the interrupt cuts a 100 ms sleep short.
        instance.isrun = false;
        instance.interrupt();
    }

    public static void waitFor(long timeout) {
        try {
            // Follows Thread.join: a timeout of 0 waits with no limit, and any other value may
            // return while the thread is still running.
            instance.join(timeout);
        } catch (InterruptedException ignored) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    public static VPNManager getInstance() {
        return instance;
    }

    private boolean startProxy(VPNStartParam vsp) {
        if (vsp.getNodelist().length() < 8) {
            //没有获取节点列表，不允许启动加速服务
            return false;
        }
        String imsi = vsp.getImsi();
        String nodelist = vsp.getNodelist();
        final String hookModule = vsp.hookModule;
        int proxyPort = vsp.getProxyPort();
        int dns_port = vsp.getHttpPort();
        int netState = vsp.getNetState();
        int log_level = vsp.getLogLevel();
        boolean status = VPNJni.init(proxyPort, dns_port, imsi.getBytes(), nodelist.getBytes(),
                log_level, netState, hookModule == null ? "".getBytes() : hookModule.getBytes());
        if (status) {
            // These settings are sent only after init succeeds; setValue turns null or empty
            // strings into zero bytes.
            VPNJni.setValue(VPNJni.KEY_DATA_FILE_DIRECTORY, vsp.getDataPath());
            VPNJni.setValue(VPNJni.KEY_VERSION_APP, vsp.getVersion());
            VPNJni.setValue(VPNJni.KEY_CHANNEL, vsp.getChannel());
            VPNJni.setIntValue(VPNJni.KEY_ANDROID_VERSION, vsp.getAndroidVersion());
            // When UDP is not supported, nothing is sent for this key.
            if (vsp.isSupportUdp()) {
                VPNJni.setBoolValue(VPNJni.KEY_SUPPORT_UDP, true);
            }

            isProxyStart = true;
        }
        return status;
    }

    @Override
    public void run() {

        while (isrun) {
            // C层循环就在jni里loop里
            checkCallList();

            if (isProxyStart) {
                // Queued tasks wait until this call returns.
                VPNJni.proxyLoop();
            } else {
                try {
                    // Before the proxy starts, queued tasks wait at most about one sleep; an
                    // interrupt only ends the sleep early, and the loop then checks isrun again.
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                }
            }
        }

    }

    private void checkCallList() {
        while (true) {
            // Keeps polling until the queue is empty, so tasks added during the drain also run in
            // this pass.
            Runnable param = callList.poll();
            if (param == null) {
                return;
            }
            param.run();
        }
    }
}
