package com.bravivio.stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The files that the server stand-in keeps, read where it keeps them: a test checks an upload
 * without a request of its own.
 */
public final class StoredFiles {

    private StoredFiles() {
    }

    /**
     * The kept file that the path ("upload/<name>") or any address of it names.
     */
    public static byte[] read(StubServer server, String path) throws IOException {
        // Only the part after the last '/' names the file, so "upload/a.png" and any full address
        // ending in it both read uploadDir/a.png.
        return Files.readAllBytes(new File(server.uploadDir, path.substring(path.lastIndexOf('/') + 1)).toPath());
    }
}
