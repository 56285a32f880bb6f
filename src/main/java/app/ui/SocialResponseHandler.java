/*
 * Handles the asynchronous response to the socials feed request that SocialFragment.fetchSocials
 * enqueues, using the fragment's two listeners. It runs on OkHttp's callback thread and reaches
 * the listeners only through SocialRepository.postSuccess and postFailure. A successful, non-null
 * parse replaces the repository's data before success is posted; a network error and every other
 * response path post failure instead.
 */
package app.ui;

import com.video.downloader.SData;

import okhttp3.Callback;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.internal.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores the parsed social list in the repository and reports success, or reports failure for a network
 * error, an empty or unsuccessful response, or a null parse.
 */
public class SocialResponseHandler implements Callback {
    public final SocialRepository.FailureListener failureListener;
    public final SocialRepository.SuccessListener successListener;

    public final SocialRepository repository;

    public SocialResponseHandler(final SocialRepository repository,
                                 final SocialRepository.FailureListener failureListener,
                                 final SocialRepository.SuccessListener successListener) {
        this.repository = repository;
        this.failureListener = failureListener;
        this.successListener = successListener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A network error goes to the same failure path as an unusable response.
        SocialRepository.postFailure(repository, failureListener);
    }


    @Override
    public void onResponse(Call call, Response response) {
        if (response.body() != null && response.isSuccessful()) {
            final List<SData> result = SocialRepository.parse(repository, response, SData.class);
            if (result != null) {
                // A fresh list is installed before the items are added, so earlier data is
                // replaced rather than appended to.
                SocialRepository.setData(repository, new ArrayList<>());
                SocialRepository.getData(repository).addAll(result);
                // The body is closed before success is posted, so the listener never sees an open
                // response.
                Util.closeQuietly(response.body().source());
                SocialRepository.postSuccess(repository, successListener);
                return;
            }
        }
        // Reached when the response is unsuccessful, has no body, or parses to null.
        Util.closeQuietly(response.body());
        SocialRepository.postFailure(repository, failureListener);
    }
}
