/*
 * Flashes a camera that has no torch mode: turnOn sets flash mode on and then at once back to off,
 * while the inherited turnOff applies the off parameters built here.
 */
package today.app.musicstrobe;

import android.hardware.Camera;

public final class CameraFlashController extends FlashController {
    private Camera camera;
    private Camera.Parameters parameters;

    CameraFlashController() {
        super();
        // Reuses the camera that getInstance opened, so that field must be set before this
        // constructor runs.
        camera = FlashController.camera;
        parameters = camera.getParameters();
        torchOffParameters = camera.getParameters();
        torchOffParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    @Override
    public final void turnOn() {
        camera.cancelAutoFocus();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        camera.setParameters(parameters);
        parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }
}
