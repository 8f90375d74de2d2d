package com.norsavia.webfilter;

import com.kaspersky.components.urlchecker.UrlCategory;

/**
 * Interface of Web Filter block mode possibilities.
 *
 */
public interface WebFilter {
	/**
	 * Enables or disables a Web Filter.
	 * 
	 * @param enable
	 *            Set {@code true} to enable; {@code false} to disable.
	 */
	public void enable(boolean enable);

	/**
	 * Checks whether a Web Filter is enabled.
	 * 
	 * @return {@code true} if enabled; {@code false} if disabled.
	 */
	public boolean isEnabled();

	/**
	 * Enables/disables selected categories of web access checks.
	 * 
	 * @param categories
	 *            List of {@link UrlCategory categories}.
	 */
	public void setCategoriesEnabled(UrlCategory[] categories);
}
