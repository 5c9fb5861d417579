/*
 * Raises a window's brightness to a quarter or half of the 0–255 system scale when the system
 * setting is darker, and remembers in static state which level was last requested. The two adjust
 * methods read Settings.System.SCREEN_BRIGHTNESS. They then either set the window level at once or
 * ramp it up through setScreenBrightness. resetCurrentBrightnessOverride only clears the
 * remembered level and leaves the window as it is.
 */
package com.sellelin.sellelin.utils;

import android.os.Handler;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class ScreenBrightnessManager {

    /**
     * -1 marks that no level has been requested. It is kept only in currentBrightnessOverride and
     * is never written to a window.
     */
    public static final int BRIGHTNESS_OVERRIDE_NONE = -1;
    public static final int BRIGHTNESS_OVERRIDE_HALF = 128;
    public static final int BRIGHTNESS_OVERRIDE_QUARTER = 64;

    private static final long HANDLER_POST_DELAY_MILLISECONDS = 0;

    /**
     * Static, so the remembered level is shared by every window passed in.
     */
    private static int currentBrightnessOverride = BRIGHTNESS_OVERRIDE_NONE;

    public static void adjustToQuarterScreenBrightness(Window window) {

        try {
            int currentSystemScreenBrightness = android.provider.Settings.System.getInt(window.getContext().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);

            if (currentSystemScreenBrightness < BRIGHTNESS_OVERRIDE_QUARTER) {
                // If a quarter or half level was requested before, the window is set straight to
                // 64/255 with no ramp.
                if (currentBrightnessOverride >= BRIGHTNESS_OVERRIDE_QUARTER) {
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.screenBrightness = BRIGHTNESS_OVERRIDE_QUARTER / 255f;
                    window.setAttributes(layoutParams);
                } else {
                    setScreenBrightness(window, currentSystemScreenBrightness, BRIGHTNESS_OVERRIDE_QUARTER);
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // The level is recorded even when the system was already brighter or the setting could not
        // be read, so the next call sees a quarter request.
        currentBrightnessOverride = BRIGHTNESS_OVERRIDE_QUARTER;
    }

    public static void adjustToHalfScreenBrightness(Window window) {

        try {
            int currentSystemScreenBrightness = android.provider.Settings.System.getInt(window.getContext().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);

            if (currentSystemScreenBrightness < BRIGHTNESS_OVERRIDE_HALF) {
                if (currentBrightnessOverride >= BRIGHTNESS_OVERRIDE_HALF) {
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.screenBrightness = BRIGHTNESS_OVERRIDE_HALF / 255f;
                    window.setAttributes(layoutParams);
                } else if (currentBrightnessOverride == BRIGHTNESS_OVERRIDE_QUARTER) {
                    setScreenBrightness(window, BRIGHTNESS_OVERRIDE_QUARTER, BRIGHTNESS_OVERRIDE_HALF);
                } else {
                    setScreenBrightness(window, currentSystemScreenBrightness, BRIGHTNESS_OVERRIDE_HALF);
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        currentBrightnessOverride = BRIGHTNESS_OVERRIDE_HALF;
    }

    public static void resetCurrentBrightnessOverride() {
        currentBrightnessOverride = BRIGHTNESS_OVERRIDE_NONE;
    }

    /***** Helper Methods *****/

    private static void setScreenBrightness(Window window, int startBrightness, int targetBrightness) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        final Handler handler = new Handler();

        if (startBrightness < targetBrightness) {
            handler.postDelayed(new Runnable() {
                WindowManager.LayoutParams layout = window.getAttributes();
                int brightness = startBrightness;

                @Override
                public void run() {

                    // The ramp stops at the target by not posting itself again.
                    if (brightness < targetBrightness) {
                        // Each step adds 2 and reposts itself with no delay. For example, going
                        // from 30 to 64 sets 32, 34, … up to 64 over 17 steps, and brightness/255f
                        // maps the 0–255 scale onto the window's 0–1 range.
                        brightness += 2;
                        layout.screenBrightness = brightness / 255f;
                        window.setAttributes(layout);
                        handler.postDelayed(this, HANDLER_POST_DELAY_MILLISECONDS);
                    }
                }
            }, HANDLER_POST_DELAY_MILLISECONDS);
        }
    }

}
