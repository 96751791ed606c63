/*
 * Builds and caches the Retrofit service proxies the app uses against AppConfig.baseUrl.
 * ApiService goes through Gson and an OkHttp client that shares one disk cache, adds identity and
 * signature headers to each request and applies a timeout. The default proxy uses 30 seconds and
 * is built once, while the timed and other-address variants are rebuilt on every call. Three other
 * services use a plain client with OkHttp's defaults and custom converters that turn the whole
 * body into a suggestion list, a raw string or re-serialized JSON. All state sits in static fields
 * filled on first use.
 */
package com.evvotec.englisheveryday;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.entities.ImageSearchResponse;
import com.evvotec.englisheveryday.entities.SuggestionResponse;
import com.evvotec.englisheveryday.entities.TranslateResponse;
import com.evvotec.englisheveryday.features.website.adapter.WebsiteSuggestion;
import com.evvotec.englisheveryday.network.api.ApiService;
import com.evvotec.englisheveryday.network.api.ImageService;
import com.evvotec.englisheveryday.network.api.SuggestionService;
import com.evvotec.englisheveryday.network.api.UrlSearchService;
import com.evvotec.englisheveryday.utils.common.CommonUtils;
import com.evvotec.englisheveryday.utils.common.NativeUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static Retrofit defaultRetrofit;
    private static Retrofit timedRetrofit;
    private static ApiService timedApi, defaultApi;
    private static UrlSearchService gsonApi;
    private static SuggestionService websiteListApi;
    private static ImageService singleStringApi;
    private static Cache httpCache;

    /**
     * Synchronized so that concurrent client builds get a single Cache object, since OkHttp
     * expects one Cache per directory. cacheSize counts only on the first call; later sizes are
     * ignored.
     */
    private static synchronized Cache getHttpCache(long cacheSize) {
        if (httpCache == null) {
            httpCache = new Cache(new File(FacebookSdk.getApplicationContext().getCacheDir(), "http"), cacheSize);
        }
        return httpCache;
    }

    public static ApiService getDefaultApi() {
        // The first call builds the 30-second default Retrofit; later calls return the same proxy.
        if (defaultApi != null) return defaultApi;

        return defaultApi = getDefaultRetrofit().create(ApiService.class);
    }

    public static ImageService getSingleStringApi() {
        // A fresh builder is made on every call but is used only while the proxy is still missing.
        // The client it yields has no cache, no added headers and OkHttp's default timeouts.
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

        if (singleStringApi == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.client(okHttpBuilder.build());
            builder.baseUrl(AppConfig.baseUrl);
            // The converter ignores the declared type, so each ImageService method gets an
            // ImageSearchResponse as its body whatever type it declares.
            builder.addConverterFactory(new RetrofitClient.SingleStringConverterFactory());
            singleStringApi = builder.build().create(ImageService.class);
        }

        return singleStringApi;
    }

    public static ApiService createApi(int timeoutSeconds) {
        // Builds a new client and Retrofit on each call and replaces the stored timed instances;
        // the disk cache is still shared with the default client.
        return timedApi = buildRetrofit(timeoutSeconds).create(ApiService.class);
    }

    /**
     * The same API on another base address, such as the online dictionary's, with the default
     * 30-second client and its headers. Built anew on every call.
     */
    public static ApiService createApi(String baseUrl) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(buildHttpClient(30).build());
        builder.baseUrl(baseUrl);
        builder.addConverterFactory(GsonConverterFactory.create());
        return builder.build().create(ApiService.class);
    }

    private static Retrofit buildRetrofit(int timeoutSeconds) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(buildHttpClient(timeoutSeconds).build());
        builder.baseUrl(AppConfig.baseUrl);
        builder.addConverterFactory(GsonConverterFactory.create());

        return timedRetrofit = builder.build();
    }

    private static Retrofit getDefaultRetrofit() {
        // Built once with a 30-second timeout; createApi(int) never touches this instance.
        if (defaultRetrofit != null) return defaultRetrofit;

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(buildHttpClient(30).build());
        builder.baseUrl(AppConfig.baseUrl);
        builder.addConverterFactory(GsonConverterFactory.create());
        return defaultRetrofit = builder.build();
    }

    public static SuggestionService getWebsiteListApi() {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

        if (websiteListApi == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.client(okHttpBuilder.build());
            builder.baseUrl(AppConfig.baseUrl);
            // Whatever type a SuggestionService method declares, its body is a SuggestionResponse
            // built by this converter.
            builder.addConverterFactory(new RetrofitClient.WebsiteListConverterFactory());
            websiteListApi = builder.build().create(SuggestionService.class);
        }

        return websiteListApi;
    }

    public static UrlSearchService getGsonApi() {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

        if (gsonApi == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.client(okHttpBuilder.build());
            builder.baseUrl(AppConfig.baseUrl);
            // Same pattern for UrlSearchService: every body becomes a TranslateResponse holding
            // re-serialized JSON.
            builder.addConverterFactory(new RetrofitClient.GsonStringConverterFactory());
            gsonApi = builder.build().create(UrlSearchService.class);
        }

        return gsonApi;
    }

    private static OkHttpClient.Builder buildHttpClient(int timeoutSeconds) {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

        // 520 * 1024 = 532480 bytes, kept in one subdirectory of the app cache directory and shared by all clients.
        long cacheSize = 532480L;  // 520 KB
        okHttpBuilder.cache(getHttpCache(cacheSize));
        okHttpBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request.Builder requestBuilder = chain.request().newBuilder();

                // Authorization carries the signed-in user's id and is added only when there is
                // one. Signed out, the request goes out without it.
                if (!TextUtils.isEmpty(AuthHelper.getUserId())) {
                    requestBuilder.addHeader("Authorization", AuthHelper.getUserId());
                }

                // One timestamp reading feeds both the timestamp header and the signature input,
                // so the two always match.
                long timestamp = System.currentTimeMillis();
                requestBuilder.addHeader("deviceId", CommonUtils.getAndroidId(App.getAppContext()));
                requestBuilder.addHeader("applicationVersion", String.valueOf(128));
                requestBuilder.addHeader("timestamp", String.valueOf(timestamp));
                // NativeUtils.secret takes the timestamp string and the signing hash; a different
                // timestamp format would change its input.
                requestBuilder.addHeader("signature", NativeUtils.secret(String.valueOf(timestamp), AuthHelper.getSigningHash(FacebookSdk.getApplicationContext())));

                return chain.proceed(requestBuilder.build());
            }
        });

        // Connect and read use the same value; the write timeout stays at OkHttp's default.
        okHttpBuilder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(timeoutSeconds, TimeUnit.SECONDS);

        return okHttpBuilder;
    }

    public static class WebsiteListConverterFactory extends Converter.Factory {

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // The same converter is returned for every type and every method, so the declared
            // return type is never consulted.
            return WebsiteListConverter.INSTANCE;
        }

        static final class WebsiteListConverter implements Converter<ResponseBody, SuggestionResponse> {
            static final WebsiteListConverter INSTANCE = new WebsiteListConverter();

            @Override
            public SuggestionResponse convert(ResponseBody value) throws IOException {
                List<WebsiteSuggestion> list = new ArrayList<>();

                // value.string() reads the whole body into memory and closes it. The lazy pattern
                // captures the text between each pair of quotes on one line: ["bbc",["bbc
                // news","bbc sport"]] yields bbc, bbc news and bbc sport. An escaped quote inside
                // a value ends its match early.
                Matcher matcher = Pattern.compile("\"(.+?)\"").matcher(value.string());
                while (matcher.find()) {
                    WebsiteSuggestion item = new WebsiteSuggestion();
                    String origin = matcher.group(1);
                    String decoded;
                    // Html.FROM_HTML_MODE_COMPACT exists only from API 24, so earlier devices use
                    // the single-argument overload. Decoding turns entities such as &amp; into
                    // plain characters.
                    if (Build.VERSION.SDK_INT >= 24) {
                        decoded = Html.fromHtml(origin, Html.FROM_HTML_MODE_COMPACT).toString();
                    } else {
                        decoded = Html.fromHtml(origin).toString();
                    }
                    item.setText(decoded);
                    list.add(item);
                }

                // The first quoted string is dropped, which leaves bbc news and bbc sport in the
                // example; an empty list stays empty instead of failing.
                if (list.size() > 0) list.remove(0);

                return new SuggestionResponse(list);
            }
        }

    }

    public static class SingleStringConverterFactory extends Converter.Factory {

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return SingleStringConverter.INSTANCE;
        }

        // Return a custom converter which will transform an OkHttp ResponseBody into an ImageSearchResponse.
        static final class SingleStringConverter implements Converter<ResponseBody, ImageSearchResponse> {
            static final SingleStringConverter INSTANCE = new SingleStringConverter();

            @Override
            public ImageSearchResponse convert(ResponseBody value) throws IOException {
                // The entire body becomes the response text unchanged; nothing is parsed here.
                String str = value.string();
                return new ImageSearchResponse(str);
            }
        }
    }

    public static class GsonStringConverterFactory extends Converter.Factory {

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return GsonStringConverter.INSTANCE;
        }

        static final class GsonStringConverter implements Converter<ResponseBody, TranslateResponse> {
            static final GsonStringConverter INSTANCE = new GsonStringConverter();

            @Override
            public TranslateResponse convert(ResponseBody value) throws IOException {
                // A body that Gson cannot parse makes the parser throw, and the exception leaves
                // convert, so Retrofit reports the call as failed.
                String str = value.string();
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.setPrettyPrinting();
                gsonBuilder.disableHtmlEscaping();

                // Parse the body and serialize it again with the configured Gson
                String jsonStr = gsonBuilder.create().toJson(new JsonParser().parse(str));
                return new TranslateResponse(jsonStr);
            }
        }
    }
}
