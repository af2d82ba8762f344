/*
 * Shared singleton that runs the app's upgrade flow. checkVersion fetches version info and posts
 * it as an event. checkUpdate either offers the update in a dialog or shows an up-to-date toast,
 * and confirming the dialog calls downloadApk. downloadApk queues the APK on a ThinDownloadManager
 * and reports progress through notification 98. When the download finishes, the file is kept only
 * if its package name and signatures match the installed app, and then notification 99 opens the
 * installer. The isChecking and isDownloading flags block a second request while one is still
 * running.
 */
package com.teldavo.dajie.model;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.MainActivity;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.Version;
import com.teldavo.dajie.model.upgrade.DefaultRetryPolicy;
import com.teldavo.dajie.model.upgrade.DownloadRequest;
import com.teldavo.dajie.model.upgrade.DownloadStatusListener;
import com.teldavo.dajie.model.upgrade.ThinDownloadManager;
import com.teldavo.dajie.util.AmayaConstants;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.ToastUtil;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;

public class DownloadModel extends AmayaModel {

    /**
     * Thread count passed to ThinDownloadManager.
     */
    private static final int DOWNLOAD_THREAD_POOL_SIZE = 4;
    private static DownloadModel downloadModel = new DownloadModel();

    private ThinDownloadManager downloadManager;
    private NotificationManager wjqNM;
    private Intent notificationIntent;
    private Uri destinationUri;
    private Intent installIntent;
    private RemoteViews wjqRV;

    private boolean isChecking;
    private boolean isDownloading;

    private int downloadId;
    private int max;
    /**
     * Starts at -1 so the first progress value always counts as a change. Only showNotifyCation
     * updates it.
     */
    private int lastProgress = -1;

    private DownloadModel() {
        super();
        downloadManager = new ThinDownloadManager(DOWNLOAD_THREAD_POOL_SIZE);
    }

    public static DownloadModel instance() {
        return downloadModel;
    }

    public void release() {

    }

    public void checkUpdate(Activity activity, final Version version) {
        // Only a version id greater than 1 opens the dialog. Ids of 1 or less show the up-to-date
        // toast.
        if (version.getId() > 1) {
            // Changes the passed Version, so an empty content text is replaced by a default string
            // for the dialog and for any later reader.
            if(TextUtils.isEmpty(version.getContent())){
                version.setContent(activity.getString(R.string.version_find_new));
            }
            MaterialDialog md = new MaterialDialog.Builder(activity)
                    .content(version.getContent())
                    .title(R.string.version_find_new_title)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            downloadApk(version);
                        }
                    }).build();
            md.show();
        } else {
            ToastUtil.show(R.string.version_newest, true);
        }
    }

    public void checkVersion(final boolean fromAbout) {
        AmayaLog.e("amaya", "checkVersion()...fromAbout=" + fromAbout + "--isChecking=" + isChecking + "--" + this);
        // Ignores calls made while a check is running. Both callbacks clear the flag, so a request
        // that never calls back leaves further checks blocked.
        if (!isChecking) {
            isChecking = true;
            AmayaRequest<Version> amayaRequest = new AmayaRequest<Version>(true, true, true, AmayaUrls.URL_VERSION_UPGRADE, new IAmayaListener<Version>() {
                @Override
                public void onResponse(Version version) {
                    isChecking = false;
                    // A null parse result is reported like an error, using code 924, so listeners
                    // always receive one of the two events.
                    if (version != null) {
                        post(new AmayaEvent.VersionCheck(fromAbout, version));
                    } else {
                        post(new AmayaEvent.VersionCheckError(fromAbout, 924, "error occured"));
                    }
                }

                @Override
                public void onErrorResponse(int errorNo, String errorMsg) {
                    isChecking = false;
                    post(new AmayaEvent.VersionCheckError(fromAbout, errorNo, errorMsg));
                }

                @Override
                public Version parseData(String data) throws JSONException {
                    return JSON.parseObject(data, Version.class);
                }
            });
            submit(amayaRequest);
        }
    }

    public void downloadApk(Version latestVersion) {
        AmayaLog.e("amaya", "downloadApk()...isDownloading=" + isDownloading + "--isChecking=" + isChecking + "--" + this);
        // isDownloading is set only after the request is queued and is cleared by the complete and
        // failed callbacks, so repeated taps during a download queue nothing.
        if (!isDownloading) {
            // Builds the install intent from destinationUri. On the first call that is the same
            // fixed cache path that is assigned just below.
            initNotification();
            Uri downloadUri = Uri.parse(latestVersion.getDownloadUrl());
            // Each download writes to the same file name, replacing any earlier APK.
            destinationUri = Uri.fromFile(new File(AmayaConstants.AMAYA_DIR_CACHE + "/amaya.apk"));
            DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                    .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.LOW)
                    .setRetryPolicy(new DefaultRetryPolicy())
                    .setDownloadListener(new DownloadStatusListener() {
                        @Override
                        public void onDownloadComplete(int id) {
                            isDownloading = false;

                            // A downloaded file whose package name or signatures differ from the
                            // installed app is deleted and reported as a failure.
                            if (matchesInstalledPackage(destinationUri.getPath())) {
                                // Equal max and progress select the completed branch of
                                // showNotifyCation, which shows notification 99 and launches the
                                // installer when tapped.
                                showNotifyCation(100, 100, "下载成功,请点击安装");
                            } else {
                                new File(destinationUri.getPath()).delete();
                                showNotifyCation(100, 0, "下载失败,请重试");
                            }
                        }

                        @Override
                        public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                            isDownloading = false;

                            // A progress of 0 below max takes the in-progress branch, so the
                            // failure text appears in ongoing notification 98.
                            showNotifyCation(100, 0, "下载失败,请重试");
                        }

                        @Override
                        public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {
                            if (lastProgress != 924) {
                                String bytes = getBytesDownloaded(progress, totalBytes);
                                // Repeated callbacks with the same percentage, such as several at
                                // 42, produce only one notification update.
                                if (lastProgress != progress) {
                                    showNotifyCation(100, progress, "已下载(" + bytes + ") " + progress + "%");
                                }
                            }
                        }
                    });
            downloadId = downloadManager.add(downloadRequest);

            isDownloading = true;
        }
    }

    /**
     * Returns false if the archive cannot be read, carries no signatures, or has another package
     * name. Otherwise, Arrays.equals requires the installed and archive signature arrays to match
     * in count and order.
     */
    private boolean matchesInstalledPackage(String apkPath) {
        PackageManager pm = XApplication.getContext().getPackageManager();
        String packageName = XApplication.getContext().getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !packageName.equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private String getBytesDownloaded(int progress, long totalBytes) {
        // progress is widened to long before multiplying. Example: 42% of 5,000,000 bytes gives
        // 2,100,000.
        long bytesCompleted = progress * totalBytes / 100;
        if (totalBytes >= 1000000) {
            // That example shows as "2.1/5.0MB". String.format uses the default locale, so the
            // decimal separator may be a comma.
            return ("" + String.format("%.1f", (float) bytesCompleted / 1000000) + "/" + String.format("%.1f", (float) totalBytes / 1000000) + "MB");
        }
        if (totalBytes >= 1000) {
            // Example: 40% of 2,500 bytes gives 1000 bytes, shown as "1.0/2.5Kb".
            return ("" + String.format("%.1f", (float) bytesCompleted / 1000) + "/" + String.format("%.1f", (float) totalBytes / 1000) + "Kb");
        } else {
            // Below 1000 total bytes, raw byte counts are shown with no unit.
            return ("" + bytesCompleted + "/" + totalBytes);
        }
    }

    private void initNotification() {
        // The notification service is fetched once and reused. Both intents are rebuilt on every
        // call.
        if (wjqNM == null) {
            wjqNM = (NotificationManager) XApplication.getContext().getSystemService(XApplication.getContext().NOTIFICATION_SERVICE);
        }
        notificationIntent = new Intent(XApplication.getContext(), MainActivity.class);

        if (destinationUri == null) {
            destinationUri = Uri.fromFile(new File(AmayaConstants.AMAYA_DIR_CACHE + "/amaya.apk"));
        }
        installIntent = new Intent();
        installIntent.setAction(Intent.ACTION_VIEW);
        // The APK mime type makes the system route the file to the package installer.
        installIntent.setDataAndType(destinationUri, "application/vnd.android.package-archive");
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * The parameter max shadows the field of the same name. When progress is below max, the
     * in-progress notification 98 opens MainActivity. When they are equal, the completed
     * notification 99 opens the installer.
     */
    private void showNotifyCation(int max, int progress, String title) {
        Notification notification = new Notification(R.drawable.icon, XApplication.getContext().getString(R.string.version_ready_download), System.currentTimeMillis());
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // Keeps the low 28 bits of the clock, so the request code is never negative and differs
        // from one call to the next.
        int currentTime = (int) (System.currentTimeMillis() & 0xfffffffL);

        if (max != progress) {
            // The in-progress views are created once and then reused for every update.
            if (wjqRV == null) {
                wjqRV = new RemoteViews(XApplication.getContext().getPackageName(), R.layout.amaya_notify_green);
            }

            updateRVInfo(max, progress, title);

            PendingIntent wjqPI = PendingIntent.getActivity(XApplication.getContext(), currentTime, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationIntent.putExtra("uri", destinationUri);
            notification.contentIntent = wjqPI;
            notification.contentView = wjqRV;
            wjqNM.notify(98, notification);
        } else {
            PendingIntent wjqPI = PendingIntent.getActivity(XApplication.getContext(), currentTime, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            installIntent.putExtra("uri", destinationUri);
            notification.contentIntent = wjqPI;

            // Fresh views for the final notification, so none of the ongoing updates carry over.
            wjqRV = new RemoteViews(XApplication.getContext().getPackageName(), R.layout.amaya_notify_green);

            updateRVInfo(max, progress, title);
            notification.contentView = wjqRV;
            // Replaces the ongoing flag, so the user can dismiss the finished notification and it
            // closes when tapped.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            wjqNM.cancel(98);
            // Clears both ids before posting, so only one final notification remains.
            wjqNM.cancel(99);
            wjqNM.notify(99, notification);
        }
        // Records the shown value that the progress callback compares against.
        lastProgress = progress;
    }

    private void updateRVInfo(int max, int progress, String title) {
        wjqRV.setTextViewText(R.id.wjq_notify_title, title);
        // A determinate bar; for example, max 100 and progress 42 fills 42%.
        wjqRV.setProgressBar(R.id.wjq_notify_pdbar, max, progress, false);
    }
}
