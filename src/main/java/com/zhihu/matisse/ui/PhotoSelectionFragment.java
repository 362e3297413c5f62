/*
 * Runs the photo tab: it owns the selection in a SelectedItemCollection and the bottom bar with
 * preview, apply and original-size controls. showAlbum puts a MediaSelectionFragment grid into the
 * container and wires this fragment in as its selection provider and its check, click and capture
 * callbacks, so grid changes come back through onUpdate, onMediaClick and capture. Results leave
 * through the host activity: apply and camera capture set RESULT_OK and finish it, while preview
 * activities report back under REQUEST_CODE_PREVIEW and either apply or replace the selection.
 * setSpec must be called before onCreate, which reads spec.
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zhihu.matisse.R;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.SelectedItemCollection;
import com.zhihu.matisse.internal.ui.AlbumPreviewActivity;
import com.zhihu.matisse.ui.MediaSelectionFragment;
import com.zhihu.matisse.internal.ui.SelectedPreviewActivity;
import com.zhihu.matisse.internal.ui.adapter.AlbumMediaAdapter;
import com.zhihu.matisse.internal.ui.widget.CheckRadioView;
import com.zhihu.matisse.internal.ui.widget.IncapableDialog;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;
import com.zhihu.matisse.internal.utils.PathUtils;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;
import com.zhihu.matisse.internal.utils.SingleMediaScanner;

import java.util.ArrayList;

public class PhotoSelectionFragment extends Fragment implements View.OnClickListener,
        MediaSelectionFragment.SelectionProvider, AlbumMediaAdapter.CheckStateListener,
        AlbumMediaAdapter.OnMediaClickListener, AlbumMediaAdapter.OnPhotoCapture {
    private LinearLayout originalLayout;
    private CheckRadioView originalCheck;
    /**
     * Whether originals are requested; saved under "checkState" and sent with preview requests and
     * apply results.
     */
    private boolean originalChecked;
    private View container;
    private View emptyView;
    private TextView previewButton;
    private TextView applyButton;

    /**
     * Null unless spec.capture was true in onCreate; capture() checks for that.
     */
    private MediaStoreCompat captureManager;

    private SelectionSpec spec;

    private SelectedItemCollection selectedItems;

    public static PhotoSelectionFragment newInstance(int position) {
        PhotoSelectionFragment fragment = new PhotoSelectionFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_matisse, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        previewButton = (TextView) view.findViewById(R.id.button_preview);
        applyButton = (TextView) view.findViewById(R.id.button_apply);
        previewButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        container = view.findViewById(R.id.container);
        emptyView = view.findViewById(R.id.empty_view);
        originalLayout = (LinearLayout) view.findViewById(R.id.originalLayout);
        originalCheck = (CheckRadioView) view.findViewById(R.id.original);
        originalLayout.setOnClickListener(this);

        // A new collection is handed savedInstanceState before updateButtons reads its count, so
        // the bar is built from whatever state it takes from the bundle.
        selectedItems = new SelectedItemCollection(getContext());
        selectedItems.onCreate(savedInstanceState);

        // The flag is read back only when there is saved state; otherwise it keeps its false
        // default.
        if (savedInstanceState != null) {
            originalChecked = savedInstanceState.getBoolean("checkState");
        }

        // updateButtons needs the views found above, so it runs last.
        updateButtons();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (spec.capture) {
            captureManager = new MediaStoreCompat(getActivity(), this);
            if (spec.captureStrategy == null) {
                throw new RuntimeException("Don't forget to set CaptureStrategy.");
            }
            captureManager.setCaptureStrategy(spec.captureStrategy);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        selectedItems.onSaveInstanceState(outState);
        // The key matches the one read back in onViewCreated.
        outState.putBoolean("checkState", originalChecked);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void cancel() {
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    private void updateButtons() {
        int count = selectedItems.count();

        // No selection disables both buttons. With one item and spec.singleSelectionModeEnabled(), the apply label has no
        // count. Otherwise it shows the count, e.g. 3 items pass 3 into button_apply.
        if (count == 0) {
            previewButton.setEnabled(false);
            applyButton.setEnabled(false);
            applyButton.setText(getString(R.string.button_apply_default));
        } else if (count == 1 && spec.singleSelectionModeEnabled()) {
            previewButton.setEnabled(true);
            applyButton.setText(R.string.button_apply_default);
            applyButton.setEnabled(true);
        } else {
            previewButton.setEnabled(true);
            applyButton.setEnabled(true);
            applyButton.setText(getString(R.string.button_apply, count));
        }


        // INVISIBLE hides the original toggle but keeps its layout space.
        if (spec.originalable) {
            originalLayout.setVisibility(View.VISIBLE);
            updateOriginalCheck();
        } else {
            originalLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the stored flag, then turns it off with a dialog if it is on while any selected image
     * is over the limit. For example, with a limit of 10 and a 15 MB image selected, the flag is
     * turned off.
     */
    private void updateOriginalCheck() {
        originalCheck.setChecked(originalChecked);
        if (countOversizedItems() > 0 && originalChecked) {

            IncapableDialog dialog = IncapableDialog.newInstance("",
                    getString(R.string.error_over_original_size, spec.originalMaxSize));
            dialog.show(getFragmentManager(),
                    IncapableDialog.class.getName());

            originalCheck.setChecked(false);
            originalChecked = false;
        }
    }

    /**
     * Counts selected items where item.isImage() holds and the size in MB is strictly above
     * originalMaxSize. With a limit of 10, items of 4, 10 and 15 MB give 1.
     */
    private int countOversizedItems() {
        int count = 0;
        int selectedCount = selectedItems.count();
        for (int i = 0; i < selectedCount; i++) {
            Item item = selectedItems.asList().get(i);

            if (item.isImage() && PhotoMetadataUtils.getSizeInMB(item.size) > spec.originalMaxSize) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_preview) {
            Intent intent = new Intent(getActivity(), SelectedPreviewActivity.class);
            intent.putExtra("extra_default_bundle", selectedItems.getDataWithBundle());
            intent.putExtra("extra_result_original_enable", originalChecked);
            startActivityForResult(intent, MatisseSplitActivity.REQUEST_CODE_PREVIEW);
        } else if (v.getId() == R.id.button_apply) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra(MatisseSplitActivity.EXTRA_RESULT_SELECTION, (ArrayList) selectedItems.asListOfUri());
            intent.putStringArrayListExtra(MatisseSplitActivity.EXTRA_RESULT_SELECTION_PATH, (ArrayList<String>) selectedItems.asListOfString());
            intent.putExtra(MatisseSplitActivity.EXTRA_RESULT_ORIGINAL_ENABLE, originalChecked);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else if (v.getId() == R.id.originalLayout) {
            // While any selected image is oversized, the toggle does not change in either
            // direction. For example, 2 oversized images give a dialog with 2 and the limit, and
            // the method returns.
            int count = countOversizedItems();
            if (count > 0) {

                IncapableDialog dialog = IncapableDialog.newInstance("",
                        getString(R.string.error_over_original_count, count, spec.originalMaxSize));
                dialog.show(getFragmentManager(),
                        IncapableDialog.class.getName());

                return;
            }

            originalChecked = !originalChecked;
            originalCheck.setChecked(originalChecked);
            // The listener receives the new value after the flip.
            if (spec.onCheckedListener != null) {
                spec.onCheckedListener.onCheck(originalChecked);
            }
        }
    }

    @Override
    public void onMediaClick(Album album, Item item, int adapterPosition) {
        Intent intent = new Intent(getActivity(), AlbumPreviewActivity.class);
        intent.putExtra("extra_album", album);
        intent.putExtra("extra_item", item);
        intent.putExtra("extra_default_bundle", selectedItems.getDataWithBundle());
        intent.putExtra("extra_result_original_enable", originalChecked);
        startActivityForResult(intent, MatisseSplitActivity.REQUEST_CODE_PREVIEW);
    }

    @Override
    public SelectedItemCollection provideSelectedItemCollection() {
        return selectedItems;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Preview results either finish with the returned items, when extra_result_apply is set,
        // or replace the current selection and refresh the grid.
        if (requestCode == MatisseSplitActivity.REQUEST_CODE_PREVIEW) {
            Bundle resultBundle = data.getBundleExtra("extra_result_bundle");
            ArrayList<Item> selected = resultBundle.getParcelableArrayList("state_selection");
            originalChecked = data.getBooleanExtra("extra_result_original_enable", false);
            // collectionType defaults to 0 when the bundle lacks it.
            int collectionType = resultBundle.getInt("state_collection_type", 0);
            if (data.getBooleanExtra("extra_result_apply", false)) {
                Intent result = new Intent();
                ArrayList<Uri> selectedUris = new ArrayList<Uri>();
                ArrayList<String> selectedPaths = new ArrayList<String>();
                // A null list gives empty URI and path lists in the result.
                if (selected != null) {
                    for (Item item : selected) {
                        selectedUris.add(item.getContentUri());
                        selectedPaths.add(PathUtils.getPath(getActivity(), item.getContentUri()));
                    }
                }
                result.putParcelableArrayListExtra(MatisseSplitActivity.EXTRA_RESULT_SELECTION, selectedUris);
                result.putStringArrayListExtra(MatisseSplitActivity.EXTRA_RESULT_SELECTION_PATH, selectedPaths);
                result.putExtra(MatisseSplitActivity.EXTRA_RESULT_ORIGINAL_ENABLE, originalChecked);
                getActivity().setResult(Activity.RESULT_OK, result);
                getActivity().finish();
            } else {
                selectedItems.overwrite(selected, collectionType);
                // The tag matches the one given in showAlbum, so the visible grid is redrawn with
                // the new selection before the bar updates.
                Fragment mediaSelectionFragment = getFragmentManager().findFragmentByTag(
                        MediaSelectionFragment.class.getSimpleName());
                if (mediaSelectionFragment instanceof MediaSelectionFragment) {
                    ((MediaSelectionFragment) mediaSelectionFragment).refreshMediaGrid();
                }
                updateButtons();
            }
        } else if (requestCode == 24) {

            // Just pass the data back to previous calling Activity.
            Uri contentUri = captureManager.getCurrentPhotoUri();
            String path = captureManager.getCurrentPhotoPath();
            ArrayList<Uri> selected = new ArrayList<Uri>();
            selected.add(contentUri);
            ArrayList<String> selectedPath = new ArrayList<String>();
            selectedPath.add(path);
            Intent result = new Intent();
            result.putParcelableArrayListExtra(MatisseSplitActivity.EXTRA_RESULT_SELECTION, selected);
            result.putStringArrayListExtra(MatisseSplitActivity.EXTRA_RESULT_SELECTION_PATH, selectedPath);
            getActivity().setResult(Activity.RESULT_OK, result);
            // Below API 21 the grant on the capture URI is revoked once the result is set.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getActivity().revokeUriPermission(contentUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            // The scan runs for the saved path; finish does not wait for it, and the listener only
            // logs.
            new SingleMediaScanner(getActivity(), path, new SingleMediaScanner.ScanListener() {
                @Override
                public void onScanFinish() {
                    Log.i("SingleMediaScanner", "scan finish!");
                }
            });
            getActivity().finish();
        }
    }

    @Override
    public void onUpdate() {
        // notify bottom toolbar that check state changed.
        updateButtons();

        // After each check change the listener receives selectedItems.asListOfUri() and selectedItems.asListOfString().
        if (spec.onSelectedListener != null) {
            spec.onSelectedListener.onSelected(selectedItems.asListOfUri(), selectedItems.asListOfString());
        }
    }

    @Override
    public void capture() {
        // Does nothing when captureManager is null, which happens when spec.capture was off at
        // onCreate.
        if (captureManager != null) {
            captureManager.dispatchCaptureIntent(getContext(), 24);
        }
    }

    /**
     * Called by the pager adapter and the activity; it must run before onCreate.
     */
    public void setSpec(SelectionSpec spec) {
        this.spec = spec;
    }

    /**
     * When album.isAll() and album.isEmpty() both hold, the empty view is shown. Otherwise the container
     * gets a new grid for the album, wired to this fragment's callbacks.
     */
    public void showAlbum(Album album) {
        // Needs onViewCreated to have run, since container and emptyView are set there.
        if (album.isAll() && album.isEmpty()) {
            container.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // A new grid fragment is made on each call. This fragment is passed for each callback
            // argument, as it implements the provider, check-state, click and capture interfaces.
            Fragment fragment = MediaSelectionFragment.newInstance(album);
            ((MediaSelectionFragment) fragment).setCallbacks(this, this, this, this);

            // commitAllowingStateLoss lets the replace run even after state has been saved, and
            // the tag lets onActivityResult find the grid again.
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment, MediaSelectionFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }
}
