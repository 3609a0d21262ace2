// Replacement of the QuickBlox SDK for this project (the SDK is not served here): an in-process
// chat service written from the app's calls, with only the members the app uses.
package com.quickblox.content;

import com.quickblox.core.Performer;
import com.quickblox.core.exception.QBResponseException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** Stored files (message attachments), kept in memory by id. */
public class QBContent {

    private static final Map<String, byte[]> files = new HashMap<>();

    public static Performer<InputStream> downloadFile(final String fileId) {
        return new Performer<>(new Performer.Task<InputStream>() {
            @Override
            public InputStream run() throws QBResponseException {
                byte[] content = files.get(fileId);
                if (content == null) {
                    throw new QBResponseException("Resource not found");
                }
                return new ByteArrayInputStream(content);
            }
        });
    }
}
