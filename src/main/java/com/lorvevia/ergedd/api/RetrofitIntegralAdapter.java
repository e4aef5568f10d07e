/*
 * Builds one shared Retrofit instance for the api/v1 endpoints, created on first use and reused
 * afterwards. Its OkHttp client stamps each request with time, device, version, API-key and
 * channel headers and shares the disk cache held by RetrofitHelper. It rewrites Cache-Control so
 * that, without a connection, requests are served from cache, including stale entries. Both
 * getInstance methods are synchronized on the class, which guards the lazily set retrofit field.
 */
package com.lorvevia.ergedd.api;

import android.content.Context;
import android.util.Log;

import com.brironix.ergedd.api.RetrofitHelper;
import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.Network;
import com.readystatesoftware.chuck.ChuckInterceptor;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@Deprecated
public class RetrofitIntegralAdapter {

    public static final String TEST_ERGE_API_INTEGRAL_BASE_URL = "";
    private static final String TAG = "Api";
    /**
     * The api/v1 path of the app's host, or of the server that the system property ergedd.server
     * names (e.g. "http://127.0.0.1:8080/").
     */
    public static String ERGE_API_INTEGRAL_BASE_URL = System.getProperty("ergedd.server", "https://api.kids-media.example/") + "api/v1/";
    /**
     * Thirty thousand milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIME_OUT = 30 * 1000;
    private static Retrofit retrofit;

    /**
     * Registered as both an application and a network interceptor; the network copy runs only when
     * a request actually goes to the server, so replies taken from cache pass through the
     * application copy alone.
     */
    private static final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // When offline, FORCE_CACHE makes OkHttp answer from cache only, with a 504 reply if
            // nothing is stored.
            if (!Network.isConnected(BabySongApplicationProxy.getApplication())) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
                Log.w(TAG, "no network");
            }

            Response originalResponse = chain.proceed(request);
            // Connectivity is checked again after proceed, so the header reflects the state when
            // the reply arrives.
            if (Network.isConnected(BabySongApplicationProxy.getApplication())) {
                //有网的时候读接口上的@Headers里的配置，你可以在这里进行统一的设置
                String cacheControl = request.cacheControl().toString();
                return originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            } else {
                // max-stale=2419200 seconds is 28 days (2419200 / 86400).
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=2419200")
                        .removeHeader("Pragma")
                        .build();
            }
        }
    };

    /**
     * Uses the application context, which ChuckInterceptor receives if this call creates the
     * instance.
     */
    public synchronized static Retrofit getInstance() {
        return getInstance(BabySongApplicationProxy.getApplication());
    }

    private static String getVersion() {
        // strip the build-type suffix from the version name
        String version = "1.1.1.release".replace(".debug", "").replace(".release", "");
        return version;
    }

    /**
     * The context is used only while building the client the first time; later calls return the
     * existing instance and ignore it.
     */
    public synchronized static Retrofit getInstance(Context context) {
        if (retrofit == null) {
            // The base URL is read only at creation, so changing ERGE_API_INTEGRAL_BASE_URL
            // afterwards has no effect on this instance.
            String baseUrl = ERGE_API_INTEGRAL_BASE_URL;
            Interceptor mInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // Whole seconds since the epoch, e.g. 12345678 ms gives "12345".
                    String time_stamp = String.valueOf(System.currentTimeMillis() / 1000);
                    String deviceKey = DeviceUtils.getDeviceId(BabySongApplicationProxy.getApplication());
                    Request rq = request.newBuilder()
                            .addHeader("Time-Stamp", time_stamp)
                            .addHeader("Device-Key", deviceKey)
                            .addHeader("Version", getVersion())
                            .addHeader("Authorization", ChannelUtil.getAPIKEY() + ":" + "Android")
                            .addHeader("channel", ChannelUtil.getChannel())
                            .removeHeader("User-Agent")
                            .addHeader("User-Agent", "apps/api")
                            .build();
                    // SecurityException and NoSuchElementException are rethrown as
                    // UnknownHostException, an IOException, so Retrofit reports them through
                    // Callback.onFailure like other network errors.
                    try {
                        return chain.proceed(rq);
                    } catch (SecurityException ex) {
                        throw new UnknownHostException("Unable to resolve host");
                    } catch (NoSuchElementException ex) {
                        throw new UnknownHostException("Unable to resolve host");
                    }
                }
            };

            LoggingInterceptor logInterceptor = new LoggingInterceptor.Builder()
                    .loggable(false)
                    .setLevel(Level.BASIC)
                    .log(android.util.Log.INFO)
                    .request("Request")
                    .response("Response")
                    .build();

            // The cache that RetrofitHelper's client and BaseApiListener.onFailure use too.
            Cache cache = RetrofitHelper.getCache();
            // Application interceptors run in the order added, so the headers from mInterceptor
            // are already present when ChuckInterceptor and the logger see the request.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(mInterceptor)
                    .cache(cache)
                    .addInterceptor(new ChuckInterceptor(context))
                    .addInterceptor(logInterceptor)
                    .addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                    .addNetworkInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                    .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                    .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true);
            OkHttpClient httpClient = builder.build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient)
                    .build();
        }
        return retrofit;
    }
}
