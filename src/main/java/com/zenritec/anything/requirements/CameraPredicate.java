/*
 * Device-only requirement check that can be added to a RequirementsPredicate.
 */
package com.zenritec.anything.requirements;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zenritec.anything.data.Content;

import java.util.function.Predicate;

/**
 * Passes when the device has a camera.
 */
public class CameraPredicate implements Predicate<Content>
{
	protected Context m_context;

	public CameraPredicate(Context p_context)
	{
		// Keeps the application context rather than the caller's context.
		m_context = p_context.getApplicationContext();
	}

	@Override
	public boolean test(Content p_content)
	{
		// The piece is ignored, so every piece gets the same answer.
		return m_context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}
}
