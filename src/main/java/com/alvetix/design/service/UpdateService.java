/*
 * A started service that downloads the file named by the "url" extra into the app's external
 * Downloads folder, then asks the system to open it as an Android package. enqueue runs the
 * download on the shared HttpUtil client's threads, so onStartCommand returns at once. Each
 * outcome ends with stopSelf(startId), which stops the service only when no later start is
 * pending. Binding is not offered.
 */
package com.alvetix.design.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.alvetix.design.http.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 下载新版本安装包并打开安装
 */
public class UpdateService extends Service {

    private static final String TAG = "UpdateService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or a missing extra ends this start without a download.
        String url = intent != null ? intent.getStringExtra("url") : null;
        if (url == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The file takes the last path segment of the URL, so a URL ending in /app.apk saves as
        // app.apk, and a later download with the same name overwrites it.
        final File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), Uri.parse(url).getLastPathSegment());
        HttpUtil.client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e(TAG, "download failed", e);
                stopSelf(startId);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A reply that is not 2xx is logged, and nothing is written or opened.
                if (!response.isSuccessful()) {
                    Log.e(TAG, "download failed: " + response);
                    stopSelf(startId);
                    return;
                }
                // Copies 8 KB at a time. Try-with-resources closes both streams even when a read
                // fails, and that IOException leaves onResponse before any install is started.
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                // The package MIME type makes the system hand the file to the package installer.
                install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                // A service is not an Activity, so it needs a new task to start one.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(install);
                stopSelf(startId);
            }
        });
        // START_NOT_STICKY means the system does not restart the service after killing it, so an
        // unfinished download is simply dropped.
        return START_NOT_STICKY;
    }
}
