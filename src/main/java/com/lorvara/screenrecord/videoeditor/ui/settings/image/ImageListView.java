/*
 * Calls the list screen takes from its presenter: show loaded items, drop one item, switch
 * selection mode by visibility, and clear the checks.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings.image;

import com.lorvara.screenrecord.videoeditor.model.ParcelableItem;

import java.util.List;

public interface ImageListView {
    void showItems(List<ParcelableItem> items);

    int removeItem(ParcelableItem item);

    void setSelectionMode(int visibility);

    void clearSelection();
}
