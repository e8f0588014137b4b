/*
 * Extends CommonResponse with data as a list of Tab entries, each holding an int id, a name and an
 * int type.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class TabResponse extends CommonResponse {

    public List<Tab> data;

    public static class Tab {

        public int id;

        public String name;

        public int type;

    }

}
