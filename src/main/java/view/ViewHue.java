package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import today.app.musicstrobe.Settings;

/**
 * Hue bar: a touch picks the hue under the finger from left (red) to right, stores it as the
 * strobe colour and reports it while the finger moves, then reports the release.
 */
public class ViewHue extends View {
	/**
	 * Red sits at both ends so the bar spans the whole hue circle; a sweep gradient of it closes
	 * without a seam.
	 */
	static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
	private final Paint paint = new Paint();
	private HueListener listener;

	public interface HueListener {
		void onHueChanged(int color);

		void onHueReleased();
	}

	public ViewHue(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setHueListener(HueListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The gradient ends at the width, so it is rebuilt on each size change.
		paint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Clamped to the bar, so a finger dragged past either edge still gives red.
				float x = Math.max(0, Math.min(event.getX(), getWidth()));
				// The position maps linearly to hue: half the width gives 180, cyan, as under the
				// gradient's middle stop.
				int color = Color.HSVToColor(new float[]{360f * x / getWidth(), 1, 1});
				// stored here, since the listener only shows the colour
				Settings.getInstance().setColor(color);
				if (listener != null) {
					listener.onHueChanged(color);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (listener != null) {
					listener.onHueReleased();
				}
				break;
		}
		// Always true, so the view keeps getting the moves and the release of a gesture.
		return true;
	}
}
