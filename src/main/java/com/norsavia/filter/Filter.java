/*
 * Decides on a Subject through three methods, each returning a Decision.
 */
package com.norsavia.filter;

public interface Filter {
    Decision check(final Subject s);
    Decision test(final Subject s);
    Decision resolve(final Subject s);
}
