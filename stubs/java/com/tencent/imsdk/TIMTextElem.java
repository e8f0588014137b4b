// Stand-in for the Tencent IM service (com.tencent.imsdk): a text element (sent by the TUIKit replacement's input).
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Text;
    }
}
