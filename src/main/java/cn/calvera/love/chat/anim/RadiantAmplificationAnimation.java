/*
 * Declares an Animation subclass that adds no behaviour of its own.
 */
package cn.calvera.love.chat.anim;

import android.view.animation.Animation;

public class RadiantAmplificationAnimation extends Animation {
}
