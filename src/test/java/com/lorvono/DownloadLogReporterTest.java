/*
 * Runs DownloadLogReporter against a LogServer whose URL is stored as the log base URL before each
 * test, so that uploads land where LogServer.logs can read them. download writes a small file and
 * inserts a DownloadEntity whose row id names the download. event dispatches on the test thread,
 * while the async entry and the uploads need await. Stored reports are read back by the log id
 * built from that row id.
 */
package com.lorvono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melrevik.os.download.DownloadSettings;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.os.download.DownloadTaskOptions;
import com.melrevik.os.download.dao.DownloadDbHelper;
import com.melrevik.os.download.logreport.dao.DownloadReportDbHelper;
import com.zenretec.server.LogServer;

import org.greenrobot.greendao.query.LazyList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DownloadLogReporterTest {

    @Before
    public void logServer() throws Exception {
        PreferenceStore.putString(LogQueue.KEY_BASE_URL, LogServer.start(0));
    }

    private static long download(String packageName, String adId) throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), packageName + ".apk");
        // The file holds the package name's bytes, so each package's apk has its own hash.
        Files.write(apk.toPath(), packageName.getBytes());
        DownloadEntity entity = new DownloadEntity();
        entity.setUrl("http://example.invalid/" + packageName + ".apk");
        entity.setPackageName(packageName);
        entity.setAdId(adId);
        entity.setFilePath(apk.getPath());
        // The row id that insert returns is the id that events and reports use.
        return DownloadDbHelper.getInstance().getDao().insert(entity);
    }

    /** The event as the async entry reports it, but on this thread. */
    private static void event(int event, long id) {
        // The task is built from the entity as stored, so its package, adId and path are the ones
        // download set.
        DownloadLogReporter.dispatchDownloadEvent(event, new DownloadTask.Builder(DownloadDbHelper.getInstance().getById(id),
                DownloadSettings.getInstance()).build(RuntimeEnvironment.getApplication(), new DownloadTaskOptions()));
    }

    private static List<DownloadReport> reports(long id) {
        // Row id 7 gives the log id "i7v126"; the lazy list is closed when the try block ends.
        try (LazyList<DownloadReport> list = DownloadReportDbHelper.getInstance().queryByLogId("i" + id + "v126")) {
            return list.subList(0, list.size());
        }
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Up to 100 polls 100 ms apart, about 10 s in all; the final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.call());
    }

    @Test
    public void aStartedDownloadIsStoredUploadedToTheLogServerAndMarkedReported() throws Exception {
        long id = download("com.example.game", "17");
        DownloadLogReporter.reportDownloadEventAsync(DownloadLogReporter.EVENT_START, id);
        // The async report may land after this line, so both the single row and its running state
        // are awaited.
        await(() -> reports(id).size() == 1 && reports(id).get(0).getReportState() == DownloadLogReporter.STATE_RUNNING);
        DownloadReport report = reports(id).get(0);
        assertEquals("17", report.getAdId());
        assertEquals("com.example.game", report.getPackageName());
        assertNotNull(report.getTid());
        assertTrue(LogServer.logs().stream().anyMatch(log -> log.startsWith("addDownLog ")
                && log.contains("\"path\":\"i" + id + "v126\"") && log.contains("\"label\":\"com.example.game\"")));
    }

    @Test
    public void anErrorIsReportedOnlyAfterAPauseAndKeepsItsTid() throws Exception {
        long id = download("com.example.tool", "18");
        event(DownloadLogReporter.EVENT_ERROR, id);
        // An error with no pause before it stores no report.
        assertEquals(0, reports(id).size());
        event(DownloadLogReporter.EVENT_PAUSE, id);
        event(DownloadLogReporter.EVENT_ERROR, id);
        List<DownloadReport> reports = reports(id);
        assertEquals(2, reports.size());
        assertEquals(DownloadLogReporter.EVENT_PAUSE, (int) reports.get(0).getEvent());
        assertEquals(FileHashUtils.hashOfPath(new File(RuntimeEnvironment.getApplication().getFilesDir(), "com.example.tool.apk").getPath()),
                reports.get(0).getApkMd5());
        assertEquals(DownloadLogReporter.EVENT_ERROR, (int) reports.get(1).getEvent());
        // The error row takes the pause row's tid rather than a new one.
        assertEquals(reports.get(0).getTid(), reports.get(1).getTid());
    }

    @Test
    public void theNewAppOnlyLogsItsStateAndAnAdlessDownloadNothing() throws Exception {
        long app = download(AppConstants.NEW_APP_PACKAGE, "19");
        long adless = download("com.example.free", "0");
        // This download has an adId of "0", and its finish stores nothing.
        event(DownloadLogReporter.EVENT_FINISH, adless);
        event(DownloadLogReporter.EVENT_FINISH, app);
        await(() -> LogServer.logs().stream().anyMatch(log -> log.startsWith("addLog ")
                && log.contains(AppConstants.NEW_APP_PACKAGE) && log.contains("\"state\":4")));
        // The new app's finish reaches the server only as an addLog entry with state 4, never as a
        // stored report.
        assertEquals(0, reports(app).size());
        assertEquals(0, reports(adless).size());
    }

    @Test
    public void aWatchedPackageIsCheckedOnItsFirstStartOnly() throws Exception {
        // Puts the package on the watched list that PackageCheckHelper reads.
        PreferenceStore.putString(PackageCheckHelper.KEY_WATCHED, "com.example.watched");
        long id = download("com.example.watched", "20");
        event(DownloadLogReporter.EVENT_START, id);
        event(DownloadLogReporter.EVENT_START, id);
        await(() -> LogServer.logs().stream().anyMatch(log -> log.startsWith("addLog ")
                && log.contains("\"packageName\":\"com.example.watched\"") && log.contains("\"type\":3")));
        // The first check removes the package from the watched list, so the second start finds
        // nothing to check.
        assertFalse(PackageCheckHelper.isWatched("com.example.watched"));
        // Gives any late upload from the second start time to arrive, so that a count of one shows
        // it sent none.
        Thread.sleep(500);
        assertEquals(1, LogServer.logs().stream().filter(log -> log.startsWith("addLog ") && log.contains("com.example.watched")).count());
    }
}
