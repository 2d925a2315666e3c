/*
 * One screenshot row in the PlaceHolderView list, tied to a ParcelableItem whose label holds the
 * file path and whose value holds the shown name. When the list resolves the row, bind fills in
 * the name and thumbnail and routes taps on the row and its share, delete and rename icons to
 * onClick. Outside selection mode a row tap opens the image. A long press switches every image row
 * into selection mode, and after that taps add or remove the file in the presenter's selected
 * list, which all rows share.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings.image;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mindorks.placeholderview.PlaceHolderView;
import com.mindorks.placeholderview.annotations.Layout;
import com.mindorks.placeholderview.annotations.LongClick;
import com.mindorks.placeholderview.annotations.NonReusable;
import com.mindorks.placeholderview.annotations.Resolve;
import com.bumptech.glide.Glide;
import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.model.ParcelableItem;
import com.lorvara.screenrecord.videoeditor.base.BaseAdActivity;
import com.lorvara.screenrecord.videoeditor.events.StateEvents;
import com.lorvara.screenrecord.videoeditor.events.impl.StateEventsImpl;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;
import com.lorvara.screenrecord.videoeditor.ui.player.ImageActivity;
import com.lorvara.screenrecord.videoeditor.ui.settings.NoDataPlaceholder;
import com.lorvara.screenrecord.videoeditor.ui.settings.RenameDialog;

import java.io.File;
import java.util.List;

@Layout(R.layout.layout_image_item)
@NonReusable
public class ImageItem implements View.OnClickListener {
    ParcelableItem file;
    PlaceHolderView listView;
    @com.mindorks.placeholderview.annotations.View(R.id.image_name_tv)
    TextView nameText;
    @com.mindorks.placeholderview.annotations.View(R.id.share_iv)
    ImageView shareIv;
    @com.mindorks.placeholderview.annotations.View(R.id.delete_iv)
    ImageView deleteIv;
    @com.mindorks.placeholderview.annotations.View(R.id.rename_iv)
    ImageView renameIv;
    @com.mindorks.placeholderview.annotations.View(R.id.choose_iv)
    ImageView chooseIv;
    @com.mindorks.placeholderview.annotations.View(R.id.container)
    ViewGroup container;
    @com.mindorks.placeholderview.annotations.View(R.id.image_iv)
    ImageView image;

    private ImagePresenter presenter;
    /**
     * Whether this row is in selection mode; set by setSelectionMode and longClickItem, and read
     * by bind and onClick.
     */
    private boolean selectionMode;
    /**
     * Each row gets its own StateEventsImpl, used to post selection-count events.
     */
    private StateEvents selectionManager;

    public ImageItem(PlaceHolderView listView, ParcelableItem file, ImagePresenter presenter) {
        this.file = file;
        this.listView = listView;
        this.presenter = presenter;
        this.selectionManager = new StateEventsImpl();
    }

    private void confirmDelete(final String path) {
        new android.support.v7.app.AlertDialog.Builder(listView.getContext())
                .setMessage(R.string.delete_image_confirm)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        di.dismiss();
                        // Only a successful delete changes the list; on failure the row stays and
                        // an error message is shown.
                        if (FileUtil.deleteFile(path)) {
                            //Preventing empty view
                            if (listView.getAllViewResolvers().size() == 1) {
                                String message = listView.getContext().getString(R.string.no_image);
                                listView.addView(new NoDataPlaceholder(message));
                            }
                            listView.removeView(ImageItem.this);
                            IntentUtil.showMessageRes(R.string.delete_image_success, 0, 0);
                        } else {
                            IntentUtil.showMessageRes(R.string.delete_image_error, -1, 0);
                        }
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                di.dismiss();
            }
        }).create().show();
    }

    @Resolve
    private void bind() {
        nameText.setText(file.value);
        // The thumbnail is loaded from the file path in label, not from the shown name.
        Glide.with(nameText.getContext()).load(Uri.fromFile(new File(file.label))).into(image);
        shareIv.setOnClickListener(this);
        deleteIv.setOnClickListener(this);
        renameIv.setOnClickListener(this);
        container.setOnClickListener(this);
        // A row bound while the list is in selection mode shows that mode and its own check.
        setSelectionMode(selectionMode ? View.VISIBLE : View.GONE);
        chooseIv.setSelected(presenter.getSelectedFiles().contains(file));
    }

    private void rename() {
        String rootPath = FileUtil.getScreenshotDir();
        // The dialog receives the current path and the screenshot directory.
        RenameDialog dialog = new RenameDialog(listView.getContext(), file.label, rootPath);
        dialog.setCallback(new RenameDialog.RenameCallback() {
            @Override
            public void onRenamed(boolean ok, String newFileName) {
                if (ok) {
                    // On success both the shown name and the stored path follow the new name, so
                    // later share, delete and open calls use the renamed file.
                    file.value = newFileName;
                    nameText.setText(newFileName);
                    // The file stays in the screenshot folder; for example, that folder plus b.png.
                    file.label = FileUtil.getScreenshotDir() + "/" + newFileName;
                }
            }
        });
        dialog.show();
    }

    void toggleSelection() {
        // Works on the presenter's own list, so the change is seen by the presenter and by every
        // other row.
        List<ParcelableItem> list = presenter.getSelectedFiles();
        if (list.contains(file)) {
            list.remove(file);
        } else {
            list.add(file);
        }
        chooseIv.setSelected(list.contains(file));
        // Posts the new selection size; for example, selecting a third file posts a value of 3.
        StateEvents.StateEvent event = StateEvents.StateEvent.valueEvent(list.size());
        selectionManager.post(event);
    }

    void setSelectionMode(int mode) {
        selectionMode = mode == View.VISIBLE;
        // A row never bound has no views yet; bind() shows the mode once it is.
        if (chooseIv == null) return;
        // The action icons take the opposite visibility of the check icon: VISIBLE mode hides
        // share, delete and rename and shows the check.
        final int visibility = mode == View.VISIBLE ? View.GONE : View.VISIBLE;
        renameIv.setVisibility(visibility);
        deleteIv.setVisibility(visibility);
        shareIv.setVisibility(visibility);
        chooseIv.setVisibility(mode);
        // Leaving selection mode clears the check's look; the presenter's list is not touched
        // here.
        if (!selectionMode) {
            chooseIv.setSelected(false);
        }
    }

    void deselect() {
        // Only the check's look changes; the presenter's list is left as it is.
        if (chooseIv != null) chooseIv.setSelected(false);
    }

    @LongClick(R.id.container)
    void longClickItem() {
        // A long press while already selecting does nothing; taps toggle files instead.
        if (!selectionMode) {
            selectionMode = true;
            // Posts a count of 0 as selection starts, before any file is chosen.
            StateEvents.StateEvent event = StateEvents.StateEvent.valueEvent(0);
            selectionManager.post(event);
            //Update views, skipping placeholder rows
            List<Object> resolvers = listView.getAllViewResolvers();
            for (Object resolver : resolvers) {
                if (resolver instanceof ImageItem)
                    ((ImageItem) resolver).setSelectionMode(View.VISIBLE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container:
                if (selectionMode) {
                    // In selection mode a tap only toggles this file and opens nothing.
                    toggleSelection();
                } else {
                    Intent intent = new Intent(listView.getContext(), ImageActivity.class);
                    // ImageActivity receives the file path under the "data" extra.
                    intent.putExtra("data", file.label);
                    listView.getContext().startActivity(intent);
                    // The cast fails when the context is not a BaseAdActivity; the empty catch
                    // lets the image open anyway.
                    try {
                        ((BaseAdActivity) listView.getContext()).showInterstitialIfReady();
                    } catch (Exception e) {

                    }
                }
                break;
            case R.id.rename_iv:
                rename();
                break;
            case R.id.share_iv:
                IntentUtil.shareImage(file.label);
                break;
            case R.id.delete_iv:
                confirmDelete(file.label);
                break;
        }
    }
}
