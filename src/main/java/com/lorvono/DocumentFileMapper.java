package com.lorvono;

import androidx.documentfile.provider.DocumentFile;

/** Makes the ScanItem2 of a document, or null when there is none. */
public class DocumentFileMapper {

    public static ScanItem2 fromDocumentFile(DocumentFile file) {
        if (file == null || !file.exists()) {
            return null;
        }
        ScanItem2 item = new ScanItem2(file.getUri().getPath(), file.lastModified(), file.length());
        item.setDocument(true);
        item.uri = file.getUri();
        return item;
    }
}
