// Stand-in for ics-openvpn (de.blinkt.openvpn), which is not served: the engine's process-wide
// "VPN started" flag.
package de.blinkt.openvpn.core;

public class App {
    /** True from the launch of a profile until it is disconnected. */
    public static boolean isStart;
}
