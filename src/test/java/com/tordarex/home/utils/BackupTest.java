/*
 * These tests have Backup copy the SD card database folder, with its jolo_shared_prefs subfolder,
 * into data/<package> and back again, and check the toast each outcome shows. Each test sets a
 * package name with a nanoTime suffix, so no data folder is shared between tests. tearDown deletes
 * that folder and the folder at CFG_PATH_SDCARD_JOLOPLAY_DIR, then restores
 * ClientInfo.packageName.
 */
package com.tordarex.home.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.jolo.account.beans.ClientInfo;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    private final File sdDb = new File(Backup.CFG_PATH_SDCARD_DATABASE_DIR);
    private final File sdPrefs = new File(sdDb, "jolo_shared_prefs");
    private File app;
    private String savedPackage;

    @Before
    public void setUp() {
        savedPackage = ClientInfo.packageName;
        ClientInfo.packageName = "com.tordarex.home.backuptest" + System.nanoTime();
        // This is the data folder that, going by the assertions, Backup writes into for the
        // current package name.
        app = new File(Environment.getDataDirectory(), "data/" + ClientInfo.packageName);
    }

    @After
    public void tearDown() throws IOException {
        FileUtils.deleteDirectory(app);
        // The SD paths are fixed constants, so they are cleared for the next test;
        // missingSourceFailsWithToast depends on finding no source files.
        FileUtils.deleteDirectory(new File(Backup.CFG_PATH_SDCARD_JOLOPLAY_DIR));
        ClientInfo.packageName = savedPackage;
    }

    private Backup mountedBackup() {
        // The constructor checks the storage state, so the state is set to mounted before
        // constructing Backup.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return new Backup(RuntimeEnvironment.getApplication());
    }

    private static void write(File file, String text) throws IOException {
        FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
    }

    private static String read(File file) throws IOException {
        return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    }

    @Test
    public void backupCopiesDatabaseAndPrefsToAppFolders() throws IOException {
        write(new File(sdDb, "game.db"), "db");
        write(new File(sdPrefs, "prefs.xml"), "prefs");
        assertTrue(mountedBackup().doBackup());
        assertEquals("db", read(new File(app, "database/game.db")));
        assertEquals("prefs", read(new File(app, "jolo_shared_prefs/prefs.xml")));
        // The success toast includes the full path of the app's prefs folder.
        assertEquals("备份配置文件成功:" + app + "/jolo_shared_prefs", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreCopiesBackupBackToDeletedSource() throws IOException {
        write(new File(sdDb, "game.db"), "db");
        write(new File(sdPrefs, "prefs.xml"), "prefs");
        Backup backup = mountedBackup();
        assertTrue(backup.doBackup());
        // Deleting sdDb also removes the prefs folder inside it, so the restore must recreate both
        // files.
        FileUtils.deleteDirectory(sdDb);
        assertTrue(backup.doRestore());
        assertEquals("db", read(new File(sdDb, "game.db")));
        assertEquals("prefs", read(new File(sdPrefs, "prefs.xml")));
        assertEquals("恢复配置文件成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingSourceFailsWithToast() {
        // Nothing has been written and tearDown cleared the SD folder, so the backup fails at the
        // database step.
        assertFalse(mountedBackup().doBackup());
        assertEquals("备份数据库文件失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unmountedStorageWarnsNoSdCard() {
        // The storage state is never set to mounted here, and constructing Backup alone shows the
        // warning.
        new Backup(RuntimeEnvironment.getApplication());
        assertEquals("没有检测到SD卡，可能无法备份成功", ShadowToast.getTextOfLatestToast());
    }
}
