/*
 * Declares a package-private, argument-free callback for an ended animation.
 */
package com.teldavo.dajie.view.cpb;

interface OnAnimationEndListener {
    public void onAnimationEnd();
}
