package net.evretro.hsjpro.activities;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.RequestCallback;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.DeviceAdapter;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.NetContract$Presenter;
import net.evretro.hsjpro.net.NetPresenter;
import net.evretro.hsjpro.net.bean.DevicesBean;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.net.param.security.DeviceDelParam;
import net.evretro.hsjpro.net.param.security.DeviceListParam;
import net.evretro.hsjpro.utils.ToastHelper;

/**
 * The devices the account is signed in on (SecurityActivity's device row): the server's list, and removal of a
 * device other than this one (DeviceAdapter hides the delete button of the current device and tags each button
 * with its device).
 */
public class DeviceManagerActivity extends BaseActivity implements RequestCallback<ResultBase>, View.OnClickListener {

    public RecyclerView recyclerView;
    public DeviceAdapter adapter;
    public NetContract$Presenter presenter;

    @Override
    public void setActiContentView() {
        setContentView(R.layout.activity_device_manager);
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceAdapter(this);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        presenter = new NetPresenter(this);
        showBaseLoadingDialog();
        presenter.request(new DeviceListParam());
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void onClick(View v) {
        DevicesBean.DataBean device = (DevicesBean.DataBean) v.getTag();
        showBaseLoadingDialog();
        presenter.request(new DeviceDelParam(device.getId(), device.getDeviceId()));
    }

    @Override
    public void onSuccess(IParam param, ResultBase resultBase) {
        if (param instanceof DeviceListParam) {
            dismissBaseLoadingDialog();
            adapter.setItems(((DevicesBean) resultBase).getData());
            adapter.notifyDataSetChanged();
        } else {
            // removed: show the server's list as it is now
            presenter.request(new DeviceListParam());
        }
    }

    @Override
    public void onError(IParam param, ApiException e) {
        dismissBaseLoadingDialog();
        ToastHelper.show(e.getMessage(), ToastHelper.ToastType.ERROR);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.cancel();
    }
}
