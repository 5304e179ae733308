/*
 * Records the state of one audio download: what is fetched, where it goes, its status and how far
 * it has got. An instance starts either empty from the no-argument constructor or fully set from
 * the fourteen-argument one, and each setter then updates one field. Fields have package access,
 * so classes in this package can read or change them without the accessors. Being Serializable, an
 * instance can be written out and read back whole.
 */
package com.evnovik.hbdt.bean;

import java.io.Serializable;

public class DownloadInfo implements Serializable {

    String title; // 标题
    String img; // 封面
    String handler_id; // 下载链id
    String file_name;
    String file_path;// 下载存放路径
    String download_path;// 下载路径
    /**
     * download_status is free text; nothing here limits it to a fixed set of states.
     */
    String download_status; // 下载状态
    String voice_id;// 下载id
    String time;
    String column_id;
    String oprah_id;
    String user_id;
    /**
     * file_currentcount and file_count are longs, so sizes beyond the int range fit. Progress is
     * their ratio, for example 512 of 2048 is 25 percent, and a file_count of 0 must be checked
     * before dividing.
     */
    long file_currentcount;// 文件下载的大小
    long file_count;// 文件大小

    /**
     * Leaves every String null and both counts at 0.
     */
    public DownloadInfo() {
        super();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getHandler_id() {
        return handler_id;
    }

    public void setHandler_id(String handler_id) {
        this.handler_id = handler_id;
    }

    public String getVoice_id() {
        return voice_id;
    }

    public void setVoice_id(String voice_id) {
        this.voice_id = voice_id;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getDownload_path() {
        return download_path;
    }

    public void setDownload_path(String download_path) {
        this.download_path = download_path;
    }

    public String getDownload_status() {
        return download_status;
    }

    public void setDownload_status(String download_status) {
        this.download_status = download_status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getOprah_id() {
        return oprah_id;
    }

    public void setOprah_id(String oprah_id) {
        this.oprah_id = oprah_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public long getFile_currentcount() {
        return file_currentcount;
    }

    /**
     * Stores any value, including one above file_count or a negative one; no bound is enforced.
     */
    public void setFile_currentcount(long file_currentcount) {
        this.file_currentcount = file_currentcount;
    }

    public long getFile_count() {
        return file_count;
    }

    public void setFile_count(long file_count) {
        this.file_count = file_count;
    }

    /**
     * Parameter order differs from field order: voice_id is the fourth argument, right after
     * handler_id, though the field is declared after download_status; swapped string arguments
     * compile without warning.
     */
    public DownloadInfo(String title, String img, String handler_id, String voice_id, String file_name,
                        String file_path, String download_path, String download_status, String time,
                        String column_id, String oprah_id, String user_id, long file_currentcount,
                        long file_count) {
        super();
        this.title = title;
        this.img = img;
        this.handler_id = handler_id;
        this.file_name = file_name;
        this.file_path = file_path;
        this.download_path = download_path;
        this.download_status = download_status;
        this.voice_id = voice_id;
        this.time = time;
        this.column_id = column_id;
        this.oprah_id = oprah_id;
        this.user_id = user_id;
        this.file_currentcount = file_currentcount;
        this.file_count = file_count;
    }

    /**
     * Includes both counters, so each log line shows how far the download had got.
     */
    @Override
    public String toString() {
        return "DownloadInfo [title=" + title + ", img=" + img
                + ", handler_id=" + handler_id + ", file_name=" + file_name
                + ", file_path=" + file_path + ", download_path="
                + download_path + ", download_status=" + download_status
                + ", voice_id=" + voice_id + ", time=" + time + ", column_id="
                + column_id + ", oprah_id=" + oprah_id + ", user_id="
                + user_id + ", file_currentcount=" + file_currentcount
                + ", file_count=" + file_count + "]";
    }
}
