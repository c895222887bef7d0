/*
 * Copies a database directory and a shared-prefs directory between source locations and backup
 * folders under the app's data path, using Commons IO copyDirectory and reporting each outcome
 * with a toast. The constructor must run first: it creates the backup folder and sets the static
 * source and target paths that the static doBackupDB and every instance method read. The database
 * source is joloplay/database on external storage when that storage is mounted, and a fixed
 * fallback path otherwise. doBackup and doRestore stop at the first step that fails.
 */
package com.tordarex.home.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.jolo.account.beans.ClientInfo;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * 数据备份还原类
 * 备份文件
 * 1.sharedPrefs中的文件
 * 2.数据库文件
 */
public class Backup {

    public static final String CFG_PATH_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final String CFG_PATH_SDCARD_JOLOPLAY_DIR = CFG_PATH_SDCARD + File.separator + "joloplay";

    public static final String CFG_PATH_SDCARD_DATABASE_DIR = CFG_PATH_SDCARD_JOLOPLAY_DIR + File.separator + "database";

    // 手机内部存储当前应用路径
    private String APP_PATH = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data" + File.separator + ClientInfo.packageName;
    // SharedPrefs文件路径
    private String SHARED_PREFS;

    // 备份的目标路径
    private String BACKUP_PATH = APP_PATH + "/database";

    // 备份SharedPrefs的路径
    private String BACKUP_SHARED_PREFS = APP_PATH + "/jolo_shared_prefs";
    // 备份DataBases的路径

    private static String BACKUP_DATABASES ;
    // 数据库文件路径
    private static String DATABASES_SOURCE;

    /**
     * Static so the static toast helper can reach it. Each new Backup replaces it.
     */
    private static Context mContext;

    public Backup(Context context){
        mContext = context;
        // 备份目标路径,缺失就创建
        File dir = new File(BACKUP_PATH);
        if (!dir.exists()){
            dir.mkdirs();
        }

        BACKUP_DATABASES = BACKUP_PATH;

        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            DATABASES_SOURCE = CFG_PATH_SDCARD_DATABASE_DIR;
        }else{//没有检测到SD卡
            DATABASES_SOURCE = "/tordarex/backup/";
            Toast.makeText(mContext, "没有检测到SD卡，可能无法备份成功", Toast.LENGTH_SHORT).show();
        }
        // Derived from DATABASES_SOURCE, so both sources switch together. With storage mounted,
        // this becomes the external storage path followed by /joloplay/database/jolo_shared_prefs.
        SHARED_PREFS = DATABASES_SOURCE+"/jolo_shared_prefs";
    }

    /**
     * Performs the same copy as backupDB but needs no instance. It relies on a constructor having
     * already set the static paths.
     */
    public static void doBackupDB(){
        copyDir(DATABASES_SOURCE, BACKUP_DATABASES, "备份数据库文件成功:"+BACKUP_DATABASES, "备份数据库文件失败");
    }

    private final static void showToast(String msg){
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Commons IO creates the destination if it is absent and merges into it if it exists. The
     * method returns false after showing the error toast on an IOException, and true after showing
     * the success toast.
     */
    private final static boolean copyDir(String sourcePath, String desPath, String successMessage, String errorMessage){
        try {
            FileUtils.copyDirectory(new File(sourcePath), new File(desPath));
        } catch (IOException e) {
            e.printStackTrace();
            showToast(errorMessage);
            return false;
        }
        showToast(successMessage);
        return true;
    }

    /**
     * cp backDB ---> datadb
     * @return
     */
    private boolean restoreDB(){
        return copyDir(BACKUP_DATABASES, DATABASES_SOURCE, "恢复数据库文件成功", "恢复数据库文件失败");
    }

    /**
     * cp backup sharedpref ---> sharedpref
     * @return
     */
    private boolean restoreSharePrefs(){
        return copyDir(BACKUP_SHARED_PREFS, SHARED_PREFS, "恢复配置文件成功", "恢复配置文件失败");
    }

    /**
     * 数据库备份
     * @return
     */
    public boolean backupDB(){
        return copyDir(DATABASES_SOURCE, BACKUP_DATABASES, "备份数据库文件成功:"+BACKUP_DATABASES, "备份数据库文件失败");
    }

    /**
     * sharedprefs备份
     * @return
     */
    public boolean backupSharePrefs(){
        return copyDir(SHARED_PREFS, BACKUP_SHARED_PREFS, "备份配置文件成功:"+BACKUP_SHARED_PREFS, "备份配置文件失败");
    }

    /**
     * 备份所有文件
     * @return
     */
    public boolean doBackup(){
        // && short-circuits: if the database copy fails, the prefs are not copied and only the
        // database failure toast appears.
        return backupDB() && backupSharePrefs();
    }

    /**
     * 还原所有文件
     * @return
     */
    public boolean doRestore(){
        return restoreDB() && restoreSharePrefs();
    }
}
