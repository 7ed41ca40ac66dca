package app.util;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

/**
 * State is static and shared by all callers. camera holds the legacy Camera between calls.
 */
public final class FlashController {

    public static Camera camera;
    public static boolean flashOn = false;

    // 设置闪光灯开关
    public static boolean setFlashlight(Context context, boolean flag) {

        try {

            // API 23 and up use CameraManager torch mode, which needs no open Camera. Older
            // releases open a Camera unless they still hold the one that lit the flash.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CameraManager cameraManager = (CameraManager) context.getSystemService(decryptString(0,6,2094));
                String[] ids = cameraManager.getCameraIdList();
                boolean matched = false;
                for (String id : ids) {
                    CameraCharacteristics c = cameraManager.getCameraCharacteristics(id);
                    Boolean flashAvailable = c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    Integer lensFacing = c.get(CameraCharacteristics.LENS_FACING);
                    // Only the first back-facing camera with a flash is switched. If none matches,
                    // nothing changes and the call reports failure.
                    if (flashAvailable != null && flashAvailable && lensFacing != null
                            && lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                        cameraManager.setTorchMode(id, flag);
                        if (flag == false) {
                            try {
                                if (camera != null) {
                                    camera.release();
                                    camera = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            flashOn = false;
                        }
                        matched = true;
                        break;
                    }
                }
                if (!matched) {
                    return false;
                }
                // When nothing throws, flashOn follows the request and the call reports success.
                flashOn = flag;
                return true;
            } else {
                // Camera.open throws if the camera is busy or absent, and the outer catch then
                // returns false.
                if (camera == null) {
                    camera = Camera.open();
                }
                Camera.Parameters parameters = camera.getParameters();
                if (flag) {
                    parameters.setFlashMode(decryptString(6,11,4540));
                    camera.setParameters(parameters);
                }
                else {
                    // The Camera stays open while the flash is on and is released only on this
                    // path.
                    parameters.setFlashMode(decryptString(11,14,7684));
                    camera.setParameters(parameters);
                    try {
                        if (camera != null) {
                            camera.release();
                            camera = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    flashOn = false;
                }
                flashOn = flag;
                return true;

            }
        } catch (Exception e) {
            // Any failure, including a missing camera service, releases a held Camera, sets flashOn
            // to false and returns false.
            e.printStackTrace();
            if (camera != null) {
                camera.release();
                camera = null;
            }
            flashOn = false;
            return flashOn;
        }
    }

    private static short[] strings = {2125, 2127, 2115, 2123, 2140, 2127, 4552, 4563, 4558, 4575, 4564, 7787, 7778, 7778};

    private static String decryptString(int start, int end, int xor) {
        final int length = end - start;
        final char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            final int p = start + i;
            chars[i] = (char) (strings[p] ^ xor);
        }
        return new String(chars);
    }
}
