package com.tapsdk.tapad;

import java.util.ArrayList;

/**
 * 浮点数类型的Series数据实现。
 */
public final class FloatSeriesData extends BaseSeries<Float, Float> {

    /**
     * 创建一个空的浮点数Series。
     */
    public FloatSeriesData() {
        // Passes 0f to BaseSeries.
        super(0f);
    }

    /**
     * 使用已有的数据列表创建Series。
     *
     * @param data 数据列表
     */
    public FloatSeriesData(ArrayList data) {
        super(data);
    }

    @Override
    public final Series<Float, Float> createAnimation() {
        // Each call creates a new DataSeriesImpl from this.keyframes.
        return new DataSeriesImpl(this.keyframes);
    }
}
