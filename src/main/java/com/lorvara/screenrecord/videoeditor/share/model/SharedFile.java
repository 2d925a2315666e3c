/*
 * One entry of the /files JSON, written by Gson under one-letter keys; ShareServer answers /file/
 * requests by matching name and reading path.
 */
package com.lorvara.screenrecord.videoeditor.share.model;

import com.google.gson.annotations.SerializedName;

public class SharedFile
{
    // JSON keys as served to the web page
    @SerializedName("c")
    public String date;
    @SerializedName("e")
    public String sizeText;
    @SerializedName("a")
    public String name;
    @SerializedName("b")
    public String path;
    @SerializedName("f")
    public String type;
    @SerializedName("d")
    public long size;
}
