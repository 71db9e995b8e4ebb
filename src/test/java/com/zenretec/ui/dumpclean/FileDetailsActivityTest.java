/*
 * Checks the folder browser on Robolectric's external storage. Opening a folder pushes a
 * breadcrumb and lists the folder's children. Opening a file offers a type choice, and picking one
 * starts a view intent with a content URI. The second test starts from the page that lists several
 * residual folders and follows one row into the browser.
 */
package com.zenretec.ui.dumpclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenretec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The folder browser: folders open with a breadcrumb each, a file opens through the FileProvider after a type is chosen. */
@RunWith(RobolectricTestRunner.class)
public class FileDetailsActivityTest {

    @Test
    public void browsesFoldersAndOpensAFileThroughTheProvider() throws Exception {
        // Data folder of an uninstalled package, holding one subfolder, files, which holds one
        // empty picture.
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.gone.app");
        new File(dir, "files").mkdirs();
        assertTrue(new File(dir, "files/photo.jpg").createNewFile());
        Intent intent = new Intent().putExtra("dir", dir.getPath()).putExtra("title_name", "com.gone.app");
        FileDetailsActivity activity = Robolectric.buildActivity(FileDetailsActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.lv_file);
        assertEquals(1, list.getAdapter().getCount());
        // Row 0 is the files folder, so the click opens it and the breadcrumb strip holds two
        // entries: the starting folder and files.
        list.performItemClick(null, 0, 0);
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.ll_idle)).getChildCount());
        assertEquals("photo.jpg", ((File) list.getAdapter().getItem(0)).getName());

        // Row 0 is now the picture itself, so this click opens the type dialog instead of a
        // folder.
        list.performItemClick(null, 0, 0);
        ListViewDialog dialog = (ListViewDialog) ShadowDialog.getLatestDialog();
        // The choice list is found by position: the first child of the dialog's content, then that
        // layout's second child.
        ListView choices = (ListView) ((LinearLayout) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        choices.performItemClick(null, 3, 3);

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        // The storage root maps to the provider's storage path, so the rest of the file's path
        // carries over unchanged.
        assertEquals("content://com.zenretec.fileprovider/storage/Android/data/com.gone.app/files/photo.jpg", view.getData().toString());
    }

    @Test
    public void aResidualsFolderRowOpensTheBrowser() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "left/a").mkdirs();
        new File(root, "left/b").mkdirs();
        assertTrue(new File(root, "left/b/note.txt").createNewFile());
        // Two residual folders; only b holds a file, so clicking row 1 must open b.
        Intent intent = new Intent().putExtra("title_name", "com.left.app")
                .putStringArrayListExtra("dirs", new ArrayList<>(Arrays.asList(root + "/left/a", root + "/left/b")));
        FileDetailsActivityPaths paths = Robolectric.buildActivity(FileDetailsActivityPaths.class, intent).setup().get();
        ((ListView) paths.findViewById(R.id.lv_file)).performItemClick(null, 1, 1);

        FileDetailsActivity browser = Robolectric.buildActivity(FileDetailsActivity.class,
                shadowOf(paths).getNextStartedActivity()).setup().get();
        ListView list = browser.findViewById(R.id.lv_file);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("note.txt", ((File) list.getAdapter().getItem(0)).getName());
        // The browser gets the title extra passed on from the residuals page.
        assertEquals("com.left.app", browser.getIntent().getStringExtra("title_name"));
    }
}
