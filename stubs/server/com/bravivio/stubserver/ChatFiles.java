/*
 * Part of the stand-in for the app's servers (see StubServer): files sent in chats, kept by
 * chat_server.
 */
package com.bravivio.stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class ChatFiles {

    public ChatFiles(StubServer server) {
        Areas.add(server, this);
        Areas.route(server, "/chat_server/mobile/easemob/file/uploadFile", this::uploadFile);
    }

    /**
     * Answers where the uploaded "file" is kept: {"filePath": "upload/…"}.
     */
    private Object uploadFile(StubServer.Request request) throws StubServer.Failure {
        String path = request.files.get("file");
        if (path == null) {
            throw new StubServer.Failure("请选择文件");
        }
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("filePath", path);
        return new StubServer.Answer("上传成功", file, null);
    }
}
