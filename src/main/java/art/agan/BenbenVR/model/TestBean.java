/*
 * Holds a name and a list of ChildListBean titles behind getters and setters. The one-argument
 * constructor leaves list null, so getList returns null until setList or the two-argument
 * constructor supplies one.
 */
package art.agan.BenbenVR.model;

import java.util.List;

public class TestBean {
    String name;
    List<ChildListBean> list;

    public TestBean(String name) {
        this.name = name;
    }

    public List<ChildListBean> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public void setList(List<ChildListBean> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * title starts null until setTitle is called.
     */
    public static class ChildListBean {
        String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public TestBean(String name, List<ChildListBean> list ) {
        this.name = name;
        this.list = list;
    }
}
