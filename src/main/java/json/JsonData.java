package json;

import org.json.JSONException;
import org.json.JSONObject;

/** A JSON object read from a push message's text. */
public class JsonData extends JSONObject {

    public JsonData(String json) throws JSONException {
        super(json);
    }
}
