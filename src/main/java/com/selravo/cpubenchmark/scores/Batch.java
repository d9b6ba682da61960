package com.selravo.cpubenchmark.scores;

import android.content.Context;
import android.os.Build;

import com.selravo.cpubenchmark.devices.Devices;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Batch class is use to send scores to server silently.
 */
public class Batch {

    /**
     * This method sends scores to server silently.
     *
     * @param context
     */
    public static void silentUpdates(final Context context) {
        // check internet connection availability
        if (UtilsScores.isConnected(context)) {
            // get the list of scores which were not sent
            List<Score> scores = UtilsScores.scoresToSend(context);
            // empty the list
            UtilsScores.removeScoresToSend(context);

            // The stored queue was already cleared above, so a score is kept only if onFailure
            // stores it again.
            if (scores != null && !scores.isEmpty()) {
                // get phone information
                String deviceType = Build.DEVICE;
                String model = Build.MODEL;
                String deviceName = Devices.getDeviceName();

                // for all scores, send silently to server
                for (Score score : scores) {
                    // Each score is a separate asynchronous call. Callbacks run on OkHttp threads
                    // and may finish in any order.
                    RankingsService.sendScore(UtilsScores.tapmeUniqueId(context), deviceType, model,
                            deviceName, score.score, score.date, new Callback() {

                                @Override
                                public void onFailure(Call call, IOException e) {
                                    // store again on pref
                                    UtilsScores.addScoreToSend(context, score.score, score.date);
                                }

                                // Any HTTP status counts as delivered here. Only a transport
                                // failure puts the score back in the queue.
                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    try {
                                        if (response.isSuccessful()) {
                                            // The body is read only to consume it. The finally
                                            // block closes it so the connection can be reused.
                                            response.body().string();
                                        }
                                    } finally {
                                        try {
                                            if (response != null && response.body() != null) {
                                                response.body().close();
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            });
                }
            }
        }
    }
}
