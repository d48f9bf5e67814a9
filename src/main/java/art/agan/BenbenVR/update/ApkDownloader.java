/*
 * Downloads an update APK with the system DownloadManager and, when that download completes,
 * either launches the package installer or falls back to the browser. startDownload stores the
 * URL, the DownloadManager and the enqueued id. The receiver from registerDownloadReceiver matches
 * each completion broadcast against that id before calling handleDownloadStatus, which reads the
 * row and branches on its status. handleDownloadStatus relies on the DownloadManager set in
 * startDownload, and unregisterDownloadReceiver pairs with registration.
 */
package art.agan.BenbenVR.update;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.android.base.tools.ToastUtils;

import java.io.File;

public class ApkDownloader {

    private DownloadManager downloadManager;
    /**
     * -1 means nothing is enqueued; the receiver ignores every broadcast until startDownload
     * stores a real id.
     */
    private long downloadId = -1;

    private BroadcastReceiver downloadReceiver;

    /**
     * Kept for the failure path, which copies it to the clipboard and opens it with ACTION_VIEW.
     */
    private String downloadUrl;


    //下载完成处理
    @SuppressLint("Range")
    private void handleDownloadStatus(Context context) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);

        // No row means DownloadManager no longer knows this id, so there is nothing to act on.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }

        @SuppressLint("Range") int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
        int id = cursor.getInt(columnIndex);
        String savedFilePath;
        // From N on, the file: URI string in COLUMN_LOCAL_URI is read, and older levels read the
        // plain path in COLUMN_LOCAL_FILENAME; installApk turns either form into a path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            savedFilePath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
        } else {
            savedFilePath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
        }


        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                // Running, paused and pending only log, so the broadcast leads to no further
                // action in those states.
                case DownloadManager.STATUS_RUNNING: //正在下载，不做任何事情
                    Log.d("fxHou", "正在下载");
                    break;
                case DownloadManager.STATUS_PAUSED:  //暂停下载，不做任何事情
                    Log.d("fxHou", "下载暂停");
                    break;
                case DownloadManager.STATUS_PENDING: //延迟下载，不做任何事情
                    Log.d("fxHou", "下载延迟");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL: //下载完成
                    //下载完成，安装app
                    installApk(context, savedFilePath);
                    cursor.close();
                    break;
                // On failure the URL reaches the user two ways: copied to the clipboard, and
                // opened through ACTION_VIEW, which usually resolves to a browser.
                case DownloadManager.STATUS_FAILED:  //下载失败
                    Log.d("fxHou", "下载失败");
                    //下载失败，复制路径到系统默认浏览器进行下载
                    ToastUtils.showShortToast(context, "下载失败，已复制超链接，建议到浏览器粘贴并下载");
                    cursor.close();
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Label", downloadUrl);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(downloadUrl));
                    context.startActivity(intent);
                    break;
            }
        }
    }


    private void installApk(Context context, String savedFilePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the context can be a receiver's context rather than an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File apkFile = new File(Uri.parse(savedFilePath).getPath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // From N on, file: URIs cannot be handed to other apps. The APK therefore goes through
            // the FileProvider, whose authority must match the manifest entry, and the installer
            // gets temporary read access.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Uri contentUri = FileProvider.getUriForFile(context, "art.agan.BenbenVR.fileprovider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {

            Uri apkUri = Uri.fromFile(apkFile);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    public void startDownload(Context context, String downloadUrl, String title, String desc) {
        this.downloadUrl = downloadUrl;

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(title);
        request.setDescription(desc);

        // The download is saved as benbenvr.apk in the app-specific external Downloads folder, so
        // every update uses the same file name.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "benbenvr.apk");
        request.setDestinationUri(Uri.fromFile(file));

        String savedFilePath = file.getAbsolutePath();

        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);
    }

    public void registerDownloadReceiver(Context context) {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long qId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Both ids must be set and equal, so completions of unrelated downloads are
                // ignored.
                if (qId != -1 && downloadId != -1 && qId == downloadId) {
                    handleDownloadStatus(context);
                }
            }
        };
        context.registerReceiver(downloadReceiver, filter);
    }

    public void unregisterDownloadReceiver(Context context) {
        // Skips the call when registerDownloadReceiver never ran.
        if (downloadReceiver != null) {
            context.unregisterReceiver(downloadReceiver);
        }
    }

}
