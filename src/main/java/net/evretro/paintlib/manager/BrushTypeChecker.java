package net.evretro.paintlib.manager;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import app.AppInfo;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.IdGenerator;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.BrushPackage;

/**
 * The brush packages of the engine, kept apart for normal brushes and salix-leaf brushes.
 * Brush types (see BrushPackage.getExpandState): 1 brush, 2 eraser, 3 smear, 4 salix leaf,
 * 5 salix-leaf eraser. Each package is a JSON file in the user's brush-package folder.
 */
public class BrushTypeChecker {

    private static volatile BrushTypeChecker instance;

    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final ArrayList<BrushPackage> packages = new ArrayList<>();
    private final ArrayList<BrushPackage> salixLeafPackages = new ArrayList<>();
    private String userId = "";
    private boolean loaded;

    public static BrushTypeChecker getInstance() {
        if (instance == null) {
            synchronized (BrushTypeChecker.class) {
                if (instance == null) {
                    instance = new BrushTypeChecker();
                }
            }
        }
        return instance;
    }

    public static boolean isSalixLeaf(int brushType) {
        return brushType == 4 || brushType == 5;
    }

    public static boolean isGroupType(int type) {
        return type >= 1 && type <= 5;
    }

    // Icons of built-in brushes are addresses; those of user brushes are paths under the app's root
    // folder (as BrushPackageManager.resolveIconPath reads them).
    public static String getIconPath(BrushModel.Brush.Builder brush) {
        String iconPath = brush.getIconPath();
        if (iconPath.contains("://")) {
            return iconPath;
        }
        return FileHelper.getRootPath() + File.separator + iconPath;
    }

    private synchronized ArrayList<BrushPackage> list(boolean salixLeaf) {
        if (!loaded) {
            load();
        }
        return salixLeaf ? salixLeafPackages : packages;
    }

    // The built-in packages come first, the user's own after them.
    public ArrayList<BrushPackage> getPackageList(boolean salixLeaf) {
        return new ArrayList<>(list(salixLeaf));
    }

    public ArrayList<BrushPackage> getPackages(int brushType) {
        return list(isSalixLeaf(brushType));
    }

    public ArrayList<BrushPackage> getBrushPackages(int brushType) {
        return getPackages(brushType);
    }

    public int getPackageCount(boolean salixLeaf) {
        return list(salixLeaf).size();
    }

    public int getCustomPackageCount(boolean salixLeaf) {
        int count = 0;
        for (BrushPackage pkg : list(salixLeaf)) {
            if (!pkg.isBuildin()) {
                count++;
            }
        }
        return count;
    }

    public boolean hasPackage(String id, boolean salixLeaf) {
        for (BrushPackage pkg : list(salixLeaf)) {
            if (pkg.getId() != null && pkg.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    // A package not yet in the repository (createPackage adds one).
    public BrushPackage newPackage(String name, boolean salixLeaf, boolean buildin) {
        BrushPackage pkg = new BrushPackage();
        pkg.setId(IdGenerator.generateId());
        pkg.setName(name);
        pkg.setFolderName("");
        pkg.setSalixleaf(salixLeaf);
        pkg.setBuildin(buildin);
        pkg.setVersion(1);
        return pkg;
    }

    public BrushPackage createPackage(String name, boolean salixLeaf) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        BrushPackage pkg = newPackage(name, salixLeaf, false);
        pkg.setSortIndex(getPackageCount(salixLeaf));
        list(salixLeaf).add(pkg);
        saveBrushPackage(pkg);
        return pkg;
    }

    public synchronized void savePackages(java.util.List<BrushPackage> packages) {
        for (BrushPackage pkg : packages) {
            saveBrushPackage(pkg);
        }
    }

    public synchronized void saveBrushPackage(BrushPackage pkg) {
        File dir = getFolder();
        dir.mkdirs();
        try {
            mapper.writeValue(new File(dir, pkg.getId() + ".json"), pkg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Reads the packages of the given user again (always when force, else only when the user changed).
    public synchronized void refreshBrushes(String userId, boolean force) {
        String id = userId == null ? "" : userId;
        if (force || !loaded || !id.equals(this.userId)) {
            this.userId = id;
            load();
        }
    }

    private File getFolder() {
        return new File(AppInfo.application.getFilesDir(), "brush_packages" + File.separator
                + (TextUtils.isEmpty(userId) ? "local" : userId));
    }

    private void load() {
        packages.clear();
        salixLeafPackages.clear();
        File[] files = getFolder().listFiles();
        if (files != null) {
            for (File file : files) {
                try {
                    BrushPackage pkg = mapper.readValue(file, BrushPackage.class);
                    pkg.setDirty(true);
                    (pkg.isSalixleaf() ? salixLeafPackages : packages).add(pkg);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        sort(packages);
        sort(salixLeafPackages);
        loaded = true;
    }

    private static void sort(ArrayList<BrushPackage> list) {
        Collections.sort(list, (lhs, rhs) -> {
            if (lhs.isBuildin() != rhs.isBuildin()) {
                return lhs.isBuildin() ? -1 : 1;
            }
            return Integer.compare(lhs.getSortIndex(), rhs.getSortIndex());
        });
    }
}
