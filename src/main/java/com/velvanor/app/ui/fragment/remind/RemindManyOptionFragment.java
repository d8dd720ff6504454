package com.velvanor.app.ui.fragment.remind;

import com.velvanor.app.base.uitls.UIUtil;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多选提醒 with dismiss actions ("不是发情", "已处理"...): the selected reminders are posted to
 * the action's URL and the list reloads on success.
 */
public abstract class RemindManyOptionFragment extends RemindManySelectedFragment {

    /**
     * Posts params to url. A "500" status or a failed request shows the no-connect view; otherwise
     * returnMessage (as text) goes to removeItems, which reloads on "success" or "true", and the
     * home reminder counts are refreshed.
     */
    protected void sendHttpNoData(Map<String, String> params, String url) {
        new InterfaceViaVolleys(getContext()).jsonRequest(params, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("returnStatus").equals("500")) {
                        no_net_status(true);
                    } else {
                        removeItems(response.getString("returnMessage"));
                        UIUtil.updateRemind(getActivity());
                    }
                } catch (JSONException e) {
                    no_net_status(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                no_net_status(false);
            }
        });
    }
}
