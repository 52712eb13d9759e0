package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the back end's database: the in-memory state of the server stand-in
 * ({@link StubServer}). Records are JSON objects kept in lists by kind ("user", "message",
 * "sms", "token", "feedback", ...); each record has a string "id" given by the store. Served files
 * (uploads, the update package) are kept by URL path. Seeded from stubs/server/seed.json.
 * Handlers run one at a time while holding this object's lock; tests that read or change the
 * state while the server runs should do the same (all methods here are synchronized).
 */
public class Store {

    /** A served file: its bytes and content type. */
    public static class StoredFile {
        public final byte[] bytes;
        public final String contentType;

        StoredFile(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    /** Matches records, for {@link #findAll} and {@link #removeAll}. */
    public interface Match {
        boolean test(JSONObject record);
    }

    private final Map<String, List<JSONObject>> kinds = new LinkedHashMap<String, List<JSONObject>>();
    private final Map<String, Long> lastIds = new HashMap<String, Long>();
    private final Map<String, StoredFile> files = new HashMap<String, StoredFile>();

    /**
     * Empties the store and loads the seed file (a JSON object: kind → array of records), then each
     * seed-*.json beside it (one per area of the app), in name order.
     */
    public synchronized void load(File seedFile) throws IOException {
        kinds.clear();
        lastIds.clear();
        files.clear();
        loadRecords(seedFile);
        File[] areas = seedFile.getAbsoluteFile().getParentFile().listFiles();
        Arrays.sort(areas);
        for (File area : areas) {
            if (area.getName().startsWith("seed-") && area.getName().endsWith(".json")) {
                loadRecords(area);
            }
        }
        // the update package that each version record's downloadPath names
        for (JSONObject version : list("version")) {
            String path = version.getString("downloadPath");
            if (path != null) {
                putFile(path, packageFor(version), "application/vnd.android.package-archive");
            }
        }
    }

    private void loadRecords(File seedFile) throws IOException {
        InputStream in = new FileInputStream(seedFile);
        try {
            JSONObject seed = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
            for (String kind : seed.keySet()) {
                JSONArray records = seed.getJSONArray(kind);
                for (int i = 0; i < records.size(); i++) {
                    add(kind, records.getJSONObject(i));
                }
            }
        } finally {
            in.close();
        }
    }

    /** The live list of records of a kind (created empty when absent). */
    public synchronized List<JSONObject> list(String kind) {
        List<JSONObject> records = kinds.get(kind);
        if (records == null) {
            records = new ArrayList<JSONObject>();
            kinds.put(kind, records);
        }
        return records;
    }

    /** Adds a record; gives it the next id of its kind when it has none. Returns the record. */
    public synchronized JSONObject add(String kind, JSONObject record) {
        String id = record.getString("id");
        long last = lastIds.containsKey(kind) ? lastIds.get(kind) : 0L;
        if (id == null || id.isEmpty()) {
            last++;
            record.put("id", String.valueOf(last));
        } else {
            record.put("id", id);
            try {
                last = Math.max(last, Long.parseLong(id));
            } catch (NumberFormatException ignored) {
                // ids that are not numbers do not move the counter
            }
        }
        lastIds.put(kind, last);
        list(kind).add(record);
        return record;
    }

    /** The first record of a kind whose field equals the value (compared as text), or null. */
    public synchronized JSONObject find(String kind, String field, Object value) {
        if (value == null) {
            return null;
        }
        for (JSONObject record : list(kind)) {
            if (value.toString().equals(record.getString(field))) {
                return record;
            }
        }
        return null;
    }

    public synchronized JSONObject byId(String kind, String id) {
        return find(kind, "id", id);
    }

    public synchronized List<JSONObject> findAll(String kind, Match match) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject record : list(kind)) {
            if (match.test(record)) {
                found.add(record);
            }
        }
        return found;
    }

    public synchronized boolean remove(String kind, JSONObject record) {
        return list(kind).remove(record);
    }

    /** Removes the matching records of a kind; returns how many went. */
    public synchronized int removeAll(String kind, Match match) {
        List<JSONObject> gone = findAll(kind, match);
        list(kind).removeAll(gone);
        return gone.size();
    }

    /** The last SMS code sent to a phone (any purpose), or null: for tests. */
    public synchronized String smsCode(String phone) {
        List<JSONObject> sent = list("sms");
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (phone.equals(sent.get(i).getString("phone"))) {
                return sent.get(i).getString("code");
            }
        }
        return null;
    }

    public synchronized void putFile(String path, byte[] bytes, String contentType) {
        files.put(path, new StoredFile(bytes, contentType));
    }

    public synchronized StoredFile file(String path) {
        return files.get(path);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A zip (the form of an Android package) naming the version it stands for. */
    private static byte[] packageFor(JSONObject version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("stand-in-package.txt"));
        String text = "Update package stand-in: versionCode " + version.getString("versionCode")
                + ", versionName " + version.getString("versionName") + "\n";
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }
}
