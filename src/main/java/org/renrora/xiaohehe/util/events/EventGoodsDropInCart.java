/*
 * Declares an empty class; only its type carries meaning, no data.
 */
package org.renrora.xiaohehe.util.events;

public class EventGoodsDropInCart {}
