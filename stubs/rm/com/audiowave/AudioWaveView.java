// Stands in for rm.com.audiowave.AudioWaveView (audiowave-progressbar, not served): bars drawn from raw
// audio bytes, the part up to the progress (0..100) in a stronger colour.
package rm.com.audiowave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AudioWaveView extends View {
    private final Paint played = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unplayed = new Paint(Paint.ANTI_ALIAS_FLAG);
    private byte[] rawData = new byte[0];
    private float progress;

    public AudioWaveView(Context context) {
        this(context, null);
    }

    /**
     * The colours, the 2 dp bar width and the 1 dp gap are fixed here, and attrs style none of
     * them, unlike the library's view, which reads its wave colour, chunk width and spacing from
     * XML attributes.
     */
    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        played.setColor(Color.rgb(72, 106, 176));
        unplayed.setColor(Color.argb(96, 72, 106, 176));
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData == null ? new byte[0] : rawData;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float chunk = 2 * density, gap = density;
        int bars = (int) (getWidth() / (chunk + gap));
        if (bars == 0 || rawData.length == 0) return;
        int perBar = Math.max(1, rawData.length / bars);
        float mid = getHeight() / 2f;
        for (int i = 0; i < bars && i * perBar < rawData.length; i++) {
            int peak = 0;
            for (int j = i * perBar; j < Math.min(rawData.length, (i + 1) * perBar); j++) {
                peak = Math.max(peak, Math.abs(rawData[j]));
            }
            float half = Math.max(density, mid * peak / 128f);
            float left = i * (chunk + gap);
            canvas.drawRect(left, mid - half, left + chunk, mid + half, i * 100f / bars < progress ? played : unplayed);
        }
    }
}
