/*
 * Writes files into chat folders on shared storage, runs scan 1 or 2 through ScanManager, and
 * checks the per-category sizes of the returned WeChatJunkModule. scan(id) polls until that id
 * finishes. tearDown clears both ids so no test receives another's kept result.
 */
package com.lorvono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The WeChat (id 1) and QQ (id 2) scans on chat folders made under Robolectric's external storage. */
@RunWith(RobolectricTestRunner.class)
public class TencentScanTest {

    public static File file(String path, int size) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    static WeChatJunkModule scan(int id) throws Exception {
        ScanManager.startScan(id);
        // At most 500 times 20 ms, about 10 s, before the finished check fails.
        for (int i = 0; i < 500 && !ScanManager.isScanFinished(id); i++) {
            Thread.sleep(20);
        }
        assertTrue(ScanManager.isScanFinished(id));
        return (WeChatJunkModule) ScanManager.getScanResult(id);
    }

    @After
    public void tearDown() {
        ScanManager.clearCache(1);
        ScanManager.clearCache(2);
    }

    private static List<String> sizes(WeChatJunkModule result) {
        List<String> sizes = new ArrayList<>();
        for (CategoryItem item : result.tencentContent.getItems()) {
            // A category still marked unfinished gets a trailing scanning word, so it fails the
            // comparison.
            sizes.add(item.getName() + " " + item.getSize() + (item.isFinished() ? "" : " scanning"));
        }
        return sizes;
    }

    @Test
    public void weChatFoldersFillTheCategoriesBySuffix() throws Exception {
        String account = "tencent/MicroMsg/0123abcd/";
        file("tencent/MicroMsg/xlog/a.xlog", 10);
        file("tencent/MicroMsg/.tmp/t", 20);
        file(account + "temp/t2", 5);
        file(account + "sns/s", 30);
        file("Android/data/com.tencent.mm/cache/c", 40);
        file(account + "image2/ab/p.jpg", 100);
        file(account + "video/v.mp4", 200);
        // A .jpg inside the video folder is counted by its suffix as a picture: 100 + 7 = 107.
        file(account + "video/v.jpg", 7);
        file(account + "voice2/x/m.amr", 50);
        // Files whose suffix fits no category are skipped: n.txt (9) and f.dat (8) add nothing.
        file(account + "voice2/x/n.txt", 9);
        file("tencent/MicroMsg/Download/doc.pdf", 60);
        file(account + "favorite/f.png", 70);
        file(account + "favorite/f.dat", 8);
        file(account + "image2/empty.jpg", 0);

        WeChatJunkModule result = scan(1);

        // The temp row is 20 + 5 = 25 and the cache row 30 + 40 = 70. The zero-byte empty.jpg adds
        // nothing to 107.
        assertEquals(List.of("垃圾文件 10", "临时文件 25", "缓存文件 70", "聊天图片 107", "聊天视频 200",
                "语音消息 50", "接收文件 60", "收藏图片 70"), sizes(result));
        // 10 + 25 + 70 + 107 + 200 + 50 + 60 + 70 = 592.
        assertEquals(592, result.getSize());
        // Index 3 is the picture row, the fourth in the order above.
        JunkMediaItem pictures = (JunkMediaItem) result.getItem(3);
        assertEquals(2, pictures.getGroups().get(0).getItems().size());
    }

    @Test
    public void qqFoldersAreScannedApart() throws Exception {
        file("tencent/QQfile_recv/report.docx", 300);
        file("tencent/MobileQQ/12345/ptt/v.slk", 40);
        file("tencent/MicroMsg/Download/doc.pdf", 60);

        WeChatJunkModule result = scan(2);

        // Only the received file and the voice file count, 300 + 40 = 340. The download under
        // MicroMsg belongs to scan 1.
        assertEquals(340, result.getSize());
        assertEquals(300, result.getItem(6).getSize());
        assertEquals(40, result.getItem(5).getSize());
    }

    /** Code 1000 takes the voice row off the list (after 900 put it there), as 1200 and 1400 do for theirs. */
    @Test
    public void removeCodeOfVoiceRemovesVoice() throws Exception {
        WeChatJunkModule result = scan(1);
        result.removeItemsForCode(1000);
        // Index 5 is the voice row; index 4, the video row, stays.
        assertNull(result.getItem(5));
        assertFalse(result.getItem(4) == null);
    }
}
