/*
 * Sends HTTP requests through the HttpRequest library, decodes JSON replies with Gson into the
 * requested type and reports the outcome to a Consumer. Each public get, post or delete builds the
 * target URI, adding query parameters and an optional server redirect, then funnels into request,
 * which moves the work off the UI thread. performRequest sets headers, user agent, gzip and any
 * form or JSON body, looks in the FileCache, falls back to the network on a miss, caches
 * successful bodies and turns error replies into typed exceptions. The Behaviour decides whether
 * the cache is skipped or used alone, and paged GETs are handed to PaginationController.
 */
package com.valnovik.rest;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.net.UrlEscapers;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valnovik.async.Consumer;
import com.valnovik.async.Consumers;
import com.valnovik.async.ExecutorServices;
import com.valnovik.async.UiHandler;
import com.valnovik.rideweather.BuildConfig;
import com.valnovik.rideweather.model.UriComposite;
import com.valnovik.rideweather.services.Behaviour;

import java.io.IOException;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RestClient {
    private static final int HTTP_204_NO_CONTENT = 204;
    /**
     * Shared client for every non-refresh caller, created lazily under instanceLock.
     */
    private static RestClient instance;
    private static final Object instanceLock = new Object();
    private final ExecutorService executorService = ExecutorServices.instance();
    private final FileCache fileCache;
    private final Behaviour behaviour;
    private final String userAgent;

    RestClient(FileCache fileCache, Behaviour behaviour) {
        this.fileCache = fileCache;
        this.behaviour = Preconditions.checkNotNull(behaviour);
        userAgent = computeUserAgent();
    }

    /**
     * A refresh behaviour gets a new client that carries it. Any other behaviour gets the shared
     * client, whose own behaviour is Behaviour.none(); the passed behaviour then serves only for
     * the isRefresh test.
     */
    public static RestClient instance(Behaviour behaviour) {
        if (behaviour.isRefresh()) {
            return new RestClient(FileCache.getInstance(), behaviour);
        } else {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new RestClient(FileCache.getInstance(), Behaviour.none());
                }
                return instance;
            }
        }
    }

    private static String computeUserAgent() {
        String httpAgent = System.getProperty("http.agent");
        return computeUserAgent(httpAgent);
    }

    /**
     * Copies the text inside the first pair of parentheses of the given agent. For "Dalvik/2.1.0
     * (Linux; U; Android 9)" the details become "Android; Linux; U; Android 9". With a null agent
     * or one without parentheses they stay "Android".
     */
    static String computeUserAgent(String userAgent) {
        String userAgentDetails = "Android";
        if (userAgent != null) {
            Matcher matcher = Pattern.compile(".*?\\((.*?)\\).*").matcher(userAgent);
            if (matcher.matches()) {
                userAgentDetails += "; " + matcher.group(1);
            }
        }
        return MessageFormat.format("EpicRideWeather/{0}.{1} ({2})", BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE, userAgentDetails);
    }

    public <T> void get(String uri, Map<String, String> headers,
                        Class<T> responseType, Consumer<T> consumer, CacheTtl cacheTtl) {
        get(uri, headers, null, responseType, consumer, cacheTtl);
    }

    public <T> void get(String uri, UriComposite uriComposite, Map<String, String> headers,
                        Class<T> responseType, Consumer<T> consumer, CacheTtl cacheTtl) {
        get(uri, uriComposite, headers, null, responseType, consumer, cacheTtl);
    }

    /**
     * The controller uses this client's behaviour and looks up a client through
     * RestClient.instance for every page.
     */
    public <T> void getPaged(String uri, Map<String, String> headers,
                             PaginationStrategy<T> paginationStrategy,
                             Class<T> responseType, Consumer<T> consumer, CacheTtl cacheTtl) {
        PaginationController<T> controller = new PaginationController<>(uri, headers, paginationStrategy,
                                                                        responseType, consumer, behaviour, cacheTtl);
        controller.start();
    }

    public <T> void get(String uri, UriComposite uriComposite, Map<String, String> headers, Map<String, String> parameters,
                        Class<T> responseType, Consumer<T> consumer, CacheTtl cacheTtl) {
        // Parameters are appended before serverUri may replace the scheme and host.
        uri = uriWithParameters(uri, parameters);
        request(HttpRequest.get(serverUri(uri)), uriComposite, headers, null, responseType, null, consumer, cacheTtl);
    }

    public <T> void get(String uri, Map<String, String> headers, Map<String, String> parameters,
                        Class<T> responseType, Consumer<T> consumer, CacheTtl cacheTtl) {
        get(uri, null, headers, parameters, responseType, consumer, cacheTtl);
    }

    /**
     * Runtime errors thrown while building the request, for example by serverUri or HttpRequest,
     * reach the consumer instead of the caller.
     */
    public <T> void delete(String uri, Map<String, String> headers, Class<T> responseType, Consumer<T> consumer) {
        try {
            Map<String, String> form = ImmutableMap.of();
            request(HttpRequest.delete(serverUri(uri)), null, headers, form, responseType, null, consumer, CacheTtl.NONE);
        } catch (RuntimeException ex) {
            Consumers.fail(consumer, ex);
        }
    }

    public <T> void post(String uri, Map<String, String> headers, Map<String, String> form,
                         Class<T> responseType, Consumer<T> consumer) {
        try {
            request(HttpRequest.post(serverUri(uri)), null, headers, form, responseType, null, consumer, CacheTtl.NONE);
        } catch (RuntimeException ex) {
            Consumers.fail(consumer, ex);
        }
    }

    public <T> void post(String uri, Map<String, String> headers, Class<T> responseType, Consumer<T> consumer) {
        request(HttpRequest.post(serverUri(uri)), null, headers, null, responseType, null, consumer, CacheTtl.NONE);
    }

    public <T> void postForm(String uri, Map<String, String> headers, Map<String, String> form,
                             Class<T> responseType, Consumer<T> consumer) {
        request(HttpRequest.post(serverUri(uri)), null, headers, form, responseType, null, consumer, CacheTtl.NONE);
    }

    public <T> void post(String uri, Map<String, String> headers, Object body,
                         Class<T> responseType, Consumer<T> consumer, CacheTtl cacheTtl) {
        request(HttpRequest.post(serverUri(uri)), null, headers, null, responseType, body, consumer, cacheTtl);
    }

    /**
     * With the system property rideweather.servers set to a base such as http://127.0.0.1:8080,
     * https://HOST/PATH?QUERY (or http://) is sent to BASE/HOST/PATH?QUERY instead.
     */
    static String serverUri(String uri) {
        String base = System.getProperty("rideweather.servers");
        // quoteReplacement makes any '$' or '\' in the base literal text, not group references.
        return base == null ? uri : uri.replaceFirst("^https?://", Matcher.quoteReplacement(base + "/"));
    }

    private <T> void request(final HttpRequest request, final UriComposite uriComposite, final Map<String, String> headers,
                             final Map<String, String> form, final Class<T> responseType, final Object body,
                             final Consumer<T> consumer, final CacheTtl cacheTtl) {
        // On the UI thread the work goes to the executor. On any other thread performRequest runs
        // before this method returns.
        if (UiHandler.instance().isUiThread()) {
            executorService.submit(() -> performRequest(request, uriComposite, headers, form,
                                                        responseType, body, consumer, cacheTtl));
        } else {
            performRequest(request, uriComposite, headers, form, responseType, body, consumer, cacheTtl);
        }
    }

    private <T> void performRequest(HttpRequest request, UriComposite uriComposite, Map<String, String> headers,
                                    Map<String, String> form, Class<T> responseType,
                                    Object body, Consumer<T> consumer, CacheTtl cacheTtl) {
        try {
            if (headers != null) {
                request.headers(headers);
            }
            // The agent string is computed once, in the constructor.
            request.userAgent(getUserAgent());
            request.acceptGzipEncoding().uncompress(true);
            if (form != null) {
                request.form(form);
            }
            // The serialized body is sent with the request and also becomes part of the cache key.
            String jsonBody = body == null ? null : new Gson().toJson(body);
            if (jsonBody != null) {
                request.contentType("application/json", StandardCharsets.UTF_8.name());
                request.send(jsonBody);
            }
            // The cache key is the request URL, the JSON body, the headers (plus X-Cache-Uri when
            // a composite is given) and the form.
            String result = getFromCache(request, uriComposite, headers, form, jsonBody, cacheTtl);
            // A cache hit skips the network; a connection already opened to send the body is
            // released. In cache-only mode a miss leaves result null, which Gson turns into null
            // and so a NoContentException.
            if (result == null && !behaviour.isCacheOnly()) {
                try {
                    // HttpRequest.ok() is true only for status 200, so any other status, including
                    // 204, takes the error branch.
                    if (request.ok()) {
                        result = readContent(request);
                        if (result == null) {
                            throw noContentException();
                        }
                        // Only successful network bodies are cached, keyed by the request's URL.
                        putToCache(request.url(), uriComposite, jsonBody, headers, form, cacheTtl, result);
                    } else {
                        // A 204 has no body to read, so result stays null and the generic
                        // HttpException below is thrown.
                        if (request.code() != HTTP_204_NO_CONTENT) {
                            result = readContent(request);
                        }
                        if (result != null) {
                            try {
                                // An error body that parses as a JSON object is searched for
                                // errorCode and a message. Body text that is not valid JSON is
                                // ignored.
                                Map<?, ?> errorResponse = new Gson().fromJson(result, Map.class);
                                String errorCode = getErrorCode(errorResponse);
                                Object errorMessage = getErrorMessage(errorResponse);
                                if ("InsufficientEntitlementException".equals(errorCode)) {
                                    throw new InsufficientEntitlementException(
                                            MoreObjects.firstNonNull(errorMessage, "Balance is insufficient.").toString());
                                }
                                // Only a String message replaces the generic exception. Other
                                // message types fall through to the exception built from the
                                // status and path.
                                if (errorMessage != null && errorMessage instanceof String) {
                                    throw createHttpException(request, errorMessage);
                                }
                            } catch (JsonSyntaxException ex) {
                                // ignore
                            }
                        }
                        // Reached when the error body is empty, is not valid JSON or has no String
                        // message.
                        throw createHttpException(request);
                    }
                } finally {
                    // Runs even when an exception is thrown above, so every network attempt
                    // releases its connection.
                    request.disconnect();
                }
            } else if (jsonBody != null) {
                request.disconnect();
            }
            // Gson returns null for a null or empty result, which becomes a NoContentException.
            T response = new Gson().fromJson(result, responseType);
            if (response == null) {
                throw noContentException();
            } else {
                Consumers.accept(consumer, response);
            }
        } catch (Exception e) {
            // Every Exception, including the HTTP exceptions built above, goes to the consumer, so
            // performRequest does not throw them.
            Consumers.fail(consumer, e);
        }
    }

    private void putToCache(URL url, UriComposite uriComposite, String body,
                            Map<String, String> headers, Map<String, String> form,
                            CacheTtl cacheTtl, String result) {
        fileCache.put(url, body, createCacheHeaders(headers, uriComposite), form, cacheTtl, result);
    }

    private String getUserAgent() {
        return userAgent;
    }

    /**
     * A refresh always misses here, so the network is asked and a successful reply overwrites the
     * cached entry.
     */
    protected String getFromCache(HttpRequest request, UriComposite uriComposite, Map<String, String> headers,
                                  Map<String, String> form, String body, CacheTtl cacheTtl) {
        if (behaviour.isRefresh()) {
            return null;
        }
        // Cache-only mode accepts entries of any age; otherwise an expired entry is a miss, so the
        // network is asked.
        boolean checkAge = !behaviour.isCacheOnly();
        return fileCache.get(request.url(), body, createCacheHeaders(headers, uriComposite), form, cacheTtl, checkAge);
    }

    /**
     * With a composite, X-Cache-Uri is added to the headers used as the cache key. If the headers
     * already hold that key, Guava's build() throws IllegalArgumentException.
     */
    private Map<String, String> createCacheHeaders(Map<String, String> headers, UriComposite uriComposite) {
        if (uriComposite != null) {
            return ImmutableMap.<String, String>builder()
                    .putAll(headers)
                    .put("X-Cache-Uri", uriComposite.toCompositeUri())
                    .build();
        } else {
            return headers;
        }
    }

    /**
     * The message comes from the JSON error body, so a 400 counts as unauthorized when that
     * message contains the invalid-grant code.
     */
    private HttpException createHttpException(HttpRequest request, Object messageValue) {
        int status = request.code();
        String message = messageValue.toString();
        if (isUnauthorized(status, message)) {
            return new UnauthorizedException(status, message);
        } else {
            return new HttpException(status, message);
        }
    }

    /**
     * With no message, only 401 and 403 give UnauthorizedException. Otherwise the message names
     * the path only, such as "HTTP 404 for uri /v1/items", without host or query.
     */
    private HttpException createHttpException(HttpRequest request) {
        int status = request.code();
        if (isUnauthorized(status, "")) {
            return new UnauthorizedException(status);
        }
        String uri = request.url().getPath();
        if (uri != null && !Strings.isNullOrEmpty(uri)) {
            return new HttpException(status, MessageFormat.format("HTTP {0} for uri {1}", status, uri));
        } else {
            return new HttpException(status);
        }
    }

    private boolean isUnauthorized(int status, String message) {
        // A 400 counts as unauthorized only when the message contains ErrorCodes.INVALID_GRANT.
        return status == 401 || status == 403 || (status == 400 && message.contains(ErrorCodes.INVALID_GRANT));
    }

    private String getErrorCode(Map<?, ?> errorResponse) {
        if (errorResponse != null) {
            Object value = errorResponse.get("errorCode");
            if (value != null) {
                return value.toString();
            }
        }
        return null;
    }

    protected RuntimeException noContentException() {
        return new NoContentException("Expected content but received none.");
    }

    /**
     * Prefers the "message" field, then "error". The value may be of any JSON type, not only a
     * String.
     */
    protected Object getErrorMessage(Map<?, ?> errorResponse) {
        Object errorMessage = null;
        if (errorResponse != null) {
            errorMessage = errorResponse.get("message");
            if (errorMessage == null) {
                errorMessage = errorResponse.get("error");
            }
        }
        return errorMessage;
    }

    /**
     * Reads the whole body as text. An IOException is wrapped in a RuntimeException, which
     * performRequest passes to the consumer.
     */
    private String readContent(HttpRequest request) {
        try (StringWriter writer = new StringWriter()) {
            request.receive(writer);
            return writer.toString();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    String uriWithParameters(String uri, Map<String, String> parameters) {
        if (parameters == null || parameters.isEmpty()) {
            return uri;
        }
        boolean addedQuery = uri.indexOf('?') != -1;
        StringBuilder sb = new StringBuilder(uri.length() + 50);
        sb.append(uri);
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            if (addedQuery) {
                sb.append('&');
            } else {
                sb.append('?');
                addedQuery = true;
            }
            sb.append(entry.getKey());
            sb.append('=');
            final String value = entry.getValue();
            if (value != null && !value.isEmpty()) {
                sb.append(UrlEscapers.urlFormParameterEscaper().escape(value));
            }
        }
        return sb.toString();
    }

}
