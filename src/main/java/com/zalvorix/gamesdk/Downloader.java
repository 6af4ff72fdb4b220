/*
 * Downloads a URL to a local file on a background thread, resuming from the file's current length,
 * and reports status to a Unity object through UnitySendMessage. GetURLFileSize first fetches the
 * remote length; if the local file already has that length, the download is reported complete
 * without reconnecting. Otherwise a ranged request continues writing at the old end of the file.
 * Messages to method func on uObj take the forms "progress:done+total", "complete:done+total" and
 * "failed:reason".
 */
package com.zalvorix.gamesdk;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class Downloader {

    /**
     * Returns at once; all work, including the size check, runs on a new thread, so every callback
     * reaches Unity from that thread.
     */
    public static void Download(Activity activity, final String urlPath, final String localPath, final String uObj, final String func) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    File file = new File(localPath);
                    // length() is 0 when the file does not exist, so a first download starts at
                    // byte 0.
                    long lastDownloadedNum=file.length();
                    // This is -1 if the size request fails or the server gives no length; the
                    // lengths then cannot match, so the full download path runs.
                    int fileLength=GetURLFileSize(urlPath);
                    UnityPlayer.UnitySendMessage(uObj, func, "progress:"+lastDownloadedNum+"+"+fileLength);
                    // For a 2000-byte file with 500 bytes on disk, the line above sent
                    // "progress:500+2000" and the code goes on; with all 2000 bytes it sends
                    // "complete:2000+2000" and stops.
                    if (lastDownloadedNum == fileLength) {
                        UnityPlayer.UnitySendMessage(uObj, func, "complete:"+lastDownloadedNum+"+"+fileLength);
                        return;
                    }
                    URL url = new URL(urlPath);

                    // 打开连接
                    URLConnection con = url.openConnection();
                    // Both timeouts are 6 seconds; a stalled connect or read throws an IOException
                    // and ends in a "failed:" message.
                    con.setConnectTimeout(6000);
                    con.setReadTimeout(6000);
                    con.setAllowUserInteraction(true);
                    // 设置请求的数据范围
                    con.setRequestProperty("Range","bytes=" + lastDownloadedNum + "-");
                    // 建立链接
                    con.connect();
                    // A server that ignores the range sends the whole file, which is then written
                    // from the start.
                    if (((HttpURLConnection) con).getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                        lastDownloadedNum = 0;
                    }
                    InputStream is = new BufferedInputStream(con.getInputStream());
                    // Mode "rwd" writes each update to storage synchronously, so the file length
                    // stays a usable resume point if the download is cut off.
                    RandomAccessFile randomAccessFile = new RandomAccessFile(file,
                            "rwd");
                    // After a 206 reply for bytes 500 onward, writing resumes at offset 500; after
                    // the reset above it starts at 0.
                    randomAccessFile.seek(lastDownloadedNum);
                    byte[] bytes = new byte[1024 * 1024];
                    long downloadedLen = lastDownloadedNum;
                    int read;
                    try {
                        while ((read = is.read(bytes)) != -1) {
                            // The count includes the bytes that were already on disk, and the
                            // progress message is sent before the chunk is written.
                            downloadedLen+=read;
                            UnityPlayer.UnitySendMessage(uObj, func, "progress:"+downloadedLen+"+"+fileLength);
                            randomAccessFile.write(bytes, 0, read);
                        }
                    } finally {
                        // Closing in finally releases the file even when a read fails; the
                        // IOException then reaches the outer catch.
                        randomAccessFile.close();
                        is.close();
                    }
                    // The reported byte count is the number written, which may differ from
                    // fileLength when the size request returned -1.
                    UnityPlayer.UnitySendMessage(uObj, func, "complete:"+downloadedLen+"+"+fileLength);
                } catch (IOException e) {
                    e.printStackTrace();
                    UnityPlayer.UnitySendMessage(uObj, func, "failed:"+e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Makes a GET only to read Content-Length, then disconnects without reading the body. Returns
     * -1 on any exception, when the length is unknown, or when it exceeds int range.
     */
    public static int GetURLFileSize(String urlPath) {

        int nFileLength = -1;

        try {

            URL url = new URL(urlPath);

            HttpURLConnection urlConnect = (HttpURLConnection) url

                    .openConnection();

            urlConnect.setRequestMethod("GET");

            urlConnect.setConnectTimeout(6000);

            urlConnect.connect();

            nFileLength = urlConnect.getContentLength();

            urlConnect.disconnect();

        } catch (Exception e) {

            e.printStackTrace();

        }

        return nFileLength;

    }
}
