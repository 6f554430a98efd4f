package xyz.velbevel.openvpn;

/**
 * What VelbevelVPN needs to import and start one profile: where the .ovpn comes from (a file path
 * or a URL, told by certificateType "file" or "url") and the credentials to put into it.
 * userName, filePath and fileName are the same values under the names the saved-profile screen
 * uses.
 */
public class VPNModel {
    /** File path or URL of the .ovpn; also the name the imported profile is found by. */
    public String path;
    public String name;
    public String profileName;
    public String profileOption;
    public String username;
    public String password;
    /** "url" downloads the profile, anything else reads it from a file. */
    public String certificateType = "file";
    public String packageName;
    /** 1 = no credentials, 2 = user name and password, 3 = private-key password. */
    public int authType = 1;

    public String getUserName() {
        return username;
    }

    public void setUserName(String userName) {
        this.username = userName;
    }

    public String getFilePath() {
        return path;
    }

    public void setFilePath(String filePath) {
        this.path = filePath;
    }

    public String getFileName() {
        return name;
    }

    public void setFileName(String fileName) {
        this.name = fileName;
    }
}
