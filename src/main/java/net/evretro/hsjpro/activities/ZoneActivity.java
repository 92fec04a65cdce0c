/*
 * Shows a searchable list of zones and hands the one the user taps back to the caller as an
 * activity result. The zone list is a JSON string produced by StringDecryptor and parsed by Gson
 * into allZones in initData. The adapter displays filteredZones, which filterZones rebuilds in
 * place. Search typing is debounced through ZoneHandler: each change cancels any pending message
 * and schedules a new one, 300 ms later for non-empty text or at once when cleared. initView has
 * to run before bindListener and initData, which use the views and adapter it creates.
 */
package net.evretro.hsjpro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.ZoneAdapter;
import net.evretro.hsjpro.model.ZoneBean;

public class ZoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key under which the chosen ZoneBean is put into the result Intent; the caller must read the
     * extra with this same key.
     */
    public static final String EXTRA_ZONE = StringDecryptor.decrypt("KzslPyEqPiI1OyYmJA==");
    private ImageView backButton;
    private RecyclerView recyclerView;
    private ZoneAdapter adapter;
    private EditText searchInput;
    /**
     * The list shown by the adapter. filterZones clears and refills this same instance and then
     * calls notifyDataSetChanged, never assigning a new list.
     */
    private List<ZoneBean> filteredZones = new ArrayList<>();
    /**
     * Every parsed zone. It is replaced once in initData by the Gson result and only read after
     * that.
     */
    private List<ZoneBean> allZones = new ArrayList<>();
    private ZoneActivity.ZoneHandler handler;
    /**
     * JSON array of ZoneBean objects, produced when the class loads; initData parses it as a
     * List<ZoneBean>.
     */
    public static String zoneData = StringDecryptor.decrypt("M3lKUFJPGnpQSFNKUFJPQVIeCR4PUkhPQ5nZxJX31ZrK3pTK8lFGelJPQVBQSFNKUgEaAz4RBRZISlJNLClSRHlKUFJPQVBQSFEJHxYKQ0pQSkVaUl5lQVBQSFNKUFJNBgIfHQNISlJNDFJ6SFNKUA9Da1BQSFMRelJPQVBQSFNKUhwODBVSUlNIlf/fhMDMSl9gUFJPQVBQSFNIAwcNLxEdDVFQUFAmJVJcYlNKUFJPQVBQShAFFBdNW1BSXkFIXHhPQVBQSFNKUFAIEx8FGFFQUFAWQ3pQSFNKDV5lQVBQSAhgUFJPQVBQSFNIHhMCBFJKSFGM796K/uSVx9tIXHhPQVBQSFNKUFAcFBI+CR4PUkhPQzs4Sl9gUFJPQVBQSFNIEx0LBFJKSFFSRUdNTXpQSFNKUFJPQVIXGhwfAFBVQVIaSnlKUFJPHFx6SFNKUAllQVBQSFNKUFJNDxEdDVFQUFCI3fWX/MtIXHhPQVBQSFNKUFAcFBI+CR4PUkhPQz09Sl9gUFJPQVBQSFNIEx0LBFJKSFFTRVBDa1BQSFNKUFJPQxcCBwYaUkhPQx1SYlNKUFISTXpQSFNKC3hPQVBQSFNKUFABAB0VSklKUprg05XO45bEzlBDa1BQSFNKUFJPQwMFCj0LHRdNW1BSODtIXHhPQVBQSFNKUFAMDhQVSklKUkRcQ1x6SFNKUFJPQVBSDwEFBQJNW1BSDlFgUFJPQQ1cYlNKUFIUa1BQSFNKUFJPQx4RBRZISlJNicb6jf79Ul5lQVBQSFNKUFJNEgUSJhIHFVBVQVImJlFGelJPQVBQSFNKUhEABRVSUlNISEZNTXpQSFNKUFJPQVIXGhwfAFBVQVIJSnlKUFJPHFx6SFNKUAllQVBQSFNKUFJNDxEdDVFQUFCH4fGW5O5IXHhPQVBQSFNKUFAcFBI+CR4PUkhPQzwxSl9gUFJPQVBQSFNIEx0LBFJKSFFSRURNTXpQSFNKUFJPQVIXGhwfAFBVQVIcSnlKUFJPHFx6SFNKUAllQVBQSFNKUFJNDxEdDVFQUFCJ98CV4tOP7dNNTXpQSFNKUFJPQVIDHREkER8KQ0pQSiAtUl5lQVBQSFNKUFJNAh8UDVFQUFBZVFJcYlNKUFJPQVBQShQYHwcfQ0pQSgtIelJPQVANRHlKUFJPGnpQSFNKUFJPQVIeCR4PUkhPQ5bD2JbxzVBDa1BQSFNKUFJPQwMFCj0LHRdNW1BSPDtIXHhPQVBQSFNKUFAMDhQVSklKUkRZQ1x6SFNKUFJPQVBSDwEFBQJNW1BSHFFgUFJPQQ1cYlNKUFIUa1BQSFNKUFJPQx4RBRZISlJNhs7+jejXUl5lQVBQSFNKUFJNEgUSJhIHFVBVQVIlO1FGelJPQVBQSFNKUhEABRVSUlNIQVBDa1BQSFNKUFJPQxcCBwYaUkhPQx1SYlNKUFISTXpQSFNKC3hPQVBQSFNKUFABAB0VSklKUpTR0pXUz5bi2ZbV+1JcYlNKUFJPQVBQSgAfEjwODBVSUlNIMSdNTXpQSFNKUFJPQVITBxcPUkhPQ0ZBSl9gUFJPQVBQSFNIFwAAFABSUlNIEVBlQVBQSA5GelJPQVALYlNKUFJPQVBQSh0LHRdNW1BSjcTemNfQQ1x6SFNKUFJPQVBSGwYIPhMCBFJKSFEoIlBDa1BQSFNKUFJPQxMfDBZISlJNVEVSRHlKUFJPQVBQSFENAh0aEVJKSFEIUnhPQVBQFV9gUFJPQQt6SFNKUFJPQVBSBhIHFVBVQVKV4tOM+82KxddSRHlKUFJPQVBQSFEZBRAhAB0VSklKUjEuQ1x6SFNKUFJPQVBSCxwOFVBVQVJBSl9gUFJPQVBQSFNIFwAAFABSUlNIGlBlQVBQSA5GelJPQVALYlNKUFJPQVBQSh0LHRdNW1BSjMvHlenShNTXgersUl5lQVBQSFNKUFJNEgUSJhIHFVBVQVIzJlFGelJPQVBQSFNKUhEABRVSUlNISERNTXpQSFNKUFJPQVIXGhwfAFBVQVIKSnlKUFJPHFx6SFNKUAllQVBQSFNKUFJNDxEdDVFQUFCH6sGV885IXHhPQVBQSFNKUFAcFBI+CR4PUkhPQyU7Sl9gUFJPQVBQSFNIEx0LBFJKSFFeRFBDa1BQSFNKUFJPQxcCBwYaUkhPQwlSYlNKUFISTXpQSFNKC3hPQVBQSFNKUFABAB0VSklKUpTc9JXr1VFGelJPQVBQSFNKUgEaAz4RBRZISlJNJyJSRHlKUFJPQVBQSFEJHxYKQ0pQSkBZUl5lQVBQSFNKUFJNBgIfHQNISlJNB1J6SFNKUA9Da1BQSFMRelJPQVBQSFNKUhwODBVSUlNIlczYhOvNSl9gUFJPQVBQSFNIAwcNLxEdDVFQUFArJFJcYlNKUFJPQVBQShAFFBdNW1BSXEpIXHhPQVBQSFNKUFAIEx8FGFFQUFALQ3pQSFNKDV5lQVBQSAhgUFJPQVBQSFNIHhMCBFJKSFGOyN+K+s2ZzuqMyN2K/cCV5MlIXHhPQVBQSFNKUFAcFBI+CR4PUkhPQz0/Sl9gUFJPQVBQSFNIEx0LBFJKSFFSRUFNTXpQSFNKUFJPQVIXGhwfAFBVQVIKSnlKUFJPHFx6SFNKUAllQVBQSFNKUFJNDxEdDVFQUFCL3vSX1eSM5t1NTXpQSFNKUFJPQVIDHREkER8KQ0pQSiE/Ul5lQVBQSFNKUFJNAh8UDVFQUFBYQ1x6SFNKUFJPQVBSDwEFBQJNW1BSDVFgUFJPQQ1cYlNKUFIUa1BQSFNKUFJPQx4RBRZISlJNhcjdjejXlf3fh8nOje/alf7VQ1x6SFNKUFJPQVBSGwYIPhMCBFJKSFE+J1BDa1BQSFNKUFJPQxMfDBZISlJNWUhGSl9gUFJPQVBQSFNIFwAAFABSUlNIClBlQVBQSA5GelJPQVALYlNKUFJPQVBQSh0LHRdNW1BSjvflldbIhPjZSl9gUFJPQVBQSFNIAwcNLxEdDVFQUFAmNVJcYlNKUFJPQVBQShAFFBdNW1BSW0pIXHhPQVBQSFNKUFAIEx8FGFFQUFAWQ3pQSFNKDV5lQVBQSAhgUFJPQVBQSFNIHhMCBFJKSFGC1c2I7t2X4epIXHhPQVBQSFNKUFAcFBI+CR4PUkhPQzUjSl9gUFJPQVBQSFNIEx0LBFJKSFFZRFBDa1BQSFNKUFJPQxcCBwYaUkhPQwhSYlNKUFISay16");

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_zone);
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchInput = (EditText) findViewById(R.id.et_search);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The adapter is created here but attached to the RecyclerView only in initData, after its
        // items are set.
        adapter = new ZoneAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void bindListener() {
        backButton.setOnClickListener(this);
        // Item taps reach onClick, which handles them under the root id and reads the ZoneBean
        // from the tapped view's tag.
        adapter.setItemClickListener(this);
        searchInput.addTextChangedListener(searchWatcher);
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Cancels any pending filter, so only the last change within 300 ms triggers
            // filterZones. For example, typing three characters 100 ms apart gives one filter run,
            // 300 ms after the third.
            handler.removeMessages(0);
            if (s.length() > 0) {
                handler.sendEmptyMessageDelayed(0, 300);
            } else {
                // An empty box refilters immediately, restoring the full list without delay.
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {
        handler = new ZoneActivity.ZoneHandler(this);
        // TypeToken keeps the generic element type, so Gson builds ZoneBean objects rather than
        // generic maps.
        Type type = new TypeToken<List<ZoneBean>>() {
        }.getType();
        allZones = new Gson().fromJson(zoneData, type);
        // The filtered list starts as a copy of all zones, so the full list shows before any
        // search.
        filteredZones.addAll(allZones);
        adapter.setItems(filteredZones);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                ZoneBean zoneBean = (ZoneBean) v.getTag();
                // A view without a ZoneBean tag is ignored and the activity stays open.
                if (zoneBean != null) {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_ZONE, zoneBean);
                    // Delivers the chosen zone to the caller under EXTRA_ZONE with RESULT_OK, then
                    // closes.
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.iv_back:
                // Back finishes without calling setResult.
                finish();
                break;
        }
    }

    /**
     * Runs filterZones when the debounce message fires. It holds the activity only through a
     * WeakReference, so a queued message does not keep a finished activity reachable, and a
     * cleared reference just drops the message.
     */
    private static class ZoneHandler extends Handler {
        private WeakReference<ZoneActivity> activityRef;

        public ZoneHandler(ZoneActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                activityRef.get().filterZones();
            }
        }
    }

    /**
     * Rebuilds filteredZones from allZones using the search text at the moment the message runs,
     * not the text from when it was sent.
     */
    private void filterZones() {
        filteredZones.clear();
        String key = searchInput.getText().toString();
        if (TextUtils.isEmpty(key)) {
            filteredZones.addAll(allZones);
        } else {
            for (ZoneBean zone : allZones) {
                // A zone matches when its name contains the key case-sensitively, or when its
                // group equals the lowercased key exactly. For example, key "B" matches a zone
                // whose group is "b" or whose name contains "B". Key "b" misses a name that
                // contains only capital "B".
                if (zone.getName().contains(key) || zone.getGroup().equals(key.toLowerCase())) {
                    filteredZones.add(zone);
                }
            }
        }
        // Full refresh, since any number of rows may have been added or removed.
        adapter.notifyDataSetChanged();
    }
}
