package com.tapsdk.tapad;

/**
 * 该类已废弃，请直接使用{@link ExperimentService#getInstance()}
 */
@Deprecated
public final class ExperimentConfig {
    public static ExperimentConfig getInstance() {
        return Holder.instance;
    }

    public static final class Holder {
        public static final ExperimentConfig instance = new ExperimentConfig();
    }

    /**
     * Touches ExperimentService so it is created with this holder.
     */
    public ExperimentConfig() {
        ExperimentService.getInstance();
    }

    /**
     * Returns defaultValue when sdkConfig is null, no value is found, or any exception occurs.
     */
    public static Object getExperimentValue(String bucketKey, Class<?> castType, Object defaultValue) {
        Object retValue = defaultValue;
        if (ExperimentFlags.sdkConfig == null) {
            return retValue;
        }
        try {
            // 获取本地实验值
            String key = "exp_".concat(bucketKey);
            Object value = ExperimentService.getInstance().getValue(key, castType, 1);
            // 若无本地实验值，使用默认实验值
            if (value == null) {
                // On a miss in store 1, a value from store 2 is copied into store 1 so later reads
                // find it there.
                value = ExperimentService.getInstance().getValue(key, castType, 2);
                if (value != null) {
                    ExperimentService.getInstance().putValue(key, value, 1);
                }
            }
            if (value != null) {
                retValue = value;
            }
        } catch (Exception e) {
            // do nothing
        }
        return retValue;
    }
}
