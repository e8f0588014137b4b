// Stand-in for the Tencent IM service (com.tencent.imsdk): a picture element, the picture's file (sent by the TUIKit replacement's input).
package com.tencent.imsdk;

public class TIMImageElem extends TIMElem {
    private String path;

    /**
     * Received pictures also carry their address here, while the service gives a received picture
     * through an image list instead.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
