package tv.ixsatix.configs;

/**
 * 全局常量配置类。
 */
public class ConfigConstants {

    /**
     * Maximum memory cache size for images
     */
    public static final int MAX_MEMORY_CACHE_SIZE;
    /**
     * Maximum disk cache size for images
     */
    public static final int MAX_DISK_CACHE_SIZE = 40 * 1024 * 1024;

    /**
     * App 最大堆內存大小
     */
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();

    static {
        // The image memory cache gets one fifth of the maximum heap, so a 256 MB heap gives about
        // 51 MB.
        MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 5;
    }

}
