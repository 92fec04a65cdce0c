/*
 * Imports brushes from a file into BrushPackageManager, then posts LoadBrushesFinishRunnable to
 * the UI thread. In mode 1 the file holds one package, and its brushes are merged into the first
 * user package; if no user package exists, one is created first. In any other mode the file holds
 * a list of packages, and each one is added as a new package before its brushes are merged in.
 * Both branches pair default and user brushes by index and keep only the pairs that are not built
 * in and share an id.
 */
package net.evretro.hsjpro.activities;

import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.paint.manager.BrushPackageManager;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.hsjpro.paint.model.BrushPackage;

class PaintActivity$BrushLoadTask implements Runnable {

    final PaintActivity activity;
    final File file;
    // 1: a single package, otherwise a list of packages
    final int mode;
    /**
     * bubbleId and anchor are passed through to showPenBubble only when loading finishes.
     */
    final int bubbleId;
    final View anchor;

    PaintActivity$BrushLoadTask(PaintActivity activity, File file, int mode, int bubbleId, View anchor) {
        this.activity = activity;
        this.file = file;
        this.mode = mode;
        this.bubbleId = bubbleId;
        this.anchor = anchor;
    }

    @Override
    public void run() {
        // Declared outside the try so finally can close it; it stays null if the file cannot be
        // opened, and the null check in finally covers that case.
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            if (mode == 1) {
                BrushPackageManager manager = BrushPackageManager.getInstance();
                // Makes sure at least one user package exists so the import has a target; the new
                // package takes its name from a fixed decrypted string.
                if (manager.countUserPackages() == 0) {
                    String defaultName = StringDecryptor.decrypt("juXalcnVhuTLj9/+l8nr");
                    manager.createPackage(defaultName);
                }
                ArrayList<BrushPackage> packages = manager.getUserPackages();
                // If the list is still empty after the creation step, the file is never parsed.
                if (!packages.isEmpty()) {
                    BrushModel.BrushPkg brushPkg = BrushModel.BrushPkg.parseFrom(inputStream);
                    if (brushPkg != null) {
                        List<BrushModel.Brush> defaultBrushes = brushPkg.getBrushesDefaultList();
                        List<BrushModel.Brush> userBrushes = brushPkg.getBrushesUserList();
                        ArrayList<BrushModel.Brush.Builder> defaultBuilders = new ArrayList<>();
                        ArrayList<BrushModel.Brush.Builder> userBuilders = new ArrayList<>();
                        // Brushes always go into the package at index 0, however many user
                        // packages exist.
                        BrushPackage pkg = packages.get(0);
                        // Pairing is by position, so lists of unequal length are skipped entirely
                        // rather than partly imported; for example, 3 default and 2 user brushes
                        // import nothing.
                        if (defaultBrushes.size() == userBrushes.size()) {
                            for (int i = 0; i < defaultBrushes.size(); i++) {
                                BrushModel.Brush brush = defaultBrushes.get(i);
                                BrushModel.Brush userBrush = userBrushes.get(i);
                                // A pair is kept only when the default brush is not built in and
                                // both entries share an id; for example, defaults [A built-in, B,
                                // C] with users [A, B, D] keep only B.
                                if (!brush.getBuildIn() && brush.getId().equals(userBrush.getId())) {
                                    defaultBuilders.add(brush.toBuilder());
                                    userBuilders.add(userBrush.toBuilder());
                                }
                            }
                            // The manager is changed only when at least one pair passed the
                            // filter.
                            if (defaultBuilders.size() > 0)
                                BrushPackageManager.getInstance().addBrushesToPackage(pkg, defaultBuilders, userBuilders);
                        }
                    }
                }
            } else {
                // Any mode other than 1 is read as a multi-package file.
                BrushModel.BrushPkgs pkgs = BrushModel.BrushPkgs.parseFrom(inputStream);
                if (pkgs != null) {
                    List<BrushModel.BrushPkg> temp = pkgs.getPkgsList();
                    for (BrushModel.BrushPkg brushPkg : temp) {
                        // Each parsed package is added first, so it exists even when none of its
                        // brushes pass the filter below.
                        BrushPackage pkg = BrushPackageManager.getInstance().addPackage(brushPkg);
                        List<BrushModel.Brush> defaultBrushes = brushPkg.getBrushesDefaultList();
                        List<BrushModel.Brush> userBrushes = brushPkg.getBrushesUserList();
                        ArrayList<BrushModel.Brush.Builder> defaultBuilders = new ArrayList<>();
                        ArrayList<BrushModel.Brush.Builder> userBuilders = new ArrayList<>();
                        // Uses the same positional pairing and filter as mode 1, targeting the
                        // package that was just added.
                        if (defaultBrushes.size() == userBrushes.size()) {
                            for (int i = 0; i < defaultBrushes.size(); i++) {
                                BrushModel.Brush brush = defaultBrushes.get(i);
                                BrushModel.Brush userBrush = userBrushes.get(i);
                                if (!brush.getBuildIn() && brush.getId().equals(userBrush.getId())) {
                                    defaultBuilders.add(brush.toBuilder());
                                    userBuilders.add(userBrush.toBuilder());
                                }
                            }
                            if (defaultBuilders.size() > 0)
                                BrushPackageManager.getInstance().addBrushesToPackage(pkg, defaultBuilders, userBuilders);
                        }
                    }
                }
            }
            // Runs only when nothing above threw, so a failed parse skips the reload.
            BrushPackageManager.getInstance().loadPackages();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            // Any other failure is only logged, so the finish step below still runs.
            ex.printStackTrace();
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        // Posted after the finally block in every case, so restoringBrushes is cleared and the
        // dialog dismissed even when the import failed.
        activity.runOnUiThread(new PaintActivity$BrushLoadTask$LoadBrushesFinishRunnable(this));
    }
}
