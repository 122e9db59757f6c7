// Stand-in for the Umeng SDK (com.umeng), an outside analytics/update/push service that is not
// rebuilt here: a plain stand-in written from the app's calls alone.
// There is no update service, so no update is ever offered.
package com.umeng.update;

/** An offered update; never made here. */
public class UpdateResponse {
}
