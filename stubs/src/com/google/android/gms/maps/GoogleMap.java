// Stand-in for Google Maps' GoogleMap (Play services, which Robolectric lacks): a plain map view with no tiles that keeps its
// markers (pins as child views, described by their titles), camera and listeners. Camera moves (moveCamera at once, animateCamera
// after its duration, cancelling an unfinished one) and the first layout call the camera-change listener. Tapping a pin calls the
// marker-click listener and, unless it returns true, centres the pin and shows its info window (from the InfoWindowAdapter, else
// the title and snippet; made when shown, not redrawn when the marker changes); tapping the window calls the info-window-click
// listener. With my-location enabled it follows the platform LocationManager (GPS and network), calls the my-location-change
// listener, draws the fix and shows the my-location button.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each camera change goes through setCamera, which lays out the pins and info window again from a
 * new Projection; unlike Google Maps, no map imagery is drawn, only these overlays on a flat
 * background.
 */
public class GoogleMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private static final float MIN_ZOOM = 2, MAX_ZOOM = 21;
    private static final int ANIMATION_MS = 300;

    final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LocationManager locationManager;
    private final LocationListener locationListener = this::onLocation;
    private final Map<Marker, View> pins = new LinkedHashMap<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private boolean myLocationEnabled;
    private Location myLocation;
    private Runnable animation;
    private CancelableCallback animationCallback;
    private Marker infoWindowMarker;
    private View infoWindow;

    GoogleMap(Context context) {
        view = new MapView(context);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        android.util.DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        return new Projection(camera, view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels,
                view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels, metrics.density);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options) {
            @Override
            protected void onChange(boolean removed) {
                View pin = removed ? pins.remove(this) : pins.get(this);
                if (pin == null) {
                    return;
                }
                if (!removed) {
                    pin.setContentDescription(getTitle());
                    return;
                }
                view.removeView(pin);
                if (this == infoWindowMarker) {
                    showInfoWindow(null);
                }
            }
        };
        View pin = new View(view.getContext());
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        // Each pin is a plain oval tinted by the icon's hue, unlike Google Maps, which draws the
        // icon bitmap, a teardrop pin by default.
        shape.setColor(Color.HSVToColor(new float[]{options.getIcon().hue, 1, 1}));
        shape.setStroke(dp(1), Color.DKGRAY);
        pin.setBackground(shape);
        pin.setContentDescription(options.getTitle());
        pin.setOnClickListener(v -> onMarkerTap(marker));
        view.addView(pin, new FrameLayout.LayoutParams(dp(18), dp(18)));
        pins.put(marker, pin);
        layoutOverlays();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cancelAnimation();
        setCamera(target(update));
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, ANIMATION_MS, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, ANIMATION_MS, callback);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        cancelAnimation();
        CameraPosition target = target(update);
        animationCallback = callback;
        // The camera jumps to the target only when the delay ends, whereas Google Maps moves it
        // smoothly through intermediate positions over the duration.
        animation = () -> {
            animation = null;
            animationCallback = null;
            setCamera(target);
            if (callback != null) {
                callback.onFinish();
            }
        };
        handler.postDelayed(animation, durationMs);
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        view.myLocationButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (!enabled) {
            locationManager.removeUpdates(locationListener);
            myLocation = null;
            view.invalidate();
            return;
        }
        Location last = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, 1000, 0, locationListener, Looper.getMainLooper());
                last = last != null ? last : locationManager.getLastKnownLocation(provider);
            }
        }
        if (last != null) {
            Location fix = last;
            handler.post(() -> onLocation(fix));
        }
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public Location getMyLocation() {
        return myLocation;
    }

    /** When the fragment's view goes: stop following the location and drop a pending animation. */
    void destroy() {
        locationManager.removeUpdates(locationListener);
        myLocationEnabled = false;
        if (animation != null) {
            handler.removeCallbacks(animation);
        }
    }

    private void onLocation(Location location) {
        if (!myLocationEnabled) {
            return;
        }
        myLocation = location;
        view.invalidate();
        if (myLocationChangeListener != null) {
            myLocationChangeListener.onMyLocationChange(location);
        }
    }

    private CameraPosition target(CameraUpdate update) {
        CameraPosition next = update.move.apply(camera, getProjection());
        float zoom = Float.isNaN(next.zoom) ? camera.zoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        return new CameraPosition(next.target, zoom);
    }

    private void setCamera(CameraPosition position) {
        camera = position;
        layoutOverlays();
        view.invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    private void cancelAnimation() {
        if (animation != null) {
            handler.removeCallbacks(animation);
            CancelableCallback callback = animationCallback;
            animation = null;
            animationCallback = null;
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    private void onMarkerTap(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            showInfoWindow(marker);
        }
    }

    private void showInfoWindow(Marker marker) {
        if (infoWindow != null) {
            view.removeView(infoWindow);
            infoWindow = null;
        }
        infoWindowMarker = marker;
        if (marker == null) {
            return;
        }
        View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (window == null) {
            View contents = infoWindowAdapter != null ? infoWindowAdapter.getInfoContents(marker) : null;
            if (contents == null && marker.getTitle() == null) {
                return;
            }
            if (contents == null) {
                TextView text = new TextView(view.getContext());
                text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
                text.setTextColor(Color.BLACK);
                contents = text;
            }
            FrameLayout frame = new FrameLayout(view.getContext());
            frame.setBackgroundColor(Color.WHITE);
            frame.setPadding(dp(8), dp(8), dp(8), dp(8));
            frame.addView(contents);
            window = frame;
        }
        window.setOnClickListener(v -> {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        infoWindow = window;
        // The window is added as a live view, so its child views can take their own clicks; Google
        // Maps renders the info window as an image and reports only a click on the window as a
        // whole.
        view.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        layoutOverlays();
    }

    /** Puts each pin (its centre on its point) and the info window (just above its pin) where the camera shows them. */
    private void layoutOverlays() {
        Projection projection = getProjection();
        for (Map.Entry<Marker, View> pin : pins.entrySet()) {
            PointF point = projection.toScreen(pin.getKey().getPosition());
            // Pins are centred on their point, unlike Google Maps, whose default marker anchor is
            // the bottom centre of the icon.
            pin.getValue().setTranslationX(point.x - dp(9));
            pin.getValue().setTranslationY(point.y - dp(9));
        }
        if (infoWindow != null) {
            PointF point = projection.toScreen(infoWindowMarker.getPosition());
            infoWindow.setTranslationX(point.x - infoWindow.getMeasuredWidth() / 2f);
            infoWindow.setTranslationY(point.y - dp(9) - infoWindow.getMeasuredHeight());
        }
    }

    private int dp(float value) {
        return Math.round(value * view.getResources().getDisplayMetrics().density);
    }

    /** The map's view: a plain background that draws the my-location fix, with the pins, info window and my-location button on it. */
    final class MapView extends FrameLayout {
        final ImageButton myLocationButton;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapView(Context context) {
            super(context);
            setWillNotDraw(false);
            setBackgroundColor(Color.rgb(232, 229, 223));
            setOnClickListener(v -> showInfoWindow(null));
            myLocationButton = new ImageButton(context);
            myLocationButton.setImageResource(android.R.drawable.ic_menu_mylocation);
            myLocationButton.setVisibility(GONE);
            myLocationButton.setOnClickListener(v -> {
                if ((myLocationButtonClickListener == null || !myLocationButtonClickListener.onMyLocationButtonClick())
                        && myLocation != null) {
                    animateCamera(CameraUpdateFactory.newLatLng(new LatLng(myLocation.getLatitude(), myLocation.getLongitude())));
                }
            });
            addView(myLocationButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }

        @Override
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            super.onSizeChanged(width, height, oldWidth, oldHeight);
            if (oldWidth == 0 && oldHeight == 0) {
                handler.post(() -> setCamera(camera));
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            layoutOverlays();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (myLocation != null) {
                PointF point = getProjection().toScreen(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
                paint.setColor(Color.WHITE);
                // Only a fixed-size dot is drawn; Google Maps also draws a circle showing the
                // fix's accuracy.
                canvas.drawCircle(point.x, point.y, dp(8), paint);
                paint.setColor(Color.rgb(66, 133, 244));
                canvas.drawCircle(point.x, point.y, dp(6), paint);
            }
        }
    }
}
