/*
 * Base for interstitial ad helpers that defer a caller's action until a point set by the
 * subclass's display mode. The action can run before the ad, right after the request, when the ad
 * starts showing, or when it finishes. showInterstitial stores the action, and the onShowStarted
 * and onShowFinished callbacks run it in the matching mode. runPendingAction clears the action
 * after running it, so one stored action runs at most once. A nested receiver updates static audio
 * state shared by all helpers.
 */
package com.mivorio.dev706158.app782055;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

	  boolean ready = true;
	  
	  static boolean audioPaused;
	  static AudioItem currentAudio;

	  static Context appContext;
	  static AudioServiceReceiver audioServiceReceiver;
	  
	  private Runnable pendingAction;
	  
	  /**
	   * Runs the action at once in BEFORE_SHOW mode, or whenever canShow is false or the mode is
	   * AFTER_REQUEST. In the ON_SHOW and ON_FINISH modes it returns canShow and leaves the action
	   * for the callbacks. For example, ON_FINISH with canShow false runs it here.
	   */
	  public final boolean showInterstitial(Runnable runnable)
	  {
	    this.pendingAction = runnable;
	    if (getDisplayMode() == AdDisplayMode.BEFORE_SHOW){
	      runPendingAction();
	      // AdHelper can be told twice in one call, since BEFORE_SHOW with canShow false reaches
	      // both branches; the second runPendingAction finds the action cleared.
	      AdHelper.onInterstitialDone();
	    }
	    boolean hasInterstitial = canShow();
	    if ((!hasInterstitial) || (getDisplayMode() == AdDisplayMode.AFTER_REQUEST))
	    {
	      runPendingAction();
	      AdHelper.onInterstitialDone();
	    }
	    return hasInterstitial;
	  }

	  protected final void onShowStarted()
	  {
	    // AdHelper is notified whatever the mode; only ON_SHOW also runs the stored action here.
	    if (getDisplayMode() == AdDisplayMode.ON_SHOW) {
	      runPendingAction();
	    }
	    AdHelper.onInterstitialDone();
	  }

	  protected final void onShowFinished(){
	    if (getDisplayMode() == AdDisplayMode.ON_FINISH){
	      runPendingAction();
	    }
	    AdHelper.onInterstitialDone();
	  }

	  protected void onAdClosed(){
	  }

	  protected abstract int getDisplayMode();

	  protected abstract boolean canShowFor(Activity activity);

	  protected abstract boolean isReady();

	  protected abstract boolean canShow();

	  protected abstract void loadAd();

	  private void runPendingAction()	  {
	    if (pendingAction != null) {
	      pendingAction.run();
	      // Cleared after running, so later callbacks for the same ad do not repeat the action.
	      pendingAction = null;
	    }
	  }

	  public static class AudioServiceReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent)
	    {
	      if (intent != null) {
	        String action = intent.getAction();
	        if ("".equals(action))
	        {
	          // The broadcast's state extra is mapped through Enum.valueOf, and only the Paused
	          // state is acted on.
	          switch (AudioPlayer.PlaybackState.valueOf(intent.getStringExtra("")))
	          {
	            case Paused:
	            {
		            // Only when audioPaused is set does it take the parcelable audio item and
		            // clear the flag.
		            if (audioPaused) {
		                currentAudio = intent.getParcelableExtra("");
		                audioPaused = false;
		            }
	        	  break;
	            }
	            default:
	              break;
	          }
	        }
	      }
	    }
	  }
}
