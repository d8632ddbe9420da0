/*
 * Holds one parsed row of the kernel TCP table: endpoints as text, state code and owning uid.
 */
package com.veltavo.wifikey.ads;

/**
 * 当前运行中app的tcp通信信息
 */
 final public class TcpConnection {

    // default uid is -1
    public int uid;
    public String localAddress;
    public String localPort;
    public String remoteAddress;
    public String remotePort;
    public int status;

    public TcpConnection() {
        uid = -1;
        localAddress = "0.0.0.0";
        localPort = "0";
        remoteAddress = "0.0.0.0";
        remotePort = "0";
        status = NetworkBlocker.STATUS_NONE;
    }

    /**
     * uid is left out of the text.
     */
    @Override
    public final String toString() {
        return "TcpConnection{" +
                "localAddress='" + localAddress + '\'' +
                ", remoteAddress='" + remoteAddress + '\'' +
                ", localPort='" + localPort + '\'' +
                ", remotePort='" + remotePort + '\'' +
                ", status=" + status +
                '}';
    }
}
