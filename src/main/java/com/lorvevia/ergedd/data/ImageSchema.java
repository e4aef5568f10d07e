package com.lorvevia.ergedd.data;

/**
 * How images of some hosts are resized: schema is a URL template, resizeMode the values its
 * {_d_resize_mode_d_} takes.
 */
public class ImageSchema {
    private String[] hosts;
    private String schema;
    private ResizeMode resizeMode;

    public String[] getHosts() {
        return hosts;
    }

    public String getSchema() {
        return schema;
    }

    public ResizeMode getResizeMode() {
        return resizeMode;
    }

    public static class ResizeMode {
        private String center_crop;
        private String no_crop;

        public String getCenter_crop() {
            return center_crop;
        }

        public String getNo_crop() {
            return no_crop;
        }
    }
}
