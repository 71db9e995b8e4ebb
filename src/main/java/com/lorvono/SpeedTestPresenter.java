/*
 * Runs each network stage on a new thread of its own and sends every view update through a
 * main-thread Handler. A run counter ties each posted update and each transfer loop to the run
 * that started it. Starting a stage, startClean, cancel and destroy all bump it, so updates from
 * an older run are dropped and its transfer loop stops at the next chunk. The download stage
 * stores its speed in speedResult, and the view starts the upload separately. An IOException in a
 * stage is logged, and that run's view is told to stop.
 */
package com.lorvono;

import android.os.Handler;
import android.os.Looper;

import com.zenretec.R;
import com.zenretec.ui.networkspeed.SpeedView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.Consumer;

/**
 * The network speed test: the latency of a request to the speed-test server (the setting speed_test_url),
 * then the download and the upload speed, in bytes per second, from the bytes moved and the time they
 * took; then the optimisation steps. The view hears each stage on the main thread.
 */
public class SpeedTestPresenter {
    public static final String KEY_SERVER_URL = "speed_test_url";
    /** Bytes moved by each of the download and upload tests. */
    static final long TEST_BYTES = 8L * 1024 * 1024;
    /**
     * One Handler on the main looper is shared by all presenters. Posted messages can run after
     * the presenter is done with, which is why every post checks the run id and the view first.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Set to null by destroy(). Every use checks for null, so nothing reaches a destroyed page.
     */
    private SpeedView view;
    /** Each start, cancel and destroy begins a new run; a stage of an older run tells the view nothing. */
    private volatile int run;
    /** The download speed measured, bytes per second. */
    public long speedResult;

    public SpeedTestPresenter(SpeedView view) {
        this.view = view;
    }

    /** Latency, then download; the view starts the upload once it has shown the download. */
    public void startTest() {
        start(id -> {
            post(id, SpeedView::networkDelayStart);
            // The latency covers connecting plus getting the ping's response code. E.g. 42,000,000
            // ns elapsed gives 42 ms.
            long begin = System.nanoTime();
            open("ping").getResponseCode();
            int delay = (int) ((System.nanoTime() - begin) / 1000000);
            post(id, v -> v.showNetworkDelay(delay));
            post(id, SpeedView::networkDownSpeedStart);
            // The query asks for TEST_BYTES = 8 × 1024 × 1024 = 8388608 bytes. move() reads until
            // the stream ends, however many bytes the server sends.
            long speed = move(id, open("down?bytes=" + TEST_BYTES), false);
            // Set before the completion is posted, so the field already holds this speed when the
            // view shows it.
            speedResult = speed;
            post(id, v -> v.showNetworkDownSpeedCompleted(speed));
        });
    }

    public void startUpSpeedTest() {
        start(id -> {
            post(id, SpeedView::networkUpSpeedStart);
            HttpURLConnection up = open("up");
            up.setDoOutput(true);
            // Declaring the body length up front streams the upload instead of buffering all 8 MiB
            // in memory.
            up.setFixedLengthStreamingMode(TEST_BYTES);
            long speed = move(id, up, true);
            post(id, v -> v.showNetworkUpSpeedCompleted(speed));
        });
    }

    public void startOptimize() {
        if (view != null) {
            view.showCleanAnim();
        }
    }

    /** The optimisation steps, one after another, then the result. */
    public void startClean() {
        // Claiming a new run id also silences any speed-test stage that is still posting.
        int id = ++run;
        String[] titles = AppContext.getContext().getResources().getStringArray(R.array.speed_opt_items);
        // The loop runs once past the last title. That pass carries a null item, which posts
        // optCompleted. With 3 titles the steps show at 300, 600 and 900 ms, and the completion at
        // 1200 ms.
        for (int i = 0; i <= titles.length; i++) {
            SpeedOptItem item = i < titles.length ? new SpeedOptItem(titles[i]) : null;
            MAIN.postDelayed(() -> {
                // A cancel, destroy or new start before the delay runs out changes run, so this
                // step and all later ones are skipped.
                if (id == run && view != null) {
                    if (item == null) {
                        view.optCompleted();
                    } else {
                        item.done = true;
                        view.updateOptView(item);
                    }
                }
            }, 300L * (i + 1));
        }
    }

    public void restart() {
        if (view != null) {
            view.showReStart();
        }
        startTest();
    }

    public void cancel() {
        // Bumping run makes the transfer loop exit at its next check and drops pending posts. The
        // thread isn't interrupted, so a read that is blocked waits for its timeout.
        run++;
        if (view != null) {
            view.stopSpeedTest();
        }
    }

    public void destroy() {
        run++;
        view = null;
    }

    private interface Stage {
        void run(int id) throws IOException;
    }

    private void start(Stage stage) {
        // The id is taken on the caller's thread before the thread starts, so a cancel made right
        // after a start already outdates it.
        int id = ++run;
        new Thread(() -> {
            try {
                stage.run(id);
            } catch (IOException e) {
                Logger.error("speed test", e);
                // The failure is posted under the same id, so a run that was already cancelled
                // stays quiet even when it fails.
                post(id, SpeedView::stopSpeedTest);
            }
        }).start();
    }

    private HttpURLConnection open(String path) throws IOException {
        String base = PreferenceStore.getString(KEY_SERVER_URL, "http://localhost:8961/");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        // 5 s to connect and 10 s for each read, so a stalled transfer ends in an IOException that
        // stops the test.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        return connection;
    }

    /** Moves TEST_BYTES through the connection, telling the view the speed so far; returns the speed. */
    private long move(int id, HttpURLConnection connection, boolean upload) throws IOException {
        byte[] chunk = new byte[64 * 1024];
        long moved = 0;
        long begin = System.nanoTime();
        long shown = begin;
        // Exactly one of the two streams is opened. Try-with-resources skips closing the one that
        // is null.
        try (OutputStream out = upload ? connection.getOutputStream() : null;
             InputStream in = upload ? null : connection.getInputStream()) {
            while (id == run) {
                // An upload writes chunks from the zero-filled buffer until TEST_BYTES are sent: 8
                // MiB is exactly 128 chunks of 64 KiB. After that n is 0 and the loop ends. A
                // download ends when read returns −1.
                int n = upload ? (int) Math.min(chunk.length, TEST_BYTES - moved) : in.read(chunk);
                if (n <= 0) {
                    break;
                }
                if (upload) {
                    out.write(chunk, 0, n);
                }
                moved += n;
                long now = System.nanoTime();
                // Progress is posted at most once every 100 ms (100,000,000 ns), so the main
                // thread isn't flooded with updates.
                if (now - shown > 100000000L) {
                    shown = now;
                    long speed = speed(moved, now - begin);
                    post(id, v -> {
                        if (upload) {
                            v.showNetworkUpSpeed(speed);
                        } else {
                            v.showNetworkDownSpeed(speed);
                        }
                    });
                }
            }
        }
        // The time is taken before waiting for the upload's response, so time the server takes
        // after the last byte isn't counted.
        long elapsed = System.nanoTime() - begin;
        if (upload) {
            connection.getResponseCode();
        }
        connection.disconnect();
        return speed(moved, elapsed);
    }

    static long speed(long bytes, long nanos) {
        // Bytes per second. E.g. 8388608 bytes in 2,000,000,000 ns gives 4194304. A zero or
        // negative duration gives 0 instead of dividing by zero.
        return nanos <= 0 ? 0 : (long) (bytes * 1e9 / nanos);
    }

    private void post(int id, Consumer<SpeedView> call) {
        // The run and view are checked when the message is handled on the main thread, not when it
        // is posted.
        MAIN.post(() -> {
            if (id == run && view != null) {
                call.accept(view);
            }
        });
    }
}
