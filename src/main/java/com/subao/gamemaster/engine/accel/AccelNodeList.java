/*
 * Keeps the process-wide table of acceleration nodes, mapping each node's IP string to its name,
 * and keeps it in step with a remote server. Constructing an instance fills the shared static
 * table from a data file, or from the built-in default arrays if the file is missing or
 * unreadable. postRequestDownloadFromRemote starts a background task that compares the server's
 * version with the local one and, when they differ, downloads the list. On the main thread the new
 * table replaces the old one, is written back to the file and is sent to the VPN layer as a
 * name:ip string. The static worker field blocks a second download while one runs, and the last
 * success time decides when needCheckNewVersion asks for another check.
 */
package com.subao.gamemaster.engine.accel;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.subao.gamemaster.engine.net.NetManager;
import com.subao.gamemaster.engine.util.FileUtils;
import com.subao.gamemaster.engine.util.HttpUtils;
import com.subao.gamemaster.engine.util.Misc;
import com.subao.gamemaster.engine.util.ThreadPool;
import com.subao.vpn.VPNManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccelNodeList {

    private static final boolean LOG = true;
    private static final String TAG = "AccelNodeList";

    private static final String FILE_NAME = "accel_nodes";
    private static final String SEPARATOR_FOR_HEADER = "|*|";
    private static final int MIN_NODE_COUNT = 50;        // 加载的节点数量必须不少于此值
    private static final int MIN_CHARS_OF_IP = 7;
    private static final int TIME_FOR_NEED_VERSION_CHECK = 3 * 3600 * 1000;    // 3小时

    /**
     * 上次成功下载的时间 (用getElapsedRealTime的返回的时间)
     */
    private static long lastTimeOfDownloadSucceed = - TIME_FOR_NEED_VERSION_CHECK * 2;

    /**
     * 获取"现在"的时间 (用getElapsedRealTime的返回的时间)
     *
     * @return 系统启动到现在的毫秒时长
     */
    private static long now() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * 判断是否需要进行"版本检查"
     *
     * @return true表示需要进行版本检查，否则false
     */
    public static boolean needCheckNewVersion() {
        // True only when no download task is running and at least three hours have passed since
        // the last success. A failed check leaves the time unchanged, so later calls keep
        // returning true.
        return (worker == null &&
                now() - lastTimeOfDownloadSucceed >= TIME_FOR_NEED_VERSION_CHECK);
    }

    // DEFAULT_NODE_IP_LIST和DEFAULT_NODE_NAME_LIST是默认数据，可以方便地把通过toDefaultNodeListSrc()生成的内容贴在IDE中
    private static final long DEFULAT_NODE_LIST_VERSION = 1423292957;
    /**
     * Each int holds one IPv4 address with the first octet in the top byte, as transIpStrToInt
     * packs it, so addresses whose first octet is 128 or more appear as negative numbers. Entry i
     * pairs with DEFAULT_NODE_NAME_LIST[i].
     */
    private static final int[] DEFAULT_NODE_IP_LIST = new int[] { 999758704,-572207682,236113757,1744404587,1880691913,1899617193,-1268690785,2101603848,-587632144,2047692344,2056192788,-610965746,2047717038,1964740572,1877202087,976947290,1944861484,2090898981,2090898983,989311117,993154593,2002891470,1917903004,2047691206,-901798266,1032564501,1964355396,1884301666,1007471325,-884634716,1035132000,2088039097,-565617652,1971823662,-1265005490,-586777730,1883369818,2001841250,-1220772024,2095620296,-559156550,1944866251,-586460020,714933047,-766914330,-878916390,974548109,-573217613,1729178252,-1215790899,-592072086,-1932541490,-1220759378,2089152556,-573520265,2090352158,1884954978,2047689901,1960009592,992301901,1018086183,1962507925,-1728016872,1962929481,1944545095,-971546230,1699159367,-1423727292,-565614780,2047706217,974398229,-1220981290,1026955563,1007851051,-564633697,-1932536930,708733613,607166228,-1220740088,2090969179, };
    private static final String[] DEFAULT_NODE_NAME_LIST = new String[] { "16","21","42","5","133","11","24","33","4","12","25","9","28","35","7","26","38","38","10","37","41","4","18","30","7","29","31","24","46","53","19","14","20","17","37","21","20","56","36","32","15","10","14","23","2","17","35","45","40","46","3","18","12","26","15","19","36","42","11","28","23","45","41","48","22","55","22","31","27","34","32","30","8","9","8","27","47","25","34","33",};


    /**
     * Each construction reloads the shared static table and replaces whatever list was in memory.
     * The file wins over the defaults whenever it yields a list.
     */
    public AccelNodeList() {
        loadFromFile();
        if (nodeList == null) {
            if (LOG) Log.w(TAG, "Load from file failed, maybe first load");
            nodeList = createDefaultNodeList();
        } else if (LOG) {
            String s = String.format("Load from file succeeded, version=%d, count=%d", nodeList.version, nodeList.getCount());
            Log.d(TAG, s);
        }
    }

    /**
     * Equal sizes plus every key of a mapping to the same value in b means both maps hold exactly
     * the same entries. A key missing from b shows up as a null lookup.
     */
    private static boolean isNodesEqual(Map<String, String> a, Map<String, String> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (Map.Entry<String, String> itemA : a.entrySet()) {
            String valueB = b.get(itemA.getKey());
            if (valueB == null || !valueB.equals(itemA.getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks up the node name for an IP string in the shared table and returns null for an unknown
     * IP. The table is set only once an AccelNodeList has been constructed.
     */
    public static String getNodeByIp(String ip) {
        return nodeList.nodes.get(ip);
    }

    /**
     * 请求从远程服务器下载新的节点列表。
     * <p/>
     * 此方法是异步的，它会发起线程，线程会去和服务器对话，如果结果是应该更新节点列表，它会保存结果并通知Native。
     * @return true表示新请求发送成功，false表示请求失败
     */
    public boolean postRequestDownloadFromRemote() {
        // The static worker acts as a reentry guard. It stays non-null from here until the task
        // finishes or is cancelled, so a second call in between returns false. No task starts
        // without a connection.
        if (worker == null && NetManager.getInstance().isConnected()) {
            worker = new DownloadWroker();
            worker.executeOnExecutor(ThreadPool.getExecutor());
            return true;
        }
        return false;
    }

    private static DownloadWroker worker;		// 存放当前的异步任务，以检查重入

    private static NodeList nodeList;

    /**
     * 从网络获取和下载节点列表的异步任务
     */
    private class DownloadWroker extends AsyncTask<Void, Void, NodeList> {

        /**
         * Base URL for both the version query and the list download.
         */
        private static final String DOMAIN   = "http://nodes.example:8084";

        @Override
        protected NodeList doInBackground(Void... voids) {
            if (LOG) Log.i(TAG, "Try to download from remote server ...");
            // The first request only asks for the server's version. The full list is fetched only
            // when that version differs, so an unchanged list costs one small request.
            URL url = HttpUtils.createURL(null, null, DOMAIN + "/get/version", null);
            HttpUtils.Response response = HttpUtils.executeHttpGet(url);
            if (response != null && response.code == 200 && response.data != null) {
                String responseSrc = new String(response.data);
                try {
                    JSONObject jsonObj = new JSONObject(responseSrc);
                    // The version is the long under the "NodeList" key. A missing key or a
                    // non-JSON body raises JSONException, which ends in null without updating the
                    // success time.
                    long remoteTimeStamp = jsonObj.getLong("NodeList");
                    if (nodeList.version != remoteTimeStamp) {
                        return downloadNodeList(remoteTimeStamp);
                    } else {
                        // An equal version counts as a successful check, so needCheckNewVersion
                        // waits another three hours.
                        lastTimeOfDownloadSucceed = now();
                        if (LOG) Log.i(TAG, "Version equals, do not need update");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (LOG) {
                Log.w(TAG, "Check version from server failed");
            }
            return null;  // Means NO update needed
        }

        /**
         * Runs on the main thread after doInBackground. A null result (no update, or any failure)
         * leaves the table, the file and the native side untouched. The table is replaced first
         * because both saveToFile and toStringForJNI read the static field.
         */
        @Override
        protected void onPostExecute(NodeList nodeList) {
            if (nodeList != null) {
                AccelNodeList.nodeList = nodeList;
                saveToFile();
                VPNManager.getInstance().sendUpdateNodeList(toStringForJNI());
            }
            setParentWorkerNull();
        }

        private void setParentWorkerNull() {
            // Clears the guard only if it still points at this task, so a finished task never
            // releases a newer worker.
            if (worker == this) {
                worker = null;
            }
        }

        @Override
        protected void onCancelled(NodeList nodeList) {
            setParentWorkerNull();
        }

        private NodeList downloadNodeList(long nodeListVersion) {
            URL url = HttpUtils.createURL(null, null, DOMAIN + "/nodelist", null);
            HttpUtils.Response response = HttpUtils.executeHttpGet(url);
            if (response != null && response.code == 200 && response.data != null) {
                // The body is parsed with the same line format as the file, one "name,ip" per
                // line, and needs at least 50 usable lines or the result is null.
                Map<String, String> nodes = AccelNodeList.loadNodesFrom(response.data, 0, response.data.length);
                if (nodes == null) {
                    if (LOG) Log.w(TAG, "Download from server failed");
                    return null;
                }
                if (LOG) {
                    String s = String.format("Download from server succeeded, version=%d, count=%d", nodeListVersion, nodes.size());
                    Log.i(TAG, s);
                }
                // The success time is set only after a list passes parsing.
                lastTimeOfDownloadSucceed = now();
                return new NodeList(nodeListVersion, nodes);
            } else {
                if (LOG) Log.w(TAG, "Download nodelist failed, Server response null");
            }
            return null;
        }
    }

    /**
     * 节点列表
     */
    private static class NodeList {

        /**
         * Server timestamp identifying this list; it is compared with the remote one to decide
         * whether to download.
         */
        public final long version;
        /**
         * key是节点的IP地址，value是节点的名字
         */
        private final Map<String, String> nodes;
        public NodeList(final long version, final Map<String, String> nodes) {
            this.version = version;
            this.nodes = nodes;
        }

        /**
         * Expects the reader positioned just after the header line, followed by a version line and
         * then node lines. Any failure, including a missing or non-numeric version, gives null.
         */
        public static NodeList readFrom(BufferedReader reader) {
            try {
                long version = readLong(reader);
                Map<String, String> nodes = loadNodesFrom(reader);
                return nodes != null ? new NodeList(version, nodes) : null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * Writes the version line and then one "name,ip" line per node, the same layout
         * loadNodesFrom reads back. I/O errors are rethrown unchecked so that saveToFile's catch
         * handles them.
         */
        public void writeTo(Writer writer) {
            try {
                writer.write(Long.toString(version));
                writer.write('\n');
                for (Map.Entry<String, String> node : nodes.entrySet()) {
                    writer.write(node.getValue());
                    writer.write(',');
                    writer.write(node.getKey());
                    writer.write('\n');
                }
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }

        public int getCount() {
            return nodes.size();
        }
    }

    /**
     * Writes the header line "|*|", then the version line, then the node lines. On any failure the
     * partial file is closed and deleted, so the next load falls back instead of reading a
     * truncated list.
     */
    private void saveToFile() {
        if (LOG) Log.i(TAG, "Try to save to file ...");
        FileWriter writer = null;
        try {
            writer = new FileWriter(FileUtils.getDataFile(FILE_NAME));
            writer.write(SEPARATOR_FOR_HEADER);
            writer.write('\n');
            nodeList.writeTo(writer);
            writer.flush();
            if (LOG) Log.i(TAG, "Write to file succeeded");
        } catch (Exception ex) {
            ex.printStackTrace();
            if (writer != null) {
                Misc.close(writer);
                FileUtils.getDataFile(FILE_NAME).delete();
            }
        } finally {
            Misc.close(writer);
        }
    }

    private void loadFromFile() {
        if (LOG) Log.i(TAG, "Try to load from file ...");
        BufferedReader reader = null;
        // Reset first so that any failure below leaves null, which the constructor reads as "use
        // the defaults".
        nodeList = null;
        try {
            File dataFile = FileUtils.getDataFile(FILE_NAME);
            if (dataFile.exists() && dataFile.isFile()) {
                reader = new BufferedReader(new FileReader(dataFile));
                String line;
                // Skips every line up to and including the header. If no header exists, the reader
                // ends at end of file and readFrom returns null through readLong's IOException.
                do {
                    line = reader.readLine();
                } while (line != null && !line.equals(SEPARATOR_FOR_HEADER));
                nodeList = NodeList.readFrom(reader);
                if (LOG) {
                    String s;
                    if (nodeList == null) {
                        s = "null list";
                    } else {
                        s = String.format("node count=%d", nodeList.getCount());
                    }
                    Log.i(TAG, "Load from file: " + s);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            Misc.close(reader);
        }
    }

    private static Map<String, String> loadNodesFrom(byte[] data, int pos, int len) {
        BufferedReader reader = null;
        try {
            // Decodes the bytes with the platform default charset.
            reader = new BufferedReader(new StringReader(new String(data, pos, len)));
            return loadNodesFrom(reader);
        } catch(Exception ex) {
            ex.printStackTrace();
        } finally {
            Misc.close(reader);
        }
        return null;
    }

    private static Map<String, String> loadNodesFrom(BufferedReader reader) {
        try {
            Map<String, String> result = new HashMap<String, String>(128);
            String line;
            do {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                String[] parts = line.split(",");
                if (parts.length < 2) {
                    continue;
                }
                String key = parts[0].trim();
                String value = parts[1].trim();
                if (key.length() == 0 || value.length() < MIN_CHARS_OF_IP) {
                    continue;
                }
                // Stored by IP with the name as the value, so a repeated IP keeps the name from
                // its last line.
                result.put(value, key);
            } while (true);
            // Fewer than 50 nodes is treated as a bad list, and the whole list is rejected.
            return result.size() >= MIN_NODE_COUNT ? result : null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Throws IOException at end of stream and NumberFormatException for a non-numeric line.
     * Callers treat both as failure.
     */
    private static long readLong(BufferedReader reader) throws Exception {
        String s = reader.readLine();
        if (s != null) {
            return Long.parseLong(s);
        }
        throw new IOException();
    }

    private static NodeList createDefaultNodeList() {
        // Uses the shorter array's length, so a mismatch drops the surplus entries instead of
        // running past the end.
        int cnt = Math.min(DEFAULT_NODE_IP_LIST.length, DEFAULT_NODE_NAME_LIST.length);
        Map<String, String> nodes = new HashMap<String, String>(cnt);
        for (int i = 0; i < cnt; ++i) {
            nodes.put(transIntToIpStr(DEFAULT_NODE_IP_LIST[i]), DEFAULT_NODE_NAME_LIST[i]);
        }
        return new NodeList(DEFULAT_NODE_LIST_VERSION, nodes);
    }

    @SuppressWarnings("unused")
    private static String toDefaultNodeListSrc(NodeList list) {
        if (list == null || list.nodes == null) {
            return null;
        }
        StringBuilder text1 = new StringBuilder(4096);
        StringBuilder text2 = new StringBuilder(2048);
        text1.append("private static final long DEFULAT_NODE_LIST_VERSION = ").append(list.version).append("L;");
        text1.append("private static final int[] DEFAULT_NODE_IP_LIST = new int[] {");
        text2.append("private static final String[] DEFAULT_NODE_NAME_LIST = new String[] {");
        for (Map.Entry<String, String> item : list.nodes.entrySet()) {
            int ip = transIpStrToInt(item.getKey());
            text1.append(ip).append(',');
            text2.append('"').append(item.getValue()).append("\",");
        }
        text1.append("};");
        text2.append("};");
        return text1.append(text2).toString();
    }

    private static int transIpStrToInt(String ipStr) {
        String[] item = ipStr.split("\\.");
        if (item.length != 4) {
            return 0;
        }
        int[] ipBytes = new int[item.length];
        for (int i = 0; i < item.length; ++i) {
            int partValue;
            try {
                partValue = Integer.parseInt(item[i]);
            } catch (NumberFormatException e) {
                return 0;
            }
            if (partValue < 0 || partValue > 0xFF) {
                return 0;
            }
            ipBytes[i] = partValue;
        }
        return (ipBytes[0] << 24) | (ipBytes[1] << 16) | (ipBytes[2] << 8) | ipBytes[3];
    }

    private static String transIntToIpStr(int ip) {
        return String.format("%d.%d.%d.%d", (ip >> 24) & 0xFF, (ip >> 16) & 0xFF, (ip >> 8) & 0xFF, ip & 0xFF);
    }

    /**
     * 节点数据转为JNI参数
     *
     * @return 格式为"节点1名称:节点1地址,节点2名称:节点2地址,节点3名称:节点3地址,"
     */
    public String toStringForJNI() {
        // Node order in the string follows HashMap iteration and is not fixed. The string ends
        // with a comma whenever there is at least one node and is empty when there are none.
        StringBuilder buf = new StringBuilder(1024);
        for (Map.Entry<String, String> item : nodeList.nodes.entrySet()) {
            String name = item.getValue();
            String ip = item.getKey();
            buf.append(name).append(':').append(ip).append(',');
        }
        return buf.toString();
    }

}
