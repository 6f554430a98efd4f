package app.vpn.callback;

/**
 * Told the outcome of unpacking a downloaded VPN certificate zip: the folder it went to, or an
 * error message.
 */
public interface ExtractCallback {
    void onImportSuccess(String folder);

    void onImportFailed(String error);
}
