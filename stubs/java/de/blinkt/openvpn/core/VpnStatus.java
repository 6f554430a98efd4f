// Stand-in for ics-openvpn (de.blinkt.openvpn), which is not served: the engine's status hub. It
// keeps the state and byte-count listeners and hands every state change and log line to them.
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike ics-openvpn, whose listeners are told the last resource id and intent too, this stub
 * keeps only state, message and level, so a new listener gets 0 and a null intent.
 */
public class VpnStatus {

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent);

        void setConnectedVPN(String uuid);

        /** A log line of the running connection. */
        void newLogMessage(String message);
    }

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    private static final List<StateListener> stateListeners = new ArrayList<>();
    private static final List<ByteCountListener> byteCountListeners = new ArrayList<>();
    private static String lastState = "NOPROCESS";
    private static String lastMessage = "";
    private static ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static String connectedUuid;
    private static long totalIn;
    private static long totalOut;

    public static synchronized void addStateListener(StateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
            listener.updateState(lastState, lastMessage, 0, lastLevel, null);
        }
    }

    public static synchronized void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static synchronized void addByteCountListener(ByteCountListener listener) {
        if (!byteCountListeners.contains(listener)) {
            byteCountListeners.add(listener);
            listener.updateByteCount(totalIn, totalOut, 0, 0);
        }
    }

    public static synchronized void removeByteCountListener(ByteCountListener listener) {
        byteCountListeners.remove(listener);
    }

    public static synchronized void updateStateString(String state, String msg, int resId, ConnectionStatus level) {
        lastState = state;
        lastMessage = msg == null ? "" : msg;
        lastLevel = level;
        for (StateListener l : new ArrayList<>(stateListeners)) {
            l.updateState(state, lastMessage, resId, level, null);
        }
    }

    public static synchronized void setConnectedVPN(String uuid) {
        connectedUuid = uuid;
        for (StateListener l : new ArrayList<>(stateListeners)) {
            l.setConnectedVPN(uuid);
        }
    }

    public static synchronized String getLastConnectedVPNProfile() {
        return connectedUuid;
    }

    /**
     * Lines go only to logcat and to the current listeners; no log history is kept, so a listener
     * added later sees none of them, unlike ics-openvpn, which keeps a log buffer.
     */
    public static synchronized void logInfo(String message) {
        Log.i("OpenVPN", message);
        for (StateListener l : new ArrayList<>(stateListeners)) {
            l.newLogMessage(message);
        }
    }

    public static synchronized void updateByteCount(long in, long out) {
        long diffIn = in - totalIn;
        long diffOut = out - totalOut;
        totalIn = in;
        totalOut = out;
        for (ByteCountListener l : new ArrayList<>(byteCountListeners)) {
            l.updateByteCount(in, out, diffIn, diffOut);
        }
    }

    public static void logException(Exception e) {
        Log.e("OpenVPN", "exception", e);
        logInfo(String.valueOf(e.getMessage()));
    }

    public static synchronized String getLastState() {
        return lastState;
    }

    public static synchronized ConnectionStatus getLastLevel() {
        return lastLevel;
    }
}
