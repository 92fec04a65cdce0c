/*
 * Binds device entries from the base adapter's items list into rows showing a device name, a
 * creation time and a delete button. The row whose device id matches the current one is marked
 * with a suffix and has its delete button hidden. Each delete button carries its entry as its tag
 * and uses the base adapter's click wiring, so the click handler can tell which device was chosen.
 */
package net.evretro.hsjpro.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.net.bean.DevicesBean;

import codec.StringDecoder;

import net.evretro.hsjpro.common.AppState;

public class DeviceAdapter extends BaseAdapter<DevicesBean.DataBean,DeviceAdapter.ViewHolder> {
    public DeviceAdapter(Context mContext) {
        // The row layout id is handed to the base adapter, which builds each row view and passes
        // it to createViewHolder.
        super(mContext, R.layout.item_device);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DevicesBean.DataBean dataBean = items.get(position);
        holder.tvTime.setText(dataBean.getCreateTime());
        // The row for the current device gets a suffix on its name and hides its delete button, so
        // it cannot be removed here (this device's id is the one its sign-in sent: AppState.keyword).
        if (AppState.keyword.equals(dataBean.getDeviceId())){
            holder.tvName.setText(dataBean.getDevice()+ StringDecoder.decode("SFuM7N6J/cpZ"));
            holder.tvDel.setVisibility(View.GONE);
        }else {
            holder.tvName.setText(dataBean.getDevice());
            holder.tvDel.setVisibility(View.VISIBLE);
        }
        // The whole entry is stored on the button so a delete click can read the device from the
        // view alone.
        holder.tvDel.setTag(items.get(position));
        // Wired on every bind, so recycled rows pick up the tag of their new entry.
        bindClickListener(holder.tvDel);
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public TextView tvTime;
        public TextView tvDel;
        public View itemRoot;
        public ViewHolder(View view) {
            super(view);
            itemRoot = view;
            tvName = view.findViewById(R.id.tv_name);
            tvTime = view.findViewById(R.id.tv_time);
            tvDel = view.findViewById(R.id.btn_del);
        }
    }
}
