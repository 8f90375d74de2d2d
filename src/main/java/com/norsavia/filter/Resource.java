/*
 * Marker interface with no members, so implementing it adds no methods.
 */
package com.norsavia.filter;

public interface Resource {
}
