package net.evretro.hsjpro.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;

import java.util.ArrayList;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.ChooseAlbumAdapter;
import net.evretro.hsjpro.album.model.PaintAlbum;
import net.evretro.hsjpro.album.model.PaintAlbumResult;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.net.NetContract$Presenter;
import net.evretro.hsjpro.net.NetPresenter;
import net.evretro.hsjpro.net.ResultCallback;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.net.param.work.album.AlbumListParam;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.views.TopBar;
import net.evretro.hsjpro.views.decoration.GridItemDecoration;
import net.evretro.hsjpro.views.emptyview.EmptyRecyclerView;
import net.evretro.hsjpro.views.emptyview.NoDataAndErrorDataView;

public class ChooseAlbumActivity extends BaseNetActivity
        implements View.OnClickListener, ResultCallback<PaintAlbumResult> {

    // Decrypted once at class load; the result is not kept.
    static {
        StringDecryptor.decrypt("");
    }

    public static final String EXTRA_WORK_ID = StringDecryptor.decrypt("");
    public static final String EXTRA_SELECTED_IDS = StringDecryptor.decrypt("");
    private int workId = 0;
    @BindView(R.id.recyclerView)
    EmptyRecyclerView recyclerView;
    @BindView(R.id.view_no_data)
    NoDataAndErrorDataView view_no_data;
    private ChooseAlbumAdapter albumAdapter;
    @BindView(R.id.topBar)
    TopBar topbar;
    private GridItemDecoration gridDecoration;
    private ArrayList<Integer> selectedIds = new ArrayList<>();

    private boolean isSameSelection(ArrayList<PaintAlbum> albums) {
        int oldSize = selectedIds.size();
        int newSize = albums.size();
        if (oldSize != newSize) {
            return false;
        } else {
            for (int i = 0; i < albums.size(); i++) {
                if (!selectedIds.contains(albums.get(i).getId())) {
                    return false;
                }
            }
        }

        return true;
    }

    public static void start(Activity activity, ArrayList<Integer> selectedIds) {
        Intent intent = new Intent(activity, ChooseAlbumActivity.class);
        intent.putIntegerArrayListExtra(EXTRA_SELECTED_IDS, selectedIds);
        activity.startActivityForResult(intent, 10005);
    }

    private void refreshDecoration() {
        if (gridDecoration != null)
            recyclerView.removeItemDecoration(gridDecoration);
        gridDecoration = new GridItemDecoration(DensityUtils.dpToPx(12), 3);
        recyclerView.addItemDecoration(gridDecoration);
    }


    @Override
    public void onError(IParam param, ApiException e) {
        dismissBaseLoadingDialog();
        if (e.shouldShowErrorView()) {
            recyclerView.setError();
        } else {
            if (!TextUtils.isEmpty(e.getErrorMessage()))
                ToastHelper.show(e.getErrorMessage(), ToastHelper.ToastType.ERROR);
        }
    }

    @Override
    NetContract$Presenter createPresenter() {
        presenter = new NetPresenter(this);
        return presenter;
    }

    @Override
    public void onSuccess(IParam param, PaintAlbumResult result) {
        if (result == null || result.getData() == null) {
            ToastHelper.show(ResourceUtils.getString(R.string.rating_works_error), ToastHelper.ToastType.ERROR);
        } else {
            albumAdapter.setItems(result.getData());
            albumAdapter.setJoinedIds(selectedIds);
            albumAdapter.notifyDataSetChanged();

            if (workId > 0) {
                selectedIds.clear();
            }

            for (int i = 0; i < result.getData().size(); i++) {
                PaintAlbum album = result.getData().get(i);
                if (album.isJoined()) {
                    selectedIds.add(album.getId());
                }
            }
        }
        dismissBaseLoadingDialog();
    }

    public void loadAlbums() {
        showBaseLoadingDialog();
        AlbumListParam param = new AlbumListParam(AppState.loginUser.getId());
        param.setWorkId(workId);
        presenter.request(param);
    }

    @Override
    protected void bindListener() {
        albumAdapter.setItemClickListener(this);
        topbar.setRightText(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PaintAlbum> albums = albumAdapter.getJoinedAlbums();
                boolean sameSelection = isSameSelection(albums);
                if (sameSelection) {
                    ToastHelper.show(StringDecryptor.decrypt(""), ToastHelper.ToastType.INFO);
                } else {
                    if (albums.size() > 1) {
                        CommonDialog.Builder builder = new CommonDialog.Builder(mActivity);
                        builder.setTitle(ResourceUtils.getString(R.string.hint));
                        builder.setMessage(String.format(ResourceUtils.getString(R.string.limit_album_select_max), 1));
                        builder.setPositiveButtonText(ResourceUtils.getString(R.string.sure), null);
                        builder.create().show();
                    } else {
                        Intent data = new Intent();
                        data.putParcelableArrayListExtra(StringDecryptor.decrypt(""), albums);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            }
        });
        view_no_data.setRetryHandler(new NoDataAndErrorDataView.RetryHandler() {
            @Override
            public void onRetry() {
                loadAlbums();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            workId = getIntent().getIntExtra(EXTRA_WORK_ID, 0);
            ArrayList<Integer> tempSelectedIds = getIntent().getIntegerArrayListExtra(EXTRA_SELECTED_IDS);
            if (tempSelectedIds != null) {
                selectedIds.clear();
                selectedIds.addAll(tempSelectedIds);
            }
        }
        loadAlbums();
    }

    @Override
    protected void initView() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEmptyView(view_no_data);
        refreshDecoration();
        albumAdapter = new ChooseAlbumAdapter(this);
        recyclerView.setAdapter(albumAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_to_album_root) {
            Integer pos = (Integer) v.getTag();
            PaintAlbum item = albumAdapter.getAlbums().get(pos);
            for (int i = 0; i < albumAdapter.getAlbums().size(); i++) {
                if (i == pos) {
                    albumAdapter.getAlbums().get(i).setJoined(!item.isJoined());
                } else {
                    albumAdapter.getAlbums().get(i).setJoined(false);
                }
            }
            albumAdapter.setJoinedIds(null);
            albumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_choose_album);
    }
}
