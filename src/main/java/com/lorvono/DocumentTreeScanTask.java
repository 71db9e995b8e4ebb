/*
 * Scans one directory of a Storage Access Framework document tree. Each child directory becomes a
 * new task queued on the shared collector, and each file becomes a ScanItem stored in the factory
 * under this task's type. Recursion is bounded by a depth counter that each parent hands to its
 * children. The query runs only on Android R and later with a non-null URI; any failure ends the
 * scan silently, and the cursor is closed either way.
 */
package com.lorvono;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;

public class DocumentTreeScanTask extends ScanTask {

    protected Uri uri;
    protected ScanDataFactory<?,?> cache;
    protected int depth;

    public DocumentTreeScanTask(@NonNull ScanCollector<?> collector, int type, ScanDataFactory<?,?> cache, Uri uri, int depth) {
        super(collector,type);
        this.uri = uri;
        this.cache = cache;
        this.depth = depth;
    }

    @Override
    public void scanTree() {
        if(uri== null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
            return;
        String[] projections = new String[]{
                DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                DocumentsContract.Document.COLUMN_MIME_TYPE,
        };
        ContentResolver resolver = AppContext.getContext().getContentResolver();
        if(resolver == null)
            return;
        // Raised before children are created, so they inherit the new value. A root made with
        // depth 0 queues child tasks carrying depths 1 through 8; a task carrying 8 raises it to 9
        // and queues none, though it still records its files.
        depth++;
        Cursor cursor = null;
        try {
            // Rows are sorted by MIME type; only the two projected columns are read, by index 0
            // for the ID and 1 for the MIME type.
            cursor = resolver.query(uri, projections, null, null,  DocumentsContract.Document.COLUMN_MIME_TYPE);
            if(cursor == null)
                return;
            while (cursor.moveToNext()) {
                String docId = cursor.getString(0);
                String mimeType = cursor.getString(1);
                if (TextUtils.equals(mimeType, DocumentsContract.Document.MIME_TYPE_DIR)) {
                    Uri childUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, docId);
                    if (collector != null && childUri != null && depth <= 8) {
                        collector.addTask(new DocumentTreeScanTask(collector,type, cache, childUri, depth));
                    }
                } else {
                    // The local uri shadows the field, hence this.uri when the file's document URI
                    // is built.
                    Uri uri = DocumentsContract.buildDocumentUriUsingTree(this.uri, docId);
                    DocumentFile documentFile = DocumentFile.fromSingleUri(AppContext.getContext(), uri);
                    if (null != documentFile && null != documentFile.getUri()) {
                        // Path, modification time and length come from the single-document file;
                        // each item is flagged as a document and keeps its content URI.
                        ScanItem item = new ScanItem(documentFile.getUri().getPath(), documentFile.lastModified(), documentFile.length());
                        item.setDocument(true);
                        item.uri = documentFile.getUri();
                        cache.put(item,type);
                    }
                }
            }
        } catch (Throwable ignore) {
        } finally {
            if(cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable ignore) { }
            }
        }
    }
}
