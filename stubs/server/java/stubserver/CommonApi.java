package stubserver;

import com.alibaba.fastjson.JSONObject;

/**
 * Part of the server stand-in ({@link StubServer}): the back end's shared upload endpoint. An
 * uploaded file is stored and served back (GET) at the URL the reply gives, on the host the
 * client called.
 */
public class CommonApi {

    private final Store store;

    public CommonApi(Store store) {
        this.store = store;
    }

    public void register(StubServer.Routes routes) {
        routes.open("/common/upload/uploadPhoto.do", this::uploadPhoto);
    }

    /** Multipart: file (the picture), type ("person", "driverLicense", ...). data: {success, value = URL}. */
    Reply uploadPhoto(Req req) {
        Req.Upload upload = req.files.get("file");
        if (upload == null && !req.files.isEmpty()) {
            upload = req.files.values().iterator().next();
        }
        if (upload == null || upload.bytes.length == 0) {
            return Reply.fail("上传文件不能为空");
        }
        String type = req.s("type").replaceAll("[^A-Za-z0-9_-]", "");
        if (type.isEmpty()) {
            type = "common";
        }
        String name = upload.fileName == null ? "" : upload.fileName;
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "") : "";
        if (ext.length() < 2) {
            ext = ".jpg";
        }
        String contentType = upload.contentType;
        if (contentType == null || contentType.isEmpty() || contentType.startsWith("application/octet-stream")) {
            contentType = ext.equalsIgnoreCase(".png") ? "image/png" : "image/jpeg";
        }
        JSONObject record = new JSONObject(true);
        record.put("type", type);
        record.put("fileName", name);
        record.put("size", upload.bytes.length);
        record.put("contentType", contentType);
        store.add("upload", record);
        String path = "/common/upload/file/" + type + "/" + record.getString("id") + ext;
        String url = "https://" + req.host + path;
        record.put("path", path);
        record.put("url", url);
        store.putFile(path, upload.bytes, contentType);
        JSONObject data = new JSONObject(true);
        data.put("success", true);
        data.put("value", url);
        return Reply.ok("上传成功", data);
    }
}
