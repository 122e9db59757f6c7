/*
 * Declares an empty class; it holds no state and no behavior.
 */
package org.renrora.xiaohehe.util.events;

public class EventUpdateCartQuantity {}
