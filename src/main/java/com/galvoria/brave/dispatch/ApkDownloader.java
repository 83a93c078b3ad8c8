/*
 * Runs on the thread that StartDownloadListener starts. It fetches the manager's url and writes
 * the body to Hero.apk in the app's files directory. Each read updates progress and posts message
 * 1 to the manager's handler, and end of stream posts message 2. The manager's cancelled flag ends
 * the loop after the current chunk without posting 2. A network or file error is printed and ends
 * the run with no further message.
 */
package com.galvoria.brave.dispatch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class ApkDownloader implements Runnable {
    final UpdateManager manager;

    ApkDownloader(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        try {
            URL url = new URL(manager.url);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            try {
                conn.connect();
                // getContentLength gives -1 when the server sends no length; progress then stays
                // unchanged.
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                try {
                    // The package stays in the app's own files, where no other app can replace it;
                    // it is made readable to all so that the installer can open it.
                    File file = manager.context.getFilesDir();
                    if(!file.exists()) {
                        file.mkdir();
                    }

                    File ApkFile = new File(file, "Hero.apk");
                    FileOutputStream fos = new FileOutputStream(ApkFile);
                    ApkFile.setReadable(true, false);
                    try {
                        int count = 0;
                        byte[] buffer = new byte[1024];
                        int numread;
                        do {
                            numread = is.read(buffer);
                            // At end of stream numread is -1, so count drops by one before the
                            // last update. For example, 2048 of 2048 bytes reports 99.
                            count += numread;
                            if(length > 0) {
                                // Percent done, truncated: 512 of 2048 bytes gives 25.
                                manager.progress = (int)((float)count / (float)length * 100.0F);
                            }
                            manager.handler.sendEmptyMessage(1);
                            // End of stream posts message 2 and leaves the loop before any write.
                            if(numread <= 0) {
                                manager.handler.sendEmptyMessage(2);
                                break;
                            }

                            fos.write(buffer, 0, numread);
                        } while(!manager.cancelled);
                    } finally {
                        fos.close();
                    }
                } finally {
                    is.close();
                }
            } finally {
                conn.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
