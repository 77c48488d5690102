/*
 * Robolectric tests for when the interstitial runs its pending action, for the empty banner holder
 * on each screen, and for how the audio receiver handles playback broadcasts. A scripted
 * interstitial fixes the display mode and whether an ad is present. The broadcasts are addressed
 * to the receiver class directly.
 */
package com.mivorio.dev706158.app782055;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsAudioTest {

    /** An interstitial whose mode and fill the test sets. */
    private static final class ScriptedInterstitial extends InterstitialHelperBase {
        final int mode;
        /**
         * One flag answers every availability check alike, so an ad is either wholly ready or
         * wholly absent.
         */
        final boolean hasAd;

        ScriptedInterstitial(int mode, boolean hasAd) {
            this.mode = mode;
            this.hasAd = hasAd;
        }

        @Override
        protected int getDisplayMode() {
            return mode;
        }

        @Override
        protected boolean canShowFor(Activity activity) {
            return hasAd;
        }

        @Override
        protected boolean isReady() {
            return hasAd;
        }

        @Override
        protected boolean canShow() {
            return hasAd;
        }

        @Override
        protected void loadAd() {
        }
    }

    /** How often the action had run after showInterstitial, onShowStarted and onShowFinished. */
    private static String runs(int mode, boolean hasAd) {
        // An array, so the anonymous Runnable can increase a count it could not reassign.
        final int[] count = {0};
        ScriptedInterstitial interstitial = new ScriptedInterstitial(mode, hasAd);
        // The result of showInterstitial must equal whether an ad was there.
        assertEquals(hasAd, interstitial.showInterstitial(new Runnable() {
            @Override
            public void run() {
                count[0]++;
            }
        }));
        // Builds three digits: the count after showInterstitial, after onShowStarted and after
        // onShowFinished, so "011" means the action ran at show start.
        String runs = "" + count[0];
        interstitial.onShowStarted();
        runs += count[0];
        interstitial.onShowFinished();
        return runs + count[0];
    }

    @Test
    public void actionRunsOnceWhenItsModeSays() {
        assertEquals("111", runs(AdDisplayMode.BEFORE_SHOW, true));
        assertEquals("111", runs(AdDisplayMode.AFTER_REQUEST, true));
        assertEquals("011", runs(AdDisplayMode.ON_SHOW, true));
        assertEquals("001", runs(AdDisplayMode.ON_FINISH, true));
        // Without an ad, delayed modes also run the action at once, so the screen still opens.
        assertEquals("111", runs(AdDisplayMode.ON_SHOW, false));
        assertEquals("111", runs(AdDisplayMode.ON_FINISH, false));
    }

    @Test
    public void everyScreenKeepsItsEmptyAdHolderCollapsed() {
        Class<?>[] screens = {HomeActivity.class, Gallery145496.class, Gallery145496_Content.class};
        for (Class<?> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            // Idles the main looper so that work posted during setup has run before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            LinearLayout holder = activity.findViewById(R.id.contentAdLayout);
            assertEquals(0, holder.getChildCount());
            // An empty holder must be GONE and take no space.
            assertEquals(View.GONE, holder.getVisibility());
        }
    }

    @Test
    public void pausedBroadcastRecordsItsItemOnlyWhileAudioIsPaused() {
        Application app = RuntimeEnvironment.getApplication();
        AudioItem before = new AudioItem("before");

        // The static fields are seeded directly so each broadcast's effect can be compared against
        // known values.
        InterstitialHelperBase.currentAudio = before;
        InterstitialHelperBase.audioPaused = true;
        // A Playing broadcast must change neither field.
        app.sendBroadcast(broadcast(app, AudioPlayer.PlaybackState.Playing));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, InterstitialHelperBase.currentAudio);
        assertTrue(InterstitialHelperBase.audioPaused);

        Intent paused = broadcast(app, AudioPlayer.PlaybackState.Paused);
        app.sendBroadcast(paused);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(InterstitialHelperBase.audioPaused);
        assertSame(paused.getParcelableExtra(""), InterstitialHelperBase.currentAudio);

        // audioPaused is now false, so a repeated Paused broadcast must leave currentAudio
        // untouched.
        InterstitialHelperBase.currentAudio = before;
        app.sendBroadcast(paused);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, InterstitialHelperBase.currentAudio);
    }

    /** An explicit broadcast under the receiver's own action and extra names. */
    private static Intent broadcast(Application app, AudioPlayer.PlaybackState state) {
        // setClass makes the broadcast explicit, aimed at the receiver class.
        return new Intent("").setClass(app, InterstitialHelperBase.AudioServiceReceiver.class)
                .putExtra("", state.name());
    }
}
