/*
 * Holds the settings that VPNManager.start reads when it sets up the native proxy: the ports, node
 * list, imsi and log level go to VPNJni.init, and the data path, version, channel, Android version
 * and UDP flag are sent as keyed values after init succeeds. hookModule is fixed at construction;
 * each other field is set through a setter and keeps its Java default (0, false or null) if never
 * set.
 */
package com.subao.vpn;

public class VPNStartParam {

    /**
     * May be null; VPNManager then sends an empty byte array.
     */
    public final String hookModule;

    private int proxyPort;
    /**
     * Passed as init's dns_port argument.
     */
    private int httpPort;
    private int netState;
    /**
     * Must hold at least 8 characters, or VPNManager.start returns false without calling init.
     */
    private String nodelist;
    private String imsi;
    /**
     * A null or empty value here, or in version or channel, reaches native code as zero bytes.
     */
    private String dataPath;
    private String version;
    private String channel;
    private int logLevel;
    private int androidVersion;
    /**
     * Both isSupportUdp/setSupportUdp and getUDPSupported/setUDPSupported read and write this
     * field, so a value set through either pair is seen through the other.
     */
    private boolean udpSupported;

    public VPNStartParam(String hookModule) {
        this.hookModule = hookModule;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public String getNodelist() {
        return nodelist;
    }

    public void setNodelist(String nodelist) {
        this.nodelist = nodelist;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isSupportUdp() {
        return udpSupported;
    }

    public void setSupportUdp(boolean supportUdp) {
        this.udpSupported = supportUdp;
    }

    public int getNetState() {
        return netState;
    }

    public void setNetState(int netState) {
        this.netState = netState;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public int getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(int androidVersion) {
        this.androidVersion = androidVersion;
    }

    public boolean getUDPSupported() {
        return udpSupported;
    }

    public void setUDPSupported(boolean value) {
        this.udpSupported = value;
    }
}
