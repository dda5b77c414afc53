package com.bravivio.bravivio_bjq.entity.EaseEntity;

/**
 * A file kept by the chat server: its path there.
 */
public class EFileEntity {

    /**
     * Null until set. Holds the file's path on the chat server.
     */
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
