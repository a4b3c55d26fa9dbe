/*
 * Static helpers for an exam-practice app. They cover size and unit formatting, screen and storage
 * queries, view setup, code-to-label lookups, and the question-bank workflow.
 * downloadAllDataWithFile fetches the bank as a file, and saveSqlite writes it into the SQLite
 * tables exam, category, rule, testinfo and questions_count. pumpingTest, getExamTestId and
 * getPaperIdUseTypeId then read those tables to build comma-joined question id lists for the test
 * screen. uploadRecordData reads the answer tables record, testexam, all_record and collecterrors,
 * posts them to the server, and can clear them once a post succeeds. The only mutable shared state
 * is the static index counter that getRandomColor advances.
 */
package com.nordaria.xiaofang.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.activity.question.SimulationTestActivity;
import com.nordaria.xiaofang.activity.system.SystemActivity;
import com.nordaria.xiaofang.bean.download.AllPhoto;
import com.nordaria.xiaofang.bean.download.AllPhotoRes;
import com.nordaria.xiaofang.bean.question.syndata.Category;
import com.nordaria.xiaofang.bean.question.syndata.Child;
import com.nordaria.xiaofang.bean.question.syndata.ClassifyType;
import com.nordaria.xiaofang.bean.question.syndata.Exam;
import com.nordaria.xiaofang.bean.question.syndata.Images;
import com.nordaria.xiaofang.bean.question.syndata.Options;
import com.nordaria.xiaofang.bean.question.syndata.Papers;
import com.nordaria.xiaofang.bean.question.syndata.PapersCategory;
import com.nordaria.xiaofang.bean.question.syndata.SynData;
import com.nordaria.xiaofang.bean.sqlitebean.AllDataUpdate;
import com.nordaria.xiaofang.bean.sqlitebean.AllExamRecord;
import com.nordaria.xiaofang.bean.sqlitebean.CateGoryList;
import com.nordaria.xiaofang.bean.sqlitebean.ClassifyTypeList;
import com.nordaria.xiaofang.bean.sqlitebean.CollectAndErrors;
import com.nordaria.xiaofang.bean.sqlitebean.ExamQuestion;
import com.nordaria.xiaofang.bean.sqlitebean.ExamRecord;
import com.nordaria.xiaofang.bean.sqlitebean.TestExam;
import com.nordaria.xiaofang.bean.sqlitebean.TestExamForIos;
import com.nordaria.xiaofang.bean.sqlitebean.TestExamUpload;
import com.nordaria.xiaofang.view.DialogDownloadData;
import com.nordaria.xiaofang.view.DialogForExamTest;
import com.nordaria.xiaofang.view.DialogWait;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yuan.library.dmanager.download.DownloadManager;
import com.yuan.library.dmanager.download.DownloadTask;
import com.yuan.library.dmanager.download.DownloadTaskListener;
import com.yuan.library.dmanager.download.TaskEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Request;

/**
 * A holder of constants and static helpers; no method here reads or writes instance state.
 */
public class CacheUtil {
    public static final String PAY_BROADCAST = "WUYEPAYTYPE";
    public static final int PRIMAREY_OPERATION = 24;//初级操作证
    public static final int MID_OPERATION = 43;//中级操作证
    public static final int BOOK_PREVIEW = 37;//教材笔记
    public static final int CHUJI_TEST = 41;//初级考试
    /**
     * 34 and 20 are the paper types pumpingTest maps the 36 and 32 press-exam types onto.
     */
    public static final int ZHONGHE_TEST = 34;
    public static final int SHISHU_TEST = 20;
    public static final int MID_TEST = 46;//中级考试
    public static final String EXAM_BEFORE="exam_before";//考前押题
    public static final String EXAM_TEST="exam_test";//历年真题
    public static final String EXAM_TEST_FIREMAN="exam_test_firemen";
    /**
     * record_type value that upLoadData handles separately: records of this type carry their own
     * qids and answers strings, and no rows are looked up in testexam for them.
     */
    public static final String EXAM_WRITE="exam_write";
    public static final int TYPICAL_CASE=38;//典型案例
    /**
     * Cycling counter used by getRandomColor. It is public and static, so it keeps its value
     * across calls and any caller can reset it.
     */
    public static int index = 0;


    /**
     * 转换文件大小
     */
    public static String GetFileSize(long file) {
        // Picks the largest 1024-based unit whose threshold the value reaches. For example, 1536
        // bytes lies between 1024 and 1048576, so it becomes 1536 / 1024 = 1.5, shown as "1.50KB".
        // Zero gets its own branch because the "#.00" pattern has no required integer digit and
        // would print it as ".00".
        String fileSizeString = "";
        DecimalFormat df = new DecimalFormat("#.00");
        if (file == 0) {
            fileSizeString = "0.00B";
        } else if (file < 1024) {
            fileSizeString = df.format((double) file) + "B";
        } else if (file < 1048576) {
            fileSizeString = df.format((double) file / 1024) + "KB";
        } else if (file < 1073741824) {
            fileSizeString = df.format((double) file / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) file / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 递归计算文件大小
     */
    public static long getTotalSizeOfFilesInDir(final File dir) {
        // Recurses depth first: a plain file contributes its length and a directory contributes
        // the sum of its children. listFiles returns null for a path that is not a readable
        // directory, and such a path adds 0.
        if (dir.isFile())
            return dir.length();
        final File[] children = dir.listFiles();
        long total = 0;
        if (children != null)
            for (final File child : children)
                total += getTotalSizeOfFilesInDir(child);
        return total;
    }

    /**
     * 图片加载器磁盘缓存占用的大小
     */
    public static String getImageLoaderUsableSpace(ImageLoader imageLoader) {
        // Measures the folder that backs the image loader's disk cache and formats the byte total
        // with GetFileSize.
        File directory = imageLoader.getDiskCache().getDirectory();
        long totalSizeOfFilesInDir = getTotalSizeOfFilesInDir(directory);
        return GetFileSize(totalSizeOfFilesInDir);
    }

    public static Dialog createLoadingDialog(Context context) {
        // The context must be an Activity, or the cast throws ClassCastException.
        return new DialogWait((Activity) context);
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating. For
        // example, 10 dp at density 2.75 is 27.5, plus 0.5 gives 28 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px with the same rounding. For example, 28 px at density 2.75 is 10.18,
        // plus 0.5 truncates to 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static String getDouble2String(double doubleStr) {
        // String.format without a Locale uses the device default, so the decimal separator follows
        // the user's locale.
        return String.format("%.2f", doubleStr);
    }

    public static String getBaseCode(String pwd) {
        // Encodes the platform-default bytes of the string. Base64.DEFAULT wraps long output and
        // ends it with a newline, so the returned text carries that trailing line break.
        String encodedString = Base64.encodeToString(pwd.getBytes(), Base64.DEFAULT);
        return encodedString;
    }

    public static boolean isBank(String string) {
        // Only null and "" count as blank; a string of spaces is treated as filled.
        if (string == null || string.equals("")) {
            return true;
        }
        return false;
    }

    public static int getWindowHight() {
        // Uses the application context, so it works without an Activity; the value is the full
        // display height from the resources' metrics.
        DisplayMetrics dm = MyApplication.getContext().getResources()
                .getDisplayMetrics();
        int h = dm.heightPixels;
        return h;
    }

    public static int getWindowWidth() {
        DisplayMetrics dm = MyApplication.getContext().getResources()
                .getDisplayMetrics();
        int w = dm.widthPixels;
        return w;
    }

    public static int getStatusBarHight(Context context) {
        // The status bar height is taken as the top of the decor view's visible frame, so it reads
        // 0 before the window has been laid out. The context must be a BaseActivity for the cast.
        Rect frame = new Rect();
        Window window = ((BaseActivity) context).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        return statusBarHeight;
    }

    public static void broadcastJumpActivity(Context context) {
        // Starts SystemActivity only when isLaunchedActivity finds no recent task rooted at it.
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity, as in a
        // broadcast receiver.
        if (!CacheUtil.isLaunchedActivity(context, SystemActivity.class)) {
            Intent intent = new Intent(context, SystemActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static HashMap<String, String> urlToMap(String url) {
        // Strips the custom scheme prefix and parses the rest like a query string. For example,
        // "a=1&b&c=2=3" yields a→"1", b→"" and c→"2", because only the first two pieces of each
        // "=" split are used. A repeated key keeps its last value.
        url = url.replace("wuyeclient://", "");
        HashMap<String, String> mapRequest = new HashMap<String, String>();
        if (!CacheUtil.isBank(url)) {
            //先根据"&"符号截取成对参数，再分隔截取每组参数的key和value
            String[] arrSplit = url.split("[&]");
            for (String strSplit : arrSplit) {
                String[] arrSplitEqual = strSplit.split("=");
                if (arrSplitEqual.length > 1) {
                    //arrSplitEqual[0]为key，arrSplitEqual[1]为value
                    mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);

                } else {
                    if (arrSplitEqual[0] != "") {
                        //如果只有key，没有value，则将value值为空
                        mapRequest.put(arrSplitEqual[0], "");
                    }
                }
            }
        }
        return mapRequest;
    }

    public static boolean isLaunchedActivity(@NonNull Context context, Class<?> cls) {
        // First checks that the class resolves to a component through the package manager. It then
        // scans at most the 10 most recent tasks for one whose base (root) activity is that
        // component, so an activity running on top of a different root is not found. On newer
        // Android versions getRunningTasks returns only the caller's own tasks.
        boolean flag = false;
        Intent intent = new Intent(context, cls);
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);  //获取最近的10个任务
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) {  // 说明它已经启动了
                    flag = true;
                    break;  //跳出循环，优化效率
                }
            }
        }
        return flag;
    }

    public static String getWithPswPhone(String phone) {
        // Masks the middle four characters of an 11-character string. The prefix expression
        // reduces to substring(0, 3), so "12345678901" becomes "123****8901". Any other length, or
        // blank input, is returned unchanged.
        String newphone = "";
        if (!isBank(phone)) {
            if (phone.length() == 11) {
                newphone = phone.substring(0, phone.length() - phone.substring(3).length()) + "****" + phone.substring(7);
            }
        }
        if (!isBank(newphone)) {
            return newphone;
        }
        return phone;
    }

    public static ArrayList<String> getImgList(String imgarray) {
        // The backslashes make "|" a literal, since a bare | is regex alternation. split drops
        // trailing empty pieces, so "a|b|" gives [a, b]. The result is copied into an ArrayList
        // because Arrays.asList is fixed-size.
        String[] images = imgarray.split("\\|");
        ArrayList<String> imagelist = new ArrayList<>(Arrays.asList(images));
        return imagelist;
    }

    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        // Writes the bitmap as a timestamp-named JPEG under a fixed folder on external storage. It
        // then asks the media scanner to index the file so gallery apps list it.
        boolean flag = false;
        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + "示例图库";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // compress returns false if encoding fails. The stream is still flushed and closed,
            // and the scanner broadcast still goes out, before the outcome is checked.
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            // The context must be a BaseActivity, because the progress dialog is dismissed through
            // it on both outcomes. An IOException only prints the trace and returns false.
            if (isSuccess) {
                flag = true;
                ((BaseActivity) context).cancleProgressDialog();
                Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                ((BaseActivity) context).cancleProgressDialog();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static boolean setEyeCanSee(ImageView imageView, EditText editText, boolean isCanSee) {
        // Toggles a password field. Passing true reveals the text and returns false, and passing
        // false hides it and returns true, so callers store the result and pass it back on the
        // next tap.
        if (isCanSee) {
            imageView.setImageResource(R.mipmap.can_see_press);
            HideReturnsTransformationMethod method = HideReturnsTransformationMethod
                    .getInstance();
            editText.setTransformationMethod(method);
            isCanSee = false;
        } else {
            imageView.setImageResource(R.mipmap.can_see);
            TransformationMethod method = PasswordTransformationMethod
                    .getInstance();
            editText.setTransformationMethod(method);
            isCanSee = true;
        }
        // Puts the cursor after the last character so typing continues at the end after the
        // display switch.
        int index = editText.getText().toString().length();
        editText.setSelection(index);
        return isCanSee;
    }

    public static void initWeb(WebView wb, final ProgressBar wb_pg) {
        // Enables JavaScript, file access, a wide viewport with overview mode so pages fit the
        // width, and pinch zoom without the on-screen zoom buttons.
        WebSettings seting = wb.getSettings();
        seting.setJavaScriptCanOpenWindowsAutomatically(true);
        seting.setUseWideViewPort(true);
        seting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        seting.setDisplayZoomControls(false);
        seting.setJavaScriptEnabled(true);
        seting.setAllowFileAccess(true);
        //支持缩放
        seting.setBuiltInZoomControls(true);
        //设置可以支持缩放
        seting.setSupportZoom(true);
        seting.setLoadWithOverviewMode(true);
        // Calling loadUrl and returning true keeps every clicked link inside this WebView instead
        // of handing it to another app.
        wb.setWebViewClient(new WebViewClient() {
            //当网页中链接被点击时会执行该方法。它能够监听到连接的跳转，返回值为true，则需要自己重新加载该url的网页；返回值为false则交给系统进行url的加载跳转。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        wb.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and shows the current value otherwise, so it reappears
                // whenever a new page begins loading.
                if (newProgress == 100) {
                    // 网页加载完成
                    wb_pg.setVisibility(View.GONE);
                } else {
                    // 加载中
                    wb_pg.setVisibility(View.VISIBLE);
                    wb_pg.setProgress(newProgress);
                }
            }
        });
    }

    public static boolean ExistSDCard() {
        // True only in the MEDIA_MOUNTED state; a read-only mount counts as absent.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static long getSDFreeSize() {
        // The result is whole gigabytes, truncated by integer division. For example, 5,000,000
        // available 4096-byte blocks is 20,480,000,000 bytes, which divides down to 19. Both
        // factors are longs, so the product does not overflow int. Available blocks are those
        // usable by apps, which can be fewer than free blocks.
        File path = Environment.getExternalStorageDirectory(); //取得sdcard文件路径
        StatFs sf = new StatFs(path.getPath());
        long blockSize = sf.getBlockSize(); //获取单个数据块的大小(Byte)
        long freeBlocks = sf.getAvailableBlocks();//空闲的数据块的数量
        //返回SD卡空闲大小
        return (freeBlocks * blockSize)/1024 /1024 /1024; //单位GB
    }

    /**
     * 总容量大小
     */
    public static long getSDAllSize() {
        // Same truncation as getSDFreeSize but over every block, so storage under 1 GB reports 0.
        File path = Environment.getExternalStorageDirectory(); //取得sdcard文件路径
        StatFs sf = new StatFs(path.getPath());
        //获取单个数据块的大小(Byte)
        long blockSize = sf.getBlockSize();
        //获取所有数据块数
        long allBlocks = sf.getBlockCount();
        //返回SD卡大小
        return (allBlocks * blockSize)/1024 /1024 /1024; //单位GB
    }

    /**
     * 功能：获取手机内部存储空间，即为系统分区上可用的空间大小
     */
    public static long getRomAvailableSize() {
        // Measures the internal data partition rather than external storage, in whole gigabytes
        // rounded down.
        File path = Environment.getDataDirectory();       //取得data目录路径
        StatFs stat = new StatFs(path.getPath());         //取得data目录信息
        long blockSize = stat.getBlockSize();       //获取每个文件系统块的字节数(单位Byte)
        long availableBlocks = stat.getAvailableBlocks();   //在手机文件系统中，能用来存储应用程序的其余文件系统块的数量

        return (blockSize * availableBlocks)/1024 /1024 /1024;
    }

    /**
     * 功能：获取手机内部总的存储空间，即为系统分区的空间大小
     */
    public static long getRomTotalSize() {
        // Total size of the data partition, in whole gigabytes rounded down.
        File path = Environment.getDataDirectory();  //取得系统目录文件夹路径
        StatFs stat = new StatFs(path.getPath());    //取得系统目录文件夹信息
        long blockSize = stat.getBlockSize();  //获取每个文件系统块的字节数(单位Byte)
        long totalBlocks = stat.getBlockCount(); //在手机文件系统中，所有文件系统块的数量
        return (blockSize * totalBlocks)/1024 /1024 /1024;
    }

    public static String getJson(Context context, String fileName) {
        // Reads an asset as UTF-8 line by line. readLine strips line breaks, so the lines are
        // joined with no separator. A missing asset prints the trace and gives an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        //获得assets资源管理器
        AssetManager assetManager = context.getAssets();
        //使用IO流读取json文件内容
        try {
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName), "utf-8"));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public static HashMap<Integer, Integer> getDownloadStatus() {
        // Maps a download state code to a resource id. Codes 0 to 2 give drawables and codes 3 and
        // 4 give string resources, so callers must treat each code's id as the right kind.
        HashMap<Integer, Integer> map = new HashMap<>();
        map.put(0, R.mipmap.download_before);
        map.put(1, R.mipmap.pause);
        map.put(2, R.mipmap.start);
        map.put(3, R.string.download_complete);
        map.put(4, R.string.download_wait);
        return map;
    }

    public static String getExamType(String type) {
        // Translates question type codes "0" to "3" into labels; any other code comes back
        // unchanged. A null argument throws NullPointerException, since a switch on a String calls
        // hashCode.
        switch (type) {
            case "0":
                type = "单选题";
                break;
            case "1":
                type = "多选题";
                break;
            case "2":
                type = "判断题";
                break;
            case "3":
                type = "主观题";
                break;
        }
        return type;
    }

    public static String getClassifyType(String type) {
        // Maps classification codes "0" to "14" to labels; unknown codes are returned as given.
        switch (type) {
            case "0":
                type = "未分类";
                break;
            case "1":
                type = "概念题";
                break;
            case "2":
                type = "分类题";
                break;
            case "3":
                type = "数据题";
                break;
            case "4":
                type = "组成题";
                break;
            case "5":
                type = "原理题";
                break;
            case "6":
                type = "类比题";
                break;
            case "7":
                type = "特征题";
                break;
            case "8":
                type = "图标题";
                break;
            case "9":
                type = "图例题";
                break;
            case "10":
                type = "图形题";
                break;
            case "11":
                type = "流程图";
                break;
            case "12":
                type = "列举题";
                break;
            case "13":
                type = "政策题";
                break;
            case "14":
                type = "法规题";
                break;
        }
        return type;
    }

    public static double getRandomErrorRate(String difficulty) {
        // Builds a displayed error rate whose integer band rises with difficulty. "1" uses
        // SPUtil.getRandomNum(1, 5), on up to "5" with (20, 25), and any other value uses (11,
        // 25). SPUtil.getRandomDouble is added to each.
        double errorRate = 0.00;
        switch (difficulty) {
            case "1":
                errorRate = SPUtil.getRandomNum(1, 5) + SPUtil.getRandomDouble();

                break;
            case "2":
                errorRate = SPUtil.getRandomNum(5, 10) + SPUtil.getRandomDouble();

                break;
            case "3":
                errorRate = SPUtil.getRandomNum(10, 15) + SPUtil.getRandomDouble();

                break;
            case "4":
                errorRate = SPUtil.getRandomNum(15, 20) + SPUtil.getRandomDouble();

                break;
            case "5":

                errorRate = SPUtil.getRandomNum(20, 25) + SPUtil.getRandomDouble();
                break;
            default:

                errorRate = SPUtil.getRandomNum(11, 25) + SPUtil.getRandomDouble();
                break;
        }
        return errorRate;
    }

    public static String getRootTitle(String pid) {
        // Groups section pid codes under one of four root titles, and unmatched pids are returned
        // as given. 41, 34, 46 and 20 are the test-type constants and share one title, and 36 and
        // 32 share the title pumpingTest uses for press exams.
        switch (pid) {
            case "44":
            case "33":
            case "19":
            case "25":
                pid = "章节练习";
                break;
            case "35":
            case "31":
            case "45":
            case "28":
            case "40":
                pid = "历年真题";
                break;
            case "41":
            case "34":
            case "46":
            case "20":
                pid = "模拟测试";
                break;
            case "39":
            case "36":
            case "32":
                pid = "考前押题";
                break;
        }
        return pid;
    }

    public static boolean isSubjectExam(String pid) {
        // Only the four pids of the first group (44, 33, 19, 25) return true. Every other value,
        // listed or not, returns false, so the listed false groups change nothing.
        boolean isSubject = true;
        switch (pid) {
            case "44":
            case "33":
            case "19":
            case "25":
                isSubject = true;
                break;
            case "35":
            case "31":
            case "45":
            case "28":
            case "40":
                isSubject = false;
                break;
            case "41":
            case "34":
            case "46":
            case "20":
                isSubject = false;
                break;
            case "39":
            case "36":
            case "32":
                isSubject = false;
                break;
            default:
                isSubject = false;
                break;
        }
        return isSubject;
    }

    public static String getStringDate() {
        // Local time in the default zone. A new formatter is built on each call because
        // SimpleDateFormat is not thread-safe.
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    public static String getStringDate(String longTime) {
        // longTime must be a decimal epoch-millisecond string, or parseLong throws
        // NumberFormatException; the output omits seconds.
        Date currentTime = new Date(Long.parseLong(longTime));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    public static void main(String[] args) {


    }

    /**
     * Paper rules and question categories use different type codes. The rules for 36 and 32
     * are stored under 34 and 20, so the lookup maps them down first. When isYaTi is set, 20
     * and 34 are then mapped back up to 32 and 36 to pick the category.
     */
    public static void pumpingTest(int test_type, Context context, boolean isYaTi, Category category) {
        //根据章节PID去SQLite查询出对应的试卷规则
        int categoryid = test_type;
        if (test_type == 36) {
            categoryid = ZHONGHE_TEST;
        } else if (test_type == 32) {
            categoryid = SHISHU_TEST;
        }
        // categoryid is an int, so only digits are concatenated into the SQL. The paper is taken
        // only when exactly one testinfo row matches; zero or several rows leave the freshly
        // constructed Papers in place.
        ArrayList<Papers> papers = LouSQLite.query("testinfo", "select * from testinfo where type = " + categoryid, null);
        Papers paper = new Papers();
        if (!(papers == null) && papers.size() == 1) {
            paper = papers.get(0);
        }
        if (isYaTi) {
            if (test_type == SHISHU_TEST) {
                test_type = 32;
            } else if (test_type == ZHONGHE_TEST) {
                test_type = 36;
            }
        }
        // Copies into effectively final locals so the anonymous dialog subclass can capture them,
        // because test_type was reassigned above.
        Papers finalPaper = paper;
        int finalTestType = test_type;
        DialogForExamTest dialogForAttest = new DialogForExamTest((BaseActivity) context) {
            @Override
            public void setTextViewText(TextView tv_test_title, TextView tv_test_category, TextView tv_test_time, TextView tv_test_score, TextView tv_test_num, TextView tv_test_check) {
                String testTitle = "注册消防工程师";
                // The exam family from SPUtil.getType picks the heading; any value other than 0 or
                // 1 keeps the default.
                if (SPUtil.getType() == 0) {
                    testTitle = "注册消防工程师";
                } else if (SPUtil.getType() == 1) {
                    testTitle = "建(构)筑物消防员";
                }
                String testName = "考前押题";
                if (!isYaTi) {
                    testName = finalPaper.getName();
                }
                tv_test_title.setText(testTitle);
                tv_test_category.setText(testName);
                tv_test_time.setText(finalPaper.getTime() + "分钟");
                tv_test_score.setText(finalPaper.getTotalscore() + "分");
                // The question count is the sum of the non-blank radio, checkbox and judge counts.
                // A non-numeric count throws NumberFormatException.
                int totleNum = 0;
                String radio = finalPaper.getRadio();
                String checkbox = finalPaper.getCheckbox();
                String judge = finalPaper.getJudge();
                if (!CacheUtil.isBank(radio)) {
                    totleNum += Integer.parseInt(radio);
                }
                if (!CacheUtil.isBank(checkbox)) {
                    totleNum += Integer.parseInt(checkbox);
                }
                if (!CacheUtil.isBank(judge)) {
                    totleNum += Integer.parseInt(judge);
                }
                tv_test_num.setText(totleNum + "道");
                String rule1_end = finalPaper.getRule1_end();
                String totalscore = finalPaper.getTotalscore();
                // The pass mark is totalscore times rule1_end percent, truncated. With both blank
                // the defaults give 120 × 60 / 100 = 72. A 150-point paper with rule1_end 60 gives
                // 90.
                if (CacheUtil.isBank(rule1_end)) {
                    rule1_end = "60";
                }
                if (CacheUtil.isBank(totalscore)) {
                    totalscore = "120";
                }
                tv_test_check.setText((int) (Double.parseDouble(totalscore) * (Double.parseDouble(rule1_end) / 100)) + "分");
            }

            @Override
            public void startExamTest() {
                String qids = "";
                String papername = "";
                String paperid = "";
                //根据试卷类型去SQLite查询出对应的分类，然后生成qids
                ArrayList<CateGoryList> categoryList = LouSQLite.query("category", "select * from category where category_id = '" + finalTestType + "'", null);
                // This expects at least one category row for finalTestType; an empty result
                // throws here. Press exams always use the first child of that category.
                ArrayList<Child> children = GsonUtil.jsonToList(categoryList.get(0).getContent(), Child.class);
                if (isYaTi) {
                    qids = CacheUtil.getExamTestId(children.get(0).getId());
                    papername = "考前押题";
                    paperid = children.get(0).getId();
                } else {
                    // For a normal test the caller's category supplies the ids, name and paper id.
                    // A null category leaves qids blank, which shows the no-questions toast
                    // instead of starting a test.
                    if (category != null) {
                        qids = CacheUtil.getExamTestId(category.getId());
                        papername = category.getName();
                        paperid = category.getId();
                    }
                }
                if (CacheUtil.isBank(qids)) {
                    Toast.makeText(context, "当前科目没有题目", Toast.LENGTH_SHORT).show();
                } else {
                    // Passes the test screen the comma-joined ids, the paper object, the test type
                    // as a string and the press-exam flag. Putting Papers in an Intent requires it
                    // to be Serializable or Parcelable.
                    Intent intent = new Intent(context, SimulationTestActivity.class);
                    intent.putExtra("qids", qids);
                    intent.putExtra("paper", finalPaper);
                    intent.putExtra("test_type", finalTestType + "");
                    intent.putExtra("isYaTi", isYaTi);
                    intent.putExtra("paper_id", paperid);
                    intent.putExtra("paper_name", papername);
                    context.startActivity(intent);
                }
            }
        };
        dialogForAttest.show();
    }

    /**
     * Returns the id of the child paper under this category that has the fewest rows in record, so
     * repeated tests rotate through papers. On a tie the last tied child wins, because the second
     * loop keeps overwriting min_index. For example, counts [2, 0, 1, 0] give a minimum of 0 and
     * index 3. No category row, or a category with no children, makes get(0) throw.
     */
    public static String getPaperIdUseTypeId(int type) {
        String paperid = null;
        ArrayList<CateGoryList> categoryList = LouSQLite.query("category", "select * from category where category_id = '" + type + "'", null);
        ArrayList<Child> children = GsonUtil.jsonToList(categoryList.get(0).getContent(), Child.class);
        int[] paperCount = new int[children.size()];
        int min_count=0;
        int min_index=0;
        for (int i = 0; i < children.size(); i++) {
            // One query per child; each paper id is escaped with sqlEscapeString before
            // concatenation.
            ArrayList<ExamRecord> recordList = LouSQLite.query("record", "select * from record where paper_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(children.get(i).getId())), null);
            paperCount[i] = recordList.size();
        }

        //找到最小的模拟考试记录
        for (int i = 0; i < paperCount.length; i++) {
            if(i==0){
                min_count=paperCount[i];
            }else {
                // Using >= rather than > gives the same min_count; only the index loop below
                // settles ties.
                if(min_count>=paperCount[i]){
                    min_count=paperCount[i];
                }
            }
        }
        //找到最小的模拟考试记录对应的下标index
        for (int i = 0; i < paperCount.length; i++) {
         if(min_count==paperCount[i]){
             min_index=i;
         }
        }
        paperid=children.get(min_index).getId();
        return paperid;
    }

    /**
     * Builds a paper in two passes. First, for each rule row whose ppid equals type, it draws that
     * rule's share of questions at random from the rule's category. Then it splits the drawn
     * questions by type and trims or tops up each group to the paper's radio, checkbox and judge
     * counts. Those three fields must parse as integers.
     */
    public static String getExamTestId(Papers paper, int type) {
        ArrayList<PapersCategory> papersCategorys = LouSQLite.query("rule", "select * from rule where ppid = " + type, null);
        ArrayList<ExamQuestion> examQuestionArrayList = new ArrayList<>();
        if (papersCategorys != null) {
            for (PapersCategory papersCategory : papersCategorys) {
                Double accounted = Double.parseDouble(papersCategory.getAccounted());
                int examNum = 0;
                // A share strictly between 0 and 1 still yields one question. Larger shares use
                // Math.rint, which rounds halves to even: 0.4 gives 1, 2.5 gives 2 and 3.5 gives
                // 4.
                if (accounted > 0 && accounted < 1) {
                    examNum = 1;
                } else {
                    examNum = (int) Math.rint(accounted);

                }
                // Wrapping the id in commas makes the LIKE match a whole element of the
                // comma-delimited category string. ORDER BY RANDOM() with LIMIT samples in SQL.
                ArrayList<ExamQuestion> examQuestions = LouSQLite.query("exam", "select * from " + "exam" + " where category like " + DatabaseUtils.sqlEscapeString("%," + papersCategory.getId() + ",%") + " ORDER BY RANDOM() limit " + examNum, null);
                examQuestionArrayList.addAll(examQuestions);
            }
        }
        ArrayList<ExamQuestion> key0 = new ArrayList<>();
        ArrayList<ExamQuestion> key1 = new ArrayList<>();
        ArrayList<ExamQuestion> key2 = new ArrayList<>();
        for (ExamQuestion examQuestion : examQuestionArrayList) {
            // Questions with type "3" or any other code are dropped here, so subjective questions
            // never reach the generated paper.
            switch (examQuestion.getType()) {
                case "0":
                    key0.add(examQuestion);
                    break;
                case "1":
                    key1.add(examQuestion);
                    break;
                case "2":
                    key2.add(examQuestion);
                    break;
            }
        }
        // With enough single-choice questions drawn, the first radio of them are kept in draw
        // order; 7 drawn against radio 5 keeps the first 5. Otherwise the shortfall is filled at
        // random from every type-0 question whose category list contains type itself, excluding
        // those already chosen.
        if (key0.size() >= Integer.parseInt(paper.getRadio())) {
            ArrayList<ExamQuestion> selectRadio = new ArrayList<>();
            selectRadio.addAll(key0);
            key0.clear();
            for (int i = 0; i < Integer.parseInt(paper.getRadio()); i++) {
                key0.add(selectRadio.get(i));
            }
        } else {
            int lessExam = Integer.parseInt(paper.getRadio()) - key0.size();
            // If this pool, after exclusions, holds no more than the shortfall, createRandomList
            // returns all of it, so the group can end up below the paper's count.
            ArrayList<ExamQuestion> examQuestions = LouSQLite.query("exam", "select * from " + "exam" + " where category like '%," + type + ",%'" + " and type = 0 ", null);
            key0.addAll(createRandomList(getRemoveAll(examQuestions, key0), lessExam));
        }
        // The same keep-or-top-up step for multiple-choice questions (type 1) against
        // paper.getCheckbox.
        if (key1.size() >= Integer.parseInt(paper.getCheckbox())) {
            ArrayList<ExamQuestion> selectCheckbox = new ArrayList<>();
            selectCheckbox.addAll(key1);
            key1.clear();
            for (int i = 0; i < Integer.parseInt(paper.getCheckbox()); i++) {
                key1.add(selectCheckbox.get(i));
            }
        } else {
            int lessExam = Integer.parseInt(paper.getCheckbox()) - key1.size();
            ArrayList<ExamQuestion> examQuestions = LouSQLite.query("exam", "select * from " + "exam" + " where category like '%," + type + ",%'" + " and type = 1 ", null);
            key1.addAll(createRandomList(getRemoveAll(examQuestions, key1), lessExam));
        }
        // The same step for judgement questions (type 2) against paper.getJudge.
        if (key2.size() >= Integer.parseInt(paper.getJudge())) {
            ArrayList<ExamQuestion> selectJudges = new ArrayList<>();
            selectJudges.addAll(key2);
            key2.clear();
            for (int i = 0; i < Integer.parseInt(paper.getJudge()); i++) {
                key2.add(selectJudges.get(i));
            }
        } else {
            int lessExam = Integer.parseInt(paper.getJudge()) - key2.size();
            ArrayList<ExamQuestion> examQuestions = LouSQLite.query("exam", "select * from " + "exam" + " where category like '%," + type + ",%'" + " and type = 2 ", null);
            key2.addAll(createRandomList(getRemoveAll(examQuestions, key2), lessExam));
        }
        // The final order is single-choice, then multiple-choice, then judgement, joined by
        // commas; ids 5, 9 and 12 give "5,9,12".
        examQuestionArrayList.clear();
        examQuestionArrayList.addAll(key0);
        examQuestionArrayList.addAll(key1);
        examQuestionArrayList.addAll(key2);
        String qids = "";
        for (ExamQuestion examQuestion : examQuestionArrayList) {
            if (!isBank(qids)) {
                qids += ",";
            }
            qids += examQuestion.getId();
        }
        return qids;
    }

    /**
     * Returns the ids of every question whose category string contains papersid anywhere, joined
     * with commas, in the order SQLite returns them. No match gives "", which pumpingTest turns
     * into its no-questions toast.
     */
    public static String getExamTestId(String papersid) {
        ArrayList<ExamQuestion> examQuestionArrayList = LouSQLite.query("exam", "select * from exam where category like " + DatabaseUtils.sqlEscapeString("%" + papersid + "%"), null);
        String qids = "";
        for (ExamQuestion examQuestion : examQuestionArrayList) {
            if (!isBank(qids)) {
                qids += ",";
            }
            qids += examQuestion.getId();
        }
        return qids;
    }

    /**
     * Keeps the questions from the first list whose id, compared with equals, is absent from the
     * second list. Duplicates within the first list stay, and neither input is changed.
     */
    public static ArrayList<ExamQuestion> getRemoveAll(ArrayList<ExamQuestion> examQuestions, ArrayList<ExamQuestion> checkbox) {
        ArrayList<ExamQuestion> examList = new ArrayList<>();
        for (int i = 0; i < examQuestions.size(); i++) {
            boolean isEquals = false;
            for (int j = 0; j < checkbox.size(); j++) {
                if (examQuestions.get(i).getId().equals(checkbox.get(j).getId())) {
                    isEquals = true;
                }
            }
            if (!isEquals) {
                examList.add(examQuestions.get(i));
            }
        }
        return examList;
    }

    /**
     * Picks n distinct positions by rejection: an index already in the map is redrawn until n
     * different ones are collected. When the list has n or fewer items, the same list object is
     * returned unshuffled rather than a copy. A non-empty list with n of 0 or less gives an empty
     * list.
     */
    public static ArrayList<ExamQuestion> createRandomList(ArrayList<ExamQuestion> list, int n) {
        Map<Integer, String> map = new HashMap<>();
        ArrayList<ExamQuestion> listNew = new ArrayList<ExamQuestion>();
        if (list.size() > n) {
            while (map.size() < n) {
                int random = (int) (Math.random() * list.size());
                if (!map.containsKey(random)) {
                    map.put(random, "");
                    listNew.add(list.get(random));
                }
            }
            return listNew;
        } else {
            return list;
        }
    }

    /**
     * Compares two answers ignoring order and commas. Both are reduced by stringToAscii, so "A,C"
     * and "C,A" both become "AC" and match.
     */
    public static boolean isEquals(String str1, String str2) {
        return stringToAscii(str1).equals(stringToAscii(str2));
    }

    /**
     * Drops commas by splitting and rejoining, then sorts the remaining chars by code value;
     * "D,B,A" becomes "ABD". Repeats are kept, so "A,A" does not equal "A".
     */
    public static String stringToAscii(String value) {
        String[] split = value.split(",");
        String answer = "";
        for (String text : split) {
            answer += text;
        }
        char[] chars = answer.toCharArray();
        Arrays.sort(chars);
        String result = "";
        for (char currchar : chars) {
            result += currchar;
        }
        return result;
    }

    /**
     * Null or empty input returns 0 instead of dividing by zero. For example, [2, 3, 7] sums to 12
     * and gives 4.0.
     */
    public static float getListAverage(ArrayList<Float> integers) {
        float total = 0;
        if (integers != null && integers.size() > 0) {
            for (float i : integers) {
                total += i;
            }
            float average = total / (float) integers.size();
            return average;
        }
        return 0;
    }

    /**
     * Relative paths get the fixed server base prepended, and anything starting with "http" (https
     * too) passes through. Nothing is inserted between host and path, so relative paths need their
     * leading slash.
     */
    public static String getHasHeadUrl(String url) {
        if (!url.startsWith("http")) {
            return "http://app.quizhost.example:1119" + url;
        } else {
            return url;
        }
    }

    /**
     * Truncates rather than rounds, and a total of 0 or less gives 0. For example, 2,500 of 3,000
     * bytes is 83.33, reported as 83.
     */
    private static int getPercent(long completed, long total) {
        int percent = 0;
        double fen = 0;
        if (total > 0) {
            fen = ((double) completed / (double) total) * 100;
            percent = (int) fen;
        }
        return percent;
    }

    public static void downloadAllPhotoInFile() {
        HashMap<String, String> params = new HashMap<>();
        String address = "http://app.quizhost.example:1119/api/allthedata/getQuestionImgUrl";
        //拉取全部的图片数据
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(Object response) {
                String result = response.toString();
                if (GsonUtil.isSuccess(result)) {
                    AllPhotoRes allPhotoRes = GsonUtil.GsonToBean(result, AllPhotoRes.class);
                    if (allPhotoRes != null) {
                        ArrayList<AllPhoto> data = allPhotoRes.getData();
                        for (AllPhoto allPhoto : data) {
                            final DownloadManager instance = DownloadManager.getInstance();
                            // Each image path from the response becomes one queued task.
                            // getHasHeadUrl makes the download URL absolute, while the download id
                            // is the hash code of the raw path, so the same path always maps to
                            // the same id.
                            final DownloadTask itemTask = new DownloadTask(new TaskEntity.Builder().url(getHasHeadUrl(allPhoto.getUrl())).downloadId("" + allPhoto.getUrl().hashCode()).build());
                            instance.addTask(itemTask);
                            itemTask.setListener(new DownloadTaskListener() {
                                @Override
                                public void onQueue(DownloadTask downloadTask) {
                                }

                                @Override
                                public void onConnecting(DownloadTask downloadTask) {
                                }

                                @Override
                                public void onStart(DownloadTask downloadTask) {
                                }

                                @Override
                                public void onPause(DownloadTask downloadTask) {
                                }

                                @Override
                                public void onCancel(DownloadTask downloadTask) {
                                }

                                @Override
                                public void onFinish(DownloadTask downloadTask) {
                                }

                                @Override
                                public void onError(DownloadTask downloadTask, int error) {
                                }
                            });
                        }
                    }
                }
            }
        }, params);

    }

    /**
     * 先在后台批量下载全部图片，再下载题库数据文件，解析后存入SQLite
     */
    public static void downloadAllDataWithFile(final DialogDownloadData dialogDownloadData, final ProgressBar progressBar, final TextView tv_progress, final Handler handler) {
        // Image downloads are only queued here and proceed on their own; the bank download below
        // does not wait for them.
        downloadAllPhotoInFile();
        String address = "http://app.quizhost.example:1119/versionData.json";
        //目前写死
        final DownloadManager instance = DownloadManager.getInstance();
        // The timestamp id is captured by the listener and checked in onFinish to recognise this
        // task. The file name is a separate timestamp, read back from the entity later.
        final String taskId = "" + System.currentTimeMillis();
        final DownloadTask itemTask = new DownloadTask(new TaskEntity.Builder().url(address).downloadId(taskId).fileName(System.currentTimeMillis() + "").build());
        instance.addTask(itemTask);
        final TaskEntity taskEntity = itemTask.getTaskEntity();
        itemTask.setListener(new DownloadTaskListener() {
            @Override
            public void onQueue(DownloadTask downloadTask) {
            }

            @Override
            public void onConnecting(DownloadTask downloadTask) {
            }

            @Override
            public void onStart(DownloadTask downloadTask) {
                // Progress is computed from the entity captured at creation, through getPercent,
                // which gives 0 while the total size is unknown.
                progressBar.setProgress(getPercent(taskEntity.getCompletedSize(), taskEntity.getTotalSize()));
                tv_progress.setText(getPercent(taskEntity.getCompletedSize(), taskEntity.getTotalSize()) + "%");
            }

            @Override
            public void onPause(DownloadTask downloadTask) {
            }

            @Override
            public void onCancel(DownloadTask downloadTask) {
            }

            @Override
            public void onFinish(DownloadTask downloadTask) {
                TaskEntity taskEntity = downloadTask.getTaskEntity();
                // Only the task this call created is handled, so downloads with other ids never
                // touch the dialog or the database. On success the file is read whole, parsed,
                // the old bank tables are emptied only now that the new bank has arrived, it is
                // written to SQLite and the file deleted, and the handler gets message 1. The
                // dialog is dismissed whether or not parsing produced data.
                if (taskEntity.getTaskId() == taskId) {
                    Log.e("开始读取", System.currentTimeMillis() + "");
                    // The path and name come from the entity of the task handed to the callback.
                    File file = new File(taskEntity.getFilePath(), taskEntity.getFileName());
                    String result = "";
                    try {
                        FileInputStream fis = new FileInputStream(file);
                        // available() is taken as the file length, so the whole file goes into one
                        // buffer in a single read.
                        int length = fis.available();
                        byte[] buffer = new byte[length];
                        fis.read(buffer);
                        result = new String(buffer, "UTF-8");
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("读取完毕,开始解析", System.currentTimeMillis() + "");
                    SynData synData = GsonUtil.GsonToBean(result, SynData.class);
                    Log.e("解析完毕,开始存库", System.currentTimeMillis() + "");
                    if (synData != null) {
                        LouSQLite.deleteFrom("exam");
                        LouSQLite.deleteFrom("category");
                        LouSQLite.deleteFrom("rule");
                        LouSQLite.deleteFrom("testinfo");
                        saveSqlite(synData);
                        Log.e("存库完毕", System.currentTimeMillis() + "");
                        if (file.isFile() && file.exists()) {
                            file.delete();
                        }
                        if (handler != null) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                    dialogDownloadData.dismiss();
                }
            }

            @Override
            public void onError(DownloadTask downloadTask, int error) {
                // On a download error only the dialog closes. The existing tables stay as they
                // were and the handler gets no message.
                dialogDownloadData.dismiss();
            }
        });
    }

    /**
     * Writes a parsed bank into the local tables through LouSQLite.replace. Each question's images
     * and options objects are stored as JSON strings inside its exam row, and the whole exam list
     * goes in one call.
     */
    public static void saveSqlite(SynData data) {
        //存题库表
        ArrayList<Exam> questions = data.getQuestions();
        ArrayList<ExamQuestion> examQuestions = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            Exam exam = questions.get(i);
            Images images = questions.get(i).getImages();
            Options options = questions.get(i).getOptions();
            String imagesString = GsonUtil.GsonString(images);
            String optionsString = GsonUtil.GsonString(options);
            ExamQuestion examQuestion = new ExamQuestion(exam.getId(), exam.getType(), exam.getFl_type(), exam.getTitle(), optionsString, exam.getAnswer(), exam.getScore(), exam.getKdhy(), exam.getAnalysis(), exam.getDifficulty(), exam.getCategory(), imagesString, exam.getWeigh(), exam.getStatus());
            examQuestions.add(examQuestion);
        }
        LouSQLite.replace("exam", examQuestions);
        //存分类表
        ArrayList<ArrayList<Category>> categoryList = data.getCategory();
        // Each inner category list becomes one row, keyed by a pid and holding the list as JSON.
        // category_id ends up as the pid of the last item, so each inner list is expected to share
        // one pid. An empty inner list leaves the id blank and is skipped.
        for (int i = 0; i < categoryList.size(); i++) {
            String category_id = "";
            ArrayList<Category> categories = categoryList.get(i);
            String content = GsonUtil.GsonString(categories);
            for (int j = 0; j < categories.size(); j++) {
                Category category = categories.get(j);
                category_id = category.getPid();
            }
            if (!CacheUtil.isBank(category_id) && !CacheUtil.isBank(content)) {
                CateGoryList cateGoryList = new CateGoryList(category_id, content);
                LouSQLite.replace("category", cateGoryList);
            }

        }
        //存试卷规则表
        ArrayList<PapersCategory> papersCategory = data.getPapersCategory();
        LouSQLite.replace("rule", papersCategory);
        //存试卷信息表
        ArrayList<Papers> papers = data.getPapers();
        LouSQLite.replace("testinfo", papers);
        //存试题类型表
        ArrayList<ClassifyType> classifyTypes = data.getquestionscount();
        // questions_count rows are written one at a time, with the ttchild and ctchild lists
        // serialised to JSON strings.
        for (int i = 0; i < classifyTypes.size(); i++) {
            ClassifyTypeList classifyTypeList = new ClassifyTypeList(classifyTypes.get(i).getId() + "", classifyTypes.get(i).getPid() + "", classifyTypes.get(i).getName(), GsonUtil.GsonString(classifyTypes.get(i).getTtchild()), GsonUtil.GsonString(classifyTypes.get(i).getCtchild()));

            LouSQLite.replace("questions_count", classifyTypeList);
        }

        //题库版本存储到本地
        SPUtil.setExamVersion(data.getVersion());
        // Both versions are stored after every table write, so an exception in an earlier write
        // leaves the stored versions unchanged.
        SPUtil.setPdfVersion(data.getPdfversion());
    }

    /**
     * 上传本地做题记录
     */
    public static void uploadRecordData(boolean isDelTab){
        //    1.上传testexam、record、all_record
        upLoadData(isDelTab);
        //    2.上传collecterrors表
        uploadCollectErrors(isDelTab);
        //    3.上传考试统计信息
        uploadStatistics();
    }

    /**
     * 上传做题记录，isDelTab为true时上传成功后清空本地用户做过的题相关表格
     */
    private static void upLoadData(final boolean isDelTab) {
        // Builds one TestExamUpload per record row with its graded answers. It then sends them,
        // together with every all_record row, in a single post.
        ArrayList<ExamRecord> recordList = LouSQLite.query("record", "select * from " + "record", null);
        ArrayList<TestExamUpload> testExamUploads = new ArrayList<TestExamUpload>();
        if (recordList != null && recordList.size() > 0) {
            for (ExamRecord examRecord : recordList) {
                ArrayList<TestExamForIos> testExamForIoses = new ArrayList<TestExamForIos>();
                // Non-write records look up their answers in testexam using the record's category
                // as test_id. is_true "true" becomes "2", "false" becomes "3", and any other value
                // an empty string.
                if (!examRecord.getRecord_type().equals(CacheUtil.EXAM_WRITE)) {
                    ArrayList<TestExam> testExamList = LouSQLite.query("testexam", "select * from testexam where test_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(examRecord.getCategory())), null);
                    for (TestExam testExam : testExamList) {
                        ArrayList<ExamQuestion> examQuestions = LouSQLite.query("exam", "select * from " + "exam" + " where id = " + DatabaseUtils.sqlEscapeString(String.valueOf(testExam.getId())), null);
                        if (examQuestions != null && examQuestions.size() > 0) {
                            ExamQuestion examQuestion = examQuestions.get(0);
                            String curr_is_true = "";
                            if (testExam.getIs_true().equals("true")) {
                                curr_is_true = "2";
                            } else if (testExam.getIs_true().equals("false")) {
                                curr_is_true = "3";
                            }
                            TestExamForIos testExamForIos = new TestExamForIos(testExam.getId(), curr_is_true, testExam.getCurr_answer(), testExam.getScore(), testExam.getTest_id(), examRecord.getPaperid(), examQuestion.getAnswer(),examQuestion.getCategory(),examRecord.getRecord_type(),examQuestion.getType());
                            testExamForIoses.add(testExamForIos);
                        }
                    }
                } else if (examRecord.getRecord_type().equals(CacheUtil.EXAM_WRITE)) {
                    // Write records keep answers inline as parallel comma lists, with ^ standing
                    // in for the commas inside a multiple-choice answer. For example, qids "7,8"
                    // with answers "A^C," pairs question 7 with "A,C" and question 8 with "", and
                    // each is graded against the stored answer.
                    ArrayList<String> qids = new ArrayList<>(Arrays.asList(examRecord.getQids().split(",")));
                    ArrayList<String> answers = new ArrayList<>(Arrays.asList(examRecord.getAnswers().split(",", -1)));
                    for (int i = 0; i < qids.size(); i++) {
                        ArrayList<ExamQuestion> examQuestions = LouSQLite.query("exam", "select * from " + "exam" + " where id = " + DatabaseUtils.sqlEscapeString(String.valueOf(qids.get(i))), null);
                        // Only an id with exactly one matching question is graded. A skipped id
                        // still uses up its answer index, which keeps the two lists aligned.
                        if (examQuestions != null && examQuestions.size() == 1) {
                            ExamQuestion examQuestion = examQuestions.get(0);
                            String curr_is_true;
                            // The write-record answer list must hold an entry for each qid, or
                            // get(i) throws. split with limit -1 keeps blank answers at the end.
                            if (isEquals(answers.get(i).replaceAll("\\^", ","), examQuestion.getAnswer())) {
                                curr_is_true = "2";
                            } else {
                                curr_is_true = "3";
                            }
                            TestExamForIos testExamForIos = new TestExamForIos(qids.get(i), curr_is_true, answers.get(i).replaceAll("\\^", ","), "", "", examRecord.getPaperid(), examQuestion.getAnswer(),examQuestion.getCategory(),examRecord.getRecord_type(),examQuestion.getType());
                            testExamForIoses.add(testExamForIos);
                        }
                    }
                }
                // chapterId is the last comma-separated part of category. split drops trailing
                // empty parts, so "1,2,3," gives "3".
                ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(examRecord.getCategory().split(",")));
                String chapterId = arrayList.get(arrayList.size() - 1);
                TestExamUpload testExamUpload = new TestExamUpload(examRecord.getQids(), examRecord.getAnswers(), examRecord.getCategory(), examRecord.getRecord_type(), examRecord.getCreate_time(), examRecord.getEnd_time(), examRecord.getTotal_score(), examRecord.getUse_time(), examRecord.getTest_name(), examRecord.getRule_name(), examRecord.getCurr_index(), testExamForIoses, chapterId, examRecord.getPaperid(), examRecord.getCategory_id());
                testExamUploads.add(testExamUpload);
            }
        }
        ArrayList<AllExamRecord> allExamRecords = LouSQLite.query("all_record", "select * from " + "all_record", null);
        String gsonString = GsonUtil.GsonString(new AllDataUpdate(testExamUploads, allExamRecords));
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", SPUtil.getUserInfo().getId());
        params.put("data", gsonString);
        // type is the fixed value "2", the same value uploadCollectErrors sends as devicetype.
        params.put("type", "2");
        String address = "http://app.quizhost.example:1119/api/allthedata/saveTest";
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(Object response) {
                String result = response.toString();
                if (GsonUtil.isSuccess(result)) {
                    // The three answer tables are cleared together and only after a success reply
                    // with isDelTab set. Otherwise they stay for the next upload.
                    if (isDelTab) {
                        LouSQLite.deleteFrom("testexam");
                        LouSQLite.deleteFrom("record");
                        LouSQLite.deleteFrom("all_record");
                    }
                }
            }
        }, params);
    }

    /**
     * 上传收集错题表，isDelTab为true时上传成功后清空该表
     */
    private static void uploadCollectErrors(final boolean isDelTab) {
        // Posts all collecterrors rows as one JSON array. A null query result sends nothing, while
        // an empty list is still posted.
        ArrayList<CollectAndErrors> collectAndErrorses = LouSQLite.query("collecterrors", "select * from " + "collecterrors", null);
        if (collectAndErrorses != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", SPUtil.getUserInfo().getId());
            params.put("data", GsonUtil.GsonString(collectAndErrorses));
            params.put("devicetype", "2");
            String address = "http://app.quizhost.example:1119/api/questionsuser/saveQuestionsUser";
            OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
                @Override
                public void onError(Request request, Exception e) {
                }

                @Override
                public void onResponse(Object response) {
                    String result = response.toString();
                    if (GsonUtil.isSuccess(result)) {
                        if (isDelTab) {
                            LouSQLite.deleteFrom("collecterrors");
                        }
                    }
                }
            }, params);
        }
    }

    /**
     * 上传考试统计数据
     */
    private static void uploadStatistics() {
        ArrayList<ExamQuestion> examQuestions = LouSQLite.query("exam", "select * from " + "exam",
                null);
        ArrayList<AllExamRecord> allExamRecords = LouSQLite.query("all_record", "select * from " + "all_record",
                null);
        int no_complete = 0;
        if (examQuestions != null && allExamRecords != null && examQuestions.size() > 0 && allExamRecords.size() > 0) {
            // no_complete is the question count minus the number of answer records. The question
            // count less no_complete is sent as done_questions.
            no_complete = examQuestions.size() - allExamRecords.size();
        }
        // With no answer records, every question counts as not done.
        if (examQuestions != null && examQuestions.size() > 0 && (allExamRecords == null || allExamRecords.size() == 0)) {
            no_complete = examQuestions.size();
        }
        int true_num = 0;
        int err_num = 0;
        int true_rate = 0;
        // true_rate is the truncated percentage of all_record rows marked "true"; 7 true out of 9
        // is 77.77, sent as 77. Any is_true other than "true" counts as an error.
        if (allExamRecords != null && allExamRecords.size() > 0) {
            for (AllExamRecord allExamRecord : allExamRecords) {
                if (allExamRecord.getIs_true().equals("true")) {
                    true_num++;
                } else {
                    err_num++;
                }
            }
            true_rate = (int) (((float) true_num / allExamRecords.size()) * 100);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", SPUtil.getUserInfo().getId());
        params.put("sum_questions", examQuestions.size() + "");
        params.put("done_questions", (examQuestions.size() - no_complete) + "");
        params.put("accuracy", true_rate + "");
        params.put("error_questions", err_num + "");
        String address = "http://app.quizhost.example:1119/api/statistics/questionsuser/saveQuestionsUser";
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(Object response) {
                // The reply is checked but no follow-up depends on it; unlike the other uploads,
                // no table is cleared here.
                String result = response.toString();
                if (GsonUtil.isSuccess(result)) {
                }
            }
        }, params);
    }

    /**
     * 生成指定位数的字母和数字混合的随机字符串
     */
    public static String getStringRandom(int length) {
        // Each position is a letter or a digit with even odds. A letter is then upper or lower
        // case with even odds, adding 0 to 25 to 'A' (65) or 'a' (97). Digits are 0 to 9.
        String val = "";
        Random random = new Random();
        //参数为生成字符串的位数
        for (int i = 0; i < length; i++) {

            //输出字母还是数字
            String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
            //字符串
            if ("char".equalsIgnoreCase(charOrNum)) {
                //取得大写字母还是小写字母
                int choice = random.nextInt(2) % 2 == 0 ? 65 : 97;
                val += (char) (choice + random.nextInt(26));
            } else if ("num".equalsIgnoreCase(charOrNum)) {
                //数字
                val += String.valueOf(random.nextInt(10));
            }
        }
        return val;
    }

    /**
     * 根据category字段获取对应的科目
     *
     * @param category id1,id2,3,4,5,6,7,
     */
    public static String getSubjectId(String category) {
        // Returns the third comma-separated element, or "" when there are fewer than three. For
        // example, "1,5,12,30," gives "12".
        String subjectId = "";
        if (category != null && category != "") {
            String[] categorys = category.split(",");
            if (categorys.length > 2) {
                subjectId = categorys[2];
            }
        }
        return subjectId;
    }

    public static String convertUnicodeToChinise(String unicodeStr) {
        if (unicodeStr == null) {
            return null;
        }
        StringBuffer retBuf = new StringBuffer();
        int maxLoop = unicodeStr.length();
        for (int i = 0; i < maxLoop; i++) {
            if (unicodeStr.charAt(i) == '\\') {
                if ((i < maxLoop - 5) && ((unicodeStr.charAt(i + 1) == 'u') || (unicodeStr.charAt(i + 1) == 'U')))
                    try  {
                        retBuf.append((char) Integer.parseInt(unicodeStr.substring(i + 2, i + 6), 16));
                        i += 5;
                    }
                catch (NumberFormatException e) {
                    retBuf.append(unicodeStr.charAt(i));
                }
                else
                    retBuf.append(unicodeStr.charAt(i));
            } else {
                retBuf.append(unicodeStr.charAt(i));
            }
        }
        return retBuf.toString();
    }

    /**
     * Cycles through six fixed colours in order using the shared static index, so successive calls
     * return entries 0 to 5, then 0 again.
     */
    public static int getRandomColor() {
        int[] colors = new int[]{Color.rgb(243, 92, 1), Color.rgb(35, 210, 206), Color.rgb(145, 103, 242),
                Color.rgb(24, 180, 237), Color.rgb(255, 187, 56), Color.rgb(139, 203, 0)};
        index++;
        // Taking (index - 1) % 6 after the increment makes the very first call return colors[0].
        return colors[(index - 1) % 6];
    }

    /**
     * 比较版本号：新版本更高返回1，旧版本更高返回-1，相同返回0，格式不合法返回-2
     */
    public static int compareVersions(String oldVersion, String newVersion) {
        int result = 0;
        // After trimming, only digit groups joined by single dots are accepted. "1.2" passes,
        // while "1.2a", "v1" and "" return -2.
        String matchStr = "[0-9]+(\\.[0-9]+)*";
        oldVersion = oldVersion.trim();
        newVersion = newVersion.trim();
        if (!oldVersion.matches(matchStr) || !newVersion.matches(matchStr)) {
            return -2;
        }
        String[] oldVs = oldVersion.split("\\.");
        String[] newVs = newVersion.split("\\.");
        int oldLen = oldVs.length;
        int newLen = newVs.length;
        int len = oldLen > newLen ? oldLen : newLen;
        // Parts are compared numerically, so "1.10" is newer than "1.9"; the first differing part
        // decides.
        for (int i = 0; i < len; i++) {
            if (i < oldLen && i < newLen) {
                int o = Integer.parseInt(oldVs[i]);
                int n = Integer.parseInt(newVs[i]);
                if (o > n) {
                    return -1;
                } else if (o < n) {
                    return 1;
                }
            } else {
                //长度不同时，只有多出的部分不全为0才算版本不同
                if (oldLen > newLen) {
                    // For example, old "1.2.0" against new "1.2" gives 0, while old "1.2.1"
                    // against new "1.2" gives -1.
                    for (int j = i; j < oldLen; j++) {
                        if (Integer.parseInt(oldVs[j]) > 0) {
                            result = -1;
                        }
                    }
                    return result;
                } else if (oldLen < newLen) {
                    // Mirror case: new "2.0.3" against old "2.0" gives 1, while new "2.0.0" gives
                    // 0.
                    for (int j = i; j < newLen; j++) {
                        if (Integer.parseInt(newVs[j]) > 0) {
                            result = 1;
                        }
                    }
                    return result;
                }
            }
        }
        return result;
    }

}
