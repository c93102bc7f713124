/*
 * Copies zipped course audio, a shared audio pack and one combined resource archive from the app's
 * bundled assets into cache directories, then unpacks each archive in the directory it was copied
 * to. All of this runs serially on one background looper. checkAndCopyAssets posts the work, and
 * copyAssetFile reports each finished file through notifyCopySuccess. handleMessage then unzips
 * that file. When the unpacked directory is targetDir, copyCourseAssets copies individual videos
 * from it into per-course folders under new names. Because success messages are queued behind the
 * running task, the unzips run only after the whole copy batch has finished.
 */
package com.lannera.workout.exercise.assets;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.config.CacheDirs;
import com.lannera.workout.exercise.course.CourseResourceManager;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.device.DeviceInfo;
import com.lannera.workout.exercise.tools.util.AppInfo;
import com.lannera.workout.exercise.tools.util.DeviceUtils;
import com.lannera.workout.exercise.tools.util.FileUtils;
import com.lannera.workout.exercise.tools.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AssetCopier {

    private Context context;

    /**
     * Single worker thread for cache clearing, copying, unzipping and course file copying, so none
     * of these steps ever overlap one another.
     */
    private HandlerThread workerThread = new HandlerThread("asset");

    private Handler handler;

    /**
     * Resource directory: where resource_all.zip is written and unpacked, and the source folder
     * that copyCourseAssets reads from.
     */
    private String targetDir;

    /**
     * Indexes 0 to 9 are used throughout, so the string array must hold at least ten course names
     * or the copy methods throw ArrayIndexOutOfBoundsException.
     */
    private String[] courseNames;

    public AssetCopier(Context context) {
        this.context = context;
        // The thread starts here, so the handler can take posts as soon as the object exists.
        initHandler();
    }

    private void initHandler() {
        workerThread.start();
        // Bound to the worker looper, so handleMessage runs on the worker thread and not on the
        // caller's thread.
        handler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // The only message type, sent by notifyCopySuccess with the full path of the
                // copied file in obj.
                if (msg.what == 1) {
                    String filePath = (String) msg.obj;
                    File file = new File(filePath);
                    // Strips the file name from the path and keeps the directory with its trailing
                    // part, e.g. "R/resource_all.zip" becomes "R/", so the archive is unpacked
                    // next to itself.
                    String dir = filePath.replace(file.getName(), "");
                    Logger.d("AssetsCopyToSdcard", "SUCCESS:" + dir);
                    try {
                        FileUtils.unzipFile(file, dir);
                        // copyResourceAll writes to targetDir + "resource_all.zip", so the derived
                        // dir equals targetDir exactly and course video copying follows that
                        // unzip; the audio archives go to other directories.
                        if (targetDir.equals(dir)) {
                            copyCourseAssets();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed unzip is only logged; if it was the resource archive, the
                        // course video copies are skipped for this run.
                        Logger.e("AssetsCopyToSdcard", "upZipFile Exception:" + dir + "  IOException:" + e.getMessage());
                    }
                }
            }
        };

        // Set after the handler exists but before any work is posted, so handleMessage never sees
        // it unset.
        targetDir = CacheDirs.getResourceDir();

        courseNames = context.getResources().getStringArray(R.array.plan_train_course_one);
    }

    public void checkAndCopyAssets() {
        Logger.d("AssetsCopyToSdcard", "versionCode:" + AppInfo.getVersionCode(context, "com.lannera.workout.exercise") + "  lastVersion:" + DeviceInfo.getLastVersion(context));
        // After an upgrade from a version below 22, the course resource cache is cleared on the
        // worker thread; this plain post runs before the copy task that is delayed by 5 seconds.
        if (DeviceInfo.isUpgraded(context) && DeviceInfo.getLastVersion(context) < 22) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //清理课程资源缓存文件夹
                    CourseResourceManager.clearAllResources();
                }
            });
        }

        Log.e("dev", "MachineUtils.getLanguage(ApplicationHelper.getContext()):" + DeviceUtils.getLanguage2(HandlerHub.getContext()));
        // No assets are copied when the device language is "zh" or "ko".
        if (!"zh".equals(DeviceUtils.getLanguage2(HandlerHub.getContext()))
                && !"ko".equals(DeviceUtils.getLanguage2(HandlerHub.getContext()))) {
            // Runs 5 seconds later in a fixed order: course audio, then shared audio, then the
            // resource archive. An exception from one step skips the remaining steps and is only
            // printed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        copyCourseAudio();
                        copyPublicAudio();//复制基础声音音频资源
                        copyResourceAll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 5000);
        }
    }

    /**
     * Takes files unpacked from the resource archive in targetDir and copies them into each
     * course's directory under a course-specific name. One source can feed several courses, e.g.
     * "Push-Ups.mp4" is copied into courses 1, 2, 3, 5, 7 and 8. It needs resource_all.zip already
     * unpacked in targetDir.
     */
    public void copyCourseAssets() {
        // 复制腹肌基础课程资源
        copyCourseFile("russian_twist.mp4", courseNames[0], "V_turn.mp4");
        copyCourseFile("Abdominal Curl.mp4", courseNames[0], "Roll_abdor.mp4");
        copyCourseFile("Lying Raise V-Open Leg.mp4", courseNames[0], "Open_lift_legs.mp4");
        copyCourseFile("Modified Stomach Vacuum.mp4", courseNames[0], "Abdominal 2.mp4");
        copyCourseFile("fSzmGTJN.zip", courseNames[0], "fSzmGTJN.zip");

        // 复制胸肌基础课程资源
        copyCourseFile("Chest Stretch.mp4", courseNames[1], "Chest_Stretch.mp4");
        copyCourseFile("Push-Ups.mp4", courseNames[1], "Diamond_Push_Up.mp4");
        copyCourseFile("Incline Push-Ups.mp4", courseNames[1], "Incline_Push_Ups.mp4");
        copyCourseFile("Wide Knee Push-Ups.mp4", courseNames[1], "Wide_Knee_Push_Ups.mp4");
        copyCourseFile("e18oFSU1.zip", courseNames[1], "e18oFSU1.zip");

        // 复制手臂基础课程资源
        copyCourseFile("Seated Arms Extended.mp4", courseNames[2], "Arm_Flexion_and_Extension.mp4");
        copyCourseFile("Hover Push-ups.mp4", courseNames[2], "Hover_Push_ups.mp4");
        copyCourseFile("Push-Ups.mp4", courseNames[2], "Push_Ups.mp4");
        copyCourseFile("PsYbJSTC.zip", courseNames[2], "PsYbJSTC.zip");

        // 复制背肌基础课程资源
        copyCourseFile("Swimmer Exercise.mp4", courseNames[3], "Doggy_Paddle.mp4");
        copyCourseFile("Prone Cobra.mp4", courseNames[3], "Prone_Dorsiflexion.mp4");
        copyCourseFile("Push-Ups.mp4", courseNames[3], "Push_Ups.mp4");
        copyCourseFile("Rhomboid Squeezes.mp4", courseNames[3], "Reclined_rhomboid_squeezes.mp4");
        copyCourseFile("0698AJk1.zip", courseNames[3], "0698AJk1.zip");

        // 复制腿部基础课程资源
        copyCourseFile("Squat.mp4", courseNames[4], "Crouch.mp4");
        copyCourseFile("Curtsy Lunges.mp4", courseNames[4], "Curtsy_Lunges.mp4");
        copyCourseFile("Knee to Elbow.mp4", courseNames[4], "Outer_climbing.mp4");
        copyCourseFile("hover_push-ups.mp4", courseNames[4], "Star_Stretch.mp4");
        copyCourseFile("bdeNRwY6.zip", courseNames[4], "bdeNRwY6.zip");

        // 复制胸肌进阶课程资源
        copyCourseFile("Chest Stretch.mp4", courseNames[5], "Chest_Stretch.mp4");
        copyCourseFile("Push-Ups.mp4", courseNames[5], "Diamond_Push_Up.mp4");
        copyCourseFile("Incline Push-Ups.mp4", courseNames[5], "Incline_Push_Ups.mp4");
        copyCourseFile("Push-Ups.mp4", courseNames[5], "Push_Ups.mp4");
        copyCourseFile("Wide Knee Push-Ups.mp4", courseNames[5], "Wide_Knee_Push_Ups.mp4");
        copyCourseFile("GDAPu62Z.zip", courseNames[5], "GDAPu62Z.zip");

        // 复制腹肌进阶课程资源
        copyCourseFile("Modified Stomach Vacuum.mp4", courseNames[6], "Abdominal 2.mp4");
        copyCourseFile("kneeling_plank_hand_walk.mp4", courseNames[6], "Kneeling_Dynamic_Support.mp4");
        copyCourseFile("Lying Raise V-Open Leg.mp4", courseNames[6], "Open_lift_legs.mp4");
        copyCourseFile("Abdominal Curl.mp4", courseNames[6], "Roll_abdor.mp4");
        copyCourseFile("russian_twist.mp4", courseNames[6], "V_turn.mp4");
        copyCourseFile("xgA1Tjfx.zip", courseNames[6], "xgA1Tjfx.zip");

        // 复制手臂进阶课程资源
        copyCourseFile("Seated Arms Extended.mp4", courseNames[7], "Arm_Flexion_and_Extension.mp4");
        copyCourseFile("Hover Push-ups.mp4", courseNames[7], "Hover_Push_ups.mp4");
        copyCourseFile("Push-Ups.mp4", courseNames[7], "Push_Ups.mp4");
        copyCourseFile("Wide Knee Push-Ups.mp4", courseNames[7], "Wide_Knee_Push_Ups.mp4");
        copyCourseFile("XSvKiZ9v.zip", courseNames[7], "XSvKiZ9v.zip");

        // 复制背部进阶课程资源
        copyCourseFile("Swimmer Exercise.mp4", courseNames[8], "Doggy_Paddle.mp4");
        copyCourseFile("Plank.mp4", courseNames[8], "plank.mp4");
        copyCourseFile("Prone Cobra.mp4", courseNames[8], "Prone_Dorsiflexion.mp4");
        copyCourseFile("Push-Ups.mp4", courseNames[8], "Push_Ups.mp4");
        copyCourseFile("Rhomboid Squeezes.mp4", courseNames[8], "Reclined_rhomboid_squeezes.mp4");
        copyCourseFile("cb743bNt.zip", courseNames[8], "cb743bNt.zip");

        // 复制腿部进阶课程资源
        copyCourseFile("Squat.mp4", courseNames[9], "Crouch.mp4");
        copyCourseFile("Curtsy Lunges.mp4", courseNames[9], "Curtsy_Lunges.mp4");
        copyCourseFile("Bird Dog-Right.mp4", courseNames[9], "Lie_prone_ L.mp4");
        copyCourseFile("Bird Dog-Left.mp4", courseNames[9], "Lie_prone_ R.mp4");
        copyCourseFile("Knee to Elbow.mp4", courseNames[9], "Outer_climbing.mp4");
        copyCourseFile("Ka7h29du.zip", courseNames[9], "Ka7h29du.zip");
    }

    private void copyCourseFile(String fileName, String target, String furName) {
        // Paths are joined without adding a separator, so targetDir and the course directory are
        // expected to end with one.
        FileUtils.copyFile(targetDir + fileName, CacheDirs.getCourseDir(target) + furName);
    }

    /**
     * For each of the ten courses, copies that course's audio zip from the assets only when it is
     * not already at its destination, then records audio version "0" for the course. Each copy
     * later triggers an unzip inside that course's audio directory.
     */
    private void copyCourseAudio() {
        String resPath = "";
        File destAudio;

        // 复制腹肌基础课程音频资源
        resPath = CacheDirs.getCourseAudioDir(courseNames[0]) + "rwysVaIB" + ".zip";
        destAudio = new File(resPath);
        if (destAudio.exists() == false) {
            resPath = "class_resource/audio/tr1k1_abs_day_1_le1/rwysVaIB.zip";
            copyAsset(resPath, CacheDirs.getCourseAudioDir(courseNames[0]), "rwysVaIB.zip");
            CacheDirs.setCourseAudioVersion("0", courseNames[0]);
        }

        // 复制胸肌基础课程音频资源
        resPath = CacheDirs.getCourseAudioDir(courseNames[1]) + "L1IN7qUp" + ".zip";
        destAudio = new File(resPath);
        if (destAudio.exists() == false) {
            resPath = "class_resource/audio/tr1k1_chest_day_1_le1/L1IN7qUp.zip";
            copyAsset(resPath, CacheDirs.getCourseAudioDir(courseNames[1]), "L1IN7qUp.zip");
            CacheDirs.setCourseAudioVersion("0", courseNames[1]);
        }

        // 复制手臂基础课程音频资源
        resPath = CacheDirs.getCourseAudioDir(courseNames[2]) + "vpe6lfD8" + ".zip";
        destAudio = new File(resPath);
        if (destAudio.exists() == false) {
            resPath = "class_resource/audio/tr1k1_arm_day_1_le1/vpe6lfD8.zip";
            copyAsset(resPath, CacheDirs.getCourseAudioDir(courseNames[2]), "vpe6lfD8.zip");
            CacheDirs.setCourseAudioVersion("0", courseNames[2]);
        }

        // 复制背肌基础课程音频资源
        resPath = CacheDirs.getCourseAudioDir(courseNames[3]) + "5kM1JhZE" + ".zip";
        destAudio = new File(resPath);
        if (destAudio.exists() == false) {
            resPath = "class_resource/audio/tr1k1_back_day_1_le1/5kM1JhZE.zip";
            copyAsset(resPath, CacheDirs.getCourseAudioDir(courseNames[3]), "5kM1JhZE.zip");
            CacheDirs.setCourseAudioVersion("0", courseNames[3]);
        }

        // 复制腿部基础课程音频资源
        resPath = CacheDirs.getCourseAudioDir(courseNames[4]) + "egddvbI0" + ".zip";
        destAudio = new File(resPath);
        if (destAudio.exists() == false) {
            resPath = "class_resource/audio/tr1k1_leg_day_1_le1/egddvbI0.zip";
            copyAsset(resPath, CacheDirs.getCourseAudioDir(courseNames[4]), "egddvbI0.zip");
            CacheDirs.setCourseAudioVersion("0", courseNames[4]);
        }

        // 复制胸肌进阶课程音频资源
        resPath = CacheDirs.getCourseAudioDir(courseNames[5]) + "aLYQbZuX" + ".zip";
        destAudio = new File(resPath);
        if (destAudio.exists() == false) {
            resPath = "class_resource/audio/tr1k2_chest_day_1_le1/aLYQbZuX.zip";
            copyAsset(resPath, CacheDirs.getCourseAudioDir(courseNames[5]), "aLYQbZuX.zip");
            CacheDirs.setCourseAudioVersion("0", courseNames[5]);
        }

        // 复制腹肌进阶课程音频资源
        resPath = CacheDirs.getCourseAudioDir(courseNames[6]) + "XNSBH8XP" + ".zip";
        destAudio = new File(resPath);
        if (destAudio.exists() == false) {
            resPath = "class_resource/audio/tr1k2_abs_day_1_le1/XNSBH8XP.zip";
            copyAsset(resPath, CacheDirs.getCourseAudioDir(courseNames[6]), "XNSBH8XP.zip");
            CacheDirs.setCourseAudioVersion("0", courseNames[6]);
        }

        // 复制手臂进阶课程音频资源
        resPath = CacheDirs.getCourseAudioDir(courseNames[7]) + "1kjVg8Ht" + ".zip";
        destAudio = new File(resPath);
        if (destAudio.exists() == false) {
            resPath = "class_resource/audio/tr1k2_arm_day_1_le1/1kjVg8Ht.zip";
            copyAsset(resPath, CacheDirs.getCourseAudioDir(courseNames[7]), "1kjVg8Ht.zip");
            CacheDirs.setCourseAudioVersion("0", courseNames[7]);
        }
        // 复制背肌进阶课程音频资源
        resPath = CacheDirs.getCourseAudioDir(courseNames[8]) + "X5uYCaLz" + ".zip";
        destAudio = new File(resPath);
        if (destAudio.exists() == false) {
            resPath = "class_resource/audio/tr1k2_back_day_1_le1/X5uYCaLz.zip";
            copyAsset(resPath, CacheDirs.getCourseAudioDir(courseNames[8]), "X5uYCaLz.zip");
            CacheDirs.setCourseAudioVersion("0", courseNames[8]);
        }
        // 复制腿部进阶课程音频资源
        resPath = CacheDirs.getCourseAudioDir(courseNames[9]) + "bDp7Z4iI" + ".zip";
        destAudio = new File(resPath);
        if (destAudio.exists() == false) {
            resPath = "class_resource/audio/tr1k2_leg_day_1_le1/bDp7Z4iI.zip";
            copyAsset(resPath, CacheDirs.getCourseAudioDir(courseNames[9]), "bDp7Z4iI.zip");
            CacheDirs.setCourseAudioVersion("0", courseNames[9]);
        }
    }

    /**
     * Copies the shared audio pack once, only if it is missing, and resets the stored public audio
     * version to ("", 0).
     */
    private void copyPublicAudio() {
        String resPath = "";
        File audioDir;

        resPath = CacheDirs.getPublicAudioDir() + "/" + "153675770372250152389.zip";
        audioDir = new File(resPath);
        if (audioDir.exists() == false) {
            resPath = "class_resource/public_audio/153675770372250152389.zip";
            copyAsset(resPath, CacheDirs.getPublicAudioDir(), "153675770372250152389.zip");
            CacheDirs.setPublicAudioVersion("", 0);
        }
    }

    /**
     * Copies the combined resource archive into targetDir only if it is missing; its unzip then
     * starts copyCourseAssets.
     */
    private void copyResourceAll() {
        String resPath = "";
        File audioDir;

        resPath = targetDir + "/" + "resource_all.zip";
        audioDir = new File(resPath);
        if (audioDir.exists() == false) {
            resPath = "class_resource/resource_all/resource_all.zip";
            copyAsset(resPath, targetDir, "resource_all.zip");
        }
    }

    /**
     * Result of the copy is dropped; on failure nothing is unzipped.
     */
    public void copyAsset(String oldPath, String newPath, String fileName) {
        copyAssetFile(context, oldPath, newPath, fileName);
    }

    /**
     * Streams one asset to newPath + fileName in 1 KB chunks and creates the directory first if
     * needed. It returns true and queues an unzip only after both streams are closed. On any
     * exception it closes whatever was opened, deletes the partial output and returns false.
     */
    public boolean copyAssetFile(Context context, String oldPath, String newPath, String fileName) {
        boolean flag = false;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        File outFile = null;

        Logger.d("AssetsCopyToSdcard", "newPath:" + newPath);

        try {
            inputStream = context.getAssets().open(oldPath);
            outFile = new File(newPath + fileName);

            // Make sure the target directory exists
            File directory = new File(newPath);
            if (!directory.exists()) {
                // The result of mkdirs is not checked; if the directory still does not exist,
                // FileOutputStream throws and the catch block handles it.
                directory.mkdirs();
            }

            fileOutputStream = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
			/* 循环从输入流读取 buffer字节,*/
            int byteCount = 0;
            while ((byteCount = inputStream.read(buffer)) != -1) {
                /* 将读取的输入流写入到输出流*/
                fileOutputStream.write(buffer, 0, byteCount);
            }
            fileOutputStream.flush();
			/* 关闭输入 输出流*/
            inputStream.close();
            // Clearing both streams stops the catch block from closing them again, or deleting the
            // finished file, if notifyCopySuccess throws.
            inputStream = null;
            fileOutputStream.close();
            fileOutputStream = null;
            flag = true;
            // Sent only after the file is fully written and closed, so the unzip on the worker
            // sees the complete archive.
            notifyCopySuccess(newPath + fileName);
            return flag;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AssetsCopyToSdcard", "Exception:" + e.getMessage());
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }
                // Runs only when the output stream was opened; if opening the asset failed, no
                // output file was created.
                outFile.delete();
            }
        }
        return flag;
    }

    private void notifyCopySuccess(String filePath) {
        // Pooled message queued on the worker looper; when called from a task already running
        // there, it waits until that task returns.
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = filePath;
        msg.sendToTarget();
    }
}
