/*
 * Starts from the external storage path with one walker limited to the set depth. Every subfolder
 * that the base scanner hands over becomes a new walker task in the same scan, instead of being
 * walked in place. Each matching file becomes one selected residual, put into the scan's single
 * result, so all walkers feed the same list.
 */
package com.lorvono;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.melrevik.libclean.mode.JunkChildResidual;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

/**
 * The patch scan (ScanManager id 7): walks the shared storage for the hot-fix patches (.patch, .apatch)
 * and system update packages (update.zip) that apps leave behind; each is found selected.
 */
public class PatchScan extends ScanCollector<PatchJunkResult> {
    private static final int TYPE_PATCH = 800;
    /** Folder levels that the walk goes down. */
    private static final int DEPTH = 6;
    private final PatchJunkResult result = new PatchJunkResult();

    @Override
    protected void onStart() {
        addTask(new Walker(this, StoragePaths.getExternalPath(), DEPTH));
    }

    @Override
    public PatchJunkResult getResult() {
        return result;
    }

    static boolean isPatch(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        // Lowercasing with the root locale makes "UPDATE.ZIP" and "fix.APatch" match; update.zip
        // has to be the whole name, so "my-update.zip" does not match.
        return lower.endsWith(".patch") || lower.endsWith(".apatch") || lower.equals("update.zip");
    }

    private static class Walker extends BaseFileScanner {
        Walker(PatchScan scan, String rootDir, int depth) {
            super(scan, TYPE_PATCH, rootDir, depth);
        }

        @Override
        protected void scanDirectory(@NonNull String rootDir, int depth) {
            collector.addTask(new Walker((PatchScan) collector, rootDir, depth));
        }

        @Override
        protected void onDirectoryFound(@NonNull File dir) {
        }

        @Override
        protected void handleFile(@NonNull File file) {
            if (isPatch(file.getName())) {
                JunkChildResidual patch = new JunkChildResidual();
                patch.name = file.getName();
                patch.size = file.length();
                patch.paths.add(file.getPath());
                patch.select = 1;
                ((PatchScan) collector).result.put(type, Collections.singletonList(patch));
            }
        }

        @Override
        protected void scanUri(Uri uri, String treeUri) {
        }
    }
}
