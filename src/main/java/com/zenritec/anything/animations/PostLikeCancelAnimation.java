/*
 * Reverses PostLikeAnimation: the post-like buffer slides back out past the right edge while the
 * previous panel returns to 0 and the next card to half the width, and the buffer is hidden only
 * after the slide ends. The model is read again on each call, so a changed display width is picked
 * up.
 */
package com.zenritec.anything.animations;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.zenritec.anything.Model;
import com.zenritec.anything.ui.billboard.next.UINextContent;
import com.zenritec.anything.ui.billboard.prev.UIPostLikeBuffer;
import com.zenritec.anything.ui.billboard.prev.UIPrevContent;
import com.jalsator.animation.AnimatorListener;

/**
 * Slides the post-like buffer out to the right edge and hides it, and puts the billboard back:
 * previous panel at 0, next card at half the width.
 */
public class PostLikeCancelAnimation
{
	protected static final int k_DURATION = 500;

	protected UIPostLikeBuffer m_buffer;
	protected UIPrevContent m_prev;
	protected UINextContent m_next;

	public PostLikeCancelAnimation(UIPostLikeBuffer p_buffer, UIPrevContent p_prev, UINextContent p_next)
	{
		m_buffer = p_buffer;
		m_prev = p_prev;
		m_next = p_next;
	}

	public void animate(Model p_model)
	{
		float w = p_model.getDisplayWidth();

		AnimatorSet anim = new AnimatorSet();
		// No start values are given, so each view moves from wherever it is now. With a width of
		// 1080, the buffer goes to 1080 and the next card to 540.
		anim.playTogether(ObjectAnimator.ofFloat(m_buffer, "x", w),
			ObjectAnimator.ofFloat(m_prev, "x", 0),
			ObjectAnimator.ofFloat(m_next, "x", w * .5f));
		anim.setDuration(k_DURATION);
		// Hiding waits for the end so the buffer stays visible while it slides out.
		anim.addListener(new AnimatorListener()
		{
			@Override
			public void onAnimationEnd(Animator p_animation)
			{
				m_buffer.setVisibility(View.INVISIBLE);
			}
		});
		anim.start();
	}
}
