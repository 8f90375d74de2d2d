/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package com.norsavia.filter;

public interface Principal {
}
