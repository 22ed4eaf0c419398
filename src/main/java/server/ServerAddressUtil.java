package server;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.HttpUrl;

/**
 * The program's server setting: the current Environment (switched by a "/mode/" app link) and,
 * for LOCAL, the address of the server on this device. It lives in shared preferences, so every
 * instance sees the same choice and a change applies to the next request.
 */
@Singleton
public final class ServerAddressUtil {
    private static final String PREFERENCES = "server_address";
    private static final String KEY_ENVIRONMENT = "environment";
    private static final String KEY_LOCAL_URL = "local_url";

    private final SharedPreferences preferences;

    @Inject
    public ServerAddressUtil(Application application) {
        this((Context) application);
    }

    public ServerAddressUtil(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public Environment getEnvironment() {
        return Environment.valueOf(preferences.getString(KEY_ENVIRONMENT, Environment.PRODUCTION.name()));
    }

    public void setEnvironment(Environment environment) {
        preferences.edit().putString(KEY_ENVIRONMENT, environment.name()).commit();
    }

    /** Points the program at a server on this device, e.g. "http://127.0.0.1:8080/". */
    public void useLocalServer(String baseUrl) {
        preferences.edit().putString(KEY_LOCAL_URL, baseUrl).putString(KEY_ENVIRONMENT, Environment.LOCAL.name()).commit();
    }

    public HttpUrl getBaseUrl() {
        Environment environment = getEnvironment();
        String url = environment == Environment.LOCAL ? preferences.getString(KEY_LOCAL_URL, null) : environment.getBaseUrl();
        return HttpUrl.get(url);
    }

    /** The same path and query as url, on the current server. */
    public HttpUrl resolve(HttpUrl url) {
        HttpUrl.Builder builder = getBaseUrl().newBuilder();
        for (String segment : url.encodedPathSegments()) {
            builder.addEncodedPathSegment(segment);
        }
        return builder.encodedQuery(url.encodedQuery()).build();
    }
}
