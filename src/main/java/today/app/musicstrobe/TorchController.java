/*
 * Drives a flash that has torch mode: it starts a preview on an offscreen texture, builds torch-on
 * and torch-off parameters once, and switches by applying them.
 */
package today.app.musicstrobe;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

public final class TorchController extends FlashController {
    private final SurfaceTexture surfaceTexture = new SurfaceTexture(0);

    /**
     * The IOException from setPreviewTexture reaches getInstance, which logs it and returns null.
     */
    TorchController() throws IOException {
        super();
        camera.setPreviewTexture(surfaceTexture);
        camera.startPreview();
        torchOnParameters = camera.getParameters();
        torchOnParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        torchOffParameters = camera.getParameters();
        torchOffParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    @Override
    public final void turnOn() {
        camera.setParameters(torchOnParameters);
    }

    @Override
    public final void turnOff() {
        camera.setParameters(torchOffParameters);
    }
}
