// Stand-in for the PlayHaven SDK's full-screen placement activity (the SDK cannot be had): it
// shows the placement's name and closes on a tap.
package com.playhaven.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a PlayHaven placement full screen.
 */
public class FullScreen extends Activity
{
	public static final String k_PLACEMENT = "placement";

	/** p_displayOptions is not used by the stand-in. */
	public static Intent createIntent(Context p_context, String p_placement, int p_displayOptions)
	{
		return new Intent(p_context, FullScreen.class)
			.putExtra(k_PLACEMENT, p_placement)
			.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Override
	protected void onCreate(Bundle p_state)
	{
		super.onCreate(p_state);

		TextView view = new TextView(this);
		view.setText(getIntent().getStringExtra(k_PLACEMENT));
		view.setGravity(Gravity.CENTER);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View p_view)
			{
				finish();
			}
		});
		setContentView(view);
	}
}
