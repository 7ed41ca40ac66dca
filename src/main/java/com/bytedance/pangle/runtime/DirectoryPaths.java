package com.bytedance.pangle.runtime;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.bytedance.pangle.DirSuffixes;
import com.bytedance.pangle.GlobalParam;
import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.scope.ProcessScope;
import com.bytedance.pangle.util.DeviceChecks;

import java.io.File;

/**
 * Directory path management for plugin storage.
 */
public final class DirectoryPaths {
    /**
     * These three are built once and never reset. Their directories are re-checked and recreated
     * on every call that returns them.
     */
    private static File internalDir;
    private static File baseDir;
    private static File downloadDir;
    /**
     * decode(start, n, key) reads the slice [start, n). Several path methods share slices, for
     * example 151-159 in both branches of getIsolatedPluginPath.
     */
    private static short[] encodedStrings = {1328, 1390, 1407, 1392, 1401, 1394, 1403, 2534, 2549, 2530, 2531, 2553, 2559, 2558,
            2493, 9048, 8966, 8983, 8984, 8977, 8986, 8979, 6285, 6302, 6281, 6280, 6290, 6292, 6293, 6358, 3583, 3566,
            3573, 4698, 4697, 4683, 4701, 4629, 4617, 4630, 4697, 4680, 4691, 1563, 1561, 1539, 1560, 1538, 1555, 1554,
            694, 744, 761, 758, 767, 756, 765, 5433, 5418, 5437, 5436, 5414, 5408, 5409, 5474, 22, 7, 28, 836, 842, 863,
            4166, 4163, 4174, 4180, 4171, 4169, 4111, 4161, 4163, 4161, 4170, 4167, 7679, 7660, 7675, 7674, 7648, 7654,
            7655, 7588, 6781, 6776, 6771, 7143, 7158, 7161, 7152, 7163, 7154, 721, 706, 725, 724, 718, 712, 713, 650,
            3347, 3330, 3353, 1199, 1214, 1206, 1195, 286, 285, 271, 281, 337, 333, 338, 285, 268, 279, 6879, 6860,
            6875, 6874, 6848, 6854, 6855, 6788, 4471, 4454, 4477, 752, 739, 756, 757, 751, 745, 744, 683, 6225, 6208,
            6235, 6737, 6720, 6728, 6741, 499, 480, 503, 502, 492, 490, 491, 424, 7700, 7685, 7710, 9852, 9837, 9829,
            9848, 1256, 1254, 1267, 8518, 8515, 8526, 8532, 8523, 8521, 8463, 8513, 8515, 8513, 8522, 8519, 5530, 5513,
            5534, 5535, 5509, 5507, 5506, 5569, 6537, 6559, 6553, 6549, 6548, 6558, 6555, 6536, 6531, 6615, 6558, 6559,
            6530, 6559, 6537};

    /**
     * Gets the internal storage directory inside the app's files directory.
     *
     * @return The path to the internal directory.
     */
    public static String getInternalDirectory() {
        Context appContext = Zeus.getAppApplication();
        // The File is fixed on the first call. ensureDirectory still runs on every call, so a
        // deleted directory is created again.
        if (internalDir == null) {
            internalDir = new File(appContext.getFilesDir(), DirectoryPaths.decode(15, 22, 9078) + DirSuffixes.internal);
        }
        return DirectoryPaths.ensureDirectory(internalDir);
    }

    /**
     * Gets the external storage directory when external storage is mounted.
     *
     * @return The path to the external directory, or null if it is unavailable.
     */
    public static String getExternalDirectory() {
        Context appContext = Zeus.getAppApplication();
        try {
            String state = Environment.getExternalStorageState();
            // Only when the storage state equals the decoded value is the external files directory
            // requested. A null directory, or any exception (which is printed), gives null.
            if (DirectoryPaths.decode(43, 50, 1654).equals(state)) {
                File directory = appContext.getExternalFilesDir(DirectoryPaths.decode(50, 57, 664) + DirSuffixes.shared);
                if (directory != null) {
                    return DirectoryPaths.ensureDirectory(directory);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gets the download directory.
     * Can be overridden via GlobalParam.
     *
     * @return The path to the download directory.
     */
    public static String getDownloadDirectory() {
        File file;
        Context appContext = Zeus.getAppApplication();
        // The GlobalParam override is read only on the first call. Later changes to it are ignored
        // because downloadDir is cached.
        if (downloadDir == null) {
            file = GlobalParam.getInstance().getDownloadDir();
            downloadDir = file == null ? new File(appContext.getFilesDir(), DirectoryPaths.decode(0, 7, 1310) + DirSuffixes.shared) : file;
        }
        return DirectoryPaths.ensureDirectory(DirectoryPaths.downloadDir);
    }

    /**
     * Initializes the base directory inside the app's files directory.
     */
    private static void initBaseDir() {
        if (baseDir == null) {
            // The base directory is created only when first built. If it is removed later, the
            // mkdirs call in ensureDirectory recreates it as part of any nested path.
            baseDir = new File(Zeus.getAppApplication().getFilesDir(), DirectoryPaths.decode(94, 100, 7063) + DirSuffixes.base);
            DirectoryPaths.ensureDirectory(baseDir);
        }
    }

    /**
     * Gets a file path inside a versioned directory of a plugin.
     *
     * @param packageName The package name of the plugin.
     * @param version     The version of the plugin.
     * @return The path.
     */
    public static String getDexDirPath(String packageName, int version) {
        // Creates baseDir/packageName/<prefix+version>/<component> but not the file name appended
        // after it. For version 7, the version directory is the decoded prefix followed by "7".
        String dexDir = DirectoryPaths.resolvePath(packageName, DirectoryPaths.decode(22, 30, 6395) + String.valueOf(version), DirectoryPaths.decode(30, 33, 3486));
        return new File(dexDir, DirectoryPaths.decode(33, 43, 4664)).getPath();
    }

    /**
     * Gets a versioned directory of a plugin.
     *
     * @param packageName The package name of the plugin.
     * @param version     The version of the plugin.
     * @return The path.
     */
    public static String getPluginDirPath(String packageName, int version) {
        return DirectoryPaths.resolvePath(packageName, DirectoryPaths.decode(181, 189, 5612) + String.valueOf(version), DirectoryPaths.decode(189, 204, 6650));
    }

    /**
     * Gets a file path inside a nested versioned directory of a plugin.
     *
     * @param packageName The package name of the plugin.
     * @param version     The version of the plugin.
     * @return The path.
     */
    public static String getPluginFilePath(String packageName, int version) {
        // Two nested components follow the version directory. Only directories are created, not
        // the final name added on the next line.
        String pluginPath = DirectoryPaths.resolvePath(packageName, DirectoryPaths.decode(100, 108, 679) + String.valueOf(version), DirectoryPaths.decode(108, 111, 3442), DirectoryPaths.decode(111, 115, 1243));
        return new File(pluginPath, DirectoryPaths.decode(115, 125, 380)).getPath();
    }

    /**
     * Gets a versioned directory of a plugin.
     *
     * @param packageName The package name of the plugin.
     * @param version     The version of the plugin.
     * @return The path.
     */
    public static String getOptimizedDirPath(String packageName, int version) {
        String optimizedDir = DirectoryPaths.resolvePath(packageName, DirectoryPaths.decode(125, 133, 6825) + String.valueOf(version), DirectoryPaths.decode(133, 136, 4374));
        // Wrapping in a File only normalises the path string. resolvePath has already created the
        // directory.
        return new File(optimizedDir).getPath();
    }

    /**
     * Gets a nested versioned directory of a plugin.
     *
     * @param packageName The package name of the plugin.
     * @param version     The version of the plugin.
     * @return The path.
     */
    public static String getNativeLibDirPath(String packageName, int version) {
        String nativeLibDir = DirectoryPaths.resolvePath(packageName, DirectoryPaths.decode(136, 144, 646) + String.valueOf(version), DirectoryPaths.decode(144, 147, 6192), DirectoryPaths.decode(147, 151, 6693));
        return new File(nativeLibDir).getPath();
    }

    /**
     * Gets a versioned directory of a plugin; when per-process directories are
     * needed, a process-specific component is appended.
     *
     * @param packageName The package name of the plugin.
     * @param version     The version of the plugin.
     * @return The path.
     */
    public static String getIsolatedPluginPath(String packageName, int version) {
        // Both branches share the same versioned prefix and differ only in the components after
        // it. An empty ProcessScope.dirName() is skipped by resolvePath, leaving the per-process
        // branch without its last level.
        if (DeviceChecks.needsProcessScopedDirs()) {
            return DirectoryPaths.resolvePath(packageName, DirectoryPaths.decode(151, 159, 389) + String.valueOf(version), DirectoryPaths.decode(159, 162, 7797), DirectoryPaths.decode(162, 166, 9736), DirectoryPaths.decode(166, 169, 1159), ProcessScope.dirName());
        }
        return DirectoryPaths.resolvePath(packageName, DirectoryPaths.decode(151, 159, 389) + String.valueOf(version), DirectoryPaths.decode(169, 181, 8482));
    }

    /**
     * Gets a versioned directory of a plugin; when per-process directories are
     * needed, a process-specific component is appended.
     *
     * @param packageName The package name of the plugin.
     * @param version     The version of the plugin.
     * @return The path.
     */
    public static String getLibDirPath(String packageName, int version) {
        // Same layout rule as getIsolatedPluginPath, with a different prefix and different
        // components.
        if (DeviceChecks.needsProcessScopedDirs()) {
            return DirectoryPaths.resolvePath(packageName, DirectoryPaths.decode(57, 65, 5455) + String.valueOf(version), DirectoryPaths.decode(65, 68, 119), DirectoryPaths.decode(68, 71, 811), ProcessScope.dirName());
        }
        return DirectoryPaths.resolvePath(packageName, DirectoryPaths.decode(57, 65, 5455) + String.valueOf(version), DirectoryPaths.decode(71, 83, 4130));
    }

    /**
     * Gets a versioned directory of a plugin.
     *
     * @param packageName The package name of the plugin.
     * @param version     The version of the plugin.
     * @return The path.
     */
    public static String getPackageBaseDirPath(String packageName, int version) {
        return DirectoryPaths.resolvePath(packageName, DirectoryPaths.decode(83, 91, 7561) + String.valueOf(version), DirectoryPaths.decode(91, 94, 6673));
    }

    /**
     * Resolves a path by appending components to the base directory.
     * Creates the directory structure if it doesn't exist.
     *
     * @param components Directory components to append in order.
     * @return The path to the resolved directory.
     */
    private static String resolvePath(String ... components) {
        // Components are appended in the given order, and null or empty ones are skipped. For
        // example, ("a", "", "b") resolves to baseDir/a/b, and a null package name puts the
        // version directory straight under baseDir.
        DirectoryPaths.initBaseDir();
        File file = baseDir;
        if (components.length > 0) {
            int count = components.length;
            int index = 0;
            while (index < count) {
                String component = components[index];
                if (!TextUtils.isEmpty(component)) {
                    file = new File(file, component);
                }
                ++index;
            }
        }
        return DirectoryPaths.ensureDirectory(file);
    }

    /**
     * Ensures a directory exists, creating it if necessary.
     *
     * @param dir The directory to ensure exists.
     * @return The path to the directory, or null if dir is null.
     */
    private static String ensureDirectory(File dir) {
        // The mkdirs result is not checked, so a returned path does not prove the directory
        // exists.
        if (dir != null) {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir.getPath();
        }
        return null;
    }

    /**
     * Gets the versioned root path for a source. Unlike the other resolve
     * methods, this does not create the directory.
     *
     * @param sourceId Source identifier.
     * @param version  Plugin version.
     * @return The versioned root path.
     */
    public static String getVersionedPath(String sourceId, int version) {
        // Builds the same shape as resolvePath for two components, but nothing is created on disk.
        // Its prefix slice, 7-15, differs from those of the other methods.
        DirectoryPaths.initBaseDir();
        File file = baseDir;
        String[] components = new String[]{sourceId, DirectoryPaths.decode(7, 15, 2448) + String.valueOf(version)};
        int count = components.length;
        int index = 0;
        while (index < count) {
            String component = components[index];
            if (!TextUtils.isEmpty(component)) {
                file = new File(file, component);
            }
            ++index;
        }
        if (file != null) {
            return file.getPath();
        }
        return null;
    }

    /**
     * Resolves a single-component path. Equivalent to resolvePath(sourceId).
     *
     * @param sourceId Source identifier.
     * @return The path to the directory.
     */
    public static String resolveSinglePath(String sourceId) {
        // A null or empty sourceId is skipped, so the result is the base directory itself.
        return DirectoryPaths.resolvePath(sourceId);
    }

    private static String decode(int start, int n, int key) {
        char[] arr = new char[n - start];
        for (int i = 0; i < n - start; ++i) {
            arr[i] = (char)(encodedStrings[start + i] ^ key);
        }
        return new String(arr);
    }

}
