/*
 * Builds and holds the single Retrofit instance behind every service in Api, together with its
 * OkHttp client and disk cache. The first getInstance call registers domain names with
 * RetrofitUrlManager and then assembles a client. Its interceptors stamp requests with time,
 * device, version, key and channel headers, and rewrite cache headers according to connectivity.
 * Base URLs come from the constants at the bottom unless the ergedd.server property redirects
 * traffic.
 */
package com.brironix.ergedd.api

import android.app.Application
import android.util.Log

import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor
import com.lorvevia.ergedd.BabySongApplicationProxy
import com.lorvevia.ergedd.util.ChannelUtil
import com.lorvevia.ergedd.util.DeviceUtils
import com.lorvevia.ergedd.util.Network
import com.lorvevia.ergedd.util.Utility
import com.readystatesoftware.chuck.ChuckInterceptor

import java.io.File
import java.net.URLDecoder
import java.net.UnknownHostException
import java.util.NoSuchElementException
import java.util.concurrent.TimeUnit

import me.jessyan.retrofiturlmanager.RetrofitUrlManager

import okhttp3.CacheControl
import okhttp3.Cache
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object RetrofitHelper {
    @JvmField
    var BASE_URL = "http://www.kids-media.example/"

    /**
     * Null until the first getInstance call. It is written only inside that synchronized method,
     * and is volatile so other threads see the finished instance.
     */
    @Volatile
    private var retrofit: Retrofit? = null

    /**
     * The one cache on the okhttpCache directory (20 Mb): both API clients and the evictions use
     * it, as two caches open on one directory would each keep its own journal there.
     */
    @JvmStatic
    val cache: Cache by lazy {
        // Created on first read, which needs the application to exist; 20 * 1024 * 1024 gives a
        // limit of 20971520 bytes.
        Cache(File(BabySongApplicationProxy.getApplication().cacheDir, "okhttpCache"), (20 * 1024 * 1024).toLong())
    }

    /**
     * The server to use instead of the app's own hosts, e.g. "http://127.0.0.1:8080/": the system
     * property ergedd.server. Unset, the app's own hosts stay.
     */
    private val SERVER: String? = System.getProperty("ergedd.server")
    private val API_URL: String
        get() = if (SERVER == null) API_BASE_URL else SERVER + "api/v1/"

    /**
     * Registers the names a request may give in its Domain-Name header. "old" points at the host
     * root; the other names point at the api/v1 path. With a server set, requests that name no
     * domain, absolute URLs included, go to it too.
     */
    private fun setupUrl() {
        RetrofitUrlManager.getInstance().startAdvancedModel(API_URL)// 开启动态替换 BaseUrl
        RetrofitUrlManager.getInstance().putDomain("v1", API_URL)
        RetrofitUrlManager.getInstance().putDomain("new", API_URL)
        RetrofitUrlManager.getInstance().putDomain("user", API_URL)
        RetrofitUrlManager.getInstance().putDomain("test", API_URL)

        RetrofitUrlManager.getInstance().putDomain("old", SERVER ?: API_BASE_URL_OLD)
        if (SERVER != null) RetrofitUrlManager.getInstance().setGlobalDomain(API_URL)
    }

    @JvmStatic
    fun <T> create(service: Class<T>): T {
        // getInstance assigns retrofit before it returns, so the !! holds.
        return getInstance()!!.create(service)
    }

    @Synchronized
    fun getInstance(): Retrofit? {
        // The null check runs under the method's lock, so setupUrl and the client build happen
        // once even when several threads ask at the same time.
        if (retrofit == null) {
            setupUrl()

            val application: Application = BabySongApplicationProxy.getApplication()

            // Application interceptors run before the cache is consulted and network interceptors
            // after it. The cache rewriter is therefore added twice: once so FORCE_CACHE is set
            // before the cache lookup, and once so the rewritten Cache-Control is what the cache
            // stores.
            val client = RetrofitUrlManager.getInstance().with(OkHttpClient.Builder())
                    .addInterceptor(verifyInterceptor)
                    .cache(cache)
                    .addInterceptor(ChuckInterceptor(application))
                    .addInterceptor(
                            LoggingInterceptor.Builder()
                                    .loggable(false)
                                    .setLevel(Level.BASIC)
                                    .log(Log.INFO)
                                    .request("ApiRequest")
                                    .response("ApiResponse")
                                    .build())
                    .addInterceptor(rewriteCacheControlInterceptor)
                    .addNetworkInterceptor(rewriteCacheControlInterceptor)
                    .connectTimeout(TIME_OUT.toLong(), TimeUnit.MILLISECONDS)
                    .readTimeout(TIME_OUT.toLong(), TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true)
                    .build()

            // Converters are tried in order, so ScalarsConverterFactory handles String and
            // primitive bodies before Gson takes everything else.
            retrofit = Retrofit.Builder()
                    .baseUrl(API_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build()
        }
        return retrofit
    }

    private val verifyInterceptor: Interceptor
        @Synchronized get() = Interceptor { chain ->
            val request = chain.request()
            val url = request.header("Domain-Name")
            if (url != null) {
                when(url) {
                    "old" -> wrapRequest(request)
                }
            }

            // Whole seconds since the epoch as text, e.g. 12345678 ms gives "12345".
            val reqTime = (System.currentTimeMillis() / 1000).toString()
            val deviceId = DeviceUtils.getDeviceId(BabySongApplicationProxy.getApplication())

            // addHeader appends, so a header the caller already set keeps its value alongside
            // these. User-Agent is removed first so that only "apps/api" is sent.
            val signedRequest = request.newBuilder()
                    .addHeader("Time-Stamp", reqTime)
                    .addHeader("Device-Key", deviceId)
                    .addHeader("Version", version)
                    .addHeader("Authorization", ChannelUtil.getAPIKEY() + ":Android")
                    .addHeader("channel", ChannelUtil.getChannel())
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", "apps/api")
                    .build()

            var response: Response? = null
            // SecurityException and NoSuchElementException surface as UnknownHostException, so
            // callers see them as an unreachable host. Any other exception is logged and leaves
            // response null.
            try {
                response = chain.proceed(signedRequest)
            } catch (se: SecurityException) {
                throw UnknownHostException("Unable to resolve host")
            } catch (e: NoSuchElementException) {
                throw UnknownHostException("Unable to resolve host")
            } catch (e: Exception) {
                Log.e(TAG, e.toString())
            }

            // 失败时改用原请求
            if (response != null) {
                // The fallback sends the request without the added headers; an exception from this
                // second attempt propagates to the caller.
                response
            } else chain.proceed(request)
        }

    /**
     * 请求：附加 os、code、uuid、channel 参数
     * @param oldRequest 原请求
     */
    internal fun wrapRequest(oldRequest: Request): Request {
        // The new request keeps only the URL and this User-Agent; every other header of the
        // original is dropped.
        var request: Request = Request.Builder()
                .header("User-Agent", "android okhttp 3.3.1")
                .url(oldRequest.url())
                .build()

        val body = oldRequest.body()
        // Form fields are decoded and then re-added, which FormBody.Builder encodes again, so
        // names and values reach the server as they were. The four extra fields follow them, and a
        // name already present is sent twice.
        if (body is FormBody) {
            val newBodyBuilder = FormBody.Builder()
            for (i in 0..body.size() - 1) {
                newBodyBuilder.add(URLDecoder.decode(body.encodedName(i)), URLDecoder.decode(body.encodedValue(i)))
            }
            newBodyBuilder.add("os", "3")
            newBodyBuilder.add("code", 3.toString())
            newBodyBuilder.add("uuid", Utility.getUUID())
            newBodyBuilder.add("channel", ChannelUtil.getChannel())

            request = request.newBuilder().method(oldRequest.method(), newBodyBuilder.build()).build()
        }else {
            // Any non-form body, or no body at all, is replaced by a form holding only the four
            // extra fields.
            val newBodyBuilder = FormBody.Builder()
            newBodyBuilder.add("os", "3")
            newBodyBuilder.add("code", 3.toString())
            newBodyBuilder.add("uuid", Utility.getUUID())
            newBodyBuilder.add("channel", ChannelUtil.getChannel())
            request = request.newBuilder().method(oldRequest.method(), newBodyBuilder.build()).build()
        }
        return request
    }

    private val rewriteCacheControlInterceptor: Interceptor
        @Synchronized get() = Interceptor { chain ->
            var request = chain.request()
            // Offline, the request is forced to the cache, so OkHttp answers from a stored
            // response or with a 504 when none is stored.
            if (!Network.isConnected(BabySongApplicationProxy.getApplication())) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build()
                Log.w(TAG, "no network")
            }
            val originalResponse = chain.proceed(request)

            val responseBuilder = originalResponse.newBuilder().removeHeader("Pragma")
            // Connectivity is checked again here, so a change during the call decides the response
            // header rather than the request.
            if (Network.isConnected(BabySongApplicationProxy.getApplication())) {
                val cacheControl = request.cacheControl().toString()
                return@Interceptor responseBuilder
                        .header("Cache-Control", cacheControl)
                        .build()
            } else {
                // max-stale is 4 * 7 * 24 * 60 * 60 = 2419200 seconds, or four weeks, which lets
                // the cache serve entries up to that age while offline.
                return@Interceptor responseBuilder
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + 4 * 7 * 24 * 60 * 60)
                        .build()
            }
        }


    /**
     * The suffix is stripped: "1.1.1.release" becomes "1.1.1", and a ".debug" suffix would be
     * removed the same way.
     */
    private val version: String
        get() = "1.1.1.release".replace(".debug", "").replace(".release", "")

    private const val TAG = "Api"

    private const val API_BASE_URL_OLD = "https://api.kids-media.example/"
    private const val API_BASE_URL_OLD_TEST = "http://stage.kids-media.example/"

    private const val API_BASE_URL_NEW = "https://api.kids-media.example/api/v1/"
    private const val API_BASE_URL_NEW_TEST = "http://stage.kids-media.example/api/v1/"

    private const val API_BASE_URL_TEST = "http://stage.kids-media.example/api/v1/"
    const val API_BASE_URL = "https://api.kids-media.example/api/v1/"

    const val API_BASE_URL_LOG = "${API_BASE_URL}log?"

    const val API_BASE_URL_LOG_TEST = "${API_BASE_URL_TEST}log?"
    /**
     * Applied to both the connect and the read timeout: 30 * 1000 = 30000.
     */
    private const val TIME_OUT = 30 * 1000    //超时时长，单位:ms
    private const val UPLOAD_TIME_OUT = 30 * 1000    //上传超时时长，单位:ms
}
