/*
 * Holds one background choice, either a drawable resource id or a file path, told apart by
 * isResource.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.background;

class ImageItem {
    public String path;
    public int resourceId;
    public boolean isResource = false;
    public ImageItem(int id,boolean isResource) {
        this.resourceId = id;
        this.isResource = isResource;
    }
    public ImageItem() {
        isResource = false;
    }
}
