/*
 * Page transformer whose fading and scaling depend only on a page's offset from the centre.
 */
package com.dalvevio.LoveSMS.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Fades and shrinks the pages of MessagePagerFragment as they slide out.
 */
final class MessagePageTransformer implements ViewPager.PageTransformer {
    final MessagePagerFragment fragment;

    MessagePageTransformer(MessagePagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void transformPage(View page, float position) {
        // shown is 1 for the centred page and falls to 0 one page away, staying 0 beyond; at
        // position 0.5 it is 0.5, giving alpha 0.5 and scale 0.925.
        final float shown = Math.max(0f, 1f - Math.abs(position));
        page.setAlpha(shown);
        // Scale runs from 0.85 at shown 0 up to 1 at shown 1.
        page.setScaleX(0.85f + 0.15f * shown);
        page.setScaleY(0.85f + 0.15f * shown);
    }
}
