package com.ralneno.iptrack;

import java.net.InetAddress;

public class Device {

    public String ip;
    public String hostname;
    public String mac;
    public float time = 0;

    /**
     * getHostName may block on a reverse DNS lookup. mac stays null and time stays 0 until
     * assigned.
     */
    public Device(InetAddress address) {
        this.ip = address.getHostAddress();
        this.hostname = address.getHostName();
    }

    @Override
    public String toString() {
        return "Device{" +
                "ip='" + ip + '\'' +
                ", hostname='" + hostname + '\'' +
                ", mac='" + mac + '\'' +
                ", time=" + time +
                '}';
    }
}
