/*
 * Lets callers read and replace a shared current post.
 */
package org.renrora.xiaohehe.fragment.post;

import sh.diqi.core.model.entity.post.Post;

public interface OnPostListener {
    Post getCurrentPost();

    void setCurrentPost(Post post);
}
