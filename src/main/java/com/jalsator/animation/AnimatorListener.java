/*
 * Subclasses extend this to override only the Animator callbacks they react to, leaving the
 * remaining ones empty.
 */
package com.jalsator.animation;

import android.animation.Animator;

/**
 * Animator listener whose methods do nothing until overridden.
 */
public class AnimatorListener implements Animator.AnimatorListener
{
	@Override
	public void onAnimationStart(Animator p_animation)
	{
	}

	/**
	 * Android also calls this after onAnimationCancel when an animation is cancelled.
	 */
	@Override
	public void onAnimationEnd(Animator p_animation)
	{
	}

	@Override
	public void onAnimationCancel(Animator p_animation)
	{
	}

	@Override
	public void onAnimationRepeat(Animator p_animation)
	{
	}
}
