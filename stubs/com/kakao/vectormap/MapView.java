// Stand-in for the Kakao Maps SDK v2 map view (com.kakao.vectormap, MapView), which Maven Central does not serve and
// which renders map tiles with native code after app-key authentication. A plain view: start() makes its KakaoMap
// and hands it to the ready callbacks on the main thread; it draws a grid that follows the camera with the centre's
// coordinates, and dragging it pans the camera. Leaving the window destroys the started map.
package com.kakao.vectormap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.Locale;

public class MapView extends FrameLayout {

    private static final float GRID_SPACING_DP = 48;

    private final Paint gridPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private KakaoMap kakaoMap;
    private MapLifeCycleCallback lifeCycleCallback;
    private boolean destroyed;
    private float lastX, lastY;
    private boolean dragged;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.parseColor("#E8F0E0"));
        gridPaint.setColor(Color.parseColor("#B8C8B0"));
        gridPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.parseColor("#37474F"));
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Starts the map once; later calls on a started map do nothing. */
    public void start(MapLifeCycleCallback lifeCycleCallback, final KakaoMapReadyCallback... readyCallbacks) {
        if (kakaoMap != null)
            return;
        this.lifeCycleCallback = lifeCycleCallback;
        final KakaoMap map = new KakaoMap(this);
        kakaoMap = map;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed(map))
                    return;
                for (KakaoMapReadyCallback callback : readyCallbacks)
                    callback.onMapReady(map);
            }
        });
    }

    boolean isDestroyed(KakaoMap map) {
        return destroyed || map != kakaoMap;
    }

    /** Degrees of longitude (and, on this flat map, latitude) one pixel spans at the current zoom level. */
    private double degreesPerPixel() {
        float tilePixels = 256 * getResources().getDisplayMetrics().density;
        return 360.0 / (tilePixels * Math.pow(2, kakaoMap.getZoomLevel()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (kakaoMap == null || destroyed)
            return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragged = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX, dy = event.getY() - lastY;
                if (dx != 0 || dy != 0) {
                    kakaoMap.panBy(dx, dy, degreesPerPixel());
                    dragged = true;
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged)
                    kakaoMap.cameraMoved(GestureType.Pan);
                dragged = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (kakaoMap == null)
            return;
        LatLng center = kakaoMap.getCameraPosition().getPosition();
        double degreesPerPixel = degreesPerPixel();
        float spacing = GRID_SPACING_DP * getResources().getDisplayMetrics().density;
        int width = getWidth(), height = getHeight();
        // The grid is fixed to the ground, so it slides as the centre moves.
        float offsetX = (float) (((width / 2f - center.getLongitude() / degreesPerPixel) % spacing + spacing) % spacing);
        float offsetY = (float) (((height / 2f + center.getLatitude() / degreesPerPixel) % spacing + spacing) % spacing);
        for (float x = offsetX; x < width; x += spacing)
            canvas.drawLine(x, 0, x, height, gridPaint);
        for (float y = offsetY; y < height; y += spacing)
            canvas.drawLine(0, y, width, y, gridPaint);
        canvas.drawText(String.format(Locale.US, "%.6f, %.6f", center.getLatitude(), center.getLongitude()),
                spacing / 4, height - spacing / 4, textPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (kakaoMap != null && !destroyed) {
            destroyed = true;
            if (lifeCycleCallback != null)
                lifeCycleCallback.onMapDestroy();
        }
    }
}
