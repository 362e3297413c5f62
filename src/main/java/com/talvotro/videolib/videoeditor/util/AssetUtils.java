/*
 * Two file helpers: a recursive copy of an asset path to the file system, and a read of a whole
 * text file into one string. Both print I/O errors instead of throwing them.
 */
package com.talvotro.videolib.videoeditor.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetUtils {
    private static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * 拷贝assets文件夹下的数据到指定的文件夹
     *
     * @param context
     * @param oldPath 原始路径
     * @param newPath 新的路径
     */
    public static void copyAssets(Context context, String oldPath, String newPath) {
        try {
            File newFile = new File(newPath);

            String fileNames[] = context.getAssets().list(oldPath);// 获取assets目录下的所有文件及目录名
            // An empty listing is taken to mean a file, so a path that names an empty directory or
            // no asset at all fails in open and is only logged.
            if (fileNames.length > 0) {// 如果是目录
                newFile.mkdirs();
                for (String fileName : fileNames) {
                    // Child paths are joined with "/", so an oldPath of "fonts" and a name of
                    // "a.ttf" copy to newPath + "/a.ttf".
                    copyAssets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            } else {// 如果是文件
                InputStream is = context.getAssets().open(oldPath);
                FileOutputStream fos = new FileOutputStream(new File(newPath));
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {// 循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
                }
                fos.flush();// 刷新缓冲区
                is.close();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read text file and convert to string
     *
     * @param filename
     * @return string of text file
     */
    public static String readFileToString(String filename) {
        String content = "";

        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(filename)));

            String line;
            while ((line = br.readLine()) != null) {
                // readLine drops line breaks, so a file holding "a\nb" comes back as "ab".
                content += line;
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Returns an empty string when the file cannot be opened, and the lines read so far when a
        // read fails partway.
        return content;
    }

}
