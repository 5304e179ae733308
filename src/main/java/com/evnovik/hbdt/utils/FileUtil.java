/*
 * Collects file helpers: writing a string to app-private storage, deleting a file or a directory
 * tree, Base64 conversion of strings, and summing sizes in megabytes. DeleteFolder dispatches to
 * deleteFile or deleteDirectory depending on what the path is, and deleteDirectory recurses
 * through both. Failures are printed or swallowed and surface only as a false or null result.
 */
package com.evnovik.hbdt.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileUtil {
    /**
     * mode goes straight to Context.openFileOutput, so it decides between overwriting and
     * appending. Text is encoded in the platform default charset, and a failed write is printed
     * while the method returns normally.
     */
    public static void WriteToFile(Context context, String filename, String str,
                                   int mode) {
        FileOutputStream fOut = null;
        OutputStreamWriter osw = null;
        try {
            fOut = context.openFileOutput(filename, mode);
            osw = new OutputStreamWriter(fOut);
            osw.write(str);
            osw.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the writer also closes the stream beneath it, so the second close does
                // nothing further.
                if (osw != null) {
                    osw.close();
                }
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 删除单个文件
     *
     * @param sPath 被删除文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String sPath) {
        boolean flag = false;
        File file = new File(sPath);
        // 路径为文件且不为空则进行删除
        if (file.isFile() && file.exists()) {
            file.delete();
            flag = true;
        }
        return flag;
    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     *
     * @param sPath 被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String sPath) {
        boolean bReturnValue = false;
        //如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return bReturnValue;
        }
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // Children are removed depth first. The first failure stops the loop, leaving the
        // remaining entries and this directory in place, and the method returns false.
        for (int i = 0; i < files.length; i++) {
            //删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            } //删除子目录
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag)
            return bReturnValue;
        //删除当前目录
        if (dirFile.delete()) {
            bReturnValue = true;
        }
        return bReturnValue;
    }


    /**
     * 删除目录或文件
     * @param sPath 文件路径
     * @return 删除成功返回true，否则返回false
     */
    public static boolean DeleteFolder(String sPath) {
        boolean flag = false;
        File file = new File(sPath);
        // 判断目录或文件是否存在
        if (!file.exists()) { // 不存在返回 false
            return flag;
        } else {
            // 判断是否为文件
            if (file.isFile()) { // 为文件时调用删除文件方法
                return deleteFile(sPath);
            } else { // 为目录时调用删除目录方法
                return deleteDirectory(sPath);
            }
        }
    }


    /**
     *使用BASE64解密
     * @param value
     * @return
     */
    public static String getFromBASE64(String value)
    {
        String ret=null;
        try{
            if(value==null)return null;
            // DEFAULT accepts the line breaks that setBase64 produces. Malformed input throws
            // IllegalArgumentException, which is swallowed and yields null. Bytes are decoded with
            // the platform default charset.
            byte[] b=android.util.Base64.decode(value, android.util.Base64.DEFAULT) ;
            ret=new String(b);
        }
        catch(Exception e){
        }
        return ret;
    }

    /**
     *用BASE64加密
     * @param value
     * @return
     */
    public static String setBase64(String value)
    {
        String ret=null;
        try{
            if(value==null)return null;
            // DEFAULT wraps output at 76 characters and ends it with a newline, so the result is
            // not a single-line token.
            byte[] b=android.util.Base64.encode(value.getBytes(), android.util.Base64.DEFAULT) ;
            ret=new String(b);
        }
        catch(Exception e){
        }
        return ret;
    }

    /**
     * 取得文件大小（MB）
     *
     * @param f
     * @return
     */
    public static double getSize(File f) {
        // Each file is converted to megabytes on its own and then summed, so 1,572,864 bytes adds
        // 1.5. Directories add only their contents, and a missing path gives 0.
        double size = 0;
        if (f.exists()) {
            if (!f.isFile()) {
                File flist[] = f.listFiles();
                for (int i = 0; i < flist.length; i++) {
                    size = size + getSize(flist[i]);
                }
            } else {
                size = f.length();
                size = size / 1024 / 1024;
            }
        } else {
            size = 0;
        }
        return size;
    }
}
