/*
 * Keeps one entry per source picture in its own private SharedPreferences file, with the source
 * path as key and the result path as value. Saving a source again replaces its old result.
 */
package com.lorvono;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The pictures compressed so far: each source path with the path of its compressed result. */
public class CompressRepository {

    private static final String NAME = "compress_repository";

    private final SharedPreferences store;

    public CompressRepository(Context context) {
        store = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void save(String sourcePath, String resultPath) {
        // apply writes to disk in the background, while reads in this process see the change at
        // once.
        store.edit().putString(sourcePath, resultPath).apply();
    }

    public List<String> getSourcePaths() {
        return new ArrayList<>(store.getAll().keySet());
    }

    public List<String> getCompressedPaths() {
        List<String> paths = new ArrayList<>();
        for (Object path : store.getAll().values()) {
            // The cast holds while entries come from save, which stores only strings.
            paths.add((String) path);
        }
        return paths;
    }

    /** Forgets the entry whose result (or source) is this path. */
    public void remove(String path) {
        SharedPreferences.Editor editor = store.edit();
        for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
            // path must not be null. Every entry whose key or value equals it is removed in one
            // edit.
            if (entry.getKey().equals(path) || path.equals(entry.getValue())) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }
}
