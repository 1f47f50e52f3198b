// Stand-in for Facebook SDK's Sharer (no Facebook here): the share result and its post id.
package com.facebook.share;

public interface Sharer {
    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() { return postId; }
    }
}
