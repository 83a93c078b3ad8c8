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
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                try {
                    File file = new File("/sdcard/");
                    if(!file.exists()) {
                        file.mkdir();
                    }

                    String apkFile = "/sdcard/Hero.apk";
                    File ApkFile = new File(apkFile);
                    FileOutputStream fos = new FileOutputStream(ApkFile);
                    try {
                        int count = 0;
                        byte[] buffer = new byte[1024];
                        int numread;
                        do {
                            numread = is.read(buffer);
                            count += numread;
                            if(length > 0) {
                                manager.progress = (int)((float)count / (float)length * 100.0F);
                            }
                            manager.handler.sendEmptyMessage(1);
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
