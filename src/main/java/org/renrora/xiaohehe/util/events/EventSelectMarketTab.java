/*
 * Declares an empty class with no fields, so instances differ only by type.
 */
package org.renrora.xiaohehe.util.events;

public class EventSelectMarketTab {}
