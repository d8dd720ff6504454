/*
 * Posts form maps through InterfaceViaVolleys to the test server. It checks a good login, a
 * refused login, and that an empty map still produces a request that gets an answer. The post
 * helper turns the asynchronous listener pair into a blocking call that returns the JSON reply, or
 * fails with the error's text.
 */
package com.velvanor.app.plugins.volley;

import static com.velvanor.app.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.Response;
import com.velvanor.app.base.HttpUrl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class InterfaceViaVolleysTest {

    private JSONObject post(Map<String, String> map, String url) throws Exception {
        // Holds whichever arrives first, the JSONObject or the Volley error. A non-null value ends
        // the wait.
        final AtomicReference<Object> reply = new AtomicReference<>();
        new InterfaceViaVolleys(RuntimeEnvironment.getApplication()).jsonRequest(map, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject o) {
                        reply.set(o);
                    }
                }, error -> reply.set(error));
        // waitFor polls until a reply is set. The assertion fails if none arrives in its time.
        assertTrue(waitFor(() -> reply.get() != null));
        // The failure message is the reply's text, so a network error shows what went wrong.
        assertTrue(String.valueOf(reply.get()), reply.get() instanceof JSONObject);
        return (JSONObject) reply.get();
    }

    @Test
    public void formParametersReachTheServerAndAnEmptyMapStillPosts() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", "13800000001");
        map.put("password", "owner123");
        JSONObject ok = post(map, HttpUrl.http_login);
        assertFalse(ok.getJSONObject("returnMessage").getString("token").isEmpty());

        // The same map is reused, so the mobile number stays and only the password changes.
        map.put("password", "wrong");
        JSONObject refused = post(map, HttpUrl.http_login);
        assertEquals("手机号或密码错误", refused.getJSONObject("returnMessage").getString("errorInfo"));
        // A refused login is expected to carry errorInfo and a JSON null token.
        assertTrue(refused.getJSONObject("returnMessage").isNull("token"));

        // Even with no parameters, a "200" returnStatus shows the request went out and was
        // answered.
        JSONObject empty = post(new HashMap<String, String>(), HttpUrl.http_getTheFetusTo);
        assertEquals("200", empty.getString("returnStatus"));
    }
}
