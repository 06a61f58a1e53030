package com.belsavik.telecom.mesyarcom.view.custome_classes;

import android.view.animation.Interpolator;

/**
 * A damped bounce: overshoots and settles at 1, swinging with the given frequency while the
 * swings shrink with the given amplitude as time constant.
 */
public class ButtonsInterpolator implements Interpolator {
    private final double mAmplitude;
    private final double mFrequency;

    public ButtonsInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) * Math.cos(mFrequency * time) + 1);
    }
}
