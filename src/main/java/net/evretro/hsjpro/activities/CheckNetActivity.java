package net.evretro.hsjpro.activities;

import UiUtils.DensityUtil;
import helpers.ReportWriter;
import UiUtils.ResourceStrings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenvano.painttools.utils.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.model.net.CheckNetModel;
import net.evretro.hsjpro.model.net.DnsResultModel;
import net.evretro.hsjpro.model.net.HttpResultModel;
import net.evretro.hsjpro.model.net.PingResultModel;
import net.evretro.hsjpro.model.net.UploadModel;
import net.evretro.hsjpro.model.net.UploadModelItem;
import net.evretro.hsjpro.model.net.UploadResult;
import net.evretro.hsjpro.views.TopBar;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

import netcheck.HttpResultCallback;
import netcheck.DnsResultCallback;
import netcheck.PingResultCallback;

import net.evretro.hsjpro.managers.RetrofitClient;

import net.evretro.hsjpro.utils.FileHelper;
import tools.NetChecker;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

import service.NetCheckUploadService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckNetActivity extends BaseActivity implements View.OnClickListener {

    public TopBar topBar;
    public RecyclerView recyclerView;
    public TextView descText;
    public TextView checkButton;
    public TextView checkingTipsText;
    public TextView userIdText;
    public TextView reportIdText;
    public CheckNetAdapter adapter;
    public ArrayList<CheckNetModel> checkItems = new ArrayList<>();
    public int currentIndex = -1;
    public View checkResultBg;
    public TextView checkResultDescText;
    public ArrayList<PingResultModel> pingResults;
    public ArrayList<DnsResultModel> dnsResults;
    public ArrayList<HttpResultModel> httpResults;
    public boolean isChecking;
    public boolean reportReady;
    public int timeTextColor;
    public int accentColor;
    public boolean hasError;
    public UploadModel uploadModel;
    public String reportPath;
    public NestedScrollView scrollView;
    public View contentView;
    public static void launch(Context context) {
        context.startActivity(new Intent(context, CheckNetActivity.class));
    }

    @Override
    public void setActiContentView() {
        setContentView(R.layout.activity_check_net);
    }

    @Override
    public boolean isStatusBarTranslucent() {
        return true;
    }

    @Override
    public void bindListener() {
        checkButton.setOnClickListener(this);
        topBar.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        timeTextColor = ThemeAttrResolver.resolve(this, R.attr.time_text_color).data;
        accentColor = ThemeAttrResolver.resolve(this, R.attr.colorAccent).data;
        ArrayList<String> domainList = new ArrayList<>();
        domainList.add(System.getProperty("hsjpro.checknet.host1", StringDecoder.decode("")));
        domainList.add(System.getProperty("hsjpro.checknet.host2", StringDecoder.decode("")));
        domainList.add(System.getProperty("hsjpro.checknet.host3", StringDecoder.decode("")));
        domainList.add(System.getProperty("hsjpro.checknet.host4", StringDecoder.decode("")));

        checkItems.add(new CheckNetModel(ResourceStrings.getString(R.string.check_net_item_one), domainList, 10));
        checkItems.add(new CheckNetModel(ResourceStrings.getString(R.string.check_net_item_two), domainList, 5));
        checkItems.add(new CheckNetModel(ResourceStrings.getString(R.string.check_net_item_three), domainList, 10).setInterval(1000));

        userIdText.setText(StringDecoder.decode("") + AppState.loginUser.getId());
        checkButton.setEnabled(true);
        checkButton.setBackground(DrawableFactory.createRoundRect(DensityUtil.dp(8.0F), accentColor));
        adapter = new CheckNetAdapter();
        recyclerView.setAdapter(adapter);
        setViewSize();
    }

    @Override
    public void initView() {
        topBar = findViewById(R.id.topBar);
        topBar.setBgColorAttr(R.attr.bg_color_new);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        descText = findViewById(R.id.tv_desc);
        checkButton = findViewById(R.id.tv_check_btn);
        checkingTipsText = findViewById(R.id.tv_checking_tips);
        userIdText = findViewById(R.id.tv_user_id);
        reportIdText = findViewById(R.id.tv_report_id);
        checkResultBg = findViewById(R.id.bg_check_result);
        checkResultDescText = findViewById(R.id.tv_check_result_desc);
        scrollView = findViewById(R.id.nestedScrollView);
        contentView = findViewById(R.id.contentView);
    }

    // Marks the next check item as running and refreshes the list
    public final void moveToNextItem() {
        currentIndex++;
        if (currentIndex < checkItems.size()) {
            checkItems.get(currentIndex).setStatus(1);
        }
        adapter.notifyDataSetChanged();
    }

    public final void startCheck() {
        moveToNextItem();
        dnsCheckTask.run();
    }

    public Runnable httpCheckTask = new Runnable() {
        @Override
        public void run() {
            final CheckNetModel checkNetModel = checkItems.get(currentIndex);
            NetChecker.checkHttp(checkNetModel, new Handler(), new HttpResultCallback() {
                @Override
                public void onResult(ArrayList<HttpResultModel> results) {
                    httpResults = results;
                    String errMsg = null;
                    ArrayList<String> errMsgs = new ArrayList<>();
                    for (int i = 0; i < httpResults.size(); i++) {
                        ArrayList<String> msg = httpResults.get(i).getErrMsg();
                        if (msg != null)
                            errMsgs.addAll(msg);
                    }
                    Set<String> uniqueMessages = new HashSet<>(errMsgs);
                    if (uniqueMessages.size() > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (String message : uniqueMessages) {
                            if (!TextUtils.isEmpty(message)) {
                                sb.append(message);
                                sb.append(StringDecoder.decode(""));
                            }
                        }
                        errMsg = sb.toString();
                        int idx = errMsg.length();
                        if (idx > 0) {
                            errMsg = errMsg.substring(0, sb.length() - 1);
                        }
                    }
                    if (errMsg != null && errMsg.length() > 0) {
                        checkNetModel.setErrMsg(errMsg);
                        checkNetModel.setStatus(3);
                        hasError = true;
                    } else {
                        checkNetModel.setStatus(2);
                    }
                    moveToNextItem();
                    uploadTask.run();
                }
            });
        }
    };

    public Runnable pingCheckTask = new Runnable() {
        @Override
        public void run() {
            final CheckNetModel checkNetModel = checkItems.get(currentIndex);
            NetChecker.checkPing(checkNetModel, new PingResultCallback() {
                @Override
                public void onResult(ArrayList<PingResultModel> results) {
                    if (pingResults == null) {
                        pingResults = new ArrayList<>();
                    }
                    pingResults.clear();
                    pingResults.addAll(results);
                    String errMsg = null;
                    ArrayList<String> errMsgs = new ArrayList<>();
                    for (int i = 0; i < pingResults.size(); i++) {
                        if (pingResults.get(i).getErrorMsg() != null)
                            errMsgs.add(pingResults.get(i).getErrorMsg());
                    }
                    Set<String> uniqueMessages = new HashSet<>(errMsgs);
                    if (uniqueMessages.size() > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (String message : uniqueMessages) {
                            if (!TextUtils.isEmpty(message)) {
                                sb.append(message);
                                sb.append(StringDecoder.decode(""));
                            }
                        }
                        errMsg = sb.toString();
                        if (errMsg.length() > 0) {
                            errMsg = errMsg.substring(0, sb.length() - 1);
                        }
                    }
                    if (errMsg != null && errMsg.length() > 0) {
                        checkNetModel.setErrMsg(errMsg);
                        checkNetModel.setStatus(3);
                        hasError = true;
                    } else {
                        checkNetModel.setStatus(2);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            moveToNextItem();
                            httpCheckTask.run();
                        }
                    });
                }
            });
        }
    };

    public Runnable dnsCheckTask = new Runnable() {
        @Override
        public void run() {
            final CheckNetModel checkNetModel = checkItems.get(currentIndex);
            NetChecker.checkDns(checkNetModel, new DnsResultCallback() {
                @Override
                public void onResult(final ArrayList<DnsResultModel> results) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dnsResults = results;
                            String errMsg = null;
                            ArrayList<String> errMsgs = new ArrayList<>();
                            for (int i = 0; i < dnsResults.size(); i++) {
                                ArrayList<String> msg = dnsResults.get(i).getErrMsgs();
                                if (msg != null)
                                    errMsgs.addAll(msg);
                            }
                            Set<String> uniqueMessages = new HashSet<>(errMsgs);
                            if (uniqueMessages.size() > 0) {
                                StringBuilder sb = new StringBuilder();
                                for (String message : uniqueMessages) {
                                    if (!TextUtils.isEmpty(message)) {
                                        sb.append(message);
                                        sb.append(StringDecoder.decode(""));
                                    }
                                }
                                errMsg = sb.toString();
                                int idx = errMsg.length();
                                if (idx > 0) {
                                    errMsg = errMsg.substring(0, sb.length() - 1);
                                }
                            }
                            if (errMsg != null && errMsg.length() > 0) {
                                checkNetModel.setErrMsg(errMsg);
                                checkNetModel.setStatus(3);
                                hasError = true;
                            } else {
                                checkNetModel.setStatus(2);
                            }
                            moveToNextItem();
                            pingCheckTask.run();
                        }
                    });
                }
            });
        }
    };

    public Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            finishCheck();
        }
    };

    // Collects all per-domain results into the upload model and shows the final state
    public final void finishCheck() {
        uploadModel = new UploadModel();
        uploadModel.setUploadModelItems(new ArrayList<UploadModelItem>());
        ArrayList<UploadModelItem> uploadModelItems = uploadModel.getUploadModelItems();
        ArrayList<String> domainList = checkItems.get(0).getDomainList();
        for (int i = 0; i < domainList.size(); i++) {
            String domain = domainList.get(i);
            UploadModelItem uploadModelItem = new UploadModelItem();
            uploadModelItem.setUserId(AppState.loginUser.getId());
            uploadModelItem.setDomain(domain);
            uploadModelItems.add(uploadModelItem);
            long costTime = 0;

            UploadModelItem.PingRst pingRst = new UploadModelItem.PingRst();
            uploadModelItem.setPingRst(pingRst);
            for (int j = 0; j < pingResults.size(); j++) {
                PingResultModel ping = pingResults.get(j);
                if (!domain.equals(ping.getDomain())) {
                    continue;
                }
                pingRst.setCost(ping.getCost());
                pingRst.setLoss(ping.getLoss());
                pingRst.setCount(ping.getCount());
                pingRst.setExtInfo(ping.getErrorMsg());
                costTime += ping.getCostTime();
                break;
            }
            UploadModelItem.HttpRst httpRst = new UploadModelItem.HttpRst();
            uploadModelItem.setHttpRst(httpRst);
            for (int j = 0; j < httpResults.size(); j++) {
                HttpResultModel http = httpResults.get(j);
                if (!domain.equals(http.getDomain())) {
                    continue;
                }
                httpRst.setCost(http.getCost());
                httpRst.setErrMsg(http.getErrMsg());
                httpRst.setCount(http.getCount());
                httpRst.setInterval(http.getInterval());
                httpRst.setResolveIp(http.getResolveIp());
                if (http.getCost() != null) {
                    for (Integer val : http.getCost()) {
                        costTime += val;
                    }
                }
                break;
            }
            UploadModelItem.DNSRst dnsRst = new UploadModelItem.DNSRst();
            uploadModelItem.setDnsRst(dnsRst);
            for (int j = 0; j < dnsResults.size(); j++) {
                DnsResultModel dns = dnsResults.get(j);
                if (!domain.equals(dns.getDomain())) {
                    continue;
                }
                dnsRst.setCost(dns.getCostTime());
                dnsRst.setRecords(dns.getRecords());
                costTime += dns.getCostTime();
                if (dns.getErrMsgs() != null) {
                    StringBuilder sb = new StringBuilder();
                    for (String val : dns.getErrMsgs()) {
                        if (!TextUtils.isEmpty(val)) {
                            sb.append(val);
                            sb.append(StringDecoder.decode(""));
                        }
                    }
                    if (sb.length() > 0) {
                        dnsRst.setExtInfo(sb.substring(0, sb.length() - 1));
                    }
                }
                break;
            }
            uploadModelItem.setCostTime(costTime);
        }
        reportReady = true;
        isChecking = false;
        checkButton.setText(ResourceStrings.getString(R.string.check_report_share));
        checkButton.setEnabled(true);
        checkButton.setBackground(DrawableFactory.createRoundRect(DensityUtil.dp(8.0F), accentColor));
        checkResultDescText.setText(ResourceStrings.getString(hasError ? R.string.check_net_finish_error : R.string.check_net_finish_success));
        descText.setVisibility(View.GONE);
        checkingTipsText.setVisibility(View.INVISIBLE);
        checkResultBg.setVisibility(View.VISIBLE);
        saveAndUploadReport();
    }

    public final String getReportPath() {
        if (reportPath == null) {
            String dirPath = FileHelper.getStorageDir(false) + File.separator + StringDecoder.decode("");
            FileHelper.makeDirs(dirPath);
            reportPath = dirPath + File.separator + StringDecoder.decode("") + AppState.loginUser.getId();
        }
        return reportPath;
    }

    public final void shareReportFile(File file) {
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.setType(StringDecoder.decode(""));
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + StringDecoder.decode(""), file);
        intent.putExtra(StringDecoder.decode(""), uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, StringDecoder.decode("")));
    }

    public final void saveAndUploadReport() {
        String path = getReportPath();
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        ReportWriter.write(path, uploadModel);
        RetrofitClient.getInstance().createApi(NetCheckUploadService.class).uploadItems(uploadModel.getUploadModelItems()).enqueue(new Callback<UploadResult>() {
            @Override
            public void onResponse(Call<UploadResult> call, Response<UploadResult> response) {
                UploadResult body = response.body();
                if (body != null && body.getStatus() == 1) {
                    if (body.getData() != null) {
                        reportIdText.setText(String.format(ResourceStrings.getString(R.string.check_report_id), String.valueOf(body.getData().getRequestId())));
                        reportIdText.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<UploadResult> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_check_btn) {
            if (reportReady) {
                String path = getReportPath();
                File file = new File(path);
                if (file.exists()) {
                    shareReportFile(file);
                } else {
                    ToastHelper.showNormalResource(R.string.check_report_file_not_found);
                }
            } else {
                if (isChecking) {
                    return;
                }
                isChecking = true;
                checkButton.setEnabled(false);
                checkButton.setText(ResourceStrings.getString(R.string.check_neting));
                int color = (accentColor & 0x00FFFFFF) | 0x66000000;
                checkButton.setBackground(DrawableFactory.createRoundRect(DensityUtil.dp(8.0F), color));
                checkingTipsText.setVisibility(View.VISIBLE);
                currentIndex = -1;
                hasError = false;
                reportReady = false;
                startCheck();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    public final void confirmExit() {
        if (isChecking) {
            new CommonDialog.Builder(mActivity)
                    .setMessage(R.string.check_neting_and_finish_tips)
                    .setPositiveButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NetChecker.cancelAll();
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.check_net_continue, null)
                    .create()
                    .show();
        } else {
            finish();
        }

    }

    public class CheckNetAdapter extends RecyclerView.Adapter<CheckNetAdapter.ItemViewHolder> {
        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mActivity)
                    .inflate(R.layout.item_check_net, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            CheckNetModel item = checkItems.get(position);
            holder.titleText.setText(item.getTitle());
            holder.statusIcon.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.GONE);
            holder.resultText.setVisibility(View.INVISIBLE);
            if (item.getStatus() == 0) {
                holder.statusText.setText(ResourceStrings.getString(R.string.check_under_detection));
                holder.statusText.setTextColor(timeTextColor);
                holder.statusText.setVisibility(View.VISIBLE);
            } else if (item.getStatus() == 1) {
                holder.statusText.setText(ResourceStrings.getString(R.string.check_neting));
                holder.statusText.setTextColor(accentColor);
                holder.statusText.setVisibility(View.VISIBLE);
            } else if (item.getStatus() == 2) {
                holder.statusIcon.setImageDrawable(getResources().getDrawable(R.mipmap.check_net_normal));
                holder.resultText.setText(StringDecoder.decode(""));
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.resultText.setVisibility(View.VISIBLE);
            } else if (item.getStatus() == 3) {
                holder.statusIcon.setImageDrawable(getResources().getDrawable(R.mipmap.check_net_fail));
                holder.resultText.setText(item.getErrMsg());
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.resultText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return checkItems.size();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView titleText;
            public ImageView statusIcon;
            public TextView statusText;
            public TextView resultText;
            public int titleWidth;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.tv_title);
                statusIcon = itemView.findViewById(R.id.iv_status);
                statusText = itemView.findViewById(R.id.tv_status);
                resultText = itemView.findViewById(R.id.tv_check_result);
                titleWidth = (int) titleText.getPaint().measureText(StringDecoder.decode(""));
                resultText.setPadding(titleWidth, 0, 0, 0);
            }
        }
    }

    @Override
    public void onWinSizeChanged() {
        super.onWinSizeChanged();
        setViewSize();
    }

    @Override
    public void setViewSize() {
        super.setViewSize();
        int horMargin = getHoriMarginNormal();
        int horLineMargin = getHoriLineMarginNormal();
        topBar.setRightTextRightMargin(horMargin);
        scrollView.setPadding(horMargin, 0, horMargin, 0);
        contentView.setPadding(horLineMargin, 0, horLineMargin, 0);
    }
}
