package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round colour button. The colour 1 stands for a random colour and shows every hue; the active
 * button and the centre (not fixed) button are ringed.
 */
public class ColorButton extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * A new button shows the random colour until setColor is called.
	 */
	private int color = 1;
	private boolean center;
	private boolean fix;
	private boolean active;

	public ColorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public final void setColor(int color) {
		this.color = color;
		invalidate();
	}

	public final void setCenter(boolean center) {
		this.center = center;
		invalidate();
	}

	public final void setFix(boolean fix) {
		this.fix = fix;
		invalidate();
	}

	public final void setActive(boolean active) {
		this.active = active;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// fixed buttons leave room around them, the centre fills its place
		float radius = Math.min(cx, cy) * (center ? 1f : 0.85f);
		// A ring is an eighth of the radius; a 100 px centre button has radius 50, ring 6.25 and
		// fill radius 37.5.
		float ring = radius / 8;
		paint.setStyle(Paint.Style.FILL);
		// 1 has alpha 0, so it cannot be a shown colour and marks the random one.
		if (color == 1) {
			paint.setShader(new SweepGradient(cx, cy, ViewHue.HUES, null));
		} else {
			paint.setShader(null);
			paint.setColor(color);
		}
		canvas.drawCircle(cx, cy, radius - 2 * ring, paint);
		// The ring is white on the active button and grey on an inactive centre button.
		if (active || !fix) {
			paint.setShader(null);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(ring);
			paint.setColor(active ? Color.WHITE : Color.GRAY);
			// A stroke is centred on its path, so radius - ring / 2 keeps the whole ring inside
			// the radius.
			canvas.drawCircle(cx, cy, radius - ring / 2, paint);
		}
	}
}
