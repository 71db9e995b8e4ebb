/*
 * Builds a ScanItem from a DocumentFile's uri path, modification time and length, marks it as a
 * document and keeps its uri; a null or missing file gives null.
 */
package com.lorvono;

import androidx.documentfile.provider.DocumentFile;

/** Makes the ScanItem of a document, or null when there is none. */
public class DocumentFileMapper {

    public static ScanItem fromDocumentFile(DocumentFile file) {
        if (file == null || !file.exists()) {
            return null;
        }
        ScanItem item = new ScanItem(file.getUri().getPath(), file.lastModified(), file.length());
        item.setDocument(true);
        item.uri = file.getUri();
        return item;
    }
}
