/*
 * Supplies activity_subconversationlist as the content view of the base conversation activity.
 */
package org.renrora.xiaohehe.rongapi;

import org.renrora.xiaohehe.R;

public class SubConversationListActivtiy extends BaseConversationActivity {
    @Override
    protected int getContentViewId() {
        return R.layout.activity_subconversationlist;
    }
}
