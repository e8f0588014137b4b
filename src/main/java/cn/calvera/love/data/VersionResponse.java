/*
 * Wraps a version-check reply whose Version carries number, name, size, message, download url,
 * device type and force-update flag.
 */
package cn.calvera.love.data;

public class VersionResponse extends CommonResponse {

    public Version data;

    public static class Version {

        public Integer number;

        public String name;

        public Long size;

        public String message;

        public String url;

        public String deviceType;

        public int forceUpdate;
    }
}
