/*
 * Opens one camera and wraps it in a single shared controller that switches its flash. getInstance
 * scans the cameras and keeps the first whose flash supports more than off. It then builds a
 * TorchController when torch mode exists, or a CameraFlashController otherwise. The camera and the
 * on and off parameters are static, so the subclasses read what getInstance set. release closes
 * the camera and clears all of them, which lets the next getInstance start over.
 */
package today.app.musicstrobe;

import android.hardware.Camera;

import com.crashlytics.android.Crashlytics;

import java.util.List;

import today.app.a.amusicstrobe.R;

abstract class FlashController {
    private static final String TAG = FlashController.class.getSimpleName() + ": ";
    /**
     * Shared with the subclasses; getInstance sets it before a controller is built, and release
     * sets it back to null.
     */
    static Camera camera;
    private static Camera.Parameters cachedParameters;
    private static FlashController instance;
    static Camera.Parameters torchOnParameters;
    static Camera.Parameters torchOffParameters;

    FlashController() {
        cachedParameters = camera.getParameters();
    }

    /**
     * Returns the cached controller or builds one, and returns null when the chosen camera has no
     * flash modes or when any step throws.
     */
    static FlashController getInstance() {
        if (instance == null) {
            try {
                if (camera == null) {
                    int cameraCount = Camera.getNumberOfCameras();
                    Camera tempCamera = null;
                    // Pick the first camera with a usable flash, else fall back to the default one
                    for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
                        tempCamera = Camera.open(camIdx);
                        Camera.Parameters parameters = tempCamera.getParameters();
                        String mode = parameters.getFlashMode();
                        if (mode != null) {
                            List<String> modes = parameters.getSupportedFlashModes();
                            if (modes != null && !modes.isEmpty()) {
                                // A camera whose only mode is off, e.g. [off], counts as having no
                                // flash, so it is released before the next index is tried.
                                if (modes.size() == 1 && modes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)) {
                                    tempCamera.release();
                                    tempCamera = null;
                                } else {
                                    break;
                                }
                            } else {
                                tempCamera.release();
                                tempCamera = null;
                            }
                        } else {
                            tempCamera.release();
                            tempCamera = null;
                        }
                    }
                    // After a break, tempCamera is the chosen camera; if every camera was released
                    // it is null, and the default camera is opened instead.
                    camera = tempCamera != null ? tempCamera : Camera.open();
                }
                if (camera != null) {
                    torchOnParameters = camera.getParameters();
                    List<String> flashModes = torchOnParameters.getSupportedFlashModes();
                    // A camera with no flash is released again, as no instance will release it.
                    if (flashModes == null) {
                        camera.release();
                        camera = null;
                        return instance;
                    }
                    if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                        instance = new TorchController();
                    } else {
                        instance = new CameraFlashController();
                        Analytics.sendEventResource(R.string.ga_category_system, R.string.ga_action_no_torch, Analytics.getDeviceName());
                    }
                }
            } catch (Exception e) {
                // Any failure, including an IOException from the TorchController constructor, is
                // logged and makes this call return null.
                Crashlytics.logException(e);
                return null;
            }
        }
        return instance;
    }

    abstract void turnOn();

    /**
     * Does nothing once release has cleared the instance; TorchController overrides this method.
     */
    void turnOff() {
        if (instance != null) {
            camera.cancelAutoFocus();
            camera.setParameters(torchOffParameters);
        }
    }

    /**
     * Acts only while an instance exists, so a second call does nothing.
     */
    static void release() {
        if (instance != null) {
            try {
                cachedParameters = camera.getParameters();
                camera.stopPreview();
                camera.setPreviewDisplay(null);
                camera.release();
            } catch (Exception e) {
                Crashlytics.logException(e);
            } finally {
                // Cleared with the camera even when a call above failed, so no instance is left
                // without one.
                instance = null;
                camera = null;
                torchOnParameters = null;
                torchOffParameters = null;
                cachedParameters = null;
            }
        }
    }
}
