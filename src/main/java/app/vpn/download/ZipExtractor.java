package app.vpn.download;

import android.content.Context;

import java.io.File;

import app.vpn.callback.ExtractCallback;

/**
 * What one unzip of a downloaded certificate archive needs: the archive, the folder it goes to
 * (named after the archive, "vpncertificate" for vpncertificate.zip, which VpnLoginActivity lists)
 * and who is told the result.
 */
public class ZipExtractor {
    public final String tag = "ZipExtractor";
    public final Context context;
    public final File zipFile;
    public final String folderName;
    public ExtractCallback callback;

    public ZipExtractor(Context context, File zipFile, ExtractCallback callback) {
        this.context = context;
        this.zipFile = zipFile;
        this.callback = callback;
        String name = zipFile.getName();
        int dot = name.lastIndexOf('.');
        this.folderName = dot > 0 ? name.substring(0, dot) : name;
    }

    /** Makes the folder (and its parents) when it is not there yet. */
    public boolean createFolder(String path) {
        File folder = new File(path);
        return folder.isDirectory() || folder.mkdirs();
    }
}
