/*
 * Checks a server "versions" endpoint for a newer build, asks the user whether to update, then
 * downloads the APK on a background thread and hands it to the system installer. checkUpdateInfo
 * fetches the version data, stores downloadUrl and, after the user confirms, shows progressDialog
 * and starts downloadTask. downloadTask streams the file to apkPath and reports to the handler
 * with DOWN_UPDATE, DOWN_OVER or DOWN_FAIL. The handler runs those messages on its own thread: it
 * refreshes the bar, checks the signature and installs, or deletes the file and checks again.
 * downloadUrl, progress and cancelDownload are the state shared between the dialog callbacks, the
 * download thread and the handler.
 */
package sh.diqi.core.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

import sh.diqi.core.network.Api;
import sh.diqi.core.util.ParseUtil;

public class UpdateManager {
    /* 版本接口返回数据示例 */
    private static String sampleVersionJson = "{\n  \"versionName\": \"1.0.9\",\n  \"force\": false,\n  \"url\": \"http://cdn.example/apk/store1.0.9.apk\",\n  \"versionCode\": 4000019,\n  \"desc\": \"\u66f4\u65b0\\n1.\u4fee\u590d\u4e00\u4e9bBUG\\n2. \u786e\u8ba4\u9a8c\u8d27\u6570\u91cf\u4e0d\u53ef\u5927\u4e8e\u51fa\u8d27\u6570\u91cf \\n3.\u9a8c\u8d27\u754c\u9762\u65b0\u589e\u641c\u7d22\u529f\u80fd \\n4.\u65b0\u589e\u6ce8\u518c\u9009\u62e9\u4e09\u7ea7\u5730\u5740\"\n}";
    /* 下载保存路径 */
    private String saveDir = "/sdcard/c/";
    /* 记录进度条数量 */
    private int progress;
    /* 是否取消更新 */
    boolean cancelDownload;
    /* 更新进度条 */
    MaterialDialog progressDialog;
    /* 下载保存路径 */
    private String apkPath = saveDir + "cNew.apk";

    /**
     * Taken from the "url" key of the version response; downloadTask does nothing while it is
     * null.
     */
    private String downloadUrl;

    /**
     * Kept so that a failed download can run the same version check again and offer the update
     * anew.
     */
    private int checkedVercode;
    /* 下载中 */
    public static final int DOWN_UPDATE = 1;
    /* 下载结束 */
    public static final int DOWN_OVER = 2;
    /* 下载失败 */
    public static final int DOWN_FAIL = 3;

    Activity activity;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this manager, so
     * messages from the download thread run there, along with the dialog and activity calls.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    //刷新进度
                    progressDialog.setProgress(progress);
                    break;
                case DOWN_OVER:
                    //安装APK文件
                    File apkFile = new File(apkPath);
                    if (apkFile.exists()) {
                        // The downloaded archive must carry the same package name and signatures
                        // as the running app; otherwise it is deleted and no install is attempted.
                        if (!isSignedLikeInstalledApp(apkFile)) {
                            apkFile.delete();
                            break;
                        }
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
                        activity.startActivity(i);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                    break;
                case DOWN_FAIL:
                    // The partial file is removed, then checkUpdateInfo runs with the stored code,
                    // which fetches the versions again and shows the update dialog again if the
                    // build is still newer.
                    new File(apkPath).delete();
                    if (isActivityAlive()) {
                        Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                        checkUpdateInfo(checkedVercode);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /* UpdateManager 构造函数 */
    public UpdateManager(Activity activity) {
        this.activity = activity;

        //判断SD卡是否存在，并且是否具有读写权限
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 获得存储卡的路径
            saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/c/";
            apkPath = saveDir + "cNew.apk";
        }
    }

    /**
     * 检测软件更新
     */
    public void checkUpdateInfo(final int vercode) {
        checkedVercode = vercode;
        Api.call("GET", "versions", null, null, new Api.Callback() {
            @Override
            public void onSuccess(Object data, String info) {
                // The response data is cast to a map; a null map ends the check silently.
                Map<String, Object> map = (Map) data;
                if (map != null) {
                    String versionName = ParseUtil.parseString(map, "versionName", "");
                    int versionCode = ParseUtil.parseInt(map, "versionCode");
                    String desc = ParseUtil.parseString(map, "desc", "");
                    // downloadUrl is stored even when no update is offered, and a later check
                    // overwrites it.
                    downloadUrl = ParseUtil.parseString(map, "url");
                    boolean force = ParseUtil.parseBoolean(map, "force");

                    // Only a strictly greater code triggers the dialog: with an installed code of
                    // 4000018, a server code of 4000019 shows it, while 4000018 or lower does
                    // nothing.
                    if (versionCode > vercode) {
                        String title = "版本更新:" + versionName;
                        if (isActivityAlive()) {
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                                    .title(title)
                                    .content(desc)
                                    .cancelable(false)
                                    .positiveText("开始更新")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            if (isActivityAlive()) {
                                                // progress(false, 100) makes a determinate bar with
                                                // a maximum of 100, which matches the percentage
                                                // computed in downloadTask.
                                                progressDialog = new MaterialDialog.Builder(activity)
                                                        .title("正在更新...")
                                                        .progress(false, 100)
                                                        .cancelable(false)
                                                        .negativeText("取消下载")
                                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                            @Override
                                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                // Only raises the flag; the download thread sees it
                                                                // after it writes its next chunk.
                                                                cancelDownload = true;
                                                            }
                                                        })
                                                        .show();
                                                // The network I/O runs on a new thread, and results
                                                // come back only through handler messages.
                                                new Thread(downloadTask).start();
                                            }
                                        }
                                    });
                            // The dialog cannot be cancelled, so without this second button a
                            // forced update leaves "start update" as the only way out.
                            if (!force) {
                                builder.negativeText("暂不更新");
                            }

                            builder.show();
                        }
                    }
                }
            }

            // Failures and an expired token are ignored, and no dialog is shown.
            @Override
            public void onFail(String info) {
            }

            @Override
            public void onTokenOverdue() {
            }
        });
    }

    /**
     * 下载apk文件
     */
    Runnable downloadTask = new Runnable() {
        @Override
        public void run() {
            // Without a URL the thread ends at once and sends no message.
            if (downloadUrl != null) {
                URL url;
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    url = new URL(downloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // The reported content length is the denominator of the progress percentage.
                    int length = conn.getContentLength();
                    inputStream = conn.getInputStream();

                    // mkdir creates only the last directory level of saveDir.
                    File file = new File(saveDir);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    File apkFile = new File(apkPath);
                    fileOutputStream = new FileOutputStream(apkFile);

                    int count = 0;

                    byte[] buffer = new byte[1024];
                    while (true) {
                        int numRead = inputStream.read(buffer);
                        // A read result of -1 marks the end of the stream; only this path sends
                        // DOWN_OVER and leads to installation.
                        if (numRead == -1) {
                            // 下载完成
                            handler.sendEmptyMessage(DOWN_OVER);
                            break;
                        }

                        count += numRead;
                        //更新进度
                        progress = (int) ((float) count / length * 100);
                        // One message is sent for each chunk of up to 1024 bytes.
                        handler.sendEmptyMessage(DOWN_UPDATE);

                        fileOutputStream.write(buffer, 0, numRead);

                        // Cancelling leaves the loop without sending any message, so neither
                        // install nor failure handling runs.
                        if (cancelDownload) {
                            break;
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(DOWN_FAIL);
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(DOWN_FAIL);
                } finally {
                    // Runs on success, failure and cancel, so the progress dialog always closes
                    // once a download has started.
                    progressDialog.dismiss();

                    // Each stream is closed in its own try, so an error closing one does not skip
                    // the other.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
    };

    /**
     * The activity counts as usable only when it is set and still has a window.
     */
    final boolean isActivityAlive() {
        return activity != null && activity.getWindow() != null;
    }

    /**
     * Returns true only when the APK at apkFile declares this app's package name and its signature
     * array matches the installed app's.
     */
    private boolean isSignedLikeInstalledApp(File apkFile) {
        try {
            PackageManager pm = activity.getPackageManager();
            String packageName = activity.getPackageName();
            // getPackageArchiveInfo parses the file itself and gives null if it cannot be read as
            // a package.
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // An unreadable archive, a different package name or an empty signature list all
            // reject the file.
            if (archive == null || installed == null || !packageName.equals(archive.packageName)
                    || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            // Arrays.equals requires the same length and equal signatures in the same order.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
