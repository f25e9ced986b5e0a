/*
 * Supplies empty repeat and start callbacks, so subclasses of this abstract listener implement
 * only onAnimationEnd.
 */
package com.alrarel.live.lockscreen.livelocker;

import android.view.animation.Animation;

public abstract class AnimationListener implements android.view.animation.Animation.AnimationListener
{

	public void onAnimationRepeat(Animation animation)
	{

	}

	public void onAnimationStart(Animation animation)
	{
	}

}
