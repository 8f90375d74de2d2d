package com.norsavia.webfilter;

/**
 * Object containing web filter settings parameters.
 * @exclude
 */
public class WebFilterSettings {
}
