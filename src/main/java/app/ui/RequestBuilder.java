package app.ui;

/* OkHttp's own types, used only by the library half below (README):
import app.body.RequestContent;
import app.call.NetworkCall;
import app.collections.EmptyMaps;
import app.http.HttpRequest;
import app.http.RequestHeaders;
import app.http.RequestUrl;
import app.internal.Checks;
import app.util.HttpUtil;
import app.util.NamedThreadFactory;
*/

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Fields are untyped because their meaning depends on the constructor. Mode 2 builds requests:
 * url, method, header builder, tag map. Other modes keep call queues in url, headers and tags,
 * with a lazily created executor in method. Calling a method from the wrong mode fails with
 * ClassCastException.
 */
public final class RequestBuilder {
    public Object url;
    public Object method;
    public Object headers;
    public Serializable tags;

    /**
     * Any value other than 2 selects the queue mode.
     */
    /* Library code merged in by R8 (OkHttp's Request.Builder and Dispatcher): no app code calls it, so it stays
       out of the build, unchanged (README).
    public RequestBuilder(int i) {
        switch (i) {
            case 2:
                tags = new LinkedHashMap<>();
                method = "GET";
                headers = new ApiService(3);
                return;
            default:
                // the same fields hold the dispatcher's call queues in this mode
                url = new ArrayDeque<>();
                headers = new ArrayDeque<>();
                tags = new ArrayDeque<>();
                return;
        }
    }
    */

    public RequestBuilder(String method, String url, String headers, String tags) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.tags = tags;
    }

    /**
     * Only valid in mode 2 after a URL has been set. The request is always built with a null body.
     */
    /* Library code merged in by R8 (OkHttp's Request.Builder and Dispatcher): no app code calls it, so it stays
       out of the build, unchanged (README).
    public HttpRequest build() {
        RequestUrl requestUrl = (RequestUrl) this.url;
        if (requestUrl == null) {
            throw new IllegalStateException("url == null");
        }
        String requestMethod = (String) this.method;
        RequestHeaders requestHeaders = ((ApiService) this.headers).getHeaders();
        Map tagMap = (LinkedHashMap) this.tags;
        Checks.checkParameter(tagMap, "<this>");
        Map immutableTags;
        if (tagMap.isEmpty()) {
            immutableTags = EmptyMaps.EMPTY;
        } else {
            // The tags are copied first, so later changes to this builder never show up in a built
            // request. An empty map reuses the shared EMPTY instance instead of allocating.
            immutableTags = Collections.unmodifiableMap(new LinkedHashMap<>(tagMap));
            Checks.checkResult(immutableTags, "{\n    Collections.unmodi\u2026(LinkedHashMap(this))\n  }");
        }
        return new HttpRequest(requestUrl, requestMethod, requestHeaders, null, immutableTags);
    }
    */
    /**
     * The call must be in the running queue held in tags. Finishing it twice, or finishing one
     * that never started, raises AssertionError.
     */
    /* (continued)
    public void finished(NetworkCall call) {
        Checks.checkParameter(call, "call");
        ArrayDeque runningSyncCalls = (ArrayDeque) this.tags;
        synchronized (this) {
            if (!runningSyncCalls.remove(call)) {
                throw new AssertionError("Call wasn't in-flight!");
            }
        }
        ArrayList executableCalls = new ArrayList<>();
        synchronized (this) {
            Iterator iterator = ((ArrayDeque) this.url).iterator();
            Checks.checkResult(iterator, "readyAsyncCalls.iterator()");
            if (iterator.hasNext()) {
                if (iterator.next() != null) {
                    throw new ClassCastException();
                }
                if (((ArrayDeque) this.headers).size() < 64) {
                    throw null;
                }
            }
            synchronized (this) {
                ((ArrayDeque) this.headers).size();
                ((ArrayDeque) this.tags).size();
            }
        }
        if (executableCalls.size() > 0) {
            if (executableCalls.get(0) != null) {
                throw new ClassCastException();
            }
            synchronized (this) {
                // The executor is created once, under the lock, the first time it is needed. It
                // has zero core threads, no upper limit, and a 60 s keep-alive. With a
                // SynchronousQueue each task goes straight to a thread, and idle threads die after
                // a minute.
                if ((ThreadPoolExecutor) this.method == null) {
                    TimeUnit unit = TimeUnit.SECONDS;
                    SynchronousQueue<Runnable> queue = new SynchronousQueue<>();
                    String name = HttpUtil.libraryName + " Dispatcher";
                    Checks.checkParameter(name, "name");
                    NamedThreadFactory threadFactory = new NamedThreadFactory(name, false);
                    this.method = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, unit, queue, threadFactory);
                }
                Checks.checkNotNull((ThreadPoolExecutor) this.method);
            }
            throw null;
        }
    }
    */
    /**
     * Any existing values for this name are removed first, so the header ends up with exactly one
     * value.
     */
    /* (continued)
    public void addHeader(String name, String value) {
        Checks.checkParameter(value, "value");
        ApiService headerBuilder = (ApiService) this.headers;
        RequestContent.checkHeaderName(name);
        RequestContent.checkHeaderValue(value, name);
        headerBuilder.removeHeader(name);
        headerBuilder.addHeader(name, value);
    }
    */
    /**
     * An empty name, or a method that requires a body, is rejected before anything is stored. The
     * previous method is then kept.
     */
    /* (continued)
    public void setMethod(String method, RequestContent body) {
        Checks.checkParameter(method, "method");
        if (method.length() <= 0) {
            throw new IllegalArgumentException("method.isEmpty() == true");
        }
        if (method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH") || method.equals("REPORT")) {
            throw new IllegalArgumentException(("method " + method + " must have a request body.").toString());
        }
        this.method = method;
    }
    */

    public RequestBuilder() {}
}
