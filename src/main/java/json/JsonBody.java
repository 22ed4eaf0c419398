package json;

/**
 * The raw JSON text of a server answer (CallException's error body).
 */
public final class JsonBody {
    private final String json;

    public JsonBody(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json;
    }
}
