/*
 * Builds one shared Retrofit instance on the first request and returns that same instance
 * afterwards. The base URL comes from the content.server.url system property, or from a decoded
 * constant when the property is absent. Responses are parsed with Gson over an OkHttp client with
 * fixed timeouts.
 */
package app.network;

import android.util.Base64;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    /**
     * Decoded with the URL-safe alphabet, no padding and no line wrapping, and then turned into a
     * string with the platform's default charset.
     */
    public static byte [] baseUrlBytes = Base64.decode("aHR0cHM6Ly93d3cudmlkZW9zdGF0dXNtYXJrZXQuY29t", Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    /** The "content.server.url" system property, when given, points the app at another server. */
    public static final String baseUrl = System.getProperty("content.server.url", new String(baseUrlBytes));
    public static Retrofit retrofit = null;

    public static Retrofit getRetrofit() {

        try
        {
            if (retrofit == null) {

                OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
                httpClient.callTimeout(2L, TimeUnit.MINUTES);
                // A connection must open within one second, while the whole call may take up to
                // two minutes.
                httpClient.connectTimeout(1L, TimeUnit.SECONDS);
                httpClient.readTimeout(1L, TimeUnit.MINUTES);
                httpClient.writeTimeout(1L, TimeUnit.MINUTES);
                OkHttpClient client = httpClient.build();
                retrofit = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).client(client).build();

            }
        }
        catch(Exception ex)
        {
            // If building fails, the field stays null and null is returned, so the next call tries
            // to build again.
            ex.printStackTrace();
        }
        return retrofit;
    }
}
