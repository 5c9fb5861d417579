package com.sellelin.sellelin.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sellelin.sellelin.gson.GsonUtils;
import com.sellelin.sellelin.utils.SellelinUserAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * When set, this system property replaces GsonUtils.SELLELIN_API_URL, for example
     * "http://127.0.0.1:8080/". It must end in "/".
     */
    private static final String KEY_API_URL = "sellelin.api.url";

    private static final Map<String, ClientServices> sServices = new HashMap<>();

    /**
     * Callbacks always run on the main looper, because they touch views.
     */
    private static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    };

    /**
     * Built once per base URL and shared. JSON goes through GsonUtils.gsonHelper(), whose card
     * deserializer the responses need.
     */
    public static synchronized ClientServices clientBuilder(Context context) {
        String baseUrl = System.getProperty(KEY_API_URL, GsonUtils.SELLELIN_API_URL);
        ClientServices services = sServices.get(baseUrl);
        if (services == null) {
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            // The user agent needs a context; without one the service is built without it and
            // not kept.
            if (context != null) {
                final String userAgent = SellelinUserAgent.userAgent(context);
                client.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
                    }
                });
            }
            services = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client.build())
                    .addConverterFactory(GsonConverterFactory.create(GsonUtils.gsonHelper()))
                    .callbackExecutor(MAIN_THREAD)
                    .build()
                    .create(ClientServices.class);
            if (context != null) {
                sServices.put(baseUrl, services);
            }
        }
        return services;
    }
}
