package com.lorvara.screenrecord.videoeditor.share.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FileList
{
    // JSON keys as served to the web page
    @SerializedName("a")
    public String directory;
    @SerializedName("b")
    public List<SharedFile> files;
}
