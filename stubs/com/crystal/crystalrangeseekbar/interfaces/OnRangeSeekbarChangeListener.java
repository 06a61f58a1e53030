package com.crystal.crystalrangeseekbar.interfaces;

/** Replacement for CrystalRangeSeekbar's listener (the library is not served): the selected range. */
public interface OnRangeSeekbarChangeListener {

    void valueChanged(Number minValue, Number maxValue);
}
