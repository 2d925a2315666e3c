package com.lorvara.screenrecord.videoeditor.ui.settings.image;

import android.os.Bundle;
import android.support.v4.a.i;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mindorks.placeholderview.PlaceHolderView;
import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.model.ParcelableItem;
import com.lorvara.screenrecord.videoeditor.ui.settings.NoDataPlaceholder;
import com.lorvara.screenrecord.videoeditor.ui.settings.ProgressPlaceholder;

import java.util.List;

/**
 * Screenshot list screen: the presenter loads files and pushes rows back through ImageListView.
 */
public class ImageFragment extends i implements ImageListView {

    private ImagePresenter presenter;
    @BindView(R.id.image_rv) PlaceHolderView mImageRv;
    private ProgressPlaceholder placeholder;

    public ImageFragment() {
    }

    public static ImageFragment newInstance() {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        fragment.g(args);
        return fragment;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        ButterKnife.a(this, view);
        return view;

    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        placeholder = new ProgressPlaceholder();
        presenter = new ImagePresenterImpl(this);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
    }

    /**
     * Called from w() each time, so rows from an earlier load are dropped before the new load adds
     * its own.
     */
    private void setupList() {
        //Remove everything
        List<Object> resolvers = mImageRv.getAllViewResolvers();
        for (Object resolver : resolvers) {
            mImageRv.b(resolver);
        }
        mImageRv.a(placeholder);
        presenter.loadFiles(m());
    }

    /**
     * @return remaining number of items
     */
    @Override
    public int removeItem(ParcelableItem item) {
        // Every row is cast to ImageItem, so this expects only image rows to be listed.
        List<Object> resolvers = mImageRv.getAllViewResolvers();
        for (Object electro : resolvers) {
            ImageItem resolver = (ImageItem) electro;
            if (item.equals(resolver.file)) {
                mImageRv.b(resolver);
                // resolvers was read before the removal, so one is subtracted; for example, 3 rows
                // with a match gives 2.
                return resolvers.size() - 1;
            }
        }
        // No match: nothing is removed and the count is unchanged.
        return resolvers.size();
    }


    @Override
    public void w() {
        super.w();
        setupList();
    }

    @Override
    public void y() {
        super.y();
    }

    @Override
    public void showItems(List<ParcelableItem> items) {
        mImageRv.b(placeholder);
        // An empty result gets one no-data row instead of image rows, so the list is never blank.
        if (items.isEmpty()) {
            mImageRv.a(new NoDataPlaceholder(a(R.string.no_image)));
        } else {
            for (ParcelableItem item : items) {
                mImageRv.a(new ImageItem(mImageRv, item, presenter));
            }

        }
    }

    @Override
    public void setSelectionMode(int mode) {
        List<Object> resolvers = mImageRv.getAllViewResolvers();
        for (Object electro : resolvers) {
            // Skips placeholder rows such as progress or no-data, which have no selection mode.
            if (electro instanceof ImageItem) {
                ImageItem resolver = (ImageItem) electro;
                resolver.setSelectionMode(mode);
            }

        }
    }

    @Override
    public void clearSelection() {
        // Unchecked cast: every row is treated as ImageItem, so this only works while image rows
        // alone are listed.
        List<ImageItem> resolvers = (List<ImageItem>) (List) mImageRv.getAllViewResolvers();
        for (ImageItem electro : resolvers) {
            electro.deselect();
        }
    }

}
