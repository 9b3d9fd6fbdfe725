/*
 * Mutable holder of a name, an initial and an id; the constructor sets only name, so the other two
 * start null.
 */
package com.lannerio.clouddisk.entity;

public class IndexEntity {

    public String name;
    public String initial;
    public String id;

    public IndexEntity(String name) {
        this.name = name;
    }
}
