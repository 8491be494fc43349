package com.rallenor;

/**
 * 自动生成的辅助类，用于在编译时检查APP构建配置。请不要修改！
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
