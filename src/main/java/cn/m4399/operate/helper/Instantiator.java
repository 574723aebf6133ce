package cn.m4399.operate.helper;

public class Instantiator {
    /**
     * Builds the named class with its no-arg constructor; null when it can't or isn't a type.
     */
    public static <T> T newInstance(String className, Class<T> type) {
        try {
            Class<?> cls = Class.forName(className);
            if (type.isAssignableFrom(cls)) {
                return type.cast(cls.newInstance());
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }
}
