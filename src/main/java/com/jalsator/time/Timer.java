package com.jalsator.time;

import android.os.Handler;
import android.os.Looper;

import com.jalsator.time.events.TimerCompletedEvent;
import com.jalsator.time.events.TimerUpdatedEvent;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Ticks tickCount times, one interval apart, on the main thread. Each tick posts a
 * TimerUpdatedEvent to the registered listeners, and the last one then a TimerCompletedEvent.
 */
public class Timer
{
	protected final Bus m_bus = new Bus(ThreadEnforcer.ANY);
	protected final Handler m_handler = new Handler(Looper.getMainLooper());
	protected final int m_interval;
	protected final int m_tickCount;
	protected int m_currentCount;

	protected final Runnable m_tick = new Runnable()
	{
		@Override
		public void run()
		{
			m_currentCount++;
			m_bus.post(new TimerUpdatedEvent());

			if (m_currentCount < m_tickCount)
			{
				m_handler.postDelayed(this, m_interval);
			}
			else
			{
				m_bus.post(new TimerCompletedEvent());
			}
		}
	};

	public Timer(int p_intervalMs, int p_tickCount)
	{
		m_interval = p_intervalMs;
		m_tickCount = p_tickCount;
	}

	/** The listener's @Subscribe methods receive the timer's events. */
	public void registerListener(Object p_listener)
	{
		m_bus.register(p_listener);
	}

	public int getCurrentCount()
	{
		return m_currentCount;
	}

	/** Starts (or continues) ticking from the current count. */
	public void start()
	{
		stop();
		m_handler.postDelayed(m_tick, m_interval);
	}

	public void stop()
	{
		m_handler.removeCallbacks(m_tick);
	}

	/** Stops and sets the count back to 0. */
	public void reset()
	{
		stop();
		m_currentCount = 0;
	}
}
