package com.privenia.weigong.utils;

/**
 * This is a plain data holder; callers set and read its fields directly.
 */
public class VideoEntity {
    public String filePath;    //视频路径
    public int size;    //视频大小
    public String title;    //视频名称
    public int ID;    //视频id
    public int duration;    //视频时长
}
