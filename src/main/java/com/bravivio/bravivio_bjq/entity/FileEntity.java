package com.bravivio.bravivio_bjq.entity;

import java.io.Serializable;

/**
 * A file of a post: its path on the server and its type (an extension such as ".mp4").
 */
public class FileEntity implements Serializable {

    private String filePath;
    private String fileType;

    /**
     * Always adds the server's app address in front of the path, so this never returns null. A
     * path that was never set gives a URL ending in "null".
     */
    public String getFilePathUrl() {
        return "http://203.0.113.10/app/" + filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
