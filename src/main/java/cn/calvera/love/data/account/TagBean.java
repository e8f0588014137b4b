/*
 * One tag with its id, text and checked state.
 */
package cn.calvera.love.data.account;

import java.io.Serializable;

public class TagBean implements Serializable {

    public int id;
    public String tag;
    public boolean isCheck;
}
