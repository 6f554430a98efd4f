// Stand-in for ics-openvpn (de.blinkt.openvpn), which is not served: reads the text of an .ovpn
// profile (directives, inline <ca>/<cert>/<key>/<tls-auth> blocks) and converts it to a VpnProfile.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Unlike the ics-openvpn parser, which maps many more directives onto the profile, this stub keeps
 * each directive only as lists of words. It converts just remote, port and proto, the inline ca,
 * cert, key and tls-auth blocks, and the presence of auth-user-pass; every other directive is read
 * and then ignored.
 */
public class ConfigParser {

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String reason) {
            super(reason);
        }
    }

    private final HashMap<String, List<List<String>>> options = new HashMap<>();
    private boolean parsed;

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader br = reader instanceof BufferedReader ? (BufferedReader) reader : new BufferedReader(reader);
        String line;
        int lineNo = 0;
        while ((line = br.readLine()) != null) {
            lineNo++;
            if (lineNo == 1 && line.startsWith("\uFEFF")) {
                line = line.substring(1);
            }
            if (line.indexOf('\0') >= 0) {
                throw new ConfigParseError("Not an OpenVPN profile (binary data at line " + lineNo + ")");
            }
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#") || trimmed.startsWith(";")) {
                continue;
            }
            if (trimmed.startsWith("<") && trimmed.endsWith(">") && !trimmed.startsWith("</")) {
                String tag = trimmed.substring(1, trimmed.length() - 1);
                StringBuilder body = new StringBuilder();
                String inner;
                boolean closed = false;
                while ((inner = br.readLine()) != null) {
                    lineNo++;
                    if (inner.trim().equals("</" + tag + ">")) {
                        closed = true;
                        break;
                    }
                    body.append(inner).append('\n');
                }
                if (!closed) {
                    throw new ConfigParseError("No closing tag found for <" + tag + ">");
                }
                List<String> args = new ArrayList<>();
                args.add(tag);
                args.add(VpnProfile.INLINE_TAG + body);
                add(tag, args);
                continue;
            }
            List<String> args = split(trimmed);
            if (args.isEmpty()) {
                continue;
            }
            String name = args.get(0);
            if (name.startsWith("--")) {
                name = name.substring(2);
                args.set(0, name);
            }
            if (!name.matches("[A-Za-z][A-Za-z0-9-]*")) {
                throw new ConfigParseError("Not an OpenVPN profile: unrecognised line " + lineNo);
            }
            add(name.toLowerCase(Locale.ROOT), args);
        }
        parsed = true;
    }

    private void add(String name, List<String> args) {
        List<List<String>> list = options.get(name);
        if (list == null) {
            list = new ArrayList<>();
            options.put(name, list);
        }
        list.add(args);
    }

    private static List<String> split(String line) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && Character.isWhitespace(c)) {
                if (cur.length() > 0) {
                    out.add(cur.toString());
                    cur.setLength(0);
                }
            } else if (!quoted && (c == '#' || c == ';') && cur.length() == 0) {
                break;
            } else {
                cur.append(c);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    private List<String> last(String name) {
        List<List<String>> list = options.get(name);
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private String inline(String name) {
        List<String> args = last(name);
        return args == null || args.size() < 2 ? null : args.get(1);
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        if (!parsed) {
            throw new ConfigParseError("No configuration read");
        }
        List<List<String>> remotes = options.get("remote");
        if (remotes == null || remotes.isEmpty()) {
            throw new ConfigParseError("Not an OpenVPN profile: no remote server");
        }
        VpnProfile profile = new VpnProfile("converted Profile");
        String defaultPort = "1194";
        List<String> port = last("port");
        if (port != null && port.size() > 1) {
            defaultPort = port.get(1);
        }
        boolean defaultUdp = true;
        List<String> proto = last("proto");
        if (proto != null && proto.size() > 1) {
            defaultUdp = !proto.get(1).toLowerCase(Locale.ROOT).startsWith("tcp");
        }
        Connection[] connections = new Connection[remotes.size()];
        for (int i = 0; i < remotes.size(); i++) {
            List<String> r = remotes.get(i);
            if (r.size() < 2) {
                throw new ConfigParseError("remote needs a server name");
            }
            Connection c = new Connection();
            c.mServerName = r.get(1);
            c.mServerPort = r.size() > 2 ? r.get(2) : defaultPort;
            c.mUseUdp = r.size() > 3 ? !r.get(3).toLowerCase(Locale.ROOT).startsWith("tcp") : defaultUdp;
            try {
                int p = Integer.parseInt(c.mServerPort);
                if (p <= 0 || p > 65535) {
                    throw new ConfigParseError("Invalid port " + c.mServerPort);
                }
            } catch (NumberFormatException e) {
                throw new ConfigParseError("Invalid port " + c.mServerPort);
            }
            connections[i] = c;
        }
        profile.mConnections = connections;
        profile.mCaFilename = inline("ca");
        profile.mClientCertFilename = inline("cert");
        profile.mClientKeyFilename = inline("key");
        profile.mTLSAuthFilename = inline("tls-auth");
        boolean userPass = options.containsKey("auth-user-pass");
        if (userPass) {
            profile.mAuthenticationType = profile.mClientCertFilename != null
                    ? VpnProfile.TYPE_USERPASS_CERTIFICATES : VpnProfile.TYPE_USERPASS;
        } else {
            profile.mAuthenticationType = VpnProfile.TYPE_CERTIFICATES;
        }
        return profile;
    }
}
