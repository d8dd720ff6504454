/*
 * Role record with an id, a name and a selection flag.
 */
package com.velvanor.app.base.ObjectClass;

/**
 * 角色; is_select marks it chosen in the role lists.
 */
public class Role {

    private String id;
    private String name;
    /**
     * False until setIs_select(true) is called; read it through is_select().
     */
    private boolean is_select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean is_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }
}
