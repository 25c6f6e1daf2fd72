package app.http;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import velrorex.utility.Utils;

/**
 * Hands downloads to the system DownloadManager, saved under the external public directory.
 */
public class DownloadUtils {

    public static void downloadFile(Context context, String baseurl, String link, String folderpath, String filename) {
        if (context == null)
            return;
        if (link == null)
            return;

        // Relative links are appended to baseurl with no separator added, so baseurl must end with
        // "/".
        if (!link.startsWith("http://") && !link.startsWith("https://")) {
            link = baseurl + link;
        }

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(link);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        if (folderpath == null) folderpath = "";

        // A given filename prefixes the last path segment: "inv" and ".../a.pdf" give "inv_a.pdf".
        // A link without one (the host root) takes the name that URLUtil gives such a download.
        String segment = uri.getLastPathSegment();
        if (segment == null) segment = URLUtil.guessFileName(link, null, null);
        if (filename != null && !filename.isEmpty()) {
            filename = filename + "_" + segment;
        } else {
            filename = segment;
        }
        // With no dot, pos is -1 and the whole name is used as the extension.
        int pos = filename.lastIndexOf(".");
        String extension = filename.substring(pos + 1, filename.length());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false)
                .setTitle(filename)
                .setDescription(link)
                .setDestinationInExternalPublicDir(folderpath,
                        filename)
                .setMimeType(mimeType);
        downloadManager.enqueue(request);
    }

    /**
     * The filename names the file prefix: "inv" gives "Download/inv_a.pdf". DownloadManager takes
     * only a standard public directory (Android 10 and later), so "/inv" is not used as one.
     */
    public static void downloadFileByFolder(Context context, String baseurl, String link, String folderpath, String filename) {
        Utils.makeDir(context, "/" + filename);
        downloadFile(context, baseurl, link, Environment.DIRECTORY_DOWNLOADS, filename);
    }


}
