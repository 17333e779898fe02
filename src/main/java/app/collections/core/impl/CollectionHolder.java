/*
 * An empty final class with no fields or methods.
 */
package app.collections.core.impl;

public final class CollectionHolder {
}
