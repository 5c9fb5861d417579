/*
 * Adapts Retrofit's Callback into two hooks: success receives the parsed body of a 2xx response,
 * and failure receives a SellelinResponse in every other case. The body of a non-2xx response is
 * read and parsed with Gson. If it is empty, unparseable or unreadable, or if the request fails in
 * transport, failure gets SellelinResponse.defaultInstance() instead.
 */
package com.sellelin.sellelin.network;

import com.sellelin.sellelin.gson.GsonUtils;
import com.sellelin.sellelin.models.SellelinResponse;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RetrofitCallback<T> implements Callback<T> {

    public abstract void success(T data);
    public abstract void failure(SellelinResponse errorResponse);


    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            // The body can be null here, for example on a 204 response, so success must accept
            // null.
            this.success(response.body());
        } else {
            try {
                // string() consumes the error body, so it can be read only once.
                String errorRawJSON = response.errorBody().string();

                SellelinResponse errorJSON = GsonUtils.gsonHelper().fromJson(errorRawJSON, SellelinResponse.class);

                // Gson returns null for an empty error body, which sends control to the default
                // branch.
                if (errorJSON != null) {
                    FirebaseCrashlytics.getInstance().log("Sellelin Error triggered");
                    FirebaseCrashlytics.getInstance().log(errorJSON.getMessage());
                    this.failure(errorJSON);
                }
                else
                {
                    FirebaseCrashlytics.getInstance().log("Sellelin Error triggered but not set");
                    this.failure(SellelinResponse.defaultInstance());
                }
            } catch (Exception exception) {
                FirebaseCrashlytics.getInstance().log("Error in retrofit callback");
                FirebaseCrashlytics.getInstance().recordException(exception);
                this.failure(SellelinResponse.defaultInstance());
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Transport errors reach failure without any Crashlytics logging.
        this.failure(SellelinResponse.defaultInstance());
    }

    //Default Call Back
    public static class DefaultCallback<T> implements Callback<T> {

        @Override
        public void onResponse(Call<T> call, Response<T> response) {

        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {

        }
    }
}
