/*
 * Version check result with three VersionInfo entries: newest, newest forced update and newest
 * available.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

import java.io.Serializable;

public class UpdateVersionResponse extends CommonResponse {

    public UpdateVersions data;

    public static class UpdateVersions {
        public VersionInfo newestVersion; // 最新版本
        public VersionInfo newestForceUpdateVersion; // 最新强制更新版本
        public VersionInfo newestAvailableVersion; // 最新可用版本
    }

    /**
     * Each version carries its number, size, name, device type, status, message, download url and
     * a forceUpdate flag.
     */
    public static class VersionInfo implements Serializable {
        public Integer number;
        public Long size;
        public String name;
        public String deviceType;
        public String status;
        public String message;
        public String url;
        public int forceUpdate; // 是否强制更新 1 - 强制更新 0 - 否
    }
}
