/*
 * Downloads an APK through the system DownloadManager and then asks the package installer to open
 * it. The background method builds the target path from the site name and version, deletes any old
 * file there and enqueues the request, recording the id in downloadId. It then polls that
 * download's row repeatedly, posting progress percentages, a completion toast or an error toast to
 * the UI thread. The loop ends once the download succeeds, fails or its row disappears.
 */
package app.device;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.device2.AppConstants;
import storage.DownloadSettings;
import app.ui.IntervalRunnable;

import java.io.File;

public final class DownloadAppTask extends ProgressTask {

    public DownloadAppTask(LicenseActivity activity, Context context, String url, String version) {
        super(context, null);
        this.activity = activity;
        this.url = url;
        this.version = version;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final Void doInBackground(Void... voids) {
        Log.d("w", "DownloadAppProgress start");

        String fileName = version;
        // For version 1.2 the name becomes siteName_1.2, and a null version leaves just the site
        // name; buildFilePath then gets the download directory and the .apk extension.
        fileName = DownloadSettings.siteName + (fileName != null ? ("_"+fileName) : "");
        fileName = AppConstants.buildFilePath(DownloadSettings.downloadDirectory, fileName, ".apk");

        File file = new File(fileName);
        // Any earlier file at the path is removed first; DownloadManager reports
        // ERROR_FILE_ALREADY_EXISTS when the destination already exists.
        if(file.exists())
            file.delete();

        // The notification stays visible after completion, and both metered and roaming networks
        // are allowed.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(this.url))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationUri(Uri.fromFile(file))
                .setTitle(activity.siteName+"-"+version+".apk").setDescription("Downloading")
                .setAllowedOverMetered(true).setAllowedOverRoaming(true);

        DownloadManager manager = (DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE);
        final long id = downloadId = manager.enqueue(request);
        boolean finishDownload = false;

        // Each pass re-queries the row immediately, with no delay between passes.
        while (!finishDownload) {
            Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
            if(cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Pending and paused statuses match no case, so the loop simply queries again.
                switch (status) {
                    case DownloadManager.STATUS_RUNNING: {
                        final long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        // The total size is -1 until it is known, so progress is posted only after
                        // that; for example, 3,000,000 of 12,000,000 bytes gives 25.
                        if (total > 0L) {
                            final int downloaded = (int) (cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)) * 100L / total);
                            activity.currentActivity.runOnUiThread(new IntervalRunnable(downloaded, this, 3));
                        }
                        break;
                    }
                    case DownloadManager.STATUS_SUCCESSFUL: {
                        // A final 100 is posted, so progress reads complete even if the last
                        // running pass saw less.
                        activity.currentActivity.runOnUiThread(new IntervalRunnable(100, this, 3));
                        activity.currentActivity.runOnUiThread(new Runnable() {
                            public final void run() {
                                Toast.makeText(activity, "Update Complete\n"+activity.siteName+"-"+version+".apk", Toast.LENGTH_LONG).show();
                            }
                        });
                        // hand the downloaded APK to the package installer
                        Context context = activity.hostActivity;
                        Log.d("a", "InstallPackage file=" + file.getAbsolutePath());
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The file is shared through a FileProvider whose authority is the
                            // package name plus .provider. The read-permission flag lets the
                            // installer open the file, and NEW_TASK lets startActivity run from
                            // this context.
                            intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file),
                                    "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            context.startActivity(intent);
                        }
                        catch (Exception e) {
                            // A failed install launch is only logged; the loop still ends after
                            // this case.
                            Log.e("a", "ERROR " + e.getMessage());
                        }
                        finishDownload = true;
                        break;
                    }
                    case DownloadManager.STATUS_FAILED: {
                        String msg;
                        // Unhandled HTTP codes and HTTP data errors map to the same text, and
                        // unlisted reasons fall to the unknown message.
                        switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON))) {
                            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                                msg = "ERROR: HTTP Error";
                                break;
                            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                                msg = "ERROR: Could Not Access Storage Device";
                                break;
                            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                                msg = "ERROR: File Already Exists";
                                break;
                            case DownloadManager.ERROR_FILE_ERROR:
                                msg = "ERROR: File Error";
                                break;
                            case DownloadManager.ERROR_HTTP_DATA_ERROR:
                                msg = "ERROR: HTTP Error";
                                break;
                            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                                msg = "ERROR: Insufficient Space";
                                break;
                            case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                                msg = "ERROR: Too Many Redirects";
                                break;
                            default:
                                msg = "ERROR: Unknown";
                                break;
                        }
                        activity.currentActivity.runOnUiThread(new Runnable() {
                            public final void run() {
                                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                        finishDownload = true;
                        break;
                    }
                }
            } else {
                // The download's row is gone: it was cancelled.
                finishDownload = true;
            }
            // The cursor is closed on every pass, including the pass that finds no row.
            cursor.close();
        }
        return null;
    }

    public String url;
    public String version;
    /**
     * Holds the id returned by enqueue; it is set before polling starts.
     */
    public long downloadId;

    public final LicenseActivity activity;
}
