/*
 * Fragment that shows the screenshot list in a PlaceHolderView and carries out the list side of
 * ImageListView for ImagePresenterImpl. onCreate makes the progress row and the presenter, and
 * onCreateView binds the list view. Each onResume clears the list, shows the progress row and asks
 * the presenter to load. The presenter then calls showItems with the files, and calls removeItem,
 * setSelectionMode and clearSelection to follow deletes and selection changes. Of these,
 * removeItem, setSelectionMode and clearSelection walk the list's rows and act only on ImageItem
 * rows.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings.image;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class ImageFragment extends Fragment implements ImageListView {

    private ImagePresenter presenter;
    @BindView(R.id.image_rv) PlaceHolderView mImageRv;
    /**
     * One instance is kept so showItems can remove the same object that setupList added.
     */
    private ProgressPlaceholder placeholder;

    public ImageFragment() {
    }

    public static ImageFragment newInstance() {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        // Must run before onResume, because setupList uses mImageRv.
        ButterKnife.bind(this, view);
        return view;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        placeholder = new ProgressPlaceholder();
        // Made in onCreate, so it exists before onResume first calls loadFiles, and it stays the
        // same for the life of this fragment instance.
        presenter = new ImagePresenterImpl(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Called from onResume() each time, so rows from an earlier load are dropped before the new load adds
     * its own.
     */
    private void setupList() {
        //Remove everything
        List<Object> resolvers = mImageRv.getAllViewResolvers();
        for (Object resolver : resolvers) {
            mImageRv.removeView(resolver);
        }
        // The progress row goes in before loading starts; showItems removes it when the result
        // arrives.
        mImageRv.addView(placeholder);
        presenter.loadFiles(getActivity());
    }

    /**
     * @return remaining number of items
     */
    @Override
    public int removeItem(ParcelableItem item) {
        // Placeholder rows (progress, no-data) are skipped; only image rows can match.
        List<Object> resolvers = mImageRv.getAllViewResolvers();
        for (Object row : resolvers) {
            if (!(row instanceof ImageItem)) continue;
            ImageItem resolver = (ImageItem) row;
            if (item.equals(resolver.file)) {
                mImageRv.removeView(resolver);
                // The count covers every row, placeholders included, as it was before the removal;
                // with three image rows and one match, 2 is returned.
                return resolvers.size() - 1;
            }
        }
        // No match leaves the list unchanged, so the full row count is returned.
        return resolvers.size();
    }


    @Override
    public void onResume() {
        super.onResume();
        setupList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the presenter's load and selection subscriptions with the screen.
        presenter.onComplete();
    }

    @Override
    public void showItems(List<ParcelableItem> items) {
        mImageRv.removeView(placeholder);
        // An empty result replaces the progress row with a single no-data row instead of image
        // rows.
        if (items.isEmpty()) {
            mImageRv.addView(new NoDataPlaceholder(getString(R.string.no_image)));
        } else {
            for (ParcelableItem item : items) {
                mImageRv.addView(new ImageItem(mImageRv, item, presenter));
            }

        }
    }

    @Override
    public void setSelectionMode(int mode) {
        List<Object> resolvers = mImageRv.getAllViewResolvers();
        for (Object row : resolvers) {
            if (row instanceof ImageItem) {
                ImageItem resolver = (ImageItem) row;
                // VISIBLE puts the row in selection mode; GONE takes it out and clears its check.
                resolver.setSelectionMode(mode);
            }

        }
    }

    @Override
    public void clearSelection() {
        // Skips placeholder rows such as progress or no-data, as setSelectionMode does.
        List<Object> resolvers = mImageRv.getAllViewResolvers();
        for (Object row : resolvers) {
            if (row instanceof ImageItem) {
                ((ImageItem) row).deselect();
            }
        }
    }

}
