package com.ralneno.iptrack;

public class PingOptions {
    private int timeoutMillis = 1000;
    private int timeToLive = 128;

    public PingOptions()
    {
    }

    // Get and Set the timeout perameter for the ICMP Requests in milleseconds
    // (using 1000 as default) Min 1000
    public int getTimeoutMillis()
    {
        return this.timeoutMillis;
    }

    public void setTimeoutMillis(int val)
    {
        this.timeoutMillis = Math.max(val, 1000);
    }

    // Get and Set the TTL perameter for the ICMP Requests.
    // (Using 128 as default) Min 1
    public int getTimeToLive()
    {
        return this.timeToLive;
    }

    public void setTimeToLive(int val)
    {
        this.timeToLive = Math.max(val, 1);
    }

}
