package com.ss.android.socialbase.appdownloader;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.ss.android.socialbase.downloader.constants.EnqueueType;
import com.ss.android.socialbase.downloader.constants.ExecutorGroup;
import com.ss.android.socialbase.downloader.depend.IDownloadCompleteHandler;
import com.ss.android.socialbase.downloader.depend.IDownloadDepend;
import com.ss.android.socialbase.downloader.depend.IDownloadDiskSpaceHandler;
import com.ss.android.socialbase.downloader.depend.IDownloadFileUriProvider;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.depend.IDownloadMonitorDepend;
import com.ss.android.socialbase.downloader.depend.INotificationClickCallback;
import com.ss.android.socialbase.downloader.downloader.IChunkAdjustCalculator;
import com.ss.android.socialbase.downloader.downloader.IChunkCntCalculator;
import com.ss.android.socialbase.downloader.downloader.IRetryDelayTimeCalculator;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.notification.AbsNotificationItem;
import com.ss.android.socialbase.appdownloader.settings.DownloadSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 下载任务配置类，包含下载参数和回调。
 */
public class DownloadTaskConfig {
    /**
     * Entries 0 to 38 feed the default tag through decodeText with key 7138. This class reads the
     * table nowhere else.
     */
    private static short[] lookupTable = {7043, 7058, 7058, 7054, 7051, 7041, 7043, 7062, 7051, 7053, 7052, 7117, 7060, 7052, 7046, 7116, 7043, 7052, 7046, 7056, 7053, 7051, 7046, 7116, 7058, 7043, 7041, 7049, 7043, 7045, 7047, 7119, 7043, 7056, 7041, 7050, 7051, 7060, 7047};

    private Context context;
    private String packageName;
    private String downloadUrl;
    /**
     * Field initializers run for every instance before the constructor body, so each new config
     * decodes these 39 chars again. setTag replaces the value afterwards.
     */
    private String tag = decodeText(0, 39, 7138);

    private int maxConnections;  // 最大连接数
    private int timeoutMillis;   // 超时时间，单位毫秒
    private String savePath;     // 下载保存路径
    private String fileName;     // 下载文件名

    private String title;        // 显示标题
    private String description;  // 显示描述
    private String iconUrl;      // 图标 URL
    private Activity activity;   // 关联的 Activity
    private String userAgent;    // 自定义 User-Agent

    private String notificationTitle;   // 通知标题
    private boolean notificationVisible; // 是否显示通知
    private boolean showToast;          // 是否显示 Toast 提示

    private JSONObject extraJson;   // 扩展数据 JSON 配置
    private EnqueueType enqueueType; // 入队类型
    private INotificationClickCallback notificationClickCallback;
    private AbsNotificationItem notificationItem;
    private boolean autoInstall;      // 下载完成后是否自动安装
    private String apkPackageName;    // 安装包名
    private String downloadDirectory; // 下载目录路径
    private boolean deleteOnFailure;  // 下载失败时是否删除文件

    private boolean silentDownload;     // 是否静默下载
    private boolean wifiOnly;           // 是否只在 Wi-Fi 下下载
    private boolean meteredAllowed;     // 是否允许计费网络下载
    private boolean allowMobileNetwork; // 是否允许使用移动网络下载
    private boolean resumeEnabled;      // 是否启用断点续传
    private boolean forceDownloadAgain; // 是否强制重新下载
    /**
     * enabled, verifyFile, checkDiskSpace and enableFileLock start as true through initializers.
     * Every other boolean without a constructor assignment starts as false.
     */
    private boolean enabled = true;     // 任务是否启用
    private boolean verifyFile = true;  // 是否校验文件完整性

    private int versionCode;    // 版本号
    private boolean checkDiskSpace = true;  // 是否检查磁盘空间

    private boolean chunkedDownload;    // 是否启用分段下载
    private boolean debugMode;          // 是否开启调试模式
    private List<HttpHeader> httpHeaders; // 自定义 HTTP 请求头列表
    /**
     * threadCount and maxConnections are separate fields with separate defaults, 0 and 5. Neither
     * one is range-checked when it is set.
     */
    private int threadCount;            // 下载线程数

    private int executorGroup;          // 下载任务所属线程池组

    private boolean enableFileLock = true;     // 是否启用文件锁
    private List<String> backupUrls;    // 备用下载链接列表

    private boolean cancelable;         // 任务是否可取消
    private boolean resumeSupported;    // 是否支持断点续传
    private boolean notifyOnComplete;   // 下载完成后是否通知

    private IDownloadListener downloadListener;         // 下载过程监听器
    private IDownloadListener fallbackListener;         // 备用监听器
    private IDownloadMonitorDepend monitorDepend;       // 下载监控依赖接口
    private DownloadSettings downloadSettings;          // 下载配置设置对象
    private long startOffset;           // 下载起始位置
    /**
     * The array is held by reference. getChunkRanges hands out this same object.
     */
    private int[] chunkRanges;          // 自定义分块范围数组
    private long fileSizeLimit;         // 文件大小限制
    private int maxRetryCount;          // 最大重试次数

    /**
     * This list is created eagerly and never reassigned. That is why getCompleteHandlers never
     * returns null and why the list can serve as the lock in addCompleteHandler.
     */
    private List<IDownloadCompleteHandler> completeHandlers = new ArrayList<>(); // 下载完成回调处理列表
    private IChunkCntCalculator chunkCountCalculator;           // 分块数量计算器
    private IRetryDelayTimeCalculator retryDelayCalculator;     // 重试延时计算器
    private IChunkAdjustCalculator chunkAdjustCalculator;       // 分块调整计算器

    private IDownloadDepend downloadDepend;     // 下载依赖接口
    private IDownloadDiskSpaceHandler diskSpaceHandler;      // 磁盘空间处理器
    private IDownloadFileUriProvider fileUriProvider;        // 文件 URI 提供器


    /**
     * 构造函数
     *
     * @param context     上下文，将被转换为 Application Context
     * @param packageName 应用包名，不能为空
     */
    public DownloadTaskConfig(@NonNull Context context, @NonNull String packageName) {
        // These are the constructor defaults: 5 connections, timeout 150, notification shown,
        // resume supported, and ENQUEUE_NONE. Fields set neither here nor by an initializer keep
        // Java defaults of 0, false or null.
        this.maxConnections = 5;
        this.notificationVisible = true;
        this.enqueueType = EnqueueType.ENQUEUE_NONE;
        this.timeoutMillis = 150;
        this.resumeSupported = true;
        // Only the application context is kept, so this field never holds the caller's Activity.
        // The annotation is not checked at runtime, so a null context throws NullPointerException
        // here.
        this.context = context.getApplicationContext();
        // packageName is stored as given. No null or empty check is done despite the annotation.
        this.packageName = packageName;
    }

    /**
     * 获取下载链接地址
     *
     * @return 下载链接地址，如果未设置则返回 {@code null}
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * 下载任务是否可取消
     *
     * @return 如果任务允许取消返回 {@code true}，否则返回 {@code false}
     */
    public boolean isCancelable() {
        return cancelable;
    }

    /**
     * 获取下载监控依赖接口的实现对象
     *
     * @return IDownloadMonitorDepend 实例，如果未设置则返回 {@code null}
     */
    public IDownloadMonitorDepend getMonitorDepend() {
        return monitorDepend;
    }

    /**
     * 获取通知栏中显示的标题文本
     *
     * @return 通知标题字符串，如果未设置则返回 {@code null}
     */
    public String getNotificationTitle() {
        return notificationTitle;
    }

    /**
     * 获取当前的下载监听器
     *
     * @return 当前设置的 IDownloadListener 实例，如果未设置则返回 {@code null}
     */
    public IDownloadListener getDownloadListener() {
        return downloadListener;
    }

    /**
     * 获取下载请求的超时时间
     *
     * @return 超时时间，默认 150
     */
    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    /**
     * 获取下载文件保存的路径
     *
     * @return 保存路径字符串，若未设置为 {@code null}
     */
    public String getSavePath() {
        return savePath;
    }

    /**
     * 获取当前配置关联的应用包名
     *
     * @return 包名字符串
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 获取下载任务关联的通知项
     *
     * @return 通知项对象，可能为 {@code null}
     */
    public AbsNotificationItem getNotificationItem() {
        return notificationItem;
    }

    /**
     * 是否启用文件锁
     *
     * @return 如果启用返回 {@code true}，否则返回 {@code false}；默认 {@code true}
     */
    public boolean isEnableFileLock() {
        return enableFileLock;
    }

    /**
     * 获取备用下载链接列表
     *
     * @return 备用链接字符串列表
     */
    public List<String> getBackupUrls() {
        // This returns the stored list itself, or null when setBackupUrls was never called.
        return backupUrls;
    }

    /**
     * 获取下载设置对象
     *
     * @return DownloadSettings 实例
     */
    public DownloadSettings getDownloadSettings() {
        return downloadSettings;
    }

    /**
     * 获取下载文件的保存目录路径
     *
     * @return 下载目录路径
     */
    public String getDownloadDirectory() {
        return downloadDirectory;
    }

    /**
     * 获取自定义 HTTP 请求头列表
     *
     * @return HTTP 请求头对象列表
     */
    public List<HttpHeader> getHttpHeaders() {
        // This returns the stored list itself, or null when no headers were set.
        return httpHeaders;
    }

    /**
     * 获取关联的 Activity
     *
     * @return Activity 实例，可能为 {@code null}
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * 获取应用上下文（ApplicationContext）
     *
     * @return 应用上下文
     */
    public Context getContext() {
        return context;
    }

    /**
     * 下载完成后是否自动触发安装操作
     *
     * @return 如果需要自动安装返回 {@code true}，否则返回 {@code false}
     */
    public boolean isAutoInstall() {
        return autoInstall;
    }

    /**
     * 通知栏是否显示下载通知
     *
     * @return 如果显示返回 {@code true}，否则返回 {@code false}
     */
    public boolean isNotificationVisible() {
        return notificationVisible;
    }

    /**
     * 获取通知栏点击时触发的回调
     *
     * @return 回调接口对象
     */
    public INotificationClickCallback getNotificationClickCallback() {
        return notificationClickCallback;
    }

    /**
     * 获取版本号
     *
     * @return 版本代码（versionCode）
     */
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * 判断当前任务是否支持断点续传功能
     *
     * @return 支持续传返回 {@code true}，否则返回 {@code false}；默认 {@code true}
     */
    public boolean isResumeSupported() {
        return resumeSupported;
    }

    /**
     * 获取附加的 JSON 数据
     *
     * @return JSON 对象，可能为 {@code null}
     */
    public JSONObject getExtraJson() {
        return extraJson;
    }

    /**
     * 获取分块数量计算器实例
     *
     * @return 计算器接口对象
     */
    public IChunkCntCalculator getChunkCountCalculator() {
        return chunkCountCalculator;
    }

    /**
     * 获取下载失败后重试间隔计算器
     *
     * @return 重试延迟时间计算器
     */
    public IRetryDelayTimeCalculator getRetryDelayCalculator() {
        return retryDelayCalculator;
    }

    /**
     * 获取下载时最大并发连接数
     *
     * @return 最大连接数，默认 5
     */
    public int getMaxConnections() {
        return maxConnections;
    }

    /**
     * 获取下载时的线程数量设置
     *
     * @return 线程数量
     */
    public int getThreadCount() {
        return threadCount;
    }

    /**
     * 获取下载起始偏移量
     *
     * @return 起始偏移量
     */
    public long getStartOffset() {
        return startOffset;
    }

    /**
     * 获取下载文件的大小限制
     *
     * @return 文件大小上限
     */
    public long getFileSizeLimit() {
        return fileSizeLimit;
    }

    /**
     * 获取执行器分组标识
     *
     * @return 执行器分组 ID（@ExecutorGroup）
     */
    public int getExecutorGroup() {
        return executorGroup;
    }

    /**
     * 返回当前下载是否为静默模式
     *
     * @return 如果为静默下载返回 {@code true}，否则返回 {@code false}
     */
    public boolean isSilentDownload() {
        return silentDownload;
    }

    /**
     * 判断是否启用分块下载
     *
     * @return 启用分块返回 {@code true}，否则返回 {@code false}
     */
    public boolean isChunkedDownload() {
        return chunkedDownload;
    }

    /**
     * 判断是否仅限 Wi-Fi 网络环境下执行下载任务
     *
     * @return 如果仅限 Wi-Fi 返回 {@code true}，否则返回 {@code false}
     */
    public boolean isWifiOnly() {
        return wifiOnly;
    }

    /**
     * 判断是否强制重新下载
     *
     * @return 如果强制下载返回 {@code true}，否则返回 {@code false}
     */
    public boolean isForceDownloadAgain() {
        return forceDownloadAgain;
    }

    /**
     * 是否显示 Toast 提示
     *
     * @return 如果显示返回 {@code true}，否则返回 {@code false}
     */
    public boolean isShowToast() {
        return showToast;
    }

    /**
     * 获取图标 URL
     *
     * @return 图标地址字符串
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * 获取下载失败时允许的最大重试次数
     *
     * @return 最大重试次数
     */
    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    /**
     * 获取下载文件的名称
     *
     * @return 下载文件名称字符串
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * 是否在下载完成后显示通知提醒用户
     *
     * @return 如果开启通知返回 {@code true}，否则返回 {@code false}
     */
    public boolean isNotifyOnComplete() {
        return notifyOnComplete;
    }

    /**
     * 获取当前下载任务的标签标识
     *
     * @return 标签字符串
     */
    public String getTag() {
        // This returns the decoded default until setTag is called. After setTag(null) it returns
        // null.
        return tag;
    }

    /**
     * 获取下载任务标题
     *
     * @return 标题字符串，可能为 {@code null}
     */
    public String getTitle() {
        return title;
    }

    /**
     * 获取下载任务的依赖实现
     *
     * @return IDownloadDepend 实例
     */
    public IDownloadDepend getDownloadDepend() {
        return downloadDepend;
    }

    /**
     * 获取备用监听器
     *
     * @return IDownloadListener 实例，可能为 {@code null}
     */
    public IDownloadListener getFallbackListener() {
        return fallbackListener;
    }

    /**
     * 判断当前下载任务是否启用断点续传功能
     *
     * @return 启用断点续传返回 {@code true}，否则返回 {@code false}
     */
    public boolean isResumeEnabled() {
        return resumeEnabled;
    }

    /**
     * 获取分块下载的范围配置
     *
     * @return 分块范围数组
     */
    public int[] getChunkRanges() {
        // This returns the internal array. Writes by the caller change this config directly.
        return chunkRanges;
    }

    /**
     * 获取文件 URI 提供器
     *
     * @return IDownloadFileUriProvider 实例，可能为 {@code null}
     */
    public IDownloadFileUriProvider getFileUriProvider() {
        return fileUriProvider;
    }

    /**
     * 获取 APK 文件的包名
     *
     * @return APK 包名
     */
    public String getApkPackageName() {
        return apkPackageName;
    }

    /**
     * 获取所有注册的下载完成回调处理器列表
     *
     * @return 包含所有完成处理器的列表
     */
    public List<IDownloadCompleteHandler> getCompleteHandlers() {
        // This returns the live list that addCompleteHandler locks on. A caller iterating it while
        // another thread may add handlers should synchronize on the same list to avoid
        // ConcurrentModificationException.
        return completeHandlers;
    }

    /**
     * 获取下载任务的描述信息
     *
     * @return 下载描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * 是否启用调试模式
     *
     * @return 启用调试返回 {@code true}，否则返回 {@code false}
     */
    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * 是否允许在使用移动网络时进行下载
     *
     * @return 如果允许移动网络下载返回 {@code true}，否则返回 {@code false}
     */
    public boolean isAllowMobileNetwork() {
        return allowMobileNetwork;
    }

    /**
     * 是否对文件进行完整性校验
     *
     * @return 启用校验返回 {@code true}，否则返回 {@code false}；默认 {@code true}
     */
    public boolean isVerifyFile() {
        return verifyFile;
    }

    /**
     * 获取当前任务的入队类型
     *
     * @return 当前入队类型，默认 {@link EnqueueType#ENQUEUE_NONE}
     */
    public EnqueueType getEnqueueType() {
        // The default is ENQUEUE_NONE, but this returns null if setEnqueueType(null) was called.
        return enqueueType;
    }

    /**
     * 获取磁盘空间处理器
     *
     * @return 当前的磁盘空间处理器实例，可能为 {@code null}
     */
    public IDownloadDiskSpaceHandler getDiskSpaceHandler() {
        return diskSpaceHandler;
    }

    /**
     * 获取分块调整计算器
     *
     * @return 当前分块调整计算器实例
     */
    public IChunkAdjustCalculator getChunkAdjustCalculator() {
        return chunkAdjustCalculator;
    }

    /**
     * 是否允许使用按流量计费的网络进行下载
     *
     * @return 如果允许使用计费网络返回 {@code true}，否则返回 {@code false}
     */
    public boolean isMeteredAllowed() {
        return meteredAllowed;
    }

    /**
     * 获取自定义的 User-Agent 请求头字符串
     *
     * @return User-Agent 值
     */
    public String getUserAgent() {
        return userAgent;
    }

    /**
     * 是否检查磁盘空间
     *
     * @return 启用空间检查返回 {@code true}，否则返回 {@code false}；默认 {@code true}
     */
    public boolean isCheckDiskSpace() {
        return checkDiskSpace;
    }

    /**
     * 当任务失败时，是否删除已下载的文件
     *
     * @return 如果启用失败删除返回 {@code true}，否则返回 {@code false}
     */
    public boolean isDeleteOnFailure() {
        return deleteOnFailure;
    }

    /**
     * 任务是否启用
     *
     * @return 如果任务已启用返回 {@code true}，否则返回 {@code false}；默认 {@code true}
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 设置是否只在 Wi-Fi 网络环境下进行下载
     *
     * @param wifiOnly 是否仅在 Wi-Fi 下下载
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        return this;
    }

    /**
     * 设置 APK 安装包的包名
     *
     * @param apkPackageName APK 文件的包名
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setApkPackageName(String apkPackageName) {
        this.apkPackageName = apkPackageName;
        return this;
    }

    /**
     * 设置版本号
     *
     * @param versionCode 版本号
     */
    public void setVersionCode(int versionCode) {
        // Unlike the other setters, this one returns void and cannot be chained.
        this.versionCode = versionCode;
    }

    /**
     * 设置当下载失败时是否删除已下载的文件
     *
     * @param deleteOnFailure 是否在下载失败时删除已下载内容
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setDeleteOnFailure(boolean deleteOnFailure) {
        this.deleteOnFailure = deleteOnFailure;
        return this;
    }

    /**
     * 设置下载的目标 URL
     *
     * @param downloadUrl 要下载的远程资源地址
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    /**
     * 设置下载文件的保存目录路径
     *
     * @param downloadDirectory 下载文件的保存目录路径
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setDownloadDirectory(String downloadDirectory) {
        this.downloadDirectory = downloadDirectory;
        return this;
    }

    /**
     * 设置下载完成后是否自动触发安装流程
     *
     * @param autoInstall 是否在下载完成后启动安装
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
        return this;
    }

    /**
     * 设置当前下载任务的标签标识
     *
     * @param tag 下载任务标签
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * 设置下载任务的描述信息
     *
     * @param description 任务描述内容
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * 设置是否显示 Toast 提示
     *
     * @param showToast 是否显示 Toast
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setShowToast(boolean showToast) {
        this.showToast = showToast;
        return this;
    }

    /**
     * 设置是否允许在使用按流量计费的网络时进行下载
     *
     * @param meteredAllowed 是否允许在计费网络环境下进行下载
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setMeteredAllowed(boolean meteredAllowed) {
        this.meteredAllowed = meteredAllowed;
        return this;
    }

    /**
     * 设置下载任务的显示标题
     *
     * @param title 标题内容
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 设置是否支持断点续传功能
     *
     * @param resumeSupported 是否支持断点续传
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setResumeSupported(boolean resumeSupported) {
        this.resumeSupported = resumeSupported;
        return this;
    }

    /**
     * 设置是否对文件进行完整性校验
     *
     * @param verifyFile 是否启用文件完整性校验功能
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setVerifyFile(boolean verifyFile) {
        this.verifyFile = verifyFile;
        return this;
    }

    /**
     * 设置 HTTP 请求使用的 User-Agent 请求头
     *
     * @param userAgent 非空字符串
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setUserAgent(@NonNull String userAgent) {
        // @NonNull is not enforced here, so a null is stored as is.
        this.userAgent = userAgent;
        return this;
    }

    /**
     * 设置图标 URL 地址
     *
     * @param iconUrl 图标的地址
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    /**
     * 设置下载文件的保存路径
     *
     * @param savePath 文件保存路径
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    /**
     * 设置下载任务是否在通知栏中显示
     *
     * @param notificationVisible 是否显示下载通知
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setNotificationVisible(boolean notificationVisible) {
        this.notificationVisible = notificationVisible;
        return this;
    }

    /**
     * 设置下载文件的名称
     *
     * @param fileName 文件名
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /**
     * 设置下载任务是否允许被取消
     *
     * @param cancelable 是否允许取消下载任务
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * 设置是否允许使用移动网络进行下载
     *
     * @param allowMobileNetwork 是否允许使用移动数据
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setAllowMobileNetwork(boolean allowMobileNetwork) {
        this.allowMobileNetwork = allowMobileNetwork;
        return this;
    }

    /**
     * 设置是否启用断点续传功能
     *
     * @param resumeEnabled 是否启用断点续传
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setResumeEnabled(boolean resumeEnabled) {
        this.resumeEnabled = resumeEnabled;
        return this;
    }

    /**
     * 设置是否强制重新下载
     *
     * @param forceDownloadAgain 是否强制重新下载
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setForceDownloadAgain(boolean forceDownloadAgain) {
        this.forceDownloadAgain = forceDownloadAgain;
        return this;
    }

    /**
     * 设置显示在通知栏中的下载任务标题
     *
     * @param notificationTitle 通知标题内容
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
        return this;
    }

    /**
     * 设置是否启用分块下载模式
     *
     * @param chunkedDownload 是否启用分块下载
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setChunkedDownload(boolean chunkedDownload) {
        this.chunkedDownload = chunkedDownload;
        return this;
    }

    /**
     * 设置是否启用调试模式
     *
     * @param debugMode 是否启用调试模式
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    /**
     * 设置是否进行静默下载
     *
     * @param silentDownload 是否启用静默下载
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setSilentDownload(boolean silentDownload) {
        this.silentDownload = silentDownload;
        return this;
    }

    /**
     * 设置下载时附加的 HTTP 请求头信息
     *
     * @param httpHeaders 自定义的 HTTP 请求头列表
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setHttpHeaders(List<HttpHeader> httpHeaders) {
        // This stores the caller's list reference. Later changes the caller makes to that list
        // show up in this config, and null is stored as is.
        this.httpHeaders = httpHeaders;
        return this;
    }

    /**
     * 设置用于执行下载任务的线程数量
     *
     * @param threadCount 下载线程数量
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setThreadCount(int threadCount) {
        this.threadCount = threadCount;
        return this;
    }

    /**
     * 设置超时时间
     *
     * @param timeoutMillis 超时时间
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setTimeoutMillis(int timeoutMillis) {
        // No bound is applied, so 0 or negative values replace the default of 150 unchanged.
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    /**
     * 设置执行下载任务的线程池组 ID
     *
     * @param executorGroup 线程池组标识
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setExecutorGroup(@ExecutorGroup int executorGroup) {
        // Only @ExecutorGroup values are intended here. That annotation is a lint check only, and
        // the int is stored unchecked.
        this.executorGroup = executorGroup;
        return this;
    }

    /**
     * 设置最大并发连接数
     *
     * @param maxConnections 最大连接数
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setMaxConnections(int maxConnections) {
        // No bound is applied, so 0 or negative values replace the default of 5 unchanged.
        this.maxConnections = maxConnections;
        return this;
    }

    /**
     * 设置下载失败时的最大重试次数
     *
     * @param maxRetryCount 最大重试次数
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setMaxRetryCount(int maxRetryCount) {
        // This is stored unchecked and has no default other than 0.
        this.maxRetryCount = maxRetryCount;
        return this;
    }

    /**
     * 设置是否启用文件锁
     *
     * @param enableFileLock 是否启用文件锁
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setEnableFileLock(boolean enableFileLock) {
        this.enableFileLock = enableFileLock;
        return this;
    }

    /**
     * 设置备用下载链接列表
     *
     * @param backupUrls 备用 URL 列表
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setBackupUrls(List<String> backupUrls) {
        // This stores the caller's list reference, not a copy, and null is accepted.
        this.backupUrls = backupUrls;
        return this;
    }

    /**
     * 设置下载状态监听器
     *
     * @param downloadListener 下载监听器实例
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setDownloadListener(IDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        return this;
    }

    /**
     * 设置下载的起始偏移位置
     *
     * @param startOffset 起始下载位置
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setStartOffset(long startOffset) {
        // This is stored unchecked, so a negative offset is accepted.
        this.startOffset = startOffset;
        return this;
    }

    /**
     * 设置任务的入队方式
     *
     * @param enqueueType 下载任务入队类型
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setEnqueueType(EnqueueType enqueueType) {
        // null is accepted and replaces the ENQUEUE_NONE default.
        this.enqueueType = enqueueType;
        return this;
    }

    /**
     * 设置文件 URI 提供者
     *
     * @param fileUriProvider 自定义的文件 URI 提供者
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setFileUriProvider(IDownloadFileUriProvider fileUriProvider) {
        this.fileUriProvider = fileUriProvider;
        return this;
    }

    /**
     * 设置磁盘空间处理器
     *
     * @param diskSpaceHandler 自定义空间检查处理器
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setDiskSpaceHandler(IDownloadDiskSpaceHandler diskSpaceHandler) {
        this.diskSpaceHandler = diskSpaceHandler;
        return this;
    }

    /**
     * 设置附加的 JSON 数据
     *
     * @param extraJson 自定义 JSON 数据
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig setExtraJson(JSONObject extraJson) {
        this.extraJson = extraJson;
        return this;
    }

    /**
     * 添加一个下载完成后的回调处理器，{@code null} 或已添加过的处理器会被忽略
     *
     * @param handler 下载完成时的处理逻辑
     * @return 当前 {@link DownloadTaskConfig} 实例，支持链式调用
     */
    public DownloadTaskConfig addCompleteHandler(IDownloadCompleteHandler handler) {
        // The lock makes the contains check and the add one atomic step. Without it, two threads
        // could both pass contains and add the same handler twice.
        synchronized (completeHandlers) {
            // contains uses equals, so a handler equal to one already added is skipped, and null
            // is skipped. Handlers keep the order in which they were first added.
            if (handler != null && !completeHandlers.contains(handler)) {
                completeHandlers.add(handler);
            }
        }
        return this;
    }

    // 将 lookupTable 中 [from, to) 区间的字符与 key 异或，还原出字符串
    private static String decodeText(int from, int to, int key) {
        // The result length is to minus from, and equal bounds give an empty string. from greater
        // than to throws NegativeArraySizeException, and a to past the table throws
        // ArrayIndexOutOfBoundsException.
        char[] chars = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            // The char cast keeps the low 16 bits of the XOR result, so higher key bits have no
            // effect.
            chars[i] = (char) (lookupTable[from + i] ^ key);
        }
        return new String(chars);
    }
}
