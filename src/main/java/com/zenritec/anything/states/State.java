package com.zenritec.anything.states;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

import com.zenritec.anything.MainController;
import com.zenritec.anything.Model;
import com.zenritec.anything.R;
import com.zenritec.anything.events.ContentReadyEvent;
import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.ui.billboard.next.UINextContent;
import com.zenritec.anything.ui.billboard.prev.UIPrevContent;
import com.zenritec.anything.ui.content.UIContent;
import com.zenritec.anything.ui.dialog.Hint;
import com.zenritec.anything.ui.menu.UIMenu;
import com.jalsator.animation.AnimatorListener;
import com.jalsator.app.ActivityLifeCycleState;
import com.jalsator.app.BaseApplication;
import com.jalsator.sound.SoundManager;
import com.google.inject.Inject;

import java.util.ArrayList;

/**
 * Base of the controller's states. init injects the state, registers it on the bus and takes the
 * views from the controller's layout; destroy unregisters it. The eases animate the views to the
 * billboard, content or menu positions and call their listener at the end.
 */
public class State
{
	protected static final int k_EASE_DURATION = 300;

	protected MainController m_controller;
	@Inject protected Model m_model;
	@Inject protected SoundManager m_soundMgr;
	protected UIContent m_uiContent;
	protected UIMenu m_uiMenu;
	protected UINextContent m_uiNextBillboard;
	protected UIPrevContent m_uiPrevBillboard;
	protected String m_stateName;
	protected String m_prevStateName;

	public void init(MainController p_controller)
	{
		m_controller = p_controller;

		BaseApplication.injector.injectMembers(this);

		m_uiContent = (UIContent) p_controller.findViewById(R.id.content);
		m_uiMenu = (UIMenu) p_controller.findViewById(R.id.menu);
		m_uiNextBillboard = (UINextContent) p_controller.findViewById(R.id.billboard);
		m_uiPrevBillboard = (UIPrevContent) p_controller.findViewById(R.id.previous);

		EventManager.bus.register(this);
	}

	/** Also hides the billboard's swipe hint and stops its wait, so it never shows over the next state. */
	public void destroy()
	{
		EventManager.bus.unregister(this);
		Hint.getInstance().resetHint();
	}

	public void setLifeCycleState(ActivityLifeCycleState p_state)
	{
	}

	public String getStateName()
	{
		return m_stateName;
	}

	public void setPrevStateName(String p_name)
	{
		m_prevStateName = p_name;
	}

	public void onTouchDown(MotionEvent p_event)
	{
	}

	public void onTouchMove(MotionEvent p_event)
	{
	}

	public void onTouchUp(MotionEvent p_event)
	{
	}

	public void onContentReady(ContentReadyEvent p_event)
	{
	}

	public void easeToBillboard()
	{
		easeToBillboard(null);
	}

	/** Next card at half the width unturned, content parked at the width turned 90°, previous panel whole, menu at minus the width. */
	public void easeToBillboard(AnimatorListener p_listener)
	{
		float w = m_model.getDisplayWidth();
		ArrayList<Animator> anims = new ArrayList<Animator>();

		add(anims, m_uiNextBillboard, "x", w * .5f);
		add(anims, m_uiNextBillboard, "rotationY", 0);
		add(anims, m_uiContent, "x", w);
		add(anims, m_uiContent, "rotationY", 90);
		add(anims, m_uiPrevBillboard, "x", 0);
		add(anims, m_uiPrevBillboard, "scaleX", 1);
		add(anims, m_uiPrevBillboard, "scaleY", 1);
		add(anims, m_uiPrevBillboard, "alpha", 1);
		add(anims, m_uiMenu, "x", -w);

		play(anims, p_listener);
	}

	/** The content turns away and a new next card comes in from the right edge. */
	public void easeFromContentToBillboard(AnimatorListener p_listener)
	{
		m_uiNextBillboard.setRotationY(0);
		m_uiNextBillboard.setX(m_model.getDisplayWidth());

		easeToBillboard(p_listener);
	}

	/** Content at 0 facing front, next card at minus half the width turned -90°. */
	public void easeToContent(AnimatorListener p_listener)
	{
		float w = m_model.getDisplayWidth();
		ArrayList<Animator> anims = new ArrayList<Animator>();

		add(anims, m_uiNextBillboard, "x", -w * .5f);
		add(anims, m_uiNextBillboard, "rotationY", -90);
		add(anims, m_uiContent, "x", 0);
		add(anims, m_uiContent, "rotationY", 0);
		add(anims, m_uiPrevBillboard, "scaleX", 0);
		add(anims, m_uiPrevBillboard, "scaleY", 0);
		add(anims, m_uiPrevBillboard, "alpha", 0);

		play(anims, p_listener);
	}

	/** Menu at 0, the billboard moved right by the width. */
	public void easeToMenu(AnimatorListener p_listener)
	{
		float w = m_model.getDisplayWidth();
		ArrayList<Animator> anims = new ArrayList<Animator>();

		add(anims, m_uiMenu, "x", 0);
		add(anims, m_uiNextBillboard, "x", w * 1.5f);
		add(anims, m_uiNextBillboard, "rotationY", 0);
		add(anims, m_uiPrevBillboard, "x", w);

		play(anims, p_listener);
	}

	protected void add(ArrayList<Animator> p_anims, View p_view, String p_property, float p_value)
	{
		if (p_view != null)
		{
			p_anims.add(ObjectAnimator.ofFloat(p_view, p_property, p_value));
		}
	}

	protected void play(ArrayList<Animator> p_anims, AnimatorListener p_listener)
	{
		AnimatorSet anim = new AnimatorSet();
		anim.playTogether(p_anims);
		anim.setDuration(k_EASE_DURATION);
		if (p_listener != null)
		{
			anim.addListener(p_listener);
		}
		anim.start();
	}
}
