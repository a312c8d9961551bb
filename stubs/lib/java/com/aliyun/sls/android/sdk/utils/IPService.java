// Stand-in for the Aliyun SLS Android SDK's IPService (library not served): the public-IP lookup cannot reach
// the internet here, so it answers this machine's first non-loopback IPv4 address, or nothing if none.
package com.aliyun.sls.android.sdk.utils;

import android.os.Handler;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class IPService {
    private static final int GET_IP = 1530101;
    private static final IPService INSTANCE = new IPService();

    public static IPService getInstance() {
        return INSTANCE;
    }

    public void asyncGetIp(String url, Handler handler) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        handler.obtainMessage(GET_IP, address.getHostAddress()).sendToTarget();
                        return;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }
}
