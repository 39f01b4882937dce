package com.zenritec.anything.states;

import com.zenritec.anything.MainController;
import com.zenritec.anything.automation.AutoPlayManager;
import com.zenritec.anything.data.Content;
import com.zenritec.anything.events.ContentCompleteEvent;
import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.events.SetStateEvent;
import com.zenritec.anything.services.ContentActionService;
import com.zenritec.anything.services.TrackSponsorService;
import com.jalsator.app.ActivityLifeCycleState;
import com.jalsator.data.AsyncDataHandler;
import com.google.inject.Inject;
import com.squareup.otto.Subscribe;

/**
 * The state while a piece plays: it starts the piece, reports the view (and the sponsor track of a
 * sponsored piece), and on completion keeps the screenshot as the previous picture, advances the
 * feed and goes back to the billboard.
 */
public class ContentState extends State
{
	@Inject protected AutoPlayManager m_autoPlayManager;
	@Inject protected ContentActionService m_contentActionService;
	@Inject protected TrackSponsorService m_trackSponsorService;

	public ContentState()
	{
		m_stateName = "ContentState";
	}

	@Override
	public void init(MainController p_controller)
	{
		super.init(p_controller);

		Content content = m_model.getCurrentContent();

		m_uiContent.start();
		m_contentActionService.view(m_controller, content);

		if (content.sponsorFlag)
		{
			m_trackSponsorService.track(content);
		}
	}

	@Override
	public void setLifeCycleState(ActivityLifeCycleState p_state)
	{
		if (p_state == ActivityLifeCycleState.PAUSED)
		{
			m_uiContent.pause();
		}
		else if (p_state == ActivityLifeCycleState.RESUMED)
		{
			m_uiContent.resume();
		}
	}

	@Subscribe
	public void onContentComplete(ContentCompleteEvent p_event)
	{
		m_model.setPreviousBitmap(m_controller, p_event.screenshot);
		m_model.advanceContent(m_controller, new AsyncDataHandler());

		// Nothing else marks the intro piece as played; without this the feed would replay it.
		if (!m_model.getIntroContentComplete())
		{
			m_model.setIntroContentComplete();
		}

		m_autoPlayManager.contentEnded();

		EventManager.bus.post(new SetStateEvent(new BillboardState()));
	}
}
