/*
 * Builds RequestParams from the public fields of an AbstractRequest subclass. It checks which
 * fields become body params, which become file params, and that a second build returns empty
 * params.
 */
package com.framework.core.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.framework.xutils.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A request object becomes form/multipart params by reflection, once. */
@RunWith(RobolectricTestRunner.class)
public class AbstractRequestTest {

    /**
     * The fields cover a set string, a null string, a primitive, an array and a file.
     */
    public static class UploadRequest extends AbstractRequest {
        public String applyId;
        public String flag;
        public int count;
        public String[] msgIds;
        public File photo;
    }

    /** The body params as sorted "key=value" texts (reflection order is not fixed). */
    static List<String> sorted(RequestParams params) {
        List<String> list = new ArrayList<String>();
        for (Map.Entry<String, String> e : params.getBodyParams()) {
            list.add(e.getKey() + "=" + e.getValue());
        }
        Collections.sort(list);
        return list;
    }

    @Test
    public void fieldsBecomeBodyParamsOnceNullsLeftOut() throws Exception {
        UploadRequest request = new UploadRequest();
        // userId, like charset and hasUsed, comes from AbstractRequest, so base-class fields are
        // reflected too.
        request.userId = "u1";
        request.applyId = "a7";
        request.msgIds = new String[]{"3", "9"};
        request.photo = File.createTempFile("photo", ".jpg");
        request.photo.deleteOnExit();
        request.setCharset("GBK");

        RequestParams params = request.getRequestParams();
        assertEquals("GBK", params.getCharset());
        // flag is null and left out, count appears with its default 0, each element of msgIds
        // becomes its own entry, and the file goes only to the file params.
        assertEquals(Arrays.asList("applyId=a7", "charset=GBK", "count=0", "hasUsed=false", "msgIds=3", "msgIds=9",
                "userId=u1"), sorted(params));
        assertEquals(1, params.getFileParams().size());
        assertEquals("photo", params.getFileParams().get(0).getKey());

        RequestParams again = request.getRequestParams();
        // The second call yields no params, so the conversion happens once per request object.
        assertTrue(again.getBodyParams().isEmpty() && again.getFileParams().isEmpty());
    }
}
