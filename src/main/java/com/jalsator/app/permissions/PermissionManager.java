package com.jalsator.app.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.jalsator.app.BaseActivity;
import com.google.inject.Inject;

import java.util.HashMap;

import rx.Observable;
import rx.subjects.AsyncSubject;

/**
 * Checks and requests runtime permissions. A request asks the activity and emits, once the answer
 * comes back through checkPermissionsResult, a map of each asked permission to whether it was
 * granted, then completes.
 */
public class PermissionManager
{
	protected Context m_context;
	protected int m_nextRequestCode = 1;
	protected final SparseArray<AsyncSubject<HashMap<String, Boolean>>> m_subjects = new SparseArray<AsyncSubject<HashMap<String, Boolean>>>();
	protected final SparseArray<HashMap<String, Boolean>> m_results = new SparseArray<HashMap<String, Boolean>>();

	@Inject
	public PermissionManager(Context p_context)
	{
		m_context = p_context;
	}

	public boolean hasPermission(String p_permission)
	{
		return m_context.checkSelfPermission(p_permission) == PackageManager.PERMISSION_GRANTED;
	}

	public Observable<HashMap<String, Boolean>> requestPermissions(BaseActivity p_activity, String[] p_permissions)
	{
		int requestCode = m_nextRequestCode++;
		AsyncSubject<HashMap<String, Boolean>> subject = AsyncSubject.create();
		// Every asked permission counts as denied until the answer says otherwise (an interrupted
		// request answers with empty arrays).
		HashMap<String, Boolean> result = new HashMap<String, Boolean>();
		for (String permission : p_permissions)
		{
			result.put(permission, false);
		}
		m_subjects.put(requestCode, subject);
		m_results.put(requestCode, result);

		p_activity.requestPermissions(p_permissions, requestCode);

		return subject;
	}

	/** Called from the activity's onRequestPermissionsResult; unknown request codes are ignored. */
	public void checkPermissionsResult(int p_requestCode, String[] p_permissions, int[] p_grantResults)
	{
		AsyncSubject<HashMap<String, Boolean>> subject = m_subjects.get(p_requestCode);
		HashMap<String, Boolean> result = m_results.get(p_requestCode);
		if (subject == null)
		{
			return;
		}
		m_subjects.remove(p_requestCode);
		m_results.remove(p_requestCode);

		for (int i = 0; i < p_permissions.length && i < p_grantResults.length; i++)
		{
			result.put(p_permissions[i], p_grantResults[i] == PackageManager.PERMISSION_GRANTED);
		}

		subject.onNext(result);
		subject.onCompleted();
	}
}
