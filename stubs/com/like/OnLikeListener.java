// Stand-in for LikeButton's listener (com.like.OnLikeListener): told when a tap turns the button
// liked or not liked.
package com.like;

public interface OnLikeListener {

    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
