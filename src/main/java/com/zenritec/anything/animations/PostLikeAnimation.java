package com.zenritec.anything.animations;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.zenritec.anything.Model;
import com.zenritec.anything.ui.billboard.next.UINextContent;
import com.zenritec.anything.ui.billboard.prev.UIPostLikeBuffer;
import com.zenritec.anything.ui.billboard.prev.UIPrevContent;

/**
 * Loads a post-like page into the buffer and slides it in from the right edge, pushing the
 * billboard panels left by the display width.
 */
public class PostLikeAnimation
{
	protected static final int k_DURATION = 500;

	protected UIPostLikeBuffer m_buffer;
	protected UIPrevContent m_prev;
	protected UINextContent m_next;

	public PostLikeAnimation(UIPostLikeBuffer p_buffer, UIPrevContent p_prev, UINextContent p_next)
	{
		m_buffer = p_buffer;
		m_prev = p_prev;
		m_next = p_next;
	}

	public void animate(String p_postLikeURL, Model p_model)
	{
		float w = p_model.getDisplayWidth();

		m_buffer.load(p_postLikeURL);
		m_buffer.setX(w);
		m_buffer.setVisibility(View.VISIBLE);

		AnimatorSet anim = new AnimatorSet();
		anim.playTogether(ObjectAnimator.ofFloat(m_buffer, "x", w, 0),
			ObjectAnimator.ofFloat(m_prev, "x", -w),
			ObjectAnimator.ofFloat(m_next, "x", -w * .5f));
		anim.setDuration(k_DURATION);
		anim.start();
	}
}
