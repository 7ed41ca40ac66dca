/*
 * Covers the plugin runtime helpers. DirectoryPaths places every plugin folder under one base
 * directory inside the app's files directory and creates folders but never file names.
 * ProcessNameHelper reports the package name as the main process under Robolectric. ExecutorHelper
 * runs work on a background thread, inline on the main thread, or posted to the main looper.
 * InstanceHolder caches an object found by reflection and looks it up again once the cache is
 * cleared.
 */
package com.bytedance.pangle.runtime;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.bytedance.pangle.Zeus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Plugin runtime helpers: folders, process name, executors, the reflective holder. */
@RunWith(RobolectricTestRunner.class)
public class RuntimeHelpersTest {

    @Test
    public void pluginFoldersAreMadeUnderTheBaseDirectory() {
        Context app = Zeus.getAppApplication();
        String files = app.getFilesDir().getPath();
        // With null, the method returns the base directory, which must already exist once the call
        // returns.
        String base = DirectoryPaths.resolveSinglePath(null);
        assertTrue(base.startsWith(files + "/") && new File(base).isDirectory());
        String pkg = "com.example.plugin";
        // Every path uses package pkg and version 7; the dex and plugin paths name files, so their
        // parent folders are checked instead.
        String[] folders = {DirectoryPaths.getPluginDirPath(pkg, 7), DirectoryPaths.getOptimizedDirPath(pkg, 7),
                DirectoryPaths.getNativeLibDirPath(pkg, 7), DirectoryPaths.getIsolatedPluginPath(pkg, 7),
                DirectoryPaths.getLibDirPath(pkg, 7), DirectoryPaths.getPackageBaseDirPath(pkg, 7),
                new File(DirectoryPaths.getDexDirPath(pkg, 7)).getParent(),
                new File(DirectoryPaths.getPluginFilePath(pkg, 7)).getParent()};
        for (String folder : folders) {
            // base/pkg/<prefix + version>/<components>, all made on disk.
            String[] parts = folder.substring(base.length() + 1).split("/");
            assertTrue(parts.length >= 3 && parts[0].equals(pkg) && parts[1].endsWith("7"));
            assertTrue(new File(folder).isDirectory());
        }
        // The file names themselves are not created, nor is the versioned root of a source.
        assertFalse(new File(DirectoryPaths.getDexDirPath(pkg, 7)).exists());
        // Only computes the path: base/source/ followed by a segment ending in 3, with nothing
        // created on disk.
        String versioned = DirectoryPaths.getVersionedPath("source", 3);
        assertTrue(versioned.startsWith(base + "/source/") && versioned.endsWith("3"));
        assertFalse(new File(versioned).exists());

        assertTrue(new File(DirectoryPaths.getInternalDirectory()).isDirectory());
        assertTrue(DirectoryPaths.getDownloadDirectory().startsWith(files + "/"));
        // Marks external storage as mounted so getExternalDirectory has a volume to resolve
        // against.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String external = DirectoryPaths.getExternalDirectory();
        assertTrue(external != null && new File(external).isDirectory());
    }

    @Test
    public void processExecutorsAndHolder() throws Exception {
        Context app = Zeus.getAppApplication();
        // Under Robolectric the current process name is the package name, which is why it counts
        // as the main process.
        assertEquals(app.getPackageName(), ProcessNameHelper.currentProcessName());
        assertTrue(ProcessNameHelper.isMainProcess(app));
        // Names without a separator all get the same default suffix.
        assertTrue(ProcessNameHelper.extractProcessSuffix(null).equals(ProcessNameHelper.extractProcessSuffix(app.getPackageName())));

        CountDownLatch ran = new CountDownLatch(1);
        AtomicReference<Thread> worker = new AtomicReference<>();
        // The task records its thread; the latch waits up to 5 s, and a different thread proves
        // the work was not run inline.
        ExecutorHelper.execute(() -> {
            worker.set(Thread.currentThread());
            ran.countDown();
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertFalse(worker.get() == Thread.currentThread());

        List<String> order = new ArrayList<>();
        // Called from the main thread, the task runs at once, before the call returns.
        ExecutorHelper.runOnMainThread(() -> order.add("inline"));
        assertEquals(Arrays.asList("inline"), order);
        // Called from another thread, the task is posted to the main looper; the paused looper
        // holds it until idle runs, so only one entry exists after join.
        Thread background = new Thread(() -> ExecutorHelper.runOnMainThread(() -> order.add("posted")));
        background.start();
        background.join();
        assertEquals(1, order.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("inline", "posted"), order);

        ExecutorService pool = ExecutorHelper.createFixedThreadPool(2);
        // Pool thread names end with an index, and the first task runs on the thread whose name
        // ends in 1.
        assertTrue(pool.submit(() -> Thread.currentThread().getName()).get().endsWith("1"));
        pool.shutdown();

        // Looked up once by reflection, cached, and looked up again once cleared, also off the main thread.
        Object instance = InstanceHolder.getInstance();
        assertNotNull(instance);
        assertTrue(InstanceHolder.getInstance() == instance);
        // Clearing the cache forces a new lookup, done here from a worker thread with a 6 s join
        // limit, and it must find the same object.
        InstanceHolder.setInstance(null);
        AtomicReference<Object> fromWorker = new AtomicReference<>();
        Thread lookup = new Thread(() -> fromWorker.set(InstanceHolder.getInstance()));
        lookup.start();
        lookup.join(6000);
        assertTrue(fromWorker.get() == instance);
    }
}
