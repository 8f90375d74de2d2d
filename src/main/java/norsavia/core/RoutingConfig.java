package norsavia.core;

/**
 * The configuration a proxy router is created with.
 */
public class RoutingConfig {
}
