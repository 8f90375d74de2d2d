/*
 * Deprecated counterpart of Filter that decides on a name and alias pair.
 */
package com.norsavia.filter;

@Deprecated
public interface NameFilter {
    Decision check(final String name, final String alias);
    Decision test(final String name, final String alias);
    Decision resolve(final String name, final String alias);
}
