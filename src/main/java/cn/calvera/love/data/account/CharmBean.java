/*
 * One charm-part name paired with whether it is currently checked.
 */
package cn.calvera.love.data.account;

import java.io.Serializable;

public class CharmBean implements Serializable {
    public String charmName;
    public boolean isCheck;
}
