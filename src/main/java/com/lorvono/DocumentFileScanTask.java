/*
 * Scans one folder of a document tree by querying the content resolver for each child's document
 * id and MIME type. Subfolders become new tasks of the same kind, queued on the collector and
 * limited by depth. Image rows are converted to ScanItem objects, marked as GIF or not, and put
 * into the shared ScanDataFactory under this task's scan type. Any failure ends the scan of this
 * folder silently, and the cursor is always closed.
 */
package com.lorvono;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

public class DocumentFileScanTask extends FileScanTask {
  /**
   * The same map instance is handed to every child task, so all levels of the tree fill one result
   * set.
   */
  private final ScanDataFactory<?, ?> imageMap;

  /**
   * When true, scanFolder does nothing. The flag is passed on to child tasks, so a whole subtree
   * is skipped alike.
   */
  private final boolean skipScan;

  public DocumentFileScanTask(
      @NonNull final ScanCollector<?> collector,
      final int scanType,
      final ScanDataFactory<?, ?> imageMap,
      final Uri uri,
      final int depth,
      final boolean skipScan) {
    super(collector, scanType, uri, depth);
    this.imageMap = imageMap;
    this.skipScan = skipScan;
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @Override
  public void scanFolder() {
    if (folderUri != null && !skipScan) {
      final String[] cols = {DocumentsContract.Document.COLUMN_DOCUMENT_ID, MediaStore.MediaColumns.MIME_TYPE};
      ContentResolver contentResolver = AppContext.getContext().getContentResolver();
      if (contentResolver == null) {
        return;
      }
      // Children are built with the already incremented depth and increment it again themselves.
      // For example, a task created with depth 6 moves to 7 and still queues subfolders, but each
      // child moves to 8 and queues none.
      depth++;
      Cursor cursor = null;
      try {
        // Rows come back sorted by MIME type.
        cursor = contentResolver.query(folderUri, cols, null, null, MediaStore.MediaColumns.MIME_TYPE);
        if (cursor == null) {
          return;
        }
        // A stopped collector ends the loop before the next row; items already put into the map
        // remain there.
        while (cursor.moveToNext() && !(collector != null && collector.stopped)) {
          final String columnDocumentId = cursor.getString(0);
          final String mimeType = cursor.getString(1);
          // 列出结果为文件夹
          if (TextUtils.equals(mimeType, DocumentsContract.Document.MIME_TYPE_DIR)) {
            // Child folders are addressed through the tree URI of this folder.
            Uri childUri = DocumentsContract.buildChildDocumentsUriUsingTree(folderUri, columnDocumentId);
            if (collector != null && childUri != null && depth <= 7) {
              collector.addTask(new DocumentFileScanTask(collector, type, imageMap, childUri, depth, skipScan));
            }
          } else if (TextUtils.equals(mimeType, "image/gif")){
            Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(folderUri, columnDocumentId);
            ScanItem item = DocumentFileMapper.fromDocumentFile(DocumentFile.fromSingleUri(AppContext.getContext(), documentUri));
            // Rows the mapper cannot turn into an item are skipped without ending the scan.
            if (item != null) {
              item.isGif = true;
              imageMap.put(item, type);
            }
          } else if (mimeType.startsWith("image/")){
            Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(folderUri, columnDocumentId);
            ScanItem item = DocumentFileMapper.fromDocumentFile(DocumentFile.fromSingleUri(AppContext.getContext(), documentUri));
            if (item != null) {
              item.isGif = false;
              imageMap.put(item, type);
            }
          }
        }
      } catch (Throwable e) {
        // ignore
      } finally {
        // Closing happens in finally, so the cursor is released on early return, on a stop and on
        // exceptions alike.
        if (cursor != null) {
          try {
            cursor.close();
          } catch (Throwable ignore) {
            // ignore
          }
        }
      }
    }
  }
}
