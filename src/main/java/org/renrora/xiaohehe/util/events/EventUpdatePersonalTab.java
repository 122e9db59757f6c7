/*
 * Declares an empty class whose type alone carries meaning to receivers.
 */
package org.renrora.xiaohehe.util.events;

public class EventUpdatePersonalTab {}
