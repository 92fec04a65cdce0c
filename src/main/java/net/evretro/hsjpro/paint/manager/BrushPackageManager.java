package net.evretro.hsjpro.paint.manager;

import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.paintlib.conceal.ConcealHelper;
import net.evretro.hsjpro.managers.LocalDatabaseManager;
import net.evretro.hsjpro.paint.BrushConverter;
import net.evretro.hsjpro.paint.model.BrushJson;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.hsjpro.paint.model.BrushPackage;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.utils.IdGenerator;
import net.evretro.hsjpro.utils.JsonUtils;
import net.evretro.hsjpro.utils.ResourceUtils;

public class BrushPackageManager {

    static {
        // 结果未使用
        StringDecryptor.decrypt("");
    }

    public static final String ASSET_ROOT=StringDecryptor.decrypt("");

    static class BrushPair {
        BrushModel.Brush.Builder defaultBrush;
        BrushModel.Brush.Builder userBrush;
    }

    public static String resolveIconPath(BrushModel.Brush.Builder b) {
        String iconPath;
        if (b.getIconPath().startsWith(StringDecryptor.decrypt(""))) {
            String dir=StringDecryptor.decrypt("");
            iconPath=StringDecryptor.decrypt("")+dir+b.getIconPath();
            if (!iconPath.endsWith(StringDecryptor.decrypt(""))) {
                iconPath+=StringDecryptor.decrypt("");
            }
        } else {
            iconPath=StringDecryptor.decrypt("")+FileHelper.getRootPath()+File.separator+ b.getIconPath();
        }
        return iconPath;
    }


    private static volatile BrushPackageManager instance = null;

    private ArrayList<BrushPackage> packages;

    private BrushPackageManager() {
    }

    public static BrushPackageManager getInstance() {
        if (instance == null) {
            synchronized (BrushPackageManager.class) {
                if (instance == null) {
                    instance = new BrushPackageManager();
                }
            }
        }
        return instance;
    }



    // 把用户的笔包移到最后面
    private void sortPackages() {
        if (packages == null) {
            return;
        }
        Collections.sort(packages, new Comparator<BrushPackage>() {
            @Override
            public int compare(BrushPackage lhs, BrushPackage rhs) {
                int ll = (lhs.isBuildin() ? 1 : 0);
                int rr = (rhs.isBuildin() ? 1 : 0);
                if (ll < rr) {
                    return 1;
                } else if (ll > rr) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    private void sortBrushes(ArrayList<BrushModel.Brush.Builder> brushes) {
        if (brushes == null || brushes.isEmpty()) {
            return;
        }
        Collections.sort(brushes, new Comparator<BrushModel.Brush.Builder>() {
            @Override
            public int compare(BrushModel.Brush.Builder lhs, BrushModel.Brush.Builder rhs) {
                int ll = (lhs.getBuildIn() ? 1 : 0);
                int rr = (rhs.getBuildIn() ? 1 : 0);
                if (ll < rr) {
                    return 1;
                } else if (ll > rr) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    public BrushModel.Brush.Builder findUserBrush(String id) {
        for (BrushPackage pack : packages) {
            for (BrushModel.Brush.Builder brush : pack.getBrushesUser()) {
                if (brush.getId().equals(id)) {
                    return brush;
                }
            }
        }
        return packages.get(0).getBrushesUser().get(0);
    }

    public boolean hasDefaultBrush(String brushId){
        for (int i = 0; i < packages.size(); i++) {
            for (BrushModel.Brush.Builder b : packages.get(i).getBrushesDefault()) {
                if (b.getId().equals(brushId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public BrushModel.Brush.Builder cloneBrush(BrushModel.Brush.Builder origBrushParam, boolean keepCreator, boolean getNoNameBrush,
                                               BrushPackage targetPackage, boolean isEraser, boolean createDefaultAndUser, int globalIndex) {
        LocalDatabaseManager db = LocalDatabaseManager.getInstance();
        if (targetPackage == null) {
            targetPackage = packages.get(0);
        }
        BrushModel.Brush.Builder origBrush = origBrushParam;
        if (origBrush == null) {
            if (isEraser) {
                origBrush = findBrush(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), true);
            } else {
                origBrush = findBrush(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), true);
            }
            if (origBrush == null) {
                return null;
            }
            origBrush.setMaskTexPath("");
            origBrush.setTexPath("");
        }
        if (globalIndex >= 0) {
            origBrush.setSortIndex(globalIndex);
        }
        BrushModel.Brush.Builder cloneBrush = BrushModel.Brush.newBuilder(origBrush.build());
        if (getNoNameBrush) {
            cloneBrush.setName(ResourceUtils.getString(R.string.no_name));
        }
        if (hasDefaultBrush(origBrush.getId())) {
            cloneBrush.setId(IdGenerator.generateId());
        }
        cloneBrush.setBuildIn(false);
        cloneBrush.setPkgId(targetPackage.getId());
        cloneBrush.setEraser(isEraser);

        if (createDefaultAndUser) {
            String defaultCreator = StringDecryptor.decrypt("");
            if (!TextUtils.isEmpty(origBrush.getCreator())) {
                defaultCreator = origBrush.getCreator();
            }
            if (!TextUtils.isEmpty(origBrush.getUserId())) {
                cloneBrush.setUserId(origBrush.getUserId());
            }
            boolean isOwnUser = false;
            if (keepCreator && !origBrush.getBuildIn()) {
                if (TextUtils.isEmpty(origBrush.getUserId())) {
                    if (!BrushConverter.isCustomMask(origBrush) && !BrushConverter.isCustomTex(origBrush)) {
                        cloneBrush.setUserId(String.valueOf(AppState.loginUser.getId()));
                        isOwnUser = true;
                    }
                } else if (String.valueOf(AppState.loginUser.getId()).equals(origBrush.getUserId())) {
                    isOwnUser = true;
                }
            } else {
                cloneBrush.setUserId(String.valueOf(AppState.loginUser.getId()));
                isOwnUser = true;
            }
            if (isOwnUser && AppState.loginUser.hasLogin() && !TextUtils.isEmpty(AppState.loginUser.getRealName())) {
                defaultCreator = AppState.loginUser.getRealName();
            }
            cloneBrush.setCreator(defaultCreator);
        }

        updateBrushValuesLocal(cloneBrush, false);
        BrushModel.Brush.Builder cloneBrush2 = BrushModel.Brush.newBuilder(cloneBrush.build());

        for (int i = 0; i < packages.size(); i++) {
            BrushPackage pack = packages.get(i);
            if (pack.getId().equals(cloneBrush.getPkgId())) {
                pack.getBrushesDefault().add(cloneBrush);
                pack.getBrushesUser().add(cloneBrush2);
                pack.setDirty(true);
                break;
            }
        }
        if (db.saveBrush(cloneBrush, null, 1)) {
            return cloneBrush2;
        }
        return null;
    }

    public void addBrushesToPackage(BrushPackage targetPackage, ArrayList<BrushModel.Brush.Builder> brushes, ArrayList<BrushModel.Brush.Builder> userBrushes) {
        LocalDatabaseManager db = LocalDatabaseManager.getInstance();
        String pkgId = targetPackage.getId();
        ArrayList<BrushModel.Brush.Builder> successBrushes = new ArrayList<>();
        ArrayList<BrushModel.Brush.Builder> successUserBrushes = new ArrayList<>();
        for (BrushPackage aPackage : packages) {
            if (!aPackage.getId().equals(pkgId)) {
                continue;
            }
            for (BrushModel.Brush.Builder b : brushes) {
                b.setPkgId(pkgId);
            }
            for (BrushModel.Brush.Builder b : userBrushes) {
                b.setPkgId(pkgId);
            }

            db.saveBrushes(brushes, successBrushes, 1);
            db.saveBrushes(userBrushes, null, 2);
            for (BrushModel.Brush.Builder brush : successBrushes) {
                String brushId = brush.getId();
                for (BrushModel.Brush.Builder b : userBrushes) {
                    if (b.getId().equals(brushId)) {
                        successUserBrushes.add(b);
                        break;
                    }
                }
            }
            if (!successBrushes.isEmpty() && successBrushes.size() == successUserBrushes.size()) {
                aPackage.getBrushesDefault().addAll(successBrushes);
                aPackage.getBrushesUser().addAll(successUserBrushes);
                aPackage.setDirty(true);
            }
            break;
        }
    }

    public net.evretro.hsjpro.paint.model.BrushPackage createPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        net.evretro.hsjpro.paint.model.BrushPackage pack2 = new net.evretro.hsjpro.paint.model.BrushPackage();
        pack2.setExpand(false);
        pack2.setBuildin(false);
        pack2.setFolderName("");
        pack2.setId(IdGenerator.generateId());
        pack2.setName(packageName);
        pack2.setVersion(1);

        packages.add(pack2);

        LocalDatabaseManager db = LocalDatabaseManager.getInstance();
        db.saveBrushPackage(pack2);
        return pack2;

    }

    public boolean removeBrush(BrushModel.Brush.Builder brush) {
        for (int i = 0; i < packages.size(); i++) {
            BrushPackage pack = packages.get(i);
            if (pack.getId().equals(brush.getPkgId())) {

                ArrayList<BrushModel.Brush.Builder> brushes = pack.getBrushesDefault();
                for (int j = 0; j < brushes.size(); j++) {
                    if (brushes.get(j).getId().equals(brush.getId())) {
                        brushes.remove(j);
                        pack.setDirty(true);
                        break;
                    }
                }

                ArrayList<BrushModel.Brush.Builder> brushesUser = pack.getBrushesUser();
                for (int j = 0; j < brushesUser.size(); j++) {
                    if (brushesUser.get(j).getId().equals(brush.getId())) {
                        brushesUser.remove(j);
                        pack.setDirty(true);
                        break;
                    }
                }
                break;
            }
        }
        return LocalDatabaseManager.getInstance().deleteBrush(brush.getId());
    }

    public net.evretro.hsjpro.paint.model.BrushPackage addPackage(BrushModel.BrushPkg source) {
        net.evretro.hsjpro.paint.model.BrushPackage pkg = new net.evretro.hsjpro.paint.model.BrushPackage();
        pkg.setExpand(false);
        pkg.setBuildin(false);
        pkg.setFolderName("");
        pkg.setId(source.getId());
        pkg.setName(source.getName());
        pkg.setVersion(source.getVer());

        boolean packagesNeedSort = false;
        for (net.evretro.hsjpro.paint.model.BrushPackage pkg2 : packages) {
            if (pkg.getId().equals(pkg2.getId())) {
                packagesNeedSort = true;
                break;
            }
        }
        if (!packagesNeedSort) {
            packages.add(pkg);
        }

        LocalDatabaseManager db = LocalDatabaseManager.getInstance();
        db.saveBrushPackage(pkg);
        return pkg;
    }

    // 删除笔包，内置包中只有指定的一个可以删除
    public BrushModel.Brush.Builder removePackage(net.evretro.hsjpro.paint.model.BrushPackage targetPackage, BrushModel.Brush.Builder currentBrush) {
        if (targetPackage.isBuildin() &&
                !targetPackage.getId().equals(StringDecryptor.decrypt(""))) {
            return currentBrush;
        }
        String targetPkgId = targetPackage.getId();
        boolean equalToSelected = currentBrush.getPkgId().equals(targetPkgId);
        boolean isEraser = currentBrush.getEraser();
        for (net.evretro.hsjpro.paint.model.BrushPackage pkg : packages) {
            if (pkg.getId().equals(targetPkgId)) {
                LocalDatabaseManager.getInstance().deleteBrushPackage(pkg);
                packages.remove(pkg);
                break;
            }
        }

        if (equalToSelected) {
            ArrayList<BrushModel.Brush.Builder> brushes = packages.get(0).getBrushesUser();
            for (int i = 0; i < brushes.size(); i++) {
                if (brushes.get(i).getEraser() == isEraser) {
                    return brushes.get(i);
                }
            }
        }

        return currentBrush;
    }

    public BrushModel.Brush.Builder findBrush(String packId, String brushId, boolean isDefaultPackage) {
        for (int i = 0; i < packages.size(); i++) {
            BrushPackage p = packages.get(i);
            if (p.getId().equals(packId)) {
                ArrayList<BrushModel.Brush.Builder> brushes;
                if (isDefaultPackage) {
                    brushes = p.getBrushesDefault();
                } else {
                    brushes = p.getBrushesUser();
                }
                for (int j = 0; j < brushes.size(); j++) {
                    BrushModel.Brush.Builder b = brushes.get(j);
                    if (b.getId().equals(brushId)) {
                        return b;
                    }
                }
            }
        }
        return null;
    }

    public ArrayList<BrushPackage> getPackages() {
        if (this.packages == null) {
            synchronized (BrushPackageManager.class) {
                if (this.packages == null) {
                    loadPackages();
                }
            }
        }
        return this.packages;
    }

    public BrushModel.Brush.Builder findMatchingBrush(BrushModel.Brush.Builder currentBrush) {
        boolean isEraser = currentBrush.getEraser();
        String currentBrushId = currentBrush.getId();
        int i = 0;
        for (; i < packages.size(); i++) {
            BrushPackage pkg = packages.get(i);
            if (pkg.getId().equals(currentBrush.getPkgId())) {
                ArrayList<BrushModel.Brush.Builder> userBrushes = pkg.getBrushesUser();
                for (int j = 0; j < userBrushes.size(); j++) {
                    if (userBrushes.get(j).getId().equals(currentBrushId)) {
                        // 同一包中相同的笔刷
                        for (int k = j - 1; k >= 0; k--) {
                            // 在上面的笔刷中找匹配的
                            if (userBrushes.get(k).getEraser() == isEraser) {
                                return userBrushes.get(k);
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
        // 前面的包找匹配的笔刷（未找到所在包时查找全部包）
        for (int j = i - 1; j >= 0; j--) {
            ArrayList<BrushModel.Brush.Builder> userBrushes = packages.get(j).getBrushesUser();
            for (int k = userBrushes.size() - 1; k >= 0; k--) {
                if (userBrushes.get(k).getEraser() == isEraser) {
                    return userBrushes.get(k);
                }
            }
        }
        // 系统包的第一个相匹配的笔刷
        for (int m = 0; m < packages.size(); m++) {
            BrushPackage pkg = packages.get(m);
            if (pkg.isBuildin()) {
                ArrayList<BrushModel.Brush.Builder> userBrushes = pkg.getBrushesUser();
                for (int j = 0; j < userBrushes.size(); j++) {
                    if (userBrushes.get(j).getEraser() == isEraser) {
                        return userBrushes.get(j);
                    }
                }
            }
        }
        return currentBrush;
    }


    public ArrayList<BrushPackage> getUserPackages() {
        ArrayList<BrushPackage> userPackages = new ArrayList<>();
        for (int i = 0; i < packages.size(); i++) {
            BrushPackage pkg = packages.get(i);
            if (!pkg.isBuildin()) {
                userPackages.add(pkg);
            }
        }
        return userPackages;
    }

    public int countUserPackages() {
        int count = 0;
        for (int i = 0; i < packages.size(); i++) {
            BrushPackage pkg = packages.get(i);
            if (!pkg.isBuildin()) {
                count++;
            }
        }
        return count;
    }

    // 从本地数据库读取笔包
    public void loadPackages() {
        LocalDatabaseManager db = LocalDatabaseManager.getInstance();
        packages = db.queryAllBrushPackages();
        if (packages != null) {
            boolean needSave = syncBrushPackages(db);
            if (needSave) {
                for (BrushPackage pkg : packages) {
                    ArrayList<BrushModel.Brush.Builder> defaultBrushes = db.queryBrushes(pkg.getId(), true);
                    ArrayList<BrushModel.Brush.Builder> userBrushes = db.queryBrushes(pkg.getId(), false);
                    pkg.setBrushesDefault(defaultBrushes);
                    pkg.setBrushesUser(userBrushes);
                    pkg.setDirty(true);
                }
            }

            for (BrushPackage pkg : packages) {
                if (pkg.isBuildin()) {
                    sortBrushes(pkg.getBrushesDefault());
                    sortBrushes(pkg.getBrushesUser());
                }
            }
            upgradeAllBrushes(packages);
            sortPackages();
        }
        onPackagesLoaded();
    }

    // 从客户端资源重新导入笔包后重新读取
    public void loadAssetPackages() {
        ArrayList<BrushPackage> serverBrushPackages = LocalDatabaseManager.getInstance().queryAllBrushPackages();
        AssetManager assetManager = DrawApplication.getInstance().getAssets();
        try {
            String[] dirs = assetManager.list(ASSET_ROOT);
            for (String dir : dirs) {
                // 从客户端资源中导入笔包
                loadPackageFromAsset(ASSET_ROOT + File.separator + dir + File.separator + StringDecryptor.decrypt(""), serverBrushPackages, true);
                loadPackageFromAsset(ASSET_ROOT + File.separator + dir + File.separator + StringDecryptor.decrypt(""), serverBrushPackages, true);
                loadPackageFromAsset(ASSET_ROOT + File.separator + dir + File.separator + StringDecryptor.decrypt(""), serverBrushPackages, true);
                loadPackageFromAsset(ASSET_ROOT + File.separator + dir + File.separator + StringDecryptor.decrypt(""), serverBrushPackages, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        loadPackages();
    }

    public net.evretro.hsjpro.paint.model.BrushPackage loadPackageFromAsset(String file, ArrayList<net.evretro.hsjpro.paint.model.BrushPackage> serverPackagesIn, boolean decriptData) {
        net.evretro.hsjpro.paint.model.BrushPackage pack = null;
        try {
            InputStream is = DrawApplication.getInstance().getAssets().open(file);
            byte[] buf = new byte[is.available()];
            is.read(buf);

            if (decriptData) {
                buf = ConcealHelper.decrypt(buf);
            }

            String json = new String(buf);
            pack = JsonUtils.parseValue(net.evretro.hsjpro.paint.model.BrushPackage.class, json);
            ArrayList<BrushJson> brushes = pack.getBrushesDefaultJson();
            for (BrushJson b : brushes) {
                pack.getBrushesDefault().add(BrushConverter.fromJson(b));
                pack.setDirty(true);
            }
            brushes.clear();

            boolean needSave = true;
            if (serverPackagesIn != null) {
                for (BrushPackage serverPack : serverPackagesIn) {
                    if (serverPack.getId().equals(pack.getId()) && serverPack.getVersion() >= pack.getVersion()) {
                        needSave = false;
                    }
                }
            }
            if (needSave) {
                ArrayList<BrushModel.Brush.Builder> defaultBrushes = pack.getBrushesDefault();

                LocalDatabaseManager.getInstance().saveBrushes(defaultBrushes, null, 1);
                LocalDatabaseManager.getInstance().saveBrushPackage(pack);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return pack;
    }

    public void renamePackage(BrushPackage targetPackage, String newName) {
        if (TextUtils.isEmpty(newName) || newName.equals(targetPackage.getName())) {
            return;
        }
        String targetPkgId = targetPackage.getId();
        for (net.evretro.hsjpro.paint.model.BrushPackage pkg : packages) {
            if (pkg.getId().equals(targetPkgId)) {
                LocalDatabaseManager.getInstance().renameBrushPackage(pkg, newName);
                pkg.setName(newName);
                break;
            }
        }
    }



    public void importAssetPackage() {
        // 找到重复的包了的话，肯定不能再导入了
        String assetPkgId = StringDecryptor.decrypt("");
        for (net.evretro.hsjpro.paint.model.BrushPackage aPackage : packages) {
            if (aPackage.getId().equals(assetPkgId)) {
                ToastHelper.show(StringDecryptor.decrypt(""));
                return;
            }
        }
        AssetManager assetManager = DrawApplication.getInstance().getAssets();
        try {
            String[] dirs = assetManager.list(ASSET_ROOT);
            net.evretro.hsjpro.paint.model.BrushPackage importedPackage = null;
            for (String dir : dirs) {
                // 从客户端资源中导入笔包
                importedPackage = loadPackageFromAsset(ASSET_ROOT + File.separator + dir + File.separator + StringDecryptor.decrypt(""), packages, true);
            }
            if (importedPackage != null) {
                ArrayList<net.evretro.hsjpro.paint.model.BrushPackage> importedPackages = LocalDatabaseManager.getInstance().queryBrushPackagesByUser(importedPackage.getId());
                if (importedPackages != null) {

                    LocalDatabaseManager db = LocalDatabaseManager.getInstance();
                    for (int i = 0; i < importedPackages.size(); i++) {
                        BrushPackage pkg = importedPackages.get(i);
                        ArrayList<BrushModel.Brush.Builder> defaultBrushes = db.queryBrushes(pkg.getId(), true);
                        ArrayList<BrushModel.Brush.Builder> userBrushes = db.queryBrushes(pkg.getId(), false);
                        if (pkg.isBuildin()) {
                            sortBrushes(defaultBrushes);
                            sortBrushes(userBrushes);
                        }
                        pkg.setBrushesDefault(defaultBrushes);
                        pkg.setBrushesUser(userBrushes);
                        pkg.setDirty(true);
                    }

                    packages.addAll(importedPackages);
                    sortPackages();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean syncBrushPackages(LocalDatabaseManager db) {
        boolean needSave = false;
        HashMap<String, BrushPair> brushPairMap = new HashMap<String, BrushPair>();
        for (int i = 0; i < packages.size(); i++) {
            net.evretro.hsjpro.paint.model.BrushPackage pack = packages.get(i);
            ArrayList<BrushModel.Brush.Builder> defaultBrushes = db.queryBrushes(pack.getId(), true);
            ArrayList<BrushModel.Brush.Builder> userBrushes = db.queryBrushes(pack.getId(), false);
            pack.setBrushesDefault(defaultBrushes);
            pack.setBrushesUser(userBrushes);
            pack.setDirty(true);
            for (BrushModel.Brush.Builder defaultBrush : defaultBrushes) {
                BrushPair derIner = brushPairMap.get(defaultBrush.getId());
                if (derIner == null) {
                    derIner = new BrushPair();
                    brushPairMap.put(defaultBrush.getId(), derIner);
                }
                derIner.defaultBrush = defaultBrush;
            }
            for (BrushModel.Brush.Builder userBrush : userBrushes) {
                BrushPair derIner = brushPairMap.get(userBrush.getId());
                if (derIner == null) {
                    derIner = new BrushPair();
                    brushPairMap.put(userBrush.getId(), derIner);
                }
                derIner.userBrush = userBrush;
            }
        }
        for (BrushPair brushPair : brushPairMap.values()) {
            if (brushPair.defaultBrush == null) {
                needSave = true;
                LocalDatabaseManager.getInstance().saveBrush(brushPair.userBrush, null, 1);
            } else if (brushPair.userBrush == null) {
                needSave = true;
                LocalDatabaseManager.getInstance().saveBrush(brushPair.defaultBrush, null, 1);
            } else if (!brushPair.defaultBrush.getPkgId().equals(brushPair.userBrush.getPkgId())) {
                needSave = true;
                brushPair.defaultBrush.setPkgId(brushPair.userBrush.getPkgId());
                LocalDatabaseManager.getInstance().updateBrushPkgId(brushPair.defaultBrush);
            }
        }
        return needSave;
    }

    public void updateBrush(BrushModel.Brush.Builder builder) {
        LocalDatabaseManager db = LocalDatabaseManager.getInstance();
        for (int i = 0; i < packages.size(); i++) {
            net.evretro.hsjpro.paint.model.BrushPackage pack = packages.get(i);
            if (pack.getId().equals(builder.getPkgId())) {
                ArrayList<BrushModel.Brush.Builder> defaultBrushes = pack.getBrushesDefault();
                for (int j = 0; j < defaultBrushes.size(); j++) {
                    BrushModel.Brush.Builder b = defaultBrushes.get(j);
                    if (b.getId().equals(builder.getId())) {
                        BrushConverter.copyBrush(b, builder);
                        break;
                    }
                }
                break;
            }
        }
        db.updateBrushValues(builder);
    }

    ArrayList<String> updateBrushValuesLocal(BrushModel.Brush.Builder b, boolean genNames) {
        return upgradeBrush(b, genNames);
    }

    ArrayList<String> upgradeBrush(BrushModel.Brush.Builder b, boolean genNames) {
        if (b.getBuildIn()) {
            return null;
        }
        ArrayList<String> fields = null;
        int ver = b.getVer();

        if (b.getMinWidth() != 1.0f) {
            b.setMinWidth(1.0f);
            if (genNames) {
                fields = new ArrayList<String>();
                fields.add(StringDecryptor.decrypt(""));
            }
        }

        if (b.getMaxWidth() != 500.0f) {
            b.setMaxWidth(500f);
            if (genNames) {
                if (fields == null) {
                    fields = new ArrayList<String>();
                }
                fields.add(StringDecryptor.decrypt(""));
            }
        }

        if (ver < 8) {
            b.setContrast(100);
            b.setDepth(15);
            b.setUseTexOffset(false);

            if (genNames) {
                if (fields == null) {
                    fields = new ArrayList<String>();
                }
                fields.add(StringDecryptor.decrypt(""));
                fields.add(StringDecryptor.decrypt(""));
                fields.add(StringDecryptor.decrypt(""));
            }
        }

        if (ver < 11) {
            b.setSmallAlpha(b.getSmallBrushFlowPercent());
            if (genNames) {
                if (fields == null) {
                    fields = new ArrayList<String>();
                }
                fields.add(StringDecryptor.decrypt(""));
            }
        }

        if (ver < 12) {
            if (b.getTransmit()) {
                b.setBrushFlowSmooth(true);
                b.setTransmit(false);
            } else {
                b.setBrushFlowSmooth(false);
            }
            if (genNames) {
                if (fields == null) {
                    fields = new ArrayList<String>();
                }
                fields.add(StringDecryptor.decrypt(""));
                fields.add(StringDecryptor.decrypt(""));
            }
        }

        if (ver != 13) {
            b.setVer(13);
            if (genNames) {
                if (fields == null) {
                    fields = new ArrayList<String>();
                }
                fields.add(StringDecryptor.decrypt(""));
            }
        }
        return fields;
    }

    void upgradeAllBrushes(ArrayList<BrushPackage> allPackages) {
        ArrayList<BrushModel.Brush.Builder> upgradedBrushes = new ArrayList<BrushModel.Brush.Builder>();
        ArrayList<ArrayList<String>> upgradeFieldNames = new ArrayList<ArrayList<String>>();
        for (int i = 0; i < allPackages.size(); i++) {
            net.evretro.hsjpro.paint.model.BrushPackage pkg = allPackages.get(i);
            for (int j = 0; j < pkg.getBrushesDefault().size(); j++) {
                BrushModel.Brush.Builder b = pkg.getBrushesDefault().get(j);
                ArrayList<String> fields = upgradeBrush(b, true);
                if (fields != null && !fields.isEmpty()) {
                    try {
                        upgradeBrush(pkg.getBrushesUser().get(j), false);
                        upgradedBrushes.add(b);
                        upgradeFieldNames.add(fields);
                    } catch (IndexOutOfBoundsException e) {
                        // 用户笔刷可能少于默认笔刷
                    }
                }
            }
        }
        LocalDatabaseManager db = LocalDatabaseManager.getInstance();
        db.updateBrushFields(upgradedBrushes, upgradeFieldNames);
    }

    private void onPackagesLoaded() {
    }

}
