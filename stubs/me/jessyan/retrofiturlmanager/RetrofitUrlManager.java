/*
 * Stand-in for RetrofitUrlManager (me.jessyan:retrofit-url-manager), which no registry serves:
 * only the members the app calls. It does the real work: a request that names a registered
 * domain in its "Domain-Name" header is sent to that domain's URL.
 */
package me.jessyan.retrofiturlmanager;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Swaps the base URL of a request by the name in its "Domain-Name" header. The header is always
 * removed; a name that was never registered leaves the URL as it is. A request without the header
 * goes to the global domain when one is set.
 * <p>
 * In the advanced model the base URL given to startAdvancedModel tells how many leading path
 * segments of a request URL are the base URL's own: those are replaced by the domain's path, and
 * the rest of the path and the query are kept. Otherwise only scheme, host and port are replaced.
 */
public class RetrofitUrlManager {
    private static final String DOMAIN_NAME = "Domain-Name";
    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();

    private final Map<String, HttpUrl> domains = new ConcurrentHashMap<>();
    private volatile HttpUrl globalDomain;
    private volatile boolean advancedModel;
    private volatile int pathSize;

    private final Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            return chain.proceed(processRequest(chain.request()));
        }
    };

    private RetrofitUrlManager() {
    }

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the interceptor that swaps the URLs to the client being built.
     */
    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(interceptor);
    }

    public void startAdvancedModel(String baseUrl) {
        pathSize = segments(HttpUrl.get(baseUrl)).size();
        advancedModel = true;
    }

    public void putDomain(String domainName, String domainUrl) {
        domains.put(domainName, HttpUrl.get(domainUrl));
    }

    public void setGlobalDomain(String globalDomain) {
        this.globalDomain = HttpUrl.get(globalDomain);
    }

    Request processRequest(Request request) {
        String domainName = request.header(DOMAIN_NAME);
        HttpUrl domain;
        Request.Builder builder = request.newBuilder();
        if (domainName != null) {
            builder.removeHeader(DOMAIN_NAME);
            domain = domains.get(domainName);
        } else {
            domain = globalDomain;
        }
        if (domain != null) {
            builder.url(swap(domain, request.url()));
        }
        return builder.build();
    }

    private HttpUrl swap(HttpUrl domain, HttpUrl url) {
        HttpUrl.Builder builder = url.newBuilder()
                .scheme(domain.scheme())
                .host(domain.host())
                .port(domain.port());
        if (advancedModel) {
            List<String> rest = segments(url);
            rest = rest.subList(Math.min(pathSize, rest.size()), rest.size());
            builder.encodedPath("/");
            for (String segment : segments(domain)) {
                builder.addEncodedPathSegment(segment);
            }
            for (String segment : rest) {
                builder.addEncodedPathSegment(segment);
            }
        }
        return builder.build();
    }

    /**
     * The path segments of a URL without the empty one that a trailing slash gives.
     */
    private static List<String> segments(HttpUrl url) {
        List<String> segments = url.encodedPathSegments();
        int size = segments.size();
        if (size > 0 && segments.get(size - 1).isEmpty()) {
            size--;
        }
        return segments.subList(0, size);
    }
}
