package com.lorvara.screenrecord.videoeditor.share.model;

import com.google.gson.annotations.SerializedName;

public class SharedFile
{
    // JSON keys as served to the web page
    @SerializedName("c")
    public String date;
    @SerializedName("e")
    public String duration;
    @SerializedName("a")
    public String name;
    @SerializedName("b")
    public String path;
    @SerializedName("f")
    public String resolution;
    @SerializedName("d")
    public long size;
}
