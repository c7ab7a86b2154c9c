/*
 * Response model whose data object carries one icon string, read only through getters.
 */
package com.rennonix.jinrongjia.bean;

public class StartBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String icon;

        public String getIcon() {
            return icon;
        }
    }
}
