package com.zenritec.anything.requirements;

import com.zenritec.anything.data.Content;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Passes a piece when every requirement that its content type or sub-type needs is supported by
 * the app and passes the device check added for it.
 */
public class RequirementsPredicate implements Predicate<Content>
{
	protected List<String> m_supported;
	protected HashMap<String, HashSet<String>> m_requirements;
	protected HashMap<String, Predicate<Content>> m_checks = new HashMap<String, Predicate<Content>>();

	/** p_requirements: requirement name to the content types and sub-types that need it. */
	public RequirementsPredicate(String[] p_supported, HashMap<String, HashSet<String>> p_requirements)
	{
		m_supported = Arrays.asList(p_supported);
		m_requirements = p_requirements;
	}

	public RequirementsPredicate add(String p_name, Predicate<Content> p_check)
	{
		m_checks.put(p_name, p_check);
		return this;
	}

	@Override
	public boolean test(Content p_content)
	{
		for (Map.Entry<String, HashSet<String>> requirement : m_requirements.entrySet())
		{
			if (requirement.getValue().contains(p_content.contentType) || requirement.getValue().contains(p_content.subType))
			{
				Predicate<Content> check = m_checks.get(requirement.getKey());
				if (!m_supported.contains(requirement.getKey()) || (check != null && !check.test(p_content)))
				{
					return false;
				}
			}
		}
		return true;
	}
}
