// Replacement of the QuickBlox SDK for this project (the SDK is not served here): an in-process
// chat service written from the app's calls, with only the members the app uses.
package com.quickblox.content;

import com.quickblox.core.Performer;
import com.quickblox.core.exception.QBResponseException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Stored files (message attachments), kept in memory by id. */
public class QBContent {

    private static final Map<String, byte[]> files = new HashMap<>();
    private static int lastId = 0;

    /** Keeps a copy of the file; the result is its id, for QBAttachment.setId. */
    public static Performer<String> uploadFile(final File file) {
        return new Performer<>(new Performer.Task<String>() {
            @Override
            public String run() throws QBResponseException {
                try {
                    files.put(String.valueOf(++lastId), Files.readAllBytes(file.toPath()));
                } catch (IOException e) {
                    throw new QBResponseException(e.getMessage());
                }
                return String.valueOf(lastId);
            }
        });
    }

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
