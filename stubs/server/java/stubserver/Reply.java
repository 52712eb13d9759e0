package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Part of the server stand-in ({@link StubServer}): a reply. The JSON replies have the back end's
 * ResponseObj shape: {"code": "00000" ok | "11111" failure | "99999" logged out | ..., "message",
 * "data"} plus whatever other top-level keys a caller reads (token, msgType, ...); "data" is an
 * object, array or string as each caller parses it.
 */
public class Reply {

    public static final String OK = "00000";
    public static final String FAIL = "11111";
    public static final String LOGGED_OUT = "99999";

    public final int status;
    public final String contentType;
    public final byte[] body;
    /** The JSON of a JSON reply (null for files), so a handler can add top-level keys. */
    public final JSONObject json;

    private Reply(int status, String contentType, byte[] body, JSONObject json) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
        this.json = json;
    }

    public static Reply json(String code, String message, Object data) {
        JSONObject json = new JSONObject(true);
        json.put("code", code);
        json.put("message", message);
        if (data != null) {
            json.put("data", data);
        }
        return new Reply(200, "application/json;charset=UTF-8", null, json);
    }

    public static Reply ok(String message, Object data) {
        return json(OK, message, data);
    }

    public static Reply fail(String message) {
        return json(FAIL, message, null);
    }

    public static Reply file(Store.StoredFile file) {
        return new Reply(200, file.contentType, file.bytes, null);
    }

    public static Reply notFound(String path) {
        return new Reply(404, "text/plain;charset=UTF-8", ("Not Found: " + path).getBytes(StandardCharsets.UTF_8), null);
    }

    /** Adds a top-level key to a JSON reply. */
    public Reply with(String key, Object value) {
        json.put(key, value);
        return this;
    }

    byte[] bytes() {
        if (json != null) {
            return JSON.toJSONString(json).getBytes(StandardCharsets.UTF_8);
        }
        return body;
    }
}
