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

import d.i.d.q;

import j.b0;
import j.d0;
import j.e0;
import j.v;
import j.y;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import m.f_2;
import m.s;

/**
 * Holds lazily built service instances that all point at AppConfig.baseUrl. The getters differ
 * only in client settings and in which converter factory parses responses.
 */
public class RetrofitClient {

    private static s defaultRetrofit;
    private static s timedRetrofit;
    private static ApiService timedApi, defaultApi;
    private static UrlSearchService gsonApi;
    private static SuggestionService websiteListApi;
    private static ImageService singleStringApi;

    /**
     * Built on the first call and reused afterwards, so every later call returns the same
     * instance.
     */
    public static ApiService getDefaultApi() {
        if (defaultApi != null) return defaultApi;

        return defaultApi = getDefaultRetrofit().b(ApiService.class);
    }

    /**
     * Built only on the first call and reused after that. This path does not go through
     * buildHttpClient, so its requests carry none of the headers added there.
     */
    public static ImageService getSingleStringApi() {
        y.b_2 okHttpBuilder = new y.b_2();

        if (singleStringApi == null) {
            s.b_2 builder = new s.b_2();
            builder.f(okHttpBuilder.b());
            builder.b(AppConfig.baseUrl);
            builder.a(new RetrofitClient.SingleStringConverterFactory());
            singleStringApi = builder.d().b(ImageService.class);
        }

        return singleStringApi;
    }

    /**
     * Unlike getDefaultApi, this builds a new client on every call and replaces timedApi. Callers
     * should keep the returned instance rather than call this per request.
     */
    public static ApiService createApi(int timeoutSeconds) {
        return timedApi = buildRetrofit(timeoutSeconds).b(ApiService.class);
    }

    private static s buildRetrofit(int timeoutSeconds) {
        s.b_2 builder = new s.b_2();
        builder.f(buildHttpClient(timeoutSeconds).b());
        builder.b(AppConfig.baseUrl);
        builder.a(m.v.a.a_2.f());

        return timedRetrofit = builder.d();
    }

    /**
     * Same setup as buildRetrofit with a fixed value of 30 seconds, cached after the first build.
     */
    private static s getDefaultRetrofit() {
        if (defaultRetrofit != null) return defaultRetrofit;

        s.b_2 builder = new s.b_2();
        builder.f(buildHttpClient(30).b());
        builder.b(AppConfig.baseUrl);
        builder.a(m.v.a.a_2.f());
        return defaultRetrofit = builder.d();
    }

    public static SuggestionService getWebsiteListApi() {
        y.b_2 okHttpBuilder = new y.b_2();

        if (websiteListApi == null) {
            s.b_2 builder = new s.b_2();
            builder.f(okHttpBuilder.b());
            builder.b(AppConfig.baseUrl);
            builder.a(new RetrofitClient.WebsiteListConverterFactory());
            websiteListApi = builder.d().b(SuggestionService.class);
        }

        return websiteListApi;
    }

    public static UrlSearchService getGsonApi() {
        y.b_2 okHttpBuilder = new y.b_2();

        if (gsonApi == null) {
            s.b_2 builder = new s.b_2();
            builder.f(okHttpBuilder.b());
            builder.b(AppConfig.baseUrl);
            builder.a(new RetrofitClient.GsonStringConverterFactory());
            gsonApi = builder.d().b(UrlSearchService.class);
        }

        return gsonApi;
    }

    private static y.b_2 buildHttpClient(int timeoutSeconds) {
        y.b_2 okHttpBuilder = new y.b_2();

        // 520 * 1024 = 532480 bytes, kept in the app cache directory.
        long cacheSize = 532480L;  // 520 KB
        okHttpBuilder.c(new j.c_2(FacebookSdk.getApplicationContext().getCacheDir(), cacheSize));
        // Runs for every request on this client, so the token and timestamp are read fresh each
        // time.
        okHttpBuilder.a(new v() {
            @Override
            public d0 a(v.a_2 chain) throws IOException {
                b0.a_2 requestBuilder = chain.a().h();

                // Authorization is added only when a token exists. With an empty or null token the
                // request goes out without it.
                if (!TextUtils.isEmpty(AuthHelper.getAuthToken())) {
                    requestBuilder.a("Authorization", AuthHelper.getAuthToken());
                }

                // One timestamp feeds both the timestamp header and the signature input, so the
                // two always agree. Reading the clock twice could make them differ.
                long timestamp = System.currentTimeMillis();
                requestBuilder.a("deviceId", CommonUtils.getDeviceId(App.getAppContext()));
                requestBuilder.a("applicationVersion", String.valueOf(128));
                requestBuilder.a("timestamp", String.valueOf(timestamp));
                requestBuilder.a("signature", NativeUtils.secret(String.valueOf(timestamp), AuthHelper.getSignatureKey(FacebookSdk.getApplicationContext())));

                return chain.c(requestBuilder.b());
            }
        });

        // The same timeoutSeconds value, in seconds, is applied to both settings.
        okHttpBuilder.d(timeoutSeconds, TimeUnit.SECONDS);
        okHttpBuilder.j(timeoutSeconds, TimeUnit.SECONDS);

        return okHttpBuilder;
    }

    public static class WebsiteListConverterFactory extends f_2.a_2 {

        /**
         * Ignores the requested type and annotations, so every response on a client using this
         * factory goes to WebsiteListConverter.
         */
        @Override
        public f_2<e0, ?> d(Type type, Annotation[] annotations, s retrofit) {
            return WebsiteListConverter.INSTANCE;
        }

        static final class WebsiteListConverter implements f_2<e0, SuggestionResponse> {
            static final WebsiteListConverter INSTANCE = new WebsiteListConverter();

            @Override
            public SuggestionResponse convert(e0 value) throws IOException {
                List<WebsiteSuggestion> list = new ArrayList<>();

                // Collects every double-quoted substring. The lazy .+? stops at the next quote, so
                // "a","b" yields a and b separately rather than one span.
                Matcher matcher = Pattern.compile("\"(.+?)\"").matcher(value.w());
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

                // Drops the first quoted match, so ["q",["x","y"]] gives x and y. An empty match
                // list stays empty.
                if (list.size() > 0) list.remove(0);

                return new SuggestionResponse(list);
            }
        }

    }

    public static class SingleStringConverterFactory extends f_2.a_2 {

        /**
         * Same for any type: every response becomes an ImageSearchResponse built from the raw body
         * text.
         */
        @Override
        public f_2<e0, ?> d(Type type, Annotation[] annotations, s retrofit) {
            return SingleStringConverter.INSTANCE;
        }

        // Return a custom converter which will transform an OkHttp ResponseBody into an ImageSearchResponse.
        static final class SingleStringConverter implements f_2<e0, ImageSearchResponse> {
            static final SingleStringConverter INSTANCE = new SingleStringConverter();

            @Override
            public ImageSearchResponse convert(e0 value) throws IOException {
                String str = value.w();
                return new ImageSearchResponse(str);
            }
        }
    }

    public static class GsonStringConverterFactory extends f_2.a_2 {

        /**
         * Same for any type: every response becomes a TranslateResponse.
         */
        @Override
        public f_2<e0, ?> d(Type type, Annotation[] annotations, s retrofit) {
            return GsonStringConverter.INSTANCE;
        }

        static final class GsonStringConverter implements f_2<e0, TranslateResponse> {
            static final GsonStringConverter INSTANCE = new GsonStringConverter();

            @Override
            public TranslateResponse convert(e0 value) throws IOException {
                String str = value.w();
                // A fresh builder is configured for each response. The two options set here shape
                // the re-serialized string passed on.
                d.i.d.g_2 gsonBuilder = new d.i.d.g_2();
                gsonBuilder.d();
                gsonBuilder.c();

                // Parse the body and serialize it again with the configured Gson
                String jsonStr = gsonBuilder.b().q(new q().a(str));
                return new TranslateResponse(jsonStr);
            }
        }
    }
}
