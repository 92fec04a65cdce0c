package net.evretro.hsjpro.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.api.PublishApi;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.model.result.RecommendType;
import net.evretro.hsjpro.model.result.RecommendTypesResult;
import net.evretro.hsjpro.views.TopBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Picks the recommendation of a work being published: none, or a category recommended by the author
 * (style 0) or by others (style 1). Answers PublishActivity (request 2001) with type, style and the
 * category's name under the keys it reads.
 */
public class RecommendSettingActivity extends BaseActivity {
    private int recommendStyle;
    private int recommendType;
    private TopBar topBar;
    private RadioGroup styleGroup;
    private ListView typeList;
    private final List<RecommendType> types = new ArrayList<>();

    public static void start(Activity activity, int recommendStyle, int recommendType, boolean hasVideo) {
        Intent intent = new Intent(activity, RecommendSettingActivity.class);
        intent.putExtra(StringDecryptor.decrypt(""), recommendStyle);
        intent.putExtra(StringDecryptor.decrypt(""), recommendType);
        intent.putExtra(StringDecryptor.decrypt(""), hasVideo);
        activity.startActivityForResult(intent, 2001);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_recommend_setting);
    }

    @Override
    protected void initView() {
        topBar = findViewById(R.id.topbar);
        styleGroup = findViewById(R.id.rg_recommend_style);
        typeList = findViewById(R.id.lv_recommend_type);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        recommendStyle = getIntent().getIntExtra(StringDecryptor.decrypt(""), -1);
        recommendType = getIntent().getIntExtra(StringDecryptor.decrypt(""), -1);
        styleGroup.check(recommendStyle == 1 ? R.id.rb_recommend_other : R.id.rb_recommend_self);
        RetrofitClient.getInstance().createApi(PublishApi.class).getRecommendTypes().enqueue(new Callback<RecommendTypesResult>() {
            @Override
            public void onResponse(Call<RecommendTypesResult> call, Response<RecommendTypesResult> response) {
                RecommendTypesResult result = response.body();
                if (result == null || result.getStatus() != 1 || result.getTypes() == null) {
                    return;
                }
                types.clear();
                types.addAll(result.getTypes());
                List<String> names = new ArrayList<>();
                for (RecommendType type : types) {
                    names.add(type.getName());
                }
                typeList.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_single_choice, names));
                for (int i = 0; i < types.size(); i++) {
                    if (types.get(i).getId() == recommendType) {
                        typeList.setItemChecked(i, true);
                    }
                }
            }

            @Override
            public void onFailure(Call<RecommendTypesResult> call, Throwable t) {
            }
        });
    }

    @Override
    protected void bindListener() {
        topBar.setNavigationClickListener(v -> finish());
        typeList.setOnItemClickListener((parent, view, position, id) -> {
            RecommendType type = types.get(position);
            Intent data = new Intent();
            data.putExtra(StringDecryptor.decrypt(""), type.getId());
            data.putExtra(StringDecryptor.decrypt(""), styleGroup.getCheckedRadioButtonId() == R.id.rb_recommend_other ? 1 : 0);
            data.putExtra(StringDecryptor.decrypt(""), type.getName());
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
