/*
 * Posts form or multipart bodies to the server_url string resource on one shared OkHttpClient,
 * optionally behind a progress dialog. The call runs asynchronously. Success and failure both end
 * on the main thread, with the dialog dismissed and the callback given a string.
 */
package com.service.handler;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.general.files.GeneralFunctions;
import com.zaldatec.driver.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiHandler {
    static final OkHttpClient client = new OkHttpClient();

    public static void execute(Context context, HashMap<String, String> parameters, boolean isLoaderShown, boolean isGenerateDeviceToken, GeneralFunctions generalFunc, Consumer<String> setDataResponse) {
        FormBody.Builder body = new FormBody.Builder();
        parameters.forEach(body::add);
        post(context, body.build(), isLoaderShown, setDataResponse);
    }

    public static void post(Context context, RequestBody body, boolean isLoaderShown, Consumer<String> setDataResponse) {
        ProgressDialog loader = new ProgressDialog(context);
        if (isLoaderShown) {
            loader.show();
        }
        client.newCall(new Request.Builder().url(context.getString(R.string.server_url)).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reports an empty string, so callers see the same value as for
                // an empty body.
                onResponse("");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any status code counts as a reply, and only the body text is passed on.
                onResponse(response.body().string());
            }

            void onResponse(String responseString) {
                // Posting to the main looper lets the callback touch views and the dialog, which
                // OkHttp's callback thread must not do.
                new Handler(Looper.getMainLooper()).post(() -> {
                    loader.dismiss();
                    setDataResponse.accept(responseString);
                });
            }
        });
    }
}
